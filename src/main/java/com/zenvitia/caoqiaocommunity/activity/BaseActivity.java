/*
 * Base for the app's activities. onCreate removes the window title, registers the activity with
 * ActivityCollector, stores it in context and builds a non-cancelable loading dialog that
 * subclasses pass to requests; onDestroy unregisters it. Each navigation helper calls initTitle
 * first, then shows one right-side control whose click forwards to the OnClickRightTV callback.
 * They look up views by id, so they only work after the subclass has called setContentView.
 */
package com.zenvitia.caoqiaocommunity.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvitia.caoqiaocommunity.R;
import com.zenvitia.caoqiaocommunity.inter.OnClickRightTV;
import com.zenvitia.caoqiaocommunity.util.ActivityCollector;

import dmax.dialog.SpotsDialog;

public class BaseActivity extends FragmentActivity {
	
	/**
	 * This activity itself, assigned in onCreate; subclasses use it to build intents and dialogs.
	 */
	protected Activity context;
	/**
	 * The dialog is set non-cancelable, so the back key cannot dismiss it while a request shows
	 * it.
	 */
	protected SpotsDialog loadDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // Runs before the subclass's setContentView, because subclasses call super.onCreate first;
        // the window feature must be requested before content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
		//添加activity到控制器
		ActivityCollector.addActivity(this);
		context=this;
		loadDialog=new SpotsDialog(context);
		loadDialog.setCancelable(false);
	}
	
	protected void initNavigationTitle(String title,boolean isShowBack){
		initTitle(title, isShowBack);
	}

	private void initTitle(String title, boolean isShowBack) {
		// A click on the back arrow always finishes the activity. Visibility is only forced on
		// when isShowBack is true, otherwise the layout's setting remains.
		ImageView backView=(ImageView) findViewById(R.id.nav_back);
		backView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		if(isShowBack){
			backView.setVisibility(View.VISIBLE);
		}
		TextView titleView=(TextView) findViewById(R.id.nav_title);
		// The title view is null-checked, but the back view is not, so a layout using these
		// helpers must contain nav_back.
		if (titleView != null) titleView.setText(title);
	}

	protected void initNavigationTitleAndRightTV(String title,boolean isShowBack,String rightText,final OnClickRightTV right){
		initTitle(title,isShowBack);
		TextView rightTv=(TextView) findViewById(R.id.nav_tv_right);
		rightTv.setVisibility(View.VISIBLE);
		// The text view is shown even when rightText is empty, but a click handler is attached only when
		// there is text.
		if(!TextUtils.isEmpty(rightText)){
			rightTv.setText(rightText);
			rightTv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					right.click();
				}
			});
		}
	}
	
	protected void initNavigationTitleAndRightIV(String title,boolean isShowBack,int res,final OnClickRightTV right){
		initTitle(title,isShowBack);
		ImageView rightIv=(ImageView) findViewById(R.id.nav_img_right);
		rightIv.setVisibility(View.VISIBLE);
		rightIv.setImageResource(res);
		rightIv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				right.click();
			}
		});
	}

	/**
	 * Uses a separate nav_iv_favorite view. favoriteFlag picks the filled or empty star, the same
	 * two drawables AroundDetailActivity swaps.
	 */
	protected void initNavigationTitleAndFavorite(String title,boolean isShowBack,boolean favoriteFlag,final OnClickRightTV right){
		initTitle(title,isShowBack);
		ImageView ivFavorite=(ImageView) findViewById(R.id.nav_iv_favorite);
		ivFavorite.setVisibility(View.VISIBLE);
		if(favoriteFlag){
			ivFavorite.setImageResource(R.drawable.wdsh_sq_youshangxing_icon);
		}else{
			ivFavorite.setImageResource(R.drawable.wdsh_zwbm_dc_star);
		}

		ivFavorite.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				right.click();
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregisters so ActivityCollector stops holding a destroyed activity.
		ActivityCollector.removeActivity(this);
	}
}
