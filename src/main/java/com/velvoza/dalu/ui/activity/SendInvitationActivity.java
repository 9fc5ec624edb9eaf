/*
 * Builds an electronic invitation image and lets the user share it. Once setup runs, initListeners
 * shows the loading dialog and calls makeInvitation, which posts style_id and trade_id to the
 * invitation card endpoint. The returned UrlData url goes to doDownload, which saves the file at
 * picPath, and the download listener's onComplete decodes that same file into invitationImg.
 * SharePhoto later sends the file at picPath, so both the preview and the share depend on the last
 * completed download. The edit button opens EditInvitationActivity, and each EditInvitationEvent
 * repeats the request so the image is rebuilt.
 */
package com.velvoza.dalu.ui.activity;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import butterknife.BindView;

import com.jakewharton.rxbinding.support.v7.widget.RxToolbar;
import com.jakewharton.rxbinding.view.RxView;
import com.velvoza.dalu.R;
import com.velvoza.dalu.bean.UrlData;
import com.velvoza.dalu.event.EditInvitationEvent;
import com.velvoza.dalu.network.Api.RequestApi;
import com.velvoza.dalu.network.download.DownInfo;
import com.velvoza.dalu.network.download.DownState;
import com.velvoza.dalu.network.download.HttpDownManager;
import com.velvoza.dalu.network.exception.HttpException;
import com.velvoza.dalu.network.http.HttpManager;
import com.velvoza.dalu.network.listener.HttpDownOnNextListener;
import com.velvoza.dalu.network.listener.HttpOnNextListener;
import com.velvoza.dalu.utils.AppUtil;
import com.velvoza.dalu.utils.NetworkUtil;
import com.velvoza.dalu.view.LoadingDialog;
import com.velvoza.dalu.view.SlideBackLayout;
import com.velvoza.dalu.view.Toasty;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.functions.Action1;

/**
 * Description：  ${发送电子邀请函}
 */
public class SendInvitationActivity extends BaseActivity {


    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.btnRight)
    Button btnRight;
    @BindView(R.id.invitation_img)
    ImageView invitationImg;
    @BindView(R.id.send_to_friend)
    Button sendToFriend;

    private LoadingDialog loadingDialog;
    /**
     * One fixed location for the image: doDownload writes it, onComplete decodes it and SharePhoto
     * sends it, and each new invitation replaces it.
     */
    private String picPath = AppUtil.baseDir + "Invitation.png";
    private HttpOnNextListener listener;
    /**
     * Reused across requests; makeInvitation puts the same two keys every time, so values are
     * replaced rather than accumulated.
     */
    private Map<String, String> params = new HashMap<>();
    private int trade_id;
    private int style_id;
    private HttpDownOnNextListener onNextListener;
    DownInfo info;
    private SlideBackLayout backLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Assigned ahead of super.onCreate because initListeners shows this dialog and
        // makeInvitation sends both ids; a missing extra defaults to 0 and is sent as "0".
        loadingDialog = new LoadingDialog(this);
        trade_id = getIntent().getIntExtra("trade_id", 0);
        style_id = getIntent().getIntExtra("style_id", 0);

        super.onCreate(savedInstanceState);

        // Registered here and unregistered in onDestroy, so onEvent only receives
        // EditInvitationEvent while this activity exists.
        EventBus.getDefault().register(this);

        backLayout = new SlideBackLayout(this);
        backLayout.bind();

    }

    @Override
    public void OnLayoutInit() {
        setContentView(R.layout.activity_view_invataion);
    }

    @Override
    public void initViews() {
    }

    @Override
    public void initListeners() {
        // A successful card request yields the image URL, which is downloaded; a failure hides the
        // dialog shown before the request and shows the error text.
        listener = new HttpOnNextListener<UrlData>() {

            @Override
            public void onNext(UrlData result) {
                doDownload(result.getUrl());
            }

            @Override
            public void onError(HttpException e) {
                loadingDialog.onDismiss();
                Toasty.error(SendInvitationActivity.this, e.getMessage()).show();
            }
        };
        // Only completion and failure act here; progress and per-item callbacks are ignored.
        onNextListener = new HttpDownOnNextListener() {
            @Override
            public void onNext(Object o) {
            }

            @Override
            public void onStart() {
            }

            @Override
            public void onComplete() {
                loadingDialog.onDismiss();
                // Reads the file the download just wrote; BitmapFactory.decodeFile returns null
                // when the file can't be decoded, which leaves the image view empty.
                invitationImg.setImageBitmap(BitmapFactory.decodeFile(picPath));
            }


            @Override
            public void updateProgress(long readLength, long countLength) {

            }


            @Override
            public void onError(Throwable e) {
                super.onError(e);
                loadingDialog.onDismiss();
                Toasty.error(SendInvitationActivity.this, e.getMessage()).show();
            }
        };

        // throttleFirst keeps only the first tap in each one-second window, so rapid taps open a
        // single chooser.
        RxView.clicks(sendToFriend).throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        SharePhoto();
                    }
                });
        // The first invitation is requested only after listener is assigned, because
        // makeInvitation hands listener to the request.
        loadingDialog.onShow();
        makeInvitation();
    }


    /**
     * Starts a fresh download of url into picPath when the device is online; otherwise it only
     * shows a network error toast.
     */
    public void doDownload(String url) {
        if (NetworkUtil.isNetConnect(this)) {
            loadingDialog.onShow();
            File file = new File(picPath);
            // The previous image is removed before the new one is fetched, so SharePhoto finds no
            // file until this download writes one.
            if (file != null && file.exists()) {
                file.delete();
            }
            info = new DownInfo();
            info.setUrl(url);
            info.setListener(onNextListener);//设置监听
            // Zero bytes are recorded as already read, so the transfer starts at the beginning of
            // the file.
            info.setReadLength(0);//已经下载的长度
            info.setState(DownState.START);
            info.setSavePath(picPath);
            HttpDownManager.getInstance().startDown(info);
        } else {
            Toasty.error(this, "网络未连接，请检查您的网络设置").show();
        }
    }

    /**
     * The response reaches listener, whose onNext chains into doDownload.
     */
    public void makeInvitation() {
        params.put("style_id", style_id + "");
        params.put("trade_id", trade_id + "");
        RequestApi api = new RequestApi(
                this,
                listener,
                params,
                "v3/invitation/card",
                false,
                false);
        HttpManager.getInstance().doHttpDeal(api);
    }

    public void SharePhoto() {
        File file = new File(picPath);
        // Shares only if a download has produced the file; otherwise an error toast says the image
        // was not generated.
        if (file != null && file.exists()) {
            Intent share_intent = new Intent();
            share_intent.setAction(Intent.ACTION_SEND);
            // The file is attached as a file Uri of type image/png, and createChooser lets the
            // user pick the receiving app.
            share_intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
            share_intent.setType("image/png");
            startActivity(Intent.createChooser(share_intent, "发送给朋友"));
        } else {
            Toasty.error(this, "图片未生成成功").show();
        }

    }

    @Override
    public void initToolBar() {

        toolbar.setNavigationIcon(R.mipmap.ic_arrow_back);
        btnRight.setText(getResources().getString(R.string.edit_invitation));
        btnRight.setVisibility(View.VISIBLE);
        RxToolbar.titleRes(toolbar).call(R.string.tell_friend);
        RxToolbar.navigationClicks(toolbar).throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        finish();
                    }
                });
        // Opens EditInvitationActivity with only trade_id, sliding in from the right; the rebuilt
        // image arrives later through onEvent.
        RxView.clicks(btnRight).throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        Bundle bundle = ActivityOptionsCompat.
                                makeCustomAnimation(SendInvitationActivity.this, R.anim.slide_in_from_right, R.anim.slide_out_no_anim).toBundle();
                        Intent intent = new Intent(SendInvitationActivity.this, EditInvitationActivity.class);
                        intent.putExtra("trade_id", trade_id);
                        startActivity(intent, bundle);
                    }
                });
    }

    /**
     * Runs on the main thread because it shows the dialog; each event starts a new request with
     * this activity's current style_id and trade_id.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EditInvitationEvent event) {
        loadingDialog.onShow();
        makeInvitation();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
