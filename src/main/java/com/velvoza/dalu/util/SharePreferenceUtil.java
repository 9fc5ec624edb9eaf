/*
 * Stores the app's settings and cached objects in one Android SharedPreferences file, whose name
 * is chosen by the caller. The constructor opens the file in private mode and keeps a single
 * Editor. Every setter puts one key on that editor and commits at once. Every getter reads
 * straight from the preferences and falls back to a fixed default when the key is absent. Tips,
 * User, SoftUpdate and LinkWap objects are stored by Java-serializing them, Base64-encoding the
 * bytes and saving the text. Their getters reverse these steps and return null if any step fails.
 */
package com.velvoza.dalu.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.velvoza.dalu.model.LinkWap;
import com.velvoza.dalu.model.SoftUpdate;
import com.velvoza.dalu.model.Tips;
import com.velvoza.dalu.model.User;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.codec.binary.Base64;

/**
 * SharePreference的辅助工具类
 * 
 */
@SuppressLint("CommitPrefEdits")
public class SharePreferenceUtil
{
	/**
	 * The editor is kept in a field and committed inside each setter, which is why the class
	 * suppresses the CommitPrefEdits lint warning. This static list and the three below are shared
	 * by every instance in the process, and no method in this class reads or writes them.
	 */
	public static List<Activity> tempActivityList = new ArrayList<Activity>();
	/**
	 * Each key string names the entry in the preferences file. Changing a value makes data already
	 * saved under the old key unreachable through this class.
	 */
	private String ALIAS_TYPE = "alias_type";
	private String BIND_FLAG = "bind_flag";
	private String TASK_FLAG = "task_flag";
	private String WX_FLAG = "wx_flag";
	private String WX_STATUS = "wx_status";
	private String TIPS = "tips";
	private String FRIST_TO_XF = "frist_to_xf";

	/** 推送别名的类型 */
	public String getAliasType() {
		// Returns an empty string when no alias type has been stored.
		return mSharedPreferences.getString(ALIAS_TYPE, "");
	}

	/** 1：已关联个人微信号 */
	public void setBindFlag(int flag) {
		editor.putInt(BIND_FLAG, flag);
		// commit writes to disk synchronously on the calling thread, and its boolean result is
		// ignored.
		editor.commit();
	}

	public int getBindFlag() {
		// 0 is the default, so a device that never stored a value reads as not bound.
		return mSharedPreferences.getInt(BIND_FLAG, 0);
	}

	/** 任务消息提醒开关 */
	public void setTaskFlag(int flag) {
		editor.putInt(TASK_FLAG, flag);
		editor.commit();
	}

	public int getTaskFlag() {
		// Unlike the other flags, the task reminder defaults to 1, so it reads as on until a value
		// is stored.
		return mSharedPreferences.getInt(TASK_FLAG, 1);
	}

	/** 微信消息提醒开关 */
	public void setWXFlag(int flag) {
		editor.putInt(WX_FLAG, flag);
		editor.commit();
	}

	public int getWXFlag() {
		return mSharedPreferences.getInt(WX_FLAG, 0);
	}

	/** 1：已关注公众号 */
	public void setWXStatus(int status) {
		editor.putInt(WX_STATUS, status);
		editor.commit();
	}

	public int getWXStatus() {
		return mSharedPreferences.getInt(WX_STATUS, 0);
	}

	/** 第一次进入消费单 */
	public void setFristToXF(boolean isFrist) {
		editor.putBoolean(FRIST_TO_XF, isFrist);
		editor.commit();
	}

	public boolean isFristToXF() {
		// Defaults to true, so the first read before any store reports a first visit.
		return mSharedPreferences.getBoolean(FRIST_TO_XF, true);
	}

	/** 提示语，序列化后存入 */
	public void setTips(Tips tips) {
		// The object is written with ObjectOutputStream, so Tips must be Serializable. Otherwise
		// NotSerializableException, an IOException, is caught and the previously stored value
		// stays unchanged.
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		try {
			ObjectOutputStream oos = new ObjectOutputStream(baos);
			oos.writeObject(tips);
			// Base64 turns the binary stream into text, because SharedPreferences can only hold
			// strings and primitives.
			editor.putString(TIPS, new String(Base64.encodeBase64(baos.toByteArray())));
			editor.commit();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public Tips getTips() {
		Tips tips = null;
		String tipsBase64 = mSharedPreferences.getString(TIPS, "");
		// A missing entry returns null here, before any decoding is tried.
		if (tipsBase64.equals("")) {
			return tips;
		}
		try {
			// Decoding reverses setTips: Base64 text becomes bytes, the bytes are deserialized,
			// and the result is cast to Tips.
			ObjectInputStream ois = new ObjectInputStream(new ByteArrayInputStream(Base64.decodeBase64(tipsBase64.getBytes())));
			tips = (Tips) ois.readObject();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// If the stored data is corrupt or no longer matches the Tips class, the exception is only
		// printed and null is returned.
		return tips;
	}

	public static final String MSG_PUSH = "use_push";
	/**
	 * Both fields are set once in the constructor and used by every getter and setter.
	 */
	private SharedPreferences mSharedPreferences;
	private SharedPreferences.Editor editor;
	public static List<Activity> tempActivity2 = new ArrayList<Activity>();
	public static List<Activity> tempActivity = new ArrayList<Activity>();
	public static List<Activity> tempActivity3 = new ArrayList<Activity>();
	private String SHARED_KEY_USERNAME = "shared_key_username";
	private String SHARED_KEY_USERID = "shared_key_userid";
	private String SHARED_KEY_UPDATEVERSION = "shared_key_update_version";
	private String SHARED_KEY_UPDATERUL = "shared_key_update_url";
	private String SHARED_KEY_USERPWD = "shared_key_userpwd";
	private String SHARED_KEY_ISUPDATE = "shared_key_idupdate";
	private String SHARED_KEY_WIFI = "shared_key_wifi";
	private String CITY_CHANGED = "city_changed";
	private String SHARED_KEY_ONEYKEY = "shared_key_oneykey";
	private String SHARED_KEY_PHONE = "shared_key_phone";
	private String SHARED_KEY_CASH = "shared_key_cash";
	private String SHARED_KEY_FRIST = "shared_key_frist";
	private String SHARED_KEY_FRISTINDEX = "shared_key_fristIndex";
	private String SHARED_KEY_FRISTOrder = "shared_key_fristOrder";
	private String SHARED_KEY_FRISTLOgin = "shared_key_fristlogin";
	private String SHARED_KEY_FRISTGOODS = "shared_key_fristGoods";
	private String MSG_FLAG = "msg_flag";
	private String LOCAL_CITY = "local_city";
	private String DISTRICT = "district";
	private String LOCAL_CITYID = "local_cityid";
	private String DISTRICTID = "districtid";
	private String Search_CITY = "search_city";
	private String Search_CITYID = "search_cityid";
	private String ALL_IMG = "all_img";
	private String LOCAL_PROVINCE = "local_province";
	private String PAGEIMAGE = "pageimage";
	private String PAGESTARTTIME = "pagestarttime";
	private String PAGEENDTIME = "pageendtime";
	private String PAGEASP_ID = "pageeasp_id"; //广告ID
	private String IS_IGNORE = "is_ignore";
	private String UNREAD = "unread_msg";
	private String ALIAS = "alias";
	private String USER = "user";
	private String ADR_TITLE = "adr_title";
	private String ADR_URL = "adr_url";
	private String SET_PWD = "set_pwd";
	private String SET_CASH_PWD = "set_cash_pwd";
	private String NEED_IDENTITY_STATUS = "need_identity_status";
	private String LINKWAP = "linkwap";
	
	private String LATITUDE = "latitude";
	private String LONGITUDE = "longitude";
	
	private String BANK = "bankInfo";
	private String Msg_TIMESTAMP = "MsgTimestamp";
	private String IS_NEW_MSG = "new_msg";//是否有新消息
	private String IS_NEW_ORDING="new_ording";
	
	private String VIP_END = "vip_end";
	private String VIP_TYPE = "vip_type";
	
	
	/**
	 * Constructor
	 * 
	 * @param context
	 *            Context
	 * @param name
	 *            SharePreferences Name
	 */
	public SharePreferenceUtil(Context context, String name)
	{
		// MODE_PRIVATE keeps the file readable only by this app. Instances built with the same
		// name read and write the same file.
		this.mSharedPreferences = context.getSharedPreferences(name,
				Context.MODE_PRIVATE);
		// One editor is created and reused by every setter, and each setter commits its own put
		// right away.
		editor = mSharedPreferences.edit();
	}
	

	public void setVipType(int vipType) {
		editor.putInt(VIP_TYPE, vipType);
		editor.commit();
		
	}
	public int getVipType(){
		return mSharedPreferences.getInt(VIP_TYPE, 0);
	}
	
	/**
	 * The parameter is a boxed Long, so passing null throws NullPointerException on unboxing
	 * before anything is written.
	 */
	public void setVipEnd(Long vipend) {
		editor.putLong(VIP_END, vipend);
		editor.commit();
	}
	public long getVipEnd(){
		// Returns 0 when no VIP end has been stored.
		return mSharedPreferences.getLong(VIP_END, 0);
	}
	
	public void setIsNewMsg(int flag) {
		editor.putInt(IS_NEW_MSG, flag);
		editor.commit();
		
	}
	public int getNewMsg(){
		return mSharedPreferences.getInt(IS_NEW_MSG, 0);
	}
	
	public void setIsNewOrding(int flag) {
		editor.putInt(IS_NEW_ORDING, flag);
		editor.commit();
		
	}
	public int getNewOrding(){
		return mSharedPreferences.getInt(IS_NEW_ORDING, 0);
	}
	
	public void setMsgTimestamp(String value) {
		editor.putString(Msg_TIMESTAMP, value);
		editor.commit();
	}
	public String getMsgTimestamp(){
		// The timestamp is kept as plain text, and an empty string means none has been stored.
		return mSharedPreferences.getString(Msg_TIMESTAMP, "");
	}
	
	/**
	 * 设置纬度
	 * @param latitude
	 */
	public void setLatitude(String latitude) {
		editor.putString(LATITUDE, latitude);
		editor.commit();
	}
	/**
	 * 设置经度
	 * @param longitude
	 */
	public void setLongitude(String longitude) {
		editor.putString(LONGITUDE, longitude);
		editor.commit();
	}
	
	public String getLatitude() {
		// Coordinates are kept as strings. The default is the text "0.0", which parses as a
		// number, unlike an empty string.
		return mSharedPreferences.getString(LATITUDE, "0.0");
	}
	
	public String getLongitude() {
		return mSharedPreferences.getString(LONGITUDE, "0.0");
	}
	/**
	 * 是否第一次进来购买界面
	 */
	public boolean isFristComingGoods() {
		return mSharedPreferences.getBoolean(SHARED_KEY_FRISTGOODS, true);
	}

	public void setFristComingGoods(boolean isFrist) {
		editor.putBoolean(SHARED_KEY_FRISTGOODS, isFrist);
		editor.commit();
	}
	/**
	 * 是否第一次进来主页
	 */
	public boolean isFristComingIndex() {
		return mSharedPreferences.getBoolean(SHARED_KEY_FRISTINDEX, true);
	}

	public void setFristComingIndex(boolean isFrist) {
		editor.putBoolean(SHARED_KEY_FRISTINDEX, isFrist);
		editor.commit();
	}
	/**
	 * 是否第一次进来订单
	 */
	public boolean isFristComingOrder() {
		return mSharedPreferences.getBoolean(SHARED_KEY_FRISTOrder, true);
	}

	public void setFristComingOrder(boolean isFrist) {
		editor.putBoolean(SHARED_KEY_FRISTOrder, isFrist);
		editor.commit();
	}
	/**
	 * 是否第一次点击登录
	 */
	public boolean isFristloginclick() {
		return mSharedPreferences.getBoolean(SHARED_KEY_FRISTLOgin, true);
	}

	public void setFristloginclick(boolean isFrist) {
		editor.putBoolean(SHARED_KEY_FRISTLOgin, isFrist);
		editor.commit();
	}
	
	/**
	 * 是否需要提交身份证号
	 */
	public void setNeedIdentity(String identity_status) {
		editor.putString(NEED_IDENTITY_STATUS, identity_status);
		editor.commit();
	}

	public String getNeedIdentity() {
		// The identity status is a string, not an int, and defaults to "0".
		return mSharedPreferences.getString(NEED_IDENTITY_STATUS, "0");
	}
	
	/**
	 * 是否设置交易密码
	 */
	public void setSet_Cash_Pwd(int set_cash_pwd) {
		editor.putInt(SET_CASH_PWD, set_cash_pwd);
		editor.commit();
	}

	public int getSet_Cash_Pwd() {
		// Defaults to 0 when nothing has been stored.
		return mSharedPreferences.getInt(SET_CASH_PWD, 0);
	}
	
	/**
	 * 是否设置用户密码
	 */
	public void setSetPwd(int set_pwd) {
		editor.putInt(SET_PWD, set_pwd);
		editor.commit();
	}

	public int getSet_Pwd() {
		return mSharedPreferences.getInt(SET_PWD, 0);
	}
	/**
	 * adr
	 * @param url 设置跳转页面
	 */
	public void setAdr_url(String url) {
		editor.putString(ADR_URL, url);
		editor.commit();
	}
	public String getSearch_city() {
		return mSharedPreferences.getString(Search_CITY, "");
	}
	public void setSearch_city(String city) {
		editor.putString(Search_CITY, city);
		editor.commit();
	}
	public String getBank() {
		return mSharedPreferences.getString(BANK, "");
	}
	public void setBank(String bank) {
		editor.putString(BANK, bank);
		editor.commit();
	}
	public String getSearch_cityid() {
		return mSharedPreferences.getString(Search_CITYID, "");
	}
	public void setSearch_cityid(String cityid) {
		editor.putString(Search_CITYID, cityid);
		editor.commit();
	}
 

	public String getAdr_url() {
		return mSharedPreferences.getString(ADR_URL, "");
	}
	/**
	 * adr
	 * @param title 设置标题
	 */
	public void setAdr_title(String title) {
		editor.putString(ADR_TITLE, title);
		editor.commit();
	}
	public String getAdr_title() {
		return mSharedPreferences.getString(ADR_TITLE, "");
	}
	
		public void setUser(User user, Context mContext) 
		{
		  ByteArrayOutputStream baos = new ByteArrayOutputStream();
		   try 
		   {
			    ObjectOutputStream oos = new ObjectOutputStream(baos);
			    // The same serialize-then-Base64 path as setTips, stored under the USER key. User
			    // must be Serializable, or the IOException is caught and nothing is written.
			    oos.writeObject(user);
			    String soft_Base64 = new String(Base64.encodeBase64(baos
						.toByteArray()));
			    editor.putString(USER, soft_Base64);
				editor.commit();
		 	} catch (IOException e) {
			 e.printStackTrace();
		    }
		    	
		}
		
		public User getUser(Context mContext){
			User user = null;
			 String productBase64 = mSharedPreferences.getString(USER, "");
			 // Unlike getTips there is no empty check. A missing entry decodes to zero bytes, the
			 // ObjectInputStream constructor then hits end of stream with an EOFException, and
			 // null is returned.
			 byte[] base64 = Base64.decodeBase64(productBase64.getBytes());
			 ByteArrayInputStream bais = new ByteArrayInputStream(base64);
			 try {
				ObjectInputStream bis = new ObjectInputStream(bais);
				 try {
					user = (User)bis.readObject();
				} catch (ClassNotFoundException e) {
					e.printStackTrace();
				}
			} catch (StreamCorruptedException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			 
			 return user;
		}
		
	
	/**
	 * 别名
	 */
	public void setAlias(String alisa) {
		editor.putString(ALIAS, alisa);
		editor.commit();
	}

	public String getAlias() {
		return mSharedPreferences.getString(ALIAS, "");
	}
	/**
	 * 未读订单，通知的
	 */
	public void setUnread(String unreadMsg) {
		editor.putString(UNREAD, unreadMsg);
		editor.commit();
	}

	public String getUnread() {
		// The unread count is kept as text and defaults to "0".
		return mSharedPreferences.getString(UNREAD, "0");
	}
	
	public void setIsIgnore(boolean tag) {
		editor.putBoolean(IS_IGNORE, tag);
		editor.commit();
	}

	public boolean getIsIgnore() {
		// Defaults to false until a value is stored.
		return mSharedPreferences.getBoolean(IS_IGNORE, false);
	}
	
	/**
	 * 广告ID
	 */
	public void setPageAsp_id(String id) {
		editor.putString(PAGEASP_ID, id);
		editor.commit();
	}

	public String getPageAsp_id() {
		return mSharedPreferences.getString(PAGEASP_ID, "");
	}
	/**
	 * 结束时间
	 */
	public void setPageEndTime(String time) {
		editor.putString(PAGEENDTIME, time);
		editor.commit();
	}

	public String getPageEndTime() {
		return mSharedPreferences.getString(PAGEENDTIME, "");
	}
	/**
	 * 开始显示时间
	 */
	public void setPageStartTime(String time) {
		editor.putString(PAGESTARTTIME, time);
		editor.commit();
	}

	public String getPageStartTime() {
		return mSharedPreferences.getString(PAGESTARTTIME, "");
	}
	/**
	 * 显示图片
	 */
	public void setPageImage(String image) {
		editor.putString(PAGEIMAGE, image);
		editor.commit();
	}

	public String getPageImage() {
		return mSharedPreferences.getString(PAGEIMAGE, "");
	}
	/**
	 * 设置城市
	 */
	public void setDistrict(String city) {
		editor.putString(DISTRICT, city);
		editor.commit();
	}

	public String getDistrict() {
		// The default is a fixed label rather than an empty string, so a display shows text before
		// any district has been stored.
		return mSharedPreferences.getString(DISTRICT, "城市");
	}
	/**
	 * 设置城市ID
	 */
	public void setDistrictId(String cityid) {
		editor.putString(DISTRICTID, cityid);
		editor.commit();
	}

	public String getDistrictId() {
		return mSharedPreferences.getString(DISTRICTID, "");
	}
	
	/**
	 * 设置本地城市
	 */
	public void setLocalCity(String city) {
		editor.putString(LOCAL_CITY, city);
		editor.commit();
	}

	public String getLocalCity() {
		return mSharedPreferences.getString(LOCAL_CITY, "");
	}
	/**
	 * 设置本地城市ID
	 */
	public void setLocalCityId(String cityid) {
		editor.putString(LOCAL_CITYID, cityid);
		editor.commit();
	}

	public String getLocalCityId() {
		return mSharedPreferences.getString(LOCAL_CITYID, "");
	}
	/**
	 * 设置省份
	 */
	public void setProvince(String province) {
		editor.putString(LOCAL_PROVINCE, province);
		editor.commit();
	}

	public String getProvince() {
		return mSharedPreferences.getString(LOCAL_PROVINCE, "");
	}
	/**
	 * 
	 * 升级信息
	 * 
	 * */
	public void setSoftUpdate(SoftUpdate soft, Context mContext) 
	{
	  ByteArrayOutputStream baos = new ByteArrayOutputStream();
	   try 
	   {
		    ObjectOutputStream oos = new ObjectOutputStream(baos);
		    oos.writeObject(soft);
		    String soft_Base64 = new String(Base64.encodeBase64(baos
					.toByteArray()));
		    // This key is a string literal rather than a field. getSoftUpdate reads the same
		    // literal, so the two must be changed together.
		    editor.putString("SoftUpdate", soft_Base64);
		    editor.commit();
		 	} catch (IOException e) {
			 e.printStackTrace();
	    }
	    	
	}
	
	public SoftUpdate getSoftUpdate(Context mContext){
		SoftUpdate soft = null;
		 // Reads the literal key written by setSoftUpdate. A missing entry ends in an EOFException
		 // and a null result, just as in getUser.
		 String productBase64 = mSharedPreferences.getString("SoftUpdate", "");
		 byte[] base64 = Base64.decodeBase64(productBase64.getBytes());
		 ByteArrayInputStream bais = new ByteArrayInputStream(base64);
		 try {
			ObjectInputStream bis = new ObjectInputStream(bais);
			 try {
				soft = (SoftUpdate)bis.readObject();
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}
		} catch (StreamCorruptedException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		 
		 return soft;
	}
	/**
	 * 第一次是否用来看APP开场
	 */
	public boolean isFristComing() {
		// Defaults to true, so the first check before any store reports a first launch.
		return mSharedPreferences.getBoolean(SHARED_KEY_FRIST, true);
	}

	public void setFristComing(boolean isFrist) {
		editor.putBoolean(SHARED_KEY_FRIST, isFrist);
		editor.commit();
	}

	public void setMsgFlag(int flag) {
		editor.putInt(MSG_FLAG, flag);
		editor.commit();
	}

	public int getMsgFlag() {
		// Like the task flag, the message flag defaults to 1.
		return mSharedPreferences.getInt(MSG_FLAG, 1);
	}

	/**
	 * 设置现金
	 */
	public void setCash(String value) {
		editor.putString(SHARED_KEY_CASH, value);
		editor.commit();
	}

	public String getCash() {
		return mSharedPreferences.getString(SHARED_KEY_CASH, "");
	}
	/**
	 * 设置手机号
	 */
	public void setPhone(String value) {
		editor.putString(SHARED_KEY_PHONE, value);
		editor.commit();
	}

	public String getPhone() {
		return mSharedPreferences.getString(SHARED_KEY_PHONE, "");
	}
	/**
	 * 设置城市是否改变
	 */
	public void setaddChanged(boolean isFrist) {
		editor.putBoolean(CITY_CHANGED, isFrist);
		editor.commit();
	}

	public boolean getaddChanged() {
		// Defaults to true, so a fresh install reads as the city having changed.
		return mSharedPreferences.getBoolean(CITY_CHANGED, true);

	}

	/**
	 * 1键办理
	 */
	public void setOneyKey(String oneykey) {
		editor.putString(SHARED_KEY_ONEYKEY, oneykey);
		editor.commit();
	}

	public String getOneyKey() {
		// When nothing has been stored, this returns a fixed built-in string rather than an empty
		// one.
		return mSharedPreferences.getString(SHARED_KEY_ONEYKEY, "androidapiv1key");
	}

	/**
	 * 账号
	 */
	public void setUserName(String username) {
		editor.putString(SHARED_KEY_USERNAME, username);
		editor.commit();
	}

	public String getUserName() {
		return mSharedPreferences.getString(SHARED_KEY_USERNAME, "");
	}

	/**
	 * 密码
	 */
	public void setUserPwd(String userpwd) {
		editor.putString(SHARED_KEY_USERPWD, userpwd);
		editor.commit();
	}

	public String getUserPwd() {
		return mSharedPreferences.getString(SHARED_KEY_USERPWD, "");
	}

	/**
	 * USERID
	 */
	public void setUserId(String userId) {
		editor.putString(SHARED_KEY_USERID, userId);
		editor.commit();
	}

	public String getUserId() {
		// The user id is text and defaults to "0" rather than an empty string.
		return mSharedPreferences.getString(SHARED_KEY_USERID, "0");
	}

	/**
	 * 升级版本
	 */
	public void setUpdateversion(String version) {
		editor.putString(SHARED_KEY_UPDATEVERSION, version);
		editor.commit();
	}

	public String getUpdateversion() {
		return mSharedPreferences.getString(SHARED_KEY_UPDATEVERSION, "0");
	}

	/**
	 * 升级地址
	 */
	public void setUpdaterul(String version) {
		// The setter and getUpdateurl both use SHARED_KEY_UPDATERUL, so the misspelled method and
		// key names still meet on the same entry.
		editor.putString(SHARED_KEY_UPDATERUL, version);
		editor.commit();
	}

	public String getUpdateurl() {
		return mSharedPreferences.getString(SHARED_KEY_UPDATERUL, "0");
	}

	/**
	 * 是否升级
	 */
	public void setIsUpdate(String isUpdate) {
		editor.putString(SHARED_KEY_ISUPDATE, isUpdate);
		editor.commit();
	}

	public String getIsUpdate() {
		// The update flag is kept as a string, with "0" as its default.
		return mSharedPreferences.getString(SHARED_KEY_ISUPDATE, "0");

	}

	public boolean getIsWifiPic() {
		// Defaults to false when nothing has been stored.
		return mSharedPreferences.getBoolean(SHARED_KEY_WIFI, false);
	}
	
	public void setIsWifiPic(boolean isFrist) {
		editor.putBoolean(SHARED_KEY_WIFI, isFrist);
		editor.commit();
	}
	
	
	public void setLinkWap(LinkWap linkWap) {
		  ByteArrayOutputStream baos = new ByteArrayOutputStream();
		   try 
		   {
			    ObjectOutputStream oos = new ObjectOutputStream(baos);
			    // The same serialization path as setUser, stored under the LINKWAP key.
			    oos.writeObject(linkWap);
			    String soft_Base64 = new String(Base64.encodeBase64(baos
						.toByteArray()));
			    editor.putString(LINKWAP, soft_Base64);
			    editor.commit();
			 	} catch (IOException e) {
				 e.printStackTrace();
		    }
		    	
		}
		
		public LinkWap getLinkWap(){
			LinkWap linkwap = null;
			 String productBase64 = mSharedPreferences.getString(LINKWAP, "");
			 // With no stored entry the decoded array is empty, the stream header read fails, and
			 // null is returned.
			 byte[] base64 = Base64.decodeBase64(productBase64.getBytes());
			 ByteArrayInputStream bais = new ByteArrayInputStream(base64);
			 try {
				ObjectInputStream bis = new ObjectInputStream(bais);
				 try {
					 linkwap = (LinkWap)bis.readObject();
				} catch (ClassNotFoundException e) {
					e.printStackTrace();
				}
			} catch (StreamCorruptedException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			 
			 return linkwap;
		}
	
	/** Unread counts of the message centre's categories (MMsgManage_Activity6): actions, notices, bookings, disputes. */
	private String SHARED_KEY_ACTION_UNREAD = "shared_key_action_unread";
	private String SHARED_KEY_NOTICE_UNREAD = "shared_key_notice_unread";
	private String SHARED_KEY_ORDER_UNREAD = "shared_key_order_unread";
	private String SHARED_KEY_DISPUTE_UNREAD = "shared_key_dispute_unread";

	/**
	 * These four setters store each unread count as the string they are given, each under its own
	 * key.
	 */
	public void setActionUnread(String unread) {
		editor.putString(SHARED_KEY_ACTION_UNREAD, unread);
		editor.commit();
	}

	public void setNoticeUnread(String unread) {
		editor.putString(SHARED_KEY_NOTICE_UNREAD, unread);
		editor.commit();
	}

	public void setOrderUnread(String unread) {
		editor.putString(SHARED_KEY_ORDER_UNREAD, unread);
		editor.commit();
	}

	public void setDisputeUnread(String unread) {
		editor.putString(SHARED_KEY_DISPUTE_UNREAD, unread);
		editor.commit();
	}
}
