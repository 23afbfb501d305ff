/*
 * Loads the staff list for the family id passed in the intent and shows each person as a list row.
 * Tapping a row opens a dialog where the user picks praise or criticism and types a comment, then
 * posts it. Both requests run on RequestPostThread and send their JSON back as a Message, which
 * MyHandler passes to getStaffInfoDate or getCallBackMsg. commentStaffModule holds the last parsed
 * staff response, and the adapter, the village popup and the comment request all read it. ptype is
 * set by the type popup and read when the dialog is confirmed.
 */
package com.zenvitia.caoqiaocommunity.activity.mylife;

import com.zenvitia.caoqiaocommunity.constant.UrlConstants;
import com.zenvitia.caoqiaocommunity.constant.ResultCode;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zenvitia.caoqiaocommunity.R;
import com.zenvitia.caoqiaocommunity.activity.BaseActivity;
import com.zenvitia.caoqiaocommunity.module.CallBackMsgModule;
import com.zenvitia.caoqiaocommunity.module.MyLifeCommentStaffModule;
import com.zenvitia.caoqiaocommunity.thread.RequestPostThread;
import com.zenvitia.caoqiaocommunity.util.CacheUtils;
import com.zenvitia.caoqiaocommunity.util.JsonDealUtil;
import com.zenvitia.caoqiaocommunity.util.ToastUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.lang.ref.WeakReference;

/**
 * Lists the staff returned for one family, then lets the user praise or criticise one of them.
 * Both requests report back through MyHandler on the what codes REQUEST_SUCCESS and REQUEST_SUCCESS_ONE.
 */
public class CommentStaffActivity extends BaseActivity{

	@ViewInject(R.id.btn_select_community_commentstaff)
	private Button btnCommunity;//点击选择小区
	@ViewInject(R.id.lv_staff_list)
	private ListView lvStaffList;
	/**
	 * Set every time the village popup opens; it is the only choice in that popup.
	 */
	private Button btnCommunityName;
	/**
	 * Kept as a field so the type popup, built later, can write the chosen label back into the
	 * open dialog.
	 */
	private Button btnSelectType;//点击选择类型【表扬or批评】
	private Button btnPraiseSelectType;
	private Button btnCriticismSelectType;
	
	private Context mContext = null;
	
	/**
	 * This field lives on the activity, not the dialog. Each new comment dialog resets it to "1",
	 * so a dialog whose type was not picked submits praise.
	 */
	private String ptype = "1";//点击选择评论类型【1表扬 2批评】
	private String familyId;
	
	private StaffAdapter staffAdapter = null;
	private MyLifeCommentStaffModule commentStaffModule = null;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_comment_staff);
		ViewUtils.inject(this);
		initNavigationTitle("表扬投诉", true);
		
		mContext = this;
		// The family id is sent with both requests, so it must be read before requestStaffInfoData
		// runs.
		familyId = getIntent().getStringExtra("familyId");
		
		requestStaffInfoData();
		
		btnCommunity.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showPopupWindow(v);
			}
		});
		
	}

	private void showPopupWindow(View view) {
		// Until the staff response has been parsed and holds a village, there is nothing to
		// choose, so the popup is not shown.
		if(commentStaffModule == null || commentStaffModule.getVillage() == null) {
			ToastUtil.toast(mContext, "抱歉，当前小区无可选人员");
			return;
		}
		// 一个自定义的布局，作为显示的内容
		View contentView = LayoutInflater.from(mContext).inflate(R.layout.popupwindow_select_community_commentstaff_mylife, null);
		contentView.setFocusable(true); 
		contentView.setFocusableInTouchMode(true);
		
		// The popup is the same size as the anchor button, so its single village row covers the
		// button's width below it.
		final PopupWindow popupWindow = new PopupWindow(contentView, 
		        view.getWidth(), view.getHeight(), true);
		popupWindow.setFocusable(true);
		popupWindow.setTouchable(true);
		popupWindow.setOutsideTouchable(false);
        // 设置好动画 
		popupWindow.setAnimationStyle(R.style.anim_popupwindow);
		// Returning false leaves every touch to the popup's own views, so the village button still
		// gets its click.
		popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
            	Log.i("PopupTouch", "onTouch : ");       
                return false;       
            //这里如果返回true的话，touch事件将被拦截    
			} 
        });
		 popupWindow.setBackgroundDrawable(getResources().getDrawable(R.color.transparent));
		// 设置好参数之后再show
		 popupWindow.showAsDropDown(view, 0, 0);
		 btnCommunityName = (Button) contentView.findViewById(R.id.btn_community_name);
		 if(commentStaffModule.getVillage() != null && !TextUtils.isEmpty(commentStaffModule.getVillage().getVname())) {
			 btnCommunityName.setText(commentStaffModule.getVillage().getVname());
		 }
		 btnCommunityName.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Choosing the village only copies its name onto the main button; no request is
				// sent.
				btnCommunity.setText(btnCommunityName.getText());
				popupWindow.dismiss();
			}
		});
		 
		 
	}
	
	private void showCommentDialog(final String pmId,final String pmName,final String pmDepName) {
		View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_comment_staff, null);
		TextView tvTitle = (TextView) dialogView.findViewById(R.id.tv_title_dialog_comment_staff);
		// The title shows department and name, for example "Finance:Li".
		tvTitle.setText(pmDepName+":"+pmName);
		
		btnSelectType = (Button) dialogView.findViewById(R.id.btn_select_type_dialog_comment_staff);
		btnSelectType.setOnClickListener(new MyOnClickListener());
		// Every new dialog starts as praise, whatever the previous dialog chose.
		ptype = "1";
		
		final EditText etContent = (EditText) dialogView.findViewById(R.id.et_comment_content_comment_staff);
		
		final AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setView(dialogView);
		// With cancelable false, the back key does not close the dialog; only the cancel and
		// confirm buttons do.
		builder.setCancelable(false);
		final AlertDialog alertDialog = builder.create();
		alertDialog.show();
				
		Button btnCancel = (Button) dialogView.findViewById(R.id.btn_cancel_dialog_comment_staff);
		Button btnConfirm = (Button) dialogView.findViewById(R.id.btn_confirm_dialog_comment_staff);
		btnCancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				alertDialog.dismiss();
			}
		});
		btnConfirm.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The trimmed text is sent as it is, and the field ptype is read at click time, so
				// a choice made in the type popup after opening is used.
				String pcontent = etContent.getText().toString().trim();
				commitStaffComment(pmId, pmName, ptype, pcontent);
				alertDialog.dismiss();
			}
		});
		
	}
	
	private void showCommentPopupWindow(View view) {
		// 一个自定义的布局，作为显示的内容
		View contentView = LayoutInflater.from(mContext).inflate(R.layout.popupwindow_select_type_commentstaff_mylife, null);
		contentView.setFocusable(true); 
		contentView.setFocusableInTouchMode(true);
		
		final PopupWindow popupWindow = new PopupWindow(contentView, 
		        view.getWidth(), (view.getHeight()*2), true);
		popupWindow.setFocusable(true);
		popupWindow.setTouchable(true);
		popupWindow.setOutsideTouchable(false);
        // 设置好动画 
		popupWindow.setAnimationStyle(R.style.anim_popupwindow);
		popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
            	Log.i("PopupTouch", "onTouch : ");       
                return false;       
            //这里如果返回true的话，touch事件将被拦截    
			} 
        });
		 popupWindow.setBackgroundDrawable(getResources().getDrawable(R.color.transparent));
		// 设置好参数之后再show
		 popupWindow.showAsDropDown(view, 0, -view.getHeight());
		 btnPraiseSelectType = (Button) contentView.findViewById(R.id.btn_praise_select_type);
		 
		 btnPraiseSelectType.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// "1" is praise and "2" is criticism; the button text follows the choice so the
				// user sees what will be sent.
				ptype="1";
				btnSelectType.setText(btnPraiseSelectType.getText());
				popupWindow.dismiss();
			}
		});
		 
		 btnCriticismSelectType = (Button) contentView.findViewById(R.id.btn_criticism_select_type);
		 btnCriticismSelectType.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ptype="2";
				btnSelectType.setText(btnCriticismSelectType.getText());
				popupWindow.dismiss();
			}
		});
			 
	}
	
	//请求获取小区工作人员的数据
			private void requestStaffInfoData() {
				// A new handler is made for each request. The what code REQUEST_SUCCESS is how
				// MyHandler tells this reply from the comment reply.
				Handler mHandler = new MyHandler(this);
				RequestParams params = new RequestParams();
				params.addBodyParameter("familyid", familyId);
				// context and loadDialog are inherited from BaseActivity.
				RequestPostThread requestPostThread = new RequestPostThread(context, params, mHandler,
						UrlConstants.PROPERTY_PRAISEINFO, loadDialog, ResultCode.REQUEST_SUCCESS);
				requestPostThread.excute();
			}

	//解析获取到的小区工作人员的数据
	private void getStaffInfoDate(String jsonString) {
		if(!TextUtils.isEmpty(jsonString)) {
			// The field is replaced by whatever parses, before the code is checked, so later reads
			// see this response even when it failed.
			commentStaffModule = JsonDealUtil.fromJson(jsonString, MyLifeCommentStaffModule.class);
			if(commentStaffModule != null && commentStaffModule.getCode().equals("1")){				
				// The list is built only when the code is "1" and at least one staff member came
				// back; otherwise no rows appear and no dialog can be opened.
				if(commentStaffModule.getData() != null && commentStaffModule.getData().size() >0 ) {
					if(commentStaffModule.getVillage() != null && !TextUtils.isEmpty(commentStaffModule.getVillage().getVname())) {
						btnCommunity.setText(commentStaffModule.getVillage().getVname());
					}
					
					initStaffListView();
				}
			}
		}
	}
	
	private void initStaffListView() {
		// The adapter reads commentStaffModule directly, so after the first call a refresh only
		// needs notifyDataSetChanged.
		if(staffAdapter != null) {
			staffAdapter.notifyDataSetChanged();
		}else {
			staffAdapter = new StaffAdapter();
			lvStaffList.setAdapter(staffAdapter);
		}
		
	}
	
	
	//评价接口，提交评价
			private void commitStaffComment(final String pmId,final String pmName,final String ptype,final String pcontent) {
				// REQUEST_SUCCESS_ONE routes the reply to getCallBackMsg instead of the staff
				// parser.
				Handler mHandler = new MyHandler(this);
				RequestParams params = new RequestParams();
				// The user id comes from the cache and is sent as an empty string when none is
				// stored.
				params.addBodyParameter("userid",CacheUtils.getString(context, "userid", ""));
				params.addBodyParameter("familyid", familyId);
				// The village values come from the last staff response, when it has a village.
				if (commentStaffModule.getVillage() != null) {
					params.addBodyParameter("vid", commentStaffModule.getVillage().getVid());
					params.addBodyParameter("vname", commentStaffModule.getVillage().getVname());
				}
				params.addBodyParameter("pmid", pmId);
				params.addBodyParameter("pmname", pmName);
				// This parameter shadows the ptype field; the dialog passes in the field's value
				// at the moment of confirm.
				params.addBodyParameter("ptype", ptype);
				params.addBodyParameter("pcontent", pcontent);
				
				RequestPostThread requestPostThread = new RequestPostThread(context, params, mHandler,
						UrlConstants.PROPERTY_PRAISEINFO_DOPRAISE, loadDialog, ResultCode.REQUEST_SUCCESS_ONE);
				requestPostThread.excute();
			}
			
			//提交评价成功后获取的信息
			private void getCallBackMsg(String jsonString) {
				// An empty reply shows no toast at all; any parsed code other than "1" counts as
				// failure.
				if(!TextUtils.isEmpty(jsonString)) {
					CallBackMsgModule callBackMsgModule = JsonDealUtil.fromJson(jsonString, CallBackMsgModule.class);
					if(callBackMsgModule != null && callBackMsgModule.getCode().equals("1")) {
						ToastUtil.toast(this, "评价成功！");
					}else {
						ToastUtil.toast(this, "评价失败！");
					}
				}
			}
			
	private class StaffAdapter extends BaseAdapter {

		LayoutInflater mInflater = null;
		public StaffAdapter() {
			mInflater = LayoutInflater.from(context);
		}
		@Override
		public int getCount() {
			// Counts straight from the current module, so rows always match the last parsed
			// response.
			return commentStaffModule.getData().size();
		}

		@Override
		public Object getItem(int position) {
			return commentStaffModule.getData().get(position);
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0; the row's data comes from getItem, not from the id.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// The holder keeps the row's TextView so a recycled row does not search its views
			// again.
			StaffViewHolder staffViewHolder = null;
			if(convertView == null) {
				staffViewHolder = new StaffViewHolder();
				convertView = mInflater.inflate(R.layout.activity_comment_staff_list_item, parent, false);
				staffViewHolder.staffInfo = (TextView) convertView.findViewById(R.id.tv_staff_item);
				convertView.setTag(staffViewHolder);
			}else {
				staffViewHolder = (StaffViewHolder)convertView.getTag();
			}
			
			final MyLifeCommentStaffModule.DataBean staffDataBean = commentStaffModule.getData().get(position);
			final String pmId = staffDataBean.getPmid();
			final String pmName = staffDataBean.getPmdisplayname();
			final String pmDepName = staffDataBean.getPmdepname();
			staffViewHolder.staffInfo.setText(pmDepName+" : "+pmName);
			// The listener is set again on every bind, so a recycled row opens the dialog for its
			// current position, not the one it first showed.
			convertView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					showCommentDialog(pmId, pmName, pmDepName);
				}
			});
			
			return convertView;
		}
		
	}
	static class StaffViewHolder {
		TextView staffInfo;
	}

	/**************************
	 * 点击事件
	 **************************/
	private class MyOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_select_type_dialog_comment_staff://选择评价的类型【表扬 or 批评】
				showCommentPopupWindow(v);
				break;
			default:
				break;
			}

		}

	}


	/**
	 * 分析内存泄漏Handler
	 */
	public static class MyHandler extends Handler {
		/**
		 * The weak reference lets a destroyed activity be collected while a request is still
		 * pending; replies that arrive after that are dropped.
		 */
		WeakReference<Activity> mActivity;

		MyHandler(Activity activity) {
			mActivity = new WeakReference<Activity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			CommentStaffActivity commentStaffActivity = (CommentStaffActivity) mActivity.get();
			if (commentStaffActivity == null) {
				return;
			}
			// Other what codes are ignored.
			switch (msg.what) {
			case ResultCode.REQUEST_SUCCESS://获取小区工作人员数据信息
				commentStaffActivity.getStaffInfoDate((String)msg.obj);
				break;
			case ResultCode.REQUEST_SUCCESS_ONE://提交评价【表扬/批评】
				commentStaffActivity.getCallBackMsg((String)msg.obj);
				break;
			default:
				break;
			}
		}

	}

}
