/*
 * Shows the image URLs passed in the launching Intent as swipeable pages, with a "current/total"
 * counter and a download button that saves the shown image to the gallery. onCreate reads the
 * Intent extras before the base setup runs. initViews fills the pager and counter from them, and
 * initListeners wires the download button to doDownload. doDownload keeps the latest DownInfo in a
 * field so that the shared listener's onComplete can find the saved file's path. The loading
 * dialog it opens is closed again by onComplete or onError.
 */
package com.velvoza.dalu.ui.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.jakewharton.rxbinding.support.v7.widget.RxToolbar;
import com.jakewharton.rxbinding.view.RxView;
import com.velvoza.dalu.R;
import com.velvoza.dalu.network.download.DownInfo;
import com.velvoza.dalu.network.download.DownState;
import com.velvoza.dalu.network.download.HttpDownManager;
import com.velvoza.dalu.network.listener.HttpDownOnNextListener;
import com.velvoza.dalu.ui.adapter.ViewImageAdapter;
import com.velvoza.dalu.utils.AppUtil;
import com.velvoza.dalu.utils.NetworkUtil;
import com.velvoza.dalu.view.LoadingDialog;
import com.velvoza.dalu.view.SlideBackLayout;
import com.velvoza.dalu.view.Toasty;

import java.io.File;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.functions.Action1;

public class ViewAllImageActivity extends BaseActivity {

	private List<String>	images;
	private String			title		= "";
	private int				position	= 0;

	@BindView(R.id.viewPager)
	ViewPager				viewPager;
	@BindView(R.id.tv_num)
	TextView				tvNum;
	@BindView(R.id.btnRight)
	Button					btnRight;
	@BindView(R.id.toolbar)
	Toolbar					toolbar;
	@BindView(R.id.iv_download)
	ImageView				ivDownload;

	private LoadingDialog	dialog;
	private long			currentMills= 0;
	DownInfo				info;

	private HttpDownOnNextListener onNextListener;
	private SlideBackLayout backLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The extras are read before super.onCreate, so images, title and position are already set
		// if the base setup reaches initViews or initToolBar.
		getDataFromIntent();
		super.onCreate(savedInstanceState);
		backLayout = new SlideBackLayout(this);
		backLayout.bind();
	}

	public void getDataFromIntent() {
		title = getIntent().getStringExtra("title");
		images = getIntent().getStringArrayListExtra("images");
		position = getIntent().getIntExtra("position", 0);
	}

	@Override
	public void OnLayoutInit() {
		setContentView(R.layout.activity_view_all_image);
	}

	@Override
	public void initViews() {
		dialog = new LoadingDialog(this);
		if (images != null) {
			viewPager.setAdapter(new ViewImageAdapter(images));
		}
		viewPager.setCurrentItem(position);
		// The counter is 1-based: starting at position 2 with five images shows "3/5", and with no
		// image list it shows position + 1 over 0.
		tvNum.setText((position + 1) + "/" + (images != null ? images.size() : 0));
		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// The page index passed in here shadows the field, so the field keeps the starting
				// page and is not updated by swiping.
				tvNum.setText((position + 1) + "/" + images.size());
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
	}

	@Override
	public void initListeners() {
		// One listener serves every download started from doDownload, and only onComplete and
		// onError act on the result.
		onNextListener = new HttpDownOnNextListener() {
			@Override
			public void onNext(Object o) {
			}

			@Override
			public void onStart() {
			}

			@Override
			public void onComplete() {
				dialog.onDismiss();
				// The path comes from the info field, which holds the most recently started
				// download.
				AppUtil.saveImageToGallery(ViewAllImageActivity.this, new File(info.getSavePath()));
			}

			@Override
			public void updateProgress(long readLength, long countLength) {
			}

			@Override
			public void onError(Throwable e) {
				super.onError(e);
				dialog.onDismiss();
				Toasty.error(ViewAllImageActivity.this, e.getMessage()).show();
			}
		};

		RxView.clicks(ivDownload).throttleFirst(1, TimeUnit.SECONDS).throttleFirst(1, TimeUnit.SECONDS)
		.subscribe(new Action1<Void>() {
			@Override
			public void call(Void aVoid) {
				if (images != null) {
					// The pager's current item picks which URL is downloaded, so the button always
					// saves the page on screen.
					doDownload(images.get(viewPager.getCurrentItem()));
				}
			}
		});
	}

	/** 开始下载 **/
	public void doDownload(String url) {
		if (NetworkUtil.isNetConnect(ViewAllImageActivity.this)) {
			// The dialog shown here is dismissed in onComplete or onError.
			dialog.onShow();
			// The timestamp goes into the save path, so downloads started in different
			// milliseconds write to different files.
			currentMills = System.currentTimeMillis();
			info = new DownInfo();
			info.setUrl(url);
			info.setListener(onNextListener);
			info.setReadLength(0);
			info.setState(DownState.START);
			info.setSavePath(AppUtil.baseDir + "kdb" + currentMills);
			HttpDownManager.getInstance().startDown(info);
		} else {
			Toasty.error(ViewAllImageActivity.this, "网络未连接，请检查您的网络设置").show();
		}
	}

	@Override
	public void initToolBar() {
		toolbar.setTitle(title);
		toolbar.setNavigationIcon(R.mipmap.ic_arrow_back);
		// Back taps repeated within one second are dropped, so finish is reached once per burst of
		// taps.
		RxToolbar.navigationClicks(toolbar).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Action1<Void>() {
			@Override
			public void call(Void aVoid) {
				finish();
			}
		});
	}
}
