/*
 * Sets up process-wide services when the app starts and holds a few values shared across screens.
 * onCreate records the single instance, starts Fresco with downsampling and buffer memory chunks,
 * starts Umeng analytics tagged with the install channel, then registers for push with a click
 * handler and a message handler. Push registration ends in a broadcast on UPDATE_STATUS_ACTION
 * whether it succeeds or fails. Other code reaches the coordinates and the current pay type
 * through getInstance, and the system's memory callbacks are passed on to FrescoHelper.
 */
package com.velvoza.dalu;

import android.app.ActivityManager;
import com.velvoza.dalu.IA.CustomApplcation;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.multidex.MultiDex;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.MemoryChunkType;
import com.velvoza.dalu.bean.PushMessage;
import com.velvoza.dalu.imageloader.frescohelper.FrescoHelper;
import com.velvoza.dalu.imageloader.frescohelper.MyBitmapMemoryCacheParamsSupplier;
import com.velvoza.dalu.jsbridge.JsToJumpUtil;
import com.velvoza.dalu.ui.activity.MainActivity;
import com.velvoza.dalu.utils.AppUtil;
import com.velvoza.dalu.utils.ChannelUtil;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.umeng.message.UTrack;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.entity.UMessage;

public class MyApplication extends CustomApplcation {
    /** 充值 */
    public static final int RECHARGE = 1;
    /** VIP */
    public static final int VIP = 2;
    /** 预约 */
    public static final int REVERSE = 3;
    /** 团购 */
    public static final int ORDER = 4;
    /**
     * Set in onCreate, so getInstance returns null before that, including during
     * attachBaseContext.
     */
    private static MyApplication instance;
    /**
     * Returned by isDebug; nothing in this class changes it.
     */
    private static boolean debug = true;
    //定位的经度
    public double longitude = 117.3391723633;
    //定位的纬度
    public double latitude = 31.8705215454;
    /**设置在线状态更新的广播对应的action*/
    public final static String UPDATE_STATUS_ACTION = "com.velvoza.dalu.action.UPDATE_STATUS";
    /**标记当前支付的类型：1--充值，2--vip, 3--预约, 4--团购*/
    private int payType = 0;

    @Override
    public void onCreate() {
        super.onCreate();
        // onCreate runs once per process, so this keeps the first application object; the lock
        // stops two callers from both assigning it.
        if (instance == null) {
            synchronized (MyApplication.class) {
                if (instance == null) {

                    instance = this;
                }
            }
        }
        // Fresco.initialize has to run before any Drawee view is inflated, so it happens here
        // ahead of any activity; the bitmap cache limits come from a supplier built on the
        // ActivityManager.
        ImagePipelineConfig config = ImagePipelineConfig.newBuilder(this)
                .setDownsampleEnabled(true)
                .setBitmapMemoryCacheParamsSupplier(new
                        MyBitmapMemoryCacheParamsSupplier((ActivityManager)
                        getSystemService(ACTIVITY_SERVICE)))
                .setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY)
                .build();
        Fresco.initialize(this, config);
        // The channel string read here is the one the analytics config below reports under.
        String channel = ChannelUtil.getChannel(this, "20jie");
        MobclickAgent.startWithConfigure(new MobclickAgent.UMAnalyticsConfig(getApplicationContext(), "YOUR_UMENG_APP_KEY", channel, MobclickAgent.EScenarioType.E_UM_NORMAL, true));
        PushAgent mPushAgent = PushAgent.getInstance(this);
        mPushAgent.setDebugMode(true);

        // Both callbacks send the same broadcast, so receivers learn only that registration has
        // finished, not whether it worked, and the device token is not kept.
        mPushAgent.register(new IUmengRegisterCallback() {
            @Override
            public void onSuccess(String deviceToken) {
                sendBroadcast(new Intent(UPDATE_STATUS_ACTION));
            }

            @Override
            public void onFailure(String s, String s1) {
                sendBroadcast(new Intent(UPDATE_STATUS_ACTION));
            }
        });

        UmengNotificationClickHandler notificationClickHandler = new UmengNotificationClickHandler() {
            @Override
            public void dealWithCustomAction(Context context, UMessage msg) {
                // If the app is running, msg.custom is parsed as a PushMessage and its url and
                // title go to JsToJumpUtil; an empty payload skips the jump.
                if (AppUtil.isRun(getApplicationContext())) {
                    if (!TextUtils.isEmpty(msg.custom.toString())) {
                        PushMessage message = JSON.parseObject(msg.custom.toString(), PushMessage.class);
                        JsToJumpUtil.JsTo(message.getUrl(), context,message.getTitle(),true);
                    }
                } else {
                    // Otherwise MainActivity is started with the raw payload in the "umessage"
                    // extra; starting an activity from the application context needs
                    // FLAG_ACTIVITY_NEW_TASK.
                    Intent intent = new Intent(context, MainActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("umessage", msg.custom.toString());
                    startActivity(intent);
                }
            }
        };
        mPushAgent.setNotificationClickHandler(notificationClickHandler);
        UmengMessageHandler messageHandler = new UmengMessageHandler() {

            @Override
            public void dealWithCustomMessage(final Context context,
                                              final UMessage msg) {
               // A Handler on the main looper makes the posted Runnable run on the UI thread.
               Handler handler=new Handler(getMainLooper());
               handler.post(new Runnable() {
                   @Override
                   public void run() {
                       // Delivery alone is neither a click nor a dismissal; nothing is recorded
                       // until the user acts on the message.
                       Boolean isClickOrDismissed=null;
                       if(isClickOrDismissed == null) {
                           return;
                       }
                       if(isClickOrDismissed) {
                           UTrack.getInstance(getApplicationContext()).trackMsgClick(msg);
                       } else {
                           //对自定义消息的忽略事件的处理，可自定义处理逻辑。
                           UTrack.getInstance(getApplicationContext()).trackMsgDismissed(msg);
                       }
                   }
               });

            }
        };
        mPushAgent.setMessageHandler(messageHandler);

    }

    @Override
    protected void attachBaseContext(Context base) {
        // MultiDex.install must come after the base context is attached and before onCreate, so
        // classes in secondary dex files can be loaded once onCreate needs them.
        super.attachBaseContext(base);
        MultiDex.install(this);
    }

    public double getLongitude() {
        return longitude;
    }

    /**
     * No range check; the value given replaces the default and is kept until set again. The same
     * holds for setLatitude.
     */
    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public static MyApplication getInstance() {
        return instance;
    }

    public static boolean isDebug() {

        return debug;
    }

    @Override
    public void onTrimMemory(int level) {
        // The framework's handling runs first, then the trim level is passed on unchanged to
        // FrescoHelper.
        super.onTrimMemory(level);

        FrescoHelper.trimMemory(level);

    }

    public int getPayType() {
        return payType;
    }

    /**
     * Accepts any int; the meaningful values are RECHARGE to ORDER (1 to 4), and the field stays 0
     * until this is called.
     */
    public void setPayType(int payType) {
        this.payType = payType;
    }

    @Override
    public void onLowMemory() {
        // On a low-memory signal, the Fresco memory held through FrescoHelper is cleared.
        super.onLowMemory();
        FrescoHelper.clearMemory();
    }
}
