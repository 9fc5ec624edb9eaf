/*
 * Binds each Comment: a round avatar with a default photo fallback, the nickname, a star rating, a
 * date, the text cut to 50 characters, and a grid of photo thumbnails. Tapping a thumbnail opens
 * ViewAllImageActivity with the full photo list and the tapped index, and the screen slides in
 * from the right.
 */
package com.velvoza.dalu.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.v4.app.ActivityOptionsCompat;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.velvoza.dalu.R;
import com.velvoza.dalu.bean.Comment;
import com.velvoza.dalu.imageloader.frescohelper.FrescoHelper;
import com.velvoza.dalu.imageloader.frescoview.FrescoImageView;
import com.velvoza.dalu.ui.activity.ViewAllImageActivity;
import com.velvoza.dalu.utils.AbDateUtil;
import com.velvoza.dalu.utils.DensityUtils;
import com.velvoza.dalu.view.flowlayout.GridTagFlowLayout;
import com.velvoza.dalu.view.flowlayout.TagAdapter;
import com.velvoza.dalu.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.List;

public class CommentListAdapter extends BaseQuickAdapter<Comment,BaseViewHolder>{

    private Context context;

    public CommentListAdapter(Context context, @LayoutRes int layoutResId, List<Comment> data) {
        super(layoutResId, data);
        this.context=context;
    }

    @Override
    protected void convert(BaseViewHolder helper, final Comment item) {
        FrescoHelper.loadFrescoImageCircle((FrescoImageView) helper.getView(R.id.iv_icon), item.getHeadimg(), R.mipmap.ic_my_default_photo, false);
        helper.setText(R.id.tv_name,item.getNickname());
        helper.setRating(R.id.rtb_score,item.getScore());
        // created_time is in seconds. Multiplying by the long literal 1000l gives milliseconds in
        // long arithmetic, so 1,500,000,000 becomes 1,500,000,000,000 without the overflow an int
        // would hit. The result is passed as a string along with the "yyyy-MM-dd" pattern.
        helper.setText(R.id.tv_time, AbDateUtil.formatDateStr2Desc(""+item.getCreated_time()*1000l,"yyyy-MM-dd"));
        // Text longer than 50 characters is cut to its first 50, with no ellipsis added.
        if(item.getFulltxt().length()>50){
            helper.setText(R.id.tv_comment,item.getFulltxt().substring(0,50));
        }else {
            helper.setText(R.id.tv_comment,item.getFulltxt());
        }
        GridTagFlowLayout flowLayout=(GridTagFlowLayout) helper.getView(R.id.tag_comment);
        // Turns each photo URL into a new FrescoImageView, with default_load_pic shown while the
        // image loads and a 100x100 size hint.
        TagAdapter<String> tagAdapter=new TagAdapter<String>(item.getPhotos()) {
            @Override
            public View getView(ViewGroup parent, int position, String o) {
                FrescoImageView image=new FrescoImageView(context);
                // A ratio of 1.0 with WRAP_CONTENT height makes the height follow the width, so
                // every thumbnail is square across the cell.
                image.setAspectRatio(1.0f);
                image.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                FrescoHelper.loadFrescoImage(image,o,R.drawable.default_load_pic, DensityUtils.dip2px(context,2),false, new Point(100,100));
                return image;
            }
        };
        flowLayout.setAdapter(tagAdapter);
        flowLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, ViewGroup parent) {
                Bundle transitionBundle1 = ActivityOptionsCompat.makeCustomAnimation(context, R.anim.slide_in_from_right, R.anim.slide_out_no_anim).toBundle();
                Intent intent = new Intent(context, ViewAllImageActivity.class);
                intent.putExtra("title","评价大图");
                intent.putExtra("position",position);
                // The cast works only if getPhotos() returns an ArrayList at runtime; any other
                // List type throws ClassCastException here.
                intent.putStringArrayListExtra("images",(ArrayList<String>)item.getPhotos());
                context.startActivity(intent,transitionBundle1);
                return true;
            }
        });
    }
}
