/*
 * Frame layout that wraps a single content child and swaps it with overlay pages for the empty,
 * no-network and not-logged-in states. After inflation, build inflates the three pages, wires up
 * their controls and adds them above the content, all hidden. setStatus records the state, then
 * shows one view and hides the rest. For the empty state it first picks an image and text from
 * emptyStatus, so setEmptyStatus must be called before setStatus(Empty). Taps on the empty and
 * network pages go to the reload listener.
 */
package com.velvoza.dalu.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.IntDef;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.text.Spanned;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.jakewharton.rxbinding.view.RxView;
import com.velvoza.dalu.R;
import com.velvoza.dalu.ui.activity.LoginActivity;
import com.velvoza.dalu.ui.activity.OrderActivity;
import com.velvoza.dalu.utils.SPUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.concurrent.TimeUnit;

import rx.functions.Action1;

public class StatusLayout extends FrameLayout {


    /**
     * These are the values for setStatus. The outer switch in setStatus handles only these four;
     * the empty-page variants below are meant for setEmptyStatus.
     */
    public final static int SUCCESS = 0x000;                   // 成功状态
    public final static int Empty = 0x001;                     // 空白状态
    public final static int No_Network = 0x002;                // 无网络连接
    public final static int NO_LOGIN = 0x003;                  // 未登陆状态

    // 空状态类型
    public final static int VIP_RECORD_BUY_EMPTY = 0x00C;      //订购记录空状态
    /**
     * The variant codes follow on from the status codes, so none of them equals a status code. The
     * emptyStatus default of 0 matches no variant.
     */
    public final static int ORDER_EMPTY = 0x004;               // 订单空状态
    public final static int SELLER_EMPTY = 0x005;              // 商家空状态
    public final static int COUPON_EMPTY = 0x006;              // 优惠券空状态
    public final static int SCHEDULE_EMPTY = 0x007;            //行程空状态
    public final static int MESSAGE_EMPTY = 0x008;             //消息空状态
    public final static int COLLECT_EMPTY = 0x009;             //收藏空状态
    public final static int WITHDRAW_EMPTY = 0x00A;             //提现账户空状态
    public final static int ACCOUNT_DETAIL_EMPTY = 0x00B;      //账户明细空状态

    /**
     * This annotation is kept only in source, letting lint flag setStatus arguments outside this
     * set. It has no effect at runtime.
     */
    @IntDef({SUCCESS, NO_LOGIN, Empty, No_Network, ORDER_EMPTY, SELLER_EMPTY, COUPON_EMPTY, SCHEDULE_EMPTY, MESSAGE_EMPTY
            , COLLECT_EMPTY, WITHDRAW_EMPTY, ACCOUNT_DETAIL_EMPTY, VIP_RECORD_BUY_EMPTY})
    @Retention(RetentionPolicy.SOURCE)
    public @interface Flavour {
    }

    /**
     * Holds the last value passed to setStatus, which getStatus returns. It starts as SUCCESS
     * because every overlay page begins hidden.
     */
    private int state = SUCCESS;

    private View contentView;
    private View emptyPage;
    private View networkPage;
    private View noLoginPage;

    private Button login;
    private TextView tip;
    private TextView emptyText;
    private TextView tvStatus;
    private ImageView emptyImage;

    private OnReloadListener listener;
    private Context mContext;
    /**
     * Picks the image and text for the empty page. It is read only when setStatus(Empty) runs, and
     * it defaults to 0, which matches no variant.
     */
    private int emptyStatus;

    public StatusLayout(Context context) {
        super(context);
        mContext = context;
    }


    public StatusLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public StatusLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
    }


    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // Only one inflated child is allowed, since it is the content view shown or hidden against
        // the overlays. The overlays are added later in build, so this check sees only children
        // from the layout file.
        if (getChildCount() > 1) {
            throw new IllegalStateException("LoadingLayout can host only one direct child");
        }

        // The content is taken before build adds the pages, so index 0 is still the inflated
        // child.
        contentView = getChildAt(0);

        build();
    }

    private void build() {

        // Pages are inflated with no parent and then added with addView defaults. In a FrameLayout
        // that makes each page fill the layout.
        noLoginPage = LayoutInflater.from(mContext).inflate(R.layout.view_status_no_login, null);
        emptyPage = LayoutInflater.from(mContext).inflate(R.layout.view_status_empty, null);
        networkPage = LayoutInflater.from(mContext).inflate(R.layout.view_status_no_netwotk, null);

        emptyText = (TextView) ButterKnife.findById(emptyPage, R.id.tv_status_empty);
        emptyImage = (ImageView) ButterKnife.findById(emptyPage, R.id.iv_status_empty);

        login = (Button) ButterKnife.findById(noLoginPage, R.id.btn_view_order);
        tip = (TextView) ButterKnife.findById(noLoginPage, R.id.tv_tip);

        // The tip text is HTML with an inline image. The getter gives a drawable only when the
        // source equals the text ‘seller' and returns null for anything else.
        Spanned text = Html.fromHtml(html, new Html.ImageGetter() {
            @Override
            public Drawable getDrawable(String source) {
                Log.d("source", source);
                Drawable drawable = null;
                if (source.equals("‘seller'")) {
                    drawable = ContextCompat.getDrawable(mContext, R.mipmap.ic_seller);
                    // The bounds give the drawable its own size; without them its drawing box
                    // would be empty.
                    drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                }
                return drawable;
            }
        }, null);
        tip.setText(text);

        // This is looked up in the no-login page, not the empty page, so it holds the no-login
        // message.
        tvStatus = (TextView) ButterKnife.findById(noLoginPage, R.id.tv_status_empty);

        // A tap anywhere on the network page asks the listener to reload. With no listener set,
        // the tap does nothing.
        networkPage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onReload(v);
                }
            }
        });

        emptyPage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {

                if (listener != null) {
                    listener.onReload(view);
                }

            }
        });

        // These are added after the content so they draw above it, in the order network, empty,
        // no-login. All start hidden, so only the content shows until setStatus runs.
        addView(networkPage);
        addView(emptyPage);
        addView(noLoginPage);

        hiddenPage();

    }

    /**
     * Field initialisers run during construction, so this is set by the time onFinishInflate calls
     * build.
     */
    String html = "<font>点击下方“</font><img src=‘seller'><font>商家”查看商家预订信息并预订未出行的的订单将集中显示在本页</font>";


    /**
     * Hides only the overlays and leaves the content view's visibility as it is.
     */
    public void hiddenPage() {
        networkPage.setVisibility(GONE);
        emptyPage.setVisibility(GONE);
        noLoginPage.setVisibility(GONE);
    }

    public void setStatus(@Flavour int status) {

        // This is recorded even for codes the switch does not handle; in that case no visibility
        // changes.
        state = status;

        switch (status) {
            case SUCCESS:
                contentView.setVisibility(VISIBLE);
                emptyPage.setVisibility(GONE);
                noLoginPage.setVisibility(GONE);
                networkPage.setVisibility(GONE);
                break;
            case Empty:

                // For example, after setEmptyStatus(MESSAGE_EMPTY), setStatus(Empty) shows the
                // message icon and its text. An emptyStatus that matches no case keeps the image
                // and text from the previous call or from the layout.
                switch (emptyStatus) {

                    case VIP_RECORD_BUY_EMPTY:
                        emptyImage.setImageResource(R.mipmap.ic_status_no_order);
                        emptyText.setText("暂无订购记录");
                        break;

                    case ACCOUNT_DETAIL_EMPTY:
                        emptyImage.setImageResource(R.mipmap.ic_status_no_order);
                        emptyText.setText("暂无账户明细");
                        break;
                    case WITHDRAW_EMPTY:
                        emptyImage.setImageResource(R.mipmap.ic_status_no_compound);
                        emptyText.setText("暂未设置提现账户，点击右上角 + 进行添加");
                        break;
                    case COLLECT_EMPTY:
                        emptyImage.setImageResource(R.mipmap.ic_status_no_collect);
                        emptyText.setText("暂无收藏");
                        break;
                    case MESSAGE_EMPTY:
                        emptyImage.setImageResource(R.mipmap.ic_status_no_msg);
                        emptyText.setText("暂无消息");
                        break;
                    case SCHEDULE_EMPTY:
                        emptyImage.setImageResource(R.mipmap.ic_status_no_schedule);
                        emptyText.setText("暂无行程");
                        break;
                    case ORDER_EMPTY:
                        emptyImage.setImageResource(R.mipmap.ic_status_no_order);
                        emptyText.setText("暂无订单");
                        break;
                    case SELLER_EMPTY:
                        emptyImage.setImageResource(R.mipmap.ic_status_no_seller);
                        emptyText.setText("暂无商家");
                        break;
                    case COUPON_EMPTY:
                        emptyImage.setImageResource(R.mipmap.ic_status_no_compound);
                        emptyText.setText("暂无卡券");
                        break;
                }

                contentView.setVisibility(GONE);
                emptyPage.setVisibility(VISIBLE);
                noLoginPage.setVisibility(GONE);
                networkPage.setVisibility(GONE);
                break;
            case No_Network:
                contentView.setVisibility(GONE);
                emptyPage.setVisibility(GONE);
                noLoginPage.setVisibility(GONE);
                networkPage.setVisibility(VISIBLE);
                break;
            case NO_LOGIN:

                contentView.setVisibility(GONE);
                emptyPage.setVisibility(GONE);
                noLoginPage.setVisibility(VISIBLE);
                networkPage.setVisibility(GONE);

                // The button's target depends on the stored user read at this moment. With no user
                // it opens login sliding up from the bottom; otherwise it opens the order list
                // sliding in from the right.
                if (SPUtils.getUser(mContext) == null) {
                    tvStatus.setText("请先登录");
                    // throttleFirst lets through the first click in each one-second window and
                    // drops the rest. So fast repeat taps start only one activity.
                    RxView.clicks(login).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Action1<Void>() {
                        @Override
                        public void call(Void aVoid) {

                            Bundle bundle = ActivityOptionsCompat.makeCustomAnimation(mContext, R.anim.slide_in_from_bottom, R.anim.slide_out_no_anim)
                                    .toBundle();
                            Intent intent = new Intent(mContext, LoginActivity.class);
                            mContext.startActivity(intent, bundle);
                        }
                    });
                } else {
                    tvStatus.setText("暂无订单数据");
                    RxView.clicks(login).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Action1<Void>() {
                        @Override
                        public void call(Void aVoid) {
                            Bundle bundle = ActivityOptionsCompat.makeCustomAnimation(mContext, R.anim.slide_in_from_right, R.anim.slide_out_no_anim)
                                    .toBundle();
                            Intent intent = new Intent(mContext, OrderActivity.class);
                            mContext.startActivity(intent, bundle);
                        }
                    });
                }
                break;
        }
    }

    public int getStatus() {
        return state;
    }

    public interface OnReloadListener {
        void onReload(View v);
    }

    public int getEmptyStatus() {
        return emptyStatus;
    }

    /**
     * This only stores the variant; call setStatus(Empty) afterwards for it to show.
     */
    public void setEmptyStatus(int emptyStatus) {
        this.emptyStatus = emptyStatus;
    }

    /**
     * Returns this so the call can be chained.
     */
    public StatusLayout setOnReloadListener(OnReloadListener listener) {
        this.listener = listener;
        return this;
    }

}
