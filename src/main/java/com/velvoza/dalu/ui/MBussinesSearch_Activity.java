/*
 * Runs a merchant keyword search screen that combines a hot-word panel, a search-box placeholder,
 * a local search history and live keyword suggestions. initView loads the cached base data row,
 * builds both adapters, reads history from MySQLLite and renders cached hot words and the
 * placeholder. If either of those is missing, it asks the server for both. initLinstener depends
 * on the views initView assigns, so it must run after it. Typing switches from the hot panel to
 * the suggestion panel and requests suggestions for each edit. Submitting from the keyboard, a
 * history row or a suggestion row opens MBusinessClassList_Activity with sfrom "search" and the
 * keyword, and the shared handler applies network results to the views.
 */
package com.velvoza.dalu.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.velvoza.dalu.R;
import com.velvoza.dalu.base.Base_SwipeBackActivity;
import com.velvoza.dalu.database.DatabaseUtil;
import com.velvoza.dalu.database.MySQLLite;
import com.velvoza.dalu.db.DatabaseHelper;
import com.velvoza.dalu.dialog.CustomToast;
import com.velvoza.dalu.exception.NetRequestException;
import com.velvoza.dalu.model.CacheBaseData;
import com.velvoza.dalu.model.HotWord;
import com.velvoza.dalu.model.SearchModel;
import com.velvoza.dalu.net.HttpConstant;
import com.velvoza.dalu.tagview.FlowLayout2;
import com.velvoza.dalu.util.JsToJumpUtil;
import com.velvoza.dalu.util.NetUtil;
import com.velvoza.dalu.util.Utility;
import com.velvoza.dalu.view.MyDialog;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.analytics.MobclickAgent;

import java.net.MalformedURLException;
import java.net.URLEncoder;
import java.util.ArrayList;

/**
 * Description : 商家搜索关键字
 */
public class MBussinesSearch_Activity extends Base_SwipeBackActivity implements
        OnClickListener {

    /**
     * Re-read from spUtil.getOneyKey() at the start of each request and sent as the X-API-KEY
     * header, so it always holds the key used by the most recent request.
     */
    private String X_API_KEY;
    /**
     * Label passed to MobclickAgent.onPageStart in onResume and onPageEnd in onPause; both calls
     * use this one field, so the start and end events always carry the same name.
     */
    private final String mPageName = "MFXSearch_Activity"; // 友盟统计
    /**
     * Loading dialog. initView shows it only when a server fetch is actually made. The server
     * callbacks, the cancel button and onDestroy dismiss it.
     */
    private MyDialog myDialog = null;
    private DatabaseHelper helper;


    /**
     * History store: getFxHistList reads the saved keywords, addSearch and deleteSearch record a
     * submitted keyword, and deleteSearchALL clears them.
     */
    MySQLLite mySQLLite;
    /**
     * Suggestion list inside ll_search_plane, fed by searchAdapter from getBussinessList results.
     */
    private ListView lv_search;
    /**
     * History list fed by histadapter, which shows at most 10 rows from search_history.
     */
    private ListView lv_hostory;

    private MyHistAdapter histadapter;
    private SearchAdapter searchAdapter;

    /**
     * Saved keywords read from mySQLLite. The history adapter reads this field directly, so
     * reassigning it followed by notifyDataSetChanged is enough to show a new list. An exception
     * while reading leaves it as an empty list.
     */
    private ArrayList<String> search_history;
    /**
     * Created on the thread that builds the activity, so every runnable the network callbacks post
     * through it touches views on that thread.
     */
    private Handler handler = new Handler();
    /**
     * Shown while the trimmed search text is non-empty, hiding ll_hot_plane; afterTextChanged
     * keeps exactly one of the two panels visible.
     */
    private LinearLayout ll_search_plane;
    private LinearLayout ll_hot_plane;
    /**
     * Pull-to-refresh container; a pull from the header refetches hot words and the placeholder,
     * and only the hot-word request ends the refreshing state.
     */
    PullToRefreshScrollView mPullRefreshScrollView;
    /**
     * History header, made visible together with tv_delete only when search_history holds at least
     * one entry.
     */
    private RelativeLayout tv_hostory;
    private TextView tv_cancle;
    private TextView tv_delete;
    /**
     * Holds one TextView per hot word, rebuilt from mHotWords by initLables.
     */
    private FlowLayout2 fl_hot;
    InputMethodManager imm;

    private EditText et_search;

    /**
     * Source of the cached base data row and the writer that saves fresh placeholder and hot-word
     * JSON back into that row.
     */
    private DatabaseUtil mDBUtil;
    /**
     * Mode values for softinput; any value other than OPENSOFTINPUT hides the keyboard.
     */
    private final int OPENSOFTINPUT = 1;
    private final int CLOSESOFTINPUT = 0;

    /**
     * Initial list handed to searchAdapter. The first suggestion result replaces the adapter's
     * list via setData, after which this field no longer reflects what the list shows.
     */
    ArrayList<SearchModel> mysearchList = new ArrayList<SearchModel>();

    @Override
    public void loadLayout() {
        // The inflated layout must contain every id that initView looks up, or the casts there
        // fail on null views.
        setContentView(R.layout.mactivity_keyword_search);
    }

    @Override
    public void onPause() {
        // Ends the analytics page and session opened in onResume.
        super.onPause();
        MobclickAgent.onPageEnd(mPageName);
        MobclickAgent.onPause(mContext);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    public void initView() {
        // The cached row is loaded first so hot words and the placeholder can be shown before, or
        // without, any network request.
        mDBUtil = new DatabaseUtil(this);
        mcaheBaseData = mDBUtil.queryFirstData();

        // Created here, but shown only further down when the cached data is incomplete and a
        // network is present.
        myDialog = new MyDialog(MBussinesSearch_Activity.this,
                R.style.FullHeightDialog);
        mySQLLite = new MySQLLite(this);

        lv_hostory = (ListView) findViewById(R.id.lv_hostory);
        histadapter = new MyHistAdapter();
        lv_hostory.setAdapter(histadapter);

        ll_search_plane = (LinearLayout) findViewById(R.id.ll_search_plane);

        // The suggestion panel starts hidden and the hot panel visible until the user types.
        ll_search_plane.setVisibility(View.GONE);

        tv_cancle = (TextView) findViewById(R.id.tv_cancle);

        tv_hostory = (RelativeLayout) findViewById(R.id.tv_hostory);

        tv_delete = (TextView) findViewById(R.id.tv_delete);

        fl_hot = (FlowLayout2) findViewById(R.id.fl_hot);
        ll_hot_plane = (LinearLayout) findViewById(R.id.ll_hot_plane);

        lv_search = (ListView) findViewById(R.id.lv_search);

        ll_hot_plane.setVisibility(View.VISIBLE);
        searchAdapter = new SearchAdapter();
        // Sharing the empty mysearchList makes getCount return 1, so the suggestion list starts
        // with the single "search for the typed text" row.
        searchAdapter.setData(mysearchList);
        lv_search.setAdapter(searchAdapter);


        imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);

        // Pull-to-refresh view, whose refresh reloads only the server data, not the local history.
        mPullRefreshScrollView = (PullToRefreshScrollView) findViewById(R.id.pull_refresh_scrollview05);

        mPullRefreshScrollView.setOnRefreshListener(new OnRefreshListener<ScrollView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                if (NetUtil.hasNetwork(mContext)) {

                    // Only a pull on the header refetches; both requests run in parallel and
                    // neither waits for the other.
                    if (refreshView.isShownHeader()) {
                        getSearchHotKey_FromServer();
                        getSearchKey_FromServer();
                    }

                } else {
                    // Offline there is no request to end the refresh, so completion is posted 500
                    // ms later to clear the refreshing indicator.
                    mPullRefreshScrollView.postDelayed(
                            new Runnable() {
                                @Override
                                public void run() {
                                    mPullRefreshScrollView.onRefreshComplete();
                                }
                            }, 500);
                    CustomToast.ImageToast(mContext,
                            "没有检测到网络，请检查你的网络设置",
                            Toast.LENGTH_SHORT);
                }

            }
        });


        et_search = (EditText) findViewById(R.id.et_search);

        // Asks for the keyboard on the search box as the screen opens, so the user can type at
        // once.
        softinput(et_search,OPENSOFTINPUT);

        try {
            // History is reloaded, the list height recomputed and the adapter notified. On any
            // exception the list falls back to empty so the size checks below still work.
            search_history = mySQLLite.getFxHistList();
            Utility.setListViewHeightBasedOnChildren(lv_hostory, 0);
            histadapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
            search_history = new ArrayList<String>();

        }

        try {
            // Parses the cached hot-word array and the cached placeholder object, whose "word"
            // becomes the hint and whose "url" is the target for an empty search. If anything
            // fails, such as a missing field or invalid JSON, hot words become empty and the
            // keyword "", while searchkeyurl keeps its earlier value.
            mHotWords = HotWord
                    .parseJSONArrray(mcaheBaseData.getHotsearchkeys());
            searchkeyword = JSONObject.parseObject(mcaheBaseData.getSearchkey())
                    .getString("word");
            searchkeyurl = JSONObject.parseObject(mcaheBaseData.getSearchkey())
                    .getString("url");
            if (!searchkeyword.equals("")) {
                et_search.setHint(searchkeyword);
            }

            initLables();
        } catch (Exception e) {
            mHotWords = new ArrayList<HotWord>();
            searchkeyword = "";
        }

        // Fetches only when the cache lacks a placeholder word or hot words. The dialog is shown
        // only with a network present, because both fetch methods do nothing offline and only
        // their callbacks dismiss it.
        if (searchkeyword.equals("") || mHotWords.size() == 0) {
            if (NetUtil.hasNetwork(MBussinesSearch_Activity.this)) {
                myDialog.dialogShow();
            }
            getSearchHotKey_FromServer();
            getSearchKey_FromServer();
        }

        // Null and empty history both hide the header and the delete button; any saved keyword
        // shows both.
        if (search_history == null) {
            tv_hostory.setVisibility(View.GONE);
            tv_delete.setVisibility(View.GONE);
        } else if (search_history.size() == 0) {
            tv_hostory.setVisibility(View.GONE);
            tv_delete.setVisibility(View.GONE);
        } else {
            tv_hostory.setVisibility(View.VISIBLE);
            tv_delete.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // Reloads history on every return to the screen, so keywords saved by searches started
            // here appear when the user comes back from the list page.
            search_history = mySQLLite.getFxHistList();
            Utility.setListViewHeightBasedOnChildren(lv_hostory, 0);
            histadapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
            search_history = new ArrayList<String>();
        }
        if (search_history == null) {
            tv_hostory.setVisibility(View.GONE);
            tv_delete.setVisibility(View.GONE);
        } else if (search_history.size() == 0) {
            tv_hostory.setVisibility(View.GONE);
            tv_delete.setVisibility(View.GONE);
        } else {
            tv_hostory.setVisibility(View.VISIBLE);
            tv_delete.setVisibility(View.VISIBLE);
        }
        MobclickAgent.onPageStart(mPageName);
        MobclickAgent.onResume(mContext);
    }

    @Override
    public void onDestroy() {
        // Dismissed before the activity is torn down so its window is not left attached to a
        // destroyed activity.
        myDialog.dialogDismiss();
        super.onDestroy();
    }


    @Override
    public void initLinstener() {
        // Every touch on the box re-requests the keyboard. Returning false lets the EditText still
        // handle the touch itself, for example placing the cursor.
        et_search.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v,
                                   MotionEvent event) {
               softinput(et_search,OPENSOFTINPUT);

                return false;
            }
        });
        et_search
                .setOnEditorActionListener(new TextView.OnEditorActionListener() {
                    @Override
                    public boolean onEditorAction(TextView v, int actionId,
                                                  KeyEvent event) {
                        boolean flag = false;
                        // Only the keyboard's search action is handled; any other action returns
                        // false and is left to the default handling.
                        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                            if (isClickAllowed()) {
                                // Non-empty trimmed text is saved to history by deleting the same
                                // keyword and then adding it, and the list page is opened with it.
                                // The history stores the trimmed form, while the keyword extra
                                // carries the text exactly as typed.
                                if (!et_search.getText().toString().trim()
                                        .equals("")) {
                                    mySQLLite.deleteSearch(et_search.getText()
                                            .toString().trim());
                                    mySQLLite.addSearch(et_search.getText()
                                            .toString().trim());
                                    // 这里应该跳到列表页面
                                    Intent intent = new Intent(
                                            MBussinesSearch_Activity.this,
                                            MBusinessClassList_Activity.class);
                                    intent.putExtra("sfrom", "search");
                                    intent.putExtra("keyword",
                                            et_search.getText().toString());
                                    startActivity(intent);

                                } else if (!searchkeyword.equals("")
                                        && !searchkeyurl.equals("")) {
                                    JsToJumpUtil.JsTo(searchkeyurl,
                                            MBussinesSearch_Activity.this,
                                            "大家都在搜索", 2);
                                } else {
                                    // Empty box and no usable placeholder: only a toast asking for
                                    // a keyword.
                                    CustomToast
                                            .ImageToast(
                                                    MBussinesSearch_Activity.this,
                                                    "您还没有输入搜索关键词", Toast.LENGTH_SHORT);
                                }

                            }

                            // The search action is reported as handled even when isClickAllowed
                            // refuses, so the keyboard's search key is consumed either way.
                            flag = true;
                        }
                        return flag;
                    }
                });

        // Clears history in storage and in memory. removeAll with the list itself empties the same
        // list object the adapter reads, so its count drops to 0, and the list height is then
        // recomputed.
        tv_delete.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_hostory.setVisibility(View.GONE);
                tv_delete.setVisibility(View.GONE);
                mySQLLite.deleteSearchALL();
                search_history.removeAll(search_history);
                histadapter.notifyDataSetChanged();
                Utility.setListViewHeightBasedOnChildren(lv_hostory, 0);

            }
        });
        // Cancel dismisses the loading dialog, in case a fetch is still pending, and closes the
        // screen.
        tv_cancle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                myDialog.dialogDismiss();
                finish();
            }
        });
        et_search.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {


            }

            @Override
            public void afterTextChanged(Editable s) {
                // Puts the caret at the end of the raw text.
                et_search.setSelection(s.length());
                // Runs for every edit, including setText calls from the history and suggestion
                // rows. Each non-empty change starts a new suggestion request, so typing "ab"
                // sends one request for "a" and one for "ab". getBussinessList drops responses
                // that no longer match the box.
                Log.i("s.length()===", s.toString().trim().length() + "");
                if (s.toString().trim().length() > 0) {
                    ll_hot_plane.setVisibility(View.GONE);
                    ll_search_plane.setVisibility(View.VISIBLE);

                    getBussinessList();

                } else {
                    ll_hot_plane.setVisibility(View.VISIBLE);
                    ll_search_plane.setVisibility(View.GONE);
                }
            }
        });

    }


    /**
     * 打开或关闭输入法
     *
     * @param editText
     */
    private void softinput(EditText editText, int type) {

        // Showing uses the given EditText as the view to receive input; hiding uses that view's
        // window token.
        if (type == OPENSOFTINPUT) {
            imm.showSoftInput(editText, 0);
        } else {
            imm.hideSoftInputFromWindow(
                    editText.getWindowToken(), 0);
        }

    }

    /**
     * Adapter over search_history that builds one clickable row per saved keyword.
     */
    private class MyHistAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // getCount may run before the history is loaded; replacing null with an empty list
            // keeps size() and getView from failing.
            if (search_history == null) {
                search_history = new ArrayList<String>();
            }
            // Caps the rows at 10: 14 saved keywords show 10 rows, and 3 show 3.
            return search_history.size() <= 10 ? search_history.size() : 10;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView,
                            ViewGroup parent) {

            // A new row is inflated on every call and convertView is never reused, so each row
            // gets its own click listener bound to its position.
            convertView = getLayoutInflater().inflate(R.layout.item_text, null);
            TextView tv_name = (TextView) convertView
                    .findViewById(R.id.tv_item);
            RelativeLayout rl_textkuang = (RelativeLayout) convertView
                    .findViewById(R.id.rl_textkuang);
            // Padding is in raw pixels, 10 on each side, with text aligned left and centred
            // vertically.
            rl_textkuang.setPadding(10, 10, 10, 10);
            rl_textkuang.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);

            tv_name.setText(search_history.get(position));

            // Putting the keyword into the box triggers afterTextChanged, which switches panels
            // and requests suggestions. The list page is then opened with that text. This path
            // does not write to the history store.
            convertView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (isClickAllowed()) {
                        // 这里应该跳到列表页面
                        Intent intent = new Intent(
                                MBussinesSearch_Activity.this,
                                MBusinessClassList_Activity.class);
                        et_search.setText(search_history.get(position));
                        intent.putExtra("sfrom", "search");
                        intent.putExtra("keyword", et_search.getText().toString());
                        startActivity(intent);
                    }
                }
            });


            return convertView;
        }

    }

    /**
     * Adapter over keyword suggestions that shows a single "search for the typed text" row when
     * there are none.
     */
    private class SearchAdapter extends BaseAdapter {

        /**
         * Replaced by reference in setData, not copied, so this adapter reads whichever list it
         * was last given.
         */
        ArrayList<SearchModel> list = new ArrayList<SearchModel>();

        public void setData(
                ArrayList<SearchModel> arrayList) {
            this.list = arrayList;
        }

        @Override
        public int getCount() {
            // An empty list still yields one row, the fallback row that searches the typed text.
            return list.size() > 0 ? list.size() : 1;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView,
                            ViewGroup parent) {
            convertView = getLayoutInflater().inflate(
                    R.layout.item_searchmodel, null);
            TextView tv_keyword = (TextView) convertView
                    .findViewById(R.id.tv_keyword);
            TextView tv_number = (TextView) convertView
                    .findViewById(R.id.tv_number);


            // Real suggestion rows show the suggestion with no drawable. The fallback row shows
            // the trimmed box text in quotes, for example 搜索"tea" for "tea ", with a right arrow.
            if (list.size() > 0) {
                tv_keyword.setText(list.get(position).getSuggestion());
                tv_number.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null);
            } else {
                tv_keyword.setText("搜索\"" + et_search.getText().toString().trim()
                        + "\"");
                tv_number.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.map_arror_right), null);
            }

            // Shared by both row kinds: a suggestion row first copies its suggestion into the box,
            // which also fires another suggestion request. The box text is then saved to history
            // and used as the keyword. Any exception along the way is swallowed and nothing opens.
            convertView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (isClickAllowed()) {

                        try {
                            // 这里应该跳到列表页面
                            Intent intent = new Intent(
                                    MBussinesSearch_Activity.this,
                                    MBusinessClassList_Activity.class);
                            if (list.size() > 0) {
                                et_search.setText(list.get(position)
                                        .getSuggestion());
                            }
                            mySQLLite.deleteSearch(et_search
                                    .getText().toString().trim());
                            mySQLLite.addSearch(et_search
                                    .getText().toString().trim());
                            intent.putExtra("keyword", et_search
                                    .getText().toString().trim());
                            intent.putExtra("sfrom", "search");
                            startActivity(intent);
                        } catch (Exception e) {

                        }


                    }
                }
            });

            return convertView;
        }

    }

    /**
     * Description :关键词联想
     */
    public void getBussinessList() {
        // Requests suggestions for the current box text; without a network it does nothing and the
        // suggestion list keeps its last contents.
        X_API_KEY = spUtil.getOneyKey();
        if (NetUtil.hasNetwork(MBussinesSearch_Activity.this)) {
            RequestParams params = new RequestParams();
            params.addHeader("X-API-KEY", X_API_KEY);
            HttpUtils http = new HttpUtils();
            try {
                HttpConstant.getCommonDigest(http);
            } catch (MalformedURLException e1) {

                e1.printStackTrace();
            }
            // Cache expiry and cache size are set to 0 so each query goes to the server instead of
            // being answered from the HTTP cache.
            http.configCurrentHttpCacheExpiry(0);
            http.configDefaultHttpCacheExpiry(0);
            http.configHttpCacheSize(0);


            // The query is captured now so the response can later be checked against what the box
            // holds when it arrives.
            final String query = et_search.getText().toString().trim();
            Log.i("wd====", et_search.getText().toString().trim());
            // The URL is the suggestion endpoint plus the phone info and the URL-encoded trimmed
            // text as q, so "a b" is sent as q=a+b.
            http.send(HttpRequest.HttpMethod.GET,
                    HttpConstant.HOST_MER__RELATE_SRCH
                            + HttpConstant.getPhoneInfo(mContext) + "&q="
                            + URLEncoder.encode(et_search.getText().toString().trim()),
                    params, new RequestCallBack<String>() {
                        @Override
                        public void onStart() {

                        }

                        @Override
                        public void onLoading(long total, long current,
                                              boolean isUploading) {

                        }

                        @Override
                        public void onSuccess(
                                ResponseInfo<String> responseInfo) {
                            // A response counts only if it is non-empty, starts with "{" and has
                            // code "0". Any other code is ignored without a message.
                            if (responseInfo.result.length() > 0) {
                                Log.i("关键词联想"
                                                + et_search.getText().toString().trim(),
                                        responseInfo.result);

                                try {
                                    if (responseInfo.result.toString()
                                            .substring(0, 1).equals("{")) {


                                        JSONObject jsonObj = JSONObject
                                                .parseObject(responseInfo.result);
                                        if (jsonObj.getString("code")
                                                .equals("0")) {
                                            String data = jsonObj
                                                    .getString("data");
                                            if (!data.equals("")) {

                                                // Non-empty data is parsed into SearchModel rows;
                                                // empty data dismisses the dialog and shows an error
                                                // toast.
                                                final ArrayList<SearchModel> list = SearchModel.getsearchList(data);

                                                // Applied 100 ms later on the handler and only if
                                                // the box still holds the same query. A response for
                                                // "ab" that arrives after the user typed "abc" is
                                                // discarded, so older answers cannot overwrite newer
                                                // ones.
                                                handler.postDelayed(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        if (query.equals(et_search.getText().toString().trim())) {
                                                            searchAdapter.setData(list);
                                                            searchAdapter.notifyDataSetChanged();
                                                        }
                                                    }
                                                }, 100);


                                            } else {
                                                myDialog.dialogDismiss();
                                                CustomToast
                                                        .ImageToast(
                                                                MBussinesSearch_Activity.this,
                                                                "返回数据出错，请重试",
                                                                Toast.LENGTH_SHORT);
                                            }
                                        }
                                    } else {

                                        CustomToast
                                                .ImageToast(
                                                        MBussinesSearch_Activity.this.mContext,
                                                        "返回数据出错，请重试",
                                                        Toast.LENGTH_SHORT);
                                    }
                                } catch (NetRequestException e) {
                                    // A NetRequestException raised while handling the response
                                    // prints its own error against this activity after the dialog
                                    // is dismissed.
                                    myDialog.dialogDismiss();
                                    e.getError().print(
                                            MBussinesSearch_Activity.this);
                                }

                            } else {
                                myDialog.dialogDismiss();
                                CustomToast
                                        .ImageToast(
                                                MBussinesSearch_Activity.this,
                                                "请求无结果，请重试",
                                                Toast.LENGTH_SHORT);
                            }

                        }

                        @Override
                        public void onFailure(HttpException error, String msg) {
                            // Network failure logs the exception code and message and shows the
                            // generic exception_hint text; the suggestion list is left as it was.
                            Log.e("error.getExceptionCode()===",
                                    error.getExceptionCode() + "");
                            Log.e(msg, msg);
                            CustomToast
                                    .ImageToast(
                                            MBussinesSearch_Activity.this,
                                            getResources()
                                                    .getString(
                                                            R.string.exception_hint),
                                            Toast.LENGTH_SHORT);
                        }
                    });

        }

    }


    /**
     * Fetches the placeholder word and url for the current city, saves them into the cached row
     * and updates the hint. It does nothing offline.
     */
    public void getSearchKey_FromServer() {
        if (NetUtil.hasNetwork(mContext)) {
            X_API_KEY = spUtil.getOneyKey();
            RequestParams params = new RequestParams();
            params.addHeader("X-API-KEY", X_API_KEY);
            HttpUtils http = new HttpUtils();
            try {
                HttpConstant.getCommonDigest(http);
            } catch (MalformedURLException e1) {

                e1.printStackTrace();
            }
            // A manually chosen search city takes priority: if its name is non-empty its id is
            // used, otherwise the local city id. The id is kept in cityid.
            if (!spUtil.getSearch_city().equals("")) {

                cityid = spUtil.getSearch_cityid();
            } else {
                cityid = spUtil.getLocalCityId();
            }
            http.configCurrentHttpCacheExpiry(0);
            http.configDefaultHttpCacheExpiry(0);
            http.configHttpCacheSize(0);
            http.send(HttpRequest.HttpMethod.GET,
                    HttpConstant.SET_SEARCH_PLACEHOLDER
                            + HttpConstant.getPhoneInfo(mContext) + "&city_id="
                            + cityid, params,
                    new RequestCallBack<String>() {
                        @Override
                        public void onStart() {

                        }

                        @Override
                        public void onLoading(long total, long current,
                                              boolean isUploading) {

                        }

                        @Override
                        public void onSuccess(
                                ResponseInfo<String> responseInfo) {

                            // Any successful response dismisses the dialog first, whatever its
                            // content, so the dialog does not outlive the request.
                            myDialog.dialogDismiss();
                            if (responseInfo.result.length() > 0) {
                                Log.i("搜索框占位关键词", responseInfo.result);

                                if (responseInfo.result.toString()
                                        .substring(0, 1).equals("{")) {


                                    JSONObject jsonObj = JSONObject
                                            .parseObject(responseInfo.result);
                                    if (jsonObj.getString("code")
                                            .equals("0")) {
                                        String data = jsonObj
                                                .getString("data");
                                        if (!data.equals("")) {

                                            // The data is saved into the cached row with
                                            // mcaheBaseData's id, so the next visit can show it
                                            // without a request.
                                            mDBUtil.Up_Searchkey(data,
                                                    mcaheBaseData.getId());
                                            // The fields change at once, so an empty keyboard
                                            // search can use the new url immediately; the hint is
                                            // set 500 ms later on the handler, and only if the
                                            // word is non-empty.
                                            searchkeyword = JSONObject
                                                    .parseObject(data)
                                                    .getString("word");
                                            searchkeyurl = JSONObject
                                                    .parseObject(data)
                                                    .getString("url");
                                            handler.postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    if (!searchkeyword.equals("")) {
                                                        et_search.setHint(searchkeyword);
                                                    }
                                                }
                                            }, 500);

                                        }
                                    }

                                } else {

                                    // Bodies not starting with "{" and empty bodies each produce
                                    // an error toast; a code other than "0" or empty data changes
                                    // nothing.
                                    CustomToast
                                            .ImageToast(
                                                    MBussinesSearch_Activity.this,
                                                    "返回数据出错，请重试",
                                                    Toast.LENGTH_SHORT);

                                }
                            } else {

                                CustomToast.ImageToast(
                                        MBussinesSearch_Activity.this, "请求无结果，请重试",
                                        Toast.LENGTH_SHORT);

                            }

                        }

                        @Override
                        public void onFailure(HttpException error, String msg) {

                            // On failure, an error toast is shown and the dialog dismissed; cached
                            // values and the hint stay as they were.
                            Log.e("error.getExceptionCode()===",
                                    error.getExceptionCode() + "");
                            Log.e(msg, msg);

                            CustomToast
                                    .ImageToast(
                                            mContext,
                                            getResources().getString(
                                                    R.string.exception_hint), Toast.LENGTH_SHORT);
                            myDialog.dialogDismiss();
                        }
                    });

        }

    }

    /**
     * Fetches the city's hot words, saves them into the cached row and rebuilds the labels.
     * Because a pull refresh always calls it, every response branch and the failure path end the
     * refresh.
     */
    public void getSearchHotKey_FromServer() {
        if (NetUtil.hasNetwork(mContext)) {
            X_API_KEY = spUtil.getOneyKey();
            RequestParams params = new RequestParams();
            params.addHeader("X-API-KEY", X_API_KEY);
            HttpUtils http = new HttpUtils();
            try {
                HttpConstant.getCommonDigest(http);
            } catch (MalformedURLException e1) {

                e1.printStackTrace();
            }
            // The same city rule as the placeholder request: a manually set search city wins over
            // the local city.
            if (!spUtil.getSearch_city().equals("")) {// 手动设置了城市

                cityid = spUtil.getSearch_cityid();
            } else {
                cityid = spUtil.getLocalCityId();
            }

            http.configCurrentHttpCacheExpiry(0);
            http.configDefaultHttpCacheExpiry(0);
            http.configHttpCacheSize(0);
            http.send(HttpRequest.HttpMethod.GET,
                    HttpConstant.SET_SEARCH_HOTWORDS
                            + HttpConstant.getPhoneInfo(mContext) + "&city_id="
                            + cityid, params,
                    new RequestCallBack<String>() {
                        @Override
                        public void onStart() {

                        }

                        @Override
                        public void onLoading(long total, long current,
                                              boolean isUploading) {

                        }

                        @Override
                        public void onSuccess(
                                ResponseInfo<String> responseInfo) {

                            // Any successful response dismisses the dialog straight away.
                            myDialog.dialogDismiss();
                            if (responseInfo.result.length() > 0) {
                                Log.i("热门关键词", responseInfo.result);
                                try {
                                    if (responseInfo.result.toString()
                                            .substring(0, 1).equals("{")) {

                                        JSONObject jsonObj = JSONObject
                                                .parseObject(responseInfo.result);
                                        if (jsonObj.getString("code")
                                                .equals("0")) {
                                            mPullRefreshScrollView.onRefreshComplete();
                                            String data = jsonObj
                                                    .getString("data");
                                            if (!data.equals("")) {
                                                // Saves the raw JSON first, then replaces the list
                                                // contents in place. Listeners of labels built
                                                // earlier therefore read the new entries by index.
                                                mDBUtil.Up_Hotsearchkeys(data,
                                                        mcaheBaseData.getId());
                                                final ArrayList<HotWord> list = HotWord
                                                        .parseJSONArrray(data);
                                                mHotWords.removeAll(mHotWords);
                                                mHotWords.addAll(list);
                                                // The labels are rebuilt 500 ms later on the handler
                                                // from the refreshed mHotWords.
                                                handler.postDelayed(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        if (mHotWords != null) {
                                                            initLables();
                                                        }
                                                    }
                                                }, 500);

                                            } else {
                                                mPullRefreshScrollView.onRefreshComplete();
                                                CustomToast
                                                        .ImageToast(
                                                                MBussinesSearch_Activity.this,
                                                                "返回数据出错，请重试",
                                                                Toast.LENGTH_SHORT);
                                            }
                                        } else {
                                            // Code other than "0" only ends the refresh, with no
                                            // message and no change to the hot words.
                                            mPullRefreshScrollView.onRefreshComplete();
                                        }
                                    } else {
                                        mPullRefreshScrollView.onRefreshComplete();
                                        CustomToast
                                                .ImageToast(
                                                        MBussinesSearch_Activity.this,
                                                        "返回数据出错，请重试",
                                                        Toast.LENGTH_SHORT);
                                    }
                                } catch (NetRequestException e) {
                                    // A NetRequestException from parsing ends the refresh and
                                    // prints its error against this activity.
                                    mPullRefreshScrollView.onRefreshComplete();
                                    e.getError().print(
                                            MBussinesSearch_Activity.this);
                                }
                            } else {
                                mPullRefreshScrollView.onRefreshComplete();
                                CustomToast.ImageToast(
                                        MBussinesSearch_Activity.this, "请求无结果，请重试",
                                        Toast.LENGTH_SHORT);
                            }

                        }

                        @Override
                        public void onFailure(HttpException error, String msg) {

                            Log.e("error.getExceptionCode()===",
                                    error.getExceptionCode() + "");
                            Log.e(msg, msg);
                            // Failure ends the refresh, shows the generic hint and dismisses the
                            // dialog, keeping the current labels.
                            mPullRefreshScrollView.onRefreshComplete();
                            CustomToast
                                    .ImageToast(
                                            mContext,
                                            getResources().getString(
                                                    R.string.exception_hint), Toast.LENGTH_SHORT);
                            myDialog.dialogDismiss();
                        }
                    });

        }

    }

    /**
     * Default row used until initView replaces it with DatabaseUtil.queryFirstData(). Its id
     * selects which cached row the fetch methods update.
     */
    private CacheBaseData mcaheBaseData = new CacheBaseData();

    private LayoutInflater mInflater;
    /**
     * Hot words shared by initLables, the label click listeners and the hot-word fetch, which
     * refills this same list object.
     */
    private ArrayList<HotWord> mHotWords = new ArrayList<HotWord>();
    /**
     * Placeholder word. Empty means none, which hides no hint but makes initView fetch from the
     * server.
     */
    private String searchkeyword = "";
    /**
     * Placeholder url; an empty keyboard search opens it only when both this and searchkeyword are
     * non-empty.
     */
    private String searchkeyurl = "";
    /**
     * City id for the placeholder and hot-word requests, chosen from spUtil before each request.
     */
    private String cityid = "";

    /**
     * Rebuilds the hot panel by removing all labels and adding one per hot word. Text size is 14
     * in scaled pixels. A click opens the word's url through JsToJumpUtil with the word as title;
     * an empty list leaves the panel empty.
     */
    public void initLables() {
        mInflater = LayoutInflater.from(this);
        fl_hot.removeAllViews();
        for (int i = 0; i < mHotWords.size(); i++) {
            TextView tv = (TextView) mInflater.inflate(R.layout.search_label_tv,
                    fl_hot, false);
            tv.setText(mHotWords.get(i).getWord());// 设置字
            tv.setTextSize(14);
            // A final copy of the loop index is needed so the click listener can capture it and
            // look up its own hot word.
            final int index = i;
            tv.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    JsToJumpUtil.JsTo(mHotWords.get(index).getUrl(),
                            MBussinesSearch_Activity.this, mHotWords.get(index)
                                    .getWord(), 2);
                }
            });
            fl_hot.addView(tv);
        }
    }

    public int page_no = 1;
    public String page_num = "8";
    public int page_total = -1;
    String city = "";

    /**
     * Clicks passed to the activity itself fall to the default branch and do nothing; the screen's
     * buttons use the listeners set in initLinstener.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            default:
                break;
        }

    }

}
