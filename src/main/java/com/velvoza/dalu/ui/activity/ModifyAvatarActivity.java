/*
 * Lets the user replace their avatar. The screen shows the stored user's current avatar and offers
 * two throttled buttons: one starts the system camera, which writes into mCameraFile, and the
 * other opens the in-app photo wall with a limit of one image. onActivityResult sends either
 * result to startPhotoZoom, which runs UCrop to produce a square PNG. When UCrop returns, the
 * cropped file is sent through doUpLoad as the multipart part "headimg". The shared listener,
 * built in initListeners and so needed before any upload, shows a toast, closes the screen and
 * posts UserEvent(0) on success.
 */
package com.velvoza.dalu.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.Toolbar;
import android.widget.Button;

import butterknife.BindView;

import com.jakewharton.rxbinding.support.v7.widget.RxToolbar;
import com.jakewharton.rxbinding.view.RxView;
import com.velvoza.dalu.R;
import com.velvoza.dalu.bean.User;
import com.velvoza.dalu.event.UserEvent;
import com.velvoza.dalu.imageloader.frescohelper.FrescoHelper;
import com.velvoza.dalu.imageloader.frescoview.FrescoImageView;
import com.velvoza.dalu.network.Api.RequestApi;
import com.velvoza.dalu.network.exception.HttpException;
import com.velvoza.dalu.network.http.HttpManager;
import com.velvoza.dalu.network.listener.HttpOnNextListener;
import com.velvoza.dalu.photopicker.model.ImageBean;
import com.velvoza.dalu.photopicker.ui.PhotoWallActivity;
import com.velvoza.dalu.utils.AppUtil;
import com.velvoza.dalu.utils.DensityUtils;
import com.velvoza.dalu.utils.SPUtils;
import com.velvoza.dalu.view.SlideBackLayout;
import com.velvoza.dalu.view.Toasty;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;

import rx.functions.Action1;

public class ModifyAvatarActivity extends BaseActivity {
    /**
     * Both names are resolved against the external storage root, so each new capture or crop
     * overwrites the previous file.
     */
    public String IMAGE_FILE_NAME = "cameraImage.png";
    public String CROP_IMAGE_FILE_NAME = "cropImage.png";
    /**
     * All three request codes, this one, the next one and UCrop.REQUEST_CROP, are case labels of
     * one switch in onActivityResult, so they must stay distinct.
     */
    private final int CAMERA_REQUEST_CODE = 200;
    private final int ALBUM_REQUEST_CODE = 300;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.iv_avatar)
    FrescoImageView ivAvatar;
    @BindView(R.id.btn_select_album)
    Button btnSelectAlbum;
    @BindView(R.id.btn_take_photo)
    Button btnTakePhoto;
    /**
     * Built once per instance. openCamera hands the same path to the camera as its output target,
     * and the camera branch of onActivityResult reads it back, so both sides agree on the file.
     */
    private File mCameraFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath(), IMAGE_FILE_NAME);
    private SlideBackLayout backLayout;
    /**
     * Raw type; doUpLoad passes it to every request, so it must be assigned in initListeners
     * before an upload starts.
     */
    private HttpOnNextListener listener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        backLayout = new SlideBackLayout(this);
        backLayout.bind();
    }

    @Override
    public void OnLayoutInit() {
        setContentView(R.layout.activity_modify_avatar);
    }

    @Override
    public void initViews() {
        // Reads the user saved locally rather than fetching one; a null user would fail inside
        // initData.
        initData(SPUtils.getUser(this));
    }

    @Override
    public void initListeners() {
        listener = new HttpOnNextListener<String>() {
            @Override
            public void onNext(String response) {
                Toasty.success(ModifyAvatarActivity.this, "头像更换成功").show();
                // finish() only schedules the close, so the event post below still runs.
                ModifyAvatarActivity.this.finish();
                //发送UserEvent，更新用户信息
                EventBus.getDefault().post(new UserEvent(0));
            }

            @Override
            public void onError(HttpException error) {
                super.onError(error);
                Toasty.error(ModifyAvatarActivity.this, error.getMessage()).show();
            }
        };
        // throttleFirst keeps the first tap and drops any others within one second, so a double
        // tap cannot launch two camera activities.
        RxView.clicks(btnTakePhoto).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                openCamera();
            }
        });

        RxView.clicks(btnSelectAlbum).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                Bundle bundle = ActivityOptionsCompat.makeCustomAnimation(ModifyAvatarActivity.this, R.anim.slide_in_from_right, R.anim.slide_out_no_anim).toBundle();
                Intent intent = new Intent(ModifyAvatarActivity.this, PhotoWallActivity.class);
                // A limit of 1 matches the result handler, which only reads the first chosen
                // image.
                intent.putExtra("limit", 1);
                startActivityForResult(intent, ALBUM_REQUEST_CODE, bundle);
            }
        });
    }

    @Override
    public void initToolBar() {
        toolbar.setNavigationIcon(R.mipmap.ic_arrow_back);
        RxToolbar.titleRes(toolbar).call(R.string.modify_avatar);
        RxToolbar.navigationClicks(toolbar).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                finish();
            }
        });
    }

    public void initData(User user) {
        // The placeholder is shown until the URL loads; 2 dp is converted to pixels for the
        // current screen density.
        FrescoHelper.loadFrescoImage(ivAvatar, user.getHeadimg(), R.mipmap.ic_default_photo, DensityUtils.dip2px(this, 2), false);
    }

    /**
     * 裁剪图片
     */
    public void startPhotoZoom(Uri uri) {
        UCrop.Options options = new UCrop.Options();
        options.setToolbarColor(ActivityCompat.getColor(this, R.color.colorPrimary));
        options.setStatusBarColor(ActivityCompat.getColor(this, R.color.colorPrimaryDark));
        options.setCompressionFormat(Bitmap.CompressFormat.PNG);
        options.setCompressionQuality(80);
        //压缩最大尺寸(像素)
        options.setMaxBitmapSize(1024);
        // The crop is always written to the same fixed file, and the upload later reads that
        // file's path.
        File cropImage = new File(Environment.getExternalStorageDirectory().getAbsolutePath(), CROP_IMAGE_FILE_NAME);
        Uri destinationUri = Uri.fromFile(cropImage);
        // A 1:1 ratio plus a 300×300 cap means, for example, that a 1200×1200 selection comes back
        // as a 300×300 PNG.
        UCrop.of(uri, destinationUri)
                .withOptions(options)
                .withAspectRatio(1, 1)
                .withMaxResultSize(300, 300)
                .start(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case UCrop.REQUEST_CROP:
                // On a crop error the message is shown and nothing is uploaded.
                if (resultCode == UCrop.RESULT_ERROR) {
                    Throwable cropError = UCrop.getError(data);
                    Toasty.error(ModifyAvatarActivity.this, cropError.getMessage()).show();
                    break;
                }
                // When the crop is cancelled, data may be null; resultUri then stays null and the
                // upload is skipped.
                Uri resultUri = null;
                if (data != null) {
                    resultUri = UCrop.getOutput(data);
                }
                //如果返回的uri不为空，上传裁剪后的图片
                if (resultUri != null) {
                    // resultUri points at the destination file passed to UCrop, so getPath gives a
                    // real file path.
                    RequestBody requestFile = RequestBody.
                            create(MediaType.parse("multipart/form-data"), new File(resultUri.getPath()));
                    // The server receives the image under the form field "headimg" with the file
                    // name "avatar.png".
                    MultipartBody.Part p2 = MultipartBody.Part.createFormData("headimg", "avatar.png", requestFile);
                    doUpLoad(p2);
                }
                break;
            case CAMERA_REQUEST_CODE:
                // A cancelled capture is ignored and no crop starts.
                if (resultCode == RESULT_OK) {
                    //获取到拍摄的图片的uri并开始裁剪
                    if (AppUtil.hasSDCard()) {
                        //为了适配Android7，7.0后对共享公共空间做出了限制
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            // Uses the same authority and file as openCamera, so UCrop reads
                            // exactly what the camera wrote.
                            Uri imageUri = FileProvider.getUriForFile(this, "com.velvoza.dalu.provider", mCameraFile);
                            if (imageUri != null) {
                                startPhotoZoom(imageUri);
                            }
                        } else {
                            Uri imageUri = Uri.fromFile(mCameraFile);
                            if (imageUri != null) {
                                startPhotoZoom(imageUri);
                            }
                        }
                    } else {
                        Toasty.error(ModifyAvatarActivity.this, "未找到存储卡，无法存储照片！").show();
                    }
                }
                break;
            case ALBUM_REQUEST_CODE:
                // Stays null when the photo wall was cancelled, which skips cropping.
                List<ImageBean> imagePaths = null;
                if (resultCode == RESULT_OK) {
                    imagePaths = (List<ImageBean>) data.getSerializableExtra("choose");
                }
                if (imagePaths != null) {
                    // Only the first selection is used, and its stored URI string is parsed back
                    // into a Uri.
                    startPhotoZoom(Uri.parse(imagePaths.get(0).getImageUri()));
                }
                break;
        }
    }

    /**
     * 打开相机拍照
     */
    public void openCamera() {
        Intent getCameraImage = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Without a card, no output target is set; the camera branch of onActivityResult then only
        // shows the missing-card error.
        if (AppUtil.hasSDCard()) {
            //为了适配Android7，7.0后对共享公共空间做出了限制
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                Uri imageUri = FileProvider.getUriForFile(this, "com.velvoza.dalu.provider", mCameraFile);
                //We have to explicitly grant the write permission(表示这是可读可写)
                getCameraImage.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                // Both grants let the camera app read and write through the content URI, which a
                // plain file URI no longer allows from Android 7 on.
                getCameraImage.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                getCameraImage.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            } else {
                getCameraImage.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mCameraFile));
            }
        }
        // Starts the camera whether or not an output target was set.
        startActivityForResult(getCameraImage, CAMERA_REQUEST_CODE);
    }

    public void doUpLoad(MultipartBody.Part p2) {
        RequestApi requestApi = new RequestApi(this, listener, p2, "v2/user/profile/headimg", false, true);
        HttpManager.getInstance().doHttpDeal(requestApi);
    }
}
