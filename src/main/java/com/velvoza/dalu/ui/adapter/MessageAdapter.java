/*
 * Binds messages to rows with an icon chosen by msg_type, title, time, content and an unread
 * marker on the MsgImageView. A click sends a read request through postIsRead, opens the message
 * URL, marks the item read in memory and hides the marker. All read requests share one parameter
 * map and one listener that ignores the response.
 */
package com.velvoza.dalu.ui.adapter;

import android.content.Context;
import android.support.annotation.LayoutRes;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jakewharton.rxbinding.view.RxView;
import com.velvoza.dalu.R;
import com.velvoza.dalu.bean.Message;
import com.velvoza.dalu.jsbridge.JsToJumpUtil;
import com.velvoza.dalu.network.Api.RequestApi;
import com.velvoza.dalu.network.http.HttpManager;
import com.velvoza.dalu.network.listener.HttpOnNextListener;
import com.velvoza.dalu.utils.NetworkUtil;
import com.velvoza.dalu.view.MsgImageView;
import com.velvoza.dalu.view.Toasty;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import rx.functions.Action1;

public class MessageAdapter extends BaseQuickAdapter<Message, BaseViewHolder> {
    private Context context;

    public MessageAdapter(Context context, @LayoutRes int layoutResId, List<Message> data) {
        super(layoutResId, data);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, final Message item) {
        final MsgImageView img = helper.getView(R.id.iv_msg_type);
        // Types other than 1, 2 and 3 set no icon, so the view keeps whatever image it had from
        // the layout or from an earlier bind.
        switch (item.getMsg_type()) {
            case 1:
                helper.setImageResource(R.id.iv_msg_type, R.mipmap.ic_amount_change);
                break;
            case 2:
                helper.setImageResource(R.id.iv_msg_type, R.mipmap.ic_activity);
                break;
            case 3:
                helper.setImageResource(R.id.iv_msg_type, R.mipmap.ic_msg_order_detail);
                break;
        }
        helper.setText(R.id.tv_msg_name, item.getTitle());
        helper.setText(R.id.tv_msg_time, item.getMsg_time());
        helper.setText(R.id.tv_msg_content, item.getInfo());
        // Only is_read 0 shows the unread marker; any other value hides it.
        if (item.getIs_read() == 0) {
            img.setShowEnable(true);
        } else {
            img.setShowEnable(false);
        }
        RxView.clicks(helper.itemView).throttleFirst(1L, TimeUnit.SECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                //已点击请求
                postIsRead(item.getMsg_id());
                JsToJumpUtil.JsTo(item.getUrl(), context, "", false);
                // The read flag is also set locally, so a later rebind keeps the marker hidden
                // without reloading the list.
                item.setIs_read(1);
                img.setShowEnable(false);
            }
        });
    }

    /**
     * One map used for every request; each call overwrites "msg_id" before building the request.
     */
    private Map<String, String> readParams = new HashMap<>();

    /**
     * 已读请求
     */
    public void postIsRead(int msg_id) {
        // When offline, the request is skipped and a toast is shown, but the click handler still
        // opens the URL and marks the message read locally.
        if (NetworkUtil.isNetConnect(context)) {
            //请求参数
            readParams.put("msg_id", msg_id + "");
            //请求
            RequestApi api = new RequestApi((RxAppCompatActivity) context, readListener, readParams, "v2/msg/read", false, false);
            HttpManager.getInstance().doHttpDealWithOutLifeCycle(api);
        } else {
            Toasty.error(context, "网络无连接，请检查您的网络设置").show();
        }
    }

    /**
     * The result is ignored, so the server's answer has no effect on the list.
     */
    private HttpOnNextListener readListener = new HttpOnNextListener<String>() {
        @Override
        public void onNext(String result) {

        }
    };
}
