/*
 * Lets the user review each item of an order passed in the Intent, collecting for every item a
 * good, medium or bad level, a star rating, text and up to five pictures. On submit, getInputData
 * validates and copies the row inputs into per-item arrays. Pictures are then uploaded one item
 * per request, each response storing a URL in imgUrls and starting the next item. After that,
 * submitOrderComment posts one comment request per item. Network replies come back through
 * MyHandler, keyed by msg.what, while getImage records in imgPosition and imgIndex which picture
 * slot the picker result fills.
 */
package com.zenvitia.caoqiaocommunity.activity.myorder;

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
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RatingBar;

import com.zenvitia.caoqiaocommunity.R;
import com.zenvitia.caoqiaocommunity.activity.BaseActivity;
import com.zenvitia.caoqiaocommunity.activity.mylife.SuccessActivity;
import com.zenvitia.caoqiaocommunity.module.OrderBeanForComment;
import com.zenvitia.caoqiaocommunity.module.UploadImageCallBackMsgModule;
import com.zenvitia.caoqiaocommunity.thread.RequestPostThread;
import com.zenvitia.caoqiaocommunity.util.Bimp;
import com.zenvitia.caoqiaocommunity.util.BitmapHelper;
import com.zenvitia.caoqiaocommunity.util.CacheUtils;
import com.zenvitia.caoqiaocommunity.util.FileTools;
import com.zenvitia.caoqiaocommunity.util.GlideLoader;
import com.zenvitia.caoqiaocommunity.util.ImageItem;
import com.zenvitia.caoqiaocommunity.util.ImageLoaderUtil;
import com.zenvitia.caoqiaocommunity.util.JsonDealUtil;
import com.zenvitia.caoqiaocommunity.util.LogHelper;
import com.zenvitia.caoqiaocommunity.util.ToastUtil;
import com.zenvitia.caoqiaocommunity.view.ActionSheetDialog;
import com.zenvitia.caoqiaocommunity.view.ListViewForScrollView;
import com.zenvitia.caoqiaocommunity.view.PictureShowDialog;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.yancy.imageselector.ImageConfig;
import com.yancy.imageselector.ImageSelector;

import dmax.dialog.SpotsDialog;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class CommentActivity extends BaseActivity {
    /**
     * Intent extra key for the Parcelable order; actionStart writes it and onCreate reads it back.
     */
    public static final String ORDER_BEAN_FLAG = "orderBeanFlag";
    public static final String TAG = "CommentActivity";
    /**
     * Fixes the slot count per item: the File and boolean arrays built in initData,
     * ViewHolder.ivPics, and the loops in isFilesAllEmpty and uploadImages all use it.
     */
    private static final int IMAGE_MAX_NUMBER_ITEM = 5;  // 每一个评论的项的图片的个数
    @ViewInject(R.id.lv_comment_list_comment_activity)
    private ListView lvCommentList = null;
    @ViewInject(R.id.btn_submit_comment_activity)
    private Button btnSubmit = null;
    private CommentAdapter commentAdapter = null;
    private  OrderBeanForComment orderBean = null;
    private  Uri photoUri = null;
    private Bitmap cropBitmap = null;
    /**
     * Slot (0 to 4) chosen in getImage; stays -1 until the first tap on an empty slot.
     */
    private int imgIndex = -1;
    /**
     * Item row chosen in getImage; together with imgIndex it addresses filesList, flagsList and
     * picViewsList when a picture arrives.
     */
    private int imgPosition = -1;
    private List<ImageView[]> picViewsList = null; // 图片的views的集合，集合的每一项为每一个ListView中的项的ImageView[]数组
    private List<File[]> filesList = null;  // 图片的文件，与picViewsList一一对应
    private List<boolean[]> flagsList = null;  // 图片的标志是否存在，与picViewsList一一对应
    private String[] levelArray = null;   // 等级的数组
    private String[] starsArray = null;   // 星等的数组
    private String[] commentContentArray = null; // 评论的文字数组
    private MyHandler mHandler = null;
    private SpotsDialog commentLoadDialog = null;
    /**
     * Also bounds the upload chain in uploadImages and the request loop in submitOrderComment, so
     * it must be set before either runs.
     */
    private int totalNumber = 0;  // 评论项总数（提交评论后为还未返回成功的评论数）
    /**
     * Item whose pictures are being uploaded; uploadImagesCallBack reads this field to know where
     * to store the returned URL.
     */
    private int currentUploadIndex = -1;
    /**
     * One entry per item; an entry left null or empty means that item's comment is sent without
     * the scimg parameter.
     */
    private String[] imgUrls = null;   // 添加的图片的地址数组


    @OnClick(R.id.btn_submit_comment_activity)
    private void submitOnClick(View view) {
        // Runs before the orderBean check, so it reads the list rows even when the order has no
        // items.
        boolean isInputDataCorrect = getInputData();   // 检测数据的正确性
        if (!isInputDataCorrect) {
            return;
        }

        if (orderBean == null || orderBean.getOrderItemBeen().size() == 0) {
            ToastUtil.toast(context, "评论数据错误");
            return;
        }

        // Each item yields one comment request; getCallBackMsg counts this down to decide when all
        // succeeded.
        totalNumber = orderBean.getOrderItemBeen().size();
        // 如果所有项都没有图片就没有上传图片的步骤，直接提交所有评论
        if (isFilesAllEmpty()) {
            submitOrderComment();
        } else {   // 否则先上传图片，然后再提交
            // The upload chain starts at the first item. Later items are uploaded from
            // uploadImagesCallBack; items without pictures are skipped.
            currentUploadIndex = 0;
            uploadImages(currentUploadIndex);
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment);
        // Must follow setContentView so the @ViewInject fields resolve and submitOnClick is bound
        // to the button.
        ViewUtils.inject(this);
        initNavigationTitle("评价", true);

        // The same non-cancelable dialog is handed to every request thread, which drives its
        // display during uploads and submissions.
        commentLoadDialog = new SpotsDialog(this);
        commentLoadDialog.setCancelable(false);
        commentLoadDialog.setTitle("正在提交评价");

        // Replies from RequestPostThread reach the activity through this handler instead of a
        // direct reference.
        mHandler = new MyHandler(this);

        orderBean = getIntent().getParcelableExtra(ORDER_BEAN_FLAG);
        // With no items, initData and initListView are skipped, leaving filesList and the other
        // per-item structures null.
        if (orderBean != null && orderBean.getOrderItemBeen().size() > 0) {
            // Must precede initListView, because getView appends to picViewsList, which initData
            // creates.
            initData(orderBean.getOrderItemBeen().size());
            initListView();
        }
    }


    /**
     * 初始化数据
     */
    private void initData(int itemNum) {
        // One File array and one boolean array per item; every slot starts as null or false
        // meaning no picture.
        filesList = new ArrayList<>();
        flagsList = new ArrayList<>();
        picViewsList = new ArrayList<>();
        File[] imgFiles;
        boolean[] imgFlags;
        for (int i = 0; i < itemNum; i ++) {
            imgFiles = new File[IMAGE_MAX_NUMBER_ITEM];
            filesList.add(imgFiles);

            imgFlags = new boolean[IMAGE_MAX_NUMBER_ITEM];
            for (int itemIndex = 0; itemIndex < IMAGE_MAX_NUMBER_ITEM; itemIndex ++) {
                imgFlags[itemIndex] = false;
            }
            flagsList.add(imgFlags);
        }

        // Sized to the item count; getInputData fills the first three and uploadImagesCallBack
        // fills imgUrls.
        levelArray = new String[itemNum];
        starsArray = new String[itemNum];
        commentContentArray = new String[itemNum];
        imgUrls = new String[itemNum];
    }

    /**
     * Starts this screen with the order to review; the order must be Parcelable to travel in the
     * Intent.
     */
    public static void actionStart(Context context, OrderBeanForComment orderBean) {
        Intent intent = new Intent(context, CommentActivity.class);
        intent.putExtra(ORDER_BEAN_FLAG, orderBean);
        context.startActivity(intent);
    }

    /**
     * 初始化列表；
     */
    private void initListView() {
        // The adapter is created once; later calls only refresh the rows from orderBean.
        if (commentAdapter == null) {
            commentAdapter = new CommentAdapter();
            lvCommentList.setAdapter(commentAdapter);
        } else {
            commentAdapter.notifyDataSetChanged();
        }
    }


    /**
     * 获取图并设置缩略图
     *
     */
    private void getImage(int position, int index, ImageView ivPic) {
        // A slot flagged true already holds a picture, so the tap shows the current drawable
        // enlarged instead of picking a new one.
        if (flagsList.get(position)[index]) {   // 表示已经放上了图片，这时候点击就是查看大图
            new PictureShowDialog(context, ivPic.getDrawable()).builder().show();
        } else {  // 没有放上图片
            if (!FileTools.hasSdcard()) {
                ToastUtil.toast(this, "没有找到SD卡，请检查SD卡是否存在");
                return;
            }

            // Either sheet entry opens the picker through camera(), whose configuration includes a
            // camera entry alongside the gallery.
            new ActionSheetDialog(context).builder().setTitle("选择图片").setCancelable(true)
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
            // Recorded after the sheet is shown; onActivityResult reads these later when the
            // picker returns, so they must identify the tapped slot.
            imgPosition = position;
            imgIndex = index;
        }
    }

    /**
     * 打开图片选择器（可拍照）
     */
    public void camera() {
        // Configures the image selector for a single selection with a camera entry and blue and
        // white title colours, then opens it for a result.
        ImageConfig imageConfig = new ImageConfig.Builder(new GlideLoader())
                .steepToolBarColor(getResources().getColor(R.color.blue))
                .titleBgColor(getResources().getColor(R.color.blue))
                .titleSubmitTextColor(getResources().getColor(R.color.white))
                .titleTextColor(getResources().getColor(R.color.white))
                .singleSelect()
                .showCamera()
                .filePath("/ImageSelector/Pictures")
                .build();
        ImageSelector.open(this, imageConfig);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the selector's request code with RESULT_OK and non-null data is handled; a
        // cancelled pick leaves the slot empty.
        if (requestCode == ImageSelector.IMAGE_REQUEST_CODE && resultCode == RESULT_OK && null != data) {
            // Get the result list of select image paths
            List<String> pathList = data.getStringArrayListExtra("select_result");
            // Single selection normally yields one path; the list is cleared first on each pass,
            // so get(0) is always the image just added.
            for (String path : pathList) {
                Log.i("ImagePathList", path);

                Bimp.tempSelectBitmap.clear();
                ImageItem img = new ImageItem();
                img.setImagePath(path);
                Bimp.tempSelectBitmap.add(img);

                Bitmap bitmap = Bimp.tempSelectBitmap.get(0).getBitmap();
                // Fills the slot recorded by getImage and flags it, so the next tap on it shows
                // the picture instead of opening the picker.
                picViewsList.get(imgPosition)[imgIndex].setImageBitmap(bitmap);
                // The File stored here is what uploadImages later sends as one of file1 to file5.
                filesList.get(imgPosition)[imgIndex] = new File(path);
                flagsList.get(imgPosition)[imgIndex] = true;
            }

        }
    }

    /**
     * 从Uri获取相片
     */
    private Bitmap getBitmapFromUri(Context mContext, Uri uri) {
        // Returns null when decoding throws, for example on an unreadable Uri.
        Bitmap bitmap = null;
        try {
            bitmap = MediaStore.Images.Media.getBitmap(mContext.getContentResolver(), uri);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }


    /**
     * 设置缩略图
     * @param photoUri
     */
    private void setImage(Uri photoUri) {
        // Decodes the Uri, runs BitmapHelper.comp on a background thread, and posts the result
        // with arg1 1 to handler, which dismisses the dialog and fills the recorded slot.
        if (photoUri != null) {
            try {
                cropBitmap = getBitmapFromUri(this, photoUri);
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        cropBitmap = BitmapHelper.comp(cropBitmap);
                        // The bitmap goes back through handler because the views may only be
                        // touched on the main thread.
                        Message msg = handler.obtainMessage();
                        msg.arg1 = 1;
                        msg.obj = cropBitmap;
                        handler.sendMessage(msg);
                    }
                }).start();
                // The dialog is shown while the background thread runs; handler dismisses it when
                // the message arrives.
                commentLoadDialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 删除图片临时文件
     */
    private void deleteTempImageFile() {
        try {
            // Only an existing, zero-length file is deleted; any failure resolving the Uri is
            // caught and printed.
            File tempFile = FileTools.getFileByUri(this, photoUri);
            if (tempFile.exists() && tempFile.length() == 0) {
                tempFile.delete();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 检测是否所有项的图片全部为空，如果是，就不上传图片，直接提交评论即可，
     * 否则的话，先上传图片，然后再进行评论提交等其它操作；
     * @return
     */
    private boolean isFilesAllEmpty() {
        // A null list means onCreate skipped initData, which counts as no pictures.
        if (filesList == null || filesList.size() == 0) {
            return true;
        }

        // This returns false as soon as any single item has a file. It returns true only when
        // every item has all five slots null.
        for(File[] filesArray : filesList) {
            boolean emptyFlag = true;
            for (int i = 0; i < IMAGE_MAX_NUMBER_ITEM; i ++) {
                if (filesArray[i] != null) { // 有一项图片文件存在则说明图像不为空
                    emptyFlag = false;
                }
            }
            if (!emptyFlag) {
                return false;
            }
        }

        return true;
    }

    /**
     * 获取输入的全部内容，并检测输入内容的正确性
     * @return
     */
    private boolean getInputData() {
        int count = lvCommentList.getCount();
        for (int i = 0; i < count; i ++) {
            // Row i of the list supplies index i of levelArray, starsArray and
            // commentContentArray.
            View itemView = lvCommentList.getChildAt(i);
            RadioButton rbGood = (RadioButton) itemView.findViewById(R.id.rb_good_comment_order_item);
            RadioButton rbMedium = (RadioButton) itemView.findViewById(R.id.rb_medium_comment_order_item);
            RadioButton rbBad = (RadioButton) itemView.findViewById(R.id.rb_bad_comment_order_item);
            RatingBar ratingBar = (RatingBar) itemView.findViewById(R.id.ratingBar_stars_comment_order_item);
            EditText etCommentContent = (EditText) itemView.findViewById(R.id.et_content_comment_order_item);

            // The first row missing a level or text stops with a toast; rows before it keep the
            // values already written.
            String level = getLevel(rbGood, rbMedium, rbBad);  // 获取等级
            if (TextUtils.isEmpty(level)) {  // 判断等级
                ToastUtil.toast(context, "请选择好中差评价按钮");
                return false;
            }
            levelArray[i] = level;
            // The float rating is stored as text, for example 3.5 becomes "3.5".
            starsArray[i] = String.valueOf(ratingBar.getRating());
            String commentStr = etCommentContent.getText().toString().trim();
            if (TextUtils.isEmpty(commentStr)) {
                ToastUtil.toast(context, "请填写评价内容");
                return false;
            }
            commentContentArray[i] = commentStr;
        }

        return true;
    }

    /**
     * Returns null when no button is checked or any button is missing; good is tested first, then
     * medium, then bad.
     */
    private String getLevel(RadioButton rbGood, RadioButton rbMedium, RadioButton rbBad) {
        String level = null;
        if (rbGood != null && rbMedium != null && rbBad != null) {
            if (rbGood.isChecked()) {   // 1，2，3代表好中差评
                level = "1";
            } else if (rbMedium.isChecked()) {
                level = "2";
            } else if (rbBad.isChecked()) {
                level = "3";
            }
        }

        return level;
    }

    /**
     * 提交订单评论
     */
    private void submitOrderComment() {
        // One request is sent per item, and all of them report to mHandler with code 10389. Each
        // response goes through getCallBackMsg separately, which counts totalNumber down.
        for(int i = 0; i < totalNumber; i ++) {
            RequestParams params = new RequestParams();
            params.addBodyParameter("userid", CacheUtils.getUserId(context));
            params.addBodyParameter("deviceid", CacheUtils.getDeviceId(context));
            // The parameter name comes from orderBean.getItemIdFlag(), so one screen serves
            // different order kinds.
            params.addBodyParameter(orderBean.getItemIdFlag(), orderBean.getOrderItemBeen().get(i).getId());
            params.addBodyParameter("commentlevel", levelArray[i]);  // 等级
            params.addBodyParameter("scstar", starsArray[i]);    // 星星数代表的评价
            params.addBodyParameter("sctext", commentContentArray[i]);  // 评价内容
            if (!TextUtils.isEmpty(orderBean.getOrderId())) {
                params.addBodyParameter("orderid", orderBean.getOrderId());   // 订单编号
            }
            String imgPath = imgUrls[i];
            if (!TextUtils.isEmpty(imgPath)) {
                params.addBodyParameter("scimg", imgPath);  //上传的图片(调用补充图片接口返回的数据)
            }
            // ResultCode.REQUEST_SUCCESS is the code MyHandler routes to getCallBackMsg.
            RequestPostThread request = new RequestPostThread(this, params, mHandler,
                    UrlConstants.ORDER_COMMENT2, commentLoadDialog,
                    ResultCode.REQUEST_SUCCESS);
            request.excute();
        }
    }

    /**
     * 获取评论结果
     * @param jsonString
     */
    private void getCallBackMsg(String jsonString) {
        // A failed reply only toasts and leaves totalNumber unchanged, so the success page needs
        // every request to succeed; with 3 items the count goes 3, 2, 1, 0 and opens on the third
        // success.
        if (JsonDealUtil.isResFailed(CommentActivity.this, jsonString, false))  {
            ToastUtil.toast(CommentActivity.this, "评价失败！请稍后重试...");
        } else if (-- totalNumber == 0) {  // 全部评论都成功后才显示成功界面
            // The success screen opens and this activity finishes only when the count reaches
            // exactly zero.
            SuccessActivity.actionStart(CommentActivity.this, "评价成功");
            finish();
        }
    }

    /**
     * 上传图片
     * @param currentUploadIndex
     */
    private void uploadImages(int currentUploadIndex) {
        // The images are uploaded one item per request in a chain. Each successful response
        // advances the index and calls this again; an item without files is skipped. For example,
        // with totalNumber 3, items 0, 1 and 2 are uploaded and then the comments are submitted.
        if (currentUploadIndex >= totalNumber) { // 如果全部上传完毕就不需要再上传图片；
            submitOrderComment();
        } else {
            RequestParams params = new RequestParams();
            params.addBodyParameter("type", "1");
            // Numbers only the filled slots: slots 0 and 3 filled send file1 and file2, leaving
            // fileNameIndex at 3.
            int fileNameIndex = 1;
            for (int imgIndex = 0; imgIndex < IMAGE_MAX_NUMBER_ITEM; imgIndex ++) {
                if (filesList.get(currentUploadIndex)[imgIndex] != null) {
                    params.addBodyParameter("file"+fileNameIndex, filesList.get(currentUploadIndex)[imgIndex]);
                    fileNameIndex ++;
                }
            }
            // Still 1 means no slot of this item held a file.
            if (fileNameIndex == 1) {  // 此项没有图片，跳过，上传下一项
                // The field is advanced, not the parameter that shadows it, because
                // uploadImagesCallBack reads the field.
                this.currentUploadIndex ++;
                uploadImages(this.currentUploadIndex);
                return;
            }

            // ResultCode.REQUEST_SUCCESS_ONE is the code MyHandler routes to uploadImagesCallBack.
            RequestPostThread requestPostThread = new RequestPostThread(context, params, mHandler,
                    UrlConstants.UPLOAD_IMGS, commentLoadDialog,
                    ResultCode.REQUEST_SUCCESS_ONE);
            requestPostThread.excute();
        }
    }

    /**
     * 上传一项图片成功的回调结果，并处理；
     * @param jsonString
     */
    private void uploadImagesCallBack(String jsonString) {
        // An empty reply does nothing, so the chain does not continue and no comments are
        // submitted.
        if (!TextUtils.isEmpty(jsonString)) {
            UploadImageCallBackMsgModule uploadImageCallBackMsgModule =
                    JsonDealUtil.fromJson(jsonString, UploadImageCallBackMsgModule.class);
            // 上传一个成功
            if (uploadImageCallBackMsgModule != null && uploadImageCallBackMsgModule.getCode().equals("1")) {
                String imgItemUrl = uploadImageCallBackMsgModule.getData().getImgurls();
                if (!TextUtils.isEmpty(imgItemUrl)) {
                    // Stored at the current index before advancing, so submitOrderComment pairs
                    // each URL with its own item.
                    imgUrls[currentUploadIndex] = imgItemUrl;  // 填充图片
                    currentUploadIndex ++;
                    uploadImages(currentUploadIndex);  // 递归上传后续图片
                } else {
                    // An empty URL ends the chain with a toast; the remaining items are neither
                    // uploaded nor commented.
                    ToastUtil.toast(this, "图片上传错误！");
                }
            } else {  // 失败
                LogHelper.d(TAG, "图片上传失败！");
                ToastUtil.toast(this, "图片上传失败！");
            }
        }
    }

    /**
     * Holds one row's views so a recycled row is rebound without repeated findViewById calls.
     */
    static class ViewHolder {
        ImageView ivOrderIcon;   // 订单的图标
        RatingBar rbCommentStars; // 评分的星级图标
        RadioButton rbGood;  // 评价：好
        RadioButton rbMedium; // 中
        RadioButton rbBad;    // 差
        EditText etCommentContent;  // 评论内容的编辑文本
        // 编上标的图片（支持5张，支持点击放大）
        ImageView[] ivPics;  // 表示一个ImageView的数组
    }


    /**
     * One row per order item, reading directly from orderBean on each call.
     */
    private class CommentAdapter extends BaseAdapter {
        LayoutInflater mInflater = LayoutInflater.from(context);
        /**
         * Caches the single row handed out during ListViewForScrollView measure passes.
         */
        View view = null;

        @Override
        public int getCount() {
            return orderBean.getOrderItemBeen().size();
        }

        @Override
        public Object getItem(int position) {
            return orderBean.getOrderItemBeen().get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // During a measure pass one shared, unbound row tagged FAKE_VIEW is returned, avoiding
            // full binding just to measure.
            if (parent instanceof ListViewForScrollView && ((ListViewForScrollView) parent).isOnMeasure) {
                if (view == null) {
                    view = mInflater.inflate(R.layout.activity_comment_item, parent, false);
                    view.setTag("FAKE_VIEW");

                }
                return view;
            }

            ViewHolder viewHolder;
            // A recycled FAKE_VIEW row carries a String tag, not a ViewHolder, so a fresh row is
            // inflated instead of casting it.
            if (convertView == null || convertView.getTag().equals("FAKE_VIEW")) {
                viewHolder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.activity_comment_item, parent, false);

                viewHolder.ivOrderIcon = (ImageView) convertView.findViewById(R.id.iv_icon_comment_order_item);
                viewHolder.rbCommentStars = (RatingBar) convertView.findViewById(R.id.ratingBar_stars_comment_order_item);
                viewHolder.rbGood = (RadioButton) convertView.findViewById(R.id.rb_good_comment_order_item);
                viewHolder.rbMedium = (RadioButton) convertView.findViewById(R.id.rb_medium_comment_order_item);
                viewHolder.rbBad = (RadioButton) convertView.findViewById(R.id.rb_bad_comment_order_item);
                viewHolder.etCommentContent = (EditText) convertView.findViewById(R.id.et_content_comment_order_item);
                // 编上标的图片（支持5张，支持点击放大）
                viewHolder.ivPics = new ImageView[IMAGE_MAX_NUMBER_ITEM];  // 表示一个ImageView的数组
                viewHolder.ivPics[0] = (ImageView)convertView.findViewById(R.id.iv_comment_order_item_pic_one);
                viewHolder.ivPics[1] = (ImageView)convertView.findViewById(R.id.iv_comment_order_item_pic_two);
                viewHolder.ivPics[2] = (ImageView)convertView.findViewById(R.id.iv_comment_order_item_pic_three);
                viewHolder.ivPics[3] = (ImageView)convertView.findViewById(R.id.iv_comment_order_item_pic_four);
                viewHolder.ivPics[4] = (ImageView)convertView.findViewById(R.id.iv_comment_order_item_pic_five);

                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            // Appends this row's five image views to picViewsList each time the row is bound.
            picViewsList.add(viewHolder.ivPics);

            for (int i = 0; i < IMAGE_MAX_NUMBER_ITEM; i ++) {
                // The copy gives the anonymous listener a final value for the slot index.
                final int finalI = i;
                viewHolder.ivPics[i].setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getImage(position, finalI, (ImageView)v);
                    }
                });
            }

            OrderBeanForComment.OrderItemBean orderItemBean = orderBean.getOrderItemBeen().get(position);
            // Falls back to ic_default_adimage as the placeholder for the item's icon.
            ImageLoaderUtil.loadimg(orderItemBean.getImgUrl(), viewHolder.ivOrderIcon, R.drawable.ic_default_adimage);

            return convertView;
        }
    }

    /**
     * Static, holding the activity only weakly, so pending replies do not keep a closed activity
     * alive; replies arriving after it is collected are dropped.
     */
    public static class MyHandler extends Handler {
        WeakReference<Activity> mActivity;

        MyHandler(Activity activity) {
            mActivity = new WeakReference<Activity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            CommentActivity commentActivity = (CommentActivity) mActivity.get();
            if (commentActivity == null) {
                return;
            }
            // Upload replies and comment replies share this handler and are told apart only by
            // msg.what.
            switch (msg.what) {
                case ResultCode.REQUEST_SUCCESS:
                    commentActivity.getCallBackMsg((String)msg.obj);
                    break;
                case ResultCode.REQUEST_SUCCESS_ONE:
                    commentActivity.uploadImagesCallBack((String)msg.obj);
            }
        }
    }

    /**
     * Receives setImage results only, keyed by arg1 rather than msg.what.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.arg1) {
                case 1:  // 更新图片
                    commentLoadDialog.dismiss();
                    cropBitmap = (Bitmap) msg.obj;
                    // Writes only when a slot was chosen and decoding succeeded; the File comes
                    // from photoUri rather than a picker path.
                    if (cropBitmap != null && imgIndex != -1 && imgPosition != -1) {
                        picViewsList.get(imgPosition)[imgIndex].setImageBitmap(cropBitmap);
                        flagsList.get(imgPosition)[imgIndex] = true;
                        filesList.get(imgPosition)[imgIndex] = FileTools.getFileByUri(CommentActivity.this, photoUri);
                    }
                    break;
            }
        }
    };
}
