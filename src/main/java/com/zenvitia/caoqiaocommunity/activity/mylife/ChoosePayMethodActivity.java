/*
 * Lets the user pay either an order or a parking fee through Alipay or WeChat Pay. The starting
 * intent sets payType: "1" with an order id from actionStart, or "2" with pfid and feetype from
 * the parking fee screen. A button click picks one of four POST requests. MyHandler sends the
 * reply to dealAliPay or dealWeiXinPay according to its message code. The Alipay path builds and
 * signs an order string and runs the SDK's blocking pay call on a new thread, then posts the
 * outcome back to the mHandler field for toasts or the success screen. The WeChat path fills a
 * PayReq and sends it through the IWXAPI registered in onCreate.
 */
package com.zenvitia.caoqiaocommunity.activity.mylife;

import com.zenvitia.caoqiaocommunity.constant.UrlConstants;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.zenvitia.caoqiaocommunity.R;
import com.zenvitia.caoqiaocommunity.activity.BaseActivity;
import com.zenvitia.caoqiaocommunity.module.AliPayResponse;
import com.zenvitia.caoqiaocommunity.module.WXPayResponse;
import com.zenvitia.caoqiaocommunity.thread.RequestPostThread;
import com.zenvitia.caoqiaocommunity.util.CacheUtils;
import com.zenvitia.caoqiaocommunity.util.JsonDealUtil;
import com.zenvitia.caoqiaocommunity.util.PayResult;
import com.zenvitia.caoqiaocommunity.util.SignUtils;
import com.zenvitia.caoqiaocommunity.util.ToastUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

public class ChoosePayMethodActivity extends BaseActivity {

    private String TAG="ChoosePayMetho";


    //微信APPID
    private String appid="YOUR_WX_APP_ID";
    //微信支付api端
    private IWXAPI api;
    //订单ID
    private String orderId;

    /**
     * Set only from the "pfid" extra that the parking fee screen sends; it is the body parameter
     * of both fee payment requests and is null on the actionStart path.
     */
    private String pfid;//用于判断停车费信息，传进来的小区ID和缴费类型

    /**
     * "1" selects the order-based requests and "2" the parking fee requests; with any other value,
     * or null, both payment buttons do nothing.
     */
    private String payType;//用于区别是普通缴费或者是停车费缴费

    /**
     * The "feetype" extra, "1" to "4" for season, half-year, year and two-year as set by
     * ChooseParkingFeeActivity.
     */
    private String parkCarType;


    /**
     * The message code the Alipay worker thread gives its result, matched by the mHandler field;
     * MyHandler's codes 10389 and 10340 go to a different handler object.
     */
    private static final int SDK_PAY_FLAG = 1;//支付宝支付返回结果标志
    /**
     * 保存微信支付，支付宝支付请求返回的数据
     */
    private static final String PAY_INFO_FLAG="PAY_INFO_FLAG";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_pay_method);

        //初始化由接收到的数据
        initData();

        // Runs after setContentView so the click bindings find ll_mall_alipay and ll_mall_wxpay in
        // the inflated layout.
        ViewUtils.inject(this);

        initNavigationTitle("选择支付方式",true);

        // The API object is created and registered here, before any click can lead to weixinPay's
        // sendReq, which needs it; the same appid is later written into every PayReq.
        api= WXAPIFactory.createWXAPI(this,null);
        //微信支付注册appid
        api.registerApp(appid);

    }

    /**
     * 初始化接收到的数据
     */
    private void initData() {
        // Two entry paths fill different extras: actionStart sets PAY_INFO_FLAG and type, leaving
        // pfid and parkCarType null, while the parking fee screen sets pfid, type "2" and feetype,
        // leaving orderId null.
        Intent intent=getIntent();

            orderId=intent.getStringExtra(PAY_INFO_FLAG);

            payType = intent.getStringExtra("type");


        pfid=intent.getStringExtra("pfid");

        parkCarType=intent.getStringExtra("feetype");
    }

    /**
     * 活动跳转
     */
    public static void actionStart(Context context,String data,String type){
        // The caller chooses type; the click handler treats "1" as a payment of the order id
        // passed in data and "2" as a parking fee payment.
        Intent intent=new Intent(context,ChoosePayMethodActivity.class);
        intent.putExtra(PAY_INFO_FLAG,data);

        intent.putExtra("type",type);

        context.startActivity(intent);
    }

    /**
     * 请求，获取支付宝支付字符串
     */
    private void requestAli(){
        // This local mHandler hides the field of the same name: the MyHandler here receives the
        // server reply, and the field receives the Alipay SDK result.
        ChoosePayMethodActivity.MyHandler mHandler=new ChoosePayMethodActivity.MyHandler(this);
        RequestParams params=new RequestParams();
        params.addBodyParameter("bigorderid",orderId);
        params.addBodyParameter("userid", CacheUtils.getUserId(context));
        // 10389 is passed as the success code and is the same number MyHandler switches on to call
        // dealAliPay; the WeChat requests use 10340 the same way.
        RequestPostThread requestPostThread=new RequestPostThread(context,params,mHandler,UrlConstants.ALI_APPPAY,loadDialog,10389);
        requestPostThread.excute();

    }

    /**
     * 请求，获取支付宝支付字符串，用于停车费缴费
     */
    private void requestFeeAli(){
        ChoosePayMethodActivity.MyHandler mHandler=new ChoosePayMethodActivity.MyHandler(this);
        RequestParams params=new RequestParams();
        // Unlike requestAli, the fee variant identifies the payment by pfid and feetype instead of
        // bigorderid.
        params.addBodyParameter("pfid",pfid);

        // Click only calls this when payType is "2", so on that path feetype is always added.
        if(payType!=null){
            params.addBodyParameter("feetype",parkCarType);
        }
        params.addBodyParameter("userid", CacheUtils.getUserId(this));


        RequestPostThread requestPostThread=new RequestPostThread(context,params,mHandler,UrlConstants.ALI_APPFEEPAY,loadDialog,10389);
        requestPostThread.excute();
    }

    /**
     * 请求，获取微信支付字符串
     */
    private void requestWeiXin(){
        ChoosePayMethodActivity.MyHandler mHandler=new ChoosePayMethodActivity.MyHandler(this);
        RequestParams params=new RequestParams();
        params.addBodyParameter("userid", CacheUtils.getUserId(context));
        params.addBodyParameter("bigorderid",orderId);
        RequestPostThread requestPostThread=new RequestPostThread(context,params,mHandler,UrlConstants.WX_APPPAY,loadDialog,10340);
        requestPostThread.excute();
    }

    /**
     * 请求，获取微信支付字符串，用于停车费缴费
     */
    private void requestFeeWeiXin(){
        ChoosePayMethodActivity.MyHandler mHandler=new ChoosePayMethodActivity.MyHandler(this);
        RequestParams params=new RequestParams();
        params.addBodyParameter("pfid",pfid);
        if(payType!=null){
            params.addBodyParameter("feetype",parkCarType);
        }
        params.addBodyParameter("userid", CacheUtils.getUserId(this));
        // Uses the same code 10340 as requestWeiXin, so fee and order replies go through the same
        // dealWeiXinPay handling.
        RequestPostThread requestPostThread=new RequestPostThread(context,params,mHandler,UrlConstants.WX_APPFEEPAY,loadDialog,10340);
        requestPostThread.excute();
    }




    /**
     * Each reply is parsed into its response type and handed to the enclosing activity's deal
     * method; codes other than 10389 and 10340 are ignored.
     */
    public class MyHandler extends Handler {
        WeakReference<ChoosePayMethodActivity> mActivityReference;

        private MyHandler(ChoosePayMethodActivity activity){
            mActivityReference=new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            ChoosePayMethodActivity activity=mActivityReference.get();
            switch (msg.what){
                //阿里支付字符串
                case 10389:
                    String jsonString=(String) msg.obj;
                    Log.d(TAG+"阿里支付","response received");
                    AliPayResponse response= JsonDealUtil.fromJson(jsonString,AliPayResponse.class);
                    dealAliPay(response);
                    break;
                //微信支付字符串
                case 10340:
                    String jsonString1=(String) msg.obj;
                    Log.d(TAG+"微信支付",jsonString1);
                    WXPayResponse response1= JsonDealUtil.fromJson(jsonString1,WXPayResponse.class);
                    dealWeiXinPay(response1);
                    break;
            }
        }
    }

    /**
     * 用于处理阿里支付请求的返回结果
     */
    private void dealAliPay(AliPayResponse response){
        // A reply without data shows "订单信息错误" and starts no payment.
        AliPayResponse.DataBean dataBean=response.getData();
        if(dataBean==null){
            ToastUtil.toast(this,"订单信息错误");
        }else{

            String aliPublicKey=dataBean.getAli_public_key();
            String alDetail=dataBean.getDetail();
            String aliUrl=dataBean.getNotifyUrl();
            String aliOrderCode=dataBean.getOrderCode();
            String aliPartner=dataBean.getPartner();
            String aliPayPrice=dataBean.getPayPrice();
            String aliPrivateKey=dataBean.getPrivate_key();
            String aliSeller=dataBean.getSeller();
            String aliTitle=dataBean.getTitle();

           startPayAli(aliPublicKey,aliPrivateKey,aliUrl,aliOrderCode,aliPartner,aliPayPrice,aliSeller,aliTitle,alDetail);
        }
    }

    /**
     * 用于处理支付宝支付经调用支付宝APP，在阿里服务器保存完信息后，跳转回本APP，经过App通知服务器，告知其已经完成支付功能
     * 由阿里服务器通知后台更新订单状态
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        // Created while the activity is being built, so it is bound to the main thread's looper;
        // this lets the pay thread's result show toasts and start SuccessActivity on the UI
        // thread.
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    PayResult payResult = new PayResult((String) msg.obj);
                    // 支付宝返回此次支付结果及加签，建议对支付宝签名信息拿签约时支付宝提供的公钥做验签
                    String resultInfo = payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为“9000”则代表支付成功，具体状态码代表含义可参考接口文档
                    if (TextUtils.equals(resultStatus, "9000")) {
                        Toast.makeText(ChoosePayMethodActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
                        // On status "9000" SuccessActivity is opened with a "remind" extra; this
                        // screen does not call finish, so it stays in the back stack.
                        Intent intent=new Intent(ChoosePayMethodActivity.this,SuccessActivity.class);
                        intent.putExtra("remind","支付成功");
                        startActivity(intent);
                    } else {
                        // 判断resultStatus 为非“9000”则代表可能支付失败
                        // “8000”代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
                        if(TextUtils.equals(resultStatus, "8000")){
                            Toast.makeText(ChoosePayMethodActivity.this, "支付结果确认中", Toast.LENGTH_SHORT).show();

                        } else {
                            // 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
                            Toast.makeText(ChoosePayMethodActivity.this, "支付失败", Toast.LENGTH_SHORT).show();

                        }
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * 启动阿里支付方式，唤起阿里支付APP
     */
    private void startPayAli(final String aliPublicKey,final String aliPrivateKey,final String aliUrl,final String aliOrderCode,final String aliPartner,final String aliPayPrice,final String aliSeller,final String aliTitle,final String alDetail){
        /***
         *
         * 订单信息（未签名）
         */
        final String payInfo;
        // A title and detail are used only if both are non-empty; for example title "停车费" with an
        // empty detail falls back to the fixed subject and body in the else branch.
        if(!TextUtils.isEmpty(aliTitle)&&!TextUtils.isEmpty(alDetail)) {
            payInfo = getOrderInfo(aliTitle, alDetail, aliPayPrice, aliPartner, aliSeller, alDetail, aliUrl, aliOrderCode);
        }else{
            payInfo=getOrderInfo("草桥商品","草桥商品详情",aliPayPrice,aliPartner,aliSeller,alDetail,aliUrl,aliOrderCode);
        }

        /**
         * 特别注意：阿里支付参数里面不能传中文，否则必须得转码，（调用JDK的转码方法，或其他的转码方法都可以）*
         */

        String sign = null;
        // The order string is signed with the private key from the reply and then URL-encoded;
        // UTF-8 is a charset every Java platform must support, so the catch is not reached in
        // practice.
        try {
            sign = sign(payInfo,aliPrivateKey);
            sign = URLEncoder.encode(sign, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // 完整的符合支付宝参数规范的订单信息
        final String orderInfo = payInfo + "&sign=\"" + sign + "\"&"
                + getSignType();

        // PayTask.pay blocks until the Alipay app or page returns, so it runs on its own thread
        // and hands the raw result string to the mHandler field instead of touching views.
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                // 构造PayTask 对象
                PayTask alipay = new PayTask(ChoosePayMethodActivity.this);
                // 调用支付接口，获取支付结果
                String result = alipay.pay(orderInfo, true);

                // what is set to SDK_PAY_FLAG so the field handler's first case parses the result
                // with PayResult.
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };

        // 必须异步调用
        Thread payThread = new Thread(payRunnable);
        // Each Alipay click that gets a valid reply starts a new thread; nothing stops two
        // payments from running at once.
        payThread.start();
    }

    /**
     *      用于阿里支付
     *
     * create the order info. 创建订单信息
     *
     */
    private String getOrderInfo(String subject, String body, String price,String aliPartner,String aliSeller,String alDetail,String notifUrl,String orderCode) {

        // 签约合作者身份ID
        String orderInfo = "partner=" + "\"" + aliPartner + "\"";

        // 签约卖家支付宝账号
        orderInfo += "&seller_id=" + "\"" + aliSeller + "\"";

        // 商户网站唯一订单号
        orderInfo += "&out_trade_no=" + "\"" + orderCode + "\"";

        // 商品名称
        orderInfo += "&subject=" + "\"" + subject + "\"";

        // 商品详情
        orderInfo += "&body=" + "\"" + body + "\"";

        // 商品金额
        orderInfo += "&total_fee=" + "\"" + price + "\"";

        // 服务器异步通知页面路径
        orderInfo += "&notify_url=" + "\"" + notifUrl + "\"";

        // 服务接口名称， 固定值
        orderInfo += "&service=\"mobile.securitypay.pay\"";

        // 支付类型， 固定值
        orderInfo += "&payment_type=\"1\"";

        // 参数编码， 固定值
        orderInfo += "&_input_charset=\"utf-8\"";

        // 设置未付款交易的超时时间
        // 默认30分钟，一旦超时，该笔交易就会自动被关闭。
        // 取值范围：1m～15d。
        // m-分钟，h-小时，d-天，1c-当天（无论交易何时创建，都在0点关闭）。
        // 该参数数值不接受小数点，如1.5h，可转换为90m。
        orderInfo += "&it_b_pay=\"30m\"";

        // 支付宝处理完请求后，当前页面跳转到商户指定页面的路径，可空
        orderInfo += "&return_url=\"m.alipay.com\"";

        // With partner "P", seller "S", order "O" and price "0.01" the result starts
        // partner="P"&seller_id="S"&out_trade_no="O"&…&total_fee="0.01" and ends with the fixed
        // service, charset, timeout and return_url pairs; startPayAli then appends
        // &sign="…"&sign_type="RSA".
        return orderInfo;
    }

    /**
     * 用户阿里支付，生成商户订单号
     *
     * get the out_trade_no for an order. 生成商户订单号，该值在商户端应保持唯一（可自定义格式规范）
     *
     */
    private String getOutTradeNo() {
        SimpleDateFormat format = new SimpleDateFormat("MMddHHmmss",
                Locale.getDefault());
        Date date = new Date();
        String key = format.format(date);

        Random r = new Random();
        key = key + r.nextInt();
        key = key.substring(0, 15);
        return key;
    }

    /**
     * sign the order info. 对订单信息进行签名
     *
     * @param content 待签名订单信息
     */
    private String sign(String content,String aliPrivateKey) {
        // Delegates to SignUtils with the key taken from the server reply; the caller URL-encodes
        // the result before appending it.
        return SignUtils.sign(content, aliPrivateKey);
    }

    /**
     * get the sign type we use. 获取签名方式
     *
     */
    private String getSignType() {
        // Appended last to the order string, after the sign pair, and not URL-encoded.
        return "sign_type=\"RSA\"";
    }

    /**
     * 处理微信返回的缴费字符串
     * @param response
     */
    private void dealWeiXinPay(WXPayResponse response){
        // As on the Alipay path, a reply without data only shows a toast.
        WXPayResponse.DataBean dataBean=response.getData();
        if(dataBean==null){
            ToastUtil.toast(this,"订单信息错误");
        }else {
            // The app id comes from the field registered in onCreate, not from the server reply;
            // the other PayReq values are copied from the reply unchanged.
            String appId=appid;
            String wxUrl=dataBean.getCode_url();
            String wxNonceStr=dataBean.getNoncestr();
            String wxPaceX=dataBean.getPackageX();
            String wxPartnerId=dataBean.getPartnerid();
            String wxPrepayId=dataBean.getPrepayid();
            String wxSign=dataBean.getSign();
            String wxStamp=dataBean.getTimestamp();
            weixinPay(appId,wxNonceStr,wxPaceX,wxPartnerId,wxPrepayId,wxSign,wxStamp,wxUrl);
        }
    }

    /**
     * 用户微信支付，拉起微信APP支付
     */
    private void weixinPay(String appId,String wxNonceStr,String wxPaceX,String wxPartnerId,String  wxPrepayId,String wxSign,String wxStamp,String url){
        // 微信开放平台审核通过的应用APPID

        PayReq request = new PayReq();
        //应用APPID
        request.appId = appId;




        // 微信支付商户号,微信支付分配的商户号
        request.partnerId = wxPartnerId;
        // 预支付订单
        request.prepayId = wxPrepayId;
        // 随机字符串
        request.nonceStr =wxNonceStr;
        //时间戳
        request.timeStamp = wxStamp;

        // 扩展字段
        request.packageValue = wxPaceX;
        // 签名
        request.sign = wxSign;
        //广播到微信

        api.sendReq(request);


    }

    /**
     * Payment method and payType decide the request together: Alipay with "1" calls requestAli,
     * Alipay with "2" calls requestFeeAli, and the WeChat button does the same with its two
     * requests.
     */
    @OnClick({R.id.ll_mall_alipay,R.id.ll_mall_wxpay})
    private void click(View view){

        switch (view.getId()){
            case R.id.ll_mall_alipay:
                //表示是普通缴费
                if("1".equals(payType)){
                    requestAli();//请求获取支付宝支付字符串，支付费用
                } else if ("2".equals(payType)) {//表示是缴纳停车费
                    // Parking fee path, which sends the pfid and feetype received from
                    // ChooseParkingFeeActivity.
                    requestFeeAli();
                }
                break;
            case R.id.ll_mall_wxpay:
                //表示是普通缴费
                if("1".equals(payType)){
                    requestWeiXin();//微信支付
                } else if ("2".equals(payType)) {//表示是缴纳停车费
                    // Parking fee path on WeChat; its reply also arrives under code 10340.
                    requestFeeWeiXin();
                }
                break;
        }
    }
}
