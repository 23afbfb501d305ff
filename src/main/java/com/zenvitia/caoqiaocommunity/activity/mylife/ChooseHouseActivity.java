/*
 * Lists the user's houses fetched from the server and acts on a tap according to the int "flag"
 * extra. onCreate posts the request, and the static MyHandler passes the reply to
 * getHousesListData. That method parses the reply into houseModule and, when the code is "1" with
 * at least one house, fills the list through HousesAdapter, which reads houseModule directly.
 * Flags 1 and 2 return the tapped house to the caller (or, for flag 1 with a coin goods extra,
 * open the coin order confirmation), and flags 3 and 4 open a further screen. Each of these
 * branches also stores the house's familyid in the shared Configs.familyId.
 */
package com.zenvitia.caoqiaocommunity.activity.mylife;

import com.zenvitia.caoqiaocommunity.constant.UrlConstants;
import com.zenvitia.caoqiaocommunity.constant.ResultCode;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvitia.caoqiaocommunity.R;
import com.zenvitia.caoqiaocommunity.activity.BaseActivity;
import com.zenvitia.caoqiaocommunity.activity.mall.CoinOrderConfirmActivity;
import com.zenvitia.caoqiaocommunity.activity.mall.OrderConfirmActivity;
import com.zenvitia.caoqiaocommunity.constant.Configs;
import com.zenvitia.caoqiaocommunity.module.MyCenterCoinGoodsDetailModule;
import com.zenvitia.caoqiaocommunity.module.MyLifeChooseHouseModule;
import com.zenvitia.caoqiaocommunity.thread.RequestPostThread;
import com.zenvitia.caoqiaocommunity.util.CacheUtils;
import com.zenvitia.caoqiaocommunity.util.JsonDealUtil;
import com.zenvitia.caoqiaocommunity.util.ToastUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.Serializable;
import java.lang.ref.WeakReference;

public class ChooseHouseActivity extends BaseActivity {

    /**
     * Intent extra key for the coin goods module. It is read only when flag is 1, and when the
     * extra is present a tap opens CoinOrderConfirmActivity instead of returning a result.
     */
    public static final String GOODS_INFO_FOR_COIN_ORDER_FLAG = "GOODS_INFO_FOR_COIN_ORDER_FLAG";//商品信息传入积分订单确认界面的标志
    private static final String TAG = ChooseHouseActivity.class.getSimpleName();
    private HousesAdapter housesAdapter = null;
    private MyLifeChooseHouseModule houseModule = null;
    private MyCenterCoinGoodsDetailModule coinGoodsDetailModule = null;
    /**
     * Chooses the tap action: 1, 2, 3 or 4. Any other value, including the default 0, makes a tap
     * do nothing.
     */
    private int flag;
    @ViewInject(R.id.lv_houses_list)
    private ListView lvHousesList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_house);
        ViewUtils.inject(this);
        initNavigationTitle("选择房源", true);

        flag = getIntent().getIntExtra("flag", 0);
        if (flag == 1) {
            coinGoodsDetailModule = (MyCenterCoinGoodsDetailModule) getIntent().getSerializableExtra(GOODS_INFO_FOR_COIN_ORDER_FLAG);
        }

        // houseModule is still null when the activity is created, so the request branch always
        // runs here; the list appears only after the reply arrives.
        if (isHousesModuleEmpty(houseModule)) {
            requestHousesListData();
        } else initHousesListView();
    }

    private void requestHousesListData() {
        MyHandler mHandler = new MyHandler(this);
        RequestParams params = new RequestParams();
        // Requests the house list for the cached user id; the reply reaches MyHandler under
        // REQUEST_SUCCESS.
        params.addBodyParameter("userid", CacheUtils.getUserId(context));
        RequestPostThread requestPostThread = new RequestPostThread(context, params, mHandler,
                UrlConstants.HOUSE_LIST, loadDialog, ResultCode.REQUEST_SUCCESS);
        requestPostThread.excute();
    }

    /**
     * An empty response, or one that does not parse, leaves the screen empty with no message. A
     * parsed reply with a code other than "1" or with no houses shows the server's msg.
     */
    private void getHousesListData(String jsonString) {
        if (!TextUtils.isEmpty(jsonString)) {
            houseModule = JsonDealUtil.fromJson(jsonString, MyLifeChooseHouseModule.class);
            if (houseModule != null) {
                if (houseModule.getCode().equals("1")
                        && houseModule.getData() != null
                        && houseModule.getData().size() > 0) {
                    initHousesListView();
                } else ToastUtil.toast(context, houseModule.getMsg());
            }
        }
    }

    /**
     * Returns true when nothing usable is loaded: there is no module, the code is not "1", or the
     * data is null or empty.
     */
    private boolean isHousesModuleEmpty(MyLifeChooseHouseModule houseModule) {
        if (houseModule == null
                || !houseModule.getCode().equals("1")
                || houseModule.getData() == null
                || houseModule.getData().size() <= 0)
            return true;
        else return false;
    }

    /**
     * Creates and attaches the adapter once; later calls only refresh it, since the adapter reads
     * houseModule on every call.
     */
    private void initHousesListView() {
        if (housesAdapter == null) {
            housesAdapter = new HousesAdapter();
            lvHousesList.setAdapter(housesAdapter);
        } else {
            housesAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Reads houseModule on every call, so it may only be attached once houseModule holds a
     * non-empty list.
     */
    private class HousesAdapter extends BaseAdapter {
        LayoutInflater mInflater = LayoutInflater.from(context);

        @Override
        public int getCount() {
            return houseModule.getData().size();
        }

        @Override
        public Object getItem(int position) {
            return houseModule.getData().get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // Recycles rows through ViewHolder: the child views are looked up once per inflated
            // row and then fetched again with getTag.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.activity_choose_house_item, parent, false);
                viewHolder.houseIndex = (TextView) convertView.findViewById(R.id.tv_fangyuan_item_index);
                viewHolder.houseAddress = (TextView) convertView.findViewById(R.id.tv_house_address);
                viewHolder.relationWithOwner = (TextView) convertView.findViewById(R.id.tv_relation_with_owner);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            // 写数据到具体的View视图
            String houseIndexInt = Integer.toString(position + 1);
            viewHolder.houseIndex.setText(houseIndexInt);
            viewHolder.houseAddress
                    .setText(houseModule.getData().get(position).getRoomaddress());
            // An isowner of "1" shows 本人 (self) and "0" shows 家庭成员 (family member).
            String isOwner = houseModule.getData().get(position).getIsowner();
            if (!TextUtils.isEmpty(isOwner)) {
                if (isOwner.equals("1")) {
                    viewHolder.relationWithOwner.setText("本人");
                } else if (isOwner.equals("0")) {
                    viewHolder.relationWithOwner.setText("家庭成员");
                }
            }
            // Captured for each row so that its click listener stores the family id of the house
            // at this position.
            final String familyId = houseModule.getData().get(position).getFamilyid();
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With a coin goods module, opens the coin order confirmation with the house's
                    // display name, its address and the cached mobile number. Without one, it
                    // returns the same three values as RESULT_OK. Both paths call finish(), and
                    // Configs.familyId is still set afterwards because finish() only schedules the
                    // close.
                    if (flag == 1) {
                        MyLifeChooseHouseModule.DataBean houseModuleBean = houseModule.getData().get(position);
                        if (coinGoodsDetailModule != null) {
                            CoinOrderConfirmActivity.actionShow(context, coinGoodsDetailModule,
                                    houseModuleBean.getDisplayname(),
                                    CacheUtils.getMobileNum(context),
                                    houseModuleBean.getRoomaddress());
                            finish();
                        } else {
                            Intent intent = new Intent();
                            intent.putExtra("RECEIVER_NAME_FLAG", houseModuleBean.getDisplayname());
                            intent.putExtra("RECEIVER_PHONE_FLAG", CacheUtils.getMobileNum(context));
                            intent.putExtra("RECEIVER_ADDRESS_FLAG", houseModuleBean.getRoomaddress());
                            setResult(RESULT_OK, intent);
                            finish();
                        }
                        Configs.familyId = familyId;
                    } else if (flag == 2) {
                        Intent intent = new Intent();
                        MyLifeChooseHouseModule.DataBean dataBean = houseModule.getData().get(position);
                        intent.putExtra("ROOM_ADDRESS_FLAG", dataBean.getRoomaddress());
                        intent.putExtra("displayname", dataBean.getDisplayname());
                        ChooseHouseActivity.this.setResult(OrderConfirmActivity.RESULT_CODE_FOR_HOUSELIST, intent);
                        Configs.familyId = familyId;
                        finish();
                    } else if (flag == 3) {
                        Intent intent = new Intent(ChooseHouseActivity.this, PropertyServicesActivity.class);
                        intent.putExtra("bean", (Serializable) houseModule.getData().get(position));
                        String carStatue = houseModule.getData().get(position).getCarfeestatus();
                        intent.putExtra("carStatue", carStatue);
                        Configs.familyId = familyId;
                        startActivity(intent);
                    } else if (flag == 4) {
                        Intent intent = new Intent(ChooseHouseActivity.this, GovernmentAffairsActivity.class);
                        intent.putExtra("bean", (Serializable) houseModule.getData().get(position));
                        String carStatue = houseModule.getData().get(position).getCarfeestatus();
                        intent.putExtra("carStatue", carStatue);
                        Configs.familyId = familyId;
                        startActivity(intent);
                    }
                }
            });
            return convertView;
        }
    }

    /**
     * Static with a weak reference, so a reply that arrives after the activity is gone is dropped
     * instead of reaching the dead screen.
     */
    public static class MyHandler extends Handler {
        WeakReference<Activity> mActivityReference;

        private MyHandler(Activity activity) {
            mActivityReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            final ChooseHouseActivity mActivity = (ChooseHouseActivity) mActivityReference.get();
            if (mActivity == null) {
                return;
            }
            switch (msg.what) {
                case ResultCode.REQUEST_SUCCESS:
                    mActivity.getHousesListData((String) msg.obj);
                    break;
            }
        }
    }

    static class ViewHolder {
        TextView houseIndex;
        TextView houseAddress;
        TextView relationWithOwner;
    }
}
