/*
 * Loads the parking fee options for the pfid it was started with, shows one row per fee the server
 * returned, and passes the tapped option on to ChoosePayMethodActivity. actionStart puts the pfid
 * in the intent, onCreate reads it and posts the request, and MyHandler hands a successful reply
 * to initParkingFeeData, which parses it and calls initViews. A tap on a row sends pfid, type "2"
 * and a feetype from "1" to "4" to the payment screen. MyHandler holds the activity only weakly
 * and drops the reply if the activity has already been collected.
 */
package com.zenvitia.caoqiaocommunity.activity.mylife;

import com.zenvitia.caoqiaocommunity.constant.UrlConstants;
import com.zenvitia.caoqiaocommunity.constant.ResultCode;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvitia.caoqiaocommunity.R;
import com.zenvitia.caoqiaocommunity.activity.BaseActivity;
import com.zenvitia.caoqiaocommunity.module.MyLifeChooseParkingFeeModule;
import com.zenvitia.caoqiaocommunity.thread.RequestPostThread;
import com.zenvitia.caoqiaocommunity.util.JsonDealUtil;
import com.zenvitia.caoqiaocommunity.util.ToastUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.lang.ref.WeakReference;

public class ChooseParkingFeeActivity extends BaseActivity{



    private static final String TAG="ChooseParkingFeeActivity";

    //小区ID，用于请求停车缴费信息
    private static final String PFID_TAG="pfid";


    //请求，返回的数据，保存对象
    private MyLifeChooseParkingFeeModule parkingFeeModule=null;

    /**
     * Read once from the "pfid" extra, then sent both in the fee request and with every row click;
     * it stays null when the activity is started without that extra.
     */
    private String pfId=null;


    //保存停车费缴费项
    @ViewInject(R.id.tv_season_pay_parking_fee)
    private TextView tvSeason;
    @ViewInject(R.id.tv_half_year_pay_parking_fee)
    private TextView tvHalfYear;
    @ViewInject(R.id.tv_year_pay_parking_fee)
    private TextView tvYear;
    @ViewInject(R.id.tv_two_years_pay_parking_fee)
    private TextView tvTwoYears;



    //四种缴费方式，根据后台返回的数据显示
    @ViewInject(R.id.rl_label_season_pay_parking_fee)
    private RelativeLayout rlSeasonFee;
    @ViewInject(R.id.rl_label_half_year_pay_parking_fee)
    private RelativeLayout rlHalfYearFee;
    @ViewInject(R.id.rl_label_year_pay_parking_fee)
    private RelativeLayout rlYearFee;
    @ViewInject(R.id.rl_label_two_year_pay_parking_fee)
    private RelativeLayout rlTwoYearFee;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_parking_fee);

        // Must run after setContentView, because the annotated views and click bindings are looked
        // up in the layout set just above; initViews and click depend on them.
        ViewUtils.inject(this);

        initNavigationTitle("停车费",true);


        pfId=getIntent().getStringExtra(PFID_TAG);


        // The request is sent once per creation; its result arrives later, on MyHandler, not as a
        // return value.
        requestParkingFeeData(pfId);

    }

    public static void actionStart(Context context,String pfid){
        Intent intent=new Intent(context,ChooseParkingFeeActivity.class);
        intent.putExtra(PFID_TAG,pfid);
        context.startActivity(intent);
    }

    /**
     * 请求停车缴费项
     */
    private void requestParkingFeeData(String pfId){
        MyHandler mHandler=new MyHandler(this);
        RequestParams params=new RequestParams();
        params.addBodyParameter("pfid",pfId);
        // The success code given here is the same constant that MyHandler's switch matches, so
        // only a reply carrying that code reaches initParkingFeeData.
        RequestPostThread requestPostThread=new RequestPostThread(context,params,mHandler, UrlConstants.PAY_CAR_FEE_INFO,loadDialog, ResultCode.REQUEST_SUCCESS);
        requestPostThread.excute();

    }

    /**
     * 初始话缴费项数据
     */
    private void initParkingFeeData(String jsonString){
        // A null or empty body, or one that parses to null, changes nothing on screen; a parsed
        // reply with code "1" and non-null data fills the rows, and any other reply shows the
        // server's msg as a toast.
        if(!TextUtils.isEmpty(jsonString)){
            parkingFeeModule= JsonDealUtil.fromJson(jsonString,MyLifeChooseParkingFeeModule.class);
            if(parkingFeeModule!=null){
                if(parkingFeeModule.getCode().equals("1")&&parkingFeeModule.getData()!=null){
                    initViews();
                }else{
                    ToastUtil.toast(context, parkingFeeModule.getMsg());
                }
            }
        }
    }

    /**
     * 初始化显示
     */
    private void initViews(){
        // Each fee string decides its own row: for example quarterfee "300" and doubleyearfee ""
        // show the season row with text "300" and hide the two-year row.
        String quartFee=parkingFeeModule.getData().getQuarterfee();
        String halfYearFee=parkingFeeModule.getData().getHalfyearfee();
        String yearFee=parkingFeeModule.getData().getYearfee();
        String doubleYearFee=parkingFeeModule.getData().getDoubleyearfee();

        if(TextUtils.isEmpty(quartFee)){
            rlSeasonFee.setVisibility(View.GONE);
        }else{
            rlSeasonFee.setVisibility(View.VISIBLE);
            tvSeason.setText(quartFee);
        }

        if(TextUtils.isEmpty(halfYearFee)){
            rlHalfYearFee.setVisibility(View.GONE);
        }else{
            rlHalfYearFee.setVisibility(View.VISIBLE);
            tvHalfYear.setText(halfYearFee);
        }

        if(TextUtils.isEmpty(yearFee)){
            rlYearFee.setVisibility(View.GONE);
        }else{
            rlYearFee.setVisibility(View.VISIBLE);
            tvYear.setText(yearFee);
        }

        if(TextUtils.isEmpty(doubleYearFee)){
            rlTwoYearFee.setVisibility(View.GONE);
        }else{
            rlTwoYearFee.setVisibility(View.VISIBLE);
            tvTwoYears.setText(doubleYearFee);
        }


    }

    /**
     * 跳转选择支付方式
     * 点击某一功能项，就跳转选择支付方式页面，开始缴费
     */


    @OnClick({R.id.rl_label_season_pay_parking_fee,R.id.rl_label_half_year_pay_parking_fee,R.id.rl_label_year_pay_parking_fee,R.id.rl_label_two_year_pay_parking_fee})
    private void click(View v){
        // Nothing happens while pfId is null; otherwise the row id selects feetype "1" season, "2"
        // half-year, "3" year or "4" two-year, and type "2" makes ChoosePayMethodActivity use its
        // parking fee requests.
        Intent intent=new Intent(this,ChoosePayMethodActivity.class);
        if(pfId!=null){
            intent.putExtra("pfid",pfId);
            intent.putExtra("type","2");
            switch (v.getId()){
                case R.id.rl_label_season_pay_parking_fee:
                    intent.putExtra("feetype","1");
                    break;
                case R.id.rl_label_half_year_pay_parking_fee:
                    intent.putExtra("feetype","2");
                    break;
                case R.id.rl_label_year_pay_parking_fee:
                    intent.putExtra("feetype","3");
                    break;
                case R.id.rl_label_two_year_pay_parking_fee:
                    intent.putExtra("feetype","4");
                    break;
            }
            startActivity(intent);
        }
    }


    /**
     * Static nested class, so it holds no implicit reference to the activity; the activity is
     * reached only through the weak reference.
     */
    public static class MyHandler extends Handler{
        WeakReference<Activity> mActivity;
        MyHandler(Activity activity){
            mActivity=new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {

            // The cast relies on the handler being built with a ChooseParkingFeeActivity, which is
            // the only way it is constructed in this class.
            ChooseParkingFeeActivity parkingFeeActivity=(ChooseParkingFeeActivity)mActivity.get();
            if (parkingFeeActivity == null) {
                return;
            }
            switch (msg.what){
                /**初始化选项数据*/
                case ResultCode.REQUEST_SUCCESS:
                    parkingFeeActivity.initParkingFeeData((String)msg.obj);
                    break;
            }
        }
    }


}
