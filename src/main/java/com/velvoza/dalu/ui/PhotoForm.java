/*
 * Shared helpers for the screens that post a form with photos. pick opens PhotoWallActivity with
 * the room left under nine. The caller's onActivityResult passes the picker's data to show, which
 * appends URIs to the caller's list and adds thumbnails. send then uploads that same list with the
 * form. The list belongs to the calling screen and is changed here, so all three calls must be
 * given the same instance.
 */
package com.velvoza.dalu.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.velvoza.dalu.IA.CustomApplcation;
import com.velvoza.dalu.R;
import com.velvoza.dalu.base.BaseActivity;
import com.velvoza.dalu.dialog.CustomToast;
import com.velvoza.dalu.net.HttpConstant;
import com.velvoza.dalu.photopicker.model.ImageBean;
import com.velvoza.dalu.photopicker.ui.PhotoWallActivity;
import com.velvoza.dalu.util.GetAppVersion;
import com.velvoza.dalu.util.NetUtil;
import com.velvoza.dalu.view.MyDialog;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.net.MalformedURLException;
import java.util.List;

/**
 * 带图片的表单（发起纠纷、举证、添加消费单）：从相册选图、显示已选图片，连同图片（images[i]）提交表单；
 * 成功后关闭页面，需要时以 resultCode 返回
 */
final class PhotoForm {

	/**
	 * Callers compare their requestCode against this value in onActivityResult.
	 */
	static final int CHOICE_PHOTO = 71;

	private PhotoForm() {
	}

	/** 打开相册，最多共 9 张 **/
	static void pick(Activity screen, List<String> photos) {
		Intent intent = new Intent(screen, PhotoWallActivity.class);
		// For example, with 4 photos already chosen the picker receives limit 5.
		intent.putExtra("limit", 9 - photos.size());
		screen.startActivityForResult(intent, CHOICE_PHOTO);
	}

	/** 相册返回的图片加入 photos 并显示在 row 中 **/
	@SuppressWarnings("unchecked")
	static void show(Activity screen, Intent data, LinearLayout row, List<String> photos) {
		// Expects the picker's "choose" extra to be a List of ImageBean.
		List<ImageBean> list = (List<ImageBean>) data.getSerializableExtra("choose");
		for (ImageBean bean : list) {
			photos.add(bean.getImageUri());
			// Inflated with attachToRoot false so the item takes row's layout params, then added
			// explicitly.
			View item = screen.getLayoutInflater().inflate(R.layout.item_image_pic, row, false);
			row.addView(item);
			BaseActivity.mImageLoader.displayImage(bean.getImageUri(), (ImageView) item.findViewById(R.id.xunmi_logo), BaseActivity.options);
		}
	}

	/** 提交表单和图片；resultCode 为 null 时关闭页面不返回结果 **/
	static void send(final Activity screen, final MyDialog myDialog, String url, RequestParams params,
			List<String> photos, final Integer resultCode) {
		if (!NetUtil.hasNetwork(screen)) {
			myDialog.dialogDismiss();
			CustomToast.ImageToast(screen, "网络异常", Toast.LENGTH_LONG);
			return;
		}
		// Both headers are read at send time: the stored key and the app's version.
		params.addHeader("X-API-KEY", CustomApplcation.getInstance().getSpUtil().getOneyKey());
		params.addHeader("APP-VERSION", GetAppVersion.getVersion(screen));
		for (int i = 0; i < photos.size(); i++) {
			// Each URI is turned into a file path. With two photos the parts are images[0] and
			// images[1].
			params.addBodyParameter("images[" + i + "]", new File(Uri.parse(photos.get(i)).getPath()));
		}
		HttpUtils http = new HttpUtils();
		try {
			// A MalformedURLException here is only printed; the request is still sent.
			HttpConstant.getCommonDigest(http);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		http.send(HttpRequest.HttpMethod.POST, url, params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						Log.i("responseInfo.result", responseInfo.result);
						myDialog.dialogDismiss();
						// Only a body that starts with "{" is parsed as JSON. Anything else,
						// including an empty body, shows a generic error toast.
						if (responseInfo.result.length() > 0
								&& responseInfo.result.substring(0, 1).equals("{")) {
							JSONObject jsonObj = JSONObject.parseObject(responseInfo.result);
							CustomToast.ImageToast(screen, jsonObj.getString("msg"), Toast.LENGTH_SHORT);
							// The server's msg is always shown. The screen closes only when status
							// is true; otherwise it stays open so the user can try again.
							if (jsonObj.getBoolean("status")) {
								if (resultCode != null) {
									screen.setResult(resultCode);
								}
								screen.finish();
							}
						} else {
							CustomToast.ImageToast(screen, "返回数据出错，请重试", Toast.LENGTH_SHORT);
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						myDialog.dialogDismiss();
						CustomToast.ImageToast(screen, screen.getString(R.string.exception_hint), Toast.LENGTH_SHORT);
					}
				});
	}
}
