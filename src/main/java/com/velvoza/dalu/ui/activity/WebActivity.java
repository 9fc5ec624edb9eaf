/*
 * Hosts a WebView that loads the page named by the "url" extra and offers that page a photo picker
 * for its file inputs. initWebView configures the view and installs CustomChromeClient, which lets
 * the JavaScript bridge act only for hosts that isBridgeHost accepts and turns every file-input
 * request into the shared picker dialog. The pending file callback is held in uploadMessage
 * (Android 5.0 and later) or mUploadMessage (older). It is answered by the dialog's cancel paths
 * or, after the camera or the photo wall returns, by onActivityResult. That method compresses the
 * first chosen image to a new file and hands its file URI to the page.
 */
package com.velvoza.dalu.ui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.JsPromptResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jakewharton.rxbinding.support.v7.widget.RxToolbar;
import com.jakewharton.rxbinding.view.RxView;
import com.velvoza.dalu.R;
import com.velvoza.dalu.jsbridge.HostJsScope;
import com.velvoza.dalu.jsbridge.InjectedChromeClient;
import com.velvoza.dalu.photopicker.model.ImageBean;
import com.velvoza.dalu.photopicker.ui.PhotoWallActivity;
import com.velvoza.dalu.utils.AppUtil;
import com.velvoza.dalu.utils.BitmapUtils;
import com.velvoza.dalu.utils.GetAppVersion;
import com.velvoza.dalu.view.MaterialDialog;
import com.velvoza.dalu.view.SlideBackLayout;
import com.velvoza.dalu.view.Toasty;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

import rx.functions.Action1;


public class WebActivity extends BaseActivity {


    @BindView(R.id.myProBar1)
    ProgressBar progressBar;
    @BindView(R.id.wv_content1)
    WebView webView;
/**
 * Static, so it outlives the activity; onDestroy sets it back to null so it does not keep this
 * activity's view reachable.
 */
public static ImageButton btnRight = null;
    private final String mPageName = "WebActivity";


    @BindView(R.id.toolbar)
    Toolbar toolbar;
    private SlideBackLayout backLayout;
    private MaterialDialog dialog;
    /**
     * Request code for the photo wall launched from the dialog; onActivityResult reads that
     * activity's "choose" extra under it.
     */
    public final static int INPUT_FILE_REQUEST_CODE = 1;
    private final static int FILECHOOSER_RESULTCODE = 2;
    public String IMAGE_FILE_NAME = "cameraImage.jpeg";
    public String CROP_IMAGE_FILE_NAME = "cropImage.jpeg";
    private final int CAMERA_REQUEST_CODE = 200;
    private final int ALBUM_REQUEST_CODE = 300;
    private String mCameraPhotoPath;
    /**
     * Set by openCamera before the camera starts and read again in onActivityResult, so no other
     * capture may replace it in between.
     */
    private File mCameraFile;
    /**
     * Pending callback for file inputs before Android 5.0; at most one is held, and a newer
     * request answers the older one with null first.
     */
    private ValueCallback<Uri> mUploadMessage;
    /**
     * Counterpart of mUploadMessage for Android 5.0 and later, set by onShowFileChooser.
     */
    public ValueCallback<Uri[]> uploadMessage;
    public ValueCallback<Uri[]> mUploadCallbackAboveL;
    private String url = "https://www.baidu.com/";
    private String title="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        backLayout = new SlideBackLayout(this);
        backLayout.bind();

    }

    @Override
    public void OnLayoutInit() {
        setContentView(R.layout.activity_web);
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void initViews() {
        Intent intent = getIntent();
        url = intent.getStringExtra("url");
        initWebView(url);

        // One dialog is built here and reused for every file request; its buttons and its cancel
        // listener decide how the pending callback is answered.
        final View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_select_pic, null);
        dialog = new MaterialDialog(this);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(dialogView);
        // A tap outside or back answers the page as the cancel button does.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                answerNoFile();
            }
        });
        TextView takePhoto = ButterKnife.findById(dialogView, R.id.btn_take_photo);
        TextView selectAlbum = ButterKnife.findById(dialogView, R.id.btn_select_album);
        TextView cancel = ButterKnife.findById(dialogView, R.id.btn_cancel);

        // throttleFirst lets through only the first click in each one-second window, so a double
        // tap does not launch the camera twice.
        RxView.clicks(takePhoto)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        // dismiss does not fire the cancel listener, so the pending callback stays
                        // set until onActivityResult answers it.
                        dialog.dismiss();
                        openCamera();
                    }
                });
        RxView.clicks(selectAlbum)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        dialog.dismiss();
                        // The photo wall opens with a limit of 1 and a slide-in animation, and its
                        // result returns under INPUT_FILE_REQUEST_CODE.
                        Bundle bundle = ActivityOptionsCompat.makeCustomAnimation(
                                WebActivity.this,
                                R.anim.slide_in_from_right,
                                R.anim.slide_out_no_anim).toBundle();
                        Intent intent = new Intent(WebActivity.this, PhotoWallActivity.class);
                        intent.putExtra("limit", 1);
                        startActivityForResult(intent, INPUT_FILE_REQUEST_CODE, bundle);
                    }
                });
        RxView.clicks(cancel)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        // The callback is answered here because the dismiss that follows does not
                        // run the cancel listener.
                        answerNoFile();
                        dialog.dismiss();
                    }
                });

    }

    /** Answers the page's waiting file input with no file. */
    private void answerNoFile() {
        // The callback is chosen by SDK level, matching which chooser hook the WebView called;
        // setting it to null afterwards makes a second call do nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (uploadMessage!= null) {
                uploadMessage.onReceiveValue(null);
                uploadMessage = null;
            }
        } else {
            if (mUploadMessage != null) {
                mUploadMessage.onReceiveValue(null);
                mUploadMessage = null;
            }
        }
    }

    @Override
    public void initListeners() {

    }


    @Override
    public void initToolBar() {
        btnRight = (ImageButton) findViewById(R.id.btnRight);
        btnRight.setImageResource(R.mipmap.ic_share);
        // If this extra is empty, onPageFinished shows the loaded page's own title instead.
        title = getIntent().getStringExtra("title");
        toolbar.setTitle(title);
        toolbar.setNavigationIcon(R.mipmap.ic_arrow_back);
        RxToolbar.navigationClicks(toolbar)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        finish();
                    }
                });

    }




    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the activity instead of stepping back through the WebView's history, and the
        // event still reaches the superclass.
        if (keyCode == android.view.KeyEvent.KEYCODE_BACK) {
            finish();
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the static reference before the WebView is torn down.
        btnRight = null;
        if (webView != null) {
            try {
                // Any exception from destroy is only printed, so shutdown goes on.
                webView.destroy();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    private void initWebView(String url){
        //设置WebView属性，能够执行Javascript脚本
        webView.getSettings().setUserAgentString(webView.getSettings().getUserAgentString() + " 20jie@Velvoza/" + GetAppVersion.getVersion(WebActivity.this));
        webView.setVerticalScrollBarEnabled(true);
        webView.setHorizontalScrollBarEnabled(false);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setBuiltInZoomControls(false);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);

        webView.requestFocus();
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);

        //解决缩放问题 setUseWideViewPort方法设置webview推荐使用的窗口，setLoadWithOverviewMode方法是设置webview加载的页面的模式。
        webView.getSettings().setLoadWithOverviewMode(true);
        //不使用缓存
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
       Uri uriInfo = Uri.parse(url);
        protocol = uriInfo.getScheme();
        server = uriInfo.getAuthority();

        // 仅对白名单域名注入 JS 接口: CustomChromeClient checks each page's host before it injects or
        // answers, and serves every page its progress bar and file chooser
        webView.setWebChromeClient( new CustomChromeClient( "KLJavaScriptAndroid", HostJsScope.class));


        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
               super.onPageFinished(view, url);
                // The intent's title takes precedence, and the page title is used only when none
                // was passed.
                if (TextUtils.isEmpty(title)){
                    toolbar.setTitle(view.getTitle());
                }else {
                    toolbar.setTitle(title);
                }

            }
            // Every link is loaded in this same WebView and true is returned, so navigation never
            // leaves the activity.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String urls) {
                view.loadUrl(urls);
                return true;
            }
        });
        //加载需要显示的网页
        webView.loadUrl(url);

    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }
    /**
     * Filled in by initWebView from the starting URL.
     */
    String server = "", protocol = "";

    /**
     * Checks the host of the current page rather than the starting URL, so a page reached by
     * navigation is judged on its own. A null URL or one without an authority gives false.
     */
    private boolean isBridgeHost(String pageUrl) {
        if (pageUrl == null) {
            return false;
        }
        String host = Uri.parse(pageUrl).getAuthority();
        if (host == null) {
            return false;
        }
        // The host must end with one of the listed domains, either as the whole host or right
        // after a word and a dot. "m.alpha-vip.example" and "alpha-vip.example" match, while
        // "xalpha-vip.example" does not. Because getAuthority keeps the port,
        // "alpha-vip.example:8080" also fails at the end anchor.
        String regex="(^|\\w+\\.)(alpha-vip\\.example|alpha-net\\.example|alpha-top\\.example|beta-cn\\.example|beta-com\\.example|gamma-vip\\.example|gamma-net\\.example)$";
        return Pattern.compile(regex).matcher(host).find();
    }

    /**
     * Wraps the injecting parent so its bridge runs only for accepted hosts, while progress and
     * file choosing work the same for every page.
     */
    public class CustomChromeClient extends InjectedChromeClient {



        public CustomChromeClient(String injectedName, Class injectedCls) {

            super(injectedName,injectedCls);

        }
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // The parent's progress handling runs only on bridge hosts, but the progress bar below
            // is updated for all pages.
            if (isBridgeHost(view.getUrl())) {
                super.onProgressChanged(view, newProgress);
            }

            progressBar.setMax(100);
            // At 100 the bar is hidden, and any lower value shows it again and sets its position.
            if (newProgress == 100) {
                progressBar.setVisibility(View.GONE);
            } else {
                if (progressBar.getVisibility() == View.GONE)
                    progressBar.setVisibility(View.VISIBLE);
                progressBar.setProgress(newProgress);
            }
        }

        @Override
        public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
            // Returning false leaves the prompt to the WebView's default handling, so prompts from
            // other hosts never reach the parent's bridge.
            if (!isBridgeHost(url)) {
                return false;
            }
            return super.onJsPrompt(view, url, message, defaultValue, result);
        }

        // For Android >= 3.0 Android 3.0 +
        public void openFileChooser(ValueCallback uploadMsg, String acceptType) {
            // Answering the older request with null first means a page waiting on it is not left
            // without a reply.
            if (mUploadMessage != null) {
                mUploadMessage.onReceiveValue(null);
            }
            mUploadMessage = uploadMsg;
            dialog.show();
        }

        //For Android >= 4.1
        @Override
        public void openFileChooser(ValueCallback uploadMsg, String acceptType, String capture) {
            // Same steps as the two-argument variant, which older WebViews call instead; capture
            // is ignored.
            if (mUploadMessage != null) {
                mUploadMessage.onReceiveValue(null);
            }
            mUploadMessage = uploadMsg;
            dialog.show();
        }

        // For Android >= 5.0
        @Override
        public boolean onShowFileChooser(WebView mWebView, ValueCallback<Uri[]> filePathCallback,
                                         WebChromeClient.FileChooserParams fileChooserParams) {
            // Any earlier unanswered request gets null before it is replaced.
            if (uploadMessage != null) {
                uploadMessage.onReceiveValue(null);
                uploadMessage = null;
            }

            uploadMessage = filePathCallback;

            dialog.show();
            // Returning true takes ownership of the callback, which must then be answered through
            // the dialog's cancel paths or onActivityResult.
            return true;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        Log.i("onActivityResult==", "onActivityResult_Guide_Activity");
        // If results is still null when the switch ends, the page is answered with no file.
        Uri[] results = null;
        switch (requestCode) {
            case INPUT_FILE_REQUEST_CODE:
                if (resultCode == Activity.RESULT_OK) {
                    // A successful result with no data answers only the callback for this SDK
                    // level and returns before the cleanup at the end.
                    if (intent == null) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            uploadMessage.onReceiveValue(null);
                            uploadMessage = null;
                            return;
                        }else {
                            mUploadMessage.onReceiveValue(null);
                            mUploadMessage = null;
                            return;
                        }
                    }
                    // Each chosen ImageBean's URI string is parsed into results. An empty list
                    // leaves results null, so the page gets no file.
                    List<ImageBean> list = (List<ImageBean>) intent.getSerializableExtra("choose");
                    if (list.size() == 0) {
                        break;
                    } else {
                        results = new Uri[list.size()];
                        for (int i = 0; i < list.size(); i++) {
                            results[i] = Uri.parse(list.get(i).getImageUri());
                        }
                    }
                }
                break;
            case CAMERA_REQUEST_CODE:
                if (Activity.RESULT_OK == resultCode) {
                    // The camera writes to the EXTRA_OUTPUT set in openCamera, so the returned
                    // intent is not read and the URI is rebuilt from mCameraFile.
                    results = new Uri[1];
                    if (AppUtil.hasSDCard()) {
                        // On Android 7 and later the URI comes from the same FileProvider
                        // authority that openCamera used.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            Uri inputUri = FileProvider.getUriForFile(this, "com.velvoza.dalu.provider", mCameraFile);
                            if (inputUri != null){
                                results[0] = inputUri;
                            }
                            break;
                        } else {
                            Uri inputUri = Uri.fromFile(mCameraFile);
                            if (inputUri != null) results[0] = inputUri;
                            break;
                        }
                    } else {
                        // Without a storage card openCamera set no output file, so the page is
                        // answered with no file and a toast explains why.
                        results = null;
                        Toasty.error(this, "未找到存储卡，无法存储照片！")
                                .show();
                    }
                }
            break;
            default:
                break;
        }

        if (results != null && results.length > 0) {
            // The compressed copy is named from the current milliseconds followed by
            // CROP_IMAGE_FILE_NAME, for example "<millis>cropImage.jpeg" under AppUtil.baseDir.
            String filePath = AppUtil.baseDir + String.valueOf(System.currentTimeMillis()) + CROP_IMAGE_FILE_NAME;
            // A FileProvider content URI's path is not a file-system path, so a camera shot on
            // Android 7 and later is read from mCameraFile directly. Every other case treats
            // results[0].getPath() as the file to read.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && requestCode == CAMERA_REQUEST_CODE) {
                if (mCameraFile != null && mCameraFile.exists()) {
                    BitmapUtils.compressImage(mCameraFile.getPath(), filePath, 40, 500, 500);
                }
            }  else {
                BitmapUtils.compressImage(results[0].getPath(), filePath, 40, 500, 500);
            }
            // Whatever the source, the first entry is replaced by the file URI of the compressed
            // copy, and only that entry is compressed.
            results[0] = Uri.fromFile(new File(filePath));

            // Older WebViews take a single URI, so only the first entry is passed.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                uploadMessage.onReceiveValue(results);
            }else {
                mUploadMessage.onReceiveValue(results[0]);

            }
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                uploadMessage.onReceiveValue(null);
            } else {
                mUploadMessage.onReceiveValue(null);
            }
        }
        // Both callbacks are cleared so that a later result or cancel cannot answer a request that
        // is already finished.
        uploadMessage = null;
        mUploadMessage= null;
    }
    @Override
    public void onResume() {
        super.onResume();
        Log.i("onResume==", "onResume_Guide_Activity");
        Log.i("getUserAgentString==", webView.getSettings().getUserAgentString());
        try {
            // WebView.onResume is looked up and called by reflection; any failure is only printed.
            Method resume = webView.getClass().getMethod("onResume");
            resume.invoke(webView);
        } catch (IllegalAccessException | IllegalArgumentException | InvocationTargetException
                | NoSuchMethodException e) {
            e.printStackTrace();
        }
    }

    public void openCamera() {
        // The photo file sits at the external storage root and is named from the current
        // milliseconds followed by IMAGE_FILE_NAME, so each capture gets a new file.
        mCameraFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath(),
                String.valueOf(System.currentTimeMillis()) + IMAGE_FILE_NAME);
        Intent intentFromCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // 判断存储卡是否可以用，可用进行存储
        if (AppUtil.hasSDCard()) {
            // Android 7 and later rejects file URIs passed to other apps, so a FileProvider
            // content URI is sent with read and write grants. Its authority must match a declared
            // provider.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                Uri uriForFile = FileProvider.getUriForFile(this, "com.velvoza.dalu.provider", mCameraFile);
                intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT, uriForFile);
                intentFromCapture.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intentFromCapture.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            } else {
                intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mCameraFile));
            }
        }
        // The camera is started whether or not an output file was attached.
        startActivityForResult(intentFromCapture, CAMERA_REQUEST_CODE);
    }
    @Override
    public void onPause() {
        super.onPause();
        try {
            // The WebView is paused by reflection to mirror onResume, and failures are only
            // printed.
            Method pause = webView.getClass().getMethod("onPause");
            pause.invoke(webView);
        } catch (IllegalAccessException | IllegalArgumentException | InvocationTargetException
                | NoSuchMethodException e) {
            e.printStackTrace();
        }
    }

}
