/*
 * Lets the user edit their profile on the same layout as the read-only screen and save it to the
 * server. onCreate switches the default locale and resource configuration to Simplified Chinese.
 * It also starts a background Glide fetch of the bundled default avatar into a file and requests
 * the current profile, which MyHandler hands to dealData to fill the views and note the cached
 * remote avatar file. The avatar, gender and birthday rows open an image selector, a two-choice
 * sheet and a date picker, each writing into the views or the picked-image file. The save button
 * reads the views back in commitInfo and posts them with one avatar file, and a success reply sets
 * result 100 and finishes.
 */
package com.zenvitia.caoqiaocommunity.activity;

import com.zenvitia.caoqiaocommunity.constant.ResultCode;
import com.zenvitia.caoqiaocommunity.constant.UrlConstants;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zenvitia.caoqiaocommunity.R;
import com.zenvitia.caoqiaocommunity.inter.OnClickRightTV;
import com.zenvitia.caoqiaocommunity.module.MyInfo;
import com.zenvitia.caoqiaocommunity.thread.RequestPostThread;
import com.zenvitia.caoqiaocommunity.util.Bimp;
import com.zenvitia.caoqiaocommunity.util.CacheUtils;
import com.zenvitia.caoqiaocommunity.util.FileTools;
import com.zenvitia.caoqiaocommunity.util.GlideLoader;
import com.zenvitia.caoqiaocommunity.util.ImageItem;
import com.zenvitia.caoqiaocommunity.util.ImageLoaderUtil;
import com.zenvitia.caoqiaocommunity.util.JsonDealUtil;
import com.zenvitia.caoqiaocommunity.util.ToastUtil;
import com.zenvitia.caoqiaocommunity.view.ActionSheetDialog;
import com.zenvitia.caoqiaocommunity.view.ActionSheetDialog.OnSheetItemClickListener;
import com.zenvitia.caoqiaocommunity.view.ActionSheetDialog.SheetItemColor;
import com.zenvitia.caoqiaocommunity.view.CircleImageView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.yancy.imageselector.ImageConfig;
import com.yancy.imageselector.ImageSelector;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutionException;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfoEditorActivity extends BaseActivity implements OnClickListener {

	@ViewInject(R.id.iv_circle_touxiang)
	CircleImageView iv_circle_touxiang;
	@ViewInject(R.id.et_nickname)
	EditText et_nickname;
	@ViewInject(R.id.tv_sex)
	TextView tv_gender;
	@ViewInject(R.id.rl_sex)
	RelativeLayout rl_sex;
	@ViewInject(R.id.tv_old)
    private TextView tvAge;
	@ViewInject(R.id.tv_birthday)
	TextView tv_birthday;
	@ViewInject(R.id.rl_birthday)
	RelativeLayout rl_birthday;
	@ViewInject(R.id.tv_username)
	TextView tv_username;

	private Calendar calendar;
	/**
	 * Image picked in the selector; when set, commitInfo uploads it ahead of the other two head
	 * files.
	 */
	private File file;
	/**
	 * Disk-cache file for the avatar URL of the loaded profile, uploaded when no new image was
	 * picked.
	 */
	private File originalHeadFile;
	/**
	 * File Glide writes for the bundled default avatar; last upload fallback, null until the
	 * background fetch completes and if it fails.
	 */
	private File defaultHeadFile;

	/**
	 * Last picked date, -1 until the picker first reports one; month keeps the picker's zero-based
	 * index.
	 */
	private int year = -1;
	private int month = -1;
	private int day = -1;

	// 选择时间监听
	private DatePickerDialog.OnDateSetListener dateListener = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker view, int myyear, int monthOfYear,
				int dayOfMonth) {
			year = myyear;
			month = monthOfYear;
			day = dayOfMonth;
			updateDate();
			// Age is the current calendar year minus the picked year, ignoring month and day: a
			// year 30 below the current one shows 30.
			tvAge.setText(String.valueOf(calendar.get(Calendar.YEAR)-year));
		}

		// 使用TextView实时更改内容
		private void updateDate() {
			// Adds 1 to the zero-based month with no padding, so day 5 of month index 2 in 1990
			// reads "1990-3-5".
			String birthDayStr =  year + "-" + (month + 1) + "-" + day;
			tv_birthday.setText(birthDayStr);
		}
	};

	private Uri photoUri = null;
	private Bitmap cropBitmap = null;
	private MyHandler mHandler = null;
	private MyInfo jsonBean;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_info);
		ViewUtils.inject(this);
		initNavigationTitleAndRightTV("个人信息", true, "保存", new OnClickRightTV() {
			@Override
			public void click() {
				commitInfo();
			}
		});
		// Created before initData so the load and save requests share this handler, which tells
		// them apart by what.
		mHandler = new MyHandler(this);
		calendar = Calendar.getInstance();
        rl_sex.setOnClickListener(this);
        rl_birthday.setOnClickListener(this);
        iv_circle_touxiang.setOnClickListener(this);
		// 设置语言为简体中文
		Locale locale = new Locale("zh");
		// Changes the JVM-wide default Locale as well as the Resources configuration below.
		Locale.setDefault(locale);
		Configuration config = getResources().getConfiguration();
		DisplayMetrics dm = getResources().getDisplayMetrics();
		config.locale = Locale.SIMPLIFIED_CHINESE;
		getResources().updateConfiguration(config, dm);

		// Runs independently of the profile request; only commitInfo reads its result.
		getDefaultHeadFile();
		initData();
	}

	private void getDefaultHeadFile() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				File imageFile = null;
				try {
					// Integer.MIN_VALUE for both sizes asks Glide for the original size, and get()
					// blocks this worker thread until the file exists.
					imageFile = Glide.with(context)
							.load(R.drawable.yhd_wode_wodejifen)
							.downloadOnly(Integer.MIN_VALUE, Integer.MIN_VALUE).get();
					if(imageFile != null){
						defaultHeadFile = imageFile;
					} else {
						defaultHeadFile = null;
					}
				} catch (InterruptedException | ExecutionException e) {
					e.printStackTrace();
				}

			}
		}).start();
	}

	/**
	 * 保存信息
	 */
	private void commitInfo() {
		// Values come from the views, so a loaded profile passes unchanged; trim makes
		// whitespace-only input count as empty.
		String nickName = et_nickname.getText().toString().trim();
		String gender = tv_gender.getText().toString().trim();
		String birthday = tv_birthday.getText().toString().trim();
		if (TextUtils.isEmpty(nickName)||TextUtils.isEmpty(gender)||TextUtils.isEmpty(birthday)){
			ToastUtil.toast(this,"请将信息填写完整并保存");
			return;
		}
		RequestParams params = new RequestParams();
		params.addBodyParameter("userid", CacheUtils.getUserId(context));
		params.addBodyParameter("deviceid", CacheUtils.getDeviceId(context));
		params.addBodyParameter("nickname", nickName);
		params.addBodyParameter("sex", gender);
		params.addBodyParameter("birthday", birthday);
		// Only one headimg part is added: the picked image, else the cached remote avatar, else
		// the bundled default; with none, no headimg is sent.
		if(file != null){
			params.addBodyParameter("headimg", file);
		} else {
			if (originalHeadFile != null) params.addBodyParameter("headimg", originalHeadFile);
			else if (defaultHeadFile != null) params.addBodyParameter("headimg", defaultHeadFile);
		}
		// REQUEST_SUCCESS_ONE routes this reply to the save branch of MyHandler instead of
		// dealData.
		RequestPostThread requestPostThread = new RequestPostThread(context, params, mHandler, UrlConstants.SUBMIT_INFO, loadDialog, ResultCode.REQUEST_SUCCESS_ONE);
		requestPostThread.excute();
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		requestData();
	}

	/**
	 * 数据请求
	 */
	private void requestData() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("userid", CacheUtils.getUserId(context));
		params.addBodyParameter("deviceid", CacheUtils.getDeviceId(context));
		RequestPostThread requestPostThread = new RequestPostThread(context, params, mHandler, UrlConstants.MY_DETAIL_INFO, loadDialog, ResultCode.REQUEST_SUCCESS);
		requestPostThread.excute();
	}

	/**
	 * 数据处理
	 * @param jsonString 原始数据result
	 */
	private void dealData(String jsonString){
		if(JsonDealUtil.isResFailed(this, jsonString, true)) {
			return;
		}
		jsonBean = JsonDealUtil.fromJson(jsonString, MyInfo.class);
		MyInfo.DataBean data = jsonBean.getData();
		tv_username.setText(data.getMobilenum());
		ImageLoaderUtil.loadimg(data.getHeadimgurl(), iv_circle_touxiang, R.drawable.yhd_wode_wodejifen);
		// Skips the cache lookup when the URL is empty or contains the text null, leaving
		// originalHeadFile unset.
		if(!TextUtils.isEmpty(data.getHeadimgurl()) && !data.getHeadimgurl().contains("null")) {
			String path = ImageLoader.getInstance().getDiscCache().get(data.getHeadimgurl()).getPath();
			originalHeadFile = new File(path);
		}
		tv_gender.setText(data.getSex());
		tv_birthday.setText(data.getBirthday());
		tvAge.setText(data.getAge());
		et_nickname.setText(data.getNickname());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_circle_touxiang:
			if (!FileTools.hasSdcard()) {
				ToastUtil.toast(this, "没有找到SD卡，请检查SD卡是否存在");
				return;
			}
			// Both sheet items call camera(), whose selector config enables the camera entry
			// alongside the gallery.
			new ActionSheetDialog(context)
					.builder()
					.setTitle("选择图片")
					.setCancelable(true)
					.setCanceledOnTouchOutside(true)
					.addSheetItem("拍照", SheetItemColor.Red,
							// 这里用的是选择图片的，需要改为使用照相机
							new OnSheetItemClickListener() {
								@Override
								public void onClick(int which) {
									camera();
								}
							})
					.addSheetItem("从手机相册选择", SheetItemColor.Red,
							new OnSheetItemClickListener() {
								@Override
								public void onClick(int which) {
									camera();
								}
							}).show();
			break;
		case R.id.rl_sex:
			// Only the text changes here; commitInfo later sends "男" or "女" as sex.
			new ActionSheetDialog(this).builder().setTitle("请选择性别")
					.setCancelable(true).setCanceledOnTouchOutside(false)
					.addSheetItem("男", SheetItemColor.Blue, new OnSheetItemClickListener() {
						
						@Override
						public void onClick(int which) {
							tv_gender.setText("男");
						}
					})
					.addSheetItem("女", SheetItemColor.Blue, new OnSheetItemClickListener() {
						
						@Override
						public void onClick(int which) {
							tv_gender.setText("女");
						}
					})
					.show();
			break;
		case R.id.rl_birthday:
			// Opens preset to 1990, month index 1 and day 1, not to the loaded birthday; the
			// zero-based index 1 is February.
			DatePickerDialog dpd = new DatePickerDialog(context,dateListener, 1990, 1, 1);
			dpd.show();// 显示DatePickerDialog组件
			break;
		}
	}

	public void camera() {
		// Single-select with a 1:1 crop at 500 by 500, so onActivityResult gets one path.
		ImageConfig imageConfig = new ImageConfig.Builder(new GlideLoader())
				.steepToolBarColor(getResources().getColor(R.color.blue))
				.titleBgColor(getResources().getColor(R.color.blue))
				.titleSubmitTextColor(getResources().getColor(R.color.white))
				.titleTextColor(getResources().getColor(R.color.white))
				.crop(1, 1, 500, 500)
				.singleSelect()
				.showCamera()
				.filePath("/ImageSelector/Pictures")
				.build();
		ImageSelector.open(this, imageConfig);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled or foreign result leaves file and the shown avatar unchanged.
		if (requestCode == ImageSelector.IMAGE_REQUEST_CODE && resultCode == RESULT_OK && data != null) {
			List<String> pathList = data.getStringArrayListExtra("select_result");
			// For each path, file is overwritten, so the last one wins. tempSelectBitmap is
			// cleared before the add, so index 0 is the item just added.
			for (String path : pathList) {
				file = new File(path);
				Log.i("ImagePathList", path);
				Bimp.tempSelectBitmap.clear();
				ImageItem contentItem = new ImageItem();
				contentItem.setImagePath(path);	// 文件路径
				Bimp.tempSelectBitmap.add(contentItem);
				Bitmap addbmp = Bimp.tempSelectBitmap.get(0).getBitmap();
				iv_circle_touxiang.setImageBitmap(addbmp);
			}
		}
	}

	// 通过uri获取bitmap
	public Bitmap getBitmapFromUri(Uri uri, Context mContext) {
		// Returns null when the resolver throws while opening or decoding the uri.
		Bitmap bitmap = null;
		try {
			bitmap =MediaStore.Images.Media.getBitmap(mContext.getContentResolver(), uri);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	public class MyHandler extends Handler {

		WeakReference<UserInfoEditorActivity> mActivity;

		MyHandler(UserInfoEditorActivity activity) {
			mActivity = new WeakReference<>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			UserInfoEditorActivity theActivity = mActivity.get();
			switch (msg.what) {
				case ResultCode.REQUEST_SUCCESS:
					dealData((String) msg.obj);
					break;
				case ResultCode.REQUEST_SUCCESS_ONE:
					String jsonString = (String) msg.obj;
					JSONObject json;
					try {
						json = new JSONObject(jsonString);
						String resultCode = json.getString("code");
						// Only a code of exactly "0" counts as failure, and any other code as
						// saved. UserInfoActivity refetches when this screen finishes.
						if(resultCode.equals("0")) {
							ToastUtil.toast(context, "保存失败");
						} else {
							ToastUtil.toast(context, "保存成功");
							setResult(100);
							finish();
						}
					} catch (JSONException e) {
						// Unparseable JSON or a missing code field ends here with no toast, and
						// the screen stays open.
						e.printStackTrace();
					}
					break;
				default:
					break;
			}
		}
	}

}
