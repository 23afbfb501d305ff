/*
 * Builds every server endpoint URL as a static string when the class initializes. BASE_IP comes
 * from the caoqiao.base_ip system property or its default, SERVER_IP appends /caoqiao/, and each
 * later field appends a relative path to SERVER_IP. The paths are grouped by their first segment:
 * regLogin, firstpage, lifesystem, centersystem, mallsystem, ordersystem, wx and ali. Because
 * BASE_IP is read at run time, none of these fields are compile-time constants, so other classes
 * read them from here instead of inlining them, and the property must be set before this class is
 * first loaded.
 */
package com.zenvitia.caoqiaocommunity.constant;

/**
 * Holds only public static final String fields and no methods. Each value is a complete URL with
 * no query part, except CQSHARE, which ends in ? so that parameters can be appended directly; for
 * example, CQSHARE + id=5 gives SERVER_IP + firstpage/cqshare?id=5.
 */
public class UrlConstants {
	// 服务器ip固定之后的; the system property caoqiao.base_ip points it at another server
	public static final String BASE_IP = System.getProperty("caoqiao.base_ip", "https://203.0.113.178");// 基本ip
	/**
	 * Static fields initialize in declaration order, so SERVER_IP must stay below BASE_IP and
	 * above every endpoint; naming SERVER_IP before its declaration is an illegal forward
	 * reference. Because of this trailing slash, none of the relative paths below starts with one.
	 * A base property value that ends in / yields a doubled slash before caoqiao.
	 */
	public static final String SERVER_IP = BASE_IP + "/caoqiao/";// 基本ip加上/caoqiao/

	// 登录接口
	public static final String LOGIN = SERVER_IP + "regLogin/login";
	// 获取验证码
	public static final String GET_VERIFY_CODE = SERVER_IP
			+ "regLogin/getVerifyCode";
	// 获取验证码2
	public static final String GET_VERIFY_CODE2 = SERVER_IP
			+ "regLogin/getVerifyCode2";
	// 设置密码
	public static final String SET_PASSWORD = SERVER_IP + "regLogin/setPassword";
	// 上传图片
	public static final String UPLOAD_IMGS = SERVER_IP + "regLogin/uploadImgs";

	// 首页更多服务的分享
	public static final String REC_INFO = SERVER_IP + "firstpage/recInfo";
	// 首页收藏
	public static final String FIRSTPAGE_FAVORITE = SERVER_IP + "firstpage/favorite";

	// 首页的信息，广告轮播、新闻信息
	public static final String GET_FIRST_INFO = SERVER_IP
			+ "firstpage/getfirstinfo";
	// 获取新闻咨询列表
	public static final String NEW_NOTICE = SERVER_IP + "lifesystem/newnotice";
	// 生动草桥的“更多服务”《城市服务》
	public static final String PUBLIC_SERVICE = SERVER_IP
			+ "lifesystem/publicService";
	// 更多服务的界面服务列表
	public static final String SERVICE_LIST = SERVER_IP
			+ "lifesystem/tenserviceinfo";

	// 轮播条的信息
	public static final String CQSHARE = SERVER_IP + "firstpage/cqshare?";

	// 物业报修
	public static final String PROPERTY_REPAIR = SERVER_IP
			+ "lifesystem/property/repair";

	// 物业点赞界面信息
	public static final String PROPERTY_PRAISEINFO = SERVER_IP
			+ "lifesystem/property/praiseinfo";
	// 点赞
	public static final String PROPERTY_PRAISEINFO_DOPRAISE = SERVER_IP
			+ "lifesystem/property/praiseinfo/dopraise";

	// 商家报名
	public static final String SELLER_APPLY = SERVER_IP
			+ "centersystem/sellerApply";
	// 商家报名2
	public static final String SELLER_APPLY2 = SERVER_IP
			+ "centersystem/sellerApply2";
	// 商家报名状态
	public static final String SELLER_APPLY_STATUS = SERVER_IP
			+ "centersystem/sellerApplyStatus";
	// 商家报名成功的信息
	public static final String SUCCESS_APPLY_LIST = SERVER_IP
			+ "centersystem/successApplyList";
	// 准备班级
	public static final String ONLINE_PRERARE = SERVER_IP
			+ "lifesystem/onlinePrepare";
	// 提交预约
	public static final String DO_PREPARE = SERVER_IP
			+ "lifesystem/onlinePrepare/doPrepare";
	// 报名活动
	public static final String APPLY_LIVE = SERVER_IP
			+ "centersystem/applyLive";
	// 报名活动提交
	public static final String SUBMIT_APPLY_LIVE = SERVER_IP
			+ "centersystem/submitApplyLive";
	
	//历史纸质版列表
	public static final String OLD_PAPER_LIST = SERVER_IP + "firstpage/oldPaperList";

	// 缴费信息
	public static final String PAY_CAR_FEE = SERVER_IP
			+ "lifesystem/pay/carFeeInfo";
	// 用户缴费信息
	public static final String PAY_CAR_FEE_INFO = SERVER_IP
			+ "lifesystem/pay/carFeeInfo/feeInfo";

	// 物业卡单独造三期的造访客4个新接口
	// 物业卡登陆
	public static final String PROPERTY_REPAIR2 = SERVER_IP
			+ "lifesystem/property/repair2";
	// 物业卡系统查访客列表
	public static final String VISITOR_LIST = SERVER_IP
			+ "lifesystem/visitorList";
	// 门卫室造访 进去填写的界面
	public static final String MENWEI_VISITOR_ADD = SERVER_IP
			+ "centersystem/menweiAddVisitor";
	// 城市通用户填写访客信息 新版本
	public static final String ADD_VISITOR = SERVER_IP
			+ "lifesystem/visitorList/addVisitor";
	// 获取访客详情信息
	public static final String VISITOR_DETAIL = SERVER_IP
			+ "lifesystem/visitorList/visitorDetail";
	// /房屋租赁
	public static final String HOUSE_LIST = SERVER_IP + "lifesystem/houseList";
	/** 活动报名与上次不同之处，提交的参数有户主和家庭成员 */
	public static final String PREPARE_ORDER_LIST = SERVER_IP
			+ "centersystem/prepareOrderList";
	// 历史通知
	public static final String NOTICE = SERVER_IP + "lifesystem/noticeListInfo";
	// 通知详情
	public static final String NOTICE_DETAIL = SERVER_IP
			+ "lifesystem/noticeDetail";
	// ///////政务系统
	// 政务在线办事详情
	public static final String GUIDE_DETAIL = SERVER_IP
			+ "lifesystem/govtask/guideList/guideDetail";
	// 回复列表
	public static final String ONLINE_OA_LIST = SERVER_IP
			+ "lifesystem/govtask/onlineOaList";
	// 回复的聊天列表
	public static final String CHAT_LIST = SERVER_IP
			+ "lifesystem/govtask/onlineOaList/chatList";
	// 点击申请按钮
	public static final String CLICK_APPLY = SERVER_IP
			+ "lifesystem/govtask/guideList/guideDetail/clickApply";
	// 提交申请
	public static final String SUBMIT_APPLY = SERVER_IP
			+ "lifesystem/govtask/guideList/guideDetail/clickApply/submitApply";

	// 政务解读列表
	public static final String GUIDE_LIST = SERVER_IP
			+ "lifesystem/govtask/guideList";
	// 消息接口
	public static final String MESSAGE_CHAT_LIST = SERVER_IP
			+ "centersystem/message/chatList";
	// 投票列表
	public static final String MESSAGE_VOTE_LIST = SERVER_IP
			+ "centersystem/message/voteList";
	// 个人中心进行发送被集体社区申报的车牌号信息
	public static final String SUBMIT_CAR_NO = SERVER_IP
			+ "centersystem/submitcarno";
	// 申请房屋租赁
	public static final String APPLY_LIVE2 = SERVER_IP
			+ "centersystem/applyLive2";
	
	/**
	 * Sits directly under lifesystem, unlike the news paths below, which sit under
	 * lifesystem/searchnews; the strings are separate and share only SERVER_IP.
	 */
	public static final String NEWS_DETAIL = SERVER_IP + "lifesystem/newsDetail";
	// 更多的banner
	// banner跳到详情的接口
	public static final String SEARCH_NEWS = SERVER_IP
			+ "lifesystem/searchnews";
	// banner跳到详情的接口
	public static final String SEARCH_COMPANY = SERVER_IP
			+ "lifesystem/searchcompany";
	// 企业详情
	public static final String COMPANY_DESC = SERVER_IP
			+ "lifesystem/searchcompany/companydesc";
	// //生动草桥的Banner，跳到扶贫互助
	public static final String SEARCH_NEWS_DESCRIB = SERVER_IP
			+ "lifesystem/searchnews/newsdescrib";
	// 环境质量
	public static final String SEARCH_NEWS_ENVIRONMENT = SERVER_IP
			+ "lifesystem/searchnews/envionment";
	// 政策解读详情
	public static final String SEARCH_MS_DESC = SERVER_IP + "lifesystem/searchms/msdesc";
	
		/**
		 * Parent path of SEARCH_MS_DESC, which is declared just above it. That order is legal
		 * because each field concatenates SERVER_IP itself instead of building on a neighbour, so
		 * either line can move anywhere below SERVER_IP.
		 */
		public static final String SEARCH_MS = SERVER_IP + "lifesystem/searchms";
	// 点击banner申请跳转
	public static final String VOUCHER_DETAIL = SERVER_IP
			+ "centersystem/voucherDetail";
	// 申请提交后会有一个兑换码,然后进去填写过后
	// 换购确认提交
	public static final String VALIDATE_VOUCHER = SERVER_IP
			+ "centersystem/validateVoucher";

	// ///////我的兑换码列表
	public static final String VOUCHER_LIST = SERVER_IP
			+ "centersystem/voucherList";
	// 优惠列表
	public static final String DISCOUNT = SERVER_IP + "lifesystem/discount";
	// 优惠详情
	public static final String DISCOUNT_DETAIL = SERVER_IP
			+ "lifesystem/discount/discountDetail";
	// 领取优惠
	public static final String DO_DISCOUNT = SERVER_IP
			+ "lifesystem/discount/discountDetail/doDiscount";
	// 我的信息
	public static final String MY_INFO = SERVER_IP + "centersystem/myinfo";

	// ///////点击我的信息,显示我的个人详细信息
	public static final String MY_DETAIL_INFO = SERVER_IP
			+ "centersystem/myDetailInfo";
	// 修改个人信息
	public static final String EDIT_MY_INFO = SERVER_IP
			+ "centersystem/editMyInfo";
	// 检查用户角色
	public static final String CHECK_APP_ROLE = SERVER_IP
			+ "centersystem/checkapprole";
	// 提交个人信息
	public static final String SUBMIT_INFO = SERVER_IP
			+ "centersystem/submitInfo";

	// 维修自己填写，然后点击提交
	public static final String REPAIR_START = SERVER_IP
			+ "centersystem/repairStart";

	// 列表界面显示维修单
	public static final String REPAIR_LIST = SERVER_IP
			+ "centersystem/repairList";
	// 设置列表
	public static final String SET_LIST = SERVER_IP + "centersystem/setList";
	// 康养之家兑换列表
	public static final String COIN_LIST = SERVER_IP + "centersystem/coinList";

	// 领取时确认兑换，置为领取状态的接口
	public static final String CONFIRM_USE = SERVER_IP
			+ "centersystem/confirmUse";
	// 个人中心党群服务信息查询签到、点赞、在线办事等信息
	public static final String PERPARE_DETAIL = SERVER_IP
			+ "centersystem/prepareInfo";
	// 党群服务签到、点赞、在线办事列表
	public static final String QIANDAO_LIST = SERVER_IP
			+ "centersystem/qiandaoList";
	// 投票界面
	public static final String VOTE_DETAIL = SERVER_IP
			+ "lifesystem/govtask/voteList/voteDetail";
	// 投票
	public static final String DO_VOTE = SERVER_IP
			+ "lifesystem/govtask/voteList/voteDetail/doVote";
	// 加载消息界面banner条的接口
	public static final String VOTE_LIST = SERVER_IP
			+ "lifesystem/govtask/voteList";
	// 服务评价
	public static final String SELLER_COMMENT = SERVER_IP
			+ "lifesystem/sellerComment";

	/**
	 * Resolves to BASE_IP followed by /caoqiao/lifesystem/recommendtext. The segment is all
	 * lowercase, and case in these paths is kept exactly as written.
	 */
	public static final String RECOMMEND_TEXT = SERVER_IP
			+ "lifesystem/recommendtext";

	/**
	 * Sits beside RECOMMEND_TEXT under lifesystem, not nested under it; only the last segment
	 * differs between the two.
	 */
	public static final String RECOMMEND_SELLER = SERVER_IP
			+ "lifesystem/recommendseller";

	/**
	 * Uses a camelCase segment while the two recommend paths above are all lowercase, so copy each
	 * spelling as it is instead of normalising it.
	 */
	public static final String SELLER_DETAIL = SERVER_IP
			+ "lifesystem/sellerDetail";
	
	/**
	 * PAPER_CATALOG and PAPER_TEXT each add one segment to this path, but each repeats the full
	 * literal instead of reusing FIRSTPAGE_PAPER, so renaming the paper segment means editing all
	 * three strings.
	 */
	public static final String FIRSTPAGE_PAPER = SERVER_IP + "firstpage/paper";
	// 目录
	public static final String PAPER_CATALOG = SERVER_IP + "firstpage/paper/papercatalog";
	// 报纸详情
	public static final String PAPER_TEXT = SERVER_IP + "firstpage/paper/papercatalog/paperText";

	// 商城////////////
	public static final String MALL_INFO = SERVER_IP + "mallsystem/mallinfo";
	// / 简单跳转接口////
	public static final String GET_ACT_GOODS_LIST = SERVER_IP
			+ "mallsystem/getactgoodslist";
	// 获取商品分类
	public static final String GOODS_CATEGORYS = SERVER_IP
			+ "mallsystem/goodscatagorys";
	// 跳转接口的列表
	public static final String GOODS_LIST = SERVER_IP + "mallsystem/goodslist";
	// 商品详情
	public static final String GOODS_DETAIL = SERVER_IP
			+ "mallsystem/goodsdetail";
	// 商品评论
	public static final String GOODS_COMMENT = SERVER_IP
			+ "mallsystem/goodscomment";
	// 收藏
	public static final String FAVORITE = SERVER_IP + "mallsystem/favorite";
	// 收藏或协助列表
	public static final String FAVORITE_LIST = SERVER_IP
			+ "centersystem/favoriteList";
	// 购物车详情
	public static final String CART_INFO = SERVER_IP + "mallsystem/cartinfo";
	// 刷新购物车中的数量和总价
	public static final String REFRESH_CART_GOODS_NUM = SERVER_IP
			+ "mallsystem/refreshcartgoodsnum";
	// 设置客户购买的商品数量
	public static final String SET_GOODS_COUNT = SERVER_IP
			+ "mallsystem/setgoodscount";
	// 向购物车添加商品
	public static final String ADD_GOODS_TO_CART = SERVER_IP
			+ "mallsystem/addgoodstocart";

	// 支付
	// 购买购物车的商品信息
	public static final String BUY_CART_INFO = SERVER_IP
			+ "mallsystem/buycartinfo";
	// 微信app支付缴费
	public static final String WX_APPFEEPAY = SERVER_IP + "wx/appFeePay";
	// 微信app支付
	public static final String WX_APPPAY = SERVER_IP + "wx/appPay";
	// 支付宝支付
	public static final String ALI_APPPAY = SERVER_IP + "ali/appPay";
	// 支付宝支付缴费
	public static final String ALI_APPFEEPAY = SERVER_IP + "ali/appFeePay";

	// 下单
	public static final String SUBMIT_ORDER = SERVER_IP
			+ "mallsystem/submitorder";
	/**
	 * Resolves under ordersystem with the segment submitcoin, while SUBMIT_ORDER just above
	 * resolves under mallsystem, so the two order submissions do not share a prefix.
	 */
	public static final String SUBMIT_COIN_ORDER = SERVER_IP
			+ "ordersystem/submitcoin";

	// 确认收货
	public static final String CONFIRM_RECEIVE = SERVER_IP
			+ "ordersystem/confirmReceive";
	// 确认完成
	public static final String CONFIRM_COMPLETE = SERVER_IP
			+ "ordersystem/confirmComplete";
	// 一键下单
	public static final String AGAIN_BUY = SERVER_IP + "ordersystem/againBuy";

	// /////订单状态
	// 订单列表
	public static final String ORDER_LIST = SERVER_IP + "ordersystem/orderlist";
	/**
	 * A plain ordersystem path like ORDER_LIST, but with a camelCase segment where ORDER_LIST's
	 * orderlist is lowercase.
	 */
	public static final String SEND_LIST = SERVER_IP + "ordersystem/sendList";
	/**
	 * The segment nopayDetail mixes lowercase and camelCase and is used exactly as written.
	 */
	public static final String NO_PAY_DETAIL = SERVER_IP
			+ "ordersystem/nopayDetail";
	/**
	 * ORDER_COMMENT2 below is a different path, orderComment2, and not a parameter on this one;
	 * the digit is part of the segment, as it is for ORDER2.
	 */
	public static final String ORDER_COMMENT = SERVER_IP
			+ "ordersystem/orderComment";
	// 线下订单
	public static final String ORDER2 = SERVER_IP + "ordersystem/order2";
	// 线下评论
	public static final String ORDER_COMMENT2 = SERVER_IP
			+ "ordersystem/orderComment2";
	// 取消订单
	public static final String CANCEL_ORDER = SERVER_IP
			+ "ordersystem/cancelOrder";
	// 申请退货
	public static final String APPLY_BACK = SERVER_IP
			+ "ordersystem/applyback";
	// 选择小区
	public static final String RECEIVE_AREA = SERVER_IP
			+ "ordersystem/receiveArea";

	// 取消报修
	public static final String LIFE_SYSTEM_CANCEL_REPAIR = SERVER_IP + "lifesystem/cancelRepair";
	// 报修列表
	public static final String LIFE_SYSTEM_REPAIR_LIST = SERVER_IP + "lifesystem/repairList";
	// 报修详情
	public static final String LIFE_SYSTEM_REPAIR_DETAIL = SERVER_IP + "lifesystem/repairDetail";
	// 物业费缴费
	public static final String PAY_PROPERTY_FEE = SERVER_IP + "lifesystem/pay/propertyFee";
	// /////使用康养之家兑换商品
	// 积分列表
	public static final String COIN_GIFT = SERVER_IP + "centersystem/coinGift";
	/**
	 * A direct child of centersystem, not nested under COIN_GIFT's coinGift path, even though the
	 * names share a prefix.
	 */
	public static final String COIN_GIFT_USER_INFO = SERVER_IP
			+ "centersystem/coinGiftUserInfo";
	/**
	 * Also a direct child of centersystem. Like every field here, it is fixed once the class
	 * initializes and ignores later changes to the base property.
	 */
	public static final String COIN_GOODS_INFO = SERVER_IP
			+ "centersystem/coinGoodsInfo";

	// 我的收藏
	public static final String LIFE_FAVORITE  = SERVER_IP + "lifesystem/lifefavorite";

}
