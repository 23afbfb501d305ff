/*
 * Collects a property repair request made of a facility type picked from a drop-down popup, a
 * written reason, and up to five photos chosen through an image selector. On submit the type is
 * checked first, then the reason. With no photo files the repair is posted at once; otherwise the
 * files are uploaded first, and the upload callback posts the repair with the image URLs the
 * server returns. Both posts run on RequestPostThread and answer through MyHandler, which routes
 * on msg.what. The arrays ivPicViews, imgFlags and imgFiles share slot indexes 0 to 4, and
 * imgIndex names the slot the selector is filling; it is saved across activity recreation.
 */
package com.zenvitia.caoqiaocommunity.activity.mylife;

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
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.zenvitia.caoqiaocommunity.R;
import com.zenvitia.caoqiaocommunity.activity.BaseActivity;
import com.zenvitia.caoqiaocommunity.constant.Configs;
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
import com.zenvitia.caoqiaocommunity.view.PictureShowDialog;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.yancy.imageselector.ImageConfig;
import com.yancy.imageselector.ImageSelector;
import com.yancy.imageselector.ImageSelectorActivity;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.List;

/**
 * 物业报修页面
 */
public class ReportReparationActivity extends BaseActivity {

    /**
     * Filled by ViewUtils.inject in onCreate, so it is null before that call.
     */
    @ViewInject(R.id.et_content_report_reparation)
    private EditText etContent;
    @ViewInject(R.id.btn_select_type_reportreparation)
    private Button btnSelectType;
    private static final String TAG = "ReportReparationActivity";
    /**
     * Reassigned each time showPopupWindow inflates a new popup layout.
     */
    private Button btnPublicFacility, btnPrivateFacility;

    /**
     * Sets the size of the three slot arrays and matches the five image views wired up in
     * initData.
     */
    private static final int IMAGE_MAX_NUMBER = 5;
    /**
     * Parallel slot arrays: the view that shows the picture, whether the slot holds one (a tap
     * then previews instead of picking), and the file to upload.
     */
    private ImageView[] ivPicViews;
    private boolean[] imgFlags;
    private File[] imgFiles;

    /**
     * The view that receives the picked bitmap in onActivityResult; set by getImage or restored
     * from imgIndex in onCreate.
     */
    private ImageView currentIv;
    /**
     * Holds "1" for public or "2" for private facilities; while it is null or empty, submit
     * refuses to proceed.
     */
    private String facilityType = null;
    private Uri photoUri = null;
    private Bitmap cropBitmap = null;
    /**
     * -1 means no slot is being filled.
     */
    private int imgIndex = -1;

    private String reasonContent = null;
    private MyHandler mHandler = null;
    /**
     * Set from the upload response and sent as repairimgs; it stays null when the repair is posted
     * without photos.
     */
    private String imgUrls = null;


    /**
     * Main-thread receiver for the bitmap compressed in setImage; arg1 == 1 marks a successful
     * compression, and any other arg1 is ignored.
     */
    Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.arg1) {
                case 1:
                    loadDialog.dismiss();
                    cropBitmap = (Bitmap) msg.obj;
                    // The bitmap is applied only when a slot is selected; the slot's file is then
                    // resolved from photoUri, not from the bitmap.
                    if (cropBitmap != null && imgIndex != -1) {
                        ivPicViews[imgIndex].setImageBitmap(cropBitmap);
                        imgFlags[imgIndex] = true;
                        imgFiles[imgIndex] = FileTools.getFileByUri(ReportReparationActivity.this, photoUri);
                    }
                    break;
            }
        }

    ;
    };

    //第一张图片;
    @OnClick(R.id.iv_reparation_pic_one)
    private void ivPicOneOnClick(View view) {
        // The slot index passed here matches the ivPicViews order set up in initData.
        getImage(0, (ImageView) view);
    }

    //第二张图片;
    @OnClick(R.id.iv_reparation_pic_two)
    private void ivPicTwoOnClick(View view) {
        getImage(1, (ImageView) view);
    }

    //第三张图片;
    @OnClick(R.id.iv_reparation_pic_three)
    private void ivPicThreeOnClick(View view) {
        getImage(2, (ImageView) view);
    }

    //第四张图片;
    @OnClick(R.id.iv_reparation_pic_four)
    private void ivPicFourOnClick(View view) {
        getImage(3, (ImageView) view);
    }

    //第五张图片;
    @OnClick(R.id.iv_reparation_pic_five)
    private void ivPicFiveOnClick(View view) {
        getImage(4, (ImageView) view);
    }

    //提交按钮;
    @OnClick(R.id.btn_submit_report_reparation)
    private void btnSubmitOnClick(View view) {
        // Trimmed, so a reason made only of spaces counts as empty.
        reasonContent = etContent.getText().toString().trim();
        boolean imageEmpty = isFilesAllEmpty();

        // Checks run in order: type, reason, then photos, so only the first missing field is
        // reported.
        if (TextUtils.isEmpty(facilityType)) {
            ToastUtil.toast(context, "请选择报修类型");
        } else if (TextUtils.isEmpty(reasonContent)) {
            ToastUtil.toast(context, "请填写报修原因");
        } else if (imageEmpty) {
            // No photos attached, so the repair is posted directly without an upload step.
            reportReparation();
        } else {
            // Photos attached: the repair itself is posted later from uploadImagesCallBack once
            // the URLs come back.
            uploadImages();
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report_reparation);
        // Must run before anything touches the injected fields; it also binds the @OnClick methods
        // above.
        ViewUtils.inject(this);
        initNavigationTitle("物业报修", true);
        // Both network requests deliver their results through this handler.
        mHandler = new MyHandler(this);

        // Runs before the restore below, because currentIv is looked up in ivPicViews.
        initData();
        // 图片选择器打开时页面被重建：恢复正在选择的图片位置
        if (savedInstanceState != null) {
            // The key matches the one written in onSaveInstanceState.
            imgIndex = savedInstanceState.getInt("imgIndex", -1);
            if (imgIndex != -1) {
                currentIv = ivPicViews[imgIndex];
            }
        }
        btnSelectType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                showPopupWindow(v);

            }
        });

    }

    private void initData() {
        ivPicViews = new ImageView[IMAGE_MAX_NUMBER];
        ivPicViews[0] = (ImageView) findViewById(R.id.iv_reparation_pic_one);
        ivPicViews[1] = (ImageView) findViewById(R.id.iv_reparation_pic_two);
        ivPicViews[2] = (ImageView) findViewById(R.id.iv_reparation_pic_three);
        ivPicViews[3] = (ImageView) findViewById(R.id.iv_reparation_pic_four);
        ivPicViews[4] = (ImageView) findViewById(R.id.iv_reparation_pic_five);

        imgFiles = new File[IMAGE_MAX_NUMBER];
        imgFlags = new boolean[IMAGE_MAX_NUMBER];
        for (int i = 0 ; i < IMAGE_MAX_NUMBER; i++) {
            imgFlags[i] = false;
        }
    }

    //检测图片文件是否全部为空
    private boolean isFilesAllEmpty() {
        // Returns true when the array is null or every slot is null; for example, a file only in
        // slot 3 gives false.
        boolean result;
        if (imgFiles == null) {
            result = true;
        } else {
            result = true;
            for (int i = 0; i < IMAGE_MAX_NUMBER; i++) {
                if (imgFiles[i] != null) {
                    result = false;
                }
            }
        }
        return result;
    }

    private void showPopupWindow(View view) {

        //填充报修类型选择的弹窗布局
        final View contentView = LayoutInflater.from(context).inflate(R.layout.popupwindow_reportreparation_mylife, null);

        contentView.setFocusable(true);
        contentView.setFocusableInTouchMode(true);
        // The popup is as wide as the button and three button heights plus 2 px tall; the last
        // argument makes it focusable.
        final PopupWindow popupWindow = new PopupWindow(contentView, btnSelectType.getWidth(), btnSelectType.getHeight() * 3 + 2, true);
        popupWindow.setFocusable(true);
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(false);
        popupWindow.setAnimationStyle(R.style.anim_popupwindow);
        // The interceptor only logs and returns false, so touches are handled as usual.
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Log.i("reparationPopup", "onTouch : ");
                return false;
            }
        });
        popupWindow.setBackgroundDrawable(getResources().getDrawable(R.color.transparent));
        // A y offset of minus the button height makes the popup's top line up with the button's
        // top, so it covers the button.
        popupWindow.showAsDropDown(view, 0, -btnSelectType.getHeight());
        //所有条目加监听
        btnPublicFacility = (Button) contentView.findViewById(R.id.btn_public_facility_reportreparation);
        btnPrivateFacility = (Button) contentView.findViewById(R.id.btn_private_facility_reportreparation);
        btnPublicFacility.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                facilityType = "1";
                btnSelectType.setText(btnPublicFacility.getText());
                popupWindow.dismiss();
            }
        });

        btnPrivateFacility.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                facilityType = "2";
                btnSelectType.setText(btnPrivateFacility.getText());
                popupWindow.dismiss();
            }
        });
    }

    //物业报修请求
    private void reportReparation() {
        RequestParams params = new RequestParams();
        // Falls back to an empty string when no user id is cached.
        params.addBodyParameter("userid", CacheUtils.getString(context, "userid",""));
        params.addBodyParameter("familyid", Configs.familyId);
        params.addBodyParameter("repairtype",facilityType);
        params.addBodyParameter("repaircontent", reasonContent);
        params.addBodyParameter("repairimgs", imgUrls);

        // The response comes back to mHandler with what REQUEST_SUCCESS and goes on to
        // getCallBackMsg.
        RequestPostThread requestPostThread = new RequestPostThread(context, params, mHandler, UrlConstants.PROPERTY_REPAIR2, loadDialog, ResultCode.REQUEST_SUCCESS);
        requestPostThread.excute();

    }

    //解析请求的数据
    private void getCallBackMsg(String jsonString) {
        // An empty response is ignored without a toast.
        if (!TextUtils.isEmpty(jsonString)) {
            CallBackMsgModule callBackMsgModule = JsonDealUtil.fromJson(jsonString, CallBackMsgModule.class);
            // Only code "1" counts as success; any other code, or JSON that parses to null, shows
            // the failure toast.
            if (callBackMsgModule != null && callBackMsgModule.getCode().equals("1")) {
                SuccessActivity.actionStart(this, "报修成功，请等待维修人员上门");
            } else {
                ToastUtil.toast(this, "报修失败！");
            }

        }
    }


    //拍照或从手机相册中选择图片
    private void getImage(int position, ImageView view) {
        // A filled slot opens a preview of its current drawable instead of replacing the picture.
        if (imgFlags[position]) {
            new PictureShowDialog(context, view.getDrawable()).builder().show();
        } else if (!FileTools.hasSdcard()) {
            ToastUtil.toast(this, "没有找到SD卡，请检查SD卡是否存在");
        } else {
            // The slot is recorded before the sheet opens so that onActivityResult knows where the
            // result goes.
            currentIv = view;
            imgIndex = position;

            // Both sheet items call camera(); the selector it opens has its own camera entry
            // through showCamera.
            new ActionSheetDialog(context).builder()
                    .setTitle("选择图片")
                    .setCancelable(true)
                    .setCanceledOnTouchOutside(true)
                    .addSheetItem("拍照", ActionSheetDialog.SheetItemColor.Red,

                            new ActionSheetDialog.OnSheetItemClickListener() {
                                @Override
                                public void onClick(int which) {
                                    camera();
                                }
                            })
                    .addSheetItem("从手机相册选择", ActionSheetDialog.SheetItemColor.Red,
                            new ActionSheetDialog.OnSheetItemClickListener() {

                                @Override
                                public void onClick(int which) {
                                    camera();
                                }
                            }).show();
        }

    }

    //打开图片选择器
    public void camera() {
        // Single-select mode, so the result list normally holds one path.
        ImageConfig imageConfig = new ImageConfig.Builder(
                // GlideLoader 可用自己用的缓存库
                new GlideLoader())
                // 修改状态栏颜色
                .steepToolBarColor(getResources().getColor(R.color.blue))
                // 标题的背景颜色
                .titleBgColor(getResources().getColor(R.color.blue))
                // 提交按钮字体的颜色
                .titleSubmitTextColor(getResources().getColor(R.color.white))
                // 标题颜色
                .titleTextColor(getResources().getColor(R.color.white))
                // 开启单选
                .singleSelect()
                // 开启拍照功能
                .showCamera()
                // 保存文件的路径
                .filePath("/ImageSelector/Pictures")
                .build();
        // The result arrives in onActivityResult with ImageSelector.IMAGE_REQUEST_CODE.
        ImageSelector.open(this, imageConfig);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps the target slot if the activity is recreated while the selector is in front;
        // onCreate reads it back.
        outState.putInt("imgIndex", imgIndex);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Other request codes, a cancel, or missing data leave every slot unchanged.
        if (requestCode == ImageSelector.IMAGE_REQUEST_CODE) {
            if (resultCode == RESULT_OK && data != null) {
                List<String> pathList = data.getStringArrayListExtra(ImageSelectorActivity.EXTRA_RESULT);       //得到图片的路径
                // For each returned path, the slot at imgIndex gets the file and its flag.
                // Bimp.tempSelectBitmap is cleared and refilled with one item, so get(0) is this
                // path's bitmap.
                for (String path : pathList) {
                    imgFiles[imgIndex] = new File(path);
                    imgFlags[imgIndex] = true;
                    Log.i("ImagePathList", path);
                    Bimp.tempSelectBitmap.clear();
                    ImageItem img = new ImageItem();
                    img.setImagePath(path);
                    Bimp.tempSelectBitmap.add(img);
                    Bitmap bitmap = Bimp.tempSelectBitmap.get(0).getBitmap();
                    currentIv.setImageBitmap(bitmap);


                }
            }
        }
    }

    /**
     * Returns null if decoding throws.
     */
    private Bitmap getBitmapFromUri(Context mContext, Uri uri) {
        Bitmap bitmap = null;
        try {
            bitmap = MediaStore.Images.Media.getBitmap(mContext.getContentResolver(), uri);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }


    //调用图片压缩设置图片为压缩过的图片;
    private void setImage(Uri photoUri) {
        // A null URI does nothing and shows no dialog.
        if (photoUri != null) {
            try {
                cropBitmap = getBitmapFromUri(this, photoUri);

                // 开一个子线程，规定图片在允许的大小范围之内
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        cropBitmap = BitmapHelper.comp(cropBitmap);
                        android.os.Message msg = handler.obtainMessage();
                        if (cropBitmap != null) {
                            Log.d("------", "可以压缩");
                            msg.arg1 = 1;
                            msg.obj = cropBitmap;
                        }
                        handler.sendMessage(msg);
                    }
                }).start();

                loadDialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    // 删除临时文件
    private void deleteTempImageFile() {
        try {
            // Deletes only a file that exists and has zero length; any exception is printed.
            File tempFile = FileTools.getFileByUri(this, photoUri);
            if (tempFile.exists() && tempFile.length() == 0) {
                tempFile.delete();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //图片上传
    private void uploadImages() {
        RequestParams params = new RequestParams();
        params.addBodyParameter("type", "2");

        // Files are numbered from file1 without gaps, whatever their slots; for example, slots 0
        // and 3 become file1 and file2.
        int position = 1;
        for (int i = 0; i < IMAGE_MAX_NUMBER; i++) {
            if (imgFiles[i] != null) {
                params.addBodyParameter("file" + position, imgFiles[i]);
                position++;
            }
        }

        // The response comes back with what REQUEST_SUCCESS_ONE and goes on to
        // uploadImagesCallBack.
        RequestPostThread requestPostThread = new RequestPostThread(context, params, mHandler, UrlConstants.UPLOAD_IMGS, loadDialog, ResultCode.REQUEST_SUCCESS_ONE);
        requestPostThread.excute();
    }

    //上传图片后回调解析返回值
    private void uploadImagesCallBack(String jsonString) {
        // An empty response returns silently, and no repair is posted.
        if (TextUtils.isEmpty(jsonString)) {
            return;
        }
        UploadImageCallBackMsgModule uploadImageCallBackMsgModule = JsonDealUtil.fromJson(jsonString, UploadImageCallBackMsgModule.class);
        if (uploadImageCallBackMsgModule != null && uploadImageCallBackMsgModule.getCode().equals("1")) {
            LogHelper.d(TAG, "图片上传成功！");
            // The repair is posted only when the returned URL string is non-empty; an empty one
            // ends the flow with a toast.
            imgUrls = uploadImageCallBackMsgModule.getData().getImgurls();
            if (!TextUtils.isEmpty(imgUrls)) {
                reportReparation();
            } else {
                ToastUtil.toast(this, "图片上传错误！");
            }
        } else {
            LogHelper.d(TAG, "图片上传失败！");
            ToastUtil.toast(this, "图片上传失败！");
        }
    }

    /**
     * Static and holding only a WeakReference, so queued messages do not keep the activity alive;
     * messages that arrive after it has been collected are dropped.
     */
    public static class MyHandler extends Handler{
        WeakReference<Activity> mActivity;
        MyHandler(Activity activity){
            mActivity = new WeakReference<Activity>(activity);
        }
        @Override
        public void handleMessage(android.os.Message msg) {
            // The cast assumes the handler was built with a ReportReparationActivity.
            ReportReparationActivity reportReparationActivity = (ReportReparationActivity) mActivity.get();
            if (reportReparationActivity == null) {
                return;
            }
            switch (msg.what){
                // In both cases msg.obj is taken to be the raw JSON response string.
                case ResultCode.REQUEST_SUCCESS_ONE: reportReparationActivity.uploadImagesCallBack((String) msg.obj); break;
                case ResultCode.REQUEST_SUCCESS: reportReparationActivity.getCallBackMsg((String) msg.obj); break;
                default: break;
            }
        };
    }
}
