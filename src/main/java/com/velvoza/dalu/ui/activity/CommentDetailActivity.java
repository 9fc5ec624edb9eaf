/*
 * Loads a single review by the rate_id intent extra and shows its author, score, date, text and
 * photo grid. initListeners creates the response listener and only then calls getData, and each
 * successful response goes to initData. Tapping a photo opens a full-image viewer at that
 * position. Choosing any menu item opens the report screen for the same rate_id.
 */
package com.velvoza.dalu.ui.activity;

import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.BindView;

import com.jakewharton.rxbinding.support.v7.widget.RxToolbar;
import com.velvoza.dalu.R;
import com.velvoza.dalu.bean.Comment;
import com.velvoza.dalu.imageloader.frescohelper.FrescoHelper;
import com.velvoza.dalu.imageloader.frescoview.FrescoImageView;
import com.velvoza.dalu.network.Api.RequestApi;
import com.velvoza.dalu.network.exception.HttpException;
import com.velvoza.dalu.network.http.HttpManager;
import com.velvoza.dalu.network.listener.HttpOnNextListener;
import com.velvoza.dalu.utils.AbDateUtil;
import com.velvoza.dalu.utils.DensityUtils;
import com.velvoza.dalu.view.SlideBackLayout;
import com.velvoza.dalu.view.Toasty;
import com.velvoza.dalu.view.flowlayout.GridTagFlowLayout;
import com.velvoza.dalu.view.flowlayout.TagAdapter;
import com.velvoza.dalu.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import rx.functions.Action1;

public class CommentDetailActivity extends BaseActivity {

    @BindView(R.id.iv_icon)
    FrescoImageView ivIcon;
    @BindView(R.id.rtb_score)
    RatingBar rtbScore;
    @BindView(R.id.tag_comment)
    GridTagFlowLayout tagComment;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_time)
    TextView tvTime;
    @BindView(R.id.tv_comment)
    TextView tvComment;

    private SlideBackLayout backLayout;
    private String rate_id;
    private HttpOnNextListener listener;

    private Map<String, String> params = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate so that rate_id is already set during anything the base class
        // runs while creating.
        rate_id = getIntent().getStringExtra("rate_id");
        super.onCreate(savedInstanceState);
        backLayout = new SlideBackLayout(this);
        backLayout.bind();
    }

    @Override
    public void OnLayoutInit() {
        setContentView(R.layout.activity_comment_detail);
    }

    @Override
    public void initViews() {
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_comment_detail, menu);
        return true;
    }

    /**
     * Runs for each successful response and rebinds every view, replacing the tag adapter and the
     * click listener, so a repeated call simply redraws the screen.
     */
    public void initData(final Comment comment) {
        FrescoHelper.loadFrescoImageCircle(ivIcon, comment.getHeadimg(), R.mipmap.ic_my_default_photo, false);
        tvName.setText(comment.getNickname());
        rtbScore.setRating(comment.getScore());
        // created_time is multiplied by 1000L, so it is treated as seconds and turned into a
        // millisecond string before formatting; a value of 1000 becomes "1000000". The long
        // literal keeps large values from overflowing int.
        tvTime.setText(AbDateUtil.formatDateStr2Desc(comment.getCreated_time() * 1000L + "", "yyyy-MM-dd"));
        tvComment.setText(comment.getFulltxt());
        // One image view is built for each photo URL in comment.getPhotos().
        tagComment.setAdapter(new TagAdapter<String>(comment.getPhotos()) {
            @Override
            public View getView(ViewGroup parent, int position, String o) {
                FrescoImageView ivComment = new FrescoImageView(CommentDetailActivity.this);
                // Width matches the parent and height wraps, so a ratio of 1.0 makes each photo
                // cell a square as wide as its column.
                ivComment.setAspectRatio(1.0f);
                ivComment.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                FrescoHelper.loadFrescoImage(ivComment, o, R.drawable.default_load_pic, DensityUtils.dip2px(CommentDetailActivity.this, 2.0f), false, new Point(100, 100));
                return ivComment;
            }
        });

        tagComment.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, ViewGroup parent) {
                Intent intent;
                Bundle bundle;
                // The bundle carries custom enter and exit animations for this launch.
                bundle = ActivityOptionsCompat.makeCustomAnimation(CommentDetailActivity.this, R.anim.slide_in_from_right,
                        R.anim.slide_out_no_anim).toBundle();
                intent = new Intent(CommentDetailActivity.this, ViewAllImageActivity.class);
                intent.putExtra("title", "评价大图");
                // The viewer receives the tapped index together with the full photo list, so it
                // opens within the complete set at the photo that was tapped.
                intent.putExtra("position", position);
                intent.putStringArrayListExtra("images", (ArrayList<String>) comment.getPhotos());
                startActivity(intent, bundle);
                return true;
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Bundle bundle;
        Intent intent;
        // No item id is checked, so every item in the inflated menu leads to the report screen
        // with this review's rate_id.
        bundle = ActivityOptionsCompat.makeCustomAnimation(this, R.anim.slide_in_from_right, R.anim.slide_out_no_anim).toBundle();
        intent = new Intent(this, ReportCommentActivity.class);
        intent.putExtra("rate_id", rate_id);
        startActivity(intent, bundle);
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void initListeners() {
        listener = new HttpOnNextListener<Comment>() {
            @Override
            public void onNext(Comment o) {
                initData(o);
            }

            @Override
            public void onError(HttpException e) {
                super.onError(e);
                Toasty.error(CommentDetailActivity.this, e.getMessage()).show();
            }
        };

        // The request starts only after the listener exists; getData passes the listener field on,
        // so calling it any earlier would pass null.
        getData();
    }

    public void getData() {
        // params is reused, so repeated calls overwrite its single rate_id key.
        params.put("rate_id", rate_id);
        // The last argument asks for a progress indicator, in the same way that
        // ChooseCouponActivity's showProgress flag does.
        RequestApi api = new RequestApi(this, listener, params, "v2/rate/info", false, true);
        HttpManager.getInstance().doHttpDeal(api);
    }

    @Override
    public void initToolBar() {
        toolbar.setNavigationIcon(R.mipmap.ic_arrow_back);
        toolbar.setOverflowIcon(ActivityCompat.getDrawable(this, R.mipmap.ic_menu));
        RxToolbar
                .titleRes(toolbar)
                .call(R.string.comment_detail);
        // setSupportActionBar makes this toolbar the action bar, which lets onCreateOptionsMenu
        // place the menu and its overflow icon on it.
        setSupportActionBar(toolbar);
        RxToolbar.navigationClicks(toolbar)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        finish();
                    }
                });
    }
}
