/*
 * Dialog that shows an order banner image with a close button and passes its dismissal on to a
 * callback. Dialog runs onCreate, which builds the layout, the first time the dialog is shown.
 * Tapping the image opens the banner's trade URL and dismisses; tapping close only dismisses.
 * Either way ends in the dismiss callback when one is set.
 */
package com.velvoza.dalu.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;

import com.velvoza.dalu.R;
import com.velvoza.dalu.bean.DialogBanner;
import com.velvoza.dalu.imageloader.frescoview.FrescoImageView;
import com.velvoza.dalu.jsbridge.JsToJumpUtil;

public class OrderDialog extends Dialog {

    private DialogBanner banner;
    private onDismissListener listener;
    private Context context;

    public interface onDismissListener {
        void onEvent();
    }

    /**
     * The context must be an Activity, because the image click casts it to one before jumping.
     */
    public OrderDialog(Context context, DialogBanner banner) {
        super(context, R.style.MyDialogStyle);
        this.context = context;
        this.banner = banner;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    public void init() {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_banner, null);
        setContentView(view);

        FrescoImageView imageView = (FrescoImageView) view.findViewById(R.id.dialog_banner_img);
        ImageButton closeBtn = (ImageButton) view.findViewById(R.id.dialog_banner_close);

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The banner and its trade must be non-null here. The jump runs before dismiss, so
                // the target opens as the dialog closes.
                JsToJumpUtil.JsTo(banner.getTrade().getUrl(), (Activity) context, "", false);
                dismiss();
            }
        });

        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        // The picture is always this bundled resource; the banner only supplies the click target.
        imageView.setImageResource(R.mipmap.order_dialog_bg);
    }

    public void setOnDismissListener(onDismissListener listener) {
        this.listener = listener;
        // The wrapper reads the field at dismiss time. So a later call replaces the callback, and
        // a null one makes dismissal silent.
        super.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (OrderDialog.this.listener != null) {
                    OrderDialog.this.listener.onEvent();
                }
            }
        });
    }
}
