/*
 * Shows the invitation styles for one trade as swipeable image pages and opens the sending screen
 * for the page the user taps. The trade id arrives as an intent extra and getData sends it to the
 * style endpoint. The response reaches initData through the listener built in initListeners, so
 * that listener must exist before getData runs. initData builds one image view per returned image,
 * hands the list to the inner pager adapter, and keeps the caption under the pager in step with
 * the selected page. Tapping an image starts the sending screen with the trade id and that image's
 * id.
 */
package com.velvoza.dalu.ui.activity;

import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;

import com.facebook.drawee.drawable.ScalingUtils;
import com.jakewharton.rxbinding.support.v7.widget.RxToolbar;
import com.jakewharton.rxbinding.view.RxView;
import com.velvoza.dalu.R;
import com.velvoza.dalu.bean.InvitationImage;
import com.velvoza.dalu.bean.InvitationStyle;
import com.velvoza.dalu.imageloader.frescohelper.FrescoHelper;
import com.velvoza.dalu.imageloader.frescoview.FrescoImageView;
import com.velvoza.dalu.network.Api.RequestApi;
import com.velvoza.dalu.network.exception.HttpException;
import com.velvoza.dalu.network.http.HttpManager;
import com.velvoza.dalu.network.listener.HttpOnNextListener;
import com.velvoza.dalu.utils.DensityUtils;
import com.velvoza.dalu.view.GallyPageTransformer;
import com.velvoza.dalu.view.SlideBackLayout;
import com.velvoza.dalu.view.Toasty;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import rx.functions.Action1;

public class InvitationStyleActivity extends BaseActivity {
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.viewPager)
    ViewPager viewPager;
    @BindView(R.id.tv_name)
    TextView tvName;

    private SlideBackLayout backLayout;
    /**
     * Request parameters, reused across getData calls; only trade_id is ever put, so each call
     * overwrites the same key.
     */
    private Map<String, String> params = new HashMap<>();
    private HttpOnNextListener listener;
    /**
     * Defaults to 0 when the launching intent has no trade_id extra; it is read once and used both
     * for the request and for the next screen.
     */
    private int trade_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate so the value is already set if the base class's setup reaches
        // getData during that call.
        trade_id = getIntent().getIntExtra("trade_id", 0);
        super.onCreate(savedInstanceState);
        backLayout = new SlideBackLayout(this);
        backLayout.bind();
    }

    @Override
    public void OnLayoutInit() {
        setContentView(R.layout.activity_invitation_style);
    }

    @Override
    public void initViews() {
        // Keeps up to two pages on each side of the current one attached, so neighbouring images
        // stay loaded while swiping.
        viewPager.setOffscreenPageLimit(2);
        // Applies the custom transformer to every page as it scrolls; true makes the pager draw
        // its child pages in reverse order.
        viewPager.setPageTransformer(true, new GallyPageTransformer());
    }

    @Override
    public void initListeners() {
        listener = new HttpOnNextListener<InvitationStyle>() {
            @Override
            public void onNext(InvitationStyle o) {
                initData(o);
            }

            @Override
            public void onError(HttpException e) {
                super.onError(e);
                Toasty.error(InvitationStyleActivity.this, e.getMessage()).show();
            }
        };
        // Must run after listener is assigned, because getData passes listener into the request.
        getData();
    }

    @Override
    public void initToolBar() {
        toolbar.setNavigationIcon(R.mipmap.ic_arrow_back);
        RxToolbar.titleRes(toolbar).call(R.string.tell_friend);
        // Ignores further back taps within one second of the first, so finish runs once per burst
        // of taps.
        RxToolbar.navigationClicks(toolbar)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        finish();
                    }
                });
    }

    public void getData() {
        // Sent as text, so a trade id of 12 goes out as "12".
        params.put("trade_id", trade_id + "");
        RequestApi appApi = new RequestApi(this, listener, params, "v3/invitation/style", false, true);
        HttpManager.getInstance().doHttpDeal(appApi);
    }

    /**
     * Requires style.getImages() to hold at least one entry, because the caption is set from the
     * first image after the loop. All page views are built up front; the adapter only attaches and
     * detaches them.
     */
    public void initData(final InvitationStyle style) {
        final ArrayList<FrescoImageView> imageViews = new ArrayList<>();
        LayoutInflater inflater = LayoutInflater.from(this);
        FrescoImageView roundImageView;
        for (int i = 0; i < style.getImages().size(); i++) {
            // Inflated without a parent, so the pager assigns its own layout params when the
            // adapter adds the view.
            roundImageView = (FrescoImageView) inflater.inflate(R.layout.item_invitation_style, null);
            roundImageView.setActualImageScaleType(ScalingUtils.ScaleType.FIT_XY);
            FrescoHelper.loadFrescoImage(roundImageView, style.getImages().get(i).getImage(), R.drawable.default_load_pic, DensityUtils.dip2px(this, 2), false, new Point(1080, 1920));
            imageViews.add(roundImageView);

            // Copy of the loop index, because the click callback runs later and needs the index of
            // its own page to look up the image id.
            final int finalI = i;
            // The one-second throttle stops a quick double tap from opening the sending screen
            // twice.
            RxView.clicks(roundImageView).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Action1<Void>() {
                @Override
                public void call(Void aVoid) {
                    ActivityOptionsCompat options = ActivityOptionsCompat.makeCustomAnimation(InvitationStyleActivity.this,
                            R.anim.slide_in_from_right, R.anim.slide_out_no_anim);
                    Intent intent = new Intent(InvitationStyleActivity.this, SendInvitationActivity.class);
                    intent.putExtra("trade_id", trade_id);
                    intent.putExtra("style_id", style.getImages().get(finalI).getId());
                    ActivityCompat.startActivity(InvitationStyleActivity.this, intent, options.toBundle());
                }
            });
        }
        viewPager.setAdapter(new MyViewPagerAdapter(imageViews));
        tvName.setText(style.getImages().get(0).getTitle());
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageSelected(int arg0) {
                // The pager position is also the index into getImages(), because imageViews was
                // filled in that same order.
                tvName.setText(style.getImages().get(arg0).getTitle());
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
    }

    /**
     * Each page is one of the prebuilt views. instantiateItem returns the view itself as the page
     * key, which is why isViewFromObject compares by identity.
     */
    public class MyViewPagerAdapter extends PagerAdapter {
        private List<FrescoImageView> listViews;

        public MyViewPagerAdapter(List<FrescoImageView> listViews) {
            this.listViews = listViews;
        }

        @Override
        public int getCount() {
            return listViews == null ? 0 : listViews.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            FrescoImageView imageView = listViews.get(position);
            container.addView(imageView);
            return imageView;
        }

        @Override
        public float getPageWidth(int position) {
            return super.getPageWidth(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Only detaches the view. It stays in listViews, so instantiateItem can add the same
            // instance again when the page comes back.
            container.removeView(listViews.get(position));
        }
    }
}
