/*
 * Scans a QR code with the camera: once the preview surface exists the camera opens, and preview
 * frames come back one at a time through a one-shot callback. Each frame is decoded by ZXing over
 * its whole area; a miss asks for the next frame, a hit sets decoded and sends the text to the
 * server. The returned link is opened and the activity closes, while a request error shows a
 * toast, clears decoded and restarts the frame loop.
 */
package com.velvoza.dalu.zxing.codescan;

import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.velvoza.dalu.R;
import com.velvoza.dalu.bean.UrlData;
import com.velvoza.dalu.jsbridge.JsToJumpUtil;
import com.velvoza.dalu.network.Api.RequestApi;
import com.velvoza.dalu.network.Api.Url;
import com.velvoza.dalu.network.exception.HttpException;
import com.velvoza.dalu.network.http.HttpManager;
import com.velvoza.dalu.network.listener.HttpOnNextListener;
import com.velvoza.dalu.ui.activity.BaseActivity;
import com.velvoza.dalu.view.Toasty;

import java.util.HashMap;
import java.util.Map;

/**
 * The QR scanner: camera preview frames are decoded with ZXing; the text found goes to
 * v2/set/app/qr, and the app link it answers is opened (JsToJumpUtil), then the scanner closes.
 */
public class CaptureActivity extends BaseActivity implements SurfaceHolder.Callback, Camera.PreviewCallback {
    private SurfaceView previewView;
    private Camera camera;
    private final MultiFormatReader reader = new MultiFormatReader();
    private HttpOnNextListener listener;
    /**
     * True from a successful decode until a request error, so frames arriving meanwhile are
     * skipped and no second request is sent.
     */
    private boolean decoded;

    @Override
    public void OnLayoutInit() {
        setContentView(R.layout.activity_capture);
    }

    @Override
    public void initToolBar() {
    }

    @Override
    public void initViews() {
        previewView = (SurfaceView) findViewById(R.id.preview_view);
        previewView.getHolder().addCallback(this);
    }

    @Override
    public void initListeners() {
        // Kept in a field because handleDecode passes it into each request.
        listener = new HttpOnNextListener<UrlData>() {
            @Override
            public void onNext(UrlData data) {
                JsToJumpUtil.JsTo(data.getUrl(), CaptureActivity.this, "", false);
                finish();
            }

            @Override
            public void onError(HttpException e) {
                super.onError(e);
                Toasty.error(CaptureActivity.this, e.getMessage()).show();
                decoded = false;
                requestFrame();
            }
        };
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            camera = Camera.open();
            camera.setPreviewDisplay(holder);
            camera.startPreview();
            requestFrame();
        } catch (Exception e) {
            if (camera != null) {
                camera.release();
            }
            camera = null;
            Toasty.error(this, "无法打开相机").show();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (camera != null) {
            // The callback is cleared before release so no frame is delivered for a released
            // camera.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    private void requestFrame() {
        if (camera != null) {
            // One-shot: only the next frame is delivered, so each miss has to ask again.
            camera.setOneShotPreviewCallback(this);
        }
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // The preview size is read for each frame to give ZXing the frame's dimensions.
        Camera.Size size = camera.getParameters().getPreviewSize();
        decodeFrame(data, size.width, size.height);
    }

    /** Decodes one NV21 preview frame; on a code, asks the server where it leads, else waits for the next frame. */
    public void decodeFrame(byte[] yuv, int width, int height) {
        if (decoded) {
            return;
        }
        // The crop covers the whole frame, and the image is not mirrored.
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(yuv, width, height, 0, 0, width, height, false);
        try {
            Result result = reader.decode(new BinaryBitmap(new HybridBinarizer(source)));
            decoded = true;
            handleDecode(result.getText());
        } catch (NotFoundException e) {
            requestFrame();
        } finally {
            // Clears the reader's state after each attempt, hit or miss.
            reader.reset();
        }
    }

    private void handleDecode(String text) {
        Map<String, String> params = new HashMap<>();
        params.put("qr", text);
        RequestApi api = new RequestApi(this, listener, params, Url.QR_SCAN, false, true);
        HttpManager.getInstance().doHttpDeal(api);
    }

    @Override
    public void finish() {
        super.finish();
        // Closes with a slide-out to the bottom and no enter animation.
        overridePendingTransition(0, R.anim.slide_out_to_bottom);
    }
}
