/*
 * Drives the settings screen: it reflects stored login and password state, reports and clears the
 * on-disk cache, toggles push messages with the server, and logs the user out. Cache size and
 * cleaning run on worker threads that post what=1 or what=2 messages to the handler, the only code
 * that writes the cache label. The push toggle stores the new flag and flips the icon before
 * submitSetting posts it; its callbacks then either add or remove the use_push tag or call
 * restoreMsgFlag to undo the change. Logout sends a DELETE request and, when the server answers
 * with code "0", resets the stored account fields, restyles the main tab bar and finishes the
 * activity. onResume and the click handlers rely on spUtil, tagUtil and the views that initView
 * binds.
 */
package com.velvoza.dalu.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.velvoza.dalu.IA.CustomApplcation;
import com.velvoza.dalu.R;
import com.velvoza.dalu.base.Base_SwipeBackActivity;
import com.velvoza.dalu.clearcache.DataCleanManager;
import com.velvoza.dalu.dialog.CustomToast;
import com.velvoza.dalu.model.LinkWap;
import com.velvoza.dalu.net.HttpConstant;
import com.velvoza.dalu.updatesoft.UpdateManager;
import com.velvoza.dalu.util.NetUtil;
import com.velvoza.dalu.util.SharePreferenceUtil;
import com.velvoza.dalu.util.TagAliasUtil;
import com.velvoza.dalu.view.HeaderLayout;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.net.MalformedURLException;

/**
 * 设置界面
 */
public class Setting_Activity extends Base_SwipeBackActivity implements View.OnClickListener {

    /**
     * Page name given to MobclickAgent.onPageStart and onPageEnd, so both calls refer to the same
     * page.
     */
    private final String mPageName = "Setting_Activity";
    private Button btn_logout;
    LinearLayout ll_pwd;
    ImageView set_msg;
    /**
     * Preferences store taken from the application in initView; every check here reads login state
     * from it, with an empty phone meaning no user is logged in.
     */
    protected SharePreferenceUtil spUtil;
    /**
     * Read from spUtil again right before each request, so a key changed by login or logout is the
     * one sent.
     */
    private String X_API_KEY;
    DataCleanManager dcManager = new DataCleanManager();
    LinkWap linkWap = null;
    
    /**
     * Value the next tap on set_msg submits: 0 while the icon shows on, 1 while it shows off, as
     * returned by setImageOffAndOn.
     */
    int count=1;
    private TextView tv_setting_huancun,txt_setnew,txt_setnew_cash;
    /**
     * Built in initView around mPushAgent; used to add or remove the use_push tag and, on logout,
     * the stored aliases.
     */
    TagAliasUtil tagUtil =null;
    @Override
    public void loadLayout() {
        setContentView(R.layout.activity_setting);
    }

    /**
     * Repeats initView's visibility checks and adds the GONE branches, so changes made by the
     * login or password screens started from here show when the user comes back.
     */
    @Override
    public void onResume() {
        super.onResume();	
        if(spUtil.getSet_Pwd() == 0){
        	txt_setnew.setVisibility(View.VISIBLE);
        }else{
        	txt_setnew.setVisibility(View.GONE);
        }
        if(spUtil.getSet_Cash_Pwd() == 0){
        	txt_setnew_cash.setVisibility(View.VISIBLE);
        }else{
        	txt_setnew_cash.setVisibility(View.GONE);
        }
        if(spUtil.getPhone().equals("")){
        	ll_pwd.setVisibility(View.GONE);
        	btn_logout.setText("登录");
        }else{
			ll_pwd.setVisibility(View.VISIBLE);
			btn_logout.setText("退出登录");
        }
        MobclickAgent.onPageStart(mPageName); // 友盟统计方法
        MobclickAgent.onResume(mContext); // 友盟统计方法
    }

    @Override
    public void onPause() {
        super.onPause();

        MobclickAgent.onPageEnd(mPageName); // 友盟统计方法
        MobclickAgent.onPause(mContext); // 友盟统计方法
    }

    @Override
    public void initLinstener() {
    }

    /**
     * Must assign spUtil and the views before onResume or any click runs, since those read them
     * without null checks.
     */
    @Override
    public void initView() {
    	spUtil = mApplication.getSpUtil();
    	X_API_KEY = spUtil.getOneyKey();
    	
        tagUtil = new TagAliasUtil(mPushAgent);
        
        HeaderLayout common_actionbar = (HeaderLayout) findViewById(R.id.common_actionbar);
        common_actionbar.init(HeaderLayout.HeaderStyle.TITLE_LIFT_IMAGEBUTTON);
        // The back button finishes with animation only when isClickAllowed() permits it.
        common_actionbar.setTitleAndLeftImageButton("设置", R.drawable.setting_style_topback, new OnLeftButtonClickListener() {

            @Override
            public void onClick() {
            	if (isClickAllowed()) {
                     AnimFinsh();
                 }
            }
        });

        set_msg=(ImageView) findViewById(R.id.set_msg);
        set_msg.setOnClickListener(this);
        
        btn_logout = (Button) findViewById(R.id.btn_loginout);
        tv_setting_huancun=(TextView) findViewById(R.id.tv_setting_huancun);
        txt_setnew_cash = (TextView) findViewById(R.id.txt_setnew_cash);
        txt_setnew = (TextView) findViewById(R.id.txt_setnew);
        btn_logout.setOnClickListener(this);
        // Only shows the hints here; hiding them once a password exists is done by onResume.
        if(spUtil.getSet_Pwd() == 0){
        	txt_setnew.setVisibility(View.VISIBLE);
        }
        if(spUtil.getSet_Cash_Pwd() == 0){
        	txt_setnew_cash.setVisibility(View.VISIBLE);
        }
        ((RelativeLayout) findViewById(R.id.rl_new_zd)).setOnClickListener(this);
        ((RelativeLayout) findViewById(R.id.rl_soft_update)).setOnClickListener(this);
        ((RelativeLayout) findViewById(R.id.rl_about)).setOnClickListener(this);
        ((RelativeLayout) findViewById(R.id.rl_setting_clean)).setOnClickListener(this);
        ((RelativeLayout) findViewById(R.id.rl_change_pwd)).setOnClickListener(this);
        ((RelativeLayout) findViewById(R.id.rl_change_pwd_getmoney)).setOnClickListener(this);
        ll_pwd = (LinearLayout) findViewById(R.id.ll_pwd);
        
        // An empty stored phone means logged out: the password rows are hidden and the button
        // offers login instead of logout.
        if(spUtil.getPhone().equals("")){
        	ll_pwd.setVisibility(View.GONE);
        	btn_logout.setText("登录");
        }else{
			ll_pwd.setVisibility(View.VISIBLE);
			btn_logout.setText("退出登录");
        }
	     // 获取缓存文件大小
	  	getFileSize();
        
        // 判断上次是否选择过，根据记忆显示
	  	linkWap = spUtil.getLinkWap();
	  	initMsgSetting();
    }
    
    /**
     * 初始化通知信息
     */
    private void initMsgSetting(){
    	// Example: a stored flag of 1 shows the on icon and leaves count at 0, so the first tap
    	// submits 0 to turn messages off.
    	int msg_flag=spUtil.getMsgFlag();  
    	count=setImageOffAndOn(set_msg, msg_flag);
    }
    /**
     * 设置图片的开关
     * 
     * @param imgeView
     * @param tag
     * @return int tag
     */
    private int setImageOffAndOn(ImageView imgeView, int tag) {
        // Flag 1 shows the on icon and returns 0; flag 0 shows the off icon and returns 1. Any
        // other value leaves the icon as it is and is returned unchanged.
        if (tag == 1) {
            imgeView.setImageResource(R.drawable.on);
            tag = 0;
        } else if (tag == 0) {
            imgeView.setImageResource(R.drawable.off);
            tag = 1 + tag;
        }
        return tag;
    }
    /**
     * 获取文件大小 线程获取否则麻烦主UI
     */
    private void getFileSize() {
        // Runs on a worker thread because measuring folders walks the disk; the result reaches the
        // label only through handler message what=1. If anything throws, nothing is posted and the
        // label keeps its text.
        new Thread(new Runnable() {
            @Override
            public void run() {
            	String path = CustomApplcation.VELVOZA_PATH;
            	String path1 = CustomApplcation.VELVOZA_PATH1;
            	File file = new File(path);
            	File file1 = new File(path1);
                try {
                	// The cache label covers both VELVOZA_PATH and VELVOZA_PATH1 together.
                	Long filesize = DataCleanManager.getFolderSize(file) + DataCleanManager.getFolderSize(file1);
                	Log.i("filesize===",DataCleanManager.getFolderSize(file)+"");
                	Log.i("filesize===",DataCleanManager.getFolderSize(file1)+"");
                    
                    String formatsize = DataCleanManager.getFormatSize(filesize);
                    // The empty-size text becomes "0", the same text the handler sets after a
                    // clean and the clean row tests before cleaning.
                    if (formatsize.equals("0.0Byte")){
                    	formatsize="0";
                	}
                    
                    Message msg = new Message();
                    msg.what = 1;
                    // The size text travels in the message's Bundle under "formatsize", the key
                    // handleMessage case 1 reads back.
                    msg.getData().putString("formatsize", formatsize);
					handler.sendMessage(msg);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * 清理缓存目录 VELVOZA_PATH 和 VELVOZA_PATH1
     */
    private void cleanData() {
        // Clears both cache folders off the UI thread, then posts what=2 so the handler resets the
        // label and shows the toast; if a clean throws, nothing is posted and the label stays as
        // it was.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                	Log.i("CustomApplcation.VELVOZA_PATH)",CustomApplcation.VELVOZA_PATH);
                	Log.i("CustomApplcation.VELVOZA_PATH1)",CustomApplcation.VELVOZA_PATH1);
                	// The folders are cleaned in order, so an exception while cleaning
                	// VELVOZA_PATH skips VELVOZA_PATH1 as well.
                	DataCleanManager.cleanCustomCache(CustomApplcation.VELVOZA_PATH);// 清理文件目录
            		DataCleanManager.cleanCustomCache(CustomApplcation.VELVOZA_PATH1);// 清理文件目录
                    // 给消息队列返回
                    Message msg = new Message();
                    msg.what = 2;
                    handler.sendMessage(msg);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }
    /**
     * 更新UI操作
     */
    @SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The no-argument Handler is bound to the looper of the thread that creates the
            // activity, the main thread, so these view updates happen on the UI thread although
            // the messages come from worker threads.
            switch (msg.what) {
                case 1:// 当获取大小后，更新
                	tv_setting_huancun.
                    setText(msg.getData().getString("formatsize"));
                    break;
                case 2:// 当清理大小结束时，更新
                	// Setting "0" here makes a later tap on the clean row report that there is
                	// nothing to clean.
                	tv_setting_huancun.setText("0");
                	CustomToast.ImageToast(Setting_Activity.this,"缓存清理成功",Toast.LENGTH_SHORT);
                    break;
                default:     	
                	break;
            }  
        }
    };
    @Override
    public void onClick(View v) {
        // Most rows act only when isClickAllowed() returns true and a network is present;
        // otherwise a toast is shown and nothing changes.
        switch (v.getId()) {
        case R.id.set_msg:
            if (isClickAllowed()) {
				if (NetUtil.hasNetwork(mContext)) {
					// The flag is stored and the icon flipped right away, before the server
					// answers; a failed reply puts both back, a successful one decides whether
					// the use_push tag is added or removed.
					spUtil.setMsgFlag(count);
					submitSetting(count);
					count=setImageOffAndOn(set_msg, count);
				} else {
					CustomToast.ImageToast(mContext, "没有检测到网络，请检查你的网络设置",
							Toast.LENGTH_SHORT);
				}
			}
            break;
        // Logged-out users are sent to login. A logged-in user whose getSet_Pwd() is 0 gets
        // MChange_Login_Pwd, any other value MChange_Pwd_Activity; onResume refreshes the hint
        // when they return.
        case R.id.rl_change_pwd:
        	if (isClickAllowed()) {
				if (NetUtil.hasNetwork(mContext)) {
					if(spUtil.getPhone().equals("")){
						startActivity(new Intent(mContext, MLogin_Activity.class));
						mContext.overridePendingTransition(R.anim.activity_open01,R.anim.activity_close01);
					}else{
						if(spUtil.getSet_Pwd() == 0){
							startAnimActivity(MChange_Login_Pwd.class);
						}else{
							startAnimActivity(MChange_Pwd_Activity.class);
						}
					}
				} else {
					CustomToast.ImageToast(mContext, "没有检测到网络，请检查你的网络设置",
							Toast.LENGTH_SHORT);
				}
			}
        	break;
        // Same login gate as the password row, but every logged-in user goes to
        // MSettingGetMoneyPwd, whatever the cash password flag holds.
        case R.id.rl_change_pwd_getmoney:
        	if (isClickAllowed()) {
				if (NetUtil.hasNetwork(mContext)) {
					if(spUtil.getPhone().equals("")){
						startActivity(new Intent(mContext, MLogin_Activity.class));
						mContext.overridePendingTransition(R.anim.activity_open01,R.anim.activity_close01);
					}else{
						startAnimActivity(MSettingGetMoneyPwd.class);
					}
				} else {
					CustomToast.ImageToast(mContext, "没有检测到网络，请检查你的网络设置",
							Toast.LENGTH_SHORT);
				}
			}
        	break;
        // Logged-in users get Guide_Activity with the feedback URL from the linkWap read in
        // initView; logged-out users are sent to login.
        case R.id.rl_new_zd:
            if (isClickAllowed()) {
    			if (NetUtil.hasNetwork(mContext)) {
    				if(spUtil.getPhone().equals("")){
    					startActivity(new Intent(mContext, MLogin_Activity.class));
    					mContext.overridePendingTransition(R.anim.activity_open01,R.anim.activity_close01);
    				}else{
    					Intent intent = new Intent(this, Guide_Activity.class);
    					intent.putExtra("title","意见反馈");
    					intent.putExtra("url", linkWap.getFeedback_url());
    					startActivity(intent);
    				}
    			} else {
    				CustomToast.ImageToast(mContext, "没有检测到网络，请检查你的网络设置",
    						Toast.LENGTH_SHORT);
    			}
    		}
            break;
        case R.id.rl_setting_clean:
            // Compares the label with "0", the text getFileSize sets for an empty cache and the
            // handler sets after a clean; any other text starts cleanData.
            if (tv_setting_huancun.getText().equals("0")) {
            	CustomToast.ImageToast(this,"暂无缓存清理",Toast.LENGTH_SHORT);
            } else {
                // This row has no isClickAllowed or network check.
                cleanData();
            }
            break;

        // An exception from the update check is printed and the tap has no further effect.
        case R.id.rl_soft_update:
        	if (isClickAllowed()) {
				if (NetUtil.hasNetwork(mContext)) {
					try {
						new UpdateManager(this).checkUpdate(2);
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					CustomToast.ImageToast(mContext, "没有检测到网络，请检查你的网络设置",
							Toast.LENGTH_SHORT);
				}
			}
            break;

        // The about page needs only isClickAllowed(), with no network or login check.
        case R.id.rl_about:
        	if (isClickAllowed()) {
				startAnimActivity(About_Activity.class);
			}
            break;
        // When logged in, Login_FromServer repeats the network check itself before sending.
        case R.id.btn_loginout:
            if (isClickAllowed()) {
    			if (NetUtil.hasNetwork(mContext)) {
    				if(spUtil.getPhone().equals("")){
						startActivity(new Intent(mContext, MLogin_Activity.class));
						mContext.overridePendingTransition(R.anim.activity_open01,R.anim.activity_close01);
					}else{
						// 清理设置信息
						Login_FromServer();
					}
    			} else {
    				CustomToast.ImageToast(mContext, "没有检测到网络，请检查你的网络设置",
    						Toast.LENGTH_SHORT);
    			}
    		}
            break;
        default:
            break;
        }
    }

    /**
     * 退出登陆
     */
    public void Login_FromServer() {
        // Sends the push registration id as device_token and the stored key as X-API-KEY; only a
        // JSON reply with code "0" clears the account, and every other outcome leaves the user
        // logged in with a toast.
        if (NetUtil.hasNetwork(mContext)) {

            String device_token = mPushAgent.getRegistrationId();
            RequestParams params = new RequestParams();
            X_API_KEY = spUtil.getOneyKey();
            params.addHeader("X-API-KEY", X_API_KEY);
            params.addBodyParameter("device_token", device_token);
            HttpUtils http = new HttpUtils();
			try {
				// getCommonDigest prepares the HttpUtils before sending; a MalformedURLException
				// from it is printed and the request is still sent.
				HttpConstant.getCommonDigest(http);
			} catch (MalformedURLException e1) {
				e1.printStackTrace();
			}
            http.send(HttpRequest.HttpMethod.DELETE, HttpConstant.HOST_USER_LOGIN+HttpConstant.getPhoneInfo(mContext), params, new RequestCallBack<String>() {
                @Override
                public void onStart() {
                }

                @Override
                public void onLoading(long total, long current, boolean isUploading) {
                }

                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    // The reply must be non-empty and start with "{" before it is parsed as a JSON
                    // object; otherwise a toast is shown and nothing is changed.
                    if (responseInfo.result.length() > 0) {
                    	 Log.i("mContext, responseInfo.result",
                                 responseInfo.result.toString());
                    	 if(responseInfo.result.toString().substring(0,1).equals("{")){
                    		 JSONObject jsonObj= JSONObject.parseObject(responseInfo.result);
                             if(jsonObj.getString("code").equals("0")) {
                            	 MobclickAgent.onProfileSignOff();// 友盟统计方法
                            	 // Stored aliases are a comma-separated list of colon pairs; for
                            	 // "a:1,b:2" the loop calls deletAlias("1","a") and then
                            	 // deletAlias("2","b").
                            	 String oldAlias = spUtil.getAlias();
                            	 if(!oldAlias.equals("")){
                            		 String[] aliasStr = oldAlias.split(",");
                            		 for(int i=0;i<aliasStr.length;i++){
                            			 String[] oldAliasStr = aliasStr[i].split(":");
                            			 tagUtil.deletAlias(oldAliasStr[1],oldAliasStr[0]);
                            		 }
                            	 }
                            	 tagUtil.updateTag("use_push");
                                 // Clearing the phone is what every other check here reads as
                                 // logged out; the key returns to the fixed default and the
                                 // unread, password, new-message and new-order flags go to 0.
                                 spUtil.setPhone("");
                                 spUtil.setOneyKey("DEFAULT_API_KEY_PLACEHOLDER");
                                 spUtil.setUnread("0");// 退出时未读消息置零
                                 spUtil.setSet_Cash_Pwd(0);
                                 spUtil.setSetPwd(0);
                                 spUtil.setIsNewMsg(0);
                                 spUtil.setIsNewOrding(0);
                                 // The message flag goes back to 1, which initMsgSetting shows as
                                 // on.
                                 spUtil.setMsgFlag(1);
                                 MainTabActivity.switchTab(3);
                                 
                                 // Result code 140 is set before finish, so it reaches whoever
                                 // started this activity for a result.
                                 setResult(140, new Intent());
                                 
                                 // Tab buttons 1 to 3 get their unselected icon and default text
                                 // color; tabs 4 and 5 are restyled by setMyUI and setYuDing.
                                 MainTabActivity.mradiobutton01.setCompoundDrawablesRelativeWithIntrinsicBounds(null,
                                 mContext.getResources().getDrawable(R.drawable.icon_1_n_no), null, null);
       		                    	MainTabActivity.mradiobutton01.setTextColor(mContext.getResources().getColor(R.color.main_buttom_defout));
       		                    	MainTabActivity.mradiobutton02.setCompoundDrawablesRelativeWithIntrinsicBounds(null,
       		                    	mContext.getResources().getDrawable(R.drawable.icon_sj_2_n_no), null, null);
       		                    	MainTabActivity.mradiobutton02.setTextColor(mContext.getResources().getColor(R.color.main_buttom_defout));
       		                    	MainTabActivity.mradiobutton03.setCompoundDrawablesRelativeWithIntrinsicBounds(null,
       		                    	mContext.getResources().getDrawable(R.drawable.icon_fx_3_n_no), null, null);
       		                    	MainTabActivity.mradiobutton03.setTextColor(mContext.getResources().getColor(R.color.main_buttom_defout));
       		                    	
       		                    	// 我的
       		                    	setMyUI(1);
       		                    	// 预定
       		                    	setYuDing(0);
                                
                            	// The phone is already cleared here, so setMyUI(1) showed
                            	// my_pressed_msg and setYuDing(0) showed yuding from their
                            	// logged-out branches.
                            	mContext.finish();
                            }else{
                            	 // A non-zero code shows the server's msg text and keeps all
                            	 // stored state.
                            	 CustomToast.ImageToast(mContext, jsonObj.getString("msg"), Toast.LENGTH_SHORT);
                            }
                    	 }else{
                	         CustomToast.ImageToast(mContext, "返回数据出错，请重试", Toast.LENGTH_SHORT);
                    	 }
                    } else {
                        CustomToast.ImageToast(mContext, "请求无结果", Toast.LENGTH_SHORT);
                    }
                }
                @Override
                public void onFailure(HttpException error, String msg) {
                    // A transport failure leaves the user logged in and every stored value
                    // untouched.
                    CustomToast.ImageToast(mContext, mContext.getResources().getString(R.string.exception_hint), Toast.LENGTH_SHORT);
                }
            });
        } else {
            CustomToast.ImageToast(mContext, "网络异常请重试", Toast.LENGTH_LONG);
        }
    }
    /**
     * 设置预定按钮的图标和文字颜色
     */
    private void setYuDing(int status) {
        // Logged out, the new-order flag is ignored and yudinged or yuding is used. Logged in, a
        // non-zero getNewOrding() picks the order_*_day pair and zero falls back to yudinged or
        // yuding. Status 1 picks the pressed icon.
        if (spUtil.getPhone().equals("")) {
            if (status == 1) {
                MainTabActivity.mradiobutton05.setCompoundDrawablesRelativeWithIntrinsicBounds(null,
                        mContext.getResources().getDrawable(R.drawable.yudinged), null, null);
            } else {
                MainTabActivity.mradiobutton05.setCompoundDrawablesRelativeWithIntrinsicBounds(null,
                        mContext.getResources().getDrawable(R.drawable.yuding), null, null);
            }
        } else {
            if (spUtil.getNewOrding() != 0) {
                if (status == 1) {
                    MainTabActivity.mradiobutton05.setCompoundDrawablesRelativeWithIntrinsicBounds(null,
                            mContext.getResources().getDrawable(R.drawable.order_pressed_day), null, null);
                } else {
                    MainTabActivity.mradiobutton05.setCompoundDrawablesRelativeWithIntrinsicBounds(null,
                            mContext.getResources().getDrawable(R.drawable.order_normal_day), null, null);
                }
            } else {
                if (status == 1) {
                    MainTabActivity.mradiobutton05.setCompoundDrawablesRelativeWithIntrinsicBounds(null,
                            mContext.getResources().getDrawable(R.drawable.yudinged), null, null);
                } else {
                    MainTabActivity.mradiobutton05.setCompoundDrawablesRelativeWithIntrinsicBounds(null,
                            mContext.getResources().getDrawable(R.drawable.yuding), null, null);
                }
            }
        }
        // Text color follows status alone, whatever icon was chosen above.
        if (status == 1) {
            MainTabActivity.mradiobutton05.setTextColor(mContext.getResources().getColor(R.color.main_buttom_on));
        } else {
            MainTabActivity.mradiobutton05.setTextColor(mContext.getResources().getColor(R.color.main_buttom_defout));
        }
    }
    /**
     * 设置我的UI以及显示消息未读
     * 
     * @param status
     */
    private void setMyUI(int status) {
        // 我的资源
        if (spUtil.getPhone().equals("")) {
            if (status == 1) {
                MainTabActivity.mradiobutton04.setCompoundDrawablesRelativeWithIntrinsicBounds(null,
                        mContext.getResources().getDrawable(R.drawable.my_pressed_msg), null, null);
            } else {
                MainTabActivity.mradiobutton04.setCompoundDrawablesRelativeWithIntrinsicBounds(null,
                        mContext.getResources().getDrawable(R.drawable.my_normal_msg), null, null);
            }
        } else {
            // A logged-in user with getNewMsg() non-zero gets the same my_*_msg pair as the
            // logged-out branch; only zero switches to icon_4_n for status 1 or icon_4_n_no
            // otherwise.
            if (!(spUtil.getNewMsg() == 0)) {
                if (status == 1) {
                    MainTabActivity.mradiobutton04.setCompoundDrawablesRelativeWithIntrinsicBounds(null,
                            mContext.getResources().getDrawable(R.drawable.my_pressed_msg), null, null);
                } else {
                    MainTabActivity.mradiobutton04.setCompoundDrawablesRelativeWithIntrinsicBounds(null,
                            mContext.getResources().getDrawable(R.drawable.my_normal_msg), null, null);
                }
            } else {
                if (status == 1) {
                    MainTabActivity.mradiobutton04.setCompoundDrawablesRelativeWithIntrinsicBounds(null,
                            mContext.getResources().getDrawable(R.drawable.icon_4_n), null, null);
                } else {
                    MainTabActivity.mradiobutton04.setCompoundDrawablesRelativeWithIntrinsicBounds(null,
                            mContext.getResources().getDrawable(R.drawable.icon_4_n_no), null, null);
                }
            }
        }
        if (status == 1) {
            MainTabActivity.mradiobutton04.setTextColor(mContext.getResources().getColor(R.color.main_buttom_on));
        } else {
            MainTabActivity.mradiobutton04.setTextColor(mContext.getResources().getColor(R.color.main_buttom_defout));
        }
    }
    /**
     * Puts the stored flag and icon back to the state before the tap that submitted mag_flag.
     */
    private void restoreMsgFlag(int mag_flag) {
        // Example: a failed submit of 0 stores 1 again, shows the on icon and sets count back to
        // 0. Values other than 0 or 1 are skipped, since setImageOffAndOn would not flip them.
        if (mag_flag == 1 || mag_flag == 0) {
            spUtil.setMsgFlag(1 - mag_flag);
            count = setImageOffAndOn(set_msg, 1 - mag_flag);
        }
    }
    /**
     * 设置消息状态
	* @param mag_flag
	 */
	private void submitSetting(final int mag_flag){
		// mag_flag is the value onClick just stored: 1 asks the server to enable messages, 0 to
		// disable them.
		X_API_KEY =spUtil.getOneyKey();
		RequestParams params = new RequestParams();
		params.addHeader("X-API-KEY", X_API_KEY);
		params.addBodyParameter("use_flag", mag_flag+"");
		HttpUtils http = new HttpUtils();
		try {
			HttpConstant.getCommonDigest(http);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		// Cache expiry and cache size are set to zero so HttpUtils keeps no cached reply for this
		// request.
		http.configCurrentHttpCacheExpiry(0L);
		http.configDefaultHttpCacheExpiry(0L);
		http.configHttpCacheSize(0);
		http.send(HttpRequest.HttpMethod.POST, HttpConstant.MSG_SETTINGS+HttpConstant.getPhoneInfo(mContext), params, new RequestCallBack<String>() {
			@Override
			public void onStart() {
				
			}
			@Override
			public void onLoading(long total, long current, boolean isUploading) {

			}
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				Log.i("responseInfo==", responseInfo.result);
				// A reply that is empty or not a JSON object counts as failure and is undone just
				// like a non-zero code.
				if(responseInfo.result.length()>0){
					if(responseInfo.result.toString().substring(0, 1).equals("{")){
						JSONObject jsonObj=JSONObject.parseObject(responseInfo.result);
	            		int code=jsonObj.getIntValue("code");
	            		// Only on code 0 does the local push tag change: use_push is added for 1
	            		// and removed for 0.
	            		if(code==0){
	            			if(mag_flag==1){ // 开
	            				tagUtil.addTag("use_push");
	            			}else if(mag_flag==0){ // 关
	            				tagUtil.deletTag("use_push");
	            			}
	            		}else{
	            			// The flag stored by onClick and the flipped icon are put back.
	            			restoreMsgFlag(mag_flag);
	            			CustomToast.ImageToast(mContext,"设置失败，请重试", Toast.LENGTH_SHORT);
	            		}
					}else{
						restoreMsgFlag(mag_flag);
						CustomToast.ImageToast(mContext,"返回数据出错，请重试", Toast.LENGTH_SHORT);
					}
				}else{
					restoreMsgFlag(mag_flag);
					CustomToast.ImageToast(mContext,"请求无结果，请重试", Toast.LENGTH_SHORT);
				}
			}
			@Override
			public void onFailure(HttpException error,String msg) {
				Log.e(msg, msg);
				// A network failure also undoes the change, so the stored flag and icon return to
				// their state before the tap.
				restoreMsgFlag(mag_flag);
				CustomToast.ImageToast(mContext,mContext.getResources().getString(R.string.exception_hint), Toast.LENGTH_SHORT);
			}
		});
	}
}
