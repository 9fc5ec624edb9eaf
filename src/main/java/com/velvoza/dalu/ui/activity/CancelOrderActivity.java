/*
 * Lets the user cancel an order by choosing one reason from a tag list, or by typing one, and then
 * sends the cancellation to the server. initViews fills a single-choice tag list from cancelList.
 * initListeners turns the chosen position into a type code and a reason, and shows the text box
 * only for the last tag. On a throttled button tap it checks the choice and calls doCancel, whose
 * success listener broadcasts an OrderEvent and closes the screen. The fields type and reason
 * carry the selection from the tag listener to the button handler.
 */
package com.velvoza.dalu.ui.activity;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindArray;
import butterknife.BindView;

import com.jakewharton.rxbinding.support.v7.widget.RxToolbar;
import com.jakewharton.rxbinding.view.RxView;
import com.velvoza.dalu.R;
import com.velvoza.dalu.event.OrderEvent;
import com.velvoza.dalu.network.Api.RequestApi;
import com.velvoza.dalu.network.exception.HttpException;
import com.velvoza.dalu.network.http.HttpManager;
import com.velvoza.dalu.network.listener.HttpOnNextListener;
import com.velvoza.dalu.view.SlideBackLayout;
import com.velvoza.dalu.view.Toasty;
import com.velvoza.dalu.view.flowlayout.TagAdapter;
import com.velvoza.dalu.view.flowlayout.TagFlowLayout;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

import rx.functions.Action1;

public class CancelOrderActivity extends BaseActivity {
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.btn_report)
    Button btnReport;
    @BindArray(R.array.cancel_order_reason)
    String[] cancelList;
    /**
     * Indexed by the same position as cancelList, so it needs at least as many entries or
     * onSelected goes out of bounds.
     */
    @BindArray(R.array.cancel_order_type)
    int[] cancelTypes;
    @BindView(R.id.tagLayout)
    TagFlowLayout tagLayout;
    @BindView(R.id.edit_report)
    EditText editReport;

    private int trade_id;
    /**
     * -1 means no reason is chosen; the button handler refuses to send while type holds this
     * value.
     */
    private int type = -1;
    private String reason;
    /**
     * One map is reused by every doCancel call, and each call overwrites the same three keys.
     */
    private Map<String, String> params = new HashMap<>();
    private HttpOnNextListener listener;
    private SlideBackLayout backLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate so the id is set before the base class runs; a missing extra
        // gives 0.
        trade_id = getIntent().getIntExtra("trade_id", 0);
        super.onCreate(savedInstanceState);
        backLayout = new SlideBackLayout(this);
        backLayout.bind();
    }

    @Override
    public void OnLayoutInit() {
        this.setContentView(R.layout.activity_report_comment);
    }

    @Override
    public void initViews() {
        btnReport.setText("确认取消");
        editReport.setHint("请输入取消原因");
        // A limit of one keeps the selection set to at most one position, so the loop in
        // onSelected takes type and reason from a single tag.
        tagLayout.setMaxSelectCount(1);
        tagLayout.setAdapter(new TagAdapter<String>(cancelList) {

            @Override
            public View getView(ViewGroup parent, int position, String o) {
                View view = LayoutInflater.from(CancelOrderActivity.this).inflate(R.layout.item_report, tagLayout, false);
                TextView tvContent = (TextView) view.findViewById(R.id.tv_type);
                tvContent.setText(o);
                return view;
            }
        });
    }

    @Override
    public void initListeners() {
        tagLayout.setOnSelectListener(new TagFlowLayout.OnSelectListener() {
            @Override
            public void onSelected(Set<Integer> selectPosSet) {
                // Reset first so that deselecting the tag, which delivers an empty set, leaves
                // type at -1. reason keeps its old text, but it is not sent while type is -1.
                type = -1;
                for (Integer position : selectPosSet) {
                    type = cancelTypes[position];
                    reason = cancelList[position];
                }

            }
        });
        tagLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, ViewGroup parent) {
                // Only the last tag shows the text box. INVISIBLE keeps the box's space, so the
                // button does not move. A typed reason can only be entered if the type 0 entry
                // sits at this last position of the arrays.
                if(position == cancelList.length - 1){
                    editReport.setVisibility(View.VISIBLE);
                }else{
                    editReport.setVisibility(View.INVISIBLE);
                }
                return true;
            }
        });
        // throttleFirst passes the first tap and drops the rest within one second, so a quick
        // double tap sends one request.
        RxView.clicks(btnReport).throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        if(type == -1){
                            Toasty.error(CancelOrderActivity.this, "请选择取消原因").show();
                        }else if(type == 0){
                            // type 0 takes the reason typed by the user
                            reason = editReport.getText().toString();
                            // Empty text stops here with an error toast, so no blank reason is
                            // sent.
                            if(!TextUtils.isEmpty(reason)){
                                doCancel();
                            }else{
                                Toasty.error(CancelOrderActivity.this, "请输入取消原因").show();
                            }
                        }else{
                            // Any other type sends the text of the selected tag, which onSelected
                            // stored in reason.
                            doCancel();
                        }
                    }
                });
        // Built here and read by doCancel, which only runs after a button tap, so it is set before
        // any request goes out.
        listener = new HttpOnNextListener() {
            @Override
            public void onNext(Object o) {
                // Posted before finish, so subscribers learn of the cancellation before this
                // screen closes.
                EventBus.getDefault().post(new OrderEvent(1));
                Toasty.success(CancelOrderActivity.this, "订单取消成功").show();
                finish();
            }

            @Override
            public void onError(HttpException e) {
                // Base handling runs first and then the message is shown; the screen stays open so
                // the user can try again.
                super.onError(e);
                Toasty.error(CancelOrderActivity.this, e.getMessage()).show();
            }
        };
    }

    @Override
    public void initToolBar() {
        toolbar.setNavigationIcon(R.mipmap.ic_arrow_back);
        RxToolbar.titleRes(toolbar).call(R.string.cancel_order);
        // Back navigation is throttled the same way and closes the screen without sending
        // anything.
        RxToolbar.navigationClicks(toolbar)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        finish();
                    }
                });
    }

    public void doCancel(){
        // Numbers become strings by concatenation: trade_id 42 gives "42", and type 3 gives "3".
        params.put("trade_id", trade_id + "");
        params.put("cancel_type", type + "");
        params.put("cancel_reason", reason);
        // The activity, listener, params and cancel path go into one request, and HttpManager runs
        // it and reports to listener.
        RequestApi api = new RequestApi(this, listener, params, "v2/trade/order/cancel", false, true);
        HttpManager.getInstance().doHttpDeal(api);
    }
}
