/*
 * Shows one news article fetched by its hmid, and lets the user favorite and share it. onCreate
 * reads the hmid extra that actionStart sets, then posts the article request. The static MyHandler
 * routes each reply by its message what: REQUEST_SUCCESS goes to initPaperTextData and
 * REQUEST_SUCCESS_ONE to getFavoriteCallBackMsg. initPaperTextView fills the title and WebView,
 * records the favorite state and starts a background download of the share image, whose path
 * showShare later reads from imagePathForShare. paperTextModule and isFavorited are the state
 * these steps share.
 */
package com.zenvitia.caoqiaocommunity.activity;

import com.zenvitia.caoqiaocommunity.constant.UrlConstants;
import com.zenvitia.caoqiaocommunity.constant.ResultCode;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.Target;
import com.zenvitia.caoqiaocommunity.R;
import com.zenvitia.caoqiaocommunity.module.CallBackMsgModule;
import com.zenvitia.caoqiaocommunity.module.FirstPagePaperTextModule;
import com.zenvitia.caoqiaocommunity.thread.RequestPostThread;
import com.zenvitia.caoqiaocommunity.util.CacheUtils;
import com.zenvitia.caoqiaocommunity.util.HtmlUtil;
import com.zenvitia.caoqiaocommunity.util.JsonDealUtil;
import com.zenvitia.caoqiaocommunity.util.ToastUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.concurrent.ExecutionException;

public class NewsDetailActivity extends BaseActivity {

	/**
	 * Intent extra key under which actionStart stores the article id and onCreate reads it back.
	 */
	static public final String HM_ID_FLAG = "HM_ID_FLAG";

	@ViewInject(R.id.tv_title_news_detail_first_page)
	private TextView tvNewsDetailTitle;

	@ViewInject(R.id.wv_content_news_detail_first_page)
	private WebView wvNewsDetailContent;

	@ViewInject(R.id.iv_favorite_news_detail_first_page)
	private ImageView ivFavorite;

	/**
	 * True only until the first non-empty article body is loaded; it is passed to
	 * HtmlUtil.loadData and then cleared, so later loads pass false.
	 */
	private boolean shouldSetting = true;

	/**
	 * Set from the server's favoriteflag when the article loads and inverted after each successful
	 * favorite request; it decides which icon and toast getFavoriteCallBackMsg shows.
	 */
	private boolean isFavorited = false;

	private MyHandler mHandler = null;

	private String hmId;

	/**
	 * Parsed article reply; stays null until a reply with code "1" arrives, and showShare returns
	 * early while it or its data is null.
	 */
	private FirstPagePaperTextModule paperTextModule = null;

	@OnClick(R.id.iv_back_news_detail_first_page)
	private void ivBackOnClick(View view) {
		finish();
	}

	@OnClick(R.id.iv_favorite_news_detail_first_page)
	private void favoriteOnClick(View view) {
		requestNewsFavorite();
	}

	@OnClick(R.id.iv_share_news_detail_first_page)
	private void shareOnClick(View view) {
		showShare();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// ShareSDK is initialised here and again in showShare; onDestroy stops it.
		ShareSDK.initSDK(this, "YOUR_SHARESDK_APP_KEY");
		setContentView(R.layout.activity_news_detail_firstpage);
		ViewUtils.inject(this);
		// mContext is read by the share callback, copyImage2Path and onDestroy, so it must be set
		// before any of them can run.
		mContext = this;
		mHandler = new MyHandler(this);
		// hmId is reused by the article request, the favorite request and the share URL.
		hmId = getIntent().getStringExtra(HM_ID_FLAG);
		isFavorited = false;
		requestPaperText();
	}

	/**
	 * Starts this activity from any Context, putting hmId under HM_ID_FLAG where onCreate reads
	 * it.
	 */
	public static void actionStart(Context context, String hmId) {
		Intent intent = new Intent(context, NewsDetailActivity.class);
		intent.putExtra(HM_ID_FLAG, hmId);
		context.startActivity(intent);

	}

	/**
	 * 请求数据
	 */
	private void requestPaperText() {
		// Posts the user id, device id and hmid; the reply comes back through mHandler rather than
		// as a return value.
		RequestParams params = new RequestParams();
		params.addBodyParameter("userid", CacheUtils.getUserId(context));
		params.addBodyParameter("deviceid", CacheUtils.getDeviceId(context));
		params.addBodyParameter("hmid", hmId);
		// REQUEST_SUCCESS is the message what that MyHandler routes to initPaperTextData.
		RequestPostThread requestPostThread = new RequestPostThread(context,
				params, mHandler,
				UrlConstants.PAPER_TEXT,
				loadDialog, ResultCode.REQUEST_SUCCESS);
		requestPostThread.excute();
	}

	/**
	 * 初始化数据数据
	 * 
	 * @param jsonStr
	 */
	private void initPaperTextData(String jsonStr) {
		// Renders only when the reply is non-empty, parses, has code "1" and carries data; any
		// other reply is dropped silently and the views stay unchanged.
		if (!TextUtils.isEmpty(jsonStr)) {
			paperTextModule = JsonDealUtil.fromJson(jsonStr,
					FirstPagePaperTextModule.class);
			if (paperTextModule != null
					&& paperTextModule.getCode().equals("1")) {
				if (paperTextModule.getData() != null) {
					initPaperTextView();
				}

			}
		}
	}

	/**
	 * 显示报纸具体内容
	 */
	private void initPaperTextView() {

		tvNewsDetailTitle.setText(paperTextModule.getData().getHmnewstitle());

		String contentText = paperTextModule.getData().getHmnewstext();

		// An empty body skips loadData and leaves shouldSetting true, so the first non-empty body
		// still gets true.
		if (!TextUtils.isEmpty(contentText)) {
			HtmlUtil.loadData(wvNewsDetailContent, contentText, shouldSetting);
			shouldSetting = false;
		}

		// "1" means favorited; any other value, including null, selects the empty-star icon and
		// false.
		if ("1".equals(paperTextModule.getData().getFavoriteflag())) {
			isFavorited = true;
			ivFavorite
					.setBackgroundResource(R.drawable.wdsh_sq_youshangxing_icon);
		} else {
			isFavorited = false;
			ivFavorite.setBackgroundResource(R.drawable.wdsh_zwbm_dc_star);
		}
		// The share image is fetched asynchronously; until that finishes, showShare falls back to
		// the launcher icon.
		String imageUrl = paperTextModule.getData().getShareimg();
		getImagePath(imageUrl);
	}

	/**
	 * 收藏或取消收藏
	 */
	private void requestNewsFavorite() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("userid", CacheUtils.getUserId(context));
		params.addBodyParameter("deviceid", CacheUtils.getDeviceId(context));
		params.addBodyParameter("hmid", hmId);
		// The request carries no add/remove flag. REQUEST_SUCCESS_ONE routes the reply to
		// getFavoriteCallBackMsg, which flips the local state.
		RequestPostThread requestPostThread = new RequestPostThread(context,
				params, mHandler, UrlConstants.FIRSTPAGE_FAVORITE,
				loadDialog, ResultCode.REQUEST_SUCCESS_ONE);
		requestPostThread.excute();
	}

	/**
	 * 得到抽象回调传过来的数据 进行相应的处理
	 * 
	 * @param jsonStr
	 */
	private void getFavoriteCallBackMsg(String jsonStr) {
		if (!TextUtils.isEmpty(jsonStr)) {
			CallBackMsgModule callBackMsgModule = JsonDealUtil.fromJson(
					jsonStr, CallBackMsgModule.class);
			if (callBackMsgModule != null
					&& callBackMsgModule.getCode().equals("1")) {
				// isFavorited still holds the state before the request here, so true means the
				// request just removed the favorite; it is flipped only after the icon and toast
				// are chosen.
				if (isFavorited) {
					ivFavorite.setBackgroundResource(R.drawable.wdsh_zwbm_dc_star);
					ToastUtil.toast(this, "取消收藏!");
				} else {
					ivFavorite
							.setBackgroundResource(R.drawable.wdsh_sq_youshangxing_icon);
					ToastUtil.toast(this, "收藏成功!");
				}
				isFavorited = !isFavorited;
			} else {
				// A reply with any code other than "1" leaves isFavorited and the icon unchanged.
				ToastUtil.toast(this, "操作失败，请稍后重试...");
			}
		}
	}

	/**
	 * 分享功能
	 */
	private void showShare() {
		// Nothing to share until the article has loaded.
		if (paperTextModule == null || paperTextModule.getData() == null) {
			return;
		}
		// For example, hmId "12" and user id "34" give UrlConstants.CQSHARE followed by
		// "hmid=12&userid=34"; the values are appended as they are.
		String urlStr = getShareUrl(hmId, CacheUtils.getUserId(context));
		ShareSDK.initSDK(this, "YOUR_SHARESDK_APP_KEY");
		OnekeyShare oks = new OnekeyShare();
		oks.disableSSOWhenAuthorize();
		oks.setTitle(paperTextModule.getData().getHmnewstitle());
		oks.setTitleUrl(urlStr);
		oks.setText(paperTextModule.getData().getHmnewstitle());
		String imagePath;
		// imagePathForShare is written by the download thread in getImagePath; while it is still
		// null, because the download has not finished, failed or there was no shareimg, the
		// launcher icon is copied to external storage and that path is used, which is null if the
		// copy fails too.
		if (TextUtils.isEmpty(imagePathForShare)) {
			imagePath = copyImage2Path(R.mipmap.ic_launcher);
		} else {
			imagePath = imagePathForShare;
		}
		oks.setImagePath(imagePath);
		oks.setUrl(urlStr);
		oks.setCallback(new OneKeyShareCallback());
		oks.show(mContext);
	}

	/**
	 * Reports only the outcome of a share, as a toast shown through mContext.
	 */
	private class OneKeyShareCallback implements PlatformActionListener {
		@Override
		public void onComplete(Platform platform, int action,
				HashMap<String, Object> hashMap) {
			ToastUtil.toast(mContext, "分享成功");
		}

		@Override
		public void onError(Platform platform, int action, Throwable throwable) {
			ToastUtil.toast(mContext, "分享失败");
		}

		@Override
		public void onCancel(Platform platform, int action) {
			ToastUtil.toast(mContext, "分享取消");
		}
	}

	private String getShareUrl(String hmId, String userId) {
		return UrlConstants.CQSHARE + "hmid=" + hmId
				+ "&userid=" + userId;
	}

	private Context mContext = null;

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the SDK that onCreate initialised, using mContext, which is this activity.
		ShareSDK.stopSDK(mContext);
	}

	/**
	 * 处理handler返回的数据
	 */
	public static class MyHandler extends Handler {
		/**
		 * Holds the activity weakly so a pending reply does not keep it reachable; once it has
		 * been collected, handleMessage drops the message.
		 */
		WeakReference<Activity> mActivityReference;

		private MyHandler(Activity activity) {
			mActivityReference = new WeakReference<Activity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			// The cast relies on the private constructor being called only from onCreate with this
			// activity.
			NewsDetailActivity mActivity = (NewsDetailActivity) mActivityReference
					.get();
			if (mActivity == null) {
				return;
			}
			switch (msg.what) {
			case ResultCode.REQUEST_SUCCESS:
				mActivity.initPaperTextData((String) msg.obj);
				break;
			case ResultCode.REQUEST_SUCCESS_ONE:
				mActivity.getFavoriteCallBackMsg((String) msg.obj);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * 将picId指定的图片资源拷贝到SD卡缓存目录下
	 * 
	 * @param picId
	 *            图片资源id
	 * @return 拷贝后的文件路径，失败时返回null
	 */
	public String copyImage2Path(Integer picId) {
		try {
			// Target directory is CaoqiaoCommunityCache/logo under the external storage root,
			// created with its parents if missing.
			String targetPath = android.os.Environment.getExternalStorageDirectory().getPath() + File.separator + "CaoqiaoCommunityCache/logo";
			boolean result = false;
			File fileDir = new File(targetPath);
			if (!fileDir.exists()) {
				result = fileDir.mkdirs();
			}
			Log.d("NewsDetailActivity", "fileDir.mkdirs()----->result = " + result);
			String targetFilePath = targetPath + File.separator + "logo.png";
			File targetFile = new File(targetFilePath);
			// Any earlier logo.png is deleted and recreated, so each call overwrites the copy with
			// the given resource.
			if(targetFile.exists()) {
				targetFile.delete();
			}
			 result = targetFile.createNewFile();
			 Log.d("NewsDetailActivity", "targetFile.createNewFile()----->result = " + result);
			// If the file cannot be created the method falls through and returns null; any
			// exception is printed and also gives null.
			if(result) {
				InputStream is = mContext.getResources().openRawResource(picId);
				FileOutputStream fos = new FileOutputStream(targetFile);
				byte[] buffer = new byte[8192];
				int count = 0;
				// Copies in 8192-byte chunks until read reports the end of the stream.
				while ((count = is.read(buffer)) > 0) {
					fos.write(buffer, 0, count);
				}
				fos.close();
				is.close();
				return targetFilePath;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Path of the downloaded share image, or null; written on the download thread and read on the
	 * UI thread in showShare.
	 */
	private String imagePathForShare = null;
	/**
	 * 异步加载图片
	 * 
	 * @param imageUrl
	 */
	private void getImagePath(final String imageUrl) {
		if (!TextUtils.isEmpty(imageUrl)) {
			// Glide's get() blocks until the download is done, so it runs on a new thread instead
			// of the UI thread.
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						File imageFile = Glide.with(context)
								.load(imageUrl)// 图片地址
								.downloadOnly(Target.SIZE_ORIGINAL,
										Target.SIZE_ORIGINAL).get();
						if (imageFile != null) {
							imagePathForShare = imageFile.getPath();
							imagePathForShare = imageFile.getAbsolutePath();
						} else {
							imagePathForShare = null;
						}
					} catch (InterruptedException e) {
						// On interruption or a failed download the field keeps its previous value.
						e.printStackTrace();
					} catch (ExecutionException e) {
						e.printStackTrace();
					}
				}
			}).start();
		}
	}
}
