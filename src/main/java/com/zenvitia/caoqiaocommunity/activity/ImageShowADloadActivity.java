/*
 * Shows an image from the URL in the "path" extra and saves it to external storage when either the
 * image or the button is tapped. Both taps call downLoadImage with a new file path from
 * getImagePath. xUtils HttpUtils fetches the file while the load dialog is showing. On success or
 * failure alike, the screen shows a toast, dismisses the dialog and closes.
 */
package com.zenvitia.caoqiaocommunity.activity;

import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.zenvitia.caoqiaocommunity.R;
import com.zenvitia.caoqiaocommunity.util.ImageLoaderUtil;
import com.zenvitia.caoqiaocommunity.util.ToastUtil;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.io.File;

/**图片预览和下载
 * **/
public class ImageShowADloadActivity extends BaseActivity {

    @ViewInject(R.id.iv_imgdown)
    private ImageView ivShow;

    @ViewInject(R.id.btn_imgdown)
    private Button btnDown;
    /**
     * The "path" extra, used both as the displayed image and as the download source.
     */
    private String url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_show_adload);
        ViewUtils.inject(this);
        initData();
    }

    private void initData() {
        url = getIntent().getStringExtra("path");
        ImageLoaderUtil.loadimg(url,ivShow,R.drawable.ic_default_adimage);
    }

    @OnClick({R.id.iv_imgdown,R.id.btn_imgdown})
    private void click(View view){
        switch (view.getId()){
            case R.id.iv_imgdown:
                // The download's callbacks close the screen once it ends.
                downLoadImage(url, getImagePath());
                break;
            case R.id.btn_imgdown:
                Log.d("hhh-----", url);
                downLoadImage(url, getImagePath());
                break;
            default:
                break;
        }
    }

    private void downLoadImage(String url,String target){
        HttpUtils http=new HttpUtils();
        // Shown before the download starts so that each callback can dismiss it.
        loadDialog.show();
        http.download(url, target, true, true, new RequestCallBack<File>() {
            @Override
            public void onSuccess(ResponseInfo<File> responseInfo) {
                ToastUtil.toast(context,"下载成功");
                loadDialog.dismiss();
                // Either outcome finishes the activity, so another download needs the screen
                // opened again.
                finish();
            }

            @Override
            public void onFailure(HttpException e, String s) {
                ToastUtil.toast(context,"下载失败");
                loadDialog.dismiss();
                finish();
            }
        });
    }

    /***
     * 获取sd卡存储路径
     *
     * @return
     */
    private String getImagePath() {
        // Stays null when external storage is not mounted, and that null is then handed to
        // downLoadImage as the target.
        String path = null;
        boolean mExternalStorageAvailable = false;
        // 获取外存储设备
        // 根据设备状态判断是否能进行读写操作
        String state = Environment.getExternalStorageState();
        // Only MEDIA_MOUNTED counts as writable; a state such as MEDIA_MOUNTED_READ_ONLY falls
        // into the else branch.
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            mExternalStorageAvailable = true;
        } else {
            mExternalStorageAvailable = false;
        }
        if (mExternalStorageAvailable) {
            String ROOT_PATH = Environment.getExternalStorageDirectory().getPath() + File.separator
                    + "CaoqiaoCommunityCache" + "/" + "qrcode";
            File file = new File(ROOT_PATH);
            // mkdirs also creates any missing parent folders above the qrcode folder.
            if (!file.exists())
                file.mkdirs();
            // Names the file after the current time in milliseconds, so a time of 123456789 gives
            // 123456789.jpg and each tap writes a new file unless two land in the same
            // millisecond.
            path = ROOT_PATH + File.separator + System.currentTimeMillis()
                    + ".jpg";
        }
        return path;
    }
}
