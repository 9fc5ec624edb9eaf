/*
 * Application subclass that runs the app-wide setup when the process starts. onCreate starts Umeng
 * analytics with the install channel, copies the launcher icon to external storage and registers
 * for Umeng push. It installs CrashHandler outside debug mode, then builds the shared image
 * display options and the ImageLoader. The instance is published through a static field,
 * activities register through addActivity, and exit finishes every registered activity. shutDown
 * places a double-press window in front of exit, and preferences are created lazily on the first
 * getSpUtil call.
 */
package com.velvoza.dalu.IA;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import com.velvoza.dalu.R;
import com.velvoza.dalu.dialog.CustomToast;
import com.velvoza.dalu.util.ChannelUtil;
import com.velvoza.dalu.util.ImageUtil;
import com.velvoza.dalu.util.MyLogger;
import com.velvoza.dalu.util.SharePreferenceUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.umeng.analytics.AnalyticsConfig;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class CustomApplcation extends Application {
	/**
	 * Assigned only partway through onCreate, after analytics, icon, push and crash setup, so
	 * getInstance returns null before that point.
	 */
	public static CustomApplcation mInstance;
	// 广播更新消息
	public static final String UPDATE_STATUS_ACTION = "com.velvoza.dalu.action.UPDATE_STATUS";
	/**
	 * Stays null until the first getSpUtil call; read it through that method rather than directly.
	 */
	SharePreferenceUtil mSpUtil;
	public static final String PREFERENCE_NAME = "_sharedinfo_velvoza";
	public static String userid = "";// 用户ID
	public static String comid = "";
	public static String comname = "";
	public static String homenum = "";
	public static String mobileCode;

	/**
	 * These paths are computed once, when the class loads, from the storage directory reported at
	 * that moment.
	 */
	public static File Root_PATH = Environment.getExternalStorageDirectory(); // 得到当前外部存储设备的目录,/SDCARD
	public static String VELVOZA_PATH = Environment
			.getExternalStorageDirectory() + File.separator + "velvoza"
			+ File.separator;
	public static String VELVOZA_PATH1 = Environment
			.getExternalStorageDirectory()
			+ File.separator
			+ "imageloader"
			+ File.separator + "Cache" + File.separator;

	public ImageLoader mImageLoader;

	public DisplayImageOptions options;
	public DisplayImageOptions options1;
	public DisplayImageOptions options2;
	public DisplayImageOptions options_head;
	public DisplayImageOptions options_splash;
	public DisplayImageOptions option_detail;

	/**
	 * Holds activities registered by addActivity; null or finishing entries are removed only on
	 * the next add, so finished activities can remain here in between.
	 */
	private List<Activity> activitylist = new LinkedList<Activity>();
	public boolean m_bKeyRight = true;

	@Override
	public void onCreate() {
		super.onCreate();
		// 设置友盟统计渠道
		MobclickAgent.startWithConfigure(new MobclickAgent.UMAnalyticsConfig(this, AnalyticsConfig.getAppkey(this), ChannelUtil.getChannel(this)));

		// 将应用图标写入外部存储
		writeIcon();
		// 初始化推送服务
		PushAgent mPushAgent = PushAgent.getInstance(this);
		mPushAgent.setDebugMode(false);
		// 注册推送服务，成功或失败都发送状态更新广播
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

		// 非调试模式下注册未捕获异常处理
		if (!MyLogger.isDebug) {
			CrashHandler crashHandler = CrashHandler.getInstance();
			// 注册crashHandler
			crashHandler.init(getApplicationContext());
		}
		// Set after the setup calls above, so getInstance returns null while they run.
		mInstance = this;
		// 图片缓存设计
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.home_78)
				.showImageForEmptyUri(R.drawable.home_78)
				.showImageOnFail(R.drawable.home_78).cacheInMemory(true)
				.cacheOnDisc(true).considerExifParams(true)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.cacheInMemory(false).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		option_detail = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.default_pic_detail)
				.showImageForEmptyUri(R.drawable.default_pic_detail)
				.showImageOnFail(R.drawable.default_pic_detail)
				.cacheInMemory(true).cacheOnDisc(true)
				.considerExifParams(true)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.cacheInMemory(false).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();

		options1 = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.default_pic)
				.showImageForEmptyUri(R.drawable.default_pic)
				.showImageOnFail(R.drawable.default_pic).cacheInMemory(true)
				.cacheOnDisc(true).considerExifParams(true).build();
		options2 = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.dlzf)
				.showImageForEmptyUri(R.drawable.dlzf)
				.showImageOnFail(R.drawable.dlzf).cacheInMemory(true)
				.cacheOnDisc(true).considerExifParams(true).build();
		options_head = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.headno_errorimg)
				.showImageForEmptyUri(R.drawable.headno_errorimg)
				.showImageOnFail(R.drawable.headno_errorimg).cacheInMemory(true)
				.cacheOnDisc(true).considerExifParams(true).build();

		options_splash = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.splash)
				.showImageForEmptyUri(R.drawable.splash)
				.showImageOnFail(R.drawable.splash).cacheInMemory(true)
				.cacheOnDisc(true).considerExifParams(true).build();

		// The field passed in is still null at this point; the returned loader is the one shutDown
		// clears, so shutDown depends on onCreate having finished.
		mImageLoader = ImageUtil.initImageLoader(this, mImageLoader, "velvoza");
	}

	public static CustomApplcation getInstance() {
		return mInstance;
	}

	/**
	 * synchronized so that concurrent first calls create only one SharePreferenceUtil for
	 * PREFERENCE_NAME.
	 */
	public synchronized SharePreferenceUtil getSpUtil() {
		if (mSpUtil == null) {
			mSpUtil = new SharePreferenceUtil(this, PREFERENCE_NAME);
		}
		return mSpUtil;
	}

	/**
	 * 描述：添加页面
	 */
	public void addActivity(Activity activity) {
		// Uses the iterator's remove to prune null and finishing entries while looping, which
		// list.remove inside the loop would break with ConcurrentModificationException; duplicates
		// are not checked, so adding the same activity twice stores it twice.
		for (Iterator<Activity> it = activitylist.iterator(); it.hasNext();) {
			Activity a = it.next();
			if (a == null || a.isFinishing()) {
				it.remove();
			}
		}
		activitylist.add(activity);
		Log.i("addActivity", activitylist.size() + "");
	}

	/**
	 * 描述：关闭所有activity
	 */
	public void exit() {
		Log.i(" activitylist.size()", activitylist.size() + "");
		// Finished activities are pruned from the list when addActivity is next called.
		for (Activity activity : activitylist) {
			if (activity != null) {
				Log.i("activity", activity.toString() + "");
				// finish only asks the activity to close; the entry stays in the list, so a second
				// exit call reaches the same activities again.
				activity.finish();
			}
		}
	}

	/**
	 * Double-press state for shutDown: the press count, plus the times in milliseconds of the
	 * window's first press (front) and the latest press (later).
	 */
	int backPressCount = 0;
	long front, later;

	/**
	 * Double-press exit. A first press shows a toast and records the time, and a second press
	 * within 2000 ms finishes every registered activity. For presses at 0 ms and 1500 ms, the app
	 * exits. For presses at 0 ms and 2500 ms, the second press toasts again and restarts the
	 * window with backPressCount = 1. Both caches are cleared on every call, including the first.
	 */
	public void shutDown(Activity activity) {

		mImageLoader.clearMemoryCache();
		mImageLoader.clearDiscCache();
		backPressCount++;
		if (backPressCount < 2) {
			CustomToast.ImageToast(this, "再点一次退出程序", Toast.LENGTH_SHORT);
			front = System.currentTimeMillis();
		} else if (backPressCount >= 2) {
			later = System.currentTimeMillis();
			if (later - front > 2000) {
				CustomToast.ImageToast(this, "再点一次退出程序", Toast.LENGTH_SHORT);
				front = System.currentTimeMillis();
				backPressCount = 1;
			} else {
				exit();
				// Reset so that the next shutDown call starts a new double-press cycle from the
				// first-press toast.
				backPressCount = 0;
			}
		}

	}

	// 写入应用启动的icon路径
	public void writeIcon() {
		// The raw stream is opened before the existence check and closed at the end, whether or
		// not the file gets written.
		InputStream is = getApplicationContext().getResources()
				.openRawResource(R.raw.ic_launcher);
		File file = new File(Environment.getExternalStorageDirectory(),
				"20jieicon.png");
		// Copies only when the file is absent; an existing file is never overwritten.
		if (!file.exists()) {

			FileOutputStream fos = null;
			try {
				fos = new FileOutputStream(file);
				// Reads the resource 10 bytes at a time into memory, then writes the whole content
				// to the file in a single call.
				byte[] buffer = new byte[10];
				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				int len = 0;
				while ((len = is.read(buffer)) != -1) {

					bos.write(buffer, 0, len);
				}
				fos.write(bos.toByteArray());

				bos.close();
				fos.flush();

			} catch (IOException e) {

				// A read or write failure is only printed, and onCreate carries on.
				e.printStackTrace();
			} finally {
				closeQuietly(fos);
			}
		}
		closeQuietly(is);
	}

	/**
	 * Swallows IOException so cleanup in finally cannot abort the caller; null is skipped because
	 * fos stays null when the FileOutputStream constructor throws.
	 */
	private static void closeQuietly(Closeable c) {
		if (c == null) {
			return;
		}
		try {
			c.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

}
