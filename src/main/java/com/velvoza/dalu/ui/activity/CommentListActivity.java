/*
 * Shows a shop's comments as a paged, pull-to-refresh list. Above the list sits a header with the
 * score, a rating bar and label tags taken from the launching intent. initListeners wires the
 * callbacks and then starts the first load. getData sends shop_id and page to "v2/rate/all", and
 * the listener's onNext passes the reply to initData before advancing page. Page 1 replaces the
 * list and later pages append to it; the list field is kept in step with the adapter because item
 * clicks look comments up in it by position.
 */
package com.velvoza.dalu.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.jakewharton.rxbinding.support.v7.widget.RxToolbar;
import com.velvoza.dalu.R;
import com.velvoza.dalu.bean.Comment;
import com.velvoza.dalu.bean.CommentList;
import com.velvoza.dalu.bean.Label;
import com.velvoza.dalu.network.Api.RequestApi;
import com.velvoza.dalu.network.exception.HttpException;
import com.velvoza.dalu.network.http.HttpManager;
import com.velvoza.dalu.network.listener.HttpOnNextListener;
import com.velvoza.dalu.ui.adapter.CommentListAdapter;
import com.velvoza.dalu.view.SlideBackLayout;
import com.velvoza.dalu.view.Toasty;
import com.velvoza.dalu.view.flowlayout.TagAdapter;
import com.velvoza.dalu.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import rx.functions.Action1;

public class CommentListActivity extends BaseActivity {

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.refresh_layout)
    SwipeRefreshLayout refreshLayout;
    /**
     * These header views are found with ButterKnife.findById on headView, because the header is
     * inflated on its own and is not part of the bound layout.
     */
    private TagFlowLayout tagFlowLayout;
    private TextView tvScore;
    private RatingBar ratingBar;
    private View headView;
    private CommentListAdapter adapter;
    private LinearLayoutManager layoutManager;

    private HttpOnNextListener listener;
    private List<Comment> list = new ArrayList<>();
    private SlideBackLayout backLayout;
    /**
     * Reused by every getData call; put overwrites the same two keys each time, so no stale values
     * pile up.
     */
    private Map<String, String> params = new HashMap<>();
    /**
     * Next page to request; starts at 1, is reset to 1 on pull-to-refresh and is advanced only
     * after a successful reply.
     */
    private int page = 1;
    private int shop_id = 1;
    private float score = 5.0f;
    private List<Label> labels;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Extras are read before super.onCreate, since initViews reads labels and score and
        // getData reads shop_id; shop_id falls back to 0 when the extra is absent.
        shop_id = getIntent().getIntExtra("shop_id", 0);
        labels = (List<Label>) getIntent().getSerializableExtra("labels");
        score = getIntent().getFloatExtra("score", 5.0f);
        super.onCreate(savedInstanceState);
        backLayout = new SlideBackLayout(this);
        backLayout.bind();
    }

    @Override
    public void OnLayoutInit() {
        setContentView(R.layout.activity_comment_list);
    }

    @Override
    public void initViews() {
        // Inflated with no parent, then attached as the adapter's header later in this method, so
        // it scrolls with the comments.
        headView = LayoutInflater.from(this).inflate(R.layout.head_view_evaluate, null);
        tagFlowLayout = ButterKnife.findById(headView, R.id.tag_labels);
        tvScore = ButterKnife.findById(headView, R.id.tv_score);
        ratingBar = ButterKnife.findById(headView, R.id.rtb_score);
        // Without a labels extra the tag row gets no adapter and shows no tags.
        if (labels != null) {
            tagFlowLayout.setAdapter(new TagAdapter<Label>(labels) {
                @Override
                public View getView(ViewGroup parent, int position, Label o) {
                    TextView view = (TextView) LayoutInflater.from(CommentListActivity.this).inflate(R.layout.tag_evaluate, tagFlowLayout, false);
                    // Each tag reads as the label name followed by its count in parentheses, e.g.
                    // a count of 12 shows "name(12)".
                    view.setText(o.getLabel_name() + "(" + o.getLabel_cnt() + ")");
                    return view;
                }
            });
        }
        ratingBar.setRating(score);
        // Built by string concatenation, so a score of 4.5 shows "4.5分".
        tvScore.setText(score + "分");
        refreshLayout.setColorSchemeResources(R.color.colorAccent);
        layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new CommentListAdapter(this, R.layout.item_comment, list);
        // Together with the load-more listener set in initListeners, reaching the list end calls
        // getData for the next page.
        adapter.setEnableLoadMore(true);
        adapter.addHeaderView(headView);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void initListeners() {
        listener = new HttpOnNextListener<CommentList>() {

            @Override
            public void onNext(CommentList o) {
                // initData runs before the increment so it still sees the page just fetched: the
                // first reply comes back with page 1 and replaces the data, then page becomes 2
                // for the next load-more.
                initData(o);
                page++;
            }

            @Override
            public void onError(HttpException e) {
                super.onError(e);
                refreshLayout.setRefreshing(false);
                // page is not advanced on failure, so a retry asks for the same page; loadMoreFail
                // only applies when the failed request was a load-more, meaning page above 1.
                if (page > 1) {
                    adapter.loadMoreFail();
                }
                Toasty.error(CommentListActivity.this, e.getMessage()).show();
            }
        };

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Bundle options = ActivityOptionsCompat.makeCustomAnimation(CommentListActivity.this, R.anim.slide_in_from_right, R.anim.slide_out_no_anim).toBundle();
                Intent intent = new Intent(CommentListActivity.this, CommentDetailActivity.class);
                // The id is sent as a string extra.
                intent.putExtra("rate_id", list.get(position).getRate_id()+"");
                startActivity(intent, options);
            }
        });

        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                getData();
            }
        }, recyclerView);

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resetting page makes the reply replace the list in initData instead of appending
                // to it.
                page = 1;
                getData();
            }
        });
        // Posted to the view's queue, so the first load starts after the current setup finishes,
        // with the refresh spinner showing.
        refreshLayout.post(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(true);
                getData();
            }
        });
    }

    @Override
    public void initToolBar() {
        toolbar.setNavigationIcon(R.mipmap.ic_arrow_back);
        RxToolbar.titleRes(toolbar).call(R.string.all_comment);
        // throttleFirst drops extra taps within one second, so only the first one closes the
        // activity.
        RxToolbar.navigationClicks(toolbar).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                finish();
            }
        });
    }

    /**
     * 获取评论列表
     */
    public void getData() {
        params.put("shop_id", "" + shop_id);
        params.put("page", "" + page);
        // The reply goes to the listener field, so initListeners must have created it before the
        // first call.
        RequestApi api = new RequestApi(this, listener, params, "v2/rate/all", false, false);
        HttpManager.getInstance().doHttpDeal(api);
    }


    public void initData(CommentList data) {
        // Stops the spinner for first-page and later replies alike.
        refreshLayout.setRefreshing(false);
        if (page == 1) {
            list.clear();
            list.addAll(data.getRates());
            adapter.setNewData(data.getRates());
        } else {
            // When the server reports no more pages, loadMoreEnd stops further load-more requests;
            // the rates of this last page are still appended.
            if (!data.isHas_more()) {
                adapter.loadMoreEnd();
                list.addAll(data.getRates());
                adapter.addData(data.getRates());
            } else {
                list.addAll(data.getRates());
                adapter.loadMoreComplete();
                adapter.addData(data.getRates());
            }
        }
    }

}
