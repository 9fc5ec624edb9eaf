/*
 * Lets the user file a complaint about one order: pick a single reason tag, optionally type free
 * text, then submit. Selecting a tag sets type and reason from the two parallel arrays, and the
 * report button checks them before calling doComplain. doComplain posts trade_id, type and fulltxt
 * to the complaint endpoint. On success the listener posts OrderEvent(1), shows a toast and closes
 * the screen; on error it shows the exception message.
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

public class OrderComplainActivity extends BaseActivity {
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.btn_report)
    Button btnReport;
    /**
     * Parallel to complainTypes: the same index gives a reason's label and its type code. Both
     * arrays must be the same length.
     */
    @BindArray(R.array.complain_order_reason)
    String[] complainReasons;
    @BindArray(R.array.complain_order_type)
    int[] complainTypes;
    @BindView(R.id.tagLayout)
    TagFlowLayout tagLayout;
    @BindView(R.id.edit_report)
    EditText editReport;
    private Map<String, String> params = new HashMap<>();
    /**
     * -1 means no tag is selected; the submit handler refuses to send while type holds that value.
     */
    private int type = -1;
    private String reason;
    private HttpOnNextListener listener;
    /**
     * Taken from the "trade_id" extra, defaulting to 0 when the extra is absent.
     */
    private int trade_id;

    private SlideBackLayout backLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        trade_id = getIntent().getIntExtra("trade_id", 0);
        super.onCreate(savedInstanceState);
        backLayout = new SlideBackLayout(OrderComplainActivity.this);
        backLayout.bind();
    }

    @Override
    public void OnLayoutInit() {
        setContentView(R.layout.activity_report_comment);
    }

    @Override
    public void initViews() {
        editReport.setHint("请输入投诉理由");
        // At most one tag can be selected, so the set passed to onSelected has zero or one entry.
        tagLayout.setMaxSelectCount(1);

        tagLayout.setAdapter(new TagAdapter<String>(complainReasons) {
            @Override
            public View getView(ViewGroup parent, int position, String s) {
                View view = LayoutInflater.from(OrderComplainActivity.this).inflate(R.layout.item_report, tagLayout, false);
                TextView tv = (TextView) view.findViewById(R.id.tv_type);
                tv.setText(s);
                return view;
            }
        });
    }

    @Override
    public void initListeners() {
        tagLayout.setOnSelectListener(new TagFlowLayout.OnSelectListener() {
            @Override
            public void onSelected(Set<Integer> selectPosSet) {
                // When the selection is cleared, the set is empty and type returns to -1.
                type = -1;
                reason = null;
                for (Integer position : selectPosSet) {
                    // With one selection at most, the loop runs once and copies that tag's code
                    // and label; index 2, for example, gives complainTypes[2] and
                    // complainReasons[2].
                    type = complainTypes[position];
                    reason = complainReasons[position];
                }
            }
        });
        tagLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, ViewGroup parent) {
                // the last tag lets the user type a free-text reason
                if (position == complainReasons.length - 1) {
                    editReport.setVisibility(View.VISIBLE);
                } else {
                    // INVISIBLE keeps the box's space in the layout, and any text typed earlier
                    // stays in it.
                    editReport.setVisibility(View.INVISIBLE);
                }
                return true;
            }

        });
        RxView.clicks(btnReport).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                // Type 0 takes its reason from the edit box instead of the tag label, so it needs
                // non-empty text; since the box is shown only for the last tag, the two rules
                // agree only when the last entry's code is 0.
                if (type == -1) {
                    Toasty.error(OrderComplainActivity.this, "请选择投诉理由").show();
                } else if (type == 0) {
                    reason = editReport.getText().toString();
                    if (TextUtils.isEmpty(reason)) {
                        Toasty.error(OrderComplainActivity.this, "请输入投诉理由").show();
                    } else {
                        doComplain();
                    }
                } else {
                    doComplain();
                }
            }
        });
        listener = new HttpOnNextListener() {
            @Override
            public void onNext(Object o) {
                // Posted before finish with code 1, so any registered OrderEvent subscriber learns
                // the complaint went through.
                EventBus.getDefault().post(new OrderEvent(1));
                Toasty.success(OrderComplainActivity.this, "投诉成功").show();
                finish();
            }

            @Override
            public void onError(HttpException e) {
                super.onError(e);
                Toasty.error(OrderComplainActivity.this, e.getMessage()).show();
            }
        };
    }

    @Override
    public void initToolBar() {
        toolbar.setNavigationIcon(R.mipmap.ic_arrow_back);
        RxToolbar.titleRes(toolbar).call(R.string.complain);
        RxToolbar.navigationClicks(toolbar).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                finish();
            }
        });
    }

    /**
     * params is reused, and all three keys are overwritten on each call, so a retry sends the
     * current selection.
     */
    public void doComplain() {
        params.put("trade_id", trade_id + "");
        params.put("type", type + "");
        // Holds the tag label for non-zero types and the typed text for type 0.
        params.put("fulltxt", reason);
        RequestApi requestApi = new RequestApi(OrderComplainActivity.this, listener, params,
                "v2/trade/order/complaint", false, true);
        HttpManager.getInstance().doHttpDeal(requestApi);
    }
}
