/*
 * Runs a camera preview that decodes QR codes and then returns their content or opens it.
 * surfaceCreated opens the camera and a five-thread decode pool, and must come before
 * surfaceChanged, which sets orientation, starts the preview with previewCallback and begins the
 * autofocus loop. Each accepted frame is cut to the finder's rect, shown in imageView and passed
 * to a DecodeRunable together with handler and rotate90. handler acts on message 0: it shuts the
 * pool, then returns the text, parses it as JSON, or opens it in a browser. surfaceDestroyed
 * releases the camera and stops the pool.
 */
package com.zbar.zxing;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.bralevo.R;
import com.bralevo.activity.BaseActivity;
import com.bralevo.data.bean.CodeBean;
import com.bralevo.lib.util.ToastUtil;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 二维码扫描界面
 */
public class QrCodeActivity extends BaseActivity implements SurfaceHolder.Callback, View.OnClickListener {
    /**
     * Action of the intent returned for "code:" results; that intent carries every extra of the
     * decode message.
     */
    public static final String ACTION_SAO_RESULT = "QRCODE_RESULT";
    protected SurfaceView surface_view;
    protected FinderView finder_view;
    /**
     * Created in surfaceCreated with five core and five maximum threads over workQueue; once it is
     * shut down, onPreviewFrame submits nothing more and handler ignores further results.
     */
    private ThreadPoolExecutor fixPool;
    private ImageView imageView;
    private Camera mCamera;
    private SurfaceHolder mHolder;
    private LinearLayout llQRResult;
    /**
     * While true, onPreviewFrame drops every frame; in this class only setReceiveResult changes
     * it.
     */
    private boolean receiveResult = false;
    /**
     * Set in surfaceChanged from the surface's shape and passed with each frame to both the bitmap
     * preview and the decoder.
     */
    private boolean rotate90 = false;
    private Handler autoFocusHandler;
    /**
     * Backs fixPool; shutdownNow drains queued decodes from it, so a pool made on a later
     * surfaceCreated starts with it empty.
     */
    private LinkedBlockingQueue<Runnable> workQueue = new LinkedBlockingQueue<>();
    public static final String TAG = "ZbarFinderActivity";

    /**
     * Constant intent key for the result content.
     */
    public static final String ResultContent = "ResultContent";

    /**
     * Constant intent key for the result type.
     */
    public static final String ResultType = "ResultType";

    /**
     * Only passes this activity to the WeakHandler constructor; handleMessage checks
     * activityReference before acting.
     */
    private static class QrActivityHandler extends WeakHandler<QrCodeActivity> {
        public QrActivityHandler(QrCodeActivity activity) {
            super(activity);
        }
    }

    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        setContentView(R.layout.ac_zbar_finder);
        // init must follow setContentView, since it looks up views from that layout.
        init();
        addBackListener();
        setMidTitle("扫一扫");
    }

    private void init() {
        imageView = (ImageView) findViewById(R.id.imageView);
        surface_view = (SurfaceView) findViewById(R.id.surface_view);
        finder_view = (FinderView) findViewById(R.id.finder_view);
        mHolder = surface_view.getHolder();
        mHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        mHolder.addCallback(this);
        // Created on the UI thread in onCreate, so doAutoFocus runs on that thread.
        autoFocusHandler = new Handler();

        llQRResult = (LinearLayout) findViewById(R.id.ll_result_sao);
        findViewById(R.id.btn_sao_confir).setOnClickListener(this);
        findViewById(R.id.btn_sao_cancel).setOnClickListener(this);
    }

    /**
     * 事件处理回调函数
     */
    private QrActivityHandler handler = new QrActivityHandler(this) {
        @Override
        public void handleMessage(Message msg) {
            // Messages that arrive once activityReference yields null are dropped.
            if (activityReference.get() == null)
                return;
            switch (msg.what) {
                case 0:
                    // Shutting the pool first makes previewCallback ignore new frames. Decodes
                    // already running can still post a result; only the first one is taken.
                    if (fixPool.isShutdown()) {
                        break;
                    }
                    fixPool.shutdownNow();
                    Intent intent = new Intent(ACTION_SAO_RESULT);
                    intent.putExtras(msg.getData());
                    Bundle bundle = msg.getData();
                    if (bundle != null) {
                        String text = bundle.getString("text");
                        // Example: text "code:42" gives RESULT_OK with an intent whose action is
                        // ACTION_SAO_RESULT and whose extras copy the message data; llQRResult
                        // shows only until finish closes the screen.
                        if (text.startsWith("code:")) {
                            llQRResult.setVisibility(View.VISIBLE);
                            setResult(RESULT_OK, intent);
                            finish();
                        } else if (text.startsWith("{")) {
                            // Text starting with a brace is read as a CodeBean, and only cid and
                            // cardpass go back; a parse failure reaches the catch and still
                            // finishes.
                            try {
                                Gson gson = new Gson();
                                CodeBean codeBean = gson.fromJson(text, CodeBean.class);
                                if (codeBean != null) {
                                    Intent cardIntent = new Intent();
                                    cardIntent.putExtra("cid", codeBean.getCid());
                                    cardIntent.putExtra("cardpass", codeBean.getCardpass());
                                    setResult(RESULT_OK, cardIntent);
                                }
                                // If codeBean is null, or the text does not parse, no result is
                                // set before finishing.
                                finish();
                            } catch (Exception e) {
                                e.printStackTrace();
                                finish();
                            }

                        } else {
                            //使用浏览器打开网页
                            Intent intentWeb = new Intent();
                            intentWeb.setAction(Intent.ACTION_VIEW);
                            intentWeb.addCategory(Intent.CATEGORY_BROWSABLE);
                            Uri content_url = Uri.parse(text);
                            String scheme = content_url.getScheme();
                            if (!"http".equalsIgnoreCase(scheme) && !"https".equalsIgnoreCase(scheme)) {
                                content_url = Uri.parse("http://" + text);
                            }
                            intentWeb.setData(content_url);
                            startActivity(intentWeb);
                            finish();
                        }
                    }
                    break;
            }
        }
    };

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        if (mHolder.getSurface() == null) {
            return;
        }

        // stop preview before making changes
        try {
            // Any failure here is ignored so the orientation and preview setup below still runs.
            mCamera.stopPreview();
        } catch (Exception e) {

        }

        try {
            // A portrait surface rotates the on-screen preview only; the frame bytes stay
            // unrotated, so rotate90 is passed on to decoding.
            if (width < height) {
                // Example: a 1080 by 1920 surface is portrait, so rotate90 is true and the display
                // turns 90 degrees; 1920 by 1080 gives 0.
                this.rotate90 = true;
                mCamera.setDisplayOrientation(90);
            } else {
                this.rotate90 = false;
                mCamera.setDisplayOrientation(0);
            }
            // Holder, frame callback and preview are set before autoFocus, which starts the loop
            // through autoFocusCallback and doAutoFocus; any failure in this block is swallowed
            // without a message.
            mCamera.setPreviewDisplay(mHolder);
            mCamera.setPreviewCallback(previewCallback);
            mCamera.startPreview();
            mCamera.autoFocus(autoFocusCallback);
        } catch (Exception e) {

        }
    }

    private Camera.PreviewCallback previewCallback = new Camera.PreviewCallback() {
        public void onPreviewFrame(byte[] data, Camera camera) {
            // Frames are dropped while a result is pending, after the pool is shut, or while five
            // decodes are active; with five running, a frame is skipped rather than queued.
            if (receiveResult || fixPool.isShutdown() || fixPool.getActiveCount() >= 5)
                return;
            // The preview size is read on each frame, so the finder rect is mapped for the current
            // size.
            Camera.Parameters p = camera.getParameters();
            Camera.Size size = p.getPreviewSize();
            Rect preRect = finder_view.getScanImageRect(size);
            DecodeData decodeData = new DecodeData(data, size, preRect);
            imageView.setImageBitmap(ZxingTools.getBarCodeBitMap(decodeData, rotate90));
            // handler lets the decoder report back; handleMessage acts only on what 0.
            Runnable command = new DecodeRunable(handler, decodeData, rotate90);
            fixPool.execute(command);
        }
    };

    Camera.AutoFocusCallback autoFocusCallback = new Camera.AutoFocusCallback() {
        public void onAutoFocus(boolean success, Camera camera) {
            // Each finished focus, successful or not, schedules another one second later through
            // doAutoFocus, so focusing repeats while the camera is open.
            autoFocusHandler.postDelayed(doAutoFocus, 1000);
        }
    };

    /**
     * 自动聚焦代码
     */
    private Runnable doAutoFocus = new Runnable() {
        public void run() {
            // Posts still pending after surfaceDestroyed see mCamera as null, which ends the loop
            // here.
            if (null == mCamera || null == autoFocusCallback) {
                return;
            }
            mCamera.autoFocus(autoFocusCallback);
        }
    };

    public boolean isReceiveResult() {
        return receiveResult;
    }

    public void setReceiveResult(boolean receiveResult) {
        this.receiveResult = receiveResult;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            // Camera.open() opens the first back-facing camera; surfaceChanged and onPreviewFrame
            // depend on mCamera and fixPool being set here.
            mCamera = Camera.open();
            //固定5个线程的解码线程池
            fixPool = new ThreadPoolExecutor(5, 5, 0, TimeUnit.MILLISECONDS, workQueue);
        } catch (Exception e) {
            mCamera = null;
            ToastUtil.show("无法打开相机");
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (mCamera != null) {
            // The preview callback is cleared before release so no further frame reaches
            // onPreviewFrame from a released camera.
            mCamera.setPreviewCallback(null);
            mCamera.release();
            mCamera = null;
        }
        // The isShutdown check skips a pool already shut by handler; shutdownNow interrupts
        // running decodes and drops queued ones.
        if (fixPool != null && !fixPool.isShutdown()) {
            fixPool.shutdownNow();
        }
    }


    @Override
    public void onClick(View view) {
        // Both buttons only finish, so no result is set from here.
        switch (view.getId()) {
            case R.id.btn_sao_confir:
                finish();
                break;
            case R.id.btn_sao_cancel:
                finish();
                break;
            default:
                break;
        }

    }

}
