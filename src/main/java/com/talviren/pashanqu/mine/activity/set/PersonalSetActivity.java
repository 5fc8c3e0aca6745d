/*
 * Shows the user's profile and routes each row to an editing screen. Fields are drawn from the
 * cached UserSession on every onResume, so changes saved by the child screens appear on return.
 * The avatar row opens a dialog that launches the PictureSelector gallery or camera with
 * REQUEST_CODE. onActivityResult passes the first picked item to uploadAvatar. A successful upload
 * updates the cached user info and redraws the screen directly.
 */
package com.talviren.pashanqu.mine.activity.set;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talviren.httplib.http.ResultCallback;
import com.talviren.httplib.image.ImageLoader;
import com.talviren.httplib.own.DynamicService;
import com.talviren.httplib.own.UserSession;
import com.talviren.httplib.own.dto.UserInfoDto;
import com.talviren.httplib.own.response.UserResponse;
import com.talviren.pashanqu.R;
import com.talviren.pashanqu.base.BaseActivity;
import com.talviren.pashanqu.util.SharedPrefsHelper;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 编辑个人资料界面
 */
@ContentView(R.layout.activity_personal_setting)
public class PersonalSetActivity extends BaseActivity {
    @ViewInject(R.id.avatar_choose)
    ImageView avatarView;
    @ViewInject(R.id.nickname_tv)
    TextView nicknameText;
    @ViewInject(R.id.sex_tv)
    TextView sexText;
    @ViewInject(R.id.address_tv)
    TextView addressText;
    @ViewInject(R.id.signature_tv)
    TextView signatureText;
    /**
     * Both picker launches use this request code, and onActivityResult matches on it.
     */
    private static final int REQUEST_CODE = 0xbc;

    /**
     * Picks which file to upload. A cropped but uncompressed image uses the crop path. A
     * compressed image uses the compress path, with or without a crop; for example, cut=true and
     * compressed=true gives the compress path. Anything else uses the original path.
     */
    private void uploadAvatar(LocalMedia media) {
        String path;
        if (media.isCut() && !media.isCompressed()) {
            path = media.getCutPath();
        } else if (media.isCompressed() || media.isCut() && media.isCompressed()) {
            path = media.getCompressPath();
        } else {
            path = media.getPath();
        }
        File file = new File(path);
        // If the chosen file does not exist, nothing is uploaded and the user sees nothing.
        if (file.exists()) {
            // The file fills the last slot; every text slot stays null.
            DynamicService.getUserApi().changeUserData(UserSession.getInstance(this).getToken(), null, null, null, null, null, file, new ResultCallback<UserResponse>(this) {
                @Override
                public boolean onResultStart() {
                    return false;
                }

                @Override
                public void onResultSuccess(UserResponse userResponse, boolean isCache) {
                    // Only a reCode of "0" updates the session; other responses leave the screen
                    // unchanged.
                    if (userResponse != null && "0".equals(userResponse.getReCode())) {
                        UserSession.getInstance(PersonalSetActivity.this).updateUserInfo(userResponse.getUserInfo());
                        // Redraws right away because no onResume follows a callback on this same
                        // screen.
                        showUserInfo();
                    }
                }
            });
        }
    }

    private void openActivity(Class<?> clazz) {
        Intent intent = new Intent(this, clazz);
        startActivity(intent);
    }

    private void showUserInfo() {
        UserSession userSession = UserSession.getInstance(this);
        UserInfoDto userInfoDto = userSession.getUserInfo();
        // With no cached user info, the screen closes instead of drawing empty fields.
        if (userInfoDto == null) {
            finish();
        } else {
            // Uses the app-specific avatar URL when it is non-null, even if empty, and otherwise
            // the general one.
            String imageUrl = userInfoDto.getHeadImgUrlPashanqu() != null ? userInfoDto.getHeadImgUrlPashanqu() : userInfoDto.getHeadImgUrl();
            ImageLoader.getInstance().loadCircle(this, imageUrl, R.drawable.shape_login, avatarView);
            // A non-null app nickname is shown even when empty. NickNameActivity instead falls
            // back to the general nickname when the app nickname is empty.
            if (userInfoDto.getNickNamePashanqu() != null) {
                nicknameText.setText(userInfoDto.getNickNamePashanqu());
            } else {
                nicknameText.setText(userInfoDto.getNickname() == null ? "" : userInfoDto.getNickname());
            }
            sexText.setText(userInfoDto.getSex() == null ? "" : userInfoDto.getSex());
            // Joins province and city with a space. For example, province "广东" with a null city
            // gives "广东 ", and both null gives " ".
            addressText.setText((userInfoDto.getProvince() == null ? "" : userInfoDto.getProvince()) + " " + (userInfoDto.getCity() == null ? "" : userInfoDto.getCity()));
            signatureText.setText(userInfoDto.getSignature() == null ? "" : userInfoDto.getSignature());
            // Clears the first-login flag the first time the profile is drawn.
            if (SharedPrefsHelper.isFirstLogin(this)) {
                SharedPrefsHelper.saveFirstLogin(this, false);
            }
        }
    }

    private void showAvatarDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Item index 0 opens the gallery and index 1 opens the camera; both report back under
        // REQUEST_CODE.
        builder.setItems(new String[]{getString(R.string.local_picture), getString(R.string.take_photo)}, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        // 打开相册
                        PictureSelector.create(PersonalSetActivity.this)
                                .openGallery(PictureMimeType.ofImage())
                                .compress(true)
                                .maxSelectNum(1)
                                .selectionMode(PictureConfig.SINGLE)
                                .previewImage(true)
                                .showCropFrame(false)
                                .showCropGrid(false)
                                .compressGrade(3)
                                .freeStyleCropEnabled(true)
                                .enableCrop(true)
                                .withAspectRatio(1, 1)
                                .forResult(REQUEST_CODE);
                        break;
                    // The camera launch sets no crop or compression options, so its result usually
                    // takes the original-path branch in uploadAvatar.
                    case 1:
                        // 打开相机
                        PictureSelector.create(PersonalSetActivity.this)
                                .openCamera(PictureMimeType.ofImage())
                                .forResult(REQUEST_CODE);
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
        builder.create().show();
    }


    @Event({R.id.activity_back, R.id.head_img_container, R.id.nickname_container, R.id.gender_container,
            R.id.local_container, R.id.signal_container})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.activity_back:
                finish();
                break;
            case R.id.head_img_container:
                showAvatarDialog();
                break;
            case R.id.nickname_container:
                openActivity(NickNameActivity.class);
                break;
            case R.id.gender_container:
                openActivity(ChooseGenderActivity.class);
                break;
            case R.id.local_container:
                //选择省份城市
                openActivity(ChooseProvinceActivity.class);
                break;
            case R.id.signal_container:
                openActivity(SignalActivity.class);
                break;
        }
    }

    /**
     * Nothing is loaded here; the fields are drawn in onResume, which runs after creation and
     * again on every return.
     */
    @Override
    public void initViews() {
        super.initViews();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed picks are ignored.
        if (android.app.Activity.RESULT_OK == resultCode) {
            switch (requestCode) {
                case REQUEST_CODE:
                    // Single-selection mode with maxSelectNum 1 is why only the first item is
                    // used.
                    List<LocalMedia> list = PictureSelector.obtainMultipleResult(data);
                    // 上传头像
                    uploadAvatar(list.get(0));
                    break;
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        showUserInfo();
    }
}
