/*
 * Lists the user's saved withdrawal bank cards, loaded from the server one page at a time, and
 * lets the user pick one. getCashCardFromServer sends a GET with the stored API key and the
 * current offset and limit, and puts the parsed cards into mListItems. MyAdapter draws those cards
 * and checks either the first row or the card whose id matches the incoming selectAccount extra.
 * Tapping a row sets result code MWithdrawals_Bank_Activty.DATATAG, posts the card on EventBus and
 * closes the screen. The header's plus button opens MCheck_PayPwd_Activity, and a return with
 * result code REFRESH_DATA2 reloads from offset 0.
 */
package com.velvoza.dalu.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.velvoza.dalu.R;
import com.velvoza.dalu.base.Base_SwipeBackActivity;
import com.velvoza.dalu.dialog.CustomToast;
import com.velvoza.dalu.event.TabHomeEvent;
import com.velvoza.dalu.exception.NetRequestException;
import com.velvoza.dalu.model.CashCard;
import com.velvoza.dalu.net.HttpConstant;
import com.velvoza.dalu.util.NetUtil;
import com.velvoza.dalu.util.SharePreferenceUtil;
import com.velvoza.dalu.view.DataLayout;
import com.velvoza.dalu.view.HeaderLayout;
import com.velvoza.dalu.view.MyDialog;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.net.MalformedURLException;
import java.util.ArrayList;

/**
 * 选择提现银行卡
 */
public class MSelect_Bank_Account extends Base_SwipeBackActivity {
    /**
     * Pull-down reloads from the first page. Pull-up fetches the next page, and is turned on only
     * after a page comes back full.
     */
    PullToRefreshListView mPullRefreshListView;
    public MyAdapter adapter;
    private String X_API_KEY;
    protected SharePreferenceUtil spUtil;
    private final String mPageName = "MSelect_Alipay_Account";
    /**
     * Cards shown by the adapter. A fetch at offset 0 replaces the contents, and later fetches
     * append to them.
     */
    private ArrayList<CashCard> mListItems = new ArrayList<CashCard>();

    private MyDialog myDialog = null;
    private Handler handler = new Handler();

    /**
     * Paging cursor sent as the offset query value. After each successful page it becomes the
     * number of items held, so with limit 15 the second request asks for offset 15.
     */
    private int offset = 0;
    /**
     * Page size sent with each request. It also decides whether pull-up stays enabled after a page
     * arrives.
     */
    private int limit = 15;

    /**
     * Serves as the request code when opening the pay-password check, and as the result code that
     * onActivityResult waits for.
     */
    private static final int REFRESH_DATA2 = 336;
    /**
     * Status area. setRight is called before each request, and the failure, empty and no-network
     * branches put a message or a retry handler on it.
     */
    DataLayout common_data;

    @Override
    public void loadLayout() {
        setContentView(R.layout.m_activity_select_alipay_account);
    }

    @Override
    public void initView() {

        spUtil = mApplication.getSpUtil();
        myDialog = new MyDialog(this, R.style.FullHeightDialog);

        HeaderLayout common_actionbar = (HeaderLayout) findViewById(R.id.common_actionbar);
        common_actionbar.init(HeaderLayout.HeaderStyle.TITLE_DOUBLE_IMAGEBUTTON);
        common_actionbar.setTitleAndLeftImageButton("提现到银行卡", R.drawable.setting_style_topback, new OnLeftButtonClickListener() {

            @Override
            public void onClick() {
                AnimFinsh();
            }
        });
        // Adding a card goes through MCheck_PayPwd_Activity with fromType "2". isClickAllowed
        // gates repeated taps.
        common_actionbar.setTitleAndRightImageButton("提现到银行卡", R.drawable.add_fx_ahah, new HeaderLayout.onRightImageButtonClickListener() {

            @Override
            public void onClick() {
                if (isClickAllowed()) {
                    Intent intent=new Intent(mContext, MCheck_PayPwd_Activity.class);
                    intent.putExtra("fromType", "2");
                    startActivityForResult(intent,REFRESH_DATA2);
                    mContext.overridePendingTransition(R.anim.activity_open01, R.anim.activity_close01);
                }
            }
        });

        mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.alipay_account);
        // Starts with pull-down only. onSuccess switches to BOTH once a page comes back full.
        mPullRefreshListView.setMode(com.handmark.pulltorefresh.library.PullToRefreshBase.Mode.PULL_FROM_START);
        common_data = (DataLayout) findViewById(R.id.common_actiondata);
        adapter = new MyAdapter();
        mPullRefreshListView.setAdapter(adapter);

        mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Setting offset to 0 makes the next successful response replace the list instead
                // of appending to it.
                offset = 0;
                getCashCardFromServer();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // offset already equals the list size, so this asks for the page after the items
                // already shown.
                getCashCardFromServer();
            }
        });

        // The loading dialog shown here is dismissed in every branch of getCashCardFromServer.
        myDialog.dialogShow();
        getCashCardFromServer();
        try {
            // Card id of the account chosen before. "noAccount" makes the adapter check the first
            // row, and it is also used when the extra is missing or reading it throws.
            selectAccount = getIntent().getStringExtra("selectAccount");
            if (selectAccount == null) {
                selectAccount = "noAccount";
            }
        } catch (Exception e) {
            selectAccount = "noAccount";
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the result code is compared, so any child that returns 336 triggers a reload from
        // offset 0.
        if (resultCode == REFRESH_DATA2) {
            offset = 0;
            getCashCardFromServer();
        }
    }

    /**
     * Read by MyAdapter.getView each time a row is drawn.
     */
    String selectAccount = "noAccount";

    /**
     * Loads one page of cards starting at offset. Without network it clears the list and installs
     * a retry handler that restarts from offset 0. Otherwise the callback fills mListItems, moves
     * offset, refreshes the list 500 ms later and picks the pull mode. A server code other than 0
     * shows the server's msg and closes the screen.
     */
    public void getCashCardFromServer() {
        // The key is read again from preferences on every call and sent as the X-API-KEY header.
        X_API_KEY = spUtil.getOneyKey();
        if (NetUtil.hasNetwork(this)) {
            common_data.setRight();
            RequestParams params = new RequestParams();
            params.addHeader("X-API-KEY", X_API_KEY);
            HttpUtils http = new HttpUtils();
            try {
                // If configuring the digest throws MalformedURLException, the trace is printed and
                // the request still goes out.
                HttpConstant.getCommonDigest(http);
            } catch (MalformedURLException e1) {
                e1.printStackTrace();
            }
            // 加入消息摘要校验中...
            http.send(HttpRequest.HttpMethod.GET, HttpConstant.CASH_CARD_ALL + HttpConstant.getPhoneInfo(mContext) + "&offset=" + offset + "&limit=" + limit + "&type=2", params, new RequestCallBack<String>() {
                @Override
                public void onStart() {
                }

                @Override
                public void onLoading(long total, long current, boolean isUploading) {
                }

                @SuppressWarnings("deprecation")
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    if (responseInfo.result.length() > 0) {
                        Log.i("responseInfo.result11==", responseInfo.result);
                        try {
                            // Only bodies whose first character is "{" are parsed. Anything else
                            // gets the error toast in the else branch below.
                            if (responseInfo.result.toString().substring(0, 1).equals("{")) {
                                JSONObject jsonObj = JSONObject.parseObject(responseInfo.result);
                                String data = jsonObj.getString("data");
                                // Code 0 is success. Any other code falls to the branch that shows
                                // msg and finishes.
                                if (jsonObj.getInteger("code") == 0) {
                                    // An empty data string is treated as bad data, not as an empty
                                    // list.
                                    if (!data.equals("")) {
                                        final ArrayList<CashCard> list = CashCard.parseJSONArrray(data);
                                        if (list.size() > 0) {
                                            mListItems.addAll(list);
                                        }
                                        // Example: at offset 0, with 3 cards already shown and 5
                                        // returned, the items first grow to 8, then this block
                                        // clears them and keeps just the 5. At offset 15 the 5 are
                                        // appended, giving 20.
                                        if (offset == 0) {
                                            mListItems.removeAll(mListItems);
                                            mListItems.addAll(list);
                                        }
                                        // offset follows the list size, so the next pull-up
                                        // continues after the last item.
                                        if (mListItems != null)
                                            offset = mListItems.size();

                                        // The adapter refresh, the end of the pull animation, the
                                        // dialog dismissal and the mode change all run 500 ms
                                        // later on the handler.
                                        handler.postDelayed(new Runnable() {
                                            public void run() {

                                                adapter.notifyDataSetChanged();
                                                mPullRefreshListView.onRefreshComplete();
                                                myDialog.dialogDismiss();
                                                // A page shorter than limit is taken as the last
                                                // one. For example, 7 cards with limit 15 leaves
                                                // pull-down only, while exactly 15 cards turns on
                                                // pull-up as well.
                                                if (limit > list.size()) {
                                                    mPullRefreshListView.setMode(com.handmark.pulltorefresh.library.PullToRefreshBase.Mode.PULL_FROM_START);
                                                } else {
                                                    mPullRefreshListView.setMode(com.handmark.pulltorefresh.library.PullToRefreshBase.Mode.BOTH);
                                                }
                                                // offset already equals the list size here, so this
                                                // holds only when nothing is stored at all. The
                                                // DataLayout then shows the empty hint with a click
                                                // handler that does nothing.
                                                if (list.size() == 0 && offset == 0) {
                                                    common_data.setOnDataerrorClickListener("暂未设置提现账户，点击右上角 + 进行添加~", new DataLayout.onDataerrorClickListener() {

                                                        @Override
                                                        public void onClick() {
                                                        }
                                                    });
                                                }
                                            }
                                        }, 500);
                                    } else {
                                        myDialog.dialogDismiss();
                                        mPullRefreshListView.onRefreshComplete();
                                        CustomToast.ImageToast(mContext, "返回数据出错，请重试", Toast.LENGTH_SHORT);
                                    }
                                } else {
                                    myDialog.dialogDismiss();
                                    CustomToast.ImageToast(mContext, jsonObj.getString("msg"), Toast.LENGTH_LONG);
                                    // The screen closes without setting a result, so the caller
                                    // gets no card back.
                                    finish();
                                }
                            } else {
                                myDialog.dialogDismiss();
                                mPullRefreshListView.onRefreshComplete();
                                CustomToast.ImageToast(mContext, "返回数据出错，请重试", Toast.LENGTH_SHORT);
                            }

                        } catch (NetRequestException e) {
                            // A NetRequestException raised in the block above ends the refresh,
                            // and its error object prints itself on mContext.
                            myDialog.dialogDismiss();
                            mPullRefreshListView.onRefreshComplete();
                            e.getError().print(mContext);
                        }

                    } else {
                        myDialog.dialogDismiss();
                        mPullRefreshListView.onRefreshComplete();
                        CustomToast.ImageToast(mContext, "请求无结果，请重试", Toast.LENGTH_SHORT);
                    }
                }

                @Override
                public void onFailure(HttpException error, String msg) {
                    // An HTTP failure keeps the current items and ends the pull animation after
                    // 500 ms. It shows the generic exception hint both in the DataLayout and as a
                    // toast.
                    Log.e("error.getExceptionCode()===", error.getExceptionCode() + "");
                    myDialog.dialogDismiss();
                    mPullRefreshListView.postDelayed(new Runnable() {
                        public void run() {
                            mPullRefreshListView.onRefreshComplete();
                        }
                    }, 500);
                    common_data.setOnDataerrorClickListener(getString(R.string.exception_hint), new DataLayout.onDataerrorClickListener() {

                        @Override
                        public void onClick() {
                        }
                    });
                    CustomToast.ImageToast(mContext, mContext.getResources().getString(R.string.exception_hint), Toast.LENGTH_SHORT);
                }
            });
        } else {

            myDialog.dialogDismiss();
            mPullRefreshListView.postDelayed(new Runnable() {
                public void run() {
                    mPullRefreshListView.onRefreshComplete();
                }
            }, 500);
            // Without network, the shown cards are cleared. offset is not touched here; the retry
            // handler below resets it to 0 before loading again.
            mListItems.removeAll(mListItems);
            adapter.notifyDataSetChanged();
            CustomToast.ImageToast(mContext, "网络异常", Toast.LENGTH_LONG);
            common_data.setOnRefreshClickListener(new DataLayout.onRefreshClickListener() {

                @Override
                public void onClick() {
                    offset = 0;
                    getCashCardFromServer();
                }
            });
        }
    }

    @Override
    public void initLinstener() {
    }

    /**
     * Adapter over mListItems. The item id is simply the position.
     */
    public class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mListItems.size();
        }

        @Override
        public CashCard getItem(int position) {
            return mListItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @SuppressLint("InflateParams")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            try {
                // Each call inflates a fresh row and does not use convertView.
                View view = mContext.getLayoutInflater().inflate(R.layout.item_alipay_account, null);
                ImageView iv_discount = (ImageView) view.findViewById(R.id.iv_productlist_discount);

                TextView tv_fx_bussname = (TextView) view.findViewById(R.id.tv_fx_bussname);
                TextView tv_name01 = (TextView) view.findViewById(R.id.tv_name01);
                TextView tv_account = (TextView) view.findViewById(R.id.tv_account);
                final ImageView iv_select = (ImageView) view.findViewById(R.id.iv_select);

                iv_discount.setImageDrawable(getResources().getDrawable(R.drawable.bankzf));

                final CashCard cashCard = getItem(position);
                tv_fx_bussname.setText(cashCard.getCard_name());
                tv_name01.setText(cashCard.getFull_name());
                tv_account.setText(cashCard.getCard_account());
                // With no preselected account, only position 0 shows the check mark. Otherwise
                // only the row whose card id equals selectAccount shows it, so when no card
                // matches, no row is checked.
                if (selectAccount.equals("noAccount")) {
                    if (position == 0) {
                        iv_select.setVisibility(View.VISIBLE);
                    } else {
                        iv_select.setVisibility(View.GONE);
                    }
                } else {
                    if (selectAccount.equals(cashCard.getCard_id())) {
                        iv_select.setVisibility(View.VISIBLE);
                    } else {
                        iv_select.setVisibility(View.GONE);
                    }
                }

                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The choice is acted on only when isClickAllowed() returns true.
                        if (isClickAllowed()) {
                            iv_select.setVisibility(View.VISIBLE);

                            // Result code DATATAG carries no data. The chosen card's name, full name,
                            // account and id go out through the TabHomeEvent instead.
                            setResult(MWithdrawals_Bank_Activty.DATATAG, new Intent());
                            EventBus.getDefault().post(new TabHomeEvent(cashCard.getCard_name(), cashCard.getFull_name(), cashCard.getCard_account(), cashCard.getCard_id()));

                            finish();
                        }
                    }
                });
                return view;
            } catch (Exception e) {
                Log.e("MSelect_Bank_Account", "getView", e);
            }
            // Any exception while building the row ends here, returning an empty view.
            return new View(mContext);
        }
    }


    @Override
    public void onDestroy() {
        // A request may still be pending, so the loading dialog is dismissed before the activity
        // is torn down.
        myDialog.dialogDismiss();
        super.onDestroy();

    }

    @Override
    public void onResume() {
        super.onResume();
        // Page tracking uses mPageName. onPageStart here pairs with onPageEnd in onPause.
        MobclickAgent.onPageStart(mPageName);
        MobclickAgent.onResume(mContext);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(mPageName);
        MobclickAgent.onPause(mContext);
    }
}
