/*
 * Shows one shop's detail page. It reads the shop and category ids from the launching Intent and
 * requests both the shop detail and a list of similar shops. The detail listener passes the
 * response to initData, which fills the header, wires the click handlers that open other screens,
 * and hands each section to an init method that hides that section when its data is empty.
 * Scrolling the app bar between fully expanded and fully collapsed flips is_show, which drives
 * both the floating order panel animation and the light or dark toolbar icons. Starring is
 * optimistic: the icon changes and the item is disabled before the request, and the star or unstar
 * listener re-enables it and restores the icon on error.
 */
package com.velvoza.dalu.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.jakewharton.rxbinding.support.v7.widget.RxToolbar;
import com.jakewharton.rxbinding.view.RxView;
import com.velvoza.dalu.MyApplication;
import com.velvoza.dalu.R;
import com.velvoza.dalu.bean.Comment;
import com.velvoza.dalu.bean.Label;
import com.velvoza.dalu.bean.MenuData;
import com.velvoza.dalu.bean.OpeningTime;
import com.velvoza.dalu.bean.Shop;
import com.velvoza.dalu.bean.ShopDetailPrivilege;
import com.velvoza.dalu.bean.ShopDetailSC;
import com.velvoza.dalu.bean.ShopList;
import com.velvoza.dalu.bean.Supply;
import com.velvoza.dalu.event.StarEvent;
import com.velvoza.dalu.imageloader.frescohelper.FrescoHelper;
import com.velvoza.dalu.imageloader.frescoview.FrescoImageView;
import com.velvoza.dalu.jsbridge.JsToJumpUtil;
import com.velvoza.dalu.network.Api.RequestApi;
import com.velvoza.dalu.network.exception.HttpException;
import com.velvoza.dalu.network.http.HttpManager;
import com.velvoza.dalu.network.listener.HttpOnNextListener;
import com.velvoza.dalu.ui.adapter.ShopDetailPrivilegeAdapter;
import com.velvoza.dalu.ui.adapter.ShopEnvironmentAdapter;
import com.velvoza.dalu.ui.adapter.SimilarShopAdapter;
import com.velvoza.dalu.utils.AbDateUtil;
import com.velvoza.dalu.utils.AbStrUtil;
import com.velvoza.dalu.utils.DensityUtils;
import com.velvoza.dalu.utils.FloatingAnimator;
import com.velvoza.dalu.utils.FloatingAnimatorImpl;
import com.velvoza.dalu.utils.FloatingAnimatorLollipopImpl;
import com.velvoza.dalu.utils.OrderUtils;
import com.velvoza.dalu.utils.SPUtils;
import com.velvoza.dalu.utils.ScreenUtils;
import com.velvoza.dalu.view.MaterialDialog;
import com.velvoza.dalu.view.MyListView;
import com.velvoza.dalu.view.SlideBackLayout;
import com.velvoza.dalu.view.Toasty;
import com.velvoza.dalu.view.flowlayout.GridTagFlowLayout;
import com.velvoza.dalu.view.flowlayout.TagAdapter;
import com.velvoza.dalu.view.flowlayout.TagFlowLayout;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

import rx.functions.Action1;

public class ShopDetailActivity extends BaseActivity {


    /**
     * ButterKnife fills these fields from the activity_shop_detail layout, so none of them can be
     * used before view binding for that layout has run.
     */
    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @BindView(R.id.collapsing_toolbar_layout)
    CollapsingToolbarLayout collapsingToolbarLayout;

    /**
     * The floating button opens the same ordering flow as btnOrder, and it is handed to the
     * animator as its fab in initViews.
     */
    @BindView(R.id.fb_order)
    FloatingActionButton fbOrder;

    @BindView(R.id.viewPager)
    ViewPager viewPager;
    @BindView(R.id.tv_img_cnt)
    TextView tvImgCnt;
    @BindView(R.id.rtb_shop_score)
    RatingBar rtbShopScore;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_score)
    TextView tvScore;
    @BindView(R.id.tv_per_price)
    TextView tvPerPrice;
    @BindView(R.id.tv_order_count)
    TextView tvOrderCount;
    @BindView(R.id.tv_comment)
    TextView tvComment;
    @BindView(R.id.tv_district)
    TextView tvDistrict;
    @BindView(R.id.tv_address)
    TextView tvAddress;
    @BindView(R.id.ib_call)
    ImageButton ibCall;
    /**
     * The reservation button stays in its layout state unless initData finds that the shop allows
     * reservations.
     */
    @BindView(R.id.btn_order)
    FrameLayout btnOrder;
    @BindView(R.id.ll_content)
    LinearLayout llContent;
    /**
     * The bottom panel that holds the order and pay buttons. initData makes it visible when buying
     * or reserving is enabled, and the animator shows or hides it as the header expands or
     * collapses.
     */
    @BindView(R.id.ll_order)
    LinearLayout llOrder;

    @BindView(R.id.iv_feature)
    FrescoImageView ivFeature;
    @BindView(R.id.tv_feature)
    TextView tvFeature;
    @BindView(R.id.ll_feature)
    LinearLayout llFeature;

    @BindView(R.id.tv_location)
    TextView tvLocation;
    @BindView(R.id.iv_location)
    FrescoImageView ivLocation;
    @BindView(R.id.ll_location)
    LinearLayout llLocation;

    @BindView(R.id.tag_menu)
    TagFlowLayout tagMenu;
    @BindView(R.id.tv_more_menu)
    TextView tvMoreMenu;
    @BindView(R.id.ll_menu)
    LinearLayout llMenu;

    @BindView(R.id.tag_supply)
    GridTagFlowLayout tagSupply;
    @BindView(R.id.ll_supply)
    LinearLayout llSupply;


    @BindView(R.id.tag_open_time)
    TagFlowLayout tagOpenTime;
    @BindView(R.id.scroll_view)
    NestedScrollView scrollView;
    @BindView(R.id.ll_open_time)
    LinearLayout llOpenTime;
    @BindView(R.id.bar_layout)
    AppBarLayout barLayout;
    @BindView(R.id.tag_evaluate)
    TagFlowLayout tagEvaluate;
    @BindView(R.id.iv_icon)
    FrescoImageView ivIcon;
    @BindView(R.id.tv_time)
    TextView tvTime;
    @BindView(R.id.tv_user_name)
    TextView tvUserName;
    @BindView(R.id.ll_comment)
    RelativeLayout llComment;
    @BindView(R.id.ll_evaluate)
    LinearLayout llEvaluate;

    @BindView(R.id.ll_member_rights)
    LinearLayout llMemberRights;
    @BindView(R.id.lv_member_rights)
    MyListView lvMemberRights;

    @BindView(R.id.recycler_view_shops)
    RecyclerView recyclerViewShops;

    @BindView(R.id.ll_similar)
    LinearLayout llSimilar;
    @BindView(R.id.tv_more)
    TextView tvMore;
    /**
     * The pay button is shown only when the shop's set_supbuy flag is true, and it opens
     * PayOrderActivity with just the shop id.
     */
    @BindView(R.id.btn_pay)
    FrameLayout btnPay;
    @BindView(R.id.rtb_score)
    RatingBar rtbScore;
    @BindView(R.id.tv_branch)
    TextView tvBranch;
    @BindView(R.id.seller_sign_up)
    Button sellerSignUp;


    private SlideBackLayout backLayout;

    /**
     * Ids come from the Intent and default to 0 when an extra is missing. A shop_id of 0 makes
     * getData skip the detail request, but the similar-shop request still sends it.
     */
    int shop_id, pcat_id, cat_id, bizarea_id;

    /**
     * True while the app bar is fully expanded, which is the starting state, and false once it is
     * fully collapsed. Offsets in between leave it unchanged, so the icons and panel only switch
     * at the two ends.
     */
    private boolean is_show = true;
    private MenuItem starItem;
    private MenuItem shareItem;
    /**
     * All four are created in initListeners and must exist before any request that uses them is
     * sent, which is why getData and getSimilarShop are only called at the end of that method.
     */
    private HttpOnNextListener listener, similarListener, starListener, unstarListener;
    /**
     * Each request reuses its own map, so repeated calls overwrite the same keys rather than
     * adding to them.
     */
    private Map<String, String> params = new HashMap<>();
    private Map<String, String> similarParams = new HashMap<>();
    private Map<String, String> starParams = new HashMap<>();
    private Map<String, String> unstarParams = new HashMap<>();


    /**
     * Chosen by API level in initViews; it animates llOrder in and out together with fbOrder.
     */
    FloatingAnimator animator;
    /**
     * Set from the detail response; the share menu item does nothing until both the title and the
     * URL are non-empty.
     */
    private String shareTitle;
    private String shareURL;
    private String shareSum;

    /**
     * Stays an empty string unless the Intent carries a non-empty "from" extra, and it is sent as
     * is with the detail request.
     */
    private String from = "";

    /**
     * This same list instance backs similarShopAdapter, so it is cleared and refilled in place
     * rather than replaced.
     */
    private List<Shop> shops = new ArrayList<>();
    private SimilarShopAdapter similarShopAdapter;
    private LinearLayoutManager layoutManager;
    /**
     * Whether the shop is starred. The response sets it, a menu tap flips it before the request is
     * sent, and the listeners flip it back if the request fails.
     */
    private boolean isStar = false;

    /**
     * False when the shop has no reservations. The offset listener then ignores scrolling
     * completely, so neither the panel animation nor the icon colour switch happens.
     */
    private boolean canAnim = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        backLayout = new SlideBackLayout(this);
        backLayout.bind();
    }

    @Override
    public void OnLayoutInit() {
        shop_id = getIntent().getIntExtra("shop_id", 0);
        pcat_id = getIntent().getIntExtra("pcat_id", 0);
        cat_id = getIntent().getIntExtra("cat_id", 0);
        bizarea_id = getIntent().getIntExtra("bizarea_id", 0);
        // Only a non-empty extra replaces the default, so a null extra can never reach the request
        // parameters.
        if(!TextUtils.isEmpty(getIntent().getStringExtra("from"))){
            from = getIntent().getStringExtra("from");
        }
        // The extras are read before the layout is set; the ids are needed later when the requests
        // are built.
        setContentView(R.layout.activity_shop_detail);
    }

    @Override
    public void initViews() {

        // These nested lists are made non-focusable so they cannot take focus when their data
        // arrives; a focused child would make the enclosing NestedScrollView jump to it.
        recyclerViewShops.setFocusable(false);
        lvMemberRights.setFocusable(false);
        llMemberRights.setFocusable(false);
        // A transparent expanded title means the shop name shows in the toolbar only once the
        // header collapses, while tvName shows it in the expanded content.
        collapsingToolbarLayout.setExpandedTitleColor(Color.TRANSPARENT);
        collapsingToolbarLayout.setCollapsedTitleTextColor(ActivityCompat.getColor(this, R.color.text_black));

        layoutManager = new LinearLayoutManager(this);
        // Similar shops scroll sideways in a single row.
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerViewShops.setLayoutManager(layoutManager);
        similarShopAdapter = new SimilarShopAdapter(this, R.layout.item_similar_shop, shops);
        // Load-more is off because only similarListener refills this list, and it does so once.
        similarShopAdapter.setEnableLoadMore(false);
        recyclerViewShops.setAdapter(similarShopAdapter);
        // The banner height is the screen width divided by 1.5, a 3:2 ratio. For example, a 1080
        // px wide screen gives a 720 px tall pager.
        viewPager.setLayoutParams(new CollapsingToolbarLayout.LayoutParams(
                CollapsingToolbarLayout.LayoutParams.MATCH_PARENT, (int) (ScreenUtils.getScreenWidth(this) / 1.5f)));
        // From Lollipop (API 21) on, a separate animator implementation is used; older devices get
        // FloatingAnimatorImpl. Both animate the same llOrder panel.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            animator = new FloatingAnimatorLollipopImpl(llOrder);
        } else {
            animator = new FloatingAnimatorImpl(llOrder);
        }
        animator.setFab(fbOrder);
    }

    @Override
    public void initListeners() {

        // throttleFirst passes the first tap and drops further taps for one second, so a quick
        // double tap cannot open the screen twice.
        RxView.clicks(btnPay).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                Bundle options = ActivityOptionsCompat.makeCustomAnimation(ShopDetailActivity.this, R.anim.slide_in_from_bottom, R.anim.slide_out_no_anim).toBundle();
                Intent intent = new Intent(ShopDetailActivity.this, PayOrderActivity.class);
                intent.putExtra("shop_id", shop_id);
                startActivity(intent, options);
            }
        });

        RxView.clicks(sellerSignUp).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                // Opens the meshop_url from the link set stored through SPUtils using
                // JsToJumpUtil, with a fixed page title.
                JsToJumpUtil.JsTo(SPUtils.getLinkWap(ShopDetailActivity.this).getMeshop_url(), ShopDetailActivity.this, "我是商家", false);
            }
        });

        // Handles the shop detail response. On success the whole page is built in initData.
        listener = new HttpOnNextListener<ShopDetailSC>() {
            @Override
            public void onNext(ShopDetailSC o) {
                initData(o);
            }

            @Override
            public void onError(HttpException e) {
                super.onError(e);
                // Result code 105 closes the page. The error toast below still shows, because
                // finish() does not return from this method.
                if(e.getResultCode()== 105){
                    finish();
                }
                Toasty.error(ShopDetailActivity.this,e.getMessage()).show();
            }
        };

        similarListener = new HttpOnNextListener<ShopList>() {
            @Override
            public void onNext(ShopList o) {
                // An empty result hides the whole similar-shops section and leaves the adapter as
                // it was.
                if (o.getShops().size() == 0) {
                    llSimilar.setVisibility(View.GONE);
                } else {
                    // The list is cleared and refilled instead of replaced because the adapter was
                    // built on this exact instance.
                    shops.clear();
                    shops.addAll(o.getShops());
                    similarShopAdapter.setNewData(shops);
                }
            }

            @Override
            public void onError(HttpException e) {
                super.onError(e);
                Toasty.error(ShopDetailActivity.this, e.getMessage()).show();
            }
        };

        // The icon was already switched to starred before the request, so success only re-enables
        // the item and posts a StarEvent with 1 for any EventBus subscribers.
        starListener = new HttpOnNextListener() {
            @Override
            public void onNext(Object o) {
                starItem.setEnabled(true);
                EventBus.getDefault().post(new StarEvent(shop_id, 1));
                Toasty.success(ShopDetailActivity.this, "收藏成功").show();
            }

            @Override
            public void onError(HttpException e) {
                super.onError(e);
                // On failure the optimistic change is undone. The unstarred icon comes in a white
                // and a dark version, so is_show picks the one that matches the current header
                // state.
                isStar = false;
                if (is_show) {
                    starItem.setIcon(R.mipmap.ic_collect_large_white);
                } else {
                    starItem.setIcon(R.mipmap.ic_collect_large);
                }
                starItem.setEnabled(true);
                Toasty.error(ShopDetailActivity.this, e.getMessage()).show();
            }
        };

        unstarListener = new HttpOnNextListener() {
            @Override
            public void onNext(Object o) {
                starItem.setEnabled(true);
                EventBus.getDefault().post(new StarEvent(shop_id, 0));
                Toasty.success(ShopDetailActivity.this, "已取消收藏").show();
            }

            @Override
            public void onError(HttpException e) {
                super.onError(e);
                // The starred icon has a single version for both header states, so no is_show
                // check is needed when restoring it.
                isStar = true;
                starItem.setIcon(R.mipmap.ic_collected_large);
                starItem.setEnabled(true);
                Toasty.error(ShopDetailActivity.this, e.getMessage()).show();
            }
        };

        // Both requests are sent only after every listener above has been assigned.
        getData();
        getSimilarShop();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // verticalOffset is 0 when fully expanded and minus the total scroll range when fully
        // collapsed. For example, with a range of 500, an offset of -500 hides the panel and -250
        // does nothing. A new listener is added on each resume.
        barLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                if (canAnim) {
                    if (verticalOffset == 0) {
                        if (!is_show) {
                            // The animation is posted to llOrder so that it runs on a later pass
                            // of the UI thread instead of inside the layout callback.
                            llOrder.post(new Runnable() {
                                @Override
                                public void run() {
                                    animator.show();
                                }
                            });
                            is_show = true;
                            changeIconColor();
                        }
                    } else if (Math.abs(verticalOffset) >= appBarLayout.getTotalScrollRange()) {
                        if (is_show) {
                            llOrder.post(new Runnable() {
                                @Override
                                public void run() {
                                    animator.hide();
                                }
                            });
                            is_show = false;
                            changeIconColor();
                        }
                    }
                }
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.collect:
                // Starring requires a logged-in user; otherwise LoginActivity opens and isStar is
                // left untouched.
                if (islogin()) {
                    // The icon and isStar change before the request is sent. Disabling the item
                    // blocks a second tap until the listener re-enables it on success or failure.
                    if (isStar) {
                        isStar = false;
                        if (is_show) {
                            starItem.setIcon(R.mipmap.ic_collect_large_white);
                        } else {
                            starItem.setIcon(R.mipmap.ic_collect_large);
                        }
                        starItem.setEnabled(false);
                        doUnStar();
                    } else {
                        isStar = true;
                        starItem.setIcon(R.mipmap.ic_collected_large);
                        starItem.setEnabled(false);
                        doStar();
                    }
                }else{
                    Bundle options = ActivityOptionsCompat.makeCustomAnimation(this, R.anim.slide_in_from_bottom, R.anim.slide_out_no_anim).toBundle();
                    Intent intent = new Intent(this, LoginActivity.class);
                    startActivity(intent, options);
                }
                break;
            case R.id.share:
                // Sharing needs both a title and a URL. The text is the summary, title and URL on
                // three lines, sent through a system chooser.
                if (!TextUtils.isEmpty(shareTitle) && !TextUtils.isEmpty(shareURL)) {
                    Intent shareIntent = new Intent();
                    shareIntent.setAction(Intent.ACTION_SEND);
                    shareIntent.setType("text/plain");
                    shareIntent.putExtra(Intent.EXTRA_SUBJECT, "分享");
                    shareIntent.putExtra(Intent.EXTRA_TEXT, shareSum + "\n" + shareTitle + "\n" + shareURL);
                    shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(Intent.createChooser(shareIntent, "请选择"));
                }
                break;
        }
        // Every item still falls through to the superclass, which handles any item not listed
        // here.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.shop_detail_menu, menu);
        // The star and share items are found by position, so they depend on the order of items in
        // shop_detail_menu.
        starItem = menu.getItem(0);
        shareItem = menu.getItem(1);
        // This covers the case where the detail response arrived before the menu was created, when
        // initData could not yet reach starItem.
        if (isStar) starItem.setIcon(R.mipmap.ic_collected_large);
        return true;
    }

    @Override
    public void initToolBar() {
        toolbar.setNavigationIcon(R.mipmap.ic_arrow_back_white);
        setSupportActionBar(toolbar);
        RxToolbar.navigationClicks(toolbar).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                finish();
            }
        });
    }

    /**
     * Starring and unstarring use different endpoints and different "from" values, and each
     * reports back to its own listener.
     */
    public void doStar() {
        starParams.put("shop_id", "" + shop_id);
        starParams.put("from", "info");
        RequestApi requestApi = new RequestApi(this, starListener, starParams, "v2/user/star/shop1", false, false);
        HttpManager.getInstance().doHttpDeal(requestApi);
    }

    public void doUnStar() {
        unstarParams.put("shop_id", "" + shop_id);
        unstarParams.put("from", "cancel");
        RequestApi requestApi = new RequestApi(this, unstarListener, unstarParams, "v2/user/star/shop", false, false);
        HttpManager.getInstance().doHttpDeal(requestApi);
    }

    public void getData() {
        // With no shop id in the Intent, no detail request is made and llContent stays in its
        // layout state.
        if (shop_id != 0) {
            params.put("shop_id", "" + shop_id);
            params.put("from",from);
            RequestApi requestApi = new RequestApi(this, listener, params, "v2/shop/attr_info", false,true);
            HttpManager.getInstance().doHttpDeal(requestApi);
        }
    }


    public void getSimilarShop() {
        // The similar-shop query combines the city stored through SPUtils, the coordinates held by
        // MyApplication, and the four ids from the Intent.
        similarParams.put("city_id", "" + SPUtils.getSelectCity(this).getArea_id());
        similarParams.put("longitude", "" + MyApplication.getInstance().getLongitude());
        similarParams.put("latitude", "" + MyApplication.getInstance().getLatitude());
        similarParams.put("shop_id", "" + shop_id);
        similarParams.put("pcat_id", "" + pcat_id);
        similarParams.put("cat_id", "" + cat_id);
        similarParams.put("bizarea_id", "" + bizarea_id);
        RequestApi requestApi = new RequestApi(this, similarListener, similarParams, "v2/shop/similar", false, false);
        HttpManager.getInstance().doHttpDeal(requestApi);
    }

    public void initData(final ShopDetailSC o) {
        // The two flags are independent. Buying shows the pay button, and reserving shows the
        // reservation button and turns the panel animation on. Either one makes the bottom panel
        // visible.
        if(AbStrUtil.toBoolean(o.getShop().getSet_supbuy())){
            btnPay.setVisibility(View.VISIBLE);
            llOrder.setVisibility(View.VISIBLE);
        }
        if(AbStrUtil.toBoolean(o.getShop().getSet_supres())){
            canAnim = true;
            btnOrder.setVisibility(View.VISIBLE);
            llOrder.setVisibility(View.VISIBLE);
        }else{
            // With buying enabled but reserving disabled, the panel is visible but canAnim is
            // false, so it stays in place while the header scrolls.
            canAnim = false;
        }


        // Only the starred icon is set here (or by onCreateOptionsMenu when the menu comes later).
        // For an un-starred shop the icon keeps whatever the menu or changeIconColor last gave it.
        isStar = AbStrUtil.toBoolean(o.getShop().getIs_star());
        if(isStar && starItem != null){
            starItem.setIcon(R.mipmap.ic_collected_large);
        }

        // A positive branch count shows the branch link, which opens BranchShopActivity for the
        // shop's buss_id.
        if(o.getShop().getBranch_cnt()>0){
            tvBranch.setVisibility(View.VISIBLE);
            RxView.clicks(tvBranch).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Action1<Void>() {
                @Override
                public void call(Void aVoid) {
                    Bundle options = ActivityOptionsCompat.makeCustomAnimation(ShopDetailActivity.this, R.anim.slide_in_from_right, R.anim.slide_out_no_anim).toBundle();
                    Intent intent = new Intent(ShopDetailActivity.this,BranchShopActivity.class);
                    intent.putExtra("buss_id",o.getShop().getBuss_id());
                    startActivity(intent,options);
                }
            });
        }

        toolbar.setTitle(o.getShop().getShop_name());

        rtbShopScore.setRating(o.getShop().getScore());
        tvName.setText(o.getShop().getShop_name());
        // A pledge flag of exactly 1 adds the ic_good_shop badge to the right of the name.
        if(o.getShop().getPledge_flag()==1){
            tvName.setCompoundDrawablesWithIntrinsicBounds(0,0,R.mipmap.ic_good_shop,0);
        }
        tvScore.setText(o.getShop().getScore() + "分");
        collapsingToolbarLayout.setTitle(o.getShop().getShop_name());
        tvPerPrice.setText("人均：¥" + o.getShop().getPer_capita() + "/人");
        tvOrderCount.setText(o.getShop().getReserve_cnt() + "人/次预订");
        tvDistrict.setText(o.getShop().getBizarea_name());
        tvAddress.setText(o.getShop().getArea_addr());
        // These are kept in fields because the share menu item reads them later.
        shareTitle = o.getShop().getShare_title();
        shareURL = o.getShop().getShare_link();
        shareSum = o.getShop().getShare_summary();

        // Tapping the address opens ShopMapActivity with the shop's coordinates and name, the same
        // as tapping the static map in initLocation.
        RxView.clicks(tvAddress).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                Bundle options = ActivityOptionsCompat.makeCustomAnimation(ShopDetailActivity.this, R.anim.slide_in_from_right, R.anim.slide_out_no_anim).toBundle();
                Intent intent = new Intent(ShopDetailActivity.this, ShopMapActivity.class);
                intent.putExtra("latitude", o.getShop().getArea_lat());
                intent.putExtra("longitude", o.getShop().getArea_lng());
                intent.putExtra("shop_name", o.getShop().getShop_name());
                startActivity(intent, options);
            }
        });

        RxView.clicks(tvMoreMenu).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                Bundle options = ActivityOptionsCompat.makeCustomAnimation(ShopDetailActivity.this, R.anim.slide_in_from_bottom, R.anim.slide_out_no_anim).toBundle();
                Intent intent = new Intent(ShopDetailActivity.this, MenuListActivity.class);
                intent.putExtra("shop_id", o.getShop().getShop_id());
                startActivity(intent, options);
            }
        });
        // The comment list screen receives the shop id, its score and its label list; the labels
        // are passed as Serializable.
        RxView.clicks(tvMore).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                Bundle options = ActivityOptionsCompat.makeCustomAnimation(ShopDetailActivity.this, R.anim.slide_in_from_right, R.anim.slide_out_no_anim).toBundle();
                Intent intent = new Intent(ShopDetailActivity.this, CommentListActivity.class);
                intent.putExtra("shop_id", o.getShop().getShop_id());
                intent.putExtra("score",o.getShop().getScore());
                intent.putExtra("labels",(Serializable) o.getShop().getLabels());
                startActivity(intent, options);
            }
        });

        RxView.clicks(ibCall).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                // Calling needs a logged-in user, and a confirmation dialog showing the number
                // comes before the call.
                if (islogin()) {
                    final MaterialDialog dialog = new MaterialDialog(ShopDetailActivity.this);
                    dialog.setTitle("提示");
                    dialog.setMessage("是否呼叫" + o.getShop().getContact_num() + "? ");
                    dialog.setNegativeButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    dialog.setPositiveButton("呼叫", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            // ACTION_CALL dials straight away without opening the dialer, which on
                            // Android needs the CALL_PHONE permission.
                            Intent intent = new Intent(Intent.ACTION_CALL);
                            intent.setData(Uri.parse("tel: " + o.getShop().getContact_num()));
                            startActivity(intent);
                        }
                    });
                    dialog.show();
                } else {
                    Bundle options = ActivityOptionsCompat.makeCustomAnimation(ShopDetailActivity.this, R.anim.slide_in_from_bottom, R.anim.slide_out_no_anim).toBundle();
                    Intent intent = new Intent(ShopDetailActivity.this, LoginActivity.class);
                    startActivity(intent, options);
                }
            }
        });

        // The reservation button and the floating button both send the full Shop object to
        // OrderUtils.detailOrder.
        RxView.clicks(btnOrder).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                OrderUtils.detailOrder(ShopDetailActivity.this,o.getShop());
            }
        });

        RxView.clicks(fbOrder).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                OrderUtils.detailOrder(ShopDetailActivity.this,o.getShop());
            }
        });

        // The main content is made visible only once a detail response has been applied.
        llContent.setVisibility(View.VISIBLE);

        // Each section method below hides its own container when its data is empty, so sections
        // with nothing to show take no space.
        initBanner(o.getShop().getEnv_photos());
        initPrivileges(o.getShop().getPrivileges());
        initFeature(o.getShop().getFeature_image(), o.getShop().getFeature_text());
        initLocation(o.getShop().getArea_addr(), o.getShop().getShop_name(), o.getShop().getAddress_map_static(), o.getShop().getArea_lat(), o.getShop().getArea_lng());
        initMenu(o.getShop().getMenus());
        initSupply(o.getShop().getSupplies());
        initOpenTime(o.getShop().getHours());
        initEvaluate(o.getShop().getLabels(), o.getShop().getRates());
    }

    public void initFeature(String img, String txt) {
        FrescoHelper.loadFrescoImage(ivFeature, img, R.drawable.default_load_pic, DensityUtils.dip2px(this, 2), false, new Point(990, 480));
        tvFeature.setText(txt);
        // If both the image and the text are empty, the whole section is hidden; if only one is
        // empty, just that view is hidden. The image load and setText above run in every case.
        if (TextUtils.isEmpty(img) && TextUtils.isEmpty(txt)) {
            llFeature.setVisibility(View.GONE);
        } else if (TextUtils.isEmpty(img)) {
            ivFeature.setVisibility(View.GONE);
        } else if (TextUtils.isEmpty(txt)) {
            tvFeature.setVisibility(View.GONE);
        }
    }

    public void initLocation(String address, final String shop_name, String loacation, final double latitude, final double longitude) {
        tvLocation.setText("地址：" + address);
        // The static map image is loaded from the URL in the response, with the same placeholder
        // and 2 dp value used for the feature image.
        FrescoHelper.loadFrescoImage(ivLocation, loacation, R.drawable.default_load_pic, DensityUtils.dip2px(this, 2), false, new Point(990, 480));

        RxView.clicks(ivLocation).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                Bundle options = ActivityOptionsCompat.makeCustomAnimation(ShopDetailActivity.this, R.anim.slide_in_from_right, R.anim.slide_out_no_anim).toBundle();
                Intent intent = new Intent(ShopDetailActivity.this, ShopMapActivity.class);
                intent.putExtra("latitude", latitude);
                intent.putExtra("longitude", longitude);
                intent.putExtra("shop_name", shop_name);
                startActivity(intent, options);
            }
        });
    }

    /**
     * The counter stays in its layout state when there are no photos, and is set to "1/n" when
     * there are.
     */
    public void initBanner(final List<String> list) {
        viewPager.setAdapter(new ShopEnvironmentAdapter(list));
        if (list.size() != 0) {
            tvImgCnt.setVisibility(View.VISIBLE);
            tvImgCnt.setText("1/" + list.size());
        }
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Because the integers are added before the string is joined, page index 2 of 5
                // photos shows "3/5", not "21/5".
                tvImgCnt.setText(position + 1 + "/" + list.size());
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * An expanded header shows white icons over the banner, and a collapsed one shows dark icons
     * on the toolbar. The starred icon has only one version, so it is left alone here. The menu
     * items are null-checked because the menu may not have been created yet.
     */
    public void changeIconColor() {
        if (is_show) {
            toolbar.setNavigationIcon(R.mipmap.ic_arrow_back_white);
            if (!isStar && starItem!=null) {
                starItem.setIcon(R.mipmap.ic_collect_large_white);
            }
            if(shareItem != null){
                shareItem.setIcon(R.mipmap.ic_share_white);
            }
        } else {
            toolbar.setNavigationIcon(R.mipmap.ic_arrow_back);
            if (!isStar && starItem!=null) {
                starItem.setIcon(R.mipmap.ic_collect_large);
            }
            if(shareItem != null){
                shareItem.setIcon(R.mipmap.ic_share);
            }
        }
    }


    /**
     * Member privileges are listed through ShopDetailPrivilegeAdapter; an empty list hides the
     * whole member-rights block.
     */
    public void initPrivileges(final List<ShopDetailPrivilege> privileges) {
        if (privileges.size() == 0) {
            llMemberRights.setVisibility(View.GONE);
        } else {
            lvMemberRights.setAdapter(new ShopDetailPrivilegeAdapter(this, privileges));
        }
    }

    /**
     * Each menu tag shows the dish name and its price with a ¥ prefix.
     */
    public void initMenu(final List<MenuData> list) {
        if (list.size() == 0) {
            llMenu.setVisibility(View.GONE);
        } else {
            tagMenu.setAdapter(new TagAdapter<MenuData>(list) {
                @Override
                public View getView(ViewGroup parent, int position, MenuData o) {
                    View view = LayoutInflater.from(ShopDetailActivity.this).inflate(R.layout.item_shop_detail_tag, tagMenu, false);
                    TextView tv1 = (TextView) view.findViewById(R.id.tv_type);
                    TextView tv2 = (TextView) view.findViewById(R.id.tv_name);
                    tv1.setText(o.getMenu_name());
                    tv2.setText("¥" + o.getPrice());
                    return view;
                }
            });
        }
    }

    public void initSupply(final List<Supply> supplies) {
        // The full list is copied before the "more" tile is inserted, so the supplies screen
        // receives only real entries.
        final List<Supply> supplyList = new ArrayList<>();
        supplyList.addAll(supplies);
        if (supplies.size() == 0) {
            llSupply.setVisibility(View.GONE);
        } else if (supplies.size() > 4) {
            // Show the first four supplies followed by a "more" tile
            Supply supply = new Supply();
            supply.setSupply_name("更多");
            supply.setIcon("");
            // The tile is inserted into the list passed in. For example, 7 supplies become 8
            // entries, and the first 5 of those (4 real supplies plus the tile) are shown.
            supplies.add(4, supply);
            tagSupply.setAdapter(new TagAdapter<Supply>(supplies.subList(0, 5)) {
                @Override
                public View getView(ViewGroup parent, int position, Supply o) {
                    View view;
                    // Position 4 is always the inserted tile, because only the first five entries
                    // are given to the adapter.
                    if (position == 4) {
                        view = LayoutInflater.from(ShopDetailActivity.this).inflate(R.layout.item_shop_detail_supply_more, tagSupply, false);
                        TextView tv1 = (TextView) view.findViewById(R.id.tv_icon);
                        TextView tv2 = (TextView) view.findViewById(R.id.tv_name);
                        // The size now includes the tile, so subtracting 5 gives the number of
                        // hidden supplies. With 7 supplies the size is 8, and the tile shows "+3".
                        tv1.setText("+" + (supplies.size() - 5));
                        tv2.setText(o.getSupply_name());
                        RxView.clicks(view).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Action1<Void>() {
                            @Override
                            public void call(Void aVoid) {
                                Bundle options = ActivityOptionsCompat.makeCustomAnimation(ShopDetailActivity.this, R.anim.slide_in_from_bottom, R.anim.slide_out_no_anim).toBundle();
                                Intent intent = new Intent(ShopDetailActivity.this, ShopSuppliesActivity.class);
                                intent.putExtra("supplies", (Serializable) supplyList);
                                startActivity(intent, options);
                            }
                        });
                    } else {
                        view = LayoutInflater.from(ShopDetailActivity.this).inflate(R.layout.item_shop_detail_supply, tagSupply, false);
                        FrescoImageView imageView = (FrescoImageView) view.findViewById(R.id.iv_categories_icon);
                        TextView textView = (TextView) view.findViewById(R.id.tv_categories_name);
                        FrescoHelper.loadFrescoImage(imageView, o.getIcon(), 0, false, new Point(100, 100));
                        textView.setText(o.getSupply_name());
                    }
                    return view;
                }
            });
        } else {
            // Four or fewer supplies are all shown as ordinary tiles, with no "more" entry.
            tagSupply.setAdapter(new TagAdapter<Supply>(supplies) {
                @Override
                public View getView(ViewGroup parent, int position, Supply o) {
                    View view = LayoutInflater.from(ShopDetailActivity.this).inflate(R.layout.item_shop_detail_supply, tagSupply, false);
                    FrescoImageView imageView = (FrescoImageView) view.findViewById(R.id.iv_categories_icon);
                    TextView textView = (TextView) view.findViewById(R.id.tv_categories_name);
                    FrescoHelper.loadFrescoImage(imageView, o.getIcon(), 0, false, new Point(100, 100));
                    textView.setText(o.getSupply_name());
                    return view;
                }
            });
        }
    }

    /**
     * Each opening-time tag shows a day and its hours; an empty list hides the section.
     */
    public void initOpenTime(final List<OpeningTime> list) {
        if (list.size() == 0) {
            llOpenTime.setVisibility(View.GONE);
        } else {
            tagOpenTime.setAdapter(new TagAdapter<OpeningTime>(list) {
                @Override
                public View getView(ViewGroup parent, int position, OpeningTime o) {
                    View view = LayoutInflater.from(ShopDetailActivity.this).inflate(R.layout.item_shop_detail_tag, tagOpenTime, false);
                    TextView tv1 = (TextView) view.findViewById(R.id.tv_type);
                    TextView tv2 = (TextView) view.findViewById(R.id.tv_name);
                    tv1.setText(o.getDay());
                    tv2.setText(o.getTime());
                    return view;
                }
            });
        }
    }

    public void initEvaluate(final List<Label> labels, final List<Comment> comments) {
        // The section is hidden only when there are neither labels nor comments; otherwise only
        // the empty part is hidden.
        if (labels.size() == 0 && comments.size() == 0) {
            llEvaluate.setVisibility(View.GONE);
        } else {
            if (labels.size() == 0) {
                tagEvaluate.setVisibility(View.GONE);
            } else {
                tagEvaluate.setAdapter(new TagAdapter<Label>(labels) {
                    @Override
                    public View getView(ViewGroup parent, int position, Label o) {
                        TextView view = (TextView) LayoutInflater.from(ShopDetailActivity.this).inflate(R.layout.tag_evaluate, tagSupply, false);
                        // Each label tag shows its name followed by its count in parentheses.
                        view.setText(o.getLabel_name() + "(" + o.getLabel_cnt() + ")");
                        return view;
                    }
                });
            }
            if (comments.size() == 0) {
                llComment.setVisibility(View.GONE);
            } else {
                // Only the first comment in the list is previewed, and tapping it opens
                // CommentDetailActivity for that comment's rate_id.
                FrescoHelper.loadFrescoImageCircle(ivIcon, comments.get(0).getHeadimg(), R.mipmap.ic_my_default_photo, false);
                tvUserName.setText(comments.get(0).getNickname());
                rtbScore.setRating(comments.get(0).getScore());
                // created_time is multiplied by 1000 as a long and passed as a string. For
                // example, 1500000000 becomes "1500000000000".
                tvTime.setText(AbDateUtil.formatDateStr2Desc(comments.get(0).getCreated_time() * 1000L + "", "yyyy-MM-dd"));
                tvComment.setText(comments.get(0).getFulltxt());
                RxView.clicks(llComment).throttleFirst(1,TimeUnit.SECONDS).subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        Bundle options = ActivityOptionsCompat.makeCustomAnimation(ShopDetailActivity.this, R.anim.slide_in_from_right, R.anim.slide_out_no_anim).toBundle();
                        Intent intent = new Intent(ShopDetailActivity.this, CommentDetailActivity.class);
                        intent.putExtra("rate_id",comments.get(0).getRate_id()+"");
                        startActivity(intent, options);
                    }
                });
            }
        }
    }

    /**
     * The user counts as logged in exactly when SPUtils returns a stored user, and as logged out
     * when it returns null.
     */
    public boolean islogin(){
        boolean is_login;
        if (SPUtils.getUser(this) == null) {
            is_login = false;
        } else {
            is_login = true;
        }
        return is_login;
    }


}
