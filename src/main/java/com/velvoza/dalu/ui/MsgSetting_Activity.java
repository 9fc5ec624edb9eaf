/*
 * Shows and edits the user's new-message settings: whether task, system and WeChat messages are
 * pushed, held as three 0/1 flags in the shared-preference store. initView loads the flags from
 * the server with a GET, saves them, and draws the master switch, the two option rows and their
 * on/off images. Each tap then writes the new flag locally, POSTs all three flags and flips the
 * image at once; a failed reply calls restoreSetting to put back the flags captured at the start
 * of onClick. After a successful POST the push tags are brought in line through ListTagTask,
 * DeleteTagTask and AddTagTask, or the push alias is removed when every flag is zero. Turning on
 * WeChat messages needs the account linked and the service account followed; otherwise a dialog
 * can start WeChat OAuth, fetch the profile and post it to the bind endpoint.
 */
package com.velvoza.dalu.ui;

import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.velvoza.dalu.R;
import com.velvoza.dalu.base.Base_SwipeBackActivity;
import com.velvoza.dalu.dialog.CustomToast;
import com.velvoza.dalu.net.HttpConstant;
import com.velvoza.dalu.util.GetAppVersion;
import com.velvoza.dalu.util.NetUtil;
import com.velvoza.dalu.util.SharePreferenceUtil;
import com.velvoza.dalu.view.CustomDialog;
import com.velvoza.dalu.view.HeaderLayout;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.UmengRegistrar;
import com.umeng.message.tag.TagManager;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;
import com.umeng.socialize.weixin.controller.UMWXHandler;

import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 消息设置
 * */
public class MsgSetting_Activity extends Base_SwipeBackActivity implements
		View.OnClickListener {
	private RelativeLayout rl_setting_02, rl_setting_03;
	private ImageView set_imgView1, set_imgView3, set_imgView4;
	/**
	 * Read again from spUtil before each request and sent as the X-API-KEY header.
	 */
	private String X_API_KEY;
	protected SharePreferenceUtil spUtil;
	/**
	 * Flags as stored before the latest tap or load, which restoreSetting writes back. In
	 * submitSetting, parameters with the same names shadow task_flag and wx_flag, so its callback
	 * sees the submitted values while restoreSetting sees these fields.
	 */
	int task_flag, msg_flag, wx_flag;
	/**
	 * Name given to the Umeng page analytics; onPageStart and onPageEnd must receive the same
	 * string to pair up.
	 */
	private final String mPageName = "MsgSetting_Activity";

	@Override
	public void loadLayout() {
		setContentView(R.layout.activity_msgsetting);
	}

	@Override
	public void initView() {
		// Assigned before initData runs, because initData reads the API key from it.
		spUtil = mApplication.getSpUtil();

		HeaderLayout common_actionbar = (HeaderLayout) findViewById(R.id.common_actionbar);
		common_actionbar
				.init(HeaderLayout.HeaderStyle.TITLE_LIFT_IMAGEBUTTON);
		common_actionbar.setTitleAndLeftImageButton("新消息设置",
				R.drawable.setting_style_topback,
				new OnLeftButtonClickListener() {

					@Override
					public void onClick() {
						AnimFinsh();
					}
				});
		set_imgView1 = (ImageView) findViewById(R.id.set_imgView1);
		set_imgView3 = (ImageView) findViewById(R.id.set_imgView3);
		set_imgView4 = (ImageView) findViewById(R.id.set_imgView4);
		rl_setting_02 = (RelativeLayout) findViewById(R.id.rl_setting_02);
		rl_setting_03 = (RelativeLayout) findViewById(R.id.rl_setting_03);

		// Called last because the reply handler writes to the image views and rows found above.
		initData();
	}

	/**
	 * 页面开始时调用
	 *
	 */
	public void onResume() {
		super.onResume();
		// Page start here and page end in onPause bracket the time this screen is visible.
		MobclickAgent.onPageStart(mPageName);
		MobclickAgent.onResume(mContext);
	}

	/**
	 * 页面结束时调用
	 *
	 */
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(mPageName);
		MobclickAgent.onPause(mContext);
	}

	/**
	 * 加载数据
	 */
	private void initData() {
		// Every request in this class carries the stored API key and the app version as headers.
		X_API_KEY = spUtil.getOneyKey();
		RequestParams params = new RequestParams();
		params.addHeader("X-API-KEY", X_API_KEY);
		params.addHeader("APP-VERSION", GetAppVersion.getVersion(mContext));
		final HttpUtils http = new HttpUtils();
		try {
			// Prepares the client through HttpConstant; a MalformedURLException is only printed
			// and the request is still sent.
			HttpConstant.getCommonDigest(http);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		// All three cache settings are zero, so the GET reply is not taken from the xUtils
		// response cache and the switches show the server's current values.
		http.configCurrentHttpCacheExpiry(0);
		http.configDefaultHttpCacheExpiry(0);
		http.configHttpCacheSize(0);
		http.send(HttpRequest.HttpMethod.GET, HttpConstant.MSG_SETTINGS, params,
				new RequestCallBack<String>() {

					@Override
					public void onStart() {
					}

					public void onLoading(long total, long current,
							boolean isUploading) {

					}

					@Override
					public void onSuccess(final ResponseInfo<String> responseInfo) {

						// The length check guards substring(0, 1), which would throw on an empty
						// body; only a body starting with '{' is parsed as JSON. A status of false
						// shows no toast and leaves the screen unchanged.
						if (responseInfo.result.length() > 0) {
							if (responseInfo.result.toString().substring(0, 1)
									.equals("{")) {

								JSONObject jsonObj = JSONObject
										.parseObject(responseInfo.result);
								boolean resultStatus = jsonObj
										.getBoolean("status");
								if (resultStatus) {
									String data = jsonObj.getString("data");
									if (data != null) {
										JSONObject js = JSONObject
												.parseObject(data);
										// getIntValue yields 0 for an absent key, so a missing
										// flag reads as off.
										int task_f = js.getIntValue("task_flag");
										int msg_f = js.getIntValue("msg_flag");
										int wx_f = js.getIntValue("wx_flag");
										int bind_flag = js
												.getIntValue("bind_flag");
										int wx_status = js
												.getIntValue("wx_status ");
										// Each value is stored first and the fields are then read
										// back from spUtil, so task_flag, msg_flag and wx_flag
										// hold what later taps and restoreSetting will use.
										spUtil.setBindFlag(bind_flag);
										spUtil.setWXStatus(wx_status);
										spUtil.setTaskFlag(task_f);
										spUtil.setMsgFlag(msg_f);
										spUtil.setWXFlag(wx_f);
										task_flag = spUtil.getTaskFlag();
										msg_flag = spUtil.getMsgFlag();
										wx_flag = spUtil.getWXFlag();
										// The master switch counts as on when any flag is
										// non-zero. count1 is set to 0 only in that case, so with
										// all flags zero it keeps its previous value, which is 1
										// on first load.
										if (task_flag == 0 && msg_flag == 0
												&& wx_flag == 0) {
											set_imgView1
													.setImageResource(R.drawable.off);
											rl_setting_02
													.setVisibility(View.GONE);
											rl_setting_03
													.setVisibility(View.GONE);
										} else {
											set_imgView1
													.setImageResource(R.drawable.on);
											rl_setting_02
													.setVisibility(View.VISIBLE);
											rl_setting_03
													.setVisibility(View.VISIBLE);
											count1 = 0;
										}
										// setImageOffAndOn turns a stored flag into the value the
										// next tap will send: msg_flag 1 shows 'on' and leaves
										// count3 at 0, and msg_flag 0 shows 'off' and leaves it at
										// 1.
										count3 = setImageOffAndOn(set_imgView3,
												msg_flag);
										count4 = setImageOffAndOn(set_imgView4,
												wx_flag);
									} else {
										CustomToast
												.ImageToast(mContext,
														"获取消息设置失败，请重试",
														Toast.LENGTH_SHORT);
									}
								}
							} else {
								CustomToast.ImageToast(mContext, "返回数据出错，请重试",
										Toast.LENGTH_SHORT);
							}
						} else {
							CustomToast.ImageToast(mContext, "请求无结果，请重试",
									Toast.LENGTH_SHORT);
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						Log.e(msg, msg);
						CustomToast
								.ImageToast(
										mContext,
										getResources().getString(
												R.string.exception_hint),
										Toast.LENGTH_SHORT);
					}
				});
	}

	@Override
	public void initLinstener() {
		set_imgView1.setOnClickListener(this);
		set_imgView3.setOnClickListener(this);
		set_imgView4.setOnClickListener(this);
	}

	/**
	 * count1:整体消息设置显示或隐藏 1:隐藏 count2:接收任务消息 0:接收 1:不接收 count3:接收系统消息 0：接收 1：不接收
	 * count4:接收微信消息 0：接收1：不接收
	 */
	int count1 = 1, count2 = 1, count3 = 1, count4 = 1;

	@Override
	public void onClick(View v) {
		// The stored flags before this tap, which restoreSetting puts back on a failed reply.
		task_flag = spUtil.getTaskFlag();
		msg_flag = spUtil.getMsgFlag();
		wx_flag = spUtil.getWXFlag();
		switch (v.getId()) {
		case R.id.set_imgView1:// 整体消息
			// The master switch goes through setImageOffAndOnOne, which stores, submits and
			// redraws, and returns the next value for count1.
			count1 = setImageOffAndOnOne(set_imgView1, count1);
			break;
		case R.id.set_imgView3:// 接收系统消息
			// count3 is the value this tap sends. It is stored before the POST so restoreSetting
			// can undo it, and the image flips before any reply. Example: with system messages on,
			// count3 is 0, so 0 is stored and sent, the image turns off and count3 becomes 1.
			spUtil.setMsgFlag(count3);
			int task_f = spUtil.getTaskFlag();
			int wx_f = spUtil.getWXFlag();
			submitSetting(task_f, count3, wx_f);
			count3 = setImageOffAndOn(set_imgView3, count3);
			break;
		case R.id.set_imgView4:// 接收微信消息
			// Only a linked account (bind flag 1) that also follows the service account (status 1)
			// may toggle WeChat messages; any other pair opens a dialog and leaves the flags and
			// the image untouched.
			int bindFlag = spUtil.getBindFlag();// 1:表示已关联
			int wx_status = spUtil.getWXStatus();// 1:表示已关注
			if (bindFlag == 1 && wx_status == 1) {
				spUtil.setWXFlag(count4);
				task_f = spUtil.getTaskFlag();
				int msg_f = spUtil.getMsgFlag();
				submitSetting(task_f, msg_f, count4);
				count4 = setImageOffAndOn(set_imgView4, count4);
			} else if (bindFlag == 1 && wx_status == 0) {
				String msg = "请用微信搜索大鹿微信服务号："
						+ spUtil.getTips().getKl_wx_id() + "并关注，接收消息通知";
				showNoticeDialog(msg, 1);
			} else {
				// Every other case, including not linked: confirming the type 2 dialog starts
				// WeChat authorization.
				String msg = "您还未关联个人微信号、未关注大鹿微信服务号（"
						+ spUtil.getTips().getKl_wx_id() + "）\n点击'确定'关联个人微信号";
				showNoticeDialog(msg, 2);
			}

			break;
		}
	}

	/**
	 * Passed with appSecret to UMWXHandler when the WeChat platform is added in the type 2 dialog.
	 */
	String appID = "YOUR_WECHAT_APP_ID";
	String appSecret = "YOUR_WECHAT_APP_SECRET";
	/**
	 * One Umeng social service shared by releash, oauthLogin and getUserInfo for the WeChat
	 * authorization steps.
	 */
	final UMSocialService mController = UMServiceFactory
			.getUMSocialService("com.umeng.share");

	/**
	 * Both types show the same single-button dialog; only type 2 does work before dismissing.
	 */
	private void showNoticeDialog(String msg, final int type) {
		// 构造对话框
		CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
		builder.setMessage(msg);
		builder.setTitle("提示");
		builder.setPositiveButton("确定",
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						switch (type) {
						case 1:
							break;
						case 2:
							// 添加微信平台
							UMWXHandler wxHandler = new UMWXHandler(
									MsgSetting_Activity.this, appID, appSecret);
							// WeChat is registered with the social SDK before the authorization
							// calls below use it.
							wxHandler.addToSocialSDK();

							// Any existing WeChat authorization is deleted, then a new OAuth flow
							// starts; its result arrives later in oauthLogin's listener.
							releash(SHARE_MEDIA.WEIXIN);
							oauthLogin(SHARE_MEDIA.WEIXIN);

							break;

						}
						dialog.dismiss();
					}
				});
		builder.create().show();
	};

	/** 删除微信授权 */
	private void releash(final SHARE_MEDIA platform) {
		// Removes the stored WeChat authorization; status 200 counts as success, and either
		// outcome is only logged.
		mController.deleteOauth(mContext, SHARE_MEDIA.WEIXIN,
				new SocializeListeners.SocializeClientListener() {
					@Override
					public void onStart() {

					}

					@Override
					public void onComplete(int status, SocializeEntity entity) {
						if (status == 200) {
							Log.i("删除成功", "删除成功");
						} else {
							Log.i("删除失败", "删除失败" + status);
						}
					}
				});
	}

	private void oauthLogin(final SHARE_MEDIA platform) {
		mController.doOauthVerify(this, platform, new SocializeListeners.UMAuthListener() {
			@Override
			public void onStart(SHARE_MEDIA platform) {
				CustomToast.ImageToast(MsgSetting_Activity.this, "授权开始",
						Toast.LENGTH_SHORT);
			}

			@Override
			public void onComplete(Bundle value, SHARE_MEDIA platform) {
				// A non-empty uid means authorization succeeded, and the profile is requested
				// next; an empty or missing uid ends with a toast.
				String uid = value.getString("uid");
				if (!TextUtils.isEmpty(uid)) {
					getUserInfo(platform);
				} else {
					CustomToast
							.ImageToast(MsgSetting_Activity.this, "授权失败...",
									Toast.LENGTH_SHORT);
				}
			}

			@Override
			public void onError(SocializeException e, SHARE_MEDIA platform) {
			}

			@Override
			public void onCancel(SHARE_MEDIA platform) {
				CustomToast.ImageToast(mContext, "授权取消", Toast.LENGTH_SHORT);
			}
		});
	}

	/**
	 * 获取授权用户用户信息
	 * 
	 * @param platform
	 */
	private void getUserInfo(final SHARE_MEDIA platform) {
		mController.getPlatformInfo(this, platform, new SocializeListeners.UMDataListener() {
			@Override
			public void onStart() {
			}

			@Override
			public void onComplete(int status, Map<String, Object> info) {
				Log.i("info", String.valueOf(info));
				// Only a 200 status with a non-null map, for WeChat, leads on to the server bind.
				if (status == 200 && info != null) {
					if (platform == SHARE_MEDIA.WEIXIN) {
						try {
							// The Umeng push registration id is sent with the profile as
							// device_token.
							String device_token = UmengRegistrar
									.getRegistrationId(MsgSetting_Activity.this);
							// Each of the nine profile values is read with toString, so any
							// missing key throws NullPointerException, which the catch below turns
							// into a retry toast.
							setWX_lgnFromServer(info.get("nickname")
									.toString(), info.get("openid").toString(),
									info.get("headimgurl").toString(), info.get(
											"country").toString(), info.get(
											"city").toString(), info.get("sex")
											.toString(), info.get("unionid")
											.toString(), device_token, info
											.get("province").toString());
						} catch (Exception e) {
							CustomToast.ImageToast(MsgSetting_Activity.this,
									"授权失败，请重试", Toast.LENGTH_SHORT);
							e.printStackTrace();
						}
					}
				}
			}
		});
	}

	/** 设置微信登录信息到服务器 */
	public void setWX_lgnFromServer(final String nickname,
			final String openid, final String headimgurl,
			final String country, final String city, final String sex,
			final String unionid, final String device_token,
			final String province) {
		// Without a network no request is built, and only the generic error hint is shown.
		if (NetUtil.hasNetwork(this)) {
			RequestParams params = new RequestParams();
			X_API_KEY = spUtil.getOneyKey();
			params.addHeader("X-API-KEY", X_API_KEY);
			params.addHeader("APP-VERSION", GetAppVersion.getVersion(mContext));
			params.addBodyParameter("nickname", nickname);
			params.addBodyParameter("openid", openid);
			params.addBodyParameter("headimgurl", headimgurl);
			params.addBodyParameter("country", country);
			params.addBodyParameter("city", city);
			params.addBodyParameter("sex", sex);
			params.addBodyParameter("unionid", unionid);
			params.addBodyParameter("device_token", device_token);
			params.addBodyParameter("province", province);

			final HttpUtils http = new HttpUtils();
			try {
				HttpConstant.getCommonDigest(http);
			} catch (MalformedURLException e1) {
				e1.printStackTrace();
			}
			// POSTs the profile as form fields to the bind endpoint, with the same two headers as
			// the settings requests.
			http.send(HttpRequest.HttpMethod.POST, HttpConstant.USER_WX_BING,
					params, new RequestCallBack<String>() {
						@Override
						public void onStart() {
						}

						public void onLoading(long total, long current,
								boolean isUploading) {
						}

						@Override
						public void onSuccess(
								final ResponseInfo<String> responseInfo) {

							if (responseInfo.result.length() > 0) {
								Log.i("mContext, responseInfo.result",
										responseInfo.result.toString());
								try {
									if (responseInfo.result.toString()
											.substring(0, 1).equals("{")) {
										final JSONObject jsonObj = JSONObject
												.parseObject(responseInfo.result);
										boolean success = jsonObj
												.getBoolean("status");
										// The reply decides the stored bind flag: status true
										// stores 1, false stores 0, and the server's msg is shown
										// either way. The follow status is not changed here, so
										// the next tap on set_imgView4 still checks it.
										if (success) {
											spUtil.setBindFlag(1);
											CustomToast.ImageToast(mContext,
													jsonObj.getString("msg"),
													Toast.LENGTH_SHORT);
											spUtil.setBindFlag(1);
										} else {
											spUtil.setBindFlag(0);
											CustomToast.ImageToast(mContext,
													jsonObj.getString("msg"),
													Toast.LENGTH_SHORT);
										}
									} else {
										CustomToast.ImageToast(mContext,
												"返回数据出错，请重试",
												Toast.LENGTH_SHORT);
									}
								} catch (Exception e) {
									// Any parse or unboxing error is shown to the user as its
									// exception message.
									e.printStackTrace();
									CustomToast.ImageToast(mContext,
											e.getMessage(), Toast.LENGTH_SHORT);
								}
							} else {
								CustomToast.ImageToast(mContext, "请求无结果",
										Toast.LENGTH_SHORT);
							}
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							Log.e("error.getExceptionCode()===",
									error.getExceptionCode() + "");
							Log.e(msg, msg);
							CustomToast
									.ImageToast(
											mContext,
											getResources().getString(
													R.string.exception_hint),
											Toast.LENGTH_SHORT);
						}
					});
		} else {
			CustomToast.ImageToast(this,
					getResources().getString(R.string.exception_hint),
					Toast.LENGTH_LONG);
		}
	}

	/** 提交设置 */
	private void submitSetting(final int task_flag, final int mag_flag,
			final int wx_flag) {

		// Sends all three flags as strings to the same endpoint initData reads, but as a POST.
		X_API_KEY = spUtil.getOneyKey();
		RequestParams params = new RequestParams();
		params.addHeader("X-API-KEY", X_API_KEY);
		params.addHeader("APP-VERSION", GetAppVersion.getVersion(mContext));
		params.addBodyParameter("task_flag", task_flag + "");
		params.addBodyParameter("msg_flag", mag_flag + "");
		params.addBodyParameter("wx_flag", wx_flag + "");

		final HttpUtils http = new HttpUtils();
		try {
			HttpConstant.getCommonDigest(http);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		// Caching is disabled here as in initData.
		http.configCurrentHttpCacheExpiry(0);
		http.configDefaultHttpCacheExpiry(0);
		http.configHttpCacheSize(0);
		http.send(HttpRequest.HttpMethod.POST, HttpConstant.MSG_SETTINGS,
				params, new RequestCallBack<String>() {

					@Override
					public void onStart() {
					}

					public void onLoading(long total, long current,
							boolean isUploading) {

					}

					@Override
					public void onSuccess(final ResponseInfo<String> responseInfo) {
						Log.i("responseInfo==", responseInfo.result);
						if (responseInfo.result.length() > 0) {
							if (responseInfo.result.toString().substring(0, 1)
									.equals("{")) {
								JSONObject jsonObj = JSONObject
										.parseObject(responseInfo.result);
								boolean success = jsonObj
										.getBoolean("status");
								if (success) {
									// On success the tag string is rebuilt from the submitted
									// flags. Example: (1, 1, 0) gives 'push_task,push_msg,' and
									// (0, 0, 1) gives 'push_wx'. The trailing comma does no harm,
									// because String.split drops trailing empty strings.
									tag = "";
									if (task_flag == 1) {
										tag = tag + "push_task,";
									}
									if (mag_flag == 1) {
										tag = tag + "push_msg,";
									}
									if (wx_flag == 1) {
										tag = tag + "push_wx";
									}
									// If some flag is on, the current tags are listed and then
									// replaced; if all flags are off, the push alias is removed
									// instead, using the alias and type stored in spUtil.
									if (!tag.equals("")) {
										try {
											new ListTagTask().execute();
										} catch (Exception e) {
											e.printStackTrace();
										}
									} else {
										try {
											new DeleteAliasTask(spUtil.getAlias(),
													spUtil.getAliasType()).execute();
										} catch (Exception e) {
											e.printStackTrace();
										}
									}
								} else {
									// Every failure path, whether status false, a body not
									// starting with '{', an empty body or a network error, puts
									// back the pre-tap flags and redraws through restoreSetting.
									restoreSetting();
									CustomToast.ImageToast(mContext,
											"设置失败，请重试", Toast.LENGTH_SHORT);
								}
							} else {
								restoreSetting();
								CustomToast.ImageToast(mContext, "返回数据出错，请重试",
										Toast.LENGTH_SHORT);
							}
						} else {
							restoreSetting();
							CustomToast.ImageToast(mContext, "请求无结果，请重试",
									Toast.LENGTH_SHORT);
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						Log.e(msg, msg);
						restoreSetting();
						CustomToast
								.ImageToast(
										mContext,
										getResources().getString(
												R.string.exception_hint),
										Toast.LENGTH_SHORT);
					}
				});
	}

	/**
	 * Puts the stored flags, the switches and the rows back to task_flag, msg_flag and wx_flag,
	 * the state before the tap whose setting failed.
	 */
	private void restoreSetting() {
		spUtil.setTaskFlag(task_flag);
		spUtil.setMsgFlag(msg_flag);
		spUtil.setWXFlag(wx_flag);
		// The master switch is on when any flag is non-zero, the same rule initData uses. count1
		// then holds the next master tap: 0 turns it off, 1 turns it on.
		boolean on = task_flag != 0 || msg_flag != 0 || wx_flag != 0;
		set_imgView1.setImageResource(on ? R.drawable.on : R.drawable.off);
		rl_setting_02.setVisibility(on ? View.VISIBLE : View.GONE);
		rl_setting_03.setVisibility(on ? View.VISIBLE : View.GONE);
		count1 = on ? 0 : 1;
		// Flags become next-tap values again: msg_flag 0 shows 'off' and sets count3 to 1.
		count3 = setImageOffAndOn(set_imgView3, msg_flag);
		count4 = setImageOffAndOn(set_imgView4, wx_flag);
	}

	/** 切换整体消息开关并提交设置 */
	private int setImageOffAndOnOne(ImageView imgeView, int count) {
		// count 1 means the master is off, and this tap turns it on with defaults: task and system
		// messages on, WeChat off, stored as 1, 1, 0 and submitted. count2 to count4 become the
		// next-tap values for those defaults.
		if (count == 1) {
			imgeView.setImageResource(R.drawable.on);
			rl_setting_02.setVisibility(View.VISIBLE);
			rl_setting_03.setVisibility(View.VISIBLE);

			set_imgView3.setImageResource(R.drawable.on);
			set_imgView4.setImageResource(R.drawable.off);
			count = 0;
			spUtil.setTaskFlag(1);
			spUtil.setMsgFlag(1);
			spUtil.setWXFlag(0);

			count2 = 0;
			count3 = 0;
			count4 = 1;
			submitSetting(1, 1, 0);
		} else if (count == 0) {
			imgeView.setImageResource(R.drawable.off);
			rl_setting_02.setVisibility(View.GONE);
			rl_setting_03.setVisibility(View.GONE);
			count++;
			spUtil.setTaskFlag(0);
			spUtil.setMsgFlag(0);
			spUtil.setWXFlag(0);
			submitSetting(0, 0, 0);
		}
		return count;
	}

	/**
	 * Shows the image for count and returns the opposite value: 1 shows 'on' and returns 0, and 0
	 * shows 'off' and returns 1. Any other value is returned unchanged with no redraw.
	 */
	private int setImageOffAndOn(ImageView imgeView, int count) {
		if (count == 1) {
			imgeView.setImageResource(R.drawable.on);
			count = 0;
		} else if (count == 0) {
			imgeView.setImageResource(R.drawable.off);
			count++;
		}
		return count;
	}

	/**
	 * Built by submitSetting's success handler. ListTagTask and DeleteTagTask read this field when
	 * they finish, so they use the value from the latest successful submit at that moment.
	 */
	String tag = "";

	/**
	 * Splits the comma list into tags in the constructor and adds them through the push agent's
	 * tag manager on a background thread. Any exception returns 'Fail', which is only logged.
	 */
	class AddTagTask extends AsyncTask<Void, Void, String> {
		String tagString;
		String[] tags;

		public AddTagTask(String tag) {
			tagString = tag;
			tags = tagString.split(",");
		}

		@Override
		protected String doInBackground(Void... params) {
			try {
				TagManager.Result result = mPushAgent.getTagManager().add(tags);
				Log.i("resultINfoAdd贴标签", result.toString());
				return result.toString();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return "Fail";
		}

		@Override
		protected void onPostExecute(String result) {
			Log.i("Add Tag:\n", result);
		}
	}

	/**
	 * Removes the alias on a background thread; an exception gives false, and the result is only
	 * logged.
	 */
	class DeleteAliasTask extends AsyncTask<Void, Void, Boolean> {
		String alias, aliasType;

		public DeleteAliasTask(String aliasString, String aliasTypeString) {
			alias = aliasString;
			aliasType = aliasTypeString;
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			try {
				return mPushAgent.removeAlias(alias, aliasType);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return false;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			Log.i("result", result + "");
		}
	}

	/**
	 * Deletes the given tags in the background. onPostExecute then starts AddTagTask with the
	 * current tag field whether or not the delete worked, so the push_* tags are removed before
	 * the new set is added.
	 */
	class DeleteTagTask extends AsyncTask<Void, Void, String> {
		String[] tags;

		public DeleteTagTask(String[] tag) {
			tags = tag;
		}

		@Override
		protected String doInBackground(Void... params) {
			try {
				Log.i("resultINfoDelete删标签", tags.toString());
				TagManager.Result result = mPushAgent.getTagManager().delete(tags);
				Log.i("删标签", result.toString());
				return result.toString();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return "Fail";
		}

		@Override
		protected void onPostExecute(String result) {
			new AddTagTask(tag).execute();
		}
	}

	protected class ListTagTask extends AsyncTask<Void, Void, List<String>> {

		@Override
		protected List<String> doInBackground(Void... arg0) {
			// If list throws, this empty list is returned, which sends onPostExecute straight to
			// AddTagTask.
			List<String> result = new ArrayList<String>();
			try {
				result = mPushAgent.getTagManager().list();
				Log.d("所有标签", String.format("list tags: %s",
						TextUtils.join(",", result)));
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(List<String> result) {
			// A non-empty tag list leads on to DeleteTagTask and then AddTagTask; an empty one goes
			// straight to AddTagTask.
			if (result.size() > 0) {
				String tags = "";
				// Only the three push_* tags this screen manages are collected for deletion; other
				// tags are kept. If none match, tags stays empty and split returns one empty
				// string, which DeleteTagTask still receives.
				for (int i = 0; i < result.size(); i++) {
					String current = result.get(i).trim();
					if (!current.equals("")) {
						if (current.equals("push_task")
								|| current.equals("push_msg")
								|| current.equals("push_wx")) {
							tags = tags + current + ",";
						}
					}
				}
				Log.i("resultINfoList===", result.toString());
				String[] mTags = tags.split(",");
				try {
					new DeleteTagTask(mTags).execute();
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				new AddTagTask(tag).execute();
			}
		}
	}
}
