/*
 * Screen for rating a shop for a given trade: it shows the shop's logo, name and area, a star bar,
 * a grid of labels that changes with the star count, a comment box and a grid of up to nine photos
 * taken with the camera or picked from an album. Once the listeners are set up, two requests
 * start, one for the shop and one for the rating check that supplies the per-star labels and the
 * standard tags, and their listeners fill the views. Photos are kept as URI strings in images,
 * with an empty entry kept last for the add tile, and after every activity result each photo is
 * re-compressed to an indexed file under AppUtil.baseDir. Submitting sends a multipart form with
 * the ids, the whole-number score, the comment, the comma-joined label ids and those indexed
 * files; on success the screen closes and an order event is posted.
 */
package com.velvoza.dalu.ui.activity;

import android.content.Intent;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.interfaces.DraweeHierarchy;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.jakewharton.rxbinding.support.v7.widget.RxToolbar;
import com.jakewharton.rxbinding.view.RxView;
import com.velvoza.dalu.R;
import com.velvoza.dalu.bean.EvaluateAllLabels;
import com.velvoza.dalu.bean.EvaluateInfo;
import com.velvoza.dalu.bean.Label;
import com.velvoza.dalu.bean.Privilege;
import com.velvoza.dalu.bean.ShopSc;
import com.velvoza.dalu.event.OrderEvent;
import com.velvoza.dalu.imageloader.frescohelper.FrescoHelper;
import com.velvoza.dalu.imageloader.frescoview.FrescoImageView;
import com.velvoza.dalu.network.Api.RequestApi;
import com.velvoza.dalu.network.exception.HttpException;
import com.velvoza.dalu.network.http.HttpManager;
import com.velvoza.dalu.network.listener.HttpOnNextListener;
import com.velvoza.dalu.photopicker.model.ImageBean;
import com.velvoza.dalu.photopicker.ui.PhotoWallActivity;
import com.velvoza.dalu.utils.AppUtil;
import com.velvoza.dalu.utils.BitmapUtils;
import com.velvoza.dalu.utils.DensityUtils;
import com.velvoza.dalu.view.MaterialDialog;
import com.velvoza.dalu.view.SlideBackLayout;
import com.velvoza.dalu.view.Toasty;
import com.velvoza.dalu.view.flowlayout.GridTagFlowLayout;
import com.velvoza.dalu.view.flowlayout.TagAdapter;
import com.velvoza.dalu.view.frescotextview.DraweeSpanStringBuilder;
import com.velvoza.dalu.view.frescotextview.SimpleDraweeSpanTextView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;

import rx.functions.Action1;

public class EvaluateActivity extends BaseActivity {

    @BindView(R.id.edt_comment)
    AppCompatEditText edtComment;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.iv_shop)
    FrescoImageView ivShop;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_address)
    TextView tvAddress;
    @BindView(R.id.rl_shop)
    RelativeLayout rlShop;
    @BindView(R.id.rtb_shop_score)
    RatingBar rtbShopScore;
    @BindView(R.id.tag_standard)
    GridTagFlowLayout tagStandard;
    @BindView(R.id.ll_standard)
    LinearLayout llStandard;
    @BindView(R.id.tag_labels)
    GridTagFlowLayout tagLabels;
    @BindView(R.id.ll_labels)
    LinearLayout llLabels;
    @BindView(R.id.btn_submit)
    Button btnSubmit;
    @BindView(R.id.tag_images)
    GridTagFlowLayout tagImages;

    private SlideBackLayout backLayout;

    /**
     * Read from the launching intent in OnLayoutInit, 0 when the extra is missing, and sent as
     * decimal strings in each request.
     */
    private int shop_id;
    private int trade_id;

    /**
     * Callbacks for the shop-info, rating-check and submit requests. Each RequestApi is built with
     * the field's value at that moment, so these must be assigned before the request methods run.
     */
    private HttpOnNextListener listener;
    private HttpOnNextListener getListener;
    private HttpOnNextListener uploadListener;

    public String IMAGE_FILE_NAME = "cameraImage";
    public String CROP_IMAGE_FILE_NAME = "cropImage.png";
    /**
     * Request codes that onActivityResult uses to tell a camera result from an album result.
     */
    private final int CAMERA_REQUEST_CODE = 200;
    private final int ALBUM_REQUEST_CODE = 300;

    /**
     * Reused on each call; put replaces the earlier value for the same key, so repeated calls do
     * not pile up entries.
     */
    private Map<String, String> params = new HashMap<>();
    private Map<String, String> getParams = new HashMap<>();

    /**
     * Photo URI strings followed by one empty entry that stands for the add tile. Real photos are
     * always at indexes 0 to size-2, and their count is size-1.
     */
    private List<String> images = new ArrayList<>();

    private RequestBody body;
    private TagAdapter<Label> adapter;
    private TagAdapter<String> picAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        backLayout = new SlideBackLayout(this);//新建自定义侧滑关闭类SlideBackLayout对象
        backLayout.bind();//将此Activity与该对象进行绑定
    }

    @Override
    public void OnLayoutInit() {
        shop_id = getIntent().getIntExtra("shop_id", 0);
        trade_id = getIntent().getIntExtra("trade_id", 0);
        setContentView(R.layout.activity_evaluate);
    }

    /**
     * Backing list of the label grid. The rating listener replaces its contents in place, so the
     * adapter keeps pointing at the same list.
     */
    private List<Label> labelList = new ArrayList<>();
    /**
     * Photo source picker, built once in initViews and shown again on each tap of the add tile.
     */
    private MaterialDialog dialog;
    private TextView take;
    private TextView select;
    private TextView cancel;
    private View dialogView;


    @Override
    public void initViews() {
        tagStandard.setClickable(false);
        // Seeds the list with the add-tile entry, so an empty selection is size 1.
        images.add(0,"");

        // Inflated with no parent because the view is handed to the dialog as its content.
        dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_select_pic, null);
        dialog = new MaterialDialog(this);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(dialogView);


        take = ButterKnife.findById(dialogView, R.id.btn_take_photo);
        select = ButterKnife.findById(dialogView, R.id.btn_select_album);
        cancel = ButterKnife.findById(dialogView, R.id.btn_cancel);

        // throttleFirst passes the first click and drops any more within one second, so a double
        // tap opens the camera only once. The same throttle guards the other buttons below.
        RxView.clicks(take)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        dialog.dismiss();
                        openCamera();
                    }
                });

        RxView.clicks(select)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        dialog.dismiss();
                        Bundle transitionBundle = ActivityOptionsCompat.makeCustomAnimation(EvaluateActivity.this, R.anim.slide_in_from_right, R.anim.slide_out_no_anim).toBundle();
                        Intent intent = new Intent(EvaluateActivity.this, PhotoWallActivity.class);
                        // The picker may return at most as many images as keep the total at nine.
                        // Example: three photos make images hold 4 entries, so the limit is 6.
                        intent.putExtra("limit", 10 - images.size());
                        startActivityForResult(intent, ALBUM_REQUEST_CODE, transitionBundle);
                    }
                });

        RxView.clicks(cancel)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        dialog.dismiss();
                    }
                });

        // Each label tag is full width and 30dp tall, inflated from the selectable tag layout.
        adapter = new TagAdapter<Label>(labelList) {
            @Override
            public View getView(ViewGroup parent, int position, Label s) {
                TextView tv = (TextView) LayoutInflater.from(EvaluateActivity.this).inflate(R.layout.item_tag_can_select, null);
                ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(ViewGroup
                        .LayoutParams.MATCH_PARENT, DensityUtils.dip2px(EvaluateActivity.this, 30));
                tv.setLayoutParams(layoutParams);
                tv.setText(s.getLabel_name());
                return tv;
            }
        };
        picAdapter = new TagAdapter<String>(images) {
            @Override
            public View getView(ViewGroup parent, int position, String uri) {
                FrescoImageView tv = new FrescoImageView(EvaluateActivity.this);
                tv.setAspectRatio(1);
                tv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                // The last position is always the add-tile entry. It shows the add icon while
                // fewer than nine photos exist and is hidden at nine (size 10), which caps the
                // grid.
                if (position == images.size() - 1) {
                    if (images.size() < 10) {
                        tv.setImageResource(R.mipmap.icon_addpic_unfocused);
                    } else {
                        tv.setVisibility(View.GONE);
                    }
                    // A new click subscription is made each time this tile's view is built; a tap
                    // opens the photo source dialog.
                    RxView.clicks(tv)
                            .throttleFirst(1, TimeUnit.SECONDS)
                            .subscribe(new Action1<Void>() {
                                @Override
                                public void call(Void aVoid) {
                                    dialog.show();
                                }
                            });
                } else {
                    // Real photos load from their URI string, with a placeholder while loading.
                    FrescoHelper.loadFrescoImage(tv, uri, R.drawable.default_load_pic, DensityUtils.dip2px
                                    (EvaluateActivity.this, 2), true,
                            new Point(100, 100));
                }
                return tv;
            }
        };
        tagLabels.setAdapter(adapter);
        tagImages.setAdapter(picAdapter);
    }

    @Override
    public void initListeners() {
        rtbShopScore.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                // Any rating change hides the standard block, and the new rating becomes the score
                // sent on submit.
                llStandard.setVisibility(View.GONE);
                score = rating;
                // Labels stay unchanged until the rating-check response arrives; after that, the
                // next rating change fills them.
                if (labels != null) {
                    // The rating is truncated, so 3.5 picks the three-star labels. A value that
                    // truncates to 0 matches no case and leaves the list as it was.
                    switch ((int) rating) {
                        case 1:
                            labelList.clear();
                            labelList.addAll(labels.getStar_1());
                            adapter.notifyDataChanged();
                            break;
                        case 2:
                            labelList.clear();
                            labelList.addAll(labels.getStar_2());
                            adapter.notifyDataChanged();
                            break;
                        case 3:
                            labelList.clear();
                            labelList.addAll(labels.getStar_3());
                            adapter.notifyDataChanged();
                            break;
                        case 4:
                            labelList.clear();
                            labelList.addAll(labels.getStar_4());
                            adapter.notifyDataChanged();
                            break;
                        case 5:
                            labelList.clear();
                            labelList.addAll(labels.getStar_5());
                            adapter.notifyDataChanged();
                            break;
                    }
                }
            }
        });

        // On success, keeps the per-star label sets for the rating listener and fills the standard
        // grid from the five-star info.
        getListener = new HttpOnNextListener<EvaluateInfo>() {
            @Override
            public void onNext(EvaluateInfo o) {
                labels = o.getLabels();
                tagStandard.setAdapter(new TagAdapter<Privilege>(o.getStar5_info()) {
                    @Override
                    public View getView(ViewGroup parent, int position, Privilege privilege) {

                        SimpleDraweeSpanTextView text = new SimpleDraweeSpanTextView(EvaluateActivity.this);
                        ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(ViewGroup
                                .LayoutParams.MATCH_PARENT, DensityUtils.dip2px(EvaluateActivity.this, 30));
                        text.setLayoutParams(layoutParams);

                        text.setTextColor(ContextCompat.getColor(EvaluateActivity.this, R.color.text_gray));
                        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                        text.setSingleLine(true);
                        text.setGravity(Gravity.CENTER);
                        text.setEllipsize(TextUtils.TruncateAt.END);
                        // The leading spaces sit in front of the name, and updateText adds the
                        // privilege icon as an image span.
                        updateText(text, "  " + privilege.getName(), privilege.getIcon());
                        return text;
                    }
                });
            }

            @Override
            public void onError(HttpException e) {
                super.onError(e);
                Toasty.error(EvaluateActivity.this, e.getMessage()).show();
            }
        };
        // On success, closes the screen, posts OrderEvent(1) on the default EventBus so
        // subscribers can react to the new rating, and shows a success toast.
        uploadListener = new HttpOnNextListener() {
            @Override
            public void onNext(Object o) {
                finish();
                EventBus.getDefault().post(new OrderEvent(1));
                Toasty.success(EvaluateActivity.this, "评价成功").show();
            }

            @Override
            public void onError(HttpException e) {
                super.onError(e);
                Toasty.error(EvaluateActivity.this, e.getMessage()).show();
            }
        };

        // Loads the shop logo as a circle and shows the shop name and area name.
        listener = new HttpOnNextListener<ShopSc>() {
            @Override
            public void onNext(ShopSc o) {
                FrescoHelper.loadFrescoImageCircle(ivShop, o.getShop().getLogo(), 0, false);
                tvName.setText(o.getShop().getShop_name());
                tvAddress.setText(o.getShop().getBizarea_name());
            }

            @Override
            public void onError(HttpException e) {
                super.onError(e);
                Toasty.error(EvaluateActivity.this, e.getMessage()).show();
            }
        };

        // Throttled so a quick second tap within one second does not submit twice.
        RxView.clicks(btnSubmit)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        upload();
                    }
                });
        // Both requests start here, after all three listeners above are assigned, so neither
        // RequestApi gets a null listener.
        getShopInfo();
        getEvaluateInfo();
    }

    /**
     * Per-star label sets from the rating check; null until that response arrives.
     */
    private EvaluateAllLabels labels;
    /**
     * Output file chosen in openCamera. It must survive until the camera returns, because
     * onActivityResult reads the photo from here.
     */
    private File mCameraFile;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case CAMERA_REQUEST_CODE:
                if (resultCode == RESULT_OK) {
                    if (AppUtil.hasSDCard()) {
                        // On Android N and above a content URI is built only as a check. The
                        // string stored is the file URI, so that Uri.parse(...).getPath() in the
                        // compression loop gets a filesystem path.
                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                            Uri imageUri = FileProvider.getUriForFile(this, "com.velvoza.dalu.provider", mCameraFile);
                            if (imageUri != null) {
                                // remove("") takes out the add-tile entry so the new photo goes
                                // before it. Example: [a, ""] becomes [a], then [a, new], then [a,
                                // new, ""].
                                images.remove("");
                                images.add(Uri.fromFile(mCameraFile).toString());
                                images.add(images.size(), "");
                                picAdapter.notifyDataChanged();
                            }
                        } else {
                            Uri imageUri = Uri.fromFile(mCameraFile);
                            if (imageUri != null) {
                                images.remove("");
                                images.add(imageUri.toString());
                                images.add(images.size(), "");
                                picAdapter.notifyDataChanged();
                            }
                        }
                    } else {
                        Toasty.error(this, "未找到存储卡，无法存储照片！").show();
                    }
                }
                break;
            case ALBUM_REQUEST_CODE:
                List<ImageBean> list = null;
                if (resultCode == RESULT_OK) {
                    // The chosen images are read only when the picker reports RESULT_OK; otherwise
                    // the list stays null and nothing changes.
                    list = (List<ImageBean>) data.getSerializableExtra("choose");
                }
                if (list != null) {
                    images.remove("");
                    // Picked images go to the front in the order returned. Example: [a, ""] with
                    // picks b, c becomes [b, c, a, ""].
                    for (int i = 0; i < list.size(); i++) {
                        images.add(i, list.get(i).getImageUri());
                    }
                    images.add(images.size(), "");
                    picAdapter.notifyDataChanged();
                }
                break;
        }
        // Runs after every result, including a cancel, and recompresses photo i into baseDir + i +
        // the crop file name. Because album picks shift positions, rewriting every index keeps
        // file i matching images[i], which upload relies on.
        for (int i = 0; i < images.size()-1; i++) {
            BitmapUtils.compressImage(Uri.parse(images.get(i)).getPath(), AppUtil.baseDir + i +
                            CROP_IMAGE_FILE_NAME,
                    20, 200, 200);
        }
    }

    /**
     * Stays 1 if the user never moves the star bar, so a submit then sends a score of 1.
     */
    float score = 1;

    /**
     * Asks v2/shop/info for the shop given by shop_id; the result goes to listener.
     */
    public void getShopInfo() {
        params.put("shop_id", shop_id + "");
        RequestApi api = new RequestApi(EvaluateActivity.this, listener, params, "v2/shop/info",
                false, false);
        HttpManager.getInstance().doHttpDeal(api);
    }

    /**
     * Builds the submit form from the current views and compressed files and posts it to
     * v3/rate/put.
     */
    public void upload() {
        String labelsid = getLabelsId();
        MultipartBody.Builder builder = new MultipartBody.Builder();
        builder.setType(MultipartBody.FORM);
        // The score is truncated to a whole number, e.g. 4.5 is sent as "4".
        builder.addFormDataPart("shop_id", shop_id + "")
                .addFormDataPart("trade_id", trade_id + "")
                .addFormDataPart("score", (int) score + "")
                .addFormDataPart("fulltxt", edtComment.getText().toString())
                .addFormDataPart("label_ids", labelsid);

        // Adds one part per real photo, named photo[0], photo[1] and so on, skipping the add-tile
        // entry. Each reads the compressed file written for that index, so compression must have
        // run since the last change to images.
        for (int i = 0; i < images.size()-1; i++) {
            File f = new File(AppUtil.baseDir + i + CROP_IMAGE_FILE_NAME);
            builder.addFormDataPart("photo[" + i + "]", f.getName(), RequestBody.create(MediaType.parse("image/*"), f));
        }
        body = builder.build();
        RequestApi api = new RequestApi(EvaluateActivity.this, uploadListener, body, "v3/rate" +
                "/put", false, true);
        HttpManager.getInstance().doHttpDeal(api);
    }

    /**
     * Asks v3/rate/check for this shop and trade. The response supplies the per-star labels and
     * the standard tags.
     */
    public void getEvaluateInfo() {
        getParams.put("shop_id", shop_id + "");
        getParams.put("trade_id", trade_id + "");
        RequestApi api = new RequestApi(EvaluateActivity.this, getListener, getParams,
                "v3/rate/check", false, true);
        HttpManager.getInstance().doHttpDeal(api);
    }

    /**
     * Sets the back arrow and the title; a throttled tap on the arrow closes the screen.
     */
    @Override
    public void initToolBar() {
        toolbar.setNavigationIcon(R.mipmap.ic_arrow_back);
        RxToolbar.titleRes(toolbar).call(R.string.evaluate);
        RxToolbar.navigationClicks(toolbar)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        finish();
                    }
                });
    }


    /**
     * Builds span text from text and fetches the image at url through Fresco with FIT_XY scaling
     * and progressive rendering off. It attaches that image to the text as a 30dp by 30dp span,
     * then sets the result on the given view.
     */
    private void updateText(SimpleDraweeSpanTextView mDraweeSpanTextView, String text, String
            url) {
        DraweeSpanStringBuilder draweeSpanStringBuilder = new DraweeSpanStringBuilder(text);
        DraweeHierarchy draweeHierarchy = GenericDraweeHierarchyBuilder.newInstance(getResources())
                .setActualImageScaleType(ScalingUtils.ScaleType.FIT_XY)
                .build();
        Uri uri = Uri.parse(url);
        ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithSource(uri)
                .setProgressiveRenderingEnabled(false)
                .build();

        DraweeController mDraweeController = Fresco.newDraweeControllerBuilder()
                .setImageRequest(imageRequest)
                .build();
        draweeSpanStringBuilder.setImageSpan(EvaluateActivity.this,
                draweeHierarchy,
                mDraweeController,
                0,
                DensityUtils.dip2px(this, 30),
                DensityUtils.dip2px(this, 30),
                true,
                2);
        mDraweeSpanTextView.setDraweeSpanStringBuilder(draweeSpanStringBuilder);
    }

    /**
     * Names the capture file from the current time in milliseconds plus IMAGE_FILE_NAME, in
     * external storage.
     */
    public void openCamera() {
        mCameraFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath(), String
                .valueOf(System.currentTimeMillis()) + IMAGE_FILE_NAME);
        Intent intentFromCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (AppUtil.hasSDCard()) {// 判断存储卡是否可以用，可用进行存储
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                // From Android N on, the camera app is given a FileProvider content URI rather
                // than a file URI, since file URIs may not be shared with other apps there.
                Uri imageUri = FileProvider.getUriForFile(EvaluateActivity.this, "com.velvoza.dalu.provider", mCameraFile);
                intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                intentFromCapture.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);//添加这一句表示对目标应用临时授权该Uri所代表的文件
                intentFromCapture.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            } else {
                intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mCameraFile));
            }
        }
        // The camera starts even without a card; in that case no output location is set and
        // onActivityResult shows the storage error instead of adding a photo.
        startActivityForResult(intentFromCapture, CAMERA_REQUEST_CODE);
    }

    /**
     * Joins the ids of the selected labels with commas, in the set's iteration order, and drops
     * the trailing comma. Example: selected positions 0 and 2 with ids 7 and 9 give "7,9"; no
     * selection gives "".
     */
    public String getLabelsId() {
        StringBuilder s = new StringBuilder();
        Set<Integer> list = tagLabels.getSelectedList();
        for (Integer i :
                list) {
            s.append(labelList.get(i).getLabel_id() + ",");
        }
        return s.length() > 0 ? s.toString().substring(0, s.length() - 1) : "";
    }
}
