/*
 * Builds each grid cell in code as a FrameLayout with a FrescoImageView at child 0 and a CheckBox
 * at child 1, and reads recycled cells by those positions. The adapter is also the grid's
 * item-click listener, so taps only work once it is registered with setOnItemClickListener. Each
 * tap updates checkedList and then redraws the cells, so every box reflects the list.
 */
package com.velvoza.dalu.photopicker.adapter;

import android.content.Context;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.FrameLayout;

import com.velvoza.dalu.R;
import com.velvoza.dalu.imageloader.frescohelper.FrescoHelper;
import com.velvoza.dalu.imageloader.frescoview.FrescoImageView;
import com.velvoza.dalu.photopicker.model.ImageBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The picker's grid: a square thumbnail with a check box per image; a tap checks or unchecks it, up
 * to limit images (checkedList), and the title shows the count.
 */
public class SelectImageAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {
    /**
     * Callers read the chosen images from here. Order follows the taps, and membership uses
     * ImageBean.equals.
     */
    public List<ImageBean> checkedList = new ArrayList<>();
    private final Context context;
    /**
     * With a limit of 0 or less, no image can ever be checked.
     */
    private final int limit;
    private List<ImageBean> list = new ArrayList<>();

    public SelectImageAdapter(Context context, int limit) {
        this.context = context;
        this.limit = limit;
    }

    /**
     * Replaces the images without clearing checkedList, so earlier picks stay checked when equal
     * beans appear again; returns this for chaining.
     */
    public SelectImageAdapter setList(List<ImageBean> list) {
        this.list = list;
        notifyDataSetChanged();
        return this;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public ImageBean getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FrameLayout cell = (FrameLayout) convertView;
        if (cell == null) {
            cell = new FrameLayout(context);
            // The height is a third of the grid's width, for example 360 px for a 1080 px grid.
            // Before layout the width is 0, so 300 px is used, and a recycled cell keeps the
            // height it was made with.
            int size = parent.getWidth() > 0 ? parent.getWidth() / 3 : 300;
            cell.setLayoutParams(new AdapterView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size));
            cell.addView(new FrescoImageView(context), new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            CheckBox box = new CheckBox(context);
            // The box takes no clicks or focus, so taps reach onItemClick; if the box toggled
            // itself, checkedList would not change.
            box.setClickable(false);
            box.setFocusable(false);
            cell.addView(box, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, android.view.Gravity.END | android.view.Gravity.TOP));
        }
        ImageBean bean = getItem(position);
        FrescoHelper.loadFrescoImage((FrescoImageView) cell.getChildAt(0), bean.getImageUri(), R.drawable.default_load_pic, false,
                new android.graphics.Point(200, 200));
        ((CheckBox) cell.getChildAt(1)).setChecked(checkedList.contains(bean));
        return cell;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ImageBean bean = getItem(position);
        if (checkedList.contains(bean)) {
            checkedList.remove(bean);
        } else if (checkedList.size() < limit) {
            checkedList.add(bean);
        }
        notifyDataSetChanged();
        // The title is only set for an AppCompatActivity context that has an action bar; other
        // contexts skip it.
        if (context instanceof AppCompatActivity && ((AppCompatActivity) context).getSupportActionBar() != null) {
            ((AppCompatActivity) context).getSupportActionBar()
                    .setTitle(context.getString(R.string.text_selected_img) + "(" + checkedList.size() + ")");
        }
    }
}
