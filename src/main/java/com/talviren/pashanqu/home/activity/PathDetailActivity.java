/*
 * Shows the details of one recorded hiking trajectory. It loads the record either from the local
 * database or from the server, fills the text fields and draws the path on an AMap map. initData
 * picks the source from the intent. A local record is read from the DAO and its JSON point file is
 * parsed right away. A server record is fetched, shown, then its point file is downloaded to the
 * external cache and parsed. The operation button's current text decides whether a click collects,
 * uncollects or deletes. The server calls share the single request slot, and the downloaded file
 * is deleted on destroy or before the next download.
 */
package com.talviren.pashanqu.home.activity;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.PolylineOptions;
import com.talviren.httplib.http.base.BaseResponse;
import com.talviren.httplib.http.ResultCallback;
import com.talviren.httplib.own.DynamicService;
import com.talviren.httplib.own.UserSession;
import com.talviren.httplib.own.dto.TrajectoryInfoDto;
import com.talviren.httplib.own.dto.UserInfoDto;
import com.talviren.httplib.own.response.CollectTrajectoryResponse;
import com.talviren.httplib.own.response.DeleteTrajectoryResponse;
import com.talviren.httplib.own.response.TrajectoryDetailResponse;
import com.talviren.httplib.own.response.UploadTrajectoryResponse;
import com.talviren.pashanqu.R;
import com.talviren.pashanqu.base.BaseActivity;
import com.talviren.pashanqu.climb.db.ClimbMountainRecordDao;
import com.talviren.pashanqu.climb.db.TrajectoryPoint;
import com.talviren.pashanqu.climb.db.TrajectoryRecordDto;
import com.talviren.pashanqu.util.DateFormatUtil;
import com.talviren.pashanqu.util.GpsUtils;
import com.talviren.pashanqu.util.SharedPrefsHelper;
import com.talviren.pashanqu.util.ToastUtil;
import com.talviren.pashanqu.event.MyPathDeletedEvent;
import com.talviren.pashanqu.mine.activity.path.CompleteDetailRecordActivity;
import com.talviren.pashanqu.mine.activity.path.FollowPathActivity;
import com.talviren.pashanqu.wxapi.ShareDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.greenrobot.eventbus.EventBus;
import org.xutils.common.Callback;
import org.xutils.common.Callback.CancelledException;
import org.xutils.common.Callback.CommonCallback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_path_record)
public class PathDetailActivity extends BaseActivity{

	@ViewInject(R.id.relative_title)
	RelativeLayout titleLayout;

	@ViewInject(R.id.path_detail_map)
	MapView mapView;

	@ViewInject(R.id.path_id)
	TextView pathIdText;
	
	@ViewInject(R.id.path_name)
	TextView pathNameText;
	
	@ViewInject(R.id.path_describe)
	TextView pathDescribeText;
	
	@ViewInject(R.id.tv_cost_time)
	TextView costTimeText;

	@ViewInject(R.id.tv_distance)
	TextView distanceText;

	@ViewInject(R.id.tv_up)
	TextView upText;

	@ViewInject(R.id.tv_down)
	TextView downText;

	@ViewInject(R.id.tv_start_time)
	TextView startTimeText;

	@ViewInject(R.id.tv_velocity)
	TextView velocityText;
	
	@ViewInject(R.id.tv_operation)
	TextView operationButton;
	
	@ViewInject(R.id.path_edit)
	ImageView editButton;

	/**
	 * Holds the one pending server call: detail, collect, uncollect or delete. cancelRequest
	 * cancels it, but uploadTrajectory never stores its call here.
	 */
	private Callback.Cancelable 			request;
	/**
	 * From the "PATH_FIND_ID" extra, defaulting to 0. It is the local database id when isLocal is
	 * set and the server trajectory id otherwise; the collect, uncollect and delete calls pass it
	 * on.
	 */
	private int 							pathId;
	private AMap 							aMap;
	/**
	 * Set only in local mode, and stays null otherwise.
	 */
	private TrajectoryRecordDto				localRecord;
	/**
	 * Null until the detail request succeeds; share and follow rely on it being loaded.
	 */
	private TrajectoryInfoDto				trajectoryInfo;
	/**
	 * Sent back in MyPathDeletedEvent so the list screen knows which item was removed.
	 */
	private int								itemOrder;
	private Callback.Cancelable				downloadRequest;
	/**
	 * Absolute path of the downloaded point file. It is set before the download starts and reused
	 * by convertToRecord and cleanupDownloadFile.
	 */
	private String							localFilePath;
	/**
	 * A single worker thread, so file parsing never runs on the UI thread and two parses never
	 * overlap.
	 */
	private ExecutorService executor = Executors.newSingleThreadExecutor();
	private boolean			isLocal	= false;
	
	
	@Override
	public void initData(Bundle savedInstanceState) {
		super.initData(savedInstanceState);
		setupScrollableLayout(titleLayout, LinearLayout.LayoutParams.class);
		mapView.onCreate(savedInstanceState);
		// 在activity执行onCreate时执行mMapView.onCreate(savedInstanceState)，实现地图生命周期管理
		pathId = getIntent().getIntExtra("PATH_FIND_ID", 0);
		itemOrder = getIntent().getIntExtra("TRAJECT_ITEM_ORDER", 0);
		isLocal = getIntent().getBooleanExtra("IS_LOCAL_TRAJECT", false);
		// initMap must run before either load path, because loadTrajectoryPoints later draws
		// through aMap.
		setupListeners();
		initMap();
		// The extras decide the data source; a local record needs no network for its details or
		// points.
		if(isLocal){
			loadLocalRecord();
		} else {
			loadTrajectoryDetail();
		}
	}
	
	/**
	 * Uses append for the cost, distance, velocity, rise and fall views, so whatever text the
	 * layout already holds stays as a prefix. That means this must run only once per screen. When
	 * costTime is 0, it is derived from the end and start times: start 1000000 ms and end 4600000
	 * ms give 3600 s for formatDuration. A pathLength of 12340 m prints as "12.34km".
	 */
	private void fillRecordInfo(TrajectoryRecordDto record) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
		pathIdText.setText(String.valueOf(record.getId()));
		pathNameText.setText(String.format("%s-%s",record.getStartPointName(),record.getEndPointName()));
		startTimeText.setText(sdf.format(new Date(record.getStartTime())));
		pathDescribeText.setText(record.getTripImpression());
		costTimeText.append(DateFormatUtil
				.formatDuration(record.getCostTime()==0?(record.getEndTime()-record.getStartTime())/1000:record.getCostTime()));
		distanceText.append(String.format(Locale.CHINA,"%.2fkm", record.getPathLength()/1000.0));
		velocityText.append(String.format(Locale.CHINA, "%.2fkm/h",record.getAverageVelocity()));
		upText.append(String.valueOf(record.getCumulativeRise()));
		downText.append(String.valueOf(record.getCumulativeDecrease()));
	}

	/**
	 * Returns silently when the path is empty or the file is missing, leaving the map at its
	 * default view. Otherwise the whole file is read into a string on the executor and parsed as a
	 * JSON array of TrajectoryPoint. The points become LatLng values, and drawing is posted back
	 * to the UI thread because AMap must be touched there.
	 */
	private void loadTrajectoryPoints(String trajectoryPath){
		if (TextUtils.isEmpty(trajectoryPath)){
			return;
		}
		File dataFile = new File(trajectoryPath);
		if (!dataFile.exists()){
			return;
		}
		executor.execute(new Runnable() {
			@Override
			public void run() {
				try (InputStream is = new FileInputStream(trajectoryPath)) {
					try (ByteArrayOutputStream bos = new ByteArrayOutputStream()) {
						byte[] buffer = new byte[1024];
						int read;
						while ((read = is.read(buffer)) != -1) {
							bos.write(buffer, 0, read);
							bos.flush();
						}
						final List<LatLng> points = new ArrayList<>();
						List<TrajectoryPoint> trajectoryPoints = JSON.parseArray(bos.toString(), TrajectoryPoint.class);
						// A null or empty parse result counts as a track too short to draw, and
						// only a toast is shown.
						if (trajectoryPoints != null && !trajectoryPoints.isEmpty()) {
							for (TrajectoryPoint point : trajectoryPoints) {
								points.add(new LatLng(point.getLatitude(), point.getLongitude()));
							}
							BitmapDescriptor startPointBmp = BitmapDescriptorFactory.fromResource(R.mipmap.tracking_start_point);
							BitmapDescriptor endPointBmp = BitmapDescriptorFactory.fromResource(R.mipmap.tracking_end_point);
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									// Centres on the first point, then replaces the default zoom
									// of 15 with the user's saved zoom level.
									aMap.moveCamera(CameraUpdateFactory.newLatLng(points.get(0)));
									aMap.moveCamera(CameraUpdateFactory.zoomTo(SharedPrefsHelper.getMapMultiple(PathDetailActivity.this)));
									aMap.addPolyline(new PolylineOptions()
											.addAll(points)
											.width(10)
											.color(Color.GREEN));
									// The start marker goes on the first point and the end marker
									// on the last; with a single point both sit in the same place.
									aMap.addMarker(new MarkerOptions()
											.icon(startPointBmp)
											.draggable(false)
											.position(points.get(0)));
									aMap.addMarker(new MarkerOptions()
											.icon(endPointBmp)
											.draggable(false)
											.position(points.get(points.size() - 1)));
								}
							});
						} else {
							ToastUtil.showToast(PathDetailActivity.this,"运动轨迹太短,无法显示");
						}
					}
				} catch (Exception e){
					e.printStackTrace();
					ToastUtil.showToast(PathDetailActivity.this,getString(R.string.parse_path_point_error));
				}
			}
		});
	}

	/**
	 * Nothing is deleted unless the positive button is pressed; the negative button only closes
	 * the dialog.
	 */
	private void confirmDelete(final int tripId){
		new AlertDialog.Builder(this)
				.setMessage("确定要删除这条轨迹吗")
				.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						deleteTrajectory(tripId);
					}
				})
				.setNegativeButton(R.string.cancel,null)
				.create()
				.show();
	}
	
	/**
	 * Cleanup runs first, so an earlier download is cancelled and its file removed before
	 * localFilePath is overwritten. onSuccess ignores the returned File and parses localFilePath,
	 * which already holds the save path.
	 */
	private void downloadTrajectoryFile(TrajectoryInfoDto trajectoryInfoDto) {
		cleanupDownloadFile();
		RequestParams requestParams = new RequestParams(trajectoryInfoDto.getTrajectoryFileUrl());
		// The file is named after the trajectory start time with a ".json" suffix, inside the
		// app's external cache directory.
		localFilePath = getExternalCacheDir()+File.separator+trajectoryInfoDto.getStartTime()+".json";
		requestParams.setSaveFilePath(localFilePath);
		downloadRequest = x.http().get(requestParams, new CommonCallback<File>() {
			
			@Override
			public void onSuccess(File result) {
				loadTrajectoryPoints(localFilePath);
			}
			
			@Override
			public void onFinished() {
			}
			
			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				ToastUtil.showToast(PathDetailActivity.this,"记录下载失败");
			}
			
			@Override
			public void onCancelled(CancelledException cex) {
				ToastUtil.showToast(PathDetailActivity.this,"被取消");
			}
		});
	}
	
	/**
	 * Used for local records right after a successful upload, so the share link can carry the
	 * server id that the upload assigned. A zero length is refused. The avatar prefers the app's
	 * own head image and falls back to the other one when it is empty. The title shows the length
	 * in km with two decimals.
	 */
	private void shareTrajectory(@NonNull TrajectoryRecordDto recordDto){
		if (recordDto.getPathLength()/1000.0 == 0.0){
			ToastUtil.showToast(this,"轨迹长度为0,不能分享");
		} else {
			UserInfoDto userInfoDto = UserSession.getInstance(this).getUserInfo();
			String avatarUrl;
			if(TextUtils.isEmpty(userInfoDto.getHeadImgUrlPashanqu())){
				avatarUrl = userInfoDto.getHeadImgUrl();
			} else{
				avatarUrl = userInfoDto.getHeadImgUrlPashanqu();
			}
			new ShareDialog.Builder()
					.setContext(this)
					.setUrl(String.format(Locale.CHINA,"http://trail.example/html/trace_share.html?id=%d",recordDto.getServerId()))
					.setImageUrl(avatarUrl)
					.setTitle(String.format(Locale.CHINA,"今天我完成[%s-%s]徒步，徒步里程%.2f公里",recordDto.getStartPointName(),recordDto.getEndPointName(),recordDto.getPathLength()/1000.0))
					.setSummary("我分享了运动轨迹,来看看吧")
					.show();
		}
	}
	
	private void collectTrajectory(final int trajectoryId) {
		// All server calls share the request field, so starting this one cancels any request still
		// in flight, including the detail load.
		cancelRequest();
		request = DynamicService.getTrajectoryApi().collectTrajectory(
				UserSession.getInstance(this).getToken(), trajectoryId, new ResultCallback<CollectTrajectoryResponse>(this) {
					// Each server callback in this class returns false here.
					@Override
					public boolean onResultStart() {
						return false;
					}

					@Override
					public void onResultSuccess(@Nullable CollectTrajectoryResponse result, boolean isCache) {
						// A null result is ignored without a message. A reCode of "0" means
						// success, and the button text flips so the next click takes the uncollect
						// branch in setupListeners.
						if (result != null) {
							if ("0".equals(result.getReCode())) {
								ToastUtil.showToast(PathDetailActivity.this,"收藏成功");
								operationButton.setText("取消收藏");
							} else {
								ToastUtil.showToast(PathDetailActivity.this,"收藏失败");
							}
						}
					}
				});
	}
	
	/**
	 * Ownership is decided by comparing the session user's openId with the trajectory author's.
	 * Owners get edit and delete. Other users get the collect state: "2" shows collect, "1" shows
	 * uncollect, and any other value leaves the text unchanged.
	 */
	private void updateButtons(@NonNull TrajectoryInfoDto trajectoryInfoDto) {
		if(UserSession.getInstance(this).getUserInfo().getOpenId().equals(trajectoryInfoDto.getUserInfoDto().getOpenId())){
			editButton.setVisibility(View.VISIBLE);
			operationButton.setText(R.string.delete);
		} else {
			editButton.setVisibility(View.GONE);
			if("2".equals(trajectoryInfoDto.getIsCollection())){
				operationButton.setText("收藏");
			} else if("1".equals(trajectoryInfoDto.getIsCollection())) {
				operationButton.setText("取消收藏");
			}
		}
	}
	
	/**
	 * Sends every field of the local record. The map image and point file are attached only when
	 * their paths are non-empty, and null is passed otherwise. The call is not kept in request, so
	 * neither cancelRequest nor onDestroy stops it.
	 */
	private void uploadTrajectory(final @NonNull TrajectoryRecordDto recordDto){
		UserInfoDto userInfoDto = UserSession.getInstance(this).getUserInfo();
		DynamicService.getTrajectoryApi().uploadTrajectory(userInfoDto.getToken(),0,userInfoDto.getOpenId(),
				recordDto.getProvince(),recordDto.getCity(),recordDto.getTripImpression(),recordDto.getStartTime(),
				recordDto.getSharingTime(),recordDto.getCostTime(),recordDto.getEndTime(),
				recordDto.getStartPointName(),recordDto.getStartPointAltitude(),recordDto.getStartPointLongitude(),
				recordDto.getStartPointLatitude(),recordDto.getEndPointName(),recordDto.getEndPointLongitude(),
				recordDto.getEndPointLatitude(),recordDto.getSharingTimeAltitude(),recordDto.getPathLength(),
				recordDto.getAverageVelocity(),recordDto.getCumulativeRise(),recordDto.getCumulativeDecrease(),
				TextUtils.isEmpty(recordDto.getMapImgFile())?null:new File(recordDto.getMapImgFile()),
				TextUtils.isEmpty(recordDto.getTrajectoryFile())?null:new File(recordDto.getTrajectoryFile()),
				recordDto.getIsComplete(),(short)0,new ResultCallback<UploadTrajectoryResponse>(this) {
					@Override
					public boolean onResultStart() {
						return false;
					}

					@Override
					public void onResultSuccess(@Nullable UploadTrajectoryResponse result, boolean isCache) {
						// On success the record is marked uploaded, given its server id and saved
						// back to the database. Only then is the share dialog opened, so the link
						// uses that id.
						if (result != null && "0".equals(result.getReCode())){
							recordDto.setHasUploaded("1");
							recordDto.setServerId(result.getId());
							ClimbMountainRecordDao.getInstance().saveOrUpdate(recordDto);
							shareTrajectory(recordDto);
						} else {
							ToastUtil.showToast(PathDetailActivity.this, "提交失败");
						}
					}
				});
	}
	
	/**
	 * A local record always belongs to this user, so delete and edit are offered directly. A
	 * missing record shows a toast and closes the screen.
	 */
	private void loadLocalRecord(){
		localRecord  = ClimbMountainRecordDao.getInstance().findTrajectById(pathId);
		if(localRecord!=null){
			fillRecordInfo(localRecord);
			operationButton.setText("删除");
			editButton.setVisibility(View.VISIBLE);
			loadTrajectoryPoints(localRecord.getTrajectoryFile());
		} else {
			ToastUtil.showToast(this,"记录不可用");
			finish();
		}
	}
	/**
	 * Mirrors collectTrajectory: a reCode of "0" sets the text back to collect, so the next click
	 * collects again.
	 */
	private void uncollectTrajectory(final int trajectoryId){
		cancelRequest();
		request = DynamicService.getTrajectoryApi().cancelCollectTrajectory(
				UserSession.getInstance(this).getToken(), trajectoryId, new ResultCallback<BaseResponse>(this) {
					@Override
					public boolean onResultStart() {
						return false;
					}

					@Override
					public void onResultSuccess(@Nullable BaseResponse result, boolean isCache) {
						if (result != null) {
							if ("0".equals(result.getReCode())) {
								ToastUtil.showToast(PathDetailActivity.this,"取消收藏成功");
								operationButton.setText("收藏");
							} else {
								ToastUtil.showToast(PathDetailActivity.this,"取消收藏失败");
							}
						}
					}
				});
	}
	
	/**
	 * Unlike fillRecordInfo, this writes the derived costTime back into the DTO, so
	 * convertToRecord and later uses see the filled value. When averageVelocity is 0, speed is
	 * derived as metres divided by seconds times 3.6 to get km/h. For example, 3600 m over 1800 s
	 * gives 2 m/s, which shows as 7.2 km/h.
	 */
	private void fillTrajectoryInfo(@NonNull TrajectoryInfoDto trajectoryInfoDto) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
		pathIdText.setText(String.valueOf(trajectoryInfoDto.getId()));
		pathNameText.setText(trajectoryInfoDto.getStartPointName()+"-"+trajectoryInfoDto.getEndPointName());
		startTimeText.setText(sdf.format(new Date(trajectoryInfoDto.getStartTime())));
		pathDescribeText.setText(trajectoryInfoDto.getTripImpression());
		if(trajectoryInfoDto.getCostTime() == 0){
			// The end time minus the start time is in milliseconds; dividing by 1000 gives whole
			// seconds.
			trajectoryInfoDto.setCostTime((int) ((trajectoryInfoDto.getEndTime()-trajectoryInfoDto.getStartTime())/1000));
		}
		costTimeText.append(DateFormatUtil.formatDuration(trajectoryInfoDto.getCostTime()));
		distanceText.append(String.format(Locale.CHINA,"%.2fkm", trajectoryInfoDto.getPathLength()/1000));
		velocityText.append(String.format(Locale.CHINA, "%.2fkm/h",
				trajectoryInfoDto.getAverageVelocity()==0?trajectoryInfoDto.getPathLength()/trajectoryInfoDto.getCostTime()*3.6:trajectoryInfoDto.getAverageVelocity()));
		upText.append(String.valueOf(trajectoryInfoDto.getCumulativeRise()));
		downText.append(String.valueOf(trajectoryInfoDto.getCumulativeDecrease()));
	}

	/**
	 * The button's text acts as its state. It is set by loadLocalRecord, updateButtons and the
	 * collect and uncollect callbacks. Text matching none of the three literals makes a click do
	 * nothing.
	 */
	private void setupListeners() {
		operationButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if("收藏".equals(operationButton.getText().toString())){
					collectTrajectory(pathId);
				} else if ("取消收藏".equals(operationButton.getText().toString())){
					uncollectTrajectory(pathId);
				} else if ("删除".equals(operationButton.getText().toString())){
					confirmDelete(pathId);
				}
			}
		});
	}
	
	/**
	 * A local record is removed from the database directly; a server record needs the delete
	 * request.
	 */
	private void deleteTrajectory(final int tripId){
		if(isLocal){
			deleteLocalRecord(tripId);
		} else {
			deleteTrajectoryRemote(tripId);
		}
	}
	
	/**
	 * Server records already have an id, so sharing needs no upload first. The link uses getId,
	 * and a length under 1 km after division counts as zero.
	 */
	private void shareTrajectoryInfo(@NonNull TrajectoryInfoDto trajectoryInfoDto){
		if (trajectoryInfoDto.getPathLength()/1000 == 0){
			ToastUtil.showToast(this,"轨迹长度为0,不能分享");
		} else {
			UserInfoDto userInfoDto = UserSession.getInstance(this).getUserInfo();
			String avatarUrl;
			if(TextUtils.isEmpty(userInfoDto.getHeadImgUrlPashanqu())){
				avatarUrl = userInfoDto.getHeadImgUrl();
			} else{
				avatarUrl = userInfoDto.getHeadImgUrlPashanqu();
			}
			new ShareDialog.Builder()
					.setContext(this)
					.setUrl(String.format(Locale.CHINA,"http://trail.example/html/trace_share.html?id=%d",trajectoryInfoDto.getId()))
					.setImageUrl(avatarUrl)
					.setTitle(String.format(Locale.CHINA,"今天我完成[%s-%s]徒步，徒步里程%.2f公里"
							,trajectoryInfoDto.getStartPointName(),trajectoryInfoDto.getEndPointName(),
							trajectoryInfoDto.getPathLength()/1000))
					.setSummary("我分享了运动轨迹,来看看吧")
					.show();
		}
	}
	
	/**
	 * The field is cleared only when a live request is cancelled here; an already cancelled one
	 * stays referenced until the next assignment.
	 */
	private void cancelRequest(){
		if(request != null && !request.isCancelled()){
			request.cancel();
			request = null;
		}
	}
	
	/**
	 * On success it posts the deleted event with the local flag false and closes the screen. A
	 * non-zero reCode only shows a toast, and a null result shows nothing.
	 */
	private void  deleteTrajectoryRemote(final int trajectoryId){
		cancelRequest();
		request = DynamicService.getTrajectoryApi().deleteTrajectory(
				UserSession.getInstance(this).getToken(),trajectoryId,new ResultCallback<DeleteTrajectoryResponse>(this) {
					@Override
					public boolean onResultStart() {
						return false;
					}
					
					@Override
					public void onResultSuccess(@Nullable DeleteTrajectoryResponse result,boolean isCache) {
						if(result!=null){
							if("0".equals(result.getReCode())){
								ToastUtil.showToast(PathDetailActivity.this,"删除成功");
								EventBus.getDefault().post(new MyPathDeletedEvent(getClass(),itemOrder,false));
								finish();
							} else {
								ToastUtil.showToast(PathDetailActivity.this,"删除失败");
							}
						}
					}
				});
	}
	
	/**
	 * On success the chain runs fill, then buttons, then download, in that order. Any failure or
	 * null info leaves the screen unfilled with no message.
	 */
	private void loadTrajectoryDetail(){
		cancelRequest();
		request = DynamicService.getTrajectoryApi().getTrajectoryDetail(
				UserSession.getInstance(this).getToken(),pathId,new ResultCallback<TrajectoryDetailResponse>(this) {
					@Override
					public boolean onResultStart() {
						return false;
					}
					
					@Override
					public void onResultSuccess(@Nullable TrajectoryDetailResponse result,boolean isCache) {
						if(result!=null && "0".equals(result.getReCode())){
							trajectoryInfo = result.getTrajectoryInfo();
							if(trajectoryInfo!=null){
								fillTrajectoryInfo(trajectoryInfo);
								updateButtons(trajectoryInfo);
								downloadTrajectoryFile(trajectoryInfo);
							}
						}
					}
				});
	}
	
	/**
	 * xUtils routes clicks on these four view ids to this method.
	 */
	@Event({R.id.activity_back,R.id.activity_share,R.id.follow_path,R.id.path_edit})
	private void onClick(View view){
		switch (view.getId()){
			case R.id.activity_back:
				finish();
				break;
			case R.id.activity_share:
				// A local record is shared through confirmUpload, then uploadTrajectory, then
				// shareTrajectory. A server record is shared only once its details have loaded.
				if(isLocal){
					confirmUpload();
				} else {
					if(trajectoryInfo != null){
						shareTrajectoryInfo(trajectoryInfo);
					}
				}
				break;
			case R.id.follow_path:
				// When lacksPermissions returns true only a toast is shown. With GPS off nothing
				// happens.
				if(lacksPermissions()){
					ToastUtil.showToast(this,"需要定位权限");
				} else {
					if(GpsUtils.isGpsEnabled(this)){
						Intent intent = new Intent(this, FollowPathActivity.class);
						if(isLocal){
							// In server mode the extra comes from convertToRecord, which is null
							// while the details have not loaded yet.
							intent.putExtra("TRAJECT_RECORD", localRecord);
						} else {
							intent.putExtra("TRAJECT_RECORD", convertToRecord(trajectoryInfo));
						}
						startActivity(intent);
					}
				}
				break;
			case R.id.path_edit:
				// The edit screen gets the same record extra that follow uses: the local record,
				// or the converted server record.
				Intent intent = new Intent(this, CompleteDetailRecordActivity.class);
				if(isLocal){
					intent.putExtra("TRAJECT_RECORD", localRecord);
				} else {
					intent.putExtra("TRAJECT_RECORD", convertToRecord(trajectoryInfo));
				}
				startActivity(intent);
				break;
			default:
				break;
		}
	}
	
	/**
	 * Builds a TrajectoryRecordDto from server data for the follow and edit screens, and returns
	 * null for null input. The id is set to 0 and the server id is kept separately. The point file
	 * is the downloaded cache file, which cleanupDownloadFile deletes on destroy. Null altitudes
	 * become 0.
	 */
	public TrajectoryRecordDto convertToRecord(TrajectoryInfoDto trajectoryInfoDto){
		TrajectoryRecordDto trajectoryRecordDto = null;
		if(trajectoryInfoDto!=null){
			trajectoryRecordDto = new TrajectoryRecordDto();
			trajectoryRecordDto.setCity(trajectoryInfoDto.getCity());
			trajectoryRecordDto.setProvince(trajectoryInfoDto.getProvince());
			trajectoryRecordDto.setSharingTime(trajectoryInfoDto.getSharingTime()==null?0:trajectoryInfoDto.getSharingTime());
			trajectoryRecordDto.setPathLength(trajectoryInfoDto.getPathLength());
			trajectoryRecordDto.setTripImpression(trajectoryInfoDto.getTripImpression());
			trajectoryRecordDto
					.setEndPointAltitude(trajectoryInfoDto.getEndPointAltitude()==null?0:trajectoryInfoDto.getEndPointAltitude().intValue());
			trajectoryRecordDto.setEndPointName(trajectoryInfoDto.getEndPointName());
			trajectoryRecordDto.setEndPointLatitude(trajectoryInfoDto.getEndPointLatitude());
			trajectoryRecordDto.setEndPointLongitude(trajectoryInfoDto.getEndPointLongitude());
			trajectoryRecordDto.setEndTime(trajectoryInfoDto.getEndTime());
			// The cast applies to the millisecond difference before dividing by 1000. For example,
			// 5400000 ms becomes 5400 s.
			trajectoryRecordDto.setCostTime(trajectoryInfoDto.getCostTime()==0?
					(int)(trajectoryInfoDto.getEndTime()-trajectoryInfoDto.getStartTime())/1000:trajectoryInfoDto.getCostTime());
			trajectoryRecordDto.setCumulativeDecrease(trajectoryInfoDto.getCumulativeDecrease());
			trajectoryRecordDto.setCumulativeRise(trajectoryInfoDto.getCumulativeRise());
			trajectoryRecordDto.setIsComplete(trajectoryInfoDto.getIsComplete());
			trajectoryRecordDto.setPathLength(trajectoryInfoDto.getPathLength());
			trajectoryRecordDto.setServerId(trajectoryInfoDto.getId());
			trajectoryRecordDto.setId(0);
			trajectoryRecordDto.setTrajectoryFile(localFilePath);
			trajectoryRecordDto.setStartPointAltitude(trajectoryInfoDto.getStartPointAltitude()==null?
					0:trajectoryInfoDto.getStartPointAltitude().intValue());
			trajectoryRecordDto.setStartPointName(trajectoryInfoDto.getStartPointName());
			trajectoryRecordDto.setStartPointLatitude(trajectoryInfoDto.getStartPointLatitude());
			trajectoryRecordDto.setStartPointLongitude(trajectoryInfoDto.getStartPointLongitude());
			trajectoryRecordDto.setStartTime(trajectoryInfoDto.getStartTime());
			// Average speed is always recomputed here from length and cost time, in km/h, rather
			// than copied from the server value.
			trajectoryRecordDto.setAverageVelocity(trajectoryInfoDto.getPathLength()/ trajectoryInfoDto.getCostTime()*3.6);
		}
		return trajectoryRecordDto;
	}
	
	/**
	 * Hides the zoom buttons and sets a default zoom of 15; a drawn track later applies the saved
	 * zoom level.
	 */
	private void initMap(){
		aMap = mapView.getMap();
		aMap.getUiSettings().setZoomControlsEnabled(false);
		// 设置地图默认的缩放按钮是否显示
		aMap.moveCamera(CameraUpdateFactory.zoomTo(15));
	}

	/**
	 * Reports whether any of the storage, location or phone-state permissions is missing, using
	 * the helper from BaseActivity.
	 */
	private boolean lacksPermissions()
	{
		return getPermissionHelper().lacksPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
				Manifest.permission.WRITE_EXTERNAL_STORAGE,
				Manifest.permission.ACCESS_FINE_LOCATION,
				Manifest.permission.ACCESS_COARSE_LOCATION,
				Manifest.permission.READ_PHONE_STATE);

	}
	
	/**
	 * Nothing is uploaded unless the positive button is pressed.
	 */
	private void confirmUpload() {
		new AlertDialog.Builder(this)
				.setMessage(R.string.confirm_upload_traject)
				.setPositiveButton(R.string.ok,new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						uploadTrajectory(localRecord);
					}
				})
				.setNegativeButton(R.string.cancel,null)
				.show();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// The MapView lifecycle is forwarded from the activity: onCreate, onResume, onPause and
		// onDestroy.
		mapView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mapView.onPause();
	}

	/**
	 * Order on destroy: the map is released, any pending server call is cancelled, then the
	 * download is stopped and its cached file deleted.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		mapView.onDestroy();
		cancelRequest();
		cleanupDownloadFile();
	}
	
	/**
	 * The deleted event carries the local flag set to true. A failed DAO delete keeps the screen
	 * open with a toast.
	 */
	private void deleteLocalRecord(int recordId){
		if (ClimbMountainRecordDao.getInstance().deleteTrajectRecordById(recordId)){
			ToastUtil.showToast(this,"删除成功");
			EventBus.getDefault().post(new MyPathDeletedEvent(getClass(),itemOrder,true));
			finish();
		}else {
			ToastUtil.showToast(this,"删除失败");
		}
	}
	
	/**
	 * Cancels an unfinished download, then deletes the file at localFilePath if it exists.
	 * localFilePath itself keeps its value afterwards.
	 */
	private void cleanupDownloadFile(){
		if(downloadRequest!=null && !downloadRequest.isCancelled()){
			downloadRequest.cancel();
			downloadRequest = null;
		}
		if(!TextUtils.isEmpty(localFilePath)){
			File file = new File(localFilePath);
			if(file.exists()){
				file.delete();
			}
		}
	}
}
