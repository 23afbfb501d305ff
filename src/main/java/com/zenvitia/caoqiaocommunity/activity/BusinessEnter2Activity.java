/*
 * Collects a merchant's store application and sends it to the server in two posts. The text fields
 * are read at submit time. The category comes back from BusinessEnterActivity through
 * onActivityResult. Four pictures are picked through ImageSelector, and each is stored in its File
 * field by the slot number that getImage saved before the picker opened. On submit the form is
 * validated and the two ID card pictures are uploaded first; the full application is posted only
 * when that reply carries image URLs. Both posts report to the one MyHandler, which tells the
 * replies apart by the message's what code.
 */
package com.zenvitia.caoqiaocommunity.activity;

import com.zenvitia.caoqiaocommunity.constant.UrlConstants;
import com.zenvitia.caoqiaocommunity.constant.ResultCode;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvitia.caoqiaocommunity.R;
import com.zenvitia.caoqiaocommunity.module.CallBackMsgModule;
import com.zenvitia.caoqiaocommunity.module.UploadImageCallBackMsgModule;
import com.zenvitia.caoqiaocommunity.thread.RequestPostThread;
import com.zenvitia.caoqiaocommunity.util.Bimp;
import com.zenvitia.caoqiaocommunity.util.BitmapHelper;
import com.zenvitia.caoqiaocommunity.util.CacheUtils;
import com.zenvitia.caoqiaocommunity.util.FileTools;
import com.zenvitia.caoqiaocommunity.util.GlideLoader;
import com.zenvitia.caoqiaocommunity.util.ImageItem;
import com.zenvitia.caoqiaocommunity.util.JsonDealUtil;
import com.zenvitia.caoqiaocommunity.util.LogHelper;
import com.zenvitia.caoqiaocommunity.util.ToastUtil;
import com.zenvitia.caoqiaocommunity.view.ActionSheetDialog;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.yancy.imageselector.ImageConfig;
import com.yancy.imageselector.ImageSelector;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.List;

/**
 * 商家入驻
 */
public class BusinessEnter2Activity extends BaseActivity implements View.OnClickListener {
	private static final String TAG = "BusinessEnter2Activity";
	@ViewInject(R.id.et_store_name_application_in) private EditText etStoreName;//店铺名称
	@ViewInject(R.id.et_store_address_application_in) private EditText etStoreAddress;//店铺定位
	@ViewInject(R.id.et_contacts_phone_application_in) private EditText etContactsPhone;//联系人电话
	@ViewInject(R.id.et_contacts_application_in) private EditText etContactName;//联系人姓名
	@ViewInject(R.id.et_store_phone_application_in) private EditText etStorePhone;//店铺电话
	@ViewInject(R.id.et_store_profile_application_in) private EditText etStoreProfile;//店铺简介
	@ViewInject(R.id.tv_category_label_application_in) private TextView tvCategoryLabel;//分类标签
	@ViewInject(R.id.iv_idcard_face_application_in) private ImageView ivIdcardFace;//身份证正面
	@ViewInject(R.id.iv_idcard_back_application_in) private ImageView ivIdcardBack;//身份证反面
	@ViewInject(R.id.iv_store_pic_application_in) private ImageView ivStorePic;//店铺图片
	@ViewInject(R.id.iv_licence_application_in) private ImageView ivLicence;//营业执照
	/**
	 * Row the user taps to open the category page; its click is handled in onClick.
	 */
	@ViewInject(R.id.ll_class) LinearLayout ll_class;
	private InputMethodManager inputMethodManager;
	private Uri photoUri;
	private Bitmap cropBitmap;
	/**
	 * Trimmed copies of the text fields, refreshed by initData on each submit; validation and the
	 * post read these, not the views.
	 */
	private String storeName, storeAddress, contacts, contactPhone, storePhone, storeProfile;
	/**
	 * Pictures chosen for the form; each stays null until a pick for its slot returns, and
	 * isAllNotEmpty refuses submission while any of them is null.
	 */
	private File licenceFile, storePic, idcardFace, idcardBack;
	/**
	 * Position in this array is the category id: BusinessEnterActivity returns 0 to 9 in this same
	 * order, the label shown is storeCategory[id], and the server gets both the name and id plus
	 * one, so 教育 at 4 is sent as stid 5.
	 */
	private String[] storeCategory = {"美食", "休闲娱乐","运动健身","丽人","教育","爱车","医疗","家装","会议","生活服务"};
	/**
	 * -1 means no category chosen yet; it is also the default read from the result extras, and
	 * submission is blocked while it holds.
	 */
	private int categoryId = -1;
	/**
	 * Request code for the category page; its result is matched by the result code 2500 instead.
	 */
	private static final int REQUESTCODE = 1;
	/**
	 * Receives both network replies; it is created in onCreate, before any click can start a
	 * request.
	 */
	private MyHandler mHandler = null;
	/**
	 * ID card image URLs returned by the upload and sent as idcardimgs; null until an upload
	 * succeeds.
	 */
	private String imgUrls = null;
	/**
	 * Extra key shared with BusinessEnterActivity for the chosen category index.
	 */
	public static final String CATEGORYFLAG = "CATEGORYFLAG";
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.arg1) {
				case 1:
					loadDialog.dismiss();
					Object[] bitmapAndView = (Object[])msg.obj;
					cropBitmap = (Bitmap)bitmapAndView[0];
					ImageView iv = (ImageView)bitmapAndView[1];
					if (cropBitmap != null) {
						iv.setImageBitmap(cropBitmap);
					}
					break;
			}

		}
	};

	@OnClick(R.id.btn_submit_application_in)
	private void btnSubmitOnClick(View view) {
		// The String copies must be refreshed before validation, or they would hold the values
		// from an earlier tap.
		initData();
		boolean isFull = isAllNotEmpty();
		// Nothing is sent when validation fails, because isAllNotEmpty has already shown a toast
		// for the first missing item.
		if (isFull) {
			//先上传身份证图片，然后再提交入驻申请
			uploadImages();
			hideSoftKeyboard();
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_business_enter2);
		// Injection must run after setContentView so the annotated views exist; the listener calls
		// below rely on these fields being filled.
		ViewUtils.inject(this);
		inputMethodManager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		mHandler = new MyHandler(this);
		initNavigationTitle("商家入驻", true);
		ll_class.setOnClickListener(this);
		ivLicence.setOnClickListener(this);
		ivStorePic.setOnClickListener(this);
		ivIdcardBack.setOnClickListener(this);
		ivIdcardFace.setOnClickListener(this);
	}
	//分类标签布局和图片的点击事件
	@Override
	public void onClick(View v) {
		// The category row opens the picker page for a result. Each image view passes its slot
		// number: 1 licence, 2 store picture, 3 ID front, 4 ID back. onActivityResult later uses
		// that number to store the chosen file.
		switch (v.getId()) {
			case R.id.ll_class:
				Intent intent = new Intent(context,BusinessEnterActivity.class);
				startActivityForResult(intent, REQUESTCODE);
				break;
			case R.id.iv_licence_application_in:
				getImage(ivLicence, 1);
				break;
			case R.id.iv_store_pic_application_in:
				getImage(ivStorePic, 2);
				break;
			case R.id.iv_idcard_face_application_in:
				getImage(ivIdcardFace, 3);
				break;
			case R.id.iv_idcard_back_application_in:
				getImage(ivIdcardBack, 4);
				break;
		}
	}

	private void initData() {
		// Trimming makes a field holding only blanks count as empty in validation.
		storeName = etStoreName.getText().toString().trim();
		storeAddress = etStoreAddress.getText().toString().trim();
		contacts = etContactName.getText().toString().trim();
		contactPhone = etContactsPhone.getText().toString().trim();
		storePhone = etStorePhone.getText().toString().trim();
		storeProfile = etStoreProfile.getText().toString().trim();
	}

	/**
	 * Handles the reply to the application post. Code 1 shows a success toast and closes the page,
	 * and code 0 shows a failure toast. An empty reply, one that cannot be parsed, or any other
	 * code changes nothing and leaves the form open.
	 */
	private void getCommitDataCallBack(String jsonString) {
		if (!TextUtils.isEmpty(jsonString)) {
			CallBackMsgModule callBackMsgModule = JsonDealUtil.fromJson(
					jsonString, CallBackMsgModule.class);
			if (callBackMsgModule != null) {
				if (callBackMsgModule.getCode().equals("1")) {
					ToastUtil.toast(context, "提交成功");
					//提交成功之后关闭页面
					finish();
				} else if (callBackMsgModule.getCode().equals("0")) {
					ToastUtil.toast(context, "提交失败，请稍后重试...");
				}
			}
		}
	}

	//提交商家入驻数据
	private void commitApplicationData() {
		// One post body carries the text values, the category name and id, both picture files and
		// the uploaded ID card URL string. storeCategory[categoryId] only works because validation
		// has already rejected -1.
		RequestParams params = new RequestParams();

		params.addBodyParameter("userid",CacheUtils.getUserId(context));
		params.addBodyParameter("deviceid", CacheUtils.getDeviceId(context));
		params.addBodyParameter("sname", storeName);
		params.addBodyParameter("saddress", storeAddress);
		params.addBodyParameter("scontact", contacts);
		params.addBodyParameter("scontactmobile", contactPhone);
		params.addBodyParameter("sphonenum", storePhone);
		params.addBodyParameter("sbelongtype", storeCategory[categoryId]);
		params.addBodyParameter("stid", Integer.toString(categoryId + 1));
		params.addBodyParameter("slicimg",licenceFile);
		params.addBodyParameter("simg", storePic);
		params.addBodyParameter("idcardimgs", imgUrls);
		params.addBodyParameter("sprofile",storeProfile);

		// REQUEST_SUCCESS is the what code that MyHandler routes to getCommitDataCallBack.
		RequestPostThread requestPostThread = new RequestPostThread(context, params, mHandler, UrlConstants.SELLER_APPLY2, loadDialog, ResultCode.REQUEST_SUCCESS);
		requestPostThread.excute();
	}
	/**
	 * 获取图片
	 * @param view
	 */
	private void getImage(ImageView view, int index) {
		// The slot and target view are saved first, because the picker result arrives later in
		// onActivityResult and needs both.
		this.index = index;
		targetIv= view;
		// Without external storage only a toast is shown and no picker opens.
		if (FileTools.hasSdcard()) {
			// Both sheet items call camera(), which opens the same selector; taking a photo is
			// offered inside it through showCamera.
			new ActionSheetDialog(context).builder().setTitle("选择图片").setCancelable(true).setCanceledOnTouchOutside(true)
					.addSheetItem("拍照", ActionSheetDialog.SheetItemColor.Red, new ActionSheetDialog.OnSheetItemClickListener() {
						@Override
						public void onClick(int which) {
							camera();
						}
					})
					.addSheetItem("从手机相册选择", ActionSheetDialog.SheetItemColor.Red, new ActionSheetDialog.OnSheetItemClickListener() {
						@Override
						public void onClick(int which) {
							camera();
						}
					}).show();
		} else {
			ToastUtil.toast(this, "没有找到SD卡，请检查SD卡是否存在");
		}
	}

	private ImageView iv;
	private int index;

	private ImageView targetIv;

	/**
	 * 打开图片选择器
	 */
	public void camera() {
		// Single-select mode means the result list holds one path, so each pick fills just one
		// slot.
		ImageConfig imageConfig
				= new ImageConfig.Builder(
				// GlideLoader 可用自己用的缓存库
				new GlideLoader())
				.steepToolBarColor(getResources().getColor(R.color.blue))
				.titleBgColor(getResources().getColor(R.color.blue))
				.titleSubmitTextColor(getResources().getColor(R.color.white))
				.titleTextColor(getResources().getColor(R.color.white))
				// 开启单选
				.singleSelect()
				// 开启拍照功能
				.showCamera()
				.filePath("/ImageSelector/Pictures")
				.build();

		// 第一个参数是上下文
		ImageSelector.open(BusinessEnter2Activity.this, imageConfig);
		}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		//分类选择
		if (resultCode == 2500) {
			// This branch is chosen by result code 2500 alone, which BusinessEnterActivity sets.
			// Its extras carry the index: a tap on 教育 gives 4 and shows that label.
			Bundle extras = data.getExtras();
			categoryId = extras.getInt(BusinessEnter2Activity.CATEGORYFLAG, -1);
			// A -1 leaves the label as it was, but categoryId is now -1, so submission will ask
			// for a category again.
			if (categoryId != -1) {
				tvCategoryLabel.setVisibility(View.VISIBLE);
				tvCategoryLabel.setText(storeCategory[categoryId]);
			}
		} else if (requestCode == ImageSelector.IMAGE_REQUEST_CODE) {
			if (resultCode == Activity.RESULT_OK) {
				if (data != null) {
					// Get Image Path List
					List<String> pathList = data.getStringArrayListExtra("select_result");
					// The shared Bimp.tempSelectBitmap list is cleared and refilled with one item
					// per path, so its first entry is always the picture just chosen. That bitmap
					// is shown in the saved target view, and the path is stored as a File in the
					// slot that getImage recorded.
					for (String path : pathList) {
						Log.i("ImagePathList", path);
						Bimp.tempSelectBitmap.clear();
						ImageItem img = new ImageItem();
						img.setImagePath(path);
						Bimp.tempSelectBitmap.add(img);
						Bitmap bitmap=	Bimp.tempSelectBitmap.get(0).getBitmap();
						targetIv.setImageBitmap(bitmap);
						// The cases match the numbers passed from onClick; any other value only
						// updates the preview.
						switch (index){
							case 1:
								licenceFile = new File(path);
								break;
							case 2:
								storePic = new File(path);
								break;
							case 3:
								idcardFace=new File(path);
								break;
							case 4:
								idcardBack=new File(path);
								break;
						}
					}
				}
			}
		}
	}

	/**
	 * 删除临时生成的图片文件
	 */
	private void deleteTempImageFile() {
		try {
			File tempFile = FileTools.getFileByUri(BusinessEnter2Activity.this, photoUri);
			if (tempFile.exists() && tempFile.length() == 0) {
				tempFile.delete();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private Bitmap getBitmapFromUri(Context mContext, Uri uri) {
		Bitmap bitmap = null;
		try {
			bitmap = MediaStore.Images.Media.getBitmap(mContext.getContentResolver(), uri);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	/**
	 * 记录所选图片对应的文件，并在线程中压缩后显示
	 *
	 * @param photoUri
	 * @param iv
	 */
	private void setImage(Uri photoUri, ImageView iv) {
		if (photoUri != null) {
			try {
				cropBitmap = getBitmapFromUri(BusinessEnter2Activity.this, photoUri);
				if (cropBitmap != null) {
					switch (index) {
						case 1:
							licenceFile = FileTools.getFileByUri(BusinessEnter2Activity.this, photoUri);
							break;
						case 2:
							storePic = FileTools.getFileByUri(BusinessEnter2Activity.this, photoUri);
							break;
						case 3:
							idcardFace = FileTools.getFileByUri(BusinessEnter2Activity.this, photoUri);
							break;
						case 4:
							idcardBack = FileTools.getFileByUri(BusinessEnter2Activity.this, photoUri);
							break;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			try {
				cropBitmap = getBitmapFromUri(BusinessEnter2Activity.this, photoUri);
				new Thread(new Runnable() {
					@Override
					public void run() {
						cropBitmap = BitmapHelper.comp(cropBitmap);
						Message msg = handler.obtainMessage();
						msg.arg1 = 1;
						Object[] bitmapAndView = new Object[]{cropBitmap, iv};
						msg.obj = bitmapAndView;
						handler.sendMessage(msg);
					}
				}).start();
				loadDialog.show();

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}



	//判断调查项是否都已填写
	private boolean isAllNotEmpty() {
		// Checks run in form order and stop at the first gap. The gap gets a toast, and its field
		// gets focus when it is a text input, so the user fixes one item per tap. Returns true
		// only when every text field, the category and all four pictures are present.
		boolean isFull = false;
		if (TextUtils.isEmpty(storeName)) {
			ToastUtil.toast(context, "请填写店铺名称");
			etStoreName.requestFocus();
		} else if (TextUtils.isEmpty(storeAddress)) {
			ToastUtil.toast(context, "请填写店铺地址");
			etStoreAddress.requestFocus();
		} else if (TextUtils.isEmpty(contacts)) {
			ToastUtil.toast(context, "请填写联系人");
			etContactName.requestFocus();
		} else if (TextUtils.isEmpty(contactPhone)) {
			ToastUtil.toast(context, "请填写联系人电话");
			etContactsPhone.requestFocus();
		} else if (TextUtils.isEmpty(storePhone)) {
			ToastUtil.toast(context, "请填写店铺电话");
			etStorePhone.requestFocus();
		} else if (TextUtils.isEmpty(storeProfile)) {
			ToastUtil.toast(context, "请填写店铺简介");
			etStoreProfile.requestFocus();
		} else if (categoryId == -1) {
			ToastUtil.toast(context, "请选择店铺所属分类");
		} else if (licenceFile == null) {
			ToastUtil.toast(context, "请上传执照图片");
		} else if (storePic == null) {
			ToastUtil.toast(context, "请上传店铺图片");
		} else if (idcardFace == null) {
			ToastUtil.toast(context, "请上传身份证图片，正反面各一张");
		} else if (idcardBack == null) {
			ToastUtil.toast(context, "请上传身份证图片，正反面各一张");
		} else {
			isFull = true;
		}

		return isFull;
	}

	/**
	 * Only the two ID card files go here, with type 3; the licence and store picture are sent
	 * later as files in the application post itself.
	 */
	private void uploadImages() {

		RequestParams params = new RequestParams();
		params.addBodyParameter("type", "3");
		params.addBodyParameter("file1", idcardFace);
		params.addBodyParameter("file2", idcardBack);

		// REQUEST_SUCCESS_ONE routes the reply to uploadImagesCallBack, which chains into
		// commitApplicationData.
		RequestPostThread requestPostThread = new RequestPostThread(context, params, mHandler, UrlConstants.UPLOAD_IMGS, loadDialog, ResultCode.REQUEST_SUCCESS_ONE);
		requestPostThread.excute();
	}

	/**
	 * The application is posted only when the reply has code 1 and a non-empty imgurls string. An
	 * empty reply does nothing and a failed one shows a toast. imgUrls keeps the returned value
	 * for the next post.
	 */
	private void uploadImagesCallBack(String jsonString) {
		if (!TextUtils.isEmpty(jsonString)) {
			UploadImageCallBackMsgModule uploadImageCallBackMsgModule = JsonDealUtil.fromJson(
					jsonString, UploadImageCallBackMsgModule.class);
			if (uploadImageCallBackMsgModule != null && uploadImageCallBackMsgModule.getCode().equals("1")) {
				LogHelper.d(TAG, "图片上传成功！");
				imgUrls = uploadImageCallBackMsgModule.getData().getImgurls();
				if (!TextUtils.isEmpty(imgUrls)) {
					commitApplicationData();
				} else {
					ToastUtil.toast(this, "图片上传错误！");
				}
			} else {
				LogHelper.d(TAG, "图片上传失败！");
				ToastUtil.toast(this, "图片上传失败！");

			}
		}
	}


	/**
	 * 隐藏软键盘
	 */
	protected void hideSoftKeyboard() {
		// Hiding is skipped when the window already asks for a hidden keyboard or no view holds
		// focus, because hideSoftInputFromWindow needs a focused view's token.
		if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
			if (getCurrentFocus() != null) {
				inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
	}

	/**
	 * Static, with a weak reference to the activity, so a pending reply does not keep a closed
	 * page in memory. Messages are told apart by what, which matches the code each
	 * RequestPostThread was given. msg.obj is read as the reply string.
	 */
	public static class MyHandler extends Handler {
		WeakReference<Activity> mActivity;

		MyHandler(Activity activity) {
			mActivity = new WeakReference<Activity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			BusinessEnter2Activity applicationActivity = (BusinessEnter2Activity) mActivity.get();
			switch (msg.what) {
				case ResultCode.REQUEST_SUCCESS_ONE:
					applicationActivity.uploadImagesCallBack((String) msg.obj);
					break;

				case ResultCode.REQUEST_SUCCESS:
					applicationActivity.getCommitDataCallBack((String) msg.obj);
					break;

				default:
					break;
			}
		}
	}


}
