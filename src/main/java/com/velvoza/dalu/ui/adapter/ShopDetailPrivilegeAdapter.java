/*
 * Shows a shop's privileges as rows, each with an icon, a name and a flow layout of tags, and
 * opens one shared detail dialog when a tag is tapped. The constructor builds the dialog and looks
 * up its views once, and getView binds each row and installs a tag adapter and a tag click
 * listener on it. The click listener fills the dialog's four text sections from the tapped
 * Privilege, hides the empty ones, and then shows the dialog. Every row and every tag writes into
 * the same dialog views.
 */
package com.velvoza.dalu.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvoza.dalu.R;
import com.velvoza.dalu.bean.Privilege;
import com.velvoza.dalu.bean.ShopDetailPrivilege;
import com.velvoza.dalu.imageloader.frescohelper.FrescoHelper;
import com.velvoza.dalu.imageloader.frescoview.FrescoImageView;
import com.velvoza.dalu.view.MaterialDialog;
import com.velvoza.dalu.view.flowlayout.TagAdapter;
import com.velvoza.dalu.view.flowlayout.TagFlowLayout;

import java.util.List;

public class ShopDetailPrivilegeAdapter extends BaseAdapter {

    private  List<ShopDetailPrivilege> privileges;
    private Context context;
    private LayoutInflater inflater;

    /**
     * Created once in the constructor and reused by every tag click in every row, so its views
     * always hold the values of the last tapped tag.
     */
    private MaterialDialog dialog;
    private View dialogView;
    /**
     * The four containers pair with tv01 to tv04 and hold description, time, rule and other text
     * in that order. Each container is hidden when its text is empty.
     */
    private LinearLayout ll01;
    private LinearLayout ll02;
    private LinearLayout ll03;
    private LinearLayout ll04;
    private TextView tv01;
    private TextView tv02;
    private TextView tv03;
    private TextView tv04;
    private TextView title;
    private ImageView close;

    public ShopDetailPrivilegeAdapter(Context context,  List<ShopDetailPrivilege> privileges){
        this.privileges = privileges;
        this.context = context;
        dialog = new MaterialDialog(context);
        inflater = LayoutInflater.from(context);
        // The layout is inflated without a parent and then set as the dialog's whole content.
        dialogView = inflater.inflate(R.layout.dialog_show_privilege_detail,null);
        dialog.setContentView(dialogView);

        ll01 = (LinearLayout)dialogView.findViewById(R.id.ll_01);
        ll02 = (LinearLayout)dialogView.findViewById(R.id.ll_02);
        ll03 = (LinearLayout)dialogView.findViewById(R.id.ll_03);
        ll04 = (LinearLayout)dialogView.findViewById(R.id.ll_04);

        tv01 = (TextView)dialogView.findViewById(R.id.tv_01);
        tv02 = (TextView)dialogView.findViewById(R.id.tv_02);
        tv03 = (TextView)dialogView.findViewById(R.id.tv_03);
        tv04 = (TextView)dialogView.findViewById(R.id.tv_04);

        title = (TextView)dialogView.findViewById(R.id.title);
        close = (ImageView)dialogView.findViewById(R.id.close);

        // The title is fixed and never changes per tag.
        title.setText("权益说明");

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }


    @Override
    public int getCount() {
        return privileges.size();
    }

    @Override
    public Object getItem(int position) {
        return privileges.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so they are not stable when the list changes.
        return position;
    }

    class ViewHolder {
        TextView textView;
        FrescoImageView imageView;
        TagFlowLayout tagFlowLayout;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // This fresh holder is only used when a new row is inflated. For a recycled row it is
        // replaced by the one stored in the view's tag.
        ViewHolder holder = new ViewHolder();
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_shop_detail_privilege, null);
            holder.textView = (TextView) convertView.findViewById(R.id.tv_name);
            holder.imageView= (FrescoImageView) convertView.findViewById(R.id.iv_type);
            holder.tagFlowLayout = (TagFlowLayout)convertView.findViewById(R.id.tag_privilege);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final ShopDetailPrivilege privilege = privileges.get(position);
        // Passes 0 as the placeholder resource, so no placeholder image is given.
        FrescoHelper.loadFrescoImage(holder.imageView, privilege.getIcon(), 0, false);
        holder.textView.setText(privilege.getName());

        // holder is reassigned in the else branch, so the anonymous adapter below needs this final
        // copy to reach the row's TagFlowLayout.
        final ViewHolder finalHolder = holder;
        // A new TagAdapter is set on every bind, so a recycled row always shows the tags of the
        // privilege at its current position.
        holder.tagFlowLayout.setAdapter(new TagAdapter<Privilege>(privilege.getData()) {
            @Override
            public View getView(ViewGroup parent, int position, Privilege o) {
                // Inflated with the flow layout as parent but not attached, so the layout params
                // come from the flow layout while the adapter still returns a detached view.
                View view = inflater.inflate(R.layout.item_shop_detail_tag, finalHolder.tagFlowLayout, false);
                TextView tv1 = (TextView) view.findViewById(R.id.tv_type);
                TextView tv2 = (TextView) view.findViewById(R.id.tv_name);
                tv2.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.mipmap.ic_notice, 0);
                tv1.setText(o.getName());
                tv2.setText(o.getTitle());
                return view;
            }
        });

        holder.tagFlowLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, ViewGroup parent) {
                // Here position is the tag index within this row, not the row position. It indexes
                // the same getData() list the tag adapter was built from.
                Privilege privilege1 = privilege.getData().get(position);
                // Every branch sets either GONE or VISIBLE with new text. Because the dialog is
                // shared, a branch that only set text would leave a section from the previously
                // tapped tag visible.
                if (TextUtils.isEmpty(privilege1.getDesctxt())){
                    ll01.setVisibility(View.GONE);
                }else {
                    ll01.setVisibility(View.VISIBLE);
                    tv01.setText(privilege1.getDesctxt());
                }

                if (TextUtils.isEmpty(privilege1.getTime_desc())){
                    ll02.setVisibility(View.GONE);
                }else {
                    ll02.setVisibility(View.VISIBLE);
                    tv02.setText(privilege1.getTime_desc());
                }

                if (TextUtils.isEmpty(privilege1.getRule_desc())){
                    ll03.setVisibility(View.GONE);
                }else {
                    ll03.setVisibility(View.VISIBLE);
                    tv03.setText(privilege1.getRule_desc());
                }

                if (TextUtils.isEmpty(privilege1.getOther_desc())){
                    ll04.setVisibility(View.GONE);
                }else {
                    ll04.setVisibility(View.VISIBLE);
                    tv04.setText(privilege1.getOther_desc());
                }
                dialog.show();
                // Returning true reports the tap as handled by this listener.
                return true;
            }
        });

        return convertView;
    }
}
