/*
 * Compound view that inflates R.layout.common_data once and switches between a network-error
 * panel, a data-error panel with an optional top title, or no panel. Each setter both changes
 * which panel is visible and stores the callback for that panel. The click handlers read the
 * callback fields at click time, so calling a setter again redirects clicks without re-binding any
 * view. setRight hides every panel but leaves the stored callbacks in place.
 */
package com.velvoza.dalu.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvoza.dalu.R;

public class DataLayout extends LinearLayout {

	private View mData;
	private LayoutInflater mInflater;
	private LinearLayout ll_wifierror,ll_dataerror;
	private TextView tv_wifierror,tv_dataerror,top_title;
	private ImageView img_wifierror,img_dataerror;
	private onRefreshClickListener mRefreshClickListener;
	private onDataerrorClickListener mDataerrorClickListener;
	private onTopTitleClickListener monTopTitleClickListener;
	public DataLayout(Context context) {
		super(context);
		init(context);
	}
	public DataLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public void init(Context context) {
        mInflater = LayoutInflater.from(context);
        // With a null parent, the layout_ attributes on the inflated root are not applied, and
        // addView gives it this LinearLayout's default params.
        mData = mInflater.inflate(R.layout.common_data, null);
        // In the layout editor preview the content is never attached, but initViews still runs
        // against it.
        if (!isInEditMode()) {
            addView(mData);
        } 
        initViews();
    }
	public void initViews(){
		ll_wifierror = (LinearLayout) findViewByHeaderId(R.id.ll_wifierror);
		ll_dataerror = (LinearLayout) findViewByHeaderId(R.id.ll_dataerror);
		tv_wifierror = (TextView) findViewByHeaderId(R.id.tv_wifierror);
		top_title = (TextView) findViewByHeaderId(R.id.top_title);
		tv_dataerror = (TextView) findViewByHeaderId(R.id.tv_dataerror);
		// Looked up through mData, so these are found whether or not mData has been added.
		img_dataerror = (ImageView) findViewByHeaderId(R.id.img_dataerror);
		// Each handler checks its field when the click happens, so clicks before a listener is set
		// do nothing.
		top_title.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (monTopTitleClickListener!=null) {
					monTopTitleClickListener.onClick();
				}
			}
		});
		img_dataerror.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (mDataerrorClickListener!=null) {
					mDataerrorClickListener.onClick();
				}
			}
		});
		img_wifierror = (ImageView) findViewByHeaderId(R.id.img_wifierror);
		// The wifi image and text both fire the refresh callback, just as the data-error image and
		// text both fire the data-error callback.
		img_wifierror.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				if (mRefreshClickListener!=null) {
					mRefreshClickListener.onClick();
				}
			}
		});
		tv_wifierror.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				if (mRefreshClickListener!=null) {
					mRefreshClickListener.onClick();
				}
			}
		});
		tv_dataerror.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				if (mDataerrorClickListener!=null) {
					mDataerrorClickListener.onClick();
				}
			}
		});
	}
    /**
     * Searches only the inflated content, not other children added to this layout.
     */
    public View findViewByHeaderId(int id) {
        return mData.findViewById(id);
    }
    /**
     * Shows the network-error panel with the fixed wifierror string and hides the data panel;
     * top_title's visibility is left as it was.
     */
    public void setOnRefreshClickListener(onRefreshClickListener onClickListener){
    	this.tv_wifierror.setText(R.string.wifierror);
    	ll_wifierror.setVisibility(View.VISIBLE);
    	this.tv_wifierror.setText(R.string.wifierror);
    	ll_dataerror.setVisibility(View.GONE);
    	mRefreshClickListener = onClickListener;
    }
    /**
     * Hides top_title but keeps any title callback stored earlier by the five-argument overload.
     */
    public void setOnDataerrorClickListener(String content,onDataerrorClickListener onClickListener){
    	this.tv_dataerror.setText(content);
    	ll_wifierror.setVisibility(View.GONE);
    	ll_dataerror.setVisibility(View.VISIBLE);
    	top_title.setVisibility(View.GONE);
    	mDataerrorClickListener = onClickListener;
    }
    /**
     * imgid must be a drawable resource id, and this overload replaces both the data-error and the
     * title callback.
     */
    public void setOnDataerrorClickListener(String content,String toptitle,onDataerrorClickListener onClickListener,onTopTitleClickListener monTopTitleClickListener,int imgid){
    	this.tv_dataerror.setText(content);
    	ll_wifierror.setVisibility(View.GONE);
    	ll_dataerror.setVisibility(View.VISIBLE);
        top_title.setText(toptitle);
        top_title.setVisibility(View.VISIBLE);
        img_dataerror.setImageDrawable(getResources().getDrawable(imgid));
    	mDataerrorClickListener = onClickListener;
		this.monTopTitleClickListener = monTopTitleClickListener;
    }
    public void setRight(){
    	this.ll_wifierror.setVisibility(View.GONE);
    	this.ll_dataerror.setVisibility(View.GONE);
    	this.top_title.setVisibility(View.GONE);
    }
    public void setdataerrorImg(int res){
    	img_dataerror.setImageDrawable(getResources().getDrawable(res));
    }
    /**
     * The three callback types take no arguments, so receivers learn only that a click happened.
     */
    public interface onTopTitleClickListener{
    	public void onClick();
    }
    public interface onRefreshClickListener{
    	public void onClick();
    }
    public interface onDataerrorClickListener{
    	public void onClick();
    }
}
