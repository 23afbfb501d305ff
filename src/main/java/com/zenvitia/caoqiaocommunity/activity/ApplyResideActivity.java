/*
 * Lets a user apply to reside at a home by picking, step by step, a community, building, unit,
 * door and relation to the owner, then entering identity details. On creation it fetches the
 * community tree into dataList. Each picker row opens a list screen for a result, and
 * onActivityResult stores the choice as an index or id, clearing every later choice when an
 * earlier one changes. The submit button checks the owner name and relation, then posts the form,
 * and the handler closes the screen on success.
 */
package com.zenvitia.caoqiaocommunity.activity;

import com.zenvitia.caoqiaocommunity.constant.ResultCode;
import com.zenvitia.caoqiaocommunity.constant.UrlConstants;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvitia.caoqiaocommunity.R;
import com.zenvitia.caoqiaocommunity.module.MyCenterApplyInSide;
import com.zenvitia.caoqiaocommunity.module.MyCenterMenList;
import com.zenvitia.caoqiaocommunity.thread.RequestPostThread;
import com.zenvitia.caoqiaocommunity.util.CacheUtils;
import com.zenvitia.caoqiaocommunity.util.JsonDealUtil;
import com.zenvitia.caoqiaocommunity.util.ToastUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ApplyResideActivity extends BaseActivity implements View.OnClickListener{

	@ViewInject(R.id.btn_apply)Button btn_apply;
	@ViewInject(R.id.ll_select_xiaoqu) LinearLayout ll_select_xiaoqu;
	@ViewInject(R.id.ll_select_lou) LinearLayout ll_select_lou;
	@ViewInject(R.id.ll_select_danyuan) LinearLayout ll_select_danyuan;
	@ViewInject(R.id.ll_select_men) LinearLayout ll_select_men;
	@ViewInject(R.id.ll_select_relation) LinearLayout ll_select_relation;
	@ViewInject(R.id.tv_xiaoqu) TextView tv_xiaoqu;
	@ViewInject(R.id.tv_lou) TextView tv_lou;
	@ViewInject(R.id.tv_danyuan) TextView tv_danyuan;
	@ViewInject(R.id.tv_men) TextView tv_men;
	@ViewInject(R.id.tv_relation) TextView tv_relation;
	@ViewInject(R.id.et_appres_percode)private EditText etCode;// 身份证号
	@ViewInject(R.id.et_appres_name)private EditText etName;// 姓名
	@ViewInject(R.id.et_appres_owename)private EditText etOweName;// 业主姓名
	private MyCenterApplyInSide jsonBean;
	/**
	 * Community tree from the server; it stays empty until the first request replies, so the
	 * community picker gets an empty list before then.
	 */
	List<MyCenterApplyInSide.DataBean> dataList = new ArrayList<>();

	/**
	 * Indexes into dataList and into the chosen community's building list. -1 means nothing is
	 * chosen yet, and the building and unit pickers refuse to open while their parent index is -1.
	 */
	private int xiaoquPosition=-1;
	private int louPosition=-1;
	private String danyuanName;
	private String danyuanId;
	private String relation="";
	private String roomno;
	private String familyid;
	/**
	 * Owner name of the chosen door, set by the door picker and compared with the typed owner name
	 * on submit; it is null while no door is chosen.
	 */
	private String displayName;
	private String idcardnum;

	/**
	 * Request codes that tell onActivityResult which picker returned.
	 */
	private static final int START_FROM_XIAOQU = 1000;
	private static final int START_FROM_LOU = 1001;
	private static final int START_FROM_DANYUAN =1002;
	private static final int START_FROM_MEN =1003;
	private static final int START_FROM_RELATIION =1004;

	/**
	 * Starts as an empty bean so commitApplyInfo can read its fields before a door is picked;
	 * those null fields are then sent as empty strings.
	 */
	private MyCenterMenList.DataBean menData=new MyCenterMenList.DataBean();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_apply_reside);
		ViewUtils.inject(this);
		initNavigationTitle("申请入驻", true);

		btn_apply.setOnClickListener(this);
		ll_select_xiaoqu.setOnClickListener(this);
		ll_select_lou.setOnClickListener(this);
		ll_select_danyuan.setOnClickListener(this);
		ll_select_men.setOnClickListener(this);
		ll_select_relation.setOnClickListener(this);

		requestData();
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.ll_select_xiaoqu:
				Intent intent1=new Intent(context,ListXiaoquActivity.class);
				// Passes the whole tree; the picker returns the chosen name as content and its
				// index as xiaoquPosition.
				intent1.putExtra("tvXiaoqu", (Serializable) dataList);
				startActivityForResult(intent1,START_FROM_XIAOQU);
				break;
			case R.id.ll_select_lou:
				Intent intent2=new Intent(context,ListLouActivity.class);
				if (xiaoquPosition!=-1) {
					intent2.putExtra("lou", (Serializable) dataList.get(xiaoquPosition).getBl());
					startActivityForResult(intent2,START_FROM_LOU);
				}else{
					ToastUtil.toast(this,"请先选择小区");
				}

				break;
			case R.id.ll_select_danyuan:
				Intent intent3=new Intent(context,ListDanyuanActivity.class);
				if (louPosition!=-1) {
					// The unit list comes from dataList[xiaoquPosition].bl[louPosition].bul, so
					// both indexes must still match the current tree.
					intent3.putExtra("dyList", (Serializable) dataList.get(xiaoquPosition).getBl().get(louPosition).getBul());
					startActivityForResult(intent3,START_FROM_DANYUAN);
				}else{
					ToastUtil.toast(this,"请先选择楼号");
				}
				break;
			case R.id.ll_select_men:
				Intent intent4=new Intent(context,ListMenActivity.class);
				intent4.putExtra("danyuanId",danyuanId);
				startActivityForResult(intent4,START_FROM_MEN);
				break;
			case R.id.ll_select_relation:
				Intent intent5=new Intent(context,ListRelationActivity.class);
				startActivityForResult(intent5,START_FROM_RELATIION);
				break;
			case R.id.btn_apply:
				commitApplyInfo();
				break;
			default:
				break;
		}
	}
	//提交入驻信息

	private void commitApplyInfo() {
		// Names are looked up from the stored indexes at submit time; unchosen levels are sent as
		// empty strings.
		String villagename = "";//小区名称
		if(xiaoquPosition!=-1){
			villagename = dataList.get(xiaoquPosition).getVname();
		}
		String buildingno="";
		if(louPosition!=-1){
			buildingno = dataList.get(xiaoquPosition).getBl().get(louPosition).getBname();
		}


		roomno = menData.getFamilyno();
		familyid = menData.getFamilyid();
		if (roomno==null){
			roomno="";
		}
		if (familyid==null){
			familyid="";
		}
		MyHandler mHandler = new MyHandler(this);
		RequestParams params = new RequestParams();
		params.addBodyParameter("userid", CacheUtils.getUserId(context));
		params.addBodyParameter("deviceid", CacheUtils.getDeviceId(context));

		params.addBodyParameter("villagename", villagename);
		params.addBodyParameter("buildingno",buildingno);
		params.addBodyParameter("luunitno",danyuanName);
		params.addBodyParameter("roomno", roomno);
		params.addBodyParameter("familyid",familyid);
		// Parameters are added before the checks, but the early returns below drop the params
		// object, so nothing is sent when a check fails.
		String DispayName = etName.getText().toString().trim();
		params.addBodyParameter("displayname", DispayName);
		String ownerName = etOweName.getText().toString().trim();
		// For example, if no door was picked, displayName is null, equals returns false and the
		// submit stops with a toast, even when the typed name is empty.
		if (!ownerName.equals(displayName)){
			ToastUtil.toast(this,"输入的业主姓名不正确");
			return;
		}
		params.addBodyParameter("idcardnum", etCode.getText().toString());
		// Relation labels map to server codes: 本人 to 1, 成员 to 2, 租户 to 3. The initial empty
		// relation falls to the else branch and stops the submit.
		String rela = "";
		if (relation.equals("本人")){
			rela = "1";
		}else if(relation.equals("成员")){
			rela = "2";
		}else if(relation.equals("租户")){
			rela = "3";
		}else{
			ToastUtil.toast(this,"请选择与户主的关系");
			return;
		}
		params.addBodyParameter("relation", rela);

		// The reply comes back as REQUEST_SUCCESS_ONE, so the handler can tell it apart from the
		// initial data load.
		RequestPostThread requestPostThread = new RequestPostThread(context,
				params, mHandler, UrlConstants.SUBMIT_APPLY_LIVE, loadDialog,
				ResultCode.REQUEST_SUCCESS_ONE);
		requestPostThread.excute();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A picker closed without a result gives null data, which leaves every choice as it was.
		if (data!=null){
			String content = data.getStringExtra("content");
			switch (requestCode){
				case START_FROM_XIAOQU:
					// A different community invalidates everything below it, so the building, unit
					// and door choices and texts are reset; picking the same community again keeps
					// them.
					if (!content.equals(tv_xiaoqu.getText().toString())){
						tv_lou.setText("");
						tv_danyuan.setText("");
						tv_men.setText("");
						// 楼号属于之前的小区，需要重新选择
						louPosition = -1;
						// 单元和门牌号也要重新选择
						danyuanName = null;
						danyuanId = null;
						menData = new MyCenterMenList.DataBean();
						displayName = null;
					}
					tv_xiaoqu.setText(content);
					// The index defaults to -1 if the picker sent none, which blocks the building
					// picker again.
					xiaoquPosition = data.getIntExtra("xiaoquPosition", -1);
					break;
				case START_FROM_LOU:
					if (!content.equals(tv_lou.getText().toString())){
						tv_danyuan.setText("");
						tv_men.setText("");
						// 单元和门牌号属于之前的楼，需要重新选择
						danyuanName = null;
						danyuanId = null;
						menData = new MyCenterMenList.DataBean();
						displayName = null;
					}
					tv_lou.setText(content);
					louPosition = data.getIntExtra("louPosition", -1);
					break;
				case START_FROM_DANYUAN:
					if (!content.equals(tv_danyuan.getText().toString())){
						tv_men.setText("");
						// 门牌号属于之前的单元，需要重新选择
						menData = new MyCenterMenList.DataBean();
						displayName = null;
					}
					tv_danyuan.setText(content);
					danyuanName=data.getStringExtra("danyuanName");
					danyuanId=data.getStringExtra("danyuanId");
					break;
				case START_FROM_MEN:
					// The door bean replaces menData whole, and its owner display name becomes the
					// value checked on submit.
					menData= (MyCenterMenList.DataBean) data.getSerializableExtra("dataBean");
					displayName = menData.getUserdisplayname();
					tv_men.setText(menData.getFamilyno());
					break;
				case START_FROM_RELATIION:
					relation = content;
					tv_relation.setText(content);
					break;
				default:
					break;
			}
		}
	}

	//请求申请入驻信息
	private void requestData(){
		MyHandler mHandler = new MyHandler(this);
		RequestParams params = new RequestParams();
		params.addBodyParameter("userid", CacheUtils.getUserId(context));
		params.addBodyParameter("deviceid", CacheUtils.getDeviceId(context));
		RequestPostThread requestPostThread = new RequestPostThread(context,
				params, mHandler, UrlConstants.APPLY_LIVE, loadDialog,
				ResultCode.REQUEST_SUCCESS);
		requestPostThread.excute();

	}
	//处理申请入驻信息
	private void dealData(String jsonString) {
		// When isResFailed reports failure, dataList keeps its earlier contents.
		if (!JsonDealUtil.isResFailed(this, jsonString, false)) {
			jsonBean = JsonDealUtil
					.fromJson(jsonString, MyCenterApplyInSide.class);
			dataList = jsonBean.getData();

		}
	}


	public class MyHandler extends Handler {
		WeakReference<ApplyResideActivity> mActivity;
		MyHandler(ApplyResideActivity applyResideActivity) {
			mActivity = new WeakReference<ApplyResideActivity>(applyResideActivity);
		}
		@Override
		public void handleMessage(Message msg) {
			ApplyResideActivity applyResideActivity=mActivity.get();
			switch (msg.what) {
				case ResultCode.REQUEST_SUCCESS:
					dealData( (String) msg.obj);
					break;
				case ResultCode.REQUEST_SUCCESS_ONE:
					String jsonString = (String) msg.obj;
					JSONObject jo;
					try {
						jo = new JSONObject(jsonString);
						String code = jo.getString("code");
						String mMsg = jo.getString("msg");
						// Code 0 shows the server message and keeps the form open, and code 1
						// closes the screen; any other code does nothing.
						if (code.equals("0")) {
							ToastUtil.toast(ApplyResideActivity.this, mMsg);
						}else if (code.equals("1")) {
							ToastUtil.toast(ApplyResideActivity.this, "提交成功");
							finish();
						}
					} catch (JSONException e) {
						e.printStackTrace();
						ToastUtil.toast(ApplyResideActivity.this,"提交异常");
					}
					break;
				default:
					break;
			}
		}
	}

}
