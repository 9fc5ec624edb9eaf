/*
 * Shows a banner's image in a styled dialog. Tapping the image hands the banner's URL to
 * JsToJumpUtil and then dismisses. The close button only dismisses. The banner is stored at
 * construction and read in onCreate, so its act must be set by the time the dialog is shown.
 */
package com.velvoza.dalu.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;

import com.velvoza.dalu.R;
import com.velvoza.dalu.bean.DialogBanner;
import com.velvoza.dalu.imageloader.frescohelper.FrescoHelper;
import com.velvoza.dalu.imageloader.frescoview.FrescoImageView;
import com.velvoza.dalu.jsbridge.JsToJumpUtil;

/**
 * The home page's pop-up activity banner (DialogBanner type 1): its image opens its link.
 */
public class BannerDialog extends Dialog {
    private DialogBanner banner;
    private Context context;

    public BannerDialog(Context context, DialogBanner banner) {
        // MyDialogStyle is the same theme CustomDeleteDialog uses.
        super(context, R.style.MyDialogStyle);
        this.context = context;
        this.banner = banner;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is inflated with no root, so its top-level layout params are not applied.
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_banner, null);
        setContentView(view);
        FrescoImageView imageView = (FrescoImageView) view.findViewById(R.id.dialog_banner_img);
        ImageButton closeBtn = (ImageButton) view.findViewById(R.id.dialog_banner_close);
        // The placeholder drawable is shown until the banner image loads.
        FrescoHelper.loadFrescoImage(imageView, banner.getAct().getImage(), R.drawable.default_load_pic, false);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The context is cast to Activity here, so the dialog must be built with an
                // Activity context or this tap throws.
                JsToJumpUtil.JsTo(banner.getAct().getUrl(), (Activity) context, "", false);
                dismiss();
            }
        });
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }
}
