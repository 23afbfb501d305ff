/*
 * Shows one mall item and lets the user add it to the cart, buy it at once or toggle it as a
 * favorite. The goods id arrives in the launch intent, and each onResume posts a detail request
 * whose JSON fills the banner, texts, favorite box and cart counter. Every request passes
 * MyHandler and a result code, and handleMessage switches on that code to route the JSON to the
 * matching parser. Buying reuses the add-to-cart call with btnPressedFlag set, then chains to an
 * order-info request before opening an order screen. Add-to-cart, favorite and comment read
 * mallGoodsDetailModule, so they work fully only after a detail response has been parsed.
 */
package com.zenvitia.caoqiaocommunity.activity.mall;

import com.zenvitia.caoqiaocommunity.constant.UrlConstants;
import com.zenvitia.caoqiaocommunity.constant.ResultCode;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zenvitia.caoqiaocommunity.R;
import com.zenvitia.caoqiaocommunity.activity.BaseActivity;
import com.zenvitia.caoqiaocommunity.activity.MapShowActivity;
import com.zenvitia.caoqiaocommunity.module.AddIntoCartModule;
import com.zenvitia.caoqiaocommunity.module.BuyCartInfoModule;
import com.zenvitia.caoqiaocommunity.module.MallCartGoodsNum;
import com.zenvitia.caoqiaocommunity.module.MallGoodsDetailModule;
import com.zenvitia.caoqiaocommunity.module.MallGoodsFavoriteModule;
import com.zenvitia.caoqiaocommunity.thread.RequestPostThread;
import com.zenvitia.caoqiaocommunity.util.CacheUtils;
import com.zenvitia.caoqiaocommunity.util.HtmlUtil;
import com.zenvitia.caoqiaocommunity.util.JsonDealUtil;
import com.zenvitia.caoqiaocommunity.util.LogHelper;
import com.zenvitia.caoqiaocommunity.util.ToastUtil;
import com.zenvitia.caoqiaocommunity.view.NetworkImageHolderViewForGoodsDetail;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import convenientbanner.CBViewHolderCreator;
import convenientbanner.ConvenientBanner;

import java.lang.ref.WeakReference;

/*
 *说明: 商品详情页
 */

public class GoodsDetailActivity extends BaseActivity {

	private static final String TAG = "GoodsDetailActivity";
	/**
	 * Intent extra key shared by actionStart, which writes it, and onCreate, which reads it back
	 * into goodsId.
	 */
	private static final String GID_TAG = "gid";

	//商品加入到购物车后返回的json化的bean中的数据
	private String cartId;

	// 图片轮播的控件
	private ConvenientBanner convenientBanner;

	@ViewInject(R.id.sv_nav_goods_detail)
	private ScrollView sv;

	@ViewInject(R.id.tv_cart_num_nav_goods_detail)
	private TextView tvCartNum;//购物车中的计数器
	@ViewInject(R.id.cb_favorite_nav_goods_detail)
	private CheckBox cbFavorite;//点击收藏,不收藏

	@ViewInject(R.id.tv_goods_name_goods_detail)
	private TextView tvGoodsName;//商品名称
	@ViewInject(R.id.tv_sale_num_goods_detail)
	private TextView tvSaleNum;//商品已售量
	@ViewInject(R.id.tv_current_price_goods_detail)
	private TextView tvCurrentPrice;//商品活动价格
	@ViewInject(R.id.tv_original_price_goods_detail)
	private TextView tvOriginalPrice;//商品原始价格

	@ViewInject(R.id.ll_store_phone_goods_detail)
	private LinearLayout llStorePhone;//商品店铺联系方式存在的时候显示的
	@ViewInject(R.id.tv_seller_phone_goods_detail)
	private TextView tvSellerPhone;//商品店铺联系方式
	@ViewInject(R.id.ll_location_goodsdetail)
	private LinearLayout llLocation;//商品店铺地址存在的时候显示的
	@ViewInject(R.id.tv_seller_address_goods_detail)
	private TextView tvSellerAddress;//商品店铺地址
	@ViewInject(R.id.wv_webView_goods_detail)
	private WebView wvGoodsInfo;//商品详细信息

	/**
	 * Passed to HtmlUtil.loadData on every detail fill; it is true only on the first fill, so
	 * later refreshes from onResume pass false.
	 */
	private boolean shouldSetting = true;//该属性用来描述就否需要从新设置商品详细信息中的webview,防止重复加载信息,浪费资源
	/**
	 * Base for the add-to-cart quantity: with 2 already in the cart, a tap sends goodscount "3",
	 * and a successful reply raises this to 3.
	 */
	private int currentNumInCart = 0;//记录商品在购物车中的数量,直接加入购物车时用来点击该按钮时来加数
	private boolean isFavorite = false;//该属性来记录什否被收藏

	//该实体类保存商品详情接口返回的全部信息
	private MallGoodsDetailModule mallGoodsDetailModule = null;

	/**
	 * Created in onCreate before any request is sent, so every RequestPostThread gets a non-null
	 * handler.
	 */
	private MyHandler mHandler = null;//自定义的handler

	/**
	 * Read later in getAddToCartCallBackMsg, so the last button pressed before the reply arrives
	 * decides whether the reply opens checkout or only refreshes the cart count.
	 */
	private boolean btnPressedFlag = false;//下单按钮按下的标记 --用来记录是不是添加到购物车的那种点击,默认是false,是添加到购物车,下单为true
	private String goodsId = null;//商品ID--来源于列表拿到,进来后ID就是全局变量了
//---------------------------- 下面是onclick事件 ----------------------------------------------

	/*
	 * 地图点击事件
	 */
	@OnClick(R.id.ll_location_goodsdetail)
	private void locationOnClick(View v) {
		jumpToMap(v);
	}

	/*
	 *加入购物车点击事件
	 */
	@OnClick(R.id.tv_add_to_cart_goods_detail)
	private void btnAddToCartOnClick(View view) {
		// Both cart buttons do nothing when the intent had no gid, matching onResume, which then
		// never loads details.
		if (!TextUtils.isEmpty(goodsId)) {
			btnPressedFlag = false;
			requestAddToCart(String.valueOf(currentNumInCart + 1));
		}
	}

	/*
	 *下单点击事件
	 */
	@OnClick(R.id.tv_buy_goods_goods_detail)
	private void btnBuyGoodsOnClick(View view) {
		if (!TextUtils.isEmpty(goodsId)) {
			btnPressedFlag = true;
			// Buying always adds exactly one unit, whatever is already in the cart.
			requestAddToCart("1");
		}
	}

	/*
	 * 点击商品评论去跳转到商品评论页
	 */
	@OnClick(R.id.rl_comment_goods_detail)
	private void rlCommentOnClick(View view) {
		jumpToGoodsComment();
	}

	/*
	 * 点击返回按钮该界面结束
	 */
	@OnClick(R.id.btn_nav_back_goods_detail)
	private void backOnClick(View view) {
		finish();
	}

	/*
	 *点击商品界面顶部的购物车按钮 --跳转到购物车
	 */

	@OnClick(R.id.rl_cart_nav_goods_detail)
	private void rlCart(View view) {
		jumpToCart();
	}

	/*
	 * 收藏按钮点击事件
	 */
	@OnClick(R.id.cb_favorite_nav_goods_detail)
	private void cbFavoriteOnClick(View view) {
		requestGoodsFavorite();
	}

//<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<< 上面是点击事件 >>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>

	//----------------------------下面是跳转方法---------------------------------

	/*
	 *跳转到地图页
	 */
	private void jumpToMap(View v) {
		Intent intent = new Intent(GoodsDetailActivity.this, MapShowActivity.class);
		startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before ViewUtils.inject, which fills the @ViewInject fields from
		// it.
		setContentView(R.layout.activity_goods_detail);

		//空间注解工具(可以找到实例化view)
		ViewUtils.inject(this);
		//实例化handler
		mHandler = new MyHandler(this);
		//从intent拿到gid
		goodsId = getIntent().getStringExtra(GID_TAG);
		//初始化轮播控件
		initBannerView();
	}

	//初始化 -监听器
	private void initListener() {
		wvGoodsInfo.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					sv.requestDisallowInterceptTouchEvent(true);
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					sv.requestDisallowInterceptTouchEvent(false);
				} else {
					sv.requestDisallowInterceptTouchEvent(true);
				}
				return true;
			}
		});
	}


	/**
	 * 外部调用的方法来启动该Activity
	 */
	public static void actionStart(Context context, String gid) {
		// The only place in this code that writes the gid extra that onCreate reads.
		Intent intent = new Intent(context, GoodsDetailActivity.class);
		intent.putExtra(GID_TAG, gid);
		context.startActivity(intent);
	}

	//-----------------------------------下面放生命周期----------------------------------------

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on first show and again on each return, for example back from the cart or comments,
		// so price, favorite state and cart quantity are re-read from the server each time.
		if (!TextUtils.isEmpty(goodsId)) {
			Log.i(TAG, "onResume executed");
			requestGoodsDetailData(goodsId);
		}
	}


	// ---------------------- 初始化广告轮动板块 -------------------------------------------------

	/*
	 * 设置轮播空间属性的
	 */
	private void initBannerView() {
		convenientBanner = (ConvenientBanner) findViewById(R.id.convenientbanner_goods_detail);
		WindowManager wm = this.getWindowManager();
		DisplayMetrics dm = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(dm);
		int width = dm.widthPixels;
		// Fixes the banner height at 40% of the screen width, for example 1080 px wide gives 432
		// px high.
		convenientBanner.setLayoutParams(new LinearLayout.LayoutParams(width, (int) (width * 0.4)));
		//设置指示器图标
		convenientBanner.setPageIndicator(new int[]{R.drawable.point_nomal, R.drawable.point_focured})
				//设置翻页效果
				.setPageTransformer(ConvenientBanner.Transformer.DefaultTransformer);

		//禁止点击
		convenientBanner.setClickable(false);
	}

	//---------------------------- 下面是接口请求 --------------------------------

	//"userid", "deviceid", "goodsid"  -商品详情页(点击某个商品进来的详情页)

	private void requestGoodsDetailData(String goodsid) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("goodsid", goodsid);
		params.addBodyParameter("userid", CacheUtils.getUserId(context));
		params.addBodyParameter("deviceid", CacheUtils.getDeviceId(context));
		// REQUEST_SUCCESS is the code MyHandler maps back to initGoodsDetailData.
		RequestPostThread requestPostThread = new RequestPostThread(context, params, mHandler, UrlConstants.GOODS_DETAIL, loadDialog, ResultCode.REQUEST_SUCCESS);
		requestPostThread.excute();
	}


	/*
	 *根据goodsdetail接口的接口返回值(json)来填充数据
	 */
	private void initGoodsDetailData(String jsonString) {
		if (!TextUtils.isEmpty(jsonString)) {
			// The parsed module is stored even when its code is not "1"; views are filled only
			// when the code is "1" and data is present, and an empty response changes nothing.
			mallGoodsDetailModule = JsonDealUtil.fromJson(jsonString, MallGoodsDetailModule.class);
			//非空判断
			if (mallGoodsDetailModule != null && mallGoodsDetailModule.getCode().equals("1") && mallGoodsDetailModule.getData()!=null) {
				//正常请求到数据-根据该数据来填充
				initViewsData();
			}
		}
	}

/*
 * 内容填充-------
 */
	private void initViewsData() {
		//data成员属性
		final MallGoodsDetailModule.DataBean dataBean = mallGoodsDetailModule.getData();
		// Replaces the banner pages with this response's image URLs on every fill.
		setBannerData();//banner区域的内容填充

		//----------- 商品名称 --------------
		String goodsName = dataBean.getGoodsname();
		tvGoodsName.setText(goodsName);
		//---------- 商品销量 -------------
		tvSaleNum.setText("已售" + dataBean.getSalenum());
		//----------活动价格 ---------------(如果有就是活动价格)
		if (!TextUtils.isEmpty(dataBean.getActivityprice())) {
			// A non-empty activity price wins over the system price, and the market price is
			// always shown separately with a strike-through.
			tvCurrentPrice.setText("￥" + dataBean.getActivityprice());
		} else {
			tvCurrentPrice.setText("￥" + dataBean.getSysprice());//如果没有就是售价
		}
		//--------划线价格----------
		tvOriginalPrice.setText("￥" + dataBean.getMarketprice());
		// setPaintFlags replaces the view's paint flags with this one flag rather than adding to
		// them.
		tvOriginalPrice.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);//实现一个删除线
		//----------详细信息----- --------
		HtmlUtil.loadData(wvGoodsInfo, dataBean.getGoodstext(), shouldSetting);//加载商品详细信息
		// Cleared after the first load so onResume refreshes reuse the existing web view setup.
		shouldSetting = false;//第一次设置webview之后就应该为false-就不该走了,否则浪费资源

		//-------------- 收藏情况的显示----------------
		if ("1".equals(dataBean.getIsfavorite())) {
			//已经被收藏
			isFavorite = true;
			// isFavorite is kept in step with the box, because the favorite callback flips it
			// rather than reading the box.
			cbFavorite.setChecked(true);
		} else {
			//未被收藏
			isFavorite = false;
			cbFavorite.setChecked(false);
		}
		//--------- 联系电话显示-----------
		if (TextUtils.isEmpty(dataBean.getGcssellerphonenum())) {
			//店家未提供联系方式
			llStorePhone.setVisibility(View.GONE);
		} else {
			llStorePhone.setVisibility(View.VISIBLE);
			tvSellerPhone.setText(dataBean.getGcssellerphonenum());
		}
		//---------- 卖家地址显示------------------
		if (TextUtils.isEmpty(dataBean.getGcsselleraddress())) {
			//店家未提供地址
			llLocation.setVisibility(View.GONE);
		} else {
			llLocation.setVisibility(View.VISIBLE);
			tvSellerAddress.setText(dataBean.getGcsselleraddress());
		}
		//。。。。。。。。。。购物车中的数量显示。。。。。。。。。。。。。。。
		if (TextUtils.isEmpty(dataBean.getCartgoodscount())) {
			currentNumInCart = 0;
		} else {
			try {
				// Only the local counter is set here; the visible cart badge changes only in
				// showCartGoodsNum. A non-numeric count such as "abc" falls back to 0.
				currentNumInCart = Integer.parseInt(dataBean.getCartgoodscount());
			} catch (NumberFormatException e) {
				currentNumInCart = 0;//如果这里出错了设置一个默认值
			}
		}
	}
//-------------------------广告轮滚动-----------------------------------------------------
	private void setBannerData() {
		convenientBanner.setPages(new CBViewHolderCreator<NetworkImageHolderViewForGoodsDetail>() {
			@Override
			public NetworkImageHolderViewForGoodsDetail createHolder() {
				return new NetworkImageHolderViewForGoodsDetail();
			}
		}, mallGoodsDetailModule.getData().getImgurls());
		// Each time pages are set, the indicator, manual paging and auto-turning are re-applied.
		setBannerModel();
	}

	//banner模型
	private void setBannerModel() {
		//设置指示器是否可见
		convenientBanner.setPointViewVisible(true);
		//允许手动切换
		convenientBanner.setManualPageable(true);
		//开启自动翻页
		convenientBanner.startTurning(10000L);
	}

	/*
	 * 调用加入购物车接口
	 */
	private void requestAddToCart(String goodsCount) {
		RequestParams params = new RequestParams();
		try {
			// With no detail loaded, getData throws, the exception is caught and the request is
			// sent without a goodsid parameter.
			params.addBodyParameter("goodsid", mallGoodsDetailModule.getData().getGoodsid());
		} catch (Exception e) {
			e.printStackTrace();
		}
		params.addBodyParameter("goodscount", goodsCount);
		params.addBodyParameter("userid", CacheUtils.getUserId(context));
		params.addBodyParameter("deviceid", CacheUtils.getDeviceId(context));
		// REQUEST_SUCCESS_ONE routes the reply to getAddToCartCallBackMsg for both the add and the
		// buy buttons.
		RequestPostThread requestPostThread = new RequestPostThread(context, params, mHandler, UrlConstants.ADD_GOODS_TO_CART, loadDialog, ResultCode.REQUEST_SUCCESS_ONE);
		requestPostThread.excute();
	}


	/*
	 * 获取接口返回值
	 */
	private void getAddToCartCallBackMsg(String jsonString) {
		if (!TextUtils.isEmpty(jsonString)) {
			AddIntoCartModule addIntoCartModule = JsonDealUtil.fromJson(jsonString, AddIntoCartModule.class);
			if (addIntoCartModule != null && addIntoCartModule.getCode().equals("1")) {
				//正常返回值
				if (btnPressedFlag) {
					//去下单
					cartId = addIntoCartModule.getData();//这个值就是购物车ID
					// In buy mode the reply's data is the cart id; if it is empty the flow stops
					// here with no message.
					if (!TextUtils.isEmpty(cartId)) {
						requestBuyGoods(cartId);
					}
				} else {
					//加入购物车
					ToastUtil.toast(GoodsDetailActivity.this, "加入购物车成功！");
					//购物车中商品数量加1,否则在加入购物车的情况下重复加会导致数量不一致
					currentNumInCart++;
					// The local counter was raised first, and the badge is then reloaded from the
					// server rather than from that counter.
					requestCartGoodsNum();//刷新购物车中商品数量
				}
			} else {
				// A failed add shows the same message in both add and buy mode.
				ToastUtil.toast(GoodsDetailActivity.this, "加入购物车失败！");
			}
		}
		// The raw reply is logged even when it is empty or failed.
		LogHelper.d(TAG, jsonString);
	}


	private void requestBuyGoods(String cartId) {
		RequestParams params = new RequestParams();
		// The order info is the cart id joined with "$1", for example cart id "88" gives "88$1".
		params.addBodyParameter("orderinfo", cartId + "$1");
		//uid
		params.addBodyParameter("userid", CacheUtils.getUserId(context));
		params.addBodyParameter("deviceid", CacheUtils.getDeviceId(context));

		// REQUEST_SUCCESS_FOUR routes the reply to getDataForPaying.
		RequestPostThread requestPostThread = new RequestPostThread(context, params, mHandler, UrlConstants.BUY_CART_INFO, loadDialog, ResultCode.REQUEST_SUCCESS_FOUR);
		requestPostThread.excute();
	}

	/*
	 * 获取到下单要用的数据,并跳转到下单
	 */
	private void getDataForPaying(String jsonString) {
		if (!TextUtils.isEmpty(jsonString)) {
			BuyCartInfoModule buyCartInfoModule = JsonDealUtil.fromJson(jsonString, BuyCartInfoModule.class);
			if (buyCartInfoModule != null && buyCartInfoModule.getCode().equals("1") && buyCartInfoModule.getData()!=null) {
				//能正常得到返回数据--根据用户角色跳转到不同的下单界面

				if ("4".equals(CacheUtils.getAppRoleId(context))) {
					// The cached role id chooses the checkout screen: "4" opens
					// OrderConfirmActivity, "5" opens FillInReceiveInfoActivity, and any other
					// value only shows a no-permission toast.
					OrderConfirmActivity.actionStart(GoodsDetailActivity.this, buyCartInfoModule);
				} else if ("5".equals(CacheUtils.getAppRoleId(context))) {
					FillInReceiveInfoActivity.actionStart(GoodsDetailActivity.this, buyCartInfoModule);
				} else {
					//其他角色无权限
					ToastUtil.toast(context, "您没有权限操作此页面");
				}
			} else {
				// Shown when the code is not "1" or data is null; an empty reply shows nothing.
				ToastUtil.toast(context, "数据错误！");
			}
		}
	}

	/*
	 *点击购物车跳转到购物车
	 */
	private void jumpToCart() {
		CartActivity.actionStart(context);
	}

	/*
	 *跳转到商品评论页
	 */
	private void jumpToGoodsComment() {
		// Tapping comments before details load, or when goodsid is null, does nothing.
		if (mallGoodsDetailModule != null) {
			MallGoodsDetailModule.DataBean mData = mallGoodsDetailModule.getData();
			if (mData != null) {
				String gId = mData.getGoodsid();
				if (gId != null) {
					GoodsCommentActivity.actionStart(this, mallGoodsDetailModule.getData().getGoodsid());
				}
			}
		}
	}

	//// ---------------------------- 下面是收藏的接口以及跳转 --------------------------------

	/*
	 *收藏按钮点击请求
	 */
	private void requestGoodsFavorite() {
		RequestParams params = new RequestParams();
		MallGoodsDetailModule.DataBean data = null;
		if (mallGoodsDetailModule != null) {
			data = mallGoodsDetailModule.getData();
		}
		if (data == null) {
			// Without loaded details no request is sent, so the favorite callback never runs for
			// this tap.
			Log.d(TAG, "返回的data实体类为空");
		} else {
			params.addBodyParameter("goodsid", mallGoodsDetailModule.getData().getGoodsid());
			params.addBodyParameter("userid", CacheUtils.getUserId(context));
			params.addBodyParameter("deviceid", CacheUtils.getDeviceId(context));
			// REQUEST_SUCCESS_TWO routes the reply to getFavoriteCallBackMsg.
			RequestPostThread requestPostThread = new RequestPostThread(context, params, mHandler, UrlConstants.FAVORITE, loadDialog, ResultCode.REQUEST_SUCCESS_TWO);
			requestPostThread.excute();
		}

	}

	//  收藏信息回调处理
	private void getFavoriteCallBackMsg(String jsonString) {
		if (!TextUtils.isEmpty(jsonString)) {
			MallGoodsFavoriteModule mallGoodsFavoriteModule = JsonDealUtil.fromJson(jsonString, MallGoodsFavoriteModule.class);
			if (mallGoodsFavoriteModule != null && mallGoodsFavoriteModule.getCode().equals("1")) {
				// On success the box is set from the old isFavorite value and then the flag flips,
				// for example false gives checked and "收藏成功" and the flag becomes true.
				if (isFavorite) {
					cbFavorite.setChecked(false);
					ToastUtil.toast(GoodsDetailActivity.this, "取消收藏!");
				} else {
					cbFavorite.setChecked(true);
					ToastUtil.toast(GoodsDetailActivity.this, "收藏成功!");
				}
				isFavorite = !isFavorite;
			} else {
				ToastUtil.toast(GoodsDetailActivity.this, "操作失败，请稍后重试...");
				// Any failed reply resets both the box and the flag to not favorite, whatever they
				// were before.
				cbFavorite.setChecked(false);
				isFavorite = false;
			}
		}
		LogHelper.d(TAG, jsonString);
	}
//-------------------------------购物车部分------------------------


	/*
	 * 点击加入购物车按钮后刷新购物车中的商品数量
	 */
	private void requestCartGoodsNum() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("userid", CacheUtils.getUserId(context));
		params.addBodyParameter("deviceid", CacheUtils.getDeviceId(context));
		// REQUEST_SUCCESS_THREE routes the reply to showCartGoodsNum.
		RequestPostThread requestPostThread = new RequestPostThread(context, params, mHandler, UrlConstants.REFRESH_CART_GOODS_NUM, loadDialog, ResultCode.REQUEST_SUCCESS_THREE);
		requestPostThread.excute();
	}


	/*
	 * 显示购物车中商品的数量
	 */
	private void showCartGoodsNum(String jsonString) {
		if (!TextUtils.isEmpty(jsonString)) {
			MallCartGoodsNum mallCartGoodsNum = JsonDealUtil.fromJson(jsonString, MallCartGoodsNum.class);
			if (mallCartGoodsNum != null && mallCartGoodsNum.getCode().equals("1")) {
				String goodsNumString = mallCartGoodsNum.getData();
				if (!TextUtils.isEmpty(goodsNumString)) {
					int goodsNumInt = 0;
					try {
						// A non-numeric count is treated as 0, which hides the badge below.
						goodsNumInt = Integer.parseInt(goodsNumString);
					} catch (Exception e) {
						goodsNumInt = 0;//如果这里出错了设置一个默认值
					}
					//数量不为0时显示,否则隐藏
					if (goodsNumInt != 0) {
						// The badge shows the server's string unchanged, for example "3", while
						// "0" hides it. Empty data leaves the badge as it was.
						tvCartNum.setText(mallCartGoodsNum.getData());
						tvCartNum.setVisibility(View.VISIBLE);
					} else {
						tvCartNum.setVisibility(View.GONE);
					}
				}
			}
		}
	}
	//<<<<<<<<<<<<<<购物车部分>>>>>>>>>>>>>>>>>>>>>>>>>

//-----------------------------------   自定义handler         -----------------------------------------
	public static class MyHandler extends Handler {
		/**
		 * A weak reference keeps queued replies from holding the activity in memory.
		 */
		WeakReference<Activity> mActivity;

		MyHandler(Activity activity) {
			mActivity = new WeakReference<Activity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			// The cast relies on the constructor, reachable only inside this package, being given
			// a GoodsDetailActivity, as onCreate does.
			GoodsDetailActivity goodsDetailActivity = (GoodsDetailActivity) mActivity.get();
			if (goodsDetailActivity == null) {
				// Replies that arrive after the activity has been collected are dropped.
				return;
			}
			// Each case matches the code passed to RequestPostThread by one request method, and
			// msg.obj is the raw JSON string. Codes not listed are ignored.
			switch (msg.what) {
				case ResultCode.REQUEST_SUCCESS:
					//初始化页面数据的请求返回码 -10389- 商品详情页的
					goodsDetailActivity.initGoodsDetailData((String) msg.obj);
					break;
				case ResultCode.REQUEST_SUCCESS_ONE:
					//下单或将该商品添加到购物车接口的返回值处理
					goodsDetailActivity.getAddToCartCallBackMsg((String) msg.obj);
					break;
				case ResultCode.REQUEST_SUCCESS_FOUR:
					//得到下单要用的数据,并跳转到下单
					goodsDetailActivity.getDataForPaying((String) msg.obj);
					break;
				case ResultCode.REQUEST_SUCCESS_TWO:
					//收藏信息回调处理
					goodsDetailActivity.getFavoriteCallBackMsg((String) msg.obj);
					break;
				case ResultCode.REQUEST_SUCCESS_THREE:
					//显示购物车中商品的数量
					goodsDetailActivity.showCartGoodsNum((String) msg.obj);
					break;
			}
		}
	}
}
