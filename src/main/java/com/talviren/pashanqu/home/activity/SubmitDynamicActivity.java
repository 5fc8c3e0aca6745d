/*
 * Composes a post from text, one to nine photos and labels, then uploads it through
 * DynamicService. Picked photos are downscaled and re-encoded as JPEG files in the external cache
 * on a background thread. Those compressed paths in selectedMedia are what get uploaded, and the
 * files are deleted when a photo is removed or the upload answers. Labels shown in LabelChooseView
 * are mirrored by labelIds at the same positions, so every add, replace and removal changes both.
 * Label picks come back from AddLabelActivity with request code 204 (add) or 205 (replace at
 * editLabelIndex) and result code 206; photo picks come back from PictureSelector with RESULT_OK.
 */
package com.talviren.pashanqu.home.activity;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.talviren.httplib.http.ResultCallback;
import com.talviren.httplib.http.base.BaseResponse;
import com.talviren.httplib.own.DynamicService;
import com.talviren.httplib.own.UserSession;
import com.talviren.pashanqu.R;
import com.talviren.pashanqu.constant.TrendsConstants;
import com.talviren.pashanqu.base.BaseActivity;
import com.talviren.pashanqu.util.ToastUtil;
import com.talviren.pashanqu.event.SubmitDynamicEvent;
import com.talviren.pashanqu.home.adapter.PublishImageAdapter;
import com.talviren.pashanqu.view.LabelChooseView;
import com.talviren.pashanqu.view.LengthLimitWatcher;
import com.talviren.pashanqu.view.MyGridView;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.greenrobot.eventbus.EventBus;
import org.xutils.common.Callback;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_submit_dynamic)
public class SubmitDynamicActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    @ViewInject(R.id.publish_img_grid)
    MyGridView imageGrid;
    @ViewInject(R.id.label_choose)
    LabelChooseView labelChooseView;
    @ViewInject(R.id.et_dynamic_content)
    EditText contentEdit;
    @ViewInject(R.id.relative_title)
    RelativeLayout titleLayout;
    private PublishImageAdapter imageAdapter;
    /**
     * Kept so that a second submit cancels an earlier request before sending a new one.
     */
    private Callback.Cancelable submitRequest;// 发表动态请求
    private String labelName ;
    /**
     * Iterators of this copy-on-write list read a snapshot, so the upload callback can walk it
     * while entries are added or removed.
     */
    private List<LocalMedia> selectedMedia = new CopyOnWriteArrayList<>();
    /**
     * Taken as selectedMedia.size() when the picker dialog opens; for example, 4 photos gives
     * maxSelect = 9 - 4 = 5.
     */
    private int selectedCount = 0;//已选多少张照片
    private int maxSelect = 0;// 还可选多少个图片资源
    /**
     * -1 until a label other than the last one is tapped; it names the position a 205 result
     * replaces.
     */
    private int editLabelIndex = -1;// 用于编辑标签时确定位置
    private ExecutorService executor = Executors.newCachedThreadPool();
    /**
     * Holds one id per shown label, in the same order; the label passed in from the launching
     * intent is given the id -1.
     */
    private List<Integer> labelIds = new LinkedList<>();

    /**
     * 压缩图片
     *
     * @param context   上下文
     * @param path      图片绝对路径
     * @param reqWidth  压缩目标宽度
     * @param reqHeight 压缩目标高度
     * @return 缓存图片绝对路径
     * @throws IOException
     */
    private static String compressImage(Context context, final String path, int reqWidth, int reqHeight) throws IOException {
        // This first decode only fills outWidth and outHeight; it does not load the pixels.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int width = options.outWidth;
        int height = options.outHeight;
        int inSampleWidth, inSampleHeight;
        // The sample factors depend on orientation: the longer side is measured against reqWidth
        // and the shorter against reqHeight. For example, with 1280x960, a 4000x3000 photo gives
        // ceil(4000/1280)=4 and ceil(3000/960)=4; a 3000x4000 photo gives ceil(3000/960)=4 and
        // ceil(4000/1280)=4.
        if (width > height) {
            inSampleWidth = (int) Math.ceil((width * 1.0f) / reqWidth);
        } else {
            inSampleWidth = (int) Math.ceil((width * 1.0f) / reqHeight);
        }
        if (width > height) {
            inSampleHeight = (int) Math.ceil((height * 1.0f) / reqHeight);
        } else {
            inSampleHeight = (int) Math.ceil((height * 1.0f) / reqWidth);
        }
        // Taking the smaller factor keeps more pixels. Math.max lifts a factor of 0 (when the
        // bounds decode reports no usable size) up to 1, meaning no subsampling.
        int inSampleSize = inSampleWidth >= inSampleHeight ? inSampleHeight : inSampleWidth;
        options.inSampleSize = Math.max(inSampleSize, 1);
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        // Output goes to an imgCache folder under the external cache dir, named by the current
        // time in milliseconds with a .jpg suffix.
        String cachePath = context.getExternalCacheDir() + File.separator + "imgCache";
        File outFile = new File(cachePath);
        if (!outFile.exists()) {
            outFile.mkdirs();
        }
        outFile = new File(outFile, System.currentTimeMillis() + ".jpg");
        FileOutputStream out = new FileOutputStream(outFile);

        // Starts at quality 80 and re-encodes 10 lower while the result is over 400 KB, stopping
        // at 10. That is at most seven more passes (70 down to 10). The KB count uses integer
        // division, so up to 1023 bytes over 400 KB still passes.
        int quality = 80;
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, os);
        while (os.toByteArray().length / 1024 > 400 && quality > 10) {
            os.reset();
            quality -=  10;
            if (quality < 10) {
                quality = 10;
            }
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, os);
        }
        // Only the last encoding is written to the file.
        out.write(os.toByteArray());
        if (!bitmap.isRecycled()) {
            bitmap.recycle();
        }
        os.reset();
        out.close();
        return outFile.getAbsolutePath();
    }

    /**
     * 设置输入监听器
     */
    private void setupContentWatcher() {
        // Limits the post text to 300 through LengthLimitWatcher.
        contentEdit.addTextChangedListener(new LengthLimitWatcher(this, 300));
    }

    /**
     * 取消发送
     */
    private void cancelSubmit() {
        // Cancels and forgets the request only while it is still running.
        if (submitRequest != null && !submitRequest.isCancelled()) {
            submitRequest.cancel();
            submitRequest = null;
        }
    }

    /**
     * 提交发表内容
     */
    private void submit() {
        // The earlier request is cancelled before validation, so it is dropped even if this
        // attempt fails a check.
        hideKeyboard(this);
        cancelSubmit();
        final String content = contentEdit.getText() == null ? "" : contentEdit.getText().toString().trim();
        // The checks run in order (empty text, no photo, under three characters), and only the
        // first failing check's toast is shown.
        if (TextUtils.isEmpty(content)) {
            ToastUtil.showToast(this, "发送的内容不能为空");
            return;
        }
        if(selectedMedia.isEmpty()){
            ToastUtil.showToast(this, "至少选择一张照片");
            return;
        }
        if(content.length() < 3){
            ToastUtil.showToast(this, "发送的内容不能少于三个字");
            return;
        }
        // Null when no label is chosen.
        String labelIdNums = buildLabelIds();
        // selectedMedia is non-empty past the checks above, so the array gets one compressed file
        // per photo.
        final File[] pictures = selectedMedia.size() == 0 ? null : new File[selectedMedia.size()];
        for (int i = 0; i < selectedMedia.size(); i++) {
            pictures[i] = new File(selectedMedia.get(i).getCompressPath());
        }
        submitRequest = DynamicService.getDynamicApi().publishDynamic(UserSession.getInstance(SubmitDynamicActivity.this).getToken(),
                content, labelIdNums, labelName, pictures,
                new ResultCallback<BaseResponse>(SubmitDynamicActivity.this) {

                    @Override
                    public boolean onResultStart() {
                        return false;
                    }

                    @Override
                    public void onResultSuccess(BaseResponse result, boolean isCache) {
                        // 删除压缩后的缓存图片
                        for (LocalMedia media : selectedMedia) {
                            // The compressed copies are deleted whatever reCode the server
                            // returns.
                            new File(media.getCompressPath()).delete();
                        }
                        // Only reCode "0" counts as a successful publish.
                        if(result == null || !"0".equals(result.getReCode())){
                            ToastUtil.showToast(SubmitDynamicActivity.this, getString(R.string.publish_error));
                            return;
                        }
                        ToastUtil.showToast(SubmitDynamicActivity.this, getString(R.string.publish_success));
                        // The event carries this class so subscribers can tell where the post came
                        // from.
                        EventBus.getDefault().post(new SubmitDynamicEvent(SubmitDynamicActivity.class));
                        finish();
                    }
                });
    }

    /**
     * 构建标签id字符串
     *
     * @return 标签 id 字符串 ; return null if empty.
     */
    @Nullable
    private String buildLabelIds() {
        // Joins the ids with commas and drops the last comma; for example, [-1, 7] gives "-1,7,",
        // which becomes "-1,7".
        StringBuilder idNumBuilder = new StringBuilder();
        if (!labelIds.isEmpty()) {
            Integer[] ids = labelIds.toArray(new Integer[labelIds.size()]);
            for (int i = 0; i < ids.length; i++) {
                idNumBuilder.append(ids[i]).append(",");
            }
        }
        String idNum = idNumBuilder.toString();
        int length = idNum.length();
        if (length > 0) {
            idNum = idNum.substring(0, length - 1);
        }
        return TextUtils.isEmpty(idNum) ? null : idNum;
    }

    /**
     * 初始化图片展示
     */
    private void initImageGrid() {
        imageAdapter = new PublishImageAdapter(SubmitDynamicActivity.this);
        // The adapter is handed the same list; after a deletion, replaceMedia resyncs it.
        imageAdapter.replaceMedia(selectedMedia);
        imageGrid.setAdapter(imageAdapter);
        imageGrid.setOnItemClickListener(SubmitDynamicActivity.this);
        imageAdapter.setOnDeletePhotoListener(new PublishImageAdapter.OnDeletePhotoListener() {
            @Override
            public void onPhotoDeleted(PublishImageAdapter adapter, int position) {
                // Deletes the compressed file first, then removes the entry at the same position
                // and refreshes the grid.
                new File(selectedMedia.get(position).getCompressPath()).delete();
                selectedMedia.remove(position);
                imageAdapter.replaceMedia(selectedMedia);
            }
        });
    }

    /**
     * 初始化标签显示
     */
    private void initLabels() {
        ArrayList<String> labels = new ArrayList<>();
        // A label passed in from the launching intent appears first, with a placeholder id of -1
        // at index 0.
        if(!TextUtils.isEmpty(labelName)) {
            labels.add(labelName);
            labelIds.add(-1);
        }
        labelChooseView.setLabelList(labels);
        labelChooseView.setOnLabelChooseListener(new LabelChooseView.OnLabelChooseListener() {
            @Override
            public void onLabelClicked(LabelChooseView labelChooseView, int index) {
                hideKeyboard(SubmitDynamicActivity.this);
                // Tapping the last label opens AddLabelActivity to add one, unless the list
                // already holds more than 3 entries. Tapping any other label records its index and
                // opens AddLabelActivity to replace it.
                if ((labelChooseView.getLabelList().size() - 1) == index) {
                    if(labelChooseView.getLabelList().size()>3){
                        showToast(R.string.three_at_most);
                    }else{
                        startActivityForResult(204, AddLabelActivity.class);
                    }
                } else {
                    editLabelIndex = index;
                    startActivityForResult(205, AddLabelActivity.class);
                }
            }

            @Override
            public void onLabelLongPressed(LabelChooseView labelChooseView, int index) {
                hideKeyboard(SubmitDynamicActivity.this);
                // The last entry cannot be removed. Removing from both lists at the same index
                // keeps the ids aligned with the labels.
                if (index < (labelChooseView.getLabelList().size() - 1)) {
                    labelChooseView.removeLabel(index);
                    labelIds.remove(index);
                }
            }
        });
    }

    @Event({R.id.activity_back, R.id.submit_dynamic})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_back:// 返回按钮
                finish();
                break;
            case R.id.submit_dynamic:// 提交发表
                submit();
                break;
        }
    }


    @Override
    public void initViews() {
        super.initViews();
        // This extra, read before initLabels runs, decides whether a label is pre-filled.
        labelName = getIntent().getStringExtra("LABEL_NAME_FROM_CLIMB_TOP");
        setupScrollableLayout(titleLayout, LinearLayout.LayoutParams.class);
        // 输入限制
        setupContentWatcher();
        // 初始化图片列表
        initImageGrid();
        // 标签选择视图
        initLabels();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 206 is the label result from AddLabelActivity; RESULT_OK is checked separately for
        // PictureSelector results.
        if(206 == resultCode){
            switch (requestCode) {
                case 204:
                    labelChooseView.addLabel(data.getStringExtra(TrendsConstants.TRENDS_RESULT));
                    // A missing id extra is stored as 0.
                    labelIds.add(data.getIntExtra(TrendsConstants.TRENDS_RESULT_ID, 0));
                    break;
                case 205:
                    if (editLabelIndex != -1) {
                        labelChooseView.replaceLabel(data.getStringExtra(TrendsConstants.TRENDS_RESULT), editLabelIndex);
                        // Removing and then inserting at the same index swaps the id in place,
                        // keeping it aligned with the replaced label.
                        labelIds.remove(editLabelIndex);
                        labelIds.add(editLabelIndex, data.getIntExtra(TrendsConstants.TRENDS_RESULT_ID, 0));
                    }
                    break;
            }
        }else if(resultCode == RESULT_OK){
            switch (requestCode) {
                case PictureConfig.CHOOSE_REQUEST:
                    final List<LocalMedia> results = PictureSelector.obtainMultipleResult(data);
                    // Photos are compressed one at a time. Each finished one is added to both
                    // selectedMedia and the grid on the UI thread, so the grid fills photo by
                    // photo. An IOException ends the loop, so the remaining photos are not added.
                    executor.execute(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                for (final LocalMedia media : results) {
                                    String compressedPath = compressImage(SubmitDynamicActivity.this,
                                            media.getPath(), 1280, 960);
                                    media.setCompressed(true);
                                    media.setCompressPath(compressedPath);
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            selectedMedia.add(media);
                                            imageAdapter.addMedia(media);
                                        }
                                    });
                                }

                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only a tap at the position equal to the photo count opens the picker; taps on other
        // positions do nothing here once permissions are granted.
        hideKeyboard(this);
        // 检查开启相机以及外置磁盘权限
        if (getPermissionHelper().lacksPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            return;
        }
        if (position == selectedMedia.size()) {
            // Nine photos is the cap; at nine, the picker is not offered.
            if(selectedMedia.size() >= 9){
                return;
            }
            if (selectedMedia.isEmpty()) {
                selectedCount = 0;
            } else {
                selectedCount = selectedMedia.size();
            }
            String items[] = new String[]{getString(R.string.local_picture),
                    getString(R.string.take_photo)};
            AlertDialog.Builder builder = new AlertDialog.Builder(SubmitDynamicActivity.this);
            builder.setItems(items, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The remaining room is worked out when an option is chosen, from the count
                    // taken when the dialog opened.
                    maxSelect = 9 - selectedCount ;
                    switch (which) {
                        case 0:
                            // Gallery mode allows several images up to maxSelect, in a 4-column
                            // grid, with preview and a camera tile.
                            PictureSelector.create(SubmitDynamicActivity.this)
                                    .openGallery(PictureMimeType.ofImage())
                                    .maxSelectNum(maxSelect)
                                    .imageSpanCount(4)
                                    .selectionMode(PictureConfig.MULTIPLE)
                                    .previewImage(true)
                                    .isCamera(true)
                                    .forResult(PictureConfig.CHOOSE_REQUEST);
                            break;
                        case 1:
                            // Camera mode returns one photo. Both options report through
                            // PictureConfig.CHOOSE_REQUEST, which onActivityResult compresses.
                            PictureSelector.create(SubmitDynamicActivity.this)
                                    .openCamera(PictureMimeType.ofImage())
                                    .forResult(PictureConfig.CHOOSE_REQUEST);
                            break;
                    }
                    dialog.dismiss();
                }
            });
            builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            AlertDialog dialog = builder.create();
            dialog.show();
        }

    }
}
