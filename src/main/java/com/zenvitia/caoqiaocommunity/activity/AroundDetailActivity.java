/*
 * Shows one seller's detail page. onCreate reads the seller id and image path that actionStart put
 * in the intent, then posts a detail request. The reply comes back to MyHandler tagged
 * REQUEST_SUCCESS, and dealData copies it into the labels, rating bar, favourite star and booking
 * button. The star in the title bar posts a favourite request tagged REQUEST_SUCCESS_ONE, and the
 * handler swaps the icon and flips hasSave only when that reply succeeds. Clicks on the location,
 * comment list, booking and comment controls start other activities, passing sid, the shown
 * address or the image path.
 */
package com.zenvitia.caoqiaocommunity.activity;

import com.zenvitia.caoqiaocommunity.constant.UrlConstants;
import com.zenvitia.caoqiaocommunity.constant.ResultCode;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.Space;
import android.widget.TextView;

import com.zenvitia.caoqiaocommunity.R;
import com.zenvitia.caoqiaocommunity.activity.myorder.CommentActivity;
import com.zenvitia.caoqiaocommunity.activity.myorder.CommentListActivity;
import com.zenvitia.caoqiaocommunity.inter.OnClickRightTV;
import com.zenvitia.caoqiaocommunity.module.AroundDetailJson;
import com.zenvitia.caoqiaocommunity.module.OrderBeanForComment;
import com.zenvitia.caoqiaocommunity.thread.RequestPostThread;
import com.zenvitia.caoqiaocommunity.util.CacheUtils;
import com.zenvitia.caoqiaocommunity.util.JsonDealUtil;
import com.zenvitia.caoqiaocommunity.util.TextViewUtils;
import com.zenvitia.caoqiaocommunity.util.ToastUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 周边详情的页面
 */
public class AroundDetailActivity extends BaseActivity implements
		View.OnClickListener {
	private static final String TAG = "AroundDetailActivity";
	@ViewInject(R.id.btn_yuyue)
	Button btn_yuyue;
	@ViewInject(R.id.btn_comment)
	Button btn_comment;

	/**
	 * The no-argument Handler binds to the Looper of the thread that builds the activity, the main
	 * thread, so handleMessage can touch views directly.
	 */
	MyHandler handler = new MyHandler(this);
	/**
	 * Seller id from the launching intent. It is sent as "sid" in the detail request, as
	 * "sellerid" in the favourite request, and as "gid" or "sid" to the screens started from
	 * onClick.
	 */
	private String sid = null;
	/**
	 * Extra key shared by actionStart, which writes the seller id, and onCreate, which reads it
	 * back.
	 */
	private static final String SID_FLAG = "sidFlag";

	/**
	 * Copies of the last detail reply. They start empty and are overwritten in dealData, possibly
	 * with null when the reply lacks a field.
	 */
	private String name = "";
	private String addr = "";
	private String prepareCount = "";
	private String type = "";
	private String phoneNum = "";
	private String sProfile = "";
	private String commentCount = "";
	private String favourite = "";

	@ViewInject(R.id.tv_coupon_name)
	private TextView tvNmae;
	@ViewInject(R.id.tv_coupon_addr)
	private TextView tvAddr;

	@ViewInject(R.id.tv_accumulated_book_person_num)
	private TextView tvCount;

	@ViewInject(R.id.tv_coupon_type)
	private TextView tvType;

	@ViewInject(R.id.tv_coupon_phone)
	private TextView tvPhone;

	@ViewInject(R.id.tv_coupon_addr1)
	private TextView tvAddr1;

	@ViewInject(R.id.tv_coupon_commcount)
	private TextView tvCommentCount;

	@ViewInject(R.id.tv_coupon_introduce)
	private TextView tvIntroduce;

	@ViewInject(R.id.tv_coupon_intrsnape)
	private TextView tvIntroduceSnape;

	@ViewInject(R.id.ll_location)
	LinearLayout ll_location;

	@ViewInject(R.id.ll_comment_list)
	LinearLayout ll_comment_list;

	@ViewInject(R.id.rating_around_detail)
	private RatingBar rb;

	@ViewInject(R.id.space_between_btn)
	private Space spaceBetweenBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_around_detail);
		// Must follow setContentView, because the @ViewInject fields stay null until injected and
		// the listener calls below would fail on them.
		ViewUtils.inject(AroundDetailActivity.this);
		initNavigationTitleAndRightIV("商家详情", true,R.drawable.wdsh_sq_youshangxing_icon, new OnClickRightTV() {

			@Override
			public void click() {
				// Both branches send the same request, so the favourite endpoint toggles. hasSave
				// only flips in the REQUEST_SUCCESS_ONE reply, after the server reports success.
				if(hasSave){
					   save();
				}else {
					save();
				}
			}
		});
		btn_yuyue.setOnClickListener(this);
		btn_comment.setOnClickListener(this);
		ll_comment_list.setOnClickListener(this);

		ll_location.setOnClickListener(this);
		// The image path is used only to build the comment payload in onClick.
		imgUrl = getIntent().getStringExtra("path");
		sid = getIntent().getStringExtra(SID_FLAG);
		// Detail data is requested once per creation; the views keep their layout text until the
		// reply reaches MyHandler.
		requestAroundDetailData();
	}

	/**
	 * Entry point for other screens; it stores the extras under exactly the keys onCreate reads.
	 */
	public static void actionStart(Context context, String sid,String path) {
		Intent intent = new Intent(context, AroundDetailActivity.class);
		intent.putExtra(SID_FLAG, sid);
		intent.putExtra("path", path);
		context.startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_location:
			Intent mapIntent = new Intent(AroundDetailActivity.this,
					MapShowActivity.class);
			// Sends the address as currently displayed, which is the layout's text if the detail
			// reply has not arrived yet.
			mapIntent.putExtra("addr", tvAddr1.getText().toString());
			startActivity(mapIntent);
			break;
		case R.id.ll_comment_list:
			Intent commentListIntent = new Intent(AroundDetailActivity.this,
					CommentListActivity.class);
			commentListIntent.putExtra("gid", sid);
			startActivity(commentListIntent);
			break;
		case R.id.btn_yuyue:
			Intent intent = new Intent(context,
					OnlineYuyueActivity.class);
			intent.putExtra("sid", sid);
			startActivity(intent);
			break;
		case R.id.btn_comment:
			// Builds a comment payload holding a single item that carries this seller's image path
			// and id.
			OrderBeanForComment bean = new OrderBeanForComment();
			Intent commentIntent = new Intent(AroundDetailActivity.this,
					CommentActivity.class);
			bean.setItemIdFlag("sid");
			List<OrderBeanForComment.OrderItemBean> listBean = new ArrayList<OrderBeanForComment.OrderItemBean>();
			OrderBeanForComment.OrderItemBean itemBean = new OrderBeanForComment.OrderItemBean();
			itemBean.setImgUrl(imgUrl);
			itemBean.setId(sid);
			listBean.add(itemBean);
			bean.setOrderItemBeen(listBean);
			commentIntent.putExtra("orderBeanFlag", bean);
			startActivity(commentIntent);
			break;
		}
	}

	/**
	 * 请求周边详情数据
	 */
	private void requestAroundDetailData() {
		// The reply is tagged REQUEST_SUCCESS, which MyHandler routes to dealData.
		RequestParams params = new RequestParams();
		params.addBodyParameter("sid", sid);
		params.addBodyParameter("userid", CacheUtils.getUserId(this));
		RequestPostThread request = new RequestPostThread(this, params,
				handler, UrlConstants.SELLER_DETAIL,
				loadDialog, ResultCode.REQUEST_SUCCESS);
		request.excute();
	}

	/**
	 * 收藏和取消收藏
	 */
	private void save() {
		// The reply is tagged REQUEST_SUCCESS_ONE, which MyHandler uses to swap the star icon.
		RequestParams params = new RequestParams();
		params.addBodyParameter("sellerid", sid);
		params.addBodyParameter("deviceid", CacheUtils.getDeviceId(this));
		params.addBodyParameter("userid", CacheUtils.getUserId(this));
		RequestPostThread request = new RequestPostThread(this, params,
				handler, UrlConstants.FAVORITE,
				loadDialog, ResultCode.REQUEST_SUCCESS_ONE);
		request.excute();
	}

	private String imgUrl;
	/**
	 * Same view id that initNavigationTitleAndRightIV configures, so dealData replaces the initial
	 * icon and the click listener stays attached.
	 */
	@ViewInject(R.id.nav_img_right)
	private ImageView ivSave;
	/**
	 * Mirrors the star shown: set from isfavorite in dealData and negated after each successful
	 * toggle reply.
	 */
	private boolean hasSave;

	/**
	 * 处理商家详情信息
	 *
	 * @param bean
	 *            AroundDetailJson
	 */
	private void dealData(AroundDetailJson bean) {
		AroundDetailJson.DataBean dataBean = bean.getData();
		name = dataBean.getSname();
		addr = dataBean.getSaddress();
		prepareCount = dataBean.getPreparecount();
		type = dataBean.getSbelongtype();
		phoneNum = dataBean.getSphonenum();
		sProfile = dataBean.getSprofile();
		commentCount = dataBean.getCommentcount();
		favourite = dataBean.getIsfavorite();

		TextViewUtils.setTvText(tvNmae,name,"");
		TextViewUtils.setTvText(tvAddr,addr, "");
		// Passes null instead of concatenating a null count, which would otherwise produce the
		// text "累计null人预约".
		TextViewUtils.setTvText(tvCount, prepareCount == null ? null : "累计" + prepareCount + "人预约", "累计0人预约");
		TextViewUtils.setTvText(tvType, type, "");
		TextViewUtils.setTvText(tvPhone, phoneNum, "");
		TextViewUtils.setTvText(tvAddr1, addr, "");
		TextViewUtils.setTvText(tvCommentCount,
				commentCount == null ? null : commentCount + "  人评价", "0" + "人评价");

		// Starts at 0, and any parse failure (null or non-numeric text) leaves it at 0. For
		// example, "4.5" gives four and a half stars.
		float score = 0;
		try {
			score = Float.parseFloat(dataBean.getScoreoffive());
		} catch (Exception e) {
		}
		rb.setRating(score);
		TextViewUtils.setTvText(tvIntroduce, sProfile, "");
		TextViewUtils.setTvText(tvNmae,name,"");

		// Only the exact string "1" counts as saved; null or any other value shows the empty star.
		if (favourite != null && favourite.equals("1")) {
			hasSave = true;
			ivSave.setImageResource(R.drawable.wdsh_sq_youshangxing_icon);
		} else {
			hasSave = false;
			ivSave.setImageResource(R.drawable.wdsh_zwbm_dc_star);
		}

		if ("1".equals(dataBean.getSupportprepare())) { // 是否支持预约: "1"支持 , 其他不支持
			btn_yuyue.setVisibility(View.VISIBLE);
			// The spacer is shown and hidden together with the booking button, so the comment
			// button has no gap beside it when booking is off.
			spaceBetweenBtn.setVisibility(View.VISIBLE);
		} else {
			btn_yuyue.setVisibility(View.GONE);
			spaceBetweenBtn.setVisibility(View.GONE);
		}
	}

	/**
	 * Dispatches request replies by msg.what, the tag passed to RequestPostThread. The activity is
	 * held through a WeakReference.
	 */
	public class MyHandler extends Handler {
		WeakReference<AroundDetailActivity> mActivity;

		MyHandler(AroundDetailActivity activity) {
			mActivity = new WeakReference<AroundDetailActivity>(
					activity);
		}

		@Override
		public void handleMessage(Message msg) {
			AroundDetailActivity activity = mActivity.get();
			switch (msg.what) {
			case ResultCode.REQUEST_SUCCESS_ONE:
				String json = (String) msg.obj;
				if (JsonDealUtil.isResFailed(activity, json, false)) {
					ToastUtil.toast(activity, "收藏或取消收藏失败");
				} else {
					// The icon is chosen from the old value before the flip. If hasSave was true,
					// the empty star is shown and hasSave becomes false.
					if (hasSave){
						ivSave.setImageResource(R.drawable.wdsh_zwbm_dc_star);
					}else {
						ivSave.setImageResource(R.drawable.wdsh_sq_youshangxing_icon);
					}
					hasSave = !hasSave;
				}
				break;
			case ResultCode.REQUEST_SUCCESS:
				String json1 = (String) msg.obj;
				if (!JsonDealUtil.isResFailed(activity, json1, false)) {
					AroundDetailJson data = JsonDealUtil.fromJson(json1,
							AroundDetailJson.class);
					// dealData is skipped when parsing yields null, so the views keep their
					// previous content.
					if (data != null) {
						dealData(data);
					}
				} else {
					ToastUtil.toast(activity, "请求数据失败");
				}
				break;
			default:
				break;
			}
		}
	}
}
