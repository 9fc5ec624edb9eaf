/*
 * Shows a shop's full list of comments, its four average scores and its comment tags, all tied to
 * the shop_id passed in the intent. initView puts the scores from the intent into rating bars and
 * text and shows a loading dialog. It then starts getCommentsFromServer and getLabelsFromServer,
 * which run in parallel. Each success callback fills the shared comments or labels list and, 500
 * ms later on the main handler, redraws the screen through setcomment or initLables. The offset
 * field drives paging: pulling up moves it forward and pulling down resets it to 0. Tapping a row
 * opens its detail, tapping a photo opens an album, and the report popup leads to the report
 * screen or the login screen.
 */
package com.velvoza.dalu.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.velvoza.dalu.R;
import com.velvoza.dalu.base.Base_SwipeBackActivity;
import com.velvoza.dalu.dialog.CustomToast;
import com.velvoza.dalu.exception.NetRequestException;
import com.velvoza.dalu.model.Comment;
import com.velvoza.dalu.model.TagLables;
import com.velvoza.dalu.net.HttpConstant;
import com.velvoza.dalu.tagview.FlowLayout;
import com.velvoza.dalu.util.NetUtil;
import com.velvoza.dalu.view.HeaderLayout;
import com.velvoza.dalu.view.MyDialog;
import com.velvoza.dalu.view.SelectReportPopupWindow;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.analytics.MobclickAgent;

import java.net.MalformedURLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.GregorianCalendar;

/*
 评论列表界面
*/

public class MAllComment_Activity extends Base_SwipeBackActivity {
    HeaderLayout common_actionbar;
    private FlowLayout fl_lables;
    private LinearLayout ll_mer03;
    private LayoutInflater mInflater;
    PullToRefreshScrollView mPullRefreshScrollView;
    ScrollView mScrollView;
    private RatingBar ratingbar_total, ratingbar_ms, ratingbar_fw, ratingbar_yj;
    private TextView txt_fenzhi, txt_fenzhi01, txt_fenzhi02, txt_fenzhi03;
    /**
     * Scores passed by the caller as float intent extras. A missing extra defaults to 0, which
     * shows as an empty bar and the text "0.0".
     */
    private float goods_score, goods_score_desc, goods_score_serv, goods_score_env;
    /**
     * Comments currently drawn, in server order. A later page is appended to this list, and a
     * response while offset is 0 replaces the whole list.
     */
    private ArrayList<Comment> comments = new ArrayList<Comment>();
    private String shop_id = "";
    private MyDialog myDialog = null;
    private Handler handler = new Handler();
    DisplayMetrics metrics;
    private int screenWidth;
    private String X_API_KEY;
    ImageView img_lines01;
    /**
     * rate_id of the comment whose report icon was tapped last. The popup's report item sends it
     * to the report screen.
     */
    String gc_id = "";
    int status = 0;//0:举报
    /**
     * Index of the next comment to request. After each successful page it is set to
     * comments.size(), for example 15 after one full page and 30 after two.
     */
    private int offset = 0;
    /**
     * Page size sent to the server. A response shorter than this switches the scroll view to
     * pull-down only.
     */
    private int limit = 15;
    /**
     * Tags for the shop. Each tag response replaces the whole list, and initLables draws it.
     */
    private ArrayList<TagLables> labels = new ArrayList<TagLables>();
    /**
     * Page name reported to the analytics agent, with a start in onResume and an end in onPause.
     */
    private final String mPageName = "MAllComment_Activity";

    @Override
    public void loadLayout() {
        setContentView(R.layout.m_activity_allcomment);
    }

    @Override
    public void initView() {
        mInflater = LayoutInflater.from(this);
        myDialog = new MyDialog(this, R.style.FullHeightDialog);

        common_actionbar = (HeaderLayout) findViewById(R.id.common_actionbar);
        common_actionbar.init(HeaderLayout.HeaderStyle.TITLE_LIFT_IMAGEBUTTON);
        // The back button dismisses the loading dialog before finishing, so a dialog still shown
        // for a pending request does not outlive the activity.
        common_actionbar.setTitleAndLeftImageButton("全部评价", R.drawable.setting_style_topback, new HeaderLayout.onLeftImageButtonClickListener() {
            @Override
            public void onClick() {
                myDialog.dialogDismiss();
                finish();
            }
        });

        fl_lables = (FlowLayout) findViewById(R.id.fl_lables);

        ll_mer03 = (LinearLayout) findViewById(R.id.ll_mer03);//根据数组数量动态创建评论ll

        // 获取屏幕宽度
        DisplayMetrics outMetrics = new DisplayMetrics();
        getWindow().getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
        screenWidth = outMetrics.widthPixels;

        ratingbar_total = (RatingBar) findViewById(R.id.ratingbar_total);
        ratingbar_ms = (RatingBar) findViewById(R.id.ratingbar_ms);
        ratingbar_fw = (RatingBar) findViewById(R.id.ratingbar_fw);
        ratingbar_yj = (RatingBar) findViewById(R.id.ratingbar_yj);


        txt_fenzhi=(TextView)findViewById(R.id.txt_fenzhi);
        txt_fenzhi03=(TextView)findViewById(R.id.txt_fenzhi03);
        txt_fenzhi02=(TextView)findViewById(R.id.txt_fenzhi02);
        txt_fenzhi01=(TextView)findViewById(R.id.txt_fenzhi01);
        txt_fenzhi=(TextView)findViewById(R.id.txt_fenzhi);

        img_lines01 = (ImageView) findViewById(R.id.img_lines01);

        mPullRefreshScrollView = (PullToRefreshScrollView) findViewById(R.id.pull_refresh_scrollview05);
        mPullRefreshScrollView
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
                    @Override
                    public void onRefresh(
                            PullToRefreshBase<ScrollView> refreshView) {
                        // Pulling from the top resets offset to 0 and reloads both comments and
                        // tags. Pulling from the bottom asks for the next page at the current
                        // offset. Without a network nothing is requested: the refresh indicator is
                        // closed after 500 ms and a toast is shown.
                        if (NetUtil.hasNetwork(mContext)) {
                            if (refreshView.isShownHeader()) {
                                offset = 0;
                                getCommentsFromServer();
                                getLabelsFromServer();
                            }
                            if (refreshView.isShownFooter()) {
                                getCommentsFromServer();
                            }
                        } else {
                            mPullRefreshScrollView.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    mPullRefreshScrollView.onRefreshComplete();
                                }
                            }, 500);
                            CustomToast.ImageToast(mContext, "没有检测到网络，请检查你的网络设置", Toast.LENGTH_SHORT);
                        }
                    }
                });

        // shop_id is appended to both request URLs. If the extra is absent, getStringExtra returns
        // null and string concatenation writes "null" into the query.
        shop_id = getIntent().getStringExtra("shop_id");
        goods_score = getIntent().getFloatExtra("goods_score", 0);
        goods_score_desc = getIntent().getFloatExtra("goods_score_desc", 0);
        goods_score_serv = getIntent().getFloatExtra("goods_score_serv", 0);
        goods_score_env = getIntent().getFloatExtra("goods_score_env", 0);
        ratingbar_total.setRating(goods_score);
        ratingbar_ms.setRating(goods_score_desc);
        ratingbar_fw.setRating(goods_score_serv);
        ratingbar_yj.setRating(goods_score_env);
        // The scores are turned into text by string concatenation, so 4.5 prints as "4.5" and 4
        // prints as "4.0".
        txt_fenzhi03.setText(goods_score_env+"");
        txt_fenzhi02.setText(goods_score_serv+"");
        txt_fenzhi01.setText(goods_score_desc + "");
        txt_fenzhi.setText(goods_score + "");

        // The scroll view starts with pull-up only. The first comments response then sets BOTH or
        // PULL_FROM_START, depending on how full the page was.
        mPullRefreshScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        mScrollView = mPullRefreshScrollView.getRefreshableView();
        // Whichever request callback finishes dismisses this dialog. The two requests are sent
        // back to back and neither waits for the other.
        myDialog.dialogShow();
        getCommentsFromServer();
        getLabelsFromServer();
    }

    @Override
    public void initLinstener() {

    }

    /*添加评论标签*/
    public void initLables() {

        // Rebuilds the tag flow from labels. Old views are removed first, so each refresh shows
        // the current tags once and not stacked on earlier ones.
        mInflater = LayoutInflater.from(this);

        fl_lables.removeAllViews();
        for (int i = 0; i < labels.size(); i++) {
            //给线性布局添加TextView
            TextView tv = (TextView) mInflater.inflate(R.layout.search_label_tv, fl_lables, false);
            // Each tag reads as its name followed by the count in parentheses. The spans color the
            // name black02 and the "(count)" part light gray. For example, name "Tasty" with count
            // 3 gives "Tasty(3)", black over 0–5 and gray over 5–8.
            tv.setText(labels.get(i).getLabel_name() + "(" + labels.get(i).getLabel_cnt() + ")");

            SpannableStringBuilder builder = new SpannableStringBuilder(tv.getText().toString());
            ForegroundColorSpan blackSpan = new ForegroundColorSpan(getResources().getColor(R.color.black02));
            ForegroundColorSpan graySpan = new ForegroundColorSpan(getResources().getColor(R.color.text_light_gray));
            builder.setSpan(blackSpan, 0, labels.get(i).getLabel_name().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.setSpan(graySpan, labels.get(i).getLabel_name().length(), tv.getText().toString().trim().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            tv.setText(builder);

            fl_lables.addView(tv);
        }
    }


    /**
     * Clears ll_mer03 and inflates one item_comment row for each entry in comments, so every load
     * redraws the whole list and not only the new page. The outer try wraps the whole loop, so an
     * exception in one row (such as a null fulltxt) stops every later row from being added.
     */
    public void setcomment() {
        try {

            LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);

            // One formatter and one calendar serve every row. Dates show only month and day, in
            // the device's default time zone.
            SimpleDateFormat format = new SimpleDateFormat("MM-dd");
            GregorianCalendar gc = new GregorianCalendar();
            ll_mer03.removeAllViews();
            for (int i = 0; i < comments.size(); i++) {
                View convertView = inflater.inflate(R.layout.item_comment, null);

                final GridView gv_mgoods = (GridView) convertView.findViewById(R.id.gv_pl_pic);
                final TextView tv_user_name = (TextView) convertView.findViewById(R.id.tv_user_name);
                ImageView iv_user_roundimg = (ImageView) convertView.findViewById(R.id.iv_user_roundimg_comment);
                TextView txt_pl_time = (TextView) convertView.findViewById(R.id.txt_pl_time);
                final ImageView txt_jubao = (ImageView) convertView.findViewById(R.id.txt_jubao);
                // The report icon is hidden on every row. Its click listener is still attached
                // below.
                txt_jubao.setVisibility(View.GONE);
                final RatingBar ratingbar_total = (RatingBar) convertView.findViewById(R.id.ratingbar_total);
                final TextView tv_pl_cont = (TextView) convertView.findViewById(R.id.tv_pl_cont);


                tv_user_name.setText(comments.get(i).getNickname());
                mImageLoader.displayImage(comments.get(i).getHeadimg(), iv_user_roundimg, options);
                // created_time is in seconds. The 1000L factor converts it to milliseconds using
                // long arithmetic.
                gc.setTimeInMillis(comments.get(i).getCreated_time() * 1000L);
                txt_pl_time.setText(format.format(gc.getTime()));

                // Text longer than 100 characters after trimming is cut to its first 100
                // characters plus "...", so a 130-character comment shows 103 characters. Shorter
                // text is shown as stored, without trimming.
                if (comments.get(i).getFulltxt().toString().trim().length() > 100) {
                    tv_pl_cont.setText(comments.get(i).getFulltxt().toString().trim().substring(0, 100) + "...");
                } else {
                    tv_pl_cont.setText(comments.get(i).getFulltxt());
                }

                ratingbar_total.setRating(comments.get(i).getScore());
                // A final copy of this comment, which the anonymous report listener reads when
                // tapped.
                final Comment com1 = comments.get(i);

                txt_jubao.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The action proceeds only when isClickAllowed() returns true. The same
                        // check guards every click handler in this screen.
                        if (isClickAllowed()){
                            // The popup's items are handled by itemsOnClick. gc_id is set right
                            // after the popup is shown, before the user can pick an item.
                            menuWindow = new SelectReportPopupWindow(mContext, itemsOnClick, 1);
                            //显示窗口
                            menuWindow.showAsDropDown(txt_jubao);
                            gc_id=com1.getRate_id();
                        }

                    }
                });

                // index lets the grid and row listeners look up this comment in comments at click
                // time. If the list is replaced later, the lookup reads whatever now sits at that
                // index.
                final int index = i;
                gv_mgoods.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                     @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {
                         if (isClickAllowed()){
                             Intent i = new Intent(mContext, BusinessAlbum_Activity.class);
                             // The photo list is sent as one string extra, and the tapped position
                             // tells the album which photo to open first.
                             i.putExtra("adver_imgs", comments.get(index).getImgList());
                             Log.i("adver_imgs  ", comments.get(index).getImgList());
                             i.putExtra("location", position);
                             i.putExtra("titles", "评论相册");
                             startActivity(i);
                             mContext.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                         }

                    }
                });

                try {
                    // A row with no photos hides its grid. Any exception here, such as a null
                    // photo array, is only printed, and the grid stays visible with no adapter.
                    if (comments.get(i).getPhotos().length == 0) {
                        gv_mgoods.setVisibility(View.GONE);
                    } else {
                        gv_mgoods.setAdapter(new MyGoodsAdapter(comments.get(i).getPhotos()));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Tapping anywhere on the row opens the comment detail screen for this rate_id.
                convertView.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (isClickAllowed()){
                            Intent intent=new Intent(MAllComment_Activity.this,MLook_Comment_Activity.class);
                            intent.putExtra("rate_id",comments.get(index).getRate_id());
                            startActivity(intent);
                        }

                    }
                });
                // Each row fills the width and wraps its height.
                ll_mer03.addView(convertView, params1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Feeds one comment's array of photo URLs to its grid. Each cell inflates a fresh rounded
     * image view on every call, ignoring convertView, and loads its URL through the shared image
     * loader. getItem returns null, so a caller must use the position against the array.
     */
    private class MyGoodsAdapter extends BaseAdapter {
        private String[] image;

        public MyGoodsAdapter(String[] item) {
            image = item;
        }

        @Override
        public int getCount() {
            // The cell count equals the array length. setcomment only builds this adapter for a
            // non-empty array.
            return image.length;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = getLayoutInflater().inflate(R.layout.item_image_yuanjiao, null);
            ImageView img = (ImageView) view.findViewById(R.id.xunmi_logo);
            mImageLoader.displayImage(image[position], img, options);
            return view;
        }
    }

    @Override
    public void onDestroy() {
        // Dismisses the dialog before the activity is torn down, in case a request is still
        // pending.
        myDialog.dialogDismiss();
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Starts the page timing that onPause ends, so each visible period is counted once.
        MobclickAgent.onPageStart(mPageName);//统计页面
        MobclickAgent.onResume(mContext);    //统计时长
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(mPageName);// 统计页面结束
        MobclickAgent.onPause(mContext);
    }

    /*获取评论列表*/
    public void getCommentsFromServer() {
        // Requests one page of comments for shop_id at the current offset and limit. On success it
        // merges the page into comments, moves offset forward and schedules a redraw. On failure
        // it resets the list and offset.
        X_API_KEY = spUtil.getOneyKey();

        if (NetUtil.hasNetwork(this)) {
            RequestParams params = new RequestParams();
            // The API key is read from spUtil on each call and sent as the X-API-KEY header.
            params.addHeader("X-API-KEY", X_API_KEY);
            HttpUtils http = new HttpUtils();
            try {
                // Passes the client to HttpConstant.getCommonDigest before sending. A
                // MalformedURLException there is only printed, and the request is still sent.
                HttpConstant.getCommonDigest(http);
            } catch (MalformedURLException e1) {
                e1.printStackTrace();
            }

            http.send(HttpRequest.HttpMethod.GET, HttpConstant.COMMENT_LIST + HttpConstant.getPhoneInfo(mContext) + "&offset=" + offset + "&limit="
                    + limit + "&shop_id=" + shop_id, params, new RequestCallBack<String>() {

                @Override
                public void onStart() {

                }

                @Override
                public void onLoading(long total, long current, boolean isUploading) {

                }

                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    // The response is parsed only if it is non-empty and starts with "{". Code "0"
                    // with non-empty data updates the list. Any other code shows the server's msg
                    // and closes the screen.
                    if (responseInfo.result.length() > 0) {
                        Log.i("responseInfo.result", responseInfo.result);
                        try {
                            if (responseInfo.result.toString().substring(0, 1).equals("{")) {
                                JSONObject jsonObj = JSONObject.parseObject(responseInfo.result);
                                final String data = jsonObj.getString("data");
                                if (jsonObj.getString("code").equals("0")) {//连接成功
                                    if (!data.equals("")) {
                                        final ArrayList<Comment> list = Comment.getlist(data);
                                        // Merge rule: when offset is above 0, a non-empty page is
                                        // appended; when offset is 0, the page replaces the list.
                                        // offset then becomes the list size. For example, a first
                                        // load of 15 gives offset 15, and a pull-up returning 7
                                        // gives 22 comments and offset 22.
                                        if (list.size() > 0 && offset > 0) {
                                            comments.addAll(list);
                                        }
                                        if (offset == 0) {
                                            comments.removeAll(comments);
                                            comments.addAll(list);
                                        }
                                        offset = comments.size();
                                        // The UI work runs 500 ms later on the main handler: it
                                        // redraws the rows, ends the refresh and dismisses the
                                        // dialog.
                                        handler.postDelayed(new Runnable() {

                                            @Override
                                            public void run() {
                                                setcomment();
                                                mPullRefreshScrollView.onRefreshComplete();
                                                myDialog.dialogDismiss();
                                                // 不足一页时只允许下拉刷新
                                                if (list.size() < limit) {
                                                    mPullRefreshScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                                                } else {
                                                    mPullRefreshScrollView.setMode(PullToRefreshBase.Mode.BOTH);
                                                }

                                                if (list.size() == 0) {
                                                }
                                            }
                                        }, 500);
                                    } else {
                                        myDialog.dialogDismiss();
                                        mPullRefreshScrollView.onRefreshComplete();
                                        CustomToast.ImageToast(MAllComment_Activity.this, "返回数据出错，请重试", Toast.LENGTH_SHORT);
                                    }
                                } else {
                                    // A non-zero code shows the server message as a long toast and
                                    // then finishes the activity.
                                    myDialog.dialogDismiss();
                                    CustomToast.ImageToast(MAllComment_Activity.this, jsonObj.getString("msg"), Toast.LENGTH_LONG);
                                    finish();
                                }
                            } else {
                                myDialog.dialogDismiss();
                                mPullRefreshScrollView.onRefreshComplete();
                                CustomToast.ImageToast(MAllComment_Activity.this, "返回数据出错，请重试", Toast.LENGTH_SHORT);
                            }
                        } catch (NetRequestException e) {
                            myDialog.dialogDismiss();
                            e.getError().print(MAllComment_Activity.this);
                        }
                    } else {
                        myDialog.dialogDismiss();
                        CustomToast.ImageToast(MAllComment_Activity.this, "请求无结果，请重试", Toast.LENGTH_SHORT);
                    }
                }

                @Override
                public void onFailure(HttpException error, String msg) {
                    // On network failure the list and offset are reset, so the next successful
                    // response replaces from the first page. The rows already drawn stay on
                    // screen, and the refresh indicator closes after 1 s.
                    Log.e("error.getExceptionCode()===", error.getExceptionCode() + "");
                    Log.e(msg, msg);
                    comments.removeAll(comments);
                    offset = 0;
                    myDialog.dialogDismiss();
                    mPullRefreshScrollView.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            mPullRefreshScrollView.onRefreshComplete();
                        }
                    }, 1000);
                    CustomToast.ImageToast(MAllComment_Activity.this, getResources().getString(R.string.exception_hint), Toast.LENGTH_SHORT);
                }
            });

        } else {
            // Without a network, only the dialog is dismissed and the list emptied. The rows
            // already drawn stay until the next setcomment.
            myDialog.dialogDismiss();
            comments.removeAll(comments);
        }
    }

    /*获取评论标签*/
    public void getLabelsFromServer() {
        // Follows the same request and parse steps as getCommentsFromServer, but makes one unpaged
        // GET for shop_id. On success it replaces labels entirely and redraws the tags 500 ms
        // later.
        X_API_KEY = spUtil.getOneyKey();

        if (NetUtil.hasNetwork(this)) {
            RequestParams params = new RequestParams();
            params.addHeader("X-API-KEY", X_API_KEY);
            HttpUtils http = new HttpUtils();
            try {
                HttpConstant.getCommonDigest(http);
            } catch (MalformedURLException e1) {
                e1.printStackTrace();
            }

            http.send(HttpRequest.HttpMethod.GET, HttpConstant.COMMENT_LABELS + HttpConstant.getPhoneInfo(mContext) + "&shop_id=" + shop_id, params, new RequestCallBack<String>() {

                @Override
                public void onStart() {

                }

                @Override
                public void onLoading(long total, long current, boolean isUploading) {

                }

                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    if (responseInfo.result.length() > 0) {
                        Log.i("responseInfo.result", responseInfo.result);
                        try {
                            if (responseInfo.result.toString().substring(0, 1).equals("{")) {
                                JSONObject jsonObj = JSONObject.parseObject(responseInfo.result);
                                final String data = jsonObj.getString("data");
                                if (jsonObj.getString("code").equals("0")) {//连接成功
                                    if (!data.equals("")) {
                                        final ArrayList<TagLables> list = TagLables.getlist(data);
                                        // The whole list is replaced, so tags removed on the
                                        // server disappear here. An empty result is allowed and
                                        // hides the separator below.
                                        labels.removeAll(labels);
                                        labels.addAll(list);

                                        handler.postDelayed(new Runnable() {

                                            @Override
                                            public void run() {
                                                // The separator img_lines01 is shown only when at
                                                // least one tag exists.
                                                if (labels.size() <= 0) {
                                                    img_lines01.setVisibility(View.GONE);
                                                } else {
                                                    img_lines01.setVisibility(View.VISIBLE);
                                                }
                                                initLables();
                                                myDialog.dialogDismiss();
                                            }
                                        }, 500);
                                    } else {
                                        myDialog.dialogDismiss();
                                        CustomToast.ImageToast(MAllComment_Activity.this, "返回数据出错，请重试", Toast.LENGTH_SHORT);
                                    }
                                } else {
                                    myDialog.dialogDismiss();
                                    CustomToast.ImageToast(MAllComment_Activity.this, jsonObj.getString("msg"), Toast.LENGTH_LONG);
                                    finish();
                                }
                            } else {
                                CustomToast.ImageToast(MAllComment_Activity.this, "返回数据出错，请重试", Toast.LENGTH_SHORT);
                            }
                        } catch (NetRequestException e) {
                            myDialog.dialogDismiss();
                            e.getError().print(MAllComment_Activity.this);
                        }
                    } else {
                        myDialog.dialogDismiss();
                        CustomToast.ImageToast(MAllComment_Activity.this, "请求无结果，请重试", Toast.LENGTH_SHORT);
                    }
                }

                @Override
                public void onFailure(HttpException error, String msg) {
                    Log.e("error.getExceptionCode()===", error.getExceptionCode() + "");
                    Log.e(msg, msg);
                    // This failure path resets the comment list and offset in the same way as the
                    // comment request's failure path. As a result, a failed tag request also makes
                    // the next comment response start from page one.
                    comments.removeAll(comments);
                    offset = 0;
                    myDialog.dialogDismiss();
                    mPullRefreshScrollView.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            mPullRefreshScrollView.onRefreshComplete();
                        }
                    }, 1000);
                    CustomToast.ImageToast(MAllComment_Activity.this, getResources().getString(R.string.exception_hint), Toast.LENGTH_SHORT);
                }
            });

        } else {
            myDialog.dialogDismiss();
            comments.removeAll(comments);
        }
    }

    /**
     * The report popup. A new one is created for each tap on a report icon and kept here so
     * itemsOnClick can dismiss it.
     */
    private SelectReportPopupWindow menuWindow; //弹出框

    //为弹出窗口实现监听类
    private OnClickListener itemsOnClick = new OnClickListener() {

        // Every item first dismisses the popup, and only btn_jubao acts. status 0 marks a report.
        // If a phone number is stored, the report screen opens with gc_id; if not, the login
        // screen opens instead.
        public void onClick(View v) {
            menuWindow.dismiss();
            switch (v.getId()) {
                case R.id.btn_jubao://举报
                    status = 0;
                    if (isClickAllowed()){
                        if(!spUtil.getPhone().equals("")){
                            Intent intent=new Intent(mContext,MComment_Report_Activity.class);
                            intent.putExtra("rate_id",gc_id);
                            startActivity(intent);
                            overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                        }else{
                            startActivity(new Intent(MAllComment_Activity.this , MLogin_Activity.class));
                            overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                        }

                    }

                    break;
                default:
                    break;
            }
        }

    };
}
