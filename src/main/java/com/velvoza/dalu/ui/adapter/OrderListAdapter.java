/*
 * Binds trade records into order rows and drives a shared one-second countdown for rows awaiting
 * repayment. Each bind sets the type label and icon, the shop name or a phone-booking status text,
 * and an action button whose label and click target follow trade_status. Rows with status 6 are
 * registered in two position-keyed maps. The ticker started by start() walks those maps, rewrites
 * the button text with the remaining time, and grays the button out at zero. setNewData clears the
 * maps and restarts the ticker, so counts begin again from the new data.
 */
package com.velvoza.dalu.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jakewharton.rxbinding.view.RxView;
import com.velvoza.dalu.R;
import com.velvoza.dalu.bean.TradeInfo;
import com.velvoza.dalu.ui.activity.CancelOrderActivity;
import com.velvoza.dalu.ui.activity.CommentDetailActivity;
import com.velvoza.dalu.ui.activity.EvaluateActivity;
import com.velvoza.dalu.ui.activity.OrderDetailActivity;
import com.velvoza.dalu.ui.activity.PayActivity;
import com.velvoza.dalu.ui.activity.PayOrderActivity;
import com.velvoza.dalu.ui.activity.ShopDetailActivity;
import com.velvoza.dalu.utils.AbDateUtil;
import com.trello.rxlifecycle.android.ActivityEvent;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class OrderListAdapter extends BaseQuickAdapter<TradeInfo,BaseViewHolder> {
    /**
     * Emits 0, 1, 2 and so on once per second on the main thread, so button text can be set
     * directly; emissions stop when the hosting activity is destroyed.
     */
    Observable<Long> mObservable;
    /**
     * The single live ticker; start() replaces it rather than adding a second one.
     */
    Subscription subscription;
    /**
     * Holders of repay rows, keyed by layout position at bind time and paired entry by entry with
     * infos under the same key.
     */
    private Map<Integer,BaseViewHolder> holds=new HashMap<Integer,BaseViewHolder>();
    private Map<Integer,TradeInfo> infos=new HashMap<Integer,TradeInfo>();
    private Context context;
    public OrderListAdapter(Context context, @LayoutRes int layoutResId, List<TradeInfo> data) {
        super(layoutResId, data);
        this.context=context;
        // context must be an RxAppCompatActivity, because it is cast to one to bind the ticker to
        // that activity's DESTROY event.
        this.mObservable = Observable.interval(1, TimeUnit.SECONDS, AndroidSchedulers.mainThread())
                .compose(((RxAppCompatActivity) context).<Long>bindUntilEvent(ActivityEvent.DESTROY));
    }

    @Override
    public void setNewData(@Nullable List<TradeInfo> data) {
        // Cleared before the new list is set, so positions from the previous list are not ticked
        // against the new rows.
        holds.clear();
        infos.clear();
        super.setNewData(data);
        start();
    }

    public void start(){
        if(subscription!=null){
            subscription.unsubscribe();
        }
        // Because interval restarts from 0 on each subscribe, aLong counts seconds since the
        // latest start(), and getCountdown() is treated as the seconds left at that moment.
        subscription=mObservable.subscribe(new Action1<Long>() {
            @Override
            public void call(Long aLong) {
                Iterator<Map.Entry<Integer, BaseViewHolder>> iter = holds.entrySet().iterator();
                while (iter.hasNext()) {
                    Map.Entry<Integer, BaseViewHolder> item = iter.next();
                    Button btn = (Button) item.getValue().getView(R.id.btn);
                    TradeInfo info=infos.get(item.getKey());
                    // The tag check skips holders that were recycled into another row after
                    // registration, since convert clears the tag or sets a different trade number.
                    if(btn.getTag()!=null && btn.getTag().equals(info.getTrade_no())){
                        // Example: a countdown of 90 with aLong at 30 leaves 60 seconds to show;
                        // when aLong reaches 90 the result is 0, and the button is grayed and
                        // disabled.
                        long countdown=info.getCountdown()-aLong;
                        if(countdown<=0){
                            btn.setText("重新支付(剩余" + AbDateUtil.countDown(0) + ")");
                            btn.setBackgroundResource(R.drawable.shape_tag_evaluate);
                            btn.setEnabled(false);
                            btn.setTextColor(ActivityCompat.getColor(context,R.color.text_gray));
                            // continue keeps the zero label from being overwritten by the line
                            // below with a negative remainder.
                            continue;
                        }
                        btn.setText("重新支付(剩余" + AbDateUtil.countDown(info.getCountdown()-aLong) + ")");
                    }
                }
            }
        });
    }

    @Override
    protected void convert(BaseViewHolder helper,final TradeInfo item) {
        final TextView name=helper.getView(R.id.tv_shop_name);
        // A shop id of 0 gets no arrow, and the click handler below ignores it, so such a name
        // does not act as a link.
        if (item.getShop().getShop_id() == 0) {
            name.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        } else {
            name.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.to_next_gray, 0);
        }


        RxView.clicks(name)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        if (item.getShop().getShop_id()!=0){
                            Bundle bundle= ActivityOptionsCompat.makeCustomAnimation(context,R.anim.slide_in_from_right,R.anim.slide_out_no_anim).toBundle();
                            Intent intent = new Intent(context, ShopDetailActivity.class);
                            intent.putExtra("shop_id",item.getShop().getShop_id());
                            context.startActivity(intent,bundle);
                        }                    }
                });
       final Button button=helper.getView(R.id.btn);
        // The layout's own look is kept on first bind and restored here, so a recycled holder
        // starts from it; the tag is cleared so the ticker leaves non-repay rows alone.
        if (button.getTag(R.id.btn) == null) {
            button.setTag(R.id.btn, new Object[]{button.getBackground(), button.getTextColors()});
        }
        Object[] defaults = (Object[]) button.getTag(R.id.btn);
        button.setBackgroundDrawable((Drawable) defaults[0]);
        button.setTextColor((ColorStateList) defaults[1]);
        button.setEnabled(true);
        button.setTag(null);
        // Status 4 hides the button but keeps its space, since an INVISIBLE view still takes part
        // in layout.
        if (item.getTrade_status()!=4){
            button.setVisibility(View.VISIBLE);
        }else {
            button.setVisibility(View.INVISIBLE);
        }
        helper.setText(R.id.tv_status,item.getStatustxt());
        helper.setVisible(R.id.tv_command,true);

        // Joins the party size, the time text and the env text with single spaces.
        helper.setText(R.id.tv_command,item.getRes_num()+" "+item.getRes_timetxt()+" "+item.getRes_env());

        switch (item.getTrade_type()){
          case 1:
              helper.setText(R.id.tv_type,"预订");
             helper.setImageResource(R.id.iv_type,R.mipmap.ic_order_type_order);
              name.setText(item.getShop().getShop_name());
              break;
             case 2:
                 helper.setText(R.id.tv_type,"电话预订");
                 helper.setImageResource(R.id.iv_type,R.mipmap.ic_order_type_phone);

                 // For phone bookings, status 1 and status 4 show progress text in the name slot
                 // in place of the shop name.
                 switch (item.getTrade_status()){
                     case 1:
                         name.setText("客服处理中...");
                         break;
                     case 4:
                         name.setText("您已取消订单");
                         break;
                     default:
                         name.setText(item.getShop().getShop_name());
                         break;
                 }
              break;
            case 4:
                helper.setText(R.id.tv_type,"买单");
                helper.setImageResource(R.id.iv_type,R.mipmap.ic_order_type_order);
                name.setText(item.getShop().getShop_name());
                break;
        }
        // Most statuses set only the label, and their style comes from the defaults restored
        // above. Status 4 has no case because the button is hidden.
        switch (item.getTrade_status()){
            case 1:
               button.setText("取消预订");
                break;
            case 2:
                button.setText("取消预订");
                break;
            case 3:
               button.setText("买单");
                break;
            case 5:
               button.setText("评价");
                break;
            case 6:
                if(item.getTrade_status()==6){
                    // expired_time is compared with the current epoch time in seconds. Only an
                    // unexpired trade gets the gold, enabled look; otherwise the restored defaults
                    // stay.
                    if(item.getExpired_time()-(System.currentTimeMillis()/1000)>0){
                        button.setBackgroundResource(R.drawable.shape_tag_rect_gold);
                        button.setEnabled(true);
                        button.setTextColor(ActivityCompat.getColor(context,R.color.text_yellow));
                    }
                    // The ticker matches this trade-number tag before it updates the button.
                    button.setTag(item.getTrade_no());
                    button.setText("重新支付(剩余"+AbDateUtil.countDown(item.getCountdown())+")");
                    // Because entries are keyed by layout position, a later bind of another
                    // status-6 row at the same position replaces this entry.
                    holds.put(helper.getLayoutPosition(),helper);
                    infos.put(helper.getLayoutPosition(),item);
                }
               break;
            case 7:
                button.setText("查看评价");
                break;
        }
        // The right-slide animation is used for most screens; bundle2 slides in from the bottom
        // and is used only for the pay-order screen.
        final Bundle bundle= ActivityOptionsCompat.makeCustomAnimation(context,R.anim.slide_in_from_right,R.anim.slide_out_no_anim).toBundle();
        final Bundle bundle2= ActivityOptionsCompat.makeCustomAnimation(context,R.anim.slide_in_from_bottom,R.anim.slide_out_no_anim).toBundle();
        RxView.clicks(helper.itemView)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        Intent intent = new Intent(context, OrderDetailActivity.class);
                        intent.putExtra("trade_id",item.getTrade_id());
                        context.startActivity(intent,bundle);

                    }
                });
        RxView.clicks(helper.getView(R.id.btn))
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        // Status is read at click time, so the target follows the item's current
                        // status; statuses 1 and 2 both open the cancellation screen.
                        switch (item.getTrade_status()){
                            case 1:
                                Intent intent0= new Intent(context, CancelOrderActivity.class);
                                intent0.putExtra("trade_id",item.getTrade_id());
                                context.startActivity(intent0,bundle);
                                break;

                            case 2:
                                Intent intent = new Intent(context, CancelOrderActivity.class);
                                intent.putExtra("trade_id",item.getTrade_id());
                                context.startActivity(intent,bundle);
                                break;
                            case 3:
                                Intent intent1= new Intent(context, PayOrderActivity.class);
                                intent1.putExtra("trade_id",item.getTrade_id());
                                context.startActivity(intent1,bundle2);
                                break;
                            case 5:
                                Intent intent2 = new Intent(context, EvaluateActivity.class);
                                intent2.putExtra("shop_id",item.getShop().getShop_id());
                                intent2.putExtra("trade_id",item.getTrade_id());
                                context.startActivity(intent2,bundle);
                                break;
                            case 6:
                                Intent intent3 = new Intent(context, PayActivity.class);
                                intent3.putExtra("trade_id",item.getTrade_id());
                                // Trade type 4, labelled 买单 above, opens the pay screen with
                                // orderType 1; every other type passes 0.
                                if(item.getTrade_type()==4){
                                    intent3.putExtra("orderType",1);
                                }else {
                                    intent3.putExtra("orderType",0);
                                }
                                context.startActivity(intent3,bundle);
                                break;
                            case 7:
                                Intent intent4 = new Intent(context, CommentDetailActivity.class);
                                // The rate id is passed as a String, produced by concatenation.
                                intent4.putExtra("rate_id",item.getRate_id()+"");
                                context.startActivity(intent4,bundle);
                                break;
                        }
                    }
                });

    }
}
