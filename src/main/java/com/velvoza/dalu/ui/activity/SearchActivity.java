/*
 * Runs a search screen where typed text is debounced and sent to a suggestion endpoint, and the
 * results fill the RecyclerView. Submitting a query, tapping a suggestion or tapping a hot-word
 * tag calls deleteKeyBy then saveKey on SearchKeyDbUtil and rebuilds the history tags from the
 * database with updateHistorySearch. Searches then open ShopListActivity with extras "q" and
 * "is_search", while hot words open their URL through JsToJumpUtil. Hot words for the selected
 * city are requested once, at the end of initListeners. That method uses searchAdapter, mInflater
 * and dbUtil, which are all set in initViews, so initViews must run first.
 */
package com.velvoza.dalu.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.jakewharton.rxbinding.support.v7.widget.RxSearchView;
import com.jakewharton.rxbinding.support.v7.widget.SearchViewQueryTextEvent;
import com.jakewharton.rxbinding.view.RxView;
import com.velvoza.dalu.R;
import com.velvoza.dalu.bean.City;
import com.velvoza.dalu.bean.HotSearchList;
import com.velvoza.dalu.bean.HotSearchWord;
import com.velvoza.dalu.bean.SearchKey;
import com.velvoza.dalu.bean.SearchSuggestList;
import com.velvoza.dalu.db.SearchKeyDbUtil;
import com.velvoza.dalu.jsbridge.JsToJumpUtil;
import com.velvoza.dalu.network.Api.RequestApi;
import com.velvoza.dalu.network.exception.HttpException;
import com.velvoza.dalu.network.http.HttpManager;
import com.velvoza.dalu.network.listener.HttpOnNextListener;
import com.velvoza.dalu.ui.adapter.SearchListAdapter;
import com.velvoza.dalu.utils.SPUtils;
import com.velvoza.dalu.view.SlideBackLayout;
import com.velvoza.dalu.view.Toasty;
import com.velvoza.dalu.view.flowlayout.HotSearchTagLayout;
import com.velvoza.dalu.view.flowlayout.TagAdapter;
import com.velvoza.dalu.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class SearchActivity extends BaseActivity {

    @BindView(R.id.searchView)
    SearchView searchView;
    @BindView(R.id.tv_clear)
    TextView tvClear;
    @BindView(R.id.lv_history)
    TagFlowLayout lvHistory;
    @BindView(R.id.ll_history)
    LinearLayout llHistory;
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.tv_cancel)
    TextView tvCancel;
    @BindView(R.id.flow_layout)
    HotSearchTagLayout flowLayout;
    private TagAdapter adapter;
    private LinearLayoutManager layoutManager;
    private SearchListAdapter searchAdapter;
    private SearchKeyDbUtil dbUtil;
    /**
     * Backing list of searchAdapter and the source the item click handler indexes into;
     * initSearchList clears and refills this same instance, so adapter positions and keyList
     * positions stay aligned.
     */
    private List<SearchKey> keyList = new ArrayList<>();
    /**
     * Both parameter maps are reused across requests; each call overwrites its single key rather
     * than building a new map.
     */
    private Map<String, String> searchParams = new HashMap<>();
    private Map<String, String> wordsParams = new HashMap<>();
    private HttpOnNextListener searchListener, hotListener;

    TextView textView;
    private SlideBackLayout backLayout;
    /**
     * Holds the text of the last debounced query event, including empty text; starts empty.
     */
    private String query = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        backLayout = new SlideBackLayout(this);
        backLayout.bind();
    }

    @Override
    public void OnLayoutInit() {
        setContentView(R.layout.activity_search);
    }

    /**
     * Assigned in initViews; both tag adapters inflate with it, so no tag view can be built before
     * initViews has run.
     */
    LayoutInflater mInflater = null;

    @Override
    public void initViews() {
        mInflater = LayoutInflater.from(this);
        dbUtil = SearchKeyDbUtil.getInstance();
        // Reaches the SearchView's internal edit field by its framework id so colour, 14sp size
        // and vertical centring can be set directly; openSoftInput also shows the keyboard for
        // this view.
        textView = (TextView) searchView.findViewById(R.id.search_src_text);
        textView.setTextColor(getResources().getColor(R.color.text_black));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        textView.setGravity(Gravity.CENTER_VERTICAL);
        searchView.setQueryHint("搜索");
        // Expanding shows the edit field without a tap on the icon, and the following clearFocus
        // stops the keyboard from opening on entry.
        searchView.onActionViewExpanded();
        searchView.clearFocus();
        layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        searchAdapter = new SearchListAdapter(R.layout.item_search_list, keyList);
        // Suggestions are replaced whole by setNewData on every response, never paged, so
        // load-more is switched off.
        searchAdapter.setEnableLoadMore(false);
        recyclerView.setAdapter(searchAdapter);
        updateHistorySearch();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clearing the field on every resume means a return from ShopListActivity starts empty; an
        // empty text event makes the debounced listener hide the suggestion list.
        searchView.clearFocus();
        searchView.setQuery("", false);
    }

    @Override
    public void initListeners() {
        // throttleFirst keeps only the first tap in each one-second window, so a burst of taps
        // deletes history and rebuilds the tags once.
        RxView.clicks(tvClear)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        dbUtil.deleteKeyAll();
                        updateHistorySearch();
                    }
                });

        searchAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                closeSoftInput();
                // Only the key text of the tapped suggestion goes into the new history entry.
                SearchKey key = new SearchKey(keyList.get(position).getKey());

                // Same delete-then-save order as the hot-word and submit paths, run before
                // updateHistorySearch so the rebuilt tags include this key.
                dbUtil.deleteKeyBy(keyList.get(position).getKey());
                dbUtil.saveKey(key);
                updateHistorySearch();
                ActivityOptionsCompat options = ActivityOptionsCompat.makeCustomAnimation(
                        SearchActivity.this,  R.anim.slide_in_from_right, R.anim.slide_out_no_anim);
                Intent intent ;
                intent = new Intent(SearchActivity.this, ShopListActivity.class);
                intent.putExtra("q", keyList.get(position).getKey());
                intent.putExtra("is_search",1);
                startActivity(intent, options.toBundle());

            }
        });

        // Each suggestion reply goes straight to initSearchList, which replaces the adapter's
        // contents.
        searchListener = new HttpOnNextListener<SearchSuggestList>() {
            @Override
            public void onNext(SearchSuggestList o) {
                initSearchList(o);
            }
        };

        hotListener = new HttpOnNextListener<HotSearchList>() {

            @Override
            public void onNext(HotSearchList o) {

                // An empty hot-word list sets no adapter or click listener, leaving the flow
                // layout empty.
                if (o.getWords().size() != 0) {
                    adapter = new TagAdapter<HotSearchWord>(o.getWords()) {

                        @Override
                        public View getView(ViewGroup parent, int position, HotSearchWord s) {
                            TextView tv = (TextView) mInflater.inflate(R.layout.item_tag, flowLayout, false);
                            tv.setText(s.getWord());
                            return tv;
                        }
                    };
                    flowLayout.setAdapter(adapter);
                    flowLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
                        @Override
                        public boolean onTagClick(View view, int position, ViewGroup parent) {
                            closeSoftInput();
                            // The two-argument key keeps the hot word's URL, so
                            // updateHistorySearch later routes a tap on this history tag to
                            // JsToJumpUtil instead of a shop search.
                            SearchKey key = new SearchKey(
                                    o.getWords().get(position).getWord(),
                                    o.getWords().get(position).getUrl());
                            dbUtil.deleteKeyBy(o.getWords().get(position).getWord());
                            dbUtil.saveKey(key);
                            updateHistorySearch();
                            JsToJumpUtil.JsTo(o.getWords().get(position).getUrl(),
                                    SearchActivity.this, "", false);
                            return true;
                        }
                    });
                }

            }

            @Override
            public void onError(HttpException e) {
                super.onError(e);
                Toasty.error(SearchActivity.this, e.getMessage()).show();
            }
        };

        RxView.clicks(tvCancel)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        closeSoftInput();
                        finish();
                    }
                });
        // The throttled click schedules the keyboard to appear after the delay in openSoftInput.
        RxView.clicks(searchView)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        openSoftInput();
                    }
                });
        // Only the last event after 200 ms without a new one is handled, and on the main thread so
        // views can be changed; typing "abc" quickly sends one suggestion request for "abc"
        // instead of three.
        RxSearchView.queryTextChangeEvents(searchView)
                .debounce(200, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                .subscribe(new Action1<SearchViewQueryTextEvent>() {
                    @Override
                    public void call(SearchViewQueryTextEvent searchViewQueryTextEvent) {
                        query = searchViewQueryTextEvent.queryText().toString();

                        // A submit event carries the final text; an empty submit only shows an
                        // error toast and starts nothing.
                        if (searchViewQueryTextEvent.isSubmitted()) {
                            //搜索
                            if (!TextUtils.isEmpty(query)) {
                                searchView.clearFocus(); //关闭输入法
                                closeSoftInput();
                                // Hides suggestions before leaving so they are not shown on
                                // return.
                                recyclerView.setVisibility(View.GONE);
                                SearchKey key = new SearchKey(query);
                                dbUtil.deleteKeyBy(query);
                                dbUtil.saveKey(key);
                                updateHistorySearch();
                                ActivityOptionsCompat options = ActivityOptionsCompat.makeCustomAnimation(
                                        SearchActivity.this, R.anim.slide_in_from_right, R.anim.slide_out_no_anim);
                                Intent intent = new Intent(SearchActivity.this, ShopListActivity.class);
                                intent.putExtra("q", query);
                                intent.putExtra("is_search",1);
                                startActivity(intent, options.toBundle());
                            } else {
                                Toasty.error(SearchActivity.this, "请输入搜索内容").show();
                            }

                        } else {
                            //获取搜索列表
                            if (!TextUtils.isEmpty(query)) {
                                getSearchList(query);
                            } else {
                                // Empty text makes no request and hides the list, which is how
                                // clearing the field in onResume removes stale suggestions.
                                recyclerView.setVisibility(View.GONE);
                            }
                        }
                    }
                });
        // Called last so that hotListener is already assigned when the request is built.
        getHotSearchWords();
    }

    @Override
    public void initToolBar() {

    }

    /**
     * Puts the text under "q" in the shared map and hands the request to HttpManager; the reply
     * arrives in searchListener and then initSearchList.
     */
    public void getSearchList(String query) {
        searchParams.put("q", query);
        RequestApi api = new RequestApi(this, searchListener, searchParams,
                "v2/set/search/suggest", false, false);
        HttpManager.getInstance().doHttpDeal(api);
    }


    public void getHotSearchWords() {
        // With no selected city nothing is requested and the hot-word area stays empty.
        City city = SPUtils.getSelectCity(this);
        if (city != null) {
            wordsParams.put("city_id", "" + city.getArea_id());
            RequestApi api = new RequestApi(this, hotListener, wordsParams,
                    "v2/set/search/hotwords", false, true);
            HttpManager.getInstance().doHttpDeal(api);
        }
    }

    /**
     * Clears keyList first so an older query's results never mix with new ones; an empty reply
     * hides the list, otherwise it is shown with the new items, and setNewData receives the same
     * list instance the adapter already holds.
     */
    public void initSearchList(SearchSuggestList list) {
        keyList.clear();
        recyclerView.setVisibility(View.VISIBLE);
        if (list.getSuggests().size() == 0) {
            recyclerView.setVisibility(View.GONE);
        } else {
            keyList.addAll(list.getSuggests());
        }
        searchAdapter.setNewData(keyList);
    }

    public void updateHistorySearch() {
        final List<SearchKey> list;
        // Re-read from the database on every call; the final list is captured by the click
        // listener below, so tag positions match the entries just shown.
        list = dbUtil.queryKeyAll();
        if (list.size() != 0) {
            llHistory.setVisibility(View.VISIBLE);
            lvHistory.setAdapter(new TagAdapter<SearchKey>(list) {

                @Override
                public View getView(ViewGroup parent, int position, SearchKey o) {
                    TextView tv = (TextView) mInflater.inflate(R.layout.item_history_search, flowLayout, false);
                    tv.setText(o.getKey());
                    return tv;
                }
            });

            lvHistory.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {

                @Override
                public boolean onTagClick(View view, int position, ViewGroup parent) {
                    closeSoftInput();
                    // Entries with no URL, such as typed or suggested searches, open
                    // ShopListActivity with their key; entries with a URL, such as saved hot
                    // words, go to JsToJumpUtil.
                    if (TextUtils.isEmpty(list.get(position).getUrl())) {
                        ActivityOptionsCompat options = ActivityOptionsCompat.makeCustomAnimation(
                                SearchActivity.this,  R.anim.slide_in_from_right, R.anim.slide_out_no_anim);
                        Intent intent = new Intent(SearchActivity.this, ShopListActivity.class);
                        intent.putExtra("q", list.get(position).getKey());
                        intent.putExtra("is_search",1);
                        startActivity(intent, options.toBundle());
                    } else {
                        JsToJumpUtil.JsTo(list.get(position).getUrl(), SearchActivity.this, "", false);
                    }

                    return true;
                }
            });
        } else {
            llHistory.setVisibility(View.GONE);
        }


    }

    public void openSoftInput() {
        // A new Timer per call runs the task once after 300 ms; the task cancels its own timer
        // first so the timer thread ends after that single run.
        final Timer timer = new Timer();
        //timer.schedule(task,delay)  delay为long型参数 单位是毫秒 这里表示0.3秒后执行task
        timer.schedule(new TimerTask() {
            public void run() {
                timer.cancel();

                InputMethodManager inputManager =
                        (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(textView, 0);

            }
        }, 300);
    }

    public void closeSoftInput() {
        // peekDecorView returns null when the window has no decor view yet, and then there is no
        // window token to hide the keyboard from.
        View view = getWindow().peekDecorView();
        if (view != null) {
            InputMethodManager inputmanger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

}
