/*
 * Image picker grid. On open, a background thread queries the device media store for JPEG and PNG
 * images, appends them to imageList on the main thread and notifies the adapter, which was given
 * that list. The adapter is built with the caller's selection limit and tracks the checked items.
 * The confirm button returns those items to the caller as a Serializable extra named "choose" with
 * RESULT_OK, or returns RESULT_CANCELED when nothing is checked.
 */
package com.velvoza.dalu.photopicker.ui;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;

import com.jakewharton.rxbinding.view.RxView;
import com.velvoza.dalu.R;
import com.velvoza.dalu.photopicker.adapter.SelectImageAdapter;
import com.velvoza.dalu.photopicker.model.ImageBean;
import com.velvoza.dalu.view.SlideBackLayout;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.functions.Action1;

public class PhotoWallActivity extends AppCompatActivity {
    private Toolbar toolbar;
    private GridView gridView;
    private Button button;
    private SlideBackLayout backLayout;
    private List<ImageBean> imageList = new ArrayList<>();//可见的list
    private List<ImageBean> originalImageList = new ArrayList<>();
    private SelectImageAdapter adapter;
    /**
     * Maximum number of selectable images, replaced in onCreate by the "limit" extra; it stays 9
     * when the caller sends none.
     */
    private int limit = 9;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_wall);
        limit = getIntent().getIntExtra("limit", 9);
        backLayout = new SlideBackLayout(this);
        backLayout.bind();
        initData();
    }

    private void initData() {
        toolbar = findViewById(R.id.toolbar);
        gridView = findViewById(R.id.image_grid);
        button = findViewById(R.id.btnRight);
        button.setVisibility(View.VISIBLE);
        button.setText("确定");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationIcon(R.mipmap.ic_arrow_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // Must run before setAdapter below, because getData assigns the adapter synchronously;
        // only the query itself runs on another thread.
        getData();
        getSupportActionBar().setTitle(getString(R.string.text_selected_img) + "(" + "0" + ")");
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(adapter);
        // throttleFirst keeps the first tap and drops further taps for one second, so a double tap
        // cannot set the result and finish twice.
        RxView.clicks(button).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                if (adapter.checkedList.size() != 0) {
                    Intent intent = new Intent();
                    intent.putExtra("choose", (Serializable) adapter.checkedList);
                    PhotoWallActivity.this.setResult(RESULT_OK, intent);
                } else
                    PhotoWallActivity.this.setResult(RESULT_CANCELED);
                PhotoWallActivity.this.finish();
            }
        });
    }

    private void getData() {
        adapter = new SelectImageAdapter(this, limit).setList(imageList);
        final ContentResolver cr = getContentResolver();
        // These fill the two ? placeholders of the selection, limiting rows to these two MIME
        // types.
        final String[] selectionArgs = new String[]{"image/jpeg", "image/png"};

        new Thread(new Runnable() {
            @Override
            public void run() {
                Cursor cursor = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, "((mime_type=?)or(mime_type=?))", selectionArgs, null);
                // Gathered here and handed to the grid's list on the main thread, where the adapter reads it.
                final List<ImageBean> found = new ArrayList<>();
                // A null cursor skips the loop, so an empty list is posted to the grid.
                while (cursor != null && cursor.moveToNext()) {
                    String path = cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.DATA));
                    ImageBean imageBean = new ImageBean().setImageUri(Uri.fromFile(new File(path)).toString()).setID(found.size());
                    found.add(imageBean);
                }
                if (cursor != null)
                    cursor.close();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        imageList.addAll(found);
                        adapter.notifyDataSetChanged();
                    }
                });
            }
        }).start();
    }

    @Override
    public void finish() {
        // Called right after finish(): the screen underneath enters with no animation while this
        // one slides out.
        super.finish();
        overridePendingTransition(0, R.anim.slide_out_from_left);
    }
}
