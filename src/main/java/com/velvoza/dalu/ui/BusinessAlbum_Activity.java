/*
 * Shows a swipeable strip of images and lets the user save the image on screen to the device's
 * camera folder. The image addresses come in the launching intent as one bracketed,
 * comma-separated string. initView reads the title, the start position and that string, and splits
 * the string into imgPath. setBanner then builds one ImageView per entry, Picasso fills each one,
 * and MyAdapter hands them to the gallery. The selection listener keeps location at the 1-based
 * number of the visible image, and the download click reads it on a background thread that reports
 * success through handler. All Picasso requests share the "PicDetail" tag, so the lifecycle
 * methods pause, resume and cancel them together.
 */
package com.velvoza.dalu.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velvoza.dalu.R;
import com.velvoza.dalu.base.Base_SwipeBackActivity;
import com.velvoza.dalu.dialog.CustomToast;
import com.velvoza.dalu.view.HeaderLayout;
import com.velvoza.dalu.view.MyDialog;
import com.velvoza.dalu.view.MyGallery;
import com.squareup.picasso.Picasso;
import com.umeng.analytics.MobclickAgent;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * 商家的相册
 */
public class BusinessAlbum_Activity extends Base_SwipeBackActivity implements
        View.OnClickListener {
    private final String mPageName = "BusinessAlbum_Activity";
    private MyGallery gallery;
    private TextView tv_picNum, tv_picdown;
    /**
     * Each entry still carries one character at each end, which setBanner and the download thread
     * strip with substring(1, length - 1).
     */
    private String[] imgPath;
    private String imgs = "";
    /**
     * At start this is the intent's "location" value, which setSelection uses as a 0-based
     * position; after any selection it is the 1-based number of the shown image.
     */
    private int location = 0;
    String titles = "";
    private ImageView[] mImageViews;
    /**
     * Message code the download thread sends to handler once a file is saved; handler shows the
     * success toast only for this code.
     */
    private int GETPIC_OK = 0x123;
    private MyDialog myDialog = null;

    @Override
    public void loadLayout() {
        setContentView(R.layout.activity_business_album);
    }

    @SuppressWarnings("deprecation")
    @Override
    public void initView() {
        myDialog = new MyDialog(BusinessAlbum_Activity.this, R.style.FullHeightDialog);
        HeaderLayout common_actionbar = (HeaderLayout) findViewById(R.id.common_actionbar);
        common_actionbar.init(HeaderLayout.HeaderStyle.TITLE_LIFT_IMAGEBUTTON);
        DisplayMetrics metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        Intent intent = this.getIntent();
        titles = intent.getStringExtra("titles");
        try {
            // getIntExtra returns 0 when the extra is absent.
            location = intent.getIntExtra("location", 0);
        } catch (Exception e1) {
            location = 0;
        }

        // 左上角按钮图标及标题
        common_actionbar.setTitleAndLeftImageButton(titles,
                R.drawable.setting_style_topback,
                new OnLeftButtonClickListener() {
                    @Override
                    public void onClick() {
                        AnimFinsh();
                    }
                });
        gallery = (MyGallery) findViewById(R.id.viewgallery_banner);
        gallery.setOnItemSelectedListener(selectListener);
        tv_picNum = (TextView) findViewById(R.id.tv_picNum);
        tv_picdown = (TextView) findViewById(R.id.tv_picdown);
        tv_picdown.setOnClickListener(this);

        // 接受图片集合
        imgs = intent.getStringExtra("adver_imgs");
        Log.i("imgs==", imgs + "");
        // 如果相册内没有图片
        if (imgs == null) {
            CustomToast.ImageToast(mContext, "暂无图片", Toast.LENGTH_SHORT);
            this.finish();
        } else {
            // Example: ["a","b"] loses its brackets, giving "a","b", which splits into two entries
            // that each keep their quote characters.
            imgs = imgs.replace("[", "");
            imgs = imgs.replace("]", "");
            imgPath = imgs.trim().split(",");
            // The download label stays hidden only when splitting produced no entries, for example
            // when the string holds nothing but commas.
            tv_picdown.setVisibility(View.GONE);
            if (imgPath.length > 0) {
                tv_picdown.setVisibility(View.VISIBLE);
            } else {
                tv_picNum.setText(location + "");
            }
            setBanner();
        }

    }

    @Override
    public void initLinstener() {

    }

    @Override
    public void onResume() {
        // Restarts the image loads that onPause suspended.
        Picasso.with(mContext).resumeTag("PicDetail");
        super.onResume();
        MobclickAgent.onPageStart(mPageName); // 保证 onPageStart 与 onPageEnd 在同一个
        // Activity 里面使用
        MobclickAgent.onResume(mContext); // 统计时长
    }

    @Override
    public void onPause() {
        Picasso.with(mContext).pauseTag("PicDetail");
        super.onPause();
        MobclickAgent.onPageEnd(mPageName);
        MobclickAgent.onPause(mContext);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_picdown:
                // This guard keeps the download from starting when there are no entries.
                if (imgPath.length > 0) {
                    myDialog.dialogShow();
                    // 显示进度
                    new Thread(new Runnable() {

                        @Override
                        public void run() {
                            try {
                                // location is 1-based here, so index location - 1 is the shown
                                // image. Example: with 3 images and the third shown, location is 3
                                // and index 2 is read. A larger location closes the dialog and
                                // does nothing else.
                                if (location <= imgPath.length) {
                                    URL url = new URL(
                                            imgPath[location - 1]
                                                    .substring(
                                                            1,
                                                            imgPath[location - 1]
                                                                    .length() - 1));
                                    InputStream is = url.openStream();
                                    try {
                                        // decodeStream returns null for data it cannot decode; the
                                        // dialog then closes with no toast.
                                        bitmap = BitmapFactory.decodeStream(is);
                                        if (bitmap == null) {
                                            myDialog.dialogDismiss();
                                            return;
                                        }
                                        // The name comes from the current milliseconds, so saves
                                        // made at different moments never overwrite each other.
                                        String picName = "velvoza_"
                                                + System.currentTimeMillis() + ".jpg";
                                        saveFile(bitmap, picName);
                                        handler.sendEmptyMessage(GETPIC_OK);
                                    } finally {
                                        // The finally block closes the stream even when saveFile
                                        // throws; that IOException then reaches the catch below.
                                        is.close();
                                    }
                                } else {
                                    myDialog.dialogDismiss();
                                }

                            } catch (MalformedURLException e) {
                                myDialog.dialogDismiss();
                                e.printStackTrace();
                            } catch (IOException e) {
                                myDialog.dialogDismiss();
                                e.printStackTrace();
                            }
                        }
                    }).start();
                }

                break;

            default:
                break;
        }
    }

    /**
     * The handler is created with the activity on the UI thread, so handleMessage runs there and
     * can touch the dialog and show toasts. It dismisses the dialog for any message.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            myDialog.dialogDismiss();
            if (msg.what == GETPIC_OK) {
                CustomToast.ImageToast(mContext, "图片下载成功", Toast.LENGTH_SHORT);
            }
        }
    };
    private Bitmap bitmap;
    /**
     * Computed once, when the class loads.
     */
    private static final String ALBUM_PATH = Environment
            .getExternalStorageDirectory() + "/DCIM/Camera";

    /**
     * 保存图片
     */

    public void saveFile(Bitmap bm, String fileName) throws IOException {
        // Writes bm as a JPEG at quality 80 into ALBUM_PATH and passes any write failure to the
        // caller. mkdir creates only the last folder, so DCIM must already exist.
        File dirFile = new File(ALBUM_PATH);
        if (!dirFile.exists()) {
            dirFile.mkdir();
        }
        File myCaptureFile = new File(ALBUM_PATH + "/" + fileName);
        BufferedOutputStream bos = new BufferedOutputStream(
                new FileOutputStream(myCaptureFile));
        bm.compress(Bitmap.CompressFormat.JPEG, 80, bos);
        bos.flush();
        // The stream is closed before the scan broadcast, so the scanner finds a complete file.
        bos.close();

        // 把文件插入到系统图库
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        intent.setData(Uri.fromFile(myCaptureFile));
        sendBroadcast(intent);

    }

    private List<View> views = new ArrayList<View>();
    private MyAdapter pagerAdapter = new MyAdapter();

    public void setBanner() {
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        // Emptying the list first keeps a second call from adding duplicate views.
        views.removeAll(views);
        try {
            LinearLayout.LayoutParams vp = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            vp.setMargins(5, 0, 5, 0);
            // Indexed like imgPath. MyAdapter returns these exact views, so one ImageView backs
            // each image.
            mImageViews = new ImageView[imgPath.length];
            for (int i = 0; i < imgPath.length; i++) {
                View convertView = inflater.inflate(R.layout.item_banner2, null);
                ImageView v = (ImageView) convertView
                        .findViewById(R.id.img_banner2);
                // The ImageView itself, not convertView, goes to the gallery, so it needs Gallery
                // layout params.
                v.setLayoutParams(new Gallery.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                v.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                String temp = imgPath[i].substring(1, imgPath[i].length() - 1);
                Log.i("图片地址：", temp);
                // An entry that strips down to nothing loads no image and stays blank.
                if (!temp.equals("")) {
                    Picasso.with(mContext).load(temp).fit().tag("PicDetail")
                            .centerInside()
                            .error(R.drawable.default_pic_detail).into(v);
                }
                mImageViews[i] = v;
                views.add(convertView);
            }
            gallery.setAdapter(pagerAdapter);
            // Uses the intent value as a 0-based gallery position.
            gallery.setSelection(location);
        } catch (Exception e) {
            // Any failure here leaves the gallery without an adapter and is only logged.
            e.printStackTrace();
        }
    }


    /**
     * Serves the prebuilt mImageViews, wrapping large positions back onto the real images.
     */
    public class MyAdapter extends BaseAdapter {
        public MyAdapter() {
        }

        @Override
        public int getCount() {
            // With 0 to 2 images the count is the real number. With 3 or more it reports
            // Integer.MAX_VALUE, so the gallery scrolls as if endless. Example: with 5 images,
            // position 12 becomes 12 % 5 = 2, the third image.
            return mImageViews != null ?
                    (mImageViews.length <= 2 ? mImageViews.length : Integer.MAX_VALUE)
                    : 0;
        }

        @Override
        public Object getItem(int position) {
            // The position doubles as both item and id.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (position >= mImageViews.length) {
                // mItemSelectIndex only holds the wrapped index for the return below.
                mItemSelectIndex = position % mImageViews.length;
            } else {
                mItemSelectIndex = position;
            }
            return mImageViews[mItemSelectIndex];
        }
    }

    private int mItemSelectIndex = -1;
    private AdapterView.OnItemSelectedListener selectListener = new AdapterView.OnItemSelectedListener() {

        @Override
        public void onItemSelected(AdapterView<?> parent, View view,
                                   int position, long id) {

            int item = 0;
            // The same wrap as the adapter. Example: position 7 with 3 images gives item 1, so
            // location becomes 2 and the label reads "2/3".
            if (position >= imgPath.length) {
                item = position % imgPath.length;
            } else {
                item = position;
            }

            location = item + 1;
            tv_picNum.setText(location + "/" + imgPath.length);

        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    };

    @Override
    public void onDestroy() {
        // Cancels pending tagged loads so none finish into a destroyed activity.
        Picasso.with(mContext).cancelTag("PicDetail");
        myDialog.dialogDismiss();
        super.onDestroy();
        mImageLoader.clearMemoryCache();
        mImageLoader.clearDiscCache();
    }
}
