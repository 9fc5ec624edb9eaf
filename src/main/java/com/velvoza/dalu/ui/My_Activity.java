/*
 * Shows the profile page: avatar, masked phone, balance, coupon count, order badges, member card
 * and membership status. It also sends taps on its rows to other screens, or to the login screen
 * when no phone number is stored. initView binds the views. When a phone is stored, it calls
 * initData, which fetches the profile over HTTP, saves it through spUtil and posts the parsed User
 * to the main-thread handler as message 17 (first load) or 19 (refresh). The handler paints the
 * page from that User with one look for vip_type 3 and another for any other type, and only
 * message 17 also syncs push tags and aliases.
 */
package com.velvoza.dalu.ui;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.velvoza.dalu.R;
import com.velvoza.dalu.base.BaseActivity;
import com.velvoza.dalu.dialog.CustomToast;
import com.velvoza.dalu.model.LinkWap;
import com.velvoza.dalu.model.User;
import com.velvoza.dalu.net.HttpConstant;
import com.velvoza.dalu.util.AnimationUtil;
import com.velvoza.dalu.util.NetUtil;
import com.velvoza.dalu.util.SharePreferenceUtil;
import com.velvoza.dalu.util.TagAliasUtil;
import com.velvoza.dalu.view.MyDialog;
import com.velvoza.dalu.view.RoundImageView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.analytics.MobclickAgent;

import java.net.MalformedURLException;
import java.text.DecimalFormat;

public class My_Activity extends BaseActivity implements View.OnClickListener {

	/**
	 * Page name given to MobclickAgent in onResume and onPause, so each page start event has a
	 * matching end event.
	 */
	private final String mPageName = "My_Activity";
	protected SharePreferenceUtil spUtil;
	private RoundImageView iv_my_icon;
	ImageView img_jiantou;
	private RelativeLayout rl_balance, rl_my_yindao, rl_my_friend,
			rl_my_shezhi, rl_my_nice;
	private ImageView rl_my_setting;
	private TextView tv_my_nickname;
	private TextView tv_my_phone;
	TextView tv_card_number;
	TextView txt_day;
	TextView tv_member;
	TextView tv_vaild_time;

	private TextView tv_ljsy;
	private TextView tv_tixian;
	TextView txt_setnew;
	TextView txt_ydz_value;
	TextView txt_dzf_value;
	TextView txt_dpj_value;
	PullToRefreshScrollView mPullRefreshScrollView;
	/**
	 * Holds the tag string taken from the last user shown by message 17, with use_push appended
	 * when the message flag is 1.
	 */
	String tag = "";
	RelativeLayout rl_my_bg01;
	RelativeLayout rl_words1;
	/**
	 * Created in initView. The handler, initData, onActivityResult and onDestroy all dismiss or
	 * show it without a null check, so it must exist before any of them run.
	 */
	private MyDialog myDialog = null;
	RelativeLayout rl_my_head;
	TagAliasUtil tagUtil = null;
	ImageView img_membership_type;
	/**
	 * Read once in initView. The invite, guide and merchant rows in onClick take their URLs from
	 * it.
	 */
	LinkWap linkWap = null;
	/**
	 * Re-read from spUtil at the start of each initData call and sent as the X-API-KEY request
	 * header.
	 */
	private String X_API_KEY;
	/**
	 * Last User delivered to the handler. The alias thread reads it again when its delayed task
	 * runs, and by then a later message may have replaced it.
	 */
	private User mUser;
	/**
	 * Shared by the alias thread and its delayed task, which run on the same thread. It is set
	 * once the old aliases have been passed to deletAlias, and the delayed add checks it.
	 */
	boolean IsFinish = false;

	@Override
	public void loadLayout() {
		setContentView(R.layout.activity_my);
	}

	/**
	 * Built without a Looper argument, so it binds to the looper of the thread that creates the
	 * activity, the main thread. That matters because initData posts to it and every branch below
	 * changes views.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			// Runs before the switch, so the loading dialog closes for any message, including a
			// what value that matches neither case.
			myDialog.dialogDismiss();
			switch (msg.what) {
			// Produced by initData(0), which comes from initView or from a result code of 110.
			// Unlike case 19, this branch ends with the push tag and alias update.
			case 17:
				mPullRefreshScrollView.onRefreshComplete();
				// Stored in a field rather than a local because the alias thread started at the
				// end of this case reads it again after its delay.
				mUser = (User) msg.obj;
				if (mUser.getHeadimg() != null
						&& !mUser.getHeadimg().equals("")) {
					mImageLoader.displayImage(mUser.getHeadimg(), iv_my_icon,
							options);
				} else {
					iv_my_icon.setImageResource(R.drawable.default_photo);
				}

				tv_my_nickname.setText(mUser.getNickname());
				// Keeps the first three characters, inserts four asterisks, then keeps everything
				// from index 7. For example, 13800001111 becomes 138****1111. The phone must have
				// at least 7 characters, or substring throws.
				String reUrl = mUser.getPhone().substring(0, 3) + "****"
						+ mUser.getPhone().substring(7, mUser.getPhone().length());
				tv_my_phone.setText(reUrl);

				// Picks the message icon set. vip_type 3 uses the icon16 pair and any other type
				// the icon6 pair. Within a set, a msg_cnt of "" or "0" shows the plain icon. Any
				// other value is saved with setUnread and shows the variant with the message mark.
				if (mUser.getVip_type() == 3) {

					if (!mUser.getMsg_cnt().equals("")) {
						if (!mUser.getMsg_cnt().equals("0")) {
							spUtil.setUnread(mUser.getMsg_cnt());
							rl_my_setting
									.setImageResource(R.drawable.my_day_icon16_msg);
						} else {
							rl_my_setting
									.setImageResource(R.drawable.my_day_icon16);
						}
					} else {
						rl_my_setting.setImageResource(R.drawable.my_day_icon16);
					}

				} else {

					if (!mUser.getMsg_cnt().equals("")) {
						if (!mUser.getMsg_cnt().equals("0")) {
							spUtil.setUnread(mUser.getMsg_cnt());
							rl_my_setting
									.setImageResource(R.drawable.my_day_icon6_msg);
						} else {
							rl_my_setting
									.setImageResource(R.drawable.my_day_icon6);
						}
					} else {
						rl_my_setting.setImageResource(R.drawable.my_day_icon6);
					}
				}

				// The pattern has no grouping and only optional digits, so no trailing zeros are
				// added. For example, 12.5 prints as 12.5 and 3.0 as 3, with at most eleven
				// fraction digits.
				DecimalFormat df = new DecimalFormat(
						"###################.###########");
				// An amount of exactly 0.0 gets its own fixed two-decimal text instead of going
				// through the pattern.
				if (mUser.getAmount() == 0.0) {
					tv_ljsy.setText("\u00a50.00");
				} else {
					tv_ljsy.setText("\u00a5" + df.format(mUser.getAmount()));
				}

				tv_tixian.setText(mUser.getCoupon_cnt() + "");
				// All three badges follow the same rule. A count of 0 hides the badge, 1 to 99
				// shows the number, and anything above 99 shows 99+, so 150 becomes 99+.
				if (mUser.getBadge_res_cnt() != 0) {
					txt_ydz_value.setVisibility(View.VISIBLE);
					if (mUser.getBadge_res_cnt() > 99) {
						txt_ydz_value.setText("99+");
					} else {
						txt_ydz_value.setText(mUser.getBadge_res_cnt() + "");
					}
				} else {
					txt_ydz_value.setVisibility(View.GONE);
				}

				if (mUser.getBadge_pay_cnt() != 0) {
					txt_dzf_value.setVisibility(View.VISIBLE);
					if (mUser.getBadge_pay_cnt() > 99) {
						txt_dzf_value.setText("99+");
					} else {
						txt_dzf_value.setText(mUser.getBadge_pay_cnt() + "");
					}
				} else {
					txt_dzf_value.setVisibility(View.GONE);
				}

				if (mUser.getBadge_rate_cnt() != 0) {
					txt_dpj_value.setVisibility(View.VISIBLE);
					if (mUser.getBadge_rate_cnt() > 99) {
						txt_dpj_value.setText("99+");
					} else {
						txt_dpj_value.setText(mUser.getBadge_rate_cnt() + "");
					}
				} else {
					txt_dpj_value.setVisibility(View.GONE);
				}

				// A card number of "" or "0" shows the all-asterisk mask. Any other value has its
				// first 16 characters split into four groups of four, so 1234567812345678 becomes
				// 1234 5678 1234 5678. Characters past the sixteenth are not shown.
				if (!mUser.getCard_num().equals("")&&!mUser.getCard_num().equals("0")) {
					try {
						String mtring = mUser.getCard_num().substring(0, 4) + " "
								+ mUser.getCard_num().substring(4, 8) + " "
								+ mUser.getCard_num().substring(8, 12) + " "
								+ mUser.getCard_num().substring(12, 16);
						tv_card_number.setText("No." + mtring);
					} catch (Exception e) {
						e.printStackTrace();
						tv_card_number.setText("No.**** **** **** ****");
					}

				} else {
					tv_card_number.setText("No.**** **** **** ****");
				}

				// A vip_end of 0 shows a masked date. Otherwise vip_end_date is shown, coloured by
				// type: vip_type 3 uses the VIP colour, and other types use one colour when
				// vip_end_day is "0" and another for any other value.
				if (mUser.getVip_end() != 0) {
					tv_vaild_time.setText("VAILD THRU "
							+ mUser.getVip_end_date());
					if (mUser.getVip_type() == 3) {
						tv_vaild_time.setTextColor(getResources().getColor(
								R.color.text_vip_color));
					} else {
						if (mUser.getVip_end_day().equals("0")) {
							tv_vaild_time.setTextColor(getResources().getColor(
									R.color.wite_color));
						} else {
							tv_vaild_time.setTextColor(getResources().getColor(
									R.color.text_vip_end));
						}
					}

				} else {
					tv_vaild_time.setText("VAILD THRU ****-**-**");
				}

				// An empty vip_end_day shows a mask. Otherwise the value goes into tv_member. For
				// vip_type 3 it gets a top margin of 10, text size 15 and a hidden txt_day; for
				// other types it gets a top margin of 2 and a visible txt_day.
				if (mUser.getVip_end_day().equals("")) {
					tv_member.setText("***");
				} else {
					if (mUser.getVip_type() == 3) {
						// The cast requires tv_member's parent to be a LinearLayout; any other
						// parent type makes it throw ClassCastException.
						LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) tv_member
								.getLayoutParams();
						layoutParams.setMargins(0, 10, 0, 1);
						tv_member.setLayoutParams(layoutParams);
						tv_member.setTextSize(15);
						txt_day.setVisibility(View.GONE);
					} else {
						txt_day.setVisibility(View.VISIBLE);
						LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) tv_member
								.getLayoutParams();
						layoutParams.setMargins(0, 2, 0, 1);
						tv_member.setLayoutParams(layoutParams);
					}
					tv_member.setText(mUser.getVip_end_day());
				}

				// Applies the overall theme. vip_type 3 gets the bg01 header, the icon02 badge,
				// white panels, the VIP text colour and the vip arrow. Any other type gets the
				// default set, which onActivityResult also restores when the phone has been
				// cleared.
				if (mUser.getVip_type() == 3) {
					rl_my_head.setBackgroundResource(R.drawable.my_head_bg01);
					img_membership_type.setImageResource(R.drawable.my_icon02);
					rl_words1.setBackgroundColor(getResources().getColor(
							R.color.text_white));
					rl_my_bg01.setBackgroundColor(getResources().getColor(
							R.color.text_white));
					tv_my_nickname.setTextColor(getResources().getColor(
							R.color.text_vip_color));
					tv_my_phone.setTextColor(getResources().getColor(
							R.color.text_vip_color));
					tv_card_number.setTextColor(getResources().getColor(
							R.color.text_vip_color));
					img_jiantou.setImageResource(R.drawable.to_more_vip);
				} else {
					rl_my_head.setBackgroundResource(R.drawable.my_head_bg);
					img_membership_type.setImageResource(R.drawable.my_icon01);
					rl_words1.setBackgroundColor(getResources().getColor(
							R.color.text_word1_bg));
					rl_my_bg01.setBackgroundResource(R.drawable.my_jian_bg);
					tv_my_nickname.setTextColor(getResources().getColor(
							R.color.text_white));
					tv_my_phone.setTextColor(getResources().getColor(
							R.color.text_white));
					tv_card_number.setTextColor(getResources().getColor(
							R.color.text_card_number));
					img_jiantou.setImageResource(R.drawable.to_more_white);
				}

				// umeng_tags is read as a comma-separated list. An empty value skips the tag
				// update, and the use_push flag is then not applied either.
				tag = mUser.getUmeng_tags();
				if (!tag.equals("")) {
					if (spUtil.getMsgFlag() == 1) {
						tag += "," + "use_push";
					}
					// Splitting and then trimming turns "a, b" with the flag set into a, b and
					// use_push, so a space after a comma does not become part of a tag.
					String[] mtemp = tag.split(",");
					for (int i = 0; i < mtemp.length; i++) {
						mtemp[i] = mtemp[i].trim();
					}
					// All tags, including use_push, go to updateTags in one call as an array.
					tagUtil.updateTags(mtemp);
				}
				// Remove the stored push aliases, then register the new ones after a delay
				if (!spUtil.getAlias().equals(mUser.getUmeng_alias())) {
					// The alias work runs on its own thread with its own Looper. Looper.prepare()
					// must come first, or the new Handler() below has no looper to bind to.
					// Looper.loop() at the end is what lets the delayed task run. That task quits
					// the looper once it has run, so the thread then ends.
					Thread newThread = new Thread(new Runnable() {
						@Override
						public void run() {
							Looper.prepare();
							// Stored aliases are read as comma-separated entries of the form
							// first:second, such as X:1,Y:2. Each entry is split on its colon and
							// passed to deletAlias with the second part first, so X:1 leads to
							// deletAlias("1", "X"). An entry without a colon makes index 1 throw.
							String oldAlias = spUtil.getAlias();
							if (!oldAlias.equals("")) {
								String[] aliasStr = oldAlias.split(",");
								for (int i = 0; i < aliasStr.length; i++) {
									String[] oldAliasStr = aliasStr[i]
											.split(":");
									tagUtil.deletAlias(oldAliasStr[1],
											oldAliasStr[0]);
									// IsFinish is set when the loop reaches the last entry, or at
									// once when nothing is stored. The delayed add only runs when
									// it is true.
									if (i == aliasStr.length - 1) {
										IsFinish = true;
									}
								}
							} else {
								IsFinish = true;
							}
							Handler handler = new Handler();
							// The new aliases are added 5000 ms after the delete calls were
							// issued. The task runs on this thread's own looper, not the main
							// thread.
							handler.postDelayed(new Runnable() {
								@Override
								public void run() {
									// If the new alias string is empty, both the adds and setAlias
									// are skipped. The stored value then stays as it was, so the
									// comparison before this thread still differs on the next
									// message 17 and the deletes run again.
									if (IsFinish
											&& !mUser.getUmeng_alias().equals(
													"")) {
										String[] aliasStr = mUser
												.getUmeng_alias().split(",");
										// New entries use the same first:second format, with the
										// second part passed first to addAlias.
										for (int i = 0; i < aliasStr.length; i++) {
											String[] newAlias = aliasStr[i]
													.split(":");
											tagUtil.addAlias(newAlias[1],
													newAlias[0]);
										}
										// Saving the new string after the adds makes the stored
										// and user aliases equal, so later messages 17 do not
										// start this thread again for the same aliases.
										spUtil.setAlias(mUser.getUmeng_alias());
									}
									Looper.myLooper().quit();
								}
							}, 5000);
							Looper.loop();
						}
					});
					newThread.start();
				}
				break;

			// Produced by initData with any type other than 0, as from pull-to-refresh and
			// onResume. It repaints the page with the same rules as case 17 but never touches push
			// tags or aliases.
			case 19:
				mPullRefreshScrollView.onRefreshComplete();
				mUser = (User) msg.obj;
				if (mUser.getHeadimg() != null
						&& !mUser.getHeadimg().equals("")) {
					mImageLoader.displayImage(mUser.getHeadimg(), iv_my_icon,
							options);
				} else {
					iv_my_icon.setImageResource(R.drawable.default_photo);
				}
				tv_my_nickname.setText(mUser.getNickname());
				// Same masking as case 17: the first three characters, four asterisks, then the
				// rest from index 7.
				String retstr = mUser.getPhone().substring(0, 3) + "****"
						+ mUser.getPhone().substring(7, mUser.getPhone().length());
				tv_my_phone.setText(retstr);

				if (mUser.getVip_type() == 3) {

					if (!mUser.getMsg_cnt().equals("")) {
						if (!mUser.getMsg_cnt().equals("0")) {
							spUtil.setUnread(mUser.getMsg_cnt());
							rl_my_setting
									.setImageResource(R.drawable.my_day_icon16_msg);
						} else {
							rl_my_setting
									.setImageResource(R.drawable.my_day_icon16);
						}
					} else {
						rl_my_setting.setImageResource(R.drawable.my_day_icon16);
					}

				} else {

					if (!mUser.getMsg_cnt().equals("")) {
						if (!mUser.getMsg_cnt().equals("0")) {
							spUtil.setUnread(mUser.getMsg_cnt());
							rl_my_setting
									.setImageResource(R.drawable.my_day_icon6_msg);
						} else {
							rl_my_setting
									.setImageResource(R.drawable.my_day_icon6);
						}
					} else {
						rl_my_setting.setImageResource(R.drawable.my_day_icon6);
					}
				}

				DecimalFormat decimalFormat = new DecimalFormat(
						"###################.###########");
				if (mUser.getAmount() == 0.0) {
					tv_ljsy.setText("\u00a50.00");
				} else {
					tv_ljsy.setText("\u00a5"
							+ decimalFormat.format(mUser.getAmount()));
				}

				tv_tixian.setText(mUser.getCoupon_cnt() + "");
				if (mUser.getBadge_res_cnt() != 0) {
					txt_ydz_value.setVisibility(View.VISIBLE);
					if (mUser.getBadge_res_cnt() > 99) {
						txt_ydz_value.setText("99+");
					} else {
						txt_ydz_value.setText(mUser.getBadge_res_cnt() + "");
					}
				} else {
					txt_ydz_value.setVisibility(View.GONE);
				}

				if (mUser.getBadge_pay_cnt() != 0) {
					txt_dzf_value.setVisibility(View.VISIBLE);
					if (mUser.getBadge_pay_cnt() > 99) {
						txt_dzf_value.setText("99+");
					} else {
						txt_dzf_value.setText(mUser.getBadge_pay_cnt() + "");
					}
				} else {
					txt_dzf_value.setVisibility(View.GONE);
				}

				if (mUser.getBadge_rate_cnt() != 0) {
					txt_dpj_value.setVisibility(View.VISIBLE);
					if (mUser.getBadge_rate_cnt() > 99) {
						txt_dpj_value.setText("99+");
					} else {
						txt_dpj_value.setText(mUser.getBadge_rate_cnt() + "");
					}
				} else {
					txt_dpj_value.setVisibility(View.GONE);
				}

				// Same grouping as case 17, with the same mask when the number is "", "0" or
				// shorter than 16 characters.
				if (!mUser.getCard_num().equals("")&&!mUser.getCard_num().equals("0")) {
					try {
						String mtring = mUser.getCard_num().substring(0, 4) + " "
								+ mUser.getCard_num().substring(4, 8) + " "
								+ mUser.getCard_num().substring(8, 12) + " "
								+ mUser.getCard_num().substring(12, 16);
						tv_card_number.setText("No." + mtring);
					} catch (Exception e) {
						e.printStackTrace();
						tv_card_number.setText("No.**** **** **** ****");
					}

				} else {
					tv_card_number.setText("No.**** **** **** ****");
				}

				if (mUser.getVip_end() != 0) {
					tv_vaild_time.setText("VAILD THRU "
							+ mUser.getVip_end_date());
					if (mUser.getVip_type() == 3) {
						tv_vaild_time.setTextColor(getResources().getColor(
								R.color.text_vip_color));
					} else {
						if (mUser.getVip_end_day().equals("0")) {
							tv_vaild_time.setTextColor(getResources().getColor(
									R.color.wite_color));
						} else {
							tv_vaild_time.setTextColor(getResources().getColor(
									R.color.text_vip_end));
						}
					}

				} else {
					tv_vaild_time.setText("VAILD THRU ****-**-**");
				}

				if (mUser.getVip_end_day().equals("")) {
					tv_member.setText("***");
				} else {
					if (mUser.getVip_type() == 3) {
						LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) tv_member
								.getLayoutParams();
						layoutParams.setMargins(0, 10, 0, 1);
						tv_member.setLayoutParams(layoutParams);
						tv_member.setTextSize(15);
						txt_day.setVisibility(View.GONE);
					} else {
						LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) tv_member
								.getLayoutParams();
						layoutParams.setMargins(0, 2, 0, 1);
						tv_member.setLayoutParams(layoutParams);
						txt_day.setVisibility(View.VISIBLE);
					}
					tv_member.setText(mUser.getVip_end_day());
				}
				if (mUser.getVip_type() == 3) {
					rl_my_head.setBackgroundResource(R.drawable.my_head_bg01);
					img_membership_type.setImageResource(R.drawable.my_icon02);
					rl_words1.setBackgroundColor(getResources().getColor(
							R.color.text_white));
					rl_my_bg01.setBackgroundColor(getResources().getColor(
							R.color.text_white));
					tv_my_nickname.setTextColor(getResources().getColor(
							R.color.text_vip_color));
					tv_my_phone.setTextColor(getResources().getColor(
							R.color.text_vip_color));
					tv_card_number.setTextColor(getResources().getColor(
							R.color.text_vip_color));
					img_jiantou.setImageResource(R.drawable.to_more_vip);
					// This break ends the case early for vip_type 3. The other branch reaches the
					// break below, so both paths leave the switch the same way.
					break;
				} else {
					rl_my_head.setBackgroundResource(R.drawable.my_head_bg);
					img_membership_type.setImageResource(R.drawable.my_icon01);
					rl_words1.setBackgroundColor(getResources().getColor(
							R.color.text_word1_bg));
					rl_my_bg01.setBackgroundResource(R.drawable.my_jian_bg);
					tv_my_nickname.setTextColor(getResources().getColor(
							R.color.text_white));
					tv_my_phone.setTextColor(getResources().getColor(
							R.color.text_white));
					tv_card_number.setTextColor(getResources().getColor(
							R.color.text_card_number));
					img_jiantou.setImageResource(R.drawable.to_more_white);
				}
				break;
			}
		}
	};

	@Override
	public void initView() {
		// tagUtil wraps mPushAgent from the base class, and only the handler's case 17 uses it.
		tagUtil = new TagAliasUtil(mPushAgent);
		myDialog = new MyDialog(My_Activity.this, R.style.FullHeightDialog);

		rl_my_setting = (ImageView) findViewById(R.id.iv_setting);
		rl_my_shezhi = (RelativeLayout) findViewById(R.id.rl_my_shezhi);
		rl_my_friend = (RelativeLayout) findViewById(R.id.rl_my_friend);
		rl_my_yindao = (RelativeLayout) findViewById(R.id.rl_my_yindao);
		rl_balance = (RelativeLayout) findViewById(R.id.rl_balance);
		iv_my_icon = (RoundImageView) findViewById(R.id.iv_my_icon01);
		tv_my_nickname = (TextView) findViewById(R.id.tv_my_nickname);
		tv_ljsy = (TextView) findViewById(R.id.tv_ljsy);
		tv_tixian = (TextView) findViewById(R.id.tv_zhye);
		tv_my_phone = (TextView) findViewById(R.id.tv_my_phone);
		txt_setnew = (TextView) findViewById(R.id.txt_setnew);
		txt_ydz_value = (TextView) findViewById(R.id.txt_ydz_value);
		txt_dzf_value = (TextView) findViewById(R.id.txt_dzf_value);
		txt_dpj_value = (TextView) findViewById(R.id.txt_dpj_value);
		tv_card_number = (TextView) findViewById(R.id.tv_card_number);
		tv_vaild_time = (TextView) findViewById(R.id.tv_vaild_time);
		tv_member = (TextView) findViewById(R.id.tv_member);
		txt_day = (TextView) findViewById(R.id.txt_day);
		rl_my_head = (RelativeLayout) findViewById(R.id.rl_my_head);
		img_membership_type = (ImageView) findViewById(R.id.img_membership_type);
		rl_words1 = (RelativeLayout) findViewById(R.id.rl_words1);
		rl_my_bg01 = (RelativeLayout) findViewById(R.id.rl_my_bg01);
		img_jiantou = (ImageView) findViewById(R.id.img_jiantou);
		rl_my_nice = (RelativeLayout) findViewById(R.id.rl_my_nice);
		rl_my_nice.setOnClickListener(this);
		// spUtil comes from the application object. The refresh listener, initData, onResume,
		// onActivityResult and onClick all read from it.
		spUtil = mApplication.getSpUtil();

		tv_my_phone.setOnClickListener(this);
		iv_my_icon.setOnClickListener(this);
		tv_my_nickname.setOnClickListener(this);
		rl_balance.setOnClickListener(this);
		rl_my_friend.setOnClickListener(this);
		rl_my_yindao.setOnClickListener(this);
		rl_my_shezhi.setOnClickListener(this);
		rl_my_setting.setOnClickListener(this);

		tv_card_number.setOnClickListener(this);
		tv_vaild_time.setOnClickListener(this);

		((RelativeLayout) findViewById(R.id.rl_my_alldd))
				.setOnClickListener(this);
		((RelativeLayout) findViewById(R.id.rl_ydz)).setOnClickListener(this);
		((RelativeLayout) findViewById(R.id.rl_my_ydcg))
				.setOnClickListener(this);
		((RelativeLayout) findViewById(R.id.rl_ydsb)).setOnClickListener(this);
		((RelativeLayout) findViewById(R.id.rl_dzf)).setOnClickListener(this);
		((RelativeLayout) findViewById(R.id.rl_dpj)).setOnClickListener(this);
		((RelativeLayout) findViewById(R.id.rl_my_tixian))
				.setOnClickListener(this);
		((RelativeLayout) findViewById(R.id.rl_my_shangjia))
				.setOnClickListener(this);
		((RelativeLayout) findViewById(R.id.rl_allincome))
				.setOnClickListener(this);
		((RelativeLayout) findViewById(R.id.rl_my_shoucang))
				.setOnClickListener(this);
		((RelativeLayout) findViewById(R.id.rl_member)).setOnClickListener(this);

		mPullRefreshScrollView = (PullToRefreshScrollView) findViewById(R.id.pull_refresh_scrollview02);
		mPullRefreshScrollView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
					@Override
					public void onRefresh(
							PullToRefreshBase<ScrollView> refreshView) {
						// A pull reloads as type 1 only when a phone is stored. Otherwise the
						// header is closed at once, because no request would ever close it.
						if (!spUtil.getPhone().equals("")) {
							initData(1);
						} else {
							mPullRefreshScrollView.onRefreshComplete();
						}
					}
				});
		mPullRefreshScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

		// linkWap is assigned only here, so a URL stored later reaches onClick only if initView
		// runs again.
		linkWap = spUtil.getLinkWap();

		// An empty stored phone means no signed-in user, so fixed placeholder texts are shown and
		// no request is made. With a phone, the dialog is shown and initData(0) ends in message
		// 17, which also runs the push sync.
		if (spUtil.getPhone().equals("")) {
			iv_my_icon.setImageResource(R.drawable.default_photo);
			tv_my_nickname.setText("\u70b9\u51fb\u767b\u5f55");
			tv_my_phone.setText("");
			tv_ljsy.setText("\u00a5***.**");
			tv_tixian.setText("***");
			tv_card_number.setText("No.**** **** **** ****");
			tv_vaild_time.setText("VAILD THRU ****-**-**");
			tv_member.setText("***");
		} else {
			myDialog.dialogShow();
			initData(0);
		}
	}

	/**
	 * With a stored phone, every resume fetches the profile again as type 1, so changes made in
	 * other screens appear on return as message 19.
	 */
	@Override
	public void onResume() {
		super.onResume();
		if (!spUtil.getPhone().equals("")) {
			initData(1);
		}
		MobclickAgent.onPageStart(mPageName);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(mPageName);
	}

	/**
	 * Fetches the profile and hands it to the handler. A type of 0 ends in message 17 and any
	 * other value in message 19. Every failure path dismisses the dialog and shows a toast instead
	 * of sending a message.
	 */
	private void initData(int type) {
		X_API_KEY = spUtil.getOneyKey();
		String last_timestamp;
		if (NetUtil.hasNetwork(mContext)) {
			RequestParams params = new RequestParams();
			params.addHeader("X-API-KEY", X_API_KEY);
			HttpUtils http = new HttpUtils();
			// A MalformedURLException from getCommonDigest is only printed, and the request below
			// is still sent.
			try {
				HttpConstant.getCommonDigest(http);
			} catch (MalformedURLException e) {
				e.printStackTrace();
			}
			last_timestamp = spUtil.getMsgTimestamp();
			// msg_lasttime is sent as 0 when no timestamp has been stored yet, which is also the
			// case before the first success.
			if (last_timestamp.equals("")) {
				last_timestamp = "0";
			}
			// The current time is taken before the request goes out and saved only once the
			// profile data arrives, so the next call sends this moment only after a success.
			final String request_time = String.valueOf(System.currentTimeMillis());
			// All three cache settings are zeroed so that a repeated GET to the same URL goes to
			// the server instead of being answered from the HttpUtils cache.
			http.configCurrentHttpCacheExpiry(0);
			http.configDefaultHttpCacheExpiry(0);
			http.configHttpCacheSize(0);
			// The query string is PROFILE_ALL, then getPhoneInfo's text, then &msg_lasttime= and
			// the timestamp, appended without any encoding.
			String result = HttpConstant.PROFILE_ALL
					+ HttpConstant.getPhoneInfo(mContext) + "&msg_lasttime="
					+ last_timestamp;
			http.send(HttpRequest.HttpMethod.GET, result, params,
					new RequestCallBack<String>() {
						@Override
						public void onStart() {
						}

						@Override
						public void onLoading(long total, long current,
								boolean isUploading) {
						}

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							// The header is closed first on every success path, including the
							// branch for a body that does not start with {, which does not close
							// it itself.
							mPullRefreshScrollView.onRefreshComplete();
							Log.i("responseInfo.result", responseInfo.result);
							// A body is used only when it is non-empty and its first character is
							// {. Anything else shows a retry toast and sends no message.
							if (responseInfo.result.length() > 0) {
								if (responseInfo.result.toString()
										.substring(0, 1).equals("{")) {
									JSONObject jsonObj = JSONObject
											.parseObject(responseInfo.result);
									// Only a code of 0 with a non-empty data string reaches the
									// handler. A non-zero code shows the server's msg field as the
									// toast.
									if (jsonObj.getIntValue("code") == 0) {
										String data = jsonObj.getString("data");
										if (!data.equals("")) {
											myDialog.dialogDismiss();
											spUtil.setMsgTimestamp(request_time);
											User user = JSON.parseObject(data,
													User.class);
											// The user, its two password flags and its VIP end and
											// type are saved before the message is sent, so spUtil
											// already holds the values the page is about to show.
											spUtil.setUser(user, mContext);
											spUtil.setSetPwd(user
													.getIs_lgnpwd());
											spUtil.setSet_Cash_Pwd(user
													.getIs_paypwd());
											spUtil.setVipEnd(user.getVip_end());
											spUtil.setVipType(user.getVip_type());
											// txt_setnew is shown when either password flag is 0.
											// For example, is_lgnpwd 1 with is_paypwd 0 shows it,
											// and both set to 1 hides it.
											if (user.getIs_lgnpwd() == 0
													|| user.getIs_paypwd() == 0) {
												txt_setnew
														.setVisibility(View.VISIBLE);
											} else {
												txt_setnew
														.setVisibility(View.GONE);
											}
											// obtainMessage returns a message already targeted at
											// the handler, so sendToTarget delivers it to
											// handleMessage on the main thread.
											Message msg = handler
													.obtainMessage();
											msg.obj = user;
											if (type == 0) {
												msg.what = 17;
											} else {
												msg.what = 19;
											}
											msg.sendToTarget();
										} else {
											myDialog.dialogDismiss();
											mPullRefreshScrollView
													.onRefreshComplete();
											CustomToast
													.ImageToast(
															mContext,
															"\u8fd4\u56de\u6570\u636e\u51fa\u9519\uff0c\u8bf7\u91cd\u8bd5",
															Toast.LENGTH_SHORT);
										}
									} else {
										myDialog.dialogDismiss();
										mPullRefreshScrollView
												.onRefreshComplete();
										CustomToast.ImageToast(mContext,
												jsonObj.getString("msg"), Toast.LENGTH_SHORT);
									}
								} else {
									// Only the dialog is dismissed here, because the header was
									// already closed at the top of onSuccess.
									myDialog.dialogDismiss();
									CustomToast
											.ImageToast(
													My_Activity.this,
													"\u8fd4\u56de\u6570\u636e\u51fa\u9519\uff0c\u8bf7\u91cd\u8bd5",
													Toast.LENGTH_SHORT);
								}
							} else {
								myDialog.dialogDismiss();
								mPullRefreshScrollView.onRefreshComplete();
								CustomToast
										.ImageToast(
												mContext,
												"\u8bf7\u6c42\u65e0\u7ed3\u679c\uff0c\u8bf7\u91cd\u8bd5",
												Toast.LENGTH_SHORT);
							}
						}

						// Any HTTP or network failure closes the dialog and the header and shows
						// the exception_hint string.
						@Override
						public void onFailure(HttpException error, String msg) {
							myDialog.dialogDismiss();
							mPullRefreshScrollView.onRefreshComplete();
							CustomToast.ImageToast(mContext, getResources()
									.getString(R.string.exception_hint), Toast.LENGTH_SHORT);
						}
					});
		} else {
			// With no network, the dialog and header are closed at once. The header is closed
			// again 1000 ms later in case it is still shown after the first call.
			myDialog.dialogDismiss();
			mPullRefreshScrollView.onRefreshComplete();
			mPullRefreshScrollView.postDelayed(new Runnable() {
				@Override
				public void run() {
					mPullRefreshScrollView.onRefreshComplete();
				}
			}, 1000);
			CustomToast
					.ImageToast(
							mContext,
							"\u6ca1\u6709\u68c0\u6d4b\u5230\u7f51\u7edc\uff0c\u8bf7\u68c0\u67e5\u4f60\u7684\u7f51\u7edc\u8bbe\u7f6e",
							Toast.LENGTH_SHORT);
		}
	}

	@Override
	public void initLinstener() {

	}

	/**
	 * These checks look at resultCode, not requestCode, so the child screens must finish with 110
	 * or 140 for anything to happen. Result 110 reloads with the dialog as type 0, so the push
	 * sync runs again.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		if (110 == resultCode) {
			myDialog.dialogShow();
			initData(0);
		} else if (140 == resultCode) {
			// Result 140 acts only when the stored phone is now empty. It resets every field the
			// handler paints to the placeholders and the non-3 look, and hides all three badges.
			// With a phone still stored, 140 changes nothing.
			if (spUtil.getPhone().equals("")) {
				iv_my_icon.setImageResource(R.drawable.default_photo);
				tv_my_nickname.setText("\u70b9\u51fb\u767b\u5f55");
				tv_my_phone.setText("");
				tv_ljsy.setText("\u00a5***.**");
				tv_tixian.setText("***");
				tv_card_number.setText("No.**** **** **** ****");
				tv_vaild_time.setText("VAILD THRU ****-**-**");
				tv_member.setText("***");
				txt_ydz_value.setVisibility(View.GONE);
				txt_dzf_value.setVisibility(View.GONE);
				txt_dpj_value.setVisibility(View.GONE);
				rl_my_setting.setImageResource(R.drawable.my_day_icon6);
				rl_my_head.setBackgroundResource(R.drawable.my_head_bg);
				img_membership_type.setImageResource(R.drawable.my_icon01);
				rl_words1.setBackgroundColor(getResources().getColor(
						R.color.text_word1_bg));
				rl_my_bg01.setBackgroundResource(R.drawable.my_jian_bg);
				tv_my_nickname.setTextColor(getResources().getColor(
						R.color.text_white));
				tv_my_phone.setTextColor(getResources().getColor(
						R.color.text_white));
				tv_card_number.setTextColor(getResources().getColor(
						R.color.text_card_number));
				tv_vaild_time.setTextColor(getResources().getColor(
						R.color.text_vip_end));
				img_jiantou.setImageResource(R.drawable.to_more_white);
			}
		}
		// super is called after the local handling for every result code, including ones this
		// method ignores.
		super.onActivityResult(requestCode, resultCode, intent);
	}

	/**
	 * Dispatches by the tapped view's id. MyInfo_Activity is started with request code 110 and
	 * Setting_Activity with 140. The other targets start without a result, so their changes show
	 * up only through the onResume refresh.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The avatar, nickname, phone and rl_my_nice all do the same thing: they open
		// MyInfo_Activity when signed in, or login otherwise.
		case R.id.iv_my_icon01:
			// Every action runs only when isClickAllowed() returns true and a network is
			// present. Without a stored phone, the tapped item opens the login screen instead.
			if (isClickAllowed()) {
				if (NetUtil.hasNetwork(mContext)) {
					if (spUtil.getPhone().equals("")) {
						startActivity(new Intent(mContext, MLogin_Activity.class));
						AnimationUtil.setLayout(R.anim.activity_open01,
								R.anim.activity_close01);
					} else {
						Intent intent = new Intent(this, MyInfo_Activity.class);
						startActivityForResult(intent, 110);
					}
				} else {
					CustomToast
							.ImageToast(
									mContext,
									"\u6ca1\u6709\u68c0\u6d4b\u5230\u7f51\u7edc\uff0c\u8bf7\u68c0\u67e5\u4f60\u7684\u7f51\u7edc\u8bbe\u7f6e",
									Toast.LENGTH_SHORT);
				}
			}
			break;

		case R.id.tv_my_nickname:
			if (isClickAllowed()) {
				if (NetUtil.hasNetwork(mContext)) {
					if (spUtil.getPhone().equals("")) {
						startActivity(new Intent(mContext, MLogin_Activity.class));
						AnimationUtil.setLayout(R.anim.activity_open01,
								R.anim.activity_close01);
					} else {
						Intent intent = new Intent(this, MyInfo_Activity.class);
						startActivityForResult(intent, 110);
					}
				} else {
					CustomToast
							.ImageToast(
									mContext,
									"\u6ca1\u6709\u68c0\u6d4b\u5230\u7f51\u7edc\uff0c\u8bf7\u68c0\u67e5\u4f60\u7684\u7f51\u7edc\u8bbe\u7f6e",
									Toast.LENGTH_SHORT);
				}
			}
			break;

		case R.id.tv_my_phone:
			if (isClickAllowed()) {
				if (NetUtil.hasNetwork(mContext)) {
					if (spUtil.getPhone().equals("")) {
						startActivity(new Intent(mContext, MLogin_Activity.class));
						AnimationUtil.setLayout(R.anim.activity_open01,
								R.anim.activity_close01);
					} else {
						Intent intent = new Intent(this, MyInfo_Activity.class);
						startActivityForResult(intent, 110);
					}
				} else {
					CustomToast
							.ImageToast(
									mContext,
									"\u6ca1\u6709\u68c0\u6d4b\u5230\u7f51\u7edc\uff0c\u8bf7\u68c0\u67e5\u4f60\u7684\u7f51\u7edc\u8bbe\u7f6e",
									Toast.LENGTH_SHORT);
				}
			}
			break;

		// The card number, the validity date and rl_member all open Membership_Activity through
		// startAnimActivity.
		case R.id.tv_card_number:
			if (isClickAllowed()) {
				if (NetUtil.hasNetwork(mContext)) {
					if (spUtil.getPhone().equals("")) {
						startActivity(new Intent(mContext, MLogin_Activity.class));
						AnimationUtil.setLayout(R.anim.activity_open01,
								R.anim.activity_close01);
					} else {
						startAnimActivity(Membership_Activity.class);
					}
				} else {
					CustomToast
							.ImageToast(
									mContext,
									"\u6ca1\u6709\u68c0\u6d4b\u5230\u7f51\u7edc\uff0c\u8bf7\u68c0\u67e5\u4f60\u7684\u7f51\u7edc\u8bbe\u7f6e",
									Toast.LENGTH_SHORT);
				}
			}
			break;

		case R.id.tv_vaild_time:
			if (isClickAllowed()) {
				if (NetUtil.hasNetwork(mContext)) {
					if (spUtil.getPhone().equals("")) {
						startActivity(new Intent(mContext, MLogin_Activity.class));
						AnimationUtil.setLayout(R.anim.activity_open01,
								R.anim.activity_close01);
					} else {
						startAnimActivity(Membership_Activity.class);
					}
				} else {
					CustomToast
							.ImageToast(
									mContext,
									"\u6ca1\u6709\u68c0\u6d4b\u5230\u7f51\u7edc\uff0c\u8bf7\u68c0\u67e5\u4f60\u7684\u7f51\u7edc\u8bbe\u7f6e",
									Toast.LENGTH_SHORT);
				}
			}
			break;

		// The message icon opens Messages_Activity with a plain start. The unread count shown on
		// the icon changes only when the profile is fetched again.
		case R.id.iv_setting:
			if (isClickAllowed()) {
				if (NetUtil.hasNetwork(mContext)) {
					if (spUtil.getPhone().equals("")) {
						startActivity(new Intent(mContext, MLogin_Activity.class));
						AnimationUtil.setLayout(R.anim.activity_open01,
								R.anim.activity_close01);
					} else {
						startActivity(new Intent(this, Messages_Activity.class));
					}
				} else {
					CustomToast
							.ImageToast(
									mContext,
									"\u6ca1\u6709\u68c0\u6d4b\u5230\u7f51\u7edc\uff0c\u8bf7\u68c0\u67e5\u4f60\u7684\u7f51\u7edc\u8bbe\u7f6e",
									Toast.LENGTH_SHORT);
				}
			}
			break;

		case R.id.rl_my_nice:
			if (isClickAllowed()) {
				if (NetUtil.hasNetwork(mContext)) {
					if (spUtil.getPhone().equals("")) {
						startActivity(new Intent(mContext, MLogin_Activity.class));
						AnimationUtil.setLayout(R.anim.activity_open01,
								R.anim.activity_close01);
					} else {
						Intent intent = new Intent(this, MyInfo_Activity.class);
						startActivityForResult(intent, 110);
					}
				} else {
					CustomToast
							.ImageToast(
									mContext,
									"\u6ca1\u6709\u68c0\u6d4b\u5230\u7f51\u7edc\uff0c\u8bf7\u68c0\u67e5\u4f60\u7684\u7f51\u7edc\u8bbe\u7f6e",
									Toast.LENGTH_SHORT);
				}
			}
			break;

		case R.id.rl_allincome:
			if (isClickAllowed()) {
				if (NetUtil.hasNetwork(mContext)) {
					if (spUtil.getPhone().equals("")) {
						startActivity(new Intent(mContext, MLogin_Activity.class));
						AnimationUtil.setLayout(R.anim.activity_open01,
								R.anim.activity_close01);
					} else {
						startAnimActivity(MBalance_Activity.class);
					}
				} else {
					CustomToast
							.ImageToast(
									mContext,
									"\u6ca1\u6709\u68c0\u6d4b\u5230\u7f51\u7edc\uff0c\u8bf7\u68c0\u67e5\u4f60\u7684\u7f51\u7edc\u8bbe\u7f6e",
									Toast.LENGTH_SHORT);
				}
			}
			break;

		case R.id.rl_balance:
			if (isClickAllowed()) {
				if (NetUtil.hasNetwork(mContext)) {
					if (spUtil.getPhone().equals("")) {
						startActivity(new Intent(mContext, MLogin_Activity.class));
						AnimationUtil.setLayout(R.anim.activity_open01,
								R.anim.activity_close01);
					} else {
						startAnimActivity(MCard_CouponList_Activity.class);
					}
				} else {
					CustomToast
							.ImageToast(
									mContext,
									"\u6ca1\u6709\u68c0\u6d4b\u5230\u7f51\u7edc\uff0c\u8bf7\u68c0\u67e5\u4f60\u7684\u7f51\u7edc\u8bbe\u7f6e",
									Toast.LENGTH_SHORT);
				}
			}
			break;

		case R.id.rl_member:
			if (isClickAllowed()) {
				if (NetUtil.hasNetwork(mContext)) {
					if (spUtil.getPhone().equals("")) {
						startActivity(new Intent(mContext, MLogin_Activity.class));
						AnimationUtil.setLayout(R.anim.activity_open01,
								R.anim.activity_close01);
					} else {
						startAnimActivity(Membership_Activity.class);
					}
				} else {
					CustomToast
							.ImageToast(
									mContext,
									"\u6ca1\u6709\u68c0\u6d4b\u5230\u7f51\u7edc\uff0c\u8bf7\u68c0\u67e5\u4f60\u7684\u7f51\u7edc\u8bbe\u7f6e",
									Toast.LENGTH_SHORT);
				}
			}
			break;

		// Each order row opens MXFOrderList_Activity with its own status and type extras, passed
		// as strings: rl_my_alldd 0/0, rl_ydz 1/1, rl_my_ydcg 2/1, rl_ydsb 3/1, rl_dzf 5/2 and
		// rl_dpj 6/2.
		case R.id.rl_my_alldd:
			if (isClickAllowed()) {
				if (NetUtil.hasNetwork(mContext)) {
					if (spUtil.getPhone().equals("")) {
						startActivity(new Intent(mContext, MLogin_Activity.class));
						AnimationUtil.setLayout(R.anim.activity_open01,
								R.anim.activity_close01);
					} else {
						Intent intent = new Intent(this,
								MXFOrderList_Activity.class);
						intent.putExtra("status", "0");
						intent.putExtra("type", "0");
						startActivity(intent);
					}
				} else {
					CustomToast
							.ImageToast(
									mContext,
									"\u6ca1\u6709\u68c0\u6d4b\u5230\u7f51\u7edc\uff0c\u8bf7\u68c0\u67e5\u4f60\u7684\u7f51\u7edc\u8bbe\u7f6e",
									Toast.LENGTH_SHORT);
				}
			}
			break;

		case R.id.rl_ydz:
			if (isClickAllowed()) {
				if (NetUtil.hasNetwork(mContext)) {
					if (spUtil.getPhone().equals("")) {
						startActivity(new Intent(mContext, MLogin_Activity.class));
						AnimationUtil.setLayout(R.anim.activity_open01,
								R.anim.activity_close01);
					} else {
						Intent intent = new Intent(this,
								MXFOrderList_Activity.class);
						intent.putExtra("status", "1");
						intent.putExtra("type", "1");
						startActivity(intent);
					}
				} else {
					CustomToast
							.ImageToast(
									mContext,
									"\u6ca1\u6709\u68c0\u6d4b\u5230\u7f51\u7edc\uff0c\u8bf7\u68c0\u67e5\u4f60\u7684\u7f51\u7edc\u8bbe\u7f6e",
									Toast.LENGTH_SHORT);
				}
			}
			break;

		case R.id.rl_my_ydcg:
			if (isClickAllowed()) {
				if (NetUtil.hasNetwork(mContext)) {
					if (spUtil.getPhone().equals("")) {
						startActivity(new Intent(mContext, MLogin_Activity.class));
						AnimationUtil.setLayout(R.anim.activity_open01,
								R.anim.activity_close01);
					} else {
						Intent intent = new Intent(this,
								MXFOrderList_Activity.class);
						intent.putExtra("status", "2");
						intent.putExtra("type", "1");
						startActivity(intent);
					}
				} else {
					CustomToast
							.ImageToast(
									mContext,
									"\u6ca1\u6709\u68c0\u6d4b\u5230\u7f51\u7edc\uff0c\u8bf7\u68c0\u67e5\u4f60\u7684\u7f51\u7edc\u8bbe\u7f6e",
									Toast.LENGTH_SHORT);
				}
			}
			break;

		case R.id.rl_ydsb:
			if (isClickAllowed()) {
				if (NetUtil.hasNetwork(mContext)) {
					if (spUtil.getPhone().equals("")) {
						startActivity(new Intent(mContext, MLogin_Activity.class));
						AnimationUtil.setLayout(R.anim.activity_open01,
								R.anim.activity_close01);
					} else {
						Intent intent = new Intent(this,
								MXFOrderList_Activity.class);
						intent.putExtra("status", "3");
						intent.putExtra("type", "1");
						startActivity(intent);
					}
				} else {
					CustomToast
							.ImageToast(
									mContext,
									"\u6ca1\u6709\u68c0\u6d4b\u5230\u7f51\u7edc\uff0c\u8bf7\u68c0\u67e5\u4f60\u7684\u7f51\u7edc\u8bbe\u7f6e",
									Toast.LENGTH_SHORT);
				}
			}
			break;

		case R.id.rl_dzf:
			if (isClickAllowed()) {
				if (NetUtil.hasNetwork(mContext)) {
					if (spUtil.getPhone().equals("")) {
						startActivity(new Intent(mContext, MLogin_Activity.class));
						AnimationUtil.setLayout(R.anim.activity_open01,
								R.anim.activity_close01);
					} else {
						Intent intent = new Intent(this,
								MXFOrderList_Activity.class);
						intent.putExtra("status", "5");
						intent.putExtra("type", "2");
						startActivity(intent);
					}
				} else {
					CustomToast
							.ImageToast(
									mContext,
									"\u6ca1\u6709\u68c0\u6d4b\u5230\u7f51\u7edc\uff0c\u8bf7\u68c0\u67e5\u4f60\u7684\u7f51\u7edc\u8bbe\u7f6e",
									Toast.LENGTH_SHORT);
				}
			}
			break;

		case R.id.rl_dpj:
			if (isClickAllowed()) {
				if (NetUtil.hasNetwork(mContext)) {

					if (spUtil.getPhone().equals("")) {
						startActivity(new Intent(mContext, MLogin_Activity.class));
						AnimationUtil.setLayout(R.anim.activity_open01,
								R.anim.activity_close01);
					} else {
						Intent intent = new Intent(this,
								MXFOrderList_Activity.class);
						intent.putExtra("status", "6");
						intent.putExtra("type", "2");
						startActivity(intent);
					}
				} else {
					CustomToast
							.ImageToast(
									mContext,
									"\u6ca1\u6709\u68c0\u6d4b\u5230\u7f51\u7edc\uff0c\u8bf7\u68c0\u67e5\u4f60\u7684\u7f51\u7edc\u8bbe\u7f6e",
									Toast.LENGTH_SHORT);
				}
			}
			break;

		case R.id.rl_my_shoucang:
			if (isClickAllowed()) {
				if (NetUtil.hasNetwork(mContext)) {
					if (spUtil.getPhone().equals("")) {
						startActivity(new Intent(mContext, MLogin_Activity.class));
						AnimationUtil.setLayout(R.anim.activity_open01,
								R.anim.activity_close01);
					} else {
						startAnimActivity(MMyBussiness_Activity.class);
					}
				} else {
					CustomToast
							.ImageToast(
									mContext,
									"\u6ca1\u6709\u68c0\u6d4b\u5230\u7f51\u7edc\uff0c\u8bf7\u68c0\u67e5\u4f60\u7684\u7f51\u7edc\u8bbe\u7f6e",
									Toast.LENGTH_SHORT);
				}
			}
			break;

		case R.id.rl_my_tixian:
			if (isClickAllowed()) {
				if (NetUtil.hasNetwork(mContext)) {
					if (spUtil.getPhone().equals("")) {
						startActivity(new Intent(mContext, MLogin_Activity.class));
						AnimationUtil.setLayout(R.anim.activity_open01,
								R.anim.activity_close01);
					} else {
						startAnimActivity(MCash_ManageList_Activity.class);
					}
				} else {
					CustomToast
							.ImageToast(
									mContext,
									"\u6ca1\u6709\u68c0\u6d4b\u5230\u7f51\u7edc\uff0c\u8bf7\u68c0\u67e5\u4f60\u7684\u7f51\u7edc\u8bbe\u7f6e",
									Toast.LENGTH_SHORT);
				}
			}
			break;

		case R.id.rl_my_friend:
			if (isClickAllowed()) {
				if (NetUtil.hasNetwork(mContext)) {
					if (spUtil.getPhone().equals("")) {
						startActivity(new Intent(mContext, MLogin_Activity.class));
						AnimationUtil.setLayout(R.anim.activity_open01,
								R.anim.activity_close01);
					} else {
						// The invite page is opened in Guide_Activity with a fixed title and the
						// invite URL from linkWap.
						Intent intent = new Intent(this, Guide_Activity.class);
						intent.putExtra("title",
								"\u9080\u8bf7\u597d\u53cb");
						intent.putExtra("url", linkWap.getInvite_url());
						startActivity(intent);
					}
				} else {
					CustomToast
							.ImageToast(
									mContext,
									"\u6ca1\u6709\u68c0\u6d4b\u5230\u7f51\u7edc\uff0c\u8bf7\u68c0\u67e5\u4f60\u7684\u7f51\u7edc\u8bbe\u7f6e",
									Toast.LENGTH_SHORT);
				}
			}
			break;

		// This row, rl_my_shezhi and rl_my_shangjia skip the stored-phone check, so they open the
		// same way whether or not anyone is signed in.
		case R.id.rl_my_yindao:
			if (isClickAllowed()) {
				if (NetUtil.hasNetwork(mContext)) {
					Intent intent = new Intent(this, Guide_Activity.class);
					intent.putExtra("title",
							"\u65b0\u624b\u5f15\u5bfc");
					intent.putExtra("url", linkWap.getGuide_url());
					startActivity(intent);
				} else {
					CustomToast
							.ImageToast(
									mContext,
									"\u6ca1\u6709\u68c0\u6d4b\u5230\u7f51\u7edc\uff0c\u8bf7\u68c0\u67e5\u4f60\u7684\u7f51\u7edc\u8bbe\u7f6e",
									Toast.LENGTH_SHORT);
				}
			}
			break;

		case R.id.rl_my_shezhi:
			if (isClickAllowed()) {
				if (NetUtil.hasNetwork(mContext)) {
					Intent intent = new Intent(this, Setting_Activity.class);
					// Request code 140. When Setting_Activity finishes with result 140 after
					// clearing the stored phone, onActivityResult resets the page to its
					// signed-out look.
					startActivityForResult(intent, 140);
				} else {
					CustomToast
							.ImageToast(
									mContext,
									"\u6ca1\u6709\u68c0\u6d4b\u5230\u7f51\u7edc\uff0c\u8bf7\u68c0\u67e5\u4f60\u7684\u7f51\u7edc\u8bbe\u7f6e",
									Toast.LENGTH_SHORT);
				}
			}
			break;

		case R.id.rl_my_shangjia:
			if (isClickAllowed()) {
				if (NetUtil.hasNetwork(mContext)) {
					Intent intent = new Intent(this, Guide_Activity.class);
					intent.putExtra("title",
							"\u6211\u662f\u5546\u5bb6");
					// The merchant page uses the same Guide_Activity as the guide and invite rows,
					// with the meshop URL from linkWap.
					intent.putExtra("url", linkWap.getMeshop_url());
					startActivity(intent);
				} else {
					CustomToast
							.ImageToast(
									mContext,
									"\u6ca1\u6709\u68c0\u6d4b\u5230\u7f51\u7edc\uff0c\u8bf7\u68c0\u67e5\u4f60\u7684\u7f51\u7edc\u8bbe\u7f6e",
									Toast.LENGTH_SHORT);
				}
			}
			break;
		}
	}

	/**
	 * super.onBackPressed is not called. Back is handed to mApplication.shutDown with this
	 * activity instead.
	 */
	@Override
	public void onBackPressed() {
		mApplication.shutDown(this);
	}

	@Override
	protected void onDestroy() {
		// The dialog is dismissed before super.onDestroy so it is not left showing over the
		// activity being destroyed.
		myDialog.dialogDismiss();
		super.onDestroy();
		// Both image loader caches, memory and disc, are emptied when this page is destroyed, so
		// avatars are downloaded again the next time they are shown.
		mImageLoader.clearMemoryCache();
		mImageLoader.clearDiscCache();
	}
}
