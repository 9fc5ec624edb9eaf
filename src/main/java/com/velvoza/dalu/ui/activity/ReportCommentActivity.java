/*
 * Lets a signed-in user report a comment: one reason is picked from a tag list, optionally
 * explained in a text box, and sent with the comment's rate_id to v2/rate/tipoff. The tag layout's
 * select listener maps the chosen position to a numeric type through a parallel resource array,
 * and its click listener shows the text box only for the last tag. The report button checks login,
 * then the selection, then a typed reason for type 0, before calling doReport. The listener built
 * in initListeners shows the result and closes the screen on success.
 */
package com.velvoza.dalu.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityOptionsCompat;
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
import com.velvoza.dalu.network.Api.RequestApi;
import com.velvoza.dalu.network.exception.HttpException;
import com.velvoza.dalu.network.http.HttpManager;
import com.velvoza.dalu.network.listener.HttpOnNextListener;
import com.velvoza.dalu.utils.SPUtils;
import com.velvoza.dalu.view.SlideBackLayout;
import com.velvoza.dalu.view.Toasty;
import com.velvoza.dalu.view.flowlayout.TagAdapter;
import com.velvoza.dalu.view.flowlayout.TagFlowLayout;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import rx.functions.Action1;

public class ReportCommentActivity extends BaseActivity {

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.btn_report)
    Button btnReport;

    /**
     * Parallel to reportTypes: the label at index i sends reportTypes[i] as its type, so both
     * arrays must keep the same length and order.
     */
    @BindArray(R.array.comment_report)
    String[] reportList;
    @BindArray(R.array.comment_report_type)
    int[] reportTypes;

    @BindView(R.id.tagLayout)
    TagFlowLayout tagLayout;
    @BindView(R.id.edit_report)
    EditText editReport;


    private Map<String,String> params=new HashMap<>();

    /**
     * Identifies the comment being reported; taken from the launching intent's rate_id extra.
     */
    private String rate_id;
    /**
     * -1 means no reason is selected, and the report button refuses to send while it holds -1.
     */
    private int type=-1;
    private HttpOnNextListener listener;
    private SlideBackLayout backLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate, so the value is already set for anything that super.onCreate
        // triggers.
        rate_id=getIntent().getStringExtra("rate_id");
        super.onCreate(savedInstanceState);
        backLayout=new SlideBackLayout(this);
        backLayout.bind();

    }

    @Override
    public void OnLayoutInit() {
        setContentView(R.layout.activity_report_comment);

    }

    @Override
    public void initViews() {
        // At most one tag can be selected, so the select listener only ever sees zero or one
        // position.
        tagLayout.setMaxSelectCount(1);
        tagLayout.setAdapter(new TagAdapter<String>(reportList) {
            @Override
            public View getView(ViewGroup parent, int position, String o) {
                // Inflated with attachToRoot false, so the adapter returns a detached view for the
                // layout to add itself.
                View view= LayoutInflater.from(ReportCommentActivity.this).inflate(R.layout.item_report,tagLayout,false);
                TextView textView= (TextView) view.findViewById(R.id.tv_type);
                textView.setText(o);
                return view;
            }
        });
    }

    @Override
    public void initListeners() {
        tagLayout.setOnSelectListener(new TagFlowLayout.OnSelectListener() {
            @Override
            public void onSelected(Set<Integer> selectPosSet) {
              // Reset first so that clearing the only selection (an empty set) restores -1; with
              // one position selected, the loop assigns that position's mapped type.
              type=-1;
              for(Integer position:selectPosSet){
                  type=reportTypes[position];
              }
            }
        });

        tagLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, ViewGroup parent) {
              // Only the last label reveals the reason box. INVISIBLE keeps the box's space in the
              // layout, so the other views do not move when it toggles.
              if(position==reportList.length-1) {
                  editReport.setVisibility(View.VISIBLE);
              }else{
                  editReport.setVisibility(View.INVISIBLE);
              }
                return true;
            }
        });

        RxView.clicks(btnReport).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                // With no stored user, the login screen slides up instead; this screen stays open
                // and nothing is sent.
                if(SPUtils.getUser(ReportCommentActivity.this)==null){
                    Bundle options = ActivityOptionsCompat.makeCustomAnimation(ReportCommentActivity.this, R.anim.slide_in_from_bottom, R.anim.slide_out_no_anim).toBundle();
                    Intent intent=new Intent(ReportCommentActivity.this,LoginActivity.class);
                    startActivity(intent,options);
                }else  if(type==-1){
                    Toasty.error(ReportCommentActivity.this,"请选择举报类型").show();
                } else if(type==0){
                    if(TextUtils.isEmpty(editReport.getText().toString())){
                        Toasty.error(ReportCommentActivity.this,"请输入举报理由").show();
                    }else{
                       doReport(editReport.getText().toString());
                    }
                }else{
                    doReport(editReport.getText().toString());
                }
            }
        });



        // Created here rather than as a field initialiser; doReport relies on it being set, which
        // holds because the button that calls doReport is wired earlier in this same method.
        listener=new HttpOnNextListener() {
            @Override
            public void onNext(Object object) {
                Toasty.success(ReportCommentActivity.this,"举报成功").show();
                finish();
            }

            @Override
            public void onError(HttpException e) {
                super.onError(e);
                Toasty.error(ReportCommentActivity.this,e.getMessage()).show();
            }
        };
    }

    @Override
    public void initToolBar() {
        toolbar.setNavigationIcon(R.mipmap.ic_arrow_back);
        RxToolbar.titleRes(toolbar).call(R.string.report);
        RxToolbar.navigationClicks(toolbar).throttleFirst(1,TimeUnit.SECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                finish();
            }
        });
    }


    /**
     * Fills the shared params map, so keys from an earlier attempt are overwritten, not cleared.
     * rate_id and type are turned into strings by concatenation, and fulltxt is added only when it
     * is non-null.
     */
    public void doReport(String fulltxt) {

        params.put("rate_id", ""+rate_id);
        params.put("type", ""+type);
        if(fulltxt!=null) {
            params.put("fulltxt", fulltxt);
        }
        RequestApi api = new RequestApi(this, listener, params, "v2/rate/tipoff", false, true);
        HttpManager.getInstance().doHttpDeal(api);
    }
}
