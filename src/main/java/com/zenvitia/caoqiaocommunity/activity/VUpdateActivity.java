/*
 * Shows the installed version name and, on a button tap, asks the settings endpoint whether a
 * newer build exists. The reply passes through the static MyHandler into getNewVersionData, which
 * either reports the app is current or offers a download dialog. Accepting downloads the package
 * to external storage with a byte-count readout. DownloadCallBack then checks that the file has
 * this app's package name and signing certificates. It deletes the file on a mismatch and
 * otherwise hands it to the system installer through an ACTION_VIEW intent.
 */
package com.zenvitia.caoqiaocommunity.activity;

import com.zenvitia.caoqiaocommunity.constant.ResultCode;
import com.zenvitia.caoqiaocommunity.constant.UrlConstants;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import com.zenvitia.caoqiaocommunity.R;
import com.zenvitia.caoqiaocommunity.module.SettingModule;
import com.zenvitia.caoqiaocommunity.thread.RequestPostThread;
import com.zenvitia.caoqiaocommunity.util.CacheUtils;
import com.zenvitia.caoqiaocommunity.util.JsonDealUtil;
import com.zenvitia.caoqiaocommunity.util.LogHelper;
import com.zenvitia.caoqiaocommunity.util.ToastUtil;
import com.zenvitia.caoqiaocommunity.view.AlertDialog;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.Arrays;

public class VUpdateActivity extends BaseActivity implements OnClickListener {
    @ViewInject(R.id.btn_check_update)
    private Button btn_check_update;
    @ViewInject(R.id.tv_version)
    private TextView tv_version;
    @ViewInject(R.id.tv_update_info)
    private TextView tvInfo;
    private String currentVersion;

    private SettingModule settingModule = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vupdate);
        ViewUtils.inject(this);
        initNavigationTitle("版本更新", true);
        // Read once here and later sent as appversion.
        currentVersion = getAppVersion();
        tv_version.setText("当前版本：" + currentVersion);
        btn_check_update.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_check_update:
                requestNewVersion();
                break;
        }
    }

    /**
     * 取得版本号信息
     */
    private String getAppVersion() {
        // Returned only if the package lookup throws; otherwise versionName is returned as is.
        String version = "1.0.0";
        try {
            PackageManager manager = this.getPackageManager();
            String pkName = this.getPackageName();
            PackageInfo info = manager.getPackageInfo(pkName, 0);
            version = info.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return version;
    }

    /**
     * 检查应用的版本更新
     */
    private void requestNewVersion() {
        MyHandler mHandler = new MyHandler(this);
        RequestParams params = new RequestParams();
        params.addBodyParameter("userid", CacheUtils.getUserId(context));
        params.addBodyParameter("deviceid", CacheUtils.getDeviceId(context));
        // 类型判断，2为版本更新
        params.addBodyParameter("command", "2");
        params.addBodyParameter("appversion", currentVersion);
        params.addBodyParameter("feedback", "");
        RequestPostThread requestPostThread = new RequestPostThread(context, params, mHandler, UrlConstants.SET_LIST, loadDialog, ResultCode.REQUEST_SUCCESS);
        requestPostThread.excute();
    }

    /**
     * 申请到新版本的apk地址，请点击更新以下载安装
     *
     * @param jsonString 原始数据result
     */
    private void getNewVersionData(String jsonString) {
        // An empty reply returns without telling the user anything.
        if (TextUtils.isEmpty(jsonString)) return;
        settingModule = JsonDealUtil.fromJson(jsonString, SettingModule.class);
        // A reply counts only if it parses, its code is exactly "1" and it has data; otherwise the
        // server msg is toasted if the body parsed.
        if (settingModule==null || !settingModule.getCode().equals("1") || settingModule.getData()==null) {
            if (settingModule != null) {
                ToastUtil.toast(context, settingModule.getMsg());
            }
            return;
        }
        final String appUrl = settingModule.getData().getAppurl();
        // An empty appurl in a valid reply means no newer build; a non-empty one is kept final for
        // the dialog's click handler.
        if (TextUtils.isEmpty(appUrl)) {
            ToastUtil.toast(context, "当前为最新版本");
        } else {
            new AlertDialog(context)
                    .builder()
                    .setTitle("更新提示")
                    .setMsg("有新的版本可以更新，是否下载？")
                    .setPositiveButton("下载", new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            downloadNewApk(appUrl);
                        }
                    })
                    .setNegativeButton("取消", new OnClickListener() {
                        // The cancel handler adds no action of its own.
                        @Override
                        public void onClick(View v) {

                        }
                    }).show();
        }
    }

    /**
     * 下载新版本的apk文件
     */
    private void downloadNewApk(String appUrl) {
        HttpUtils http = new HttpUtils();
        // 文件保存的路径
        String target = android.os.Environment.getExternalStorageDirectory() + "/CaoqiaoCommunityCache/caoqiao.apk";
        DownloadCallBack downloadCallBack = new DownloadCallBack();
        // The two true flags are the resume and rename options of xUtils' download; onSuccess
        // works from responseInfo.result rather than target.
        http.download(appUrl, target, true, true, downloadCallBack);
    }

    /**
     * 校验下载的apk与当前应用包名及签名一致
     */
    private boolean hasSameSignature(String apkPath) {
        try {
            PackageManager manager = getPackageManager();
            PackageInfo archive = manager.getPackageArchiveInfo(apkPath, PackageManager.GET_SIGNATURES);
            PackageInfo installed = manager.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            if (archive == null || archive.signatures == null || installed.signatures == null
                    || archive.signatures.length == 0 || !getPackageName().equals(archive.packageName)) {
                return false;
            }
            return Arrays.equals(archive.signatures, installed.signatures);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Progress and outcome are written to tvInfo; onSuccess is the only path to the installer.
     */
    private class DownloadCallBack extends RequestCallBack<File> {

        @Override
        public void onStart() {
            tvInfo.setText("正在连接...");
        }

        @Override
        public void onLoading(long total, long current, boolean isUploading) {
            // Raw byte counts, e.g. "下载中... 1024/4096 byte" at a quarter done.
            tvInfo.setText("下载中... " + current + "/" + total + " byte");
            LogHelper.d("downloading...", "downloading : " + current + "/" + total);
        }

        @Override
        public void onFailure(HttpException error, String msg) {
            tvInfo.setText(msg);
        }

        @Override
        public void onSuccess(ResponseInfo<File> responseInfo) {
            tvInfo.setText("downloaded:" + responseInfo.result.toString());
            File apkFile = responseInfo.result;
            // A file failing the check is deleted so it does not stay on external storage.
            if (!hasSameSignature(apkFile.getAbsolutePath())) {
                apkFile.delete();
                tvInfo.setText("安装包校验失败");
                return;
            }
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // The package-archive MIME type on the file uri routes the intent to the installer.
            intent.setDataAndType(Uri.fromFile(apkFile),"application/vnd.android.package-archive");
            startActivity(intent);
        }
    }

    /**
     * Static with only a weak reference, so a pending reply does not keep a closed screen alive.
     */
    public static class MyHandler extends Handler {

        WeakReference<Activity> mActivity;

        MyHandler(Activity activity) {
            mActivity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            // The cast relies on requestNewVersion passing this VUpdateActivity as the activity.
            VUpdateActivity theActivity = (VUpdateActivity) mActivity.get();
            // 页面已被回收时不再处理结果
            if (theActivity == null) {
                return;
            }
            switch (msg.what) {
                case ResultCode.REQUEST_SUCCESS:
                    theActivity.getNewVersionData((String) msg.obj);
                    break;
                default:
                    break;
            }
        }
    }

}
