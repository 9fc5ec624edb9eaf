/*
 * Full-screen preview of one image: the URI arrives as an intent extra and is loaded into a
 * zoomable image view. The toolbar's back arrow or finish() closes the screen with a slide-out
 * animation.
 */
package com.velvoza.dalu.photopicker.ui;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.velvoza.dalu.R;
import com.velvoza.dalu.imageloader.frescohelper.FrescoHelper;
import com.velvoza.dalu.view.SlideBackLayout;

public class ImageDetailsActivity extends AppCompatActivity {
    private Toolbar toolbar;

    private SlideBackLayout backLayout;
    private SubsamplingScaleImageView image;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_details);
        initData();
        toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.mipmap.ic_arrow_back);
        toolbar.setTitle("预览图片");
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        backLayout = new SlideBackLayout(this);
        backLayout.bind();
    }

    /**
     * Looks up the image view and loads the URI from the extra whose key is the text of the
     * id_image_uri string resource. onCreate runs this right after setting the layout, so the view
     * already exists.
     */
    private void initData() {
        image = findViewById(R.id.source_img);
        FrescoHelper.loadBigImage(this, image, getIntent().getStringExtra(this.getString(R.string.id_image_uri)), 0);
    }

    @Override
    public void finish() {
        super.finish();
        // Must follow finish(): the screen underneath enters with no animation while this one
        // slides out.
        overridePendingTransition(0, R.anim.slide_out_from_left);
    }
}
