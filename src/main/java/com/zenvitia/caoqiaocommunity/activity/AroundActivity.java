/*
 * Shows a pull-to-refresh, paged list of nearby services of one category, fetched by POST, with
 * search by name and a choice of sort. onCreate reads the category type and an optional keyword
 * from the intent and loads page 0. Searching, choosing a category or a sort, or pulling either
 * edge calls getData or getDataSortByScore, which post type, pagenum, orderby and sname. MyHandler
 * then parses the JSON reply into Around rows and either replaces or extends the shared list
 * before binding it through AroundAdapter. pageNo, isRefresh, keyword and sortByScore must be set
 * before each request, because the handler reads them when the reply arrives.
 */
package com.zenvitia.caoqiaocommunity.activity;

import com.zenvitia.caoqiaocommunity.constant.UrlConstants;
import com.zenvitia.caoqiaocommunity.constant.ResultCode;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvitia.caoqiaocommunity.R;
import com.zenvitia.caoqiaocommunity.adapter.SuperBaseAdapter;
import com.zenvitia.caoqiaocommunity.module.Around;
import com.zenvitia.caoqiaocommunity.thread.RequestPostThread;
import com.zenvitia.caoqiaocommunity.util.BitmapHelper;
import com.zenvitia.caoqiaocommunity.util.JsonUtils;
import com.zenvitia.caoqiaocommunity.util.ToastUtil;
import com.zenvitia.caoqiaocommunity.view.ActionSheetDialog;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

//周边
public class AroundActivity extends BaseActivity implements View.OnClickListener ,SwipyRefreshLayout.OnRefreshListener{

	/**
	 * Listens at both edges, as set in initSwipyRefreshLayout, so onRefresh gets both TOP and
	 * BOTTOM pulls.
	 */
	@ViewInject(R.id.srl_swipyRefreshLayout)
	private SwipyRefreshLayout mSwipyRefreshLayout;
	@ViewInject(R.id.tv_hint)
	TextView tv_hint;
	@ViewInject(R.id.listView)
	ListView listView;
	@ViewInject(R.id.rb_class)
	RadioButton rb_class;
	@ViewInject(R.id.rb_default)
	RadioButton rb_default;
	@ViewInject(R.id.iv_nav_back)
	ImageView iv_nav_back;
	/**
	 * Created on the first reply that leaves rows in the list, and reused after that.
	 */
	AroundAdapter adapter;
	private MyHandler handler;
	/**
	 * Set true by onCreate and by a top pull, and false by a bottom pull; MyHandler reads it to
	 * choose between replacing the rows and appending them.
	 */
	private boolean isRefresh;
	private static final String TAG = "AroundActivity";
	/**
	 * Extra key shared by actionStart, which writes it, and onCreate, which reads it.
	 */
	private static final String TYPE_FLAG = "typeFlag";
	/**
	 * The one list the adapter wraps; every reply clears or extends this object in place.
	 */
	List<Around> list = new ArrayList<Around>();
	@ViewInject(R.id.et_search)
	private EditText etSearch;
	/**
	 * Last sname sent by getData, repeated on a bottom pull unless the score sort is active.
	 */
	private String keyword;
	/**
	 * Set by getDataSortByScore and cleared by getData, so it always records which request a
	 * bottom pull should repeat.
	 */
	private boolean sortByScore;
	/**
	 * Zero-based page sent as pagenum; a fresh load followed by two bottom pulls has asked for
	 * pages 0, 1 and 2.
	 */
	private int pageNo = 0;
	@Override
	public void onRefresh(SwipyRefreshLayoutDirection direction) {
		// A top pull requests the default order with an empty keyword; a bottom pull carries the
		// score sort or keyword of the rows shown into the next page.
		if(direction==SwipyRefreshLayoutDirection.TOP){
			pageNo=0;isRefresh=true;
			getData("");
		}else if(direction==SwipyRefreshLayoutDirection.BOTTOM){
			isRefresh=false;
			// Incremented before the request so it asks for the next page, for example 0 becoming
			// 1.
			pageNo++;
			if(sortByScore){getDataSortByScore();}else{getData(keyword);}
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_around);
		ViewUtils.inject(this);
		handler = new MyHandler();
		initSwipyRefreshLayout();
		rb_class.setOnClickListener(this);
		rb_default.setOnClickListener(this);
		iv_nav_back.setOnClickListener(this);
		// Falls back to category 1 when the caller set no type.
		type=getIntent().getIntExtra(TYPE_FLAG, 1);
		// Null when the intent carries no keyword, in which case the search box is left empty.
		keyword=getIntent().getStringExtra("keyword");
		if(!TextUtils.isEmpty(keyword)){
			etSearch.setText(keyword);//传入搜索关键字，并设置到搜索框中
		}

		// The first load counts as a refresh, so the handler replaces the list rather than
		// appending.
		pageNo=0;isRefresh=true;
		getData(keyword);
		etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
					if (imm.isActive()) {
						imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);

					}
					// An empty trimmed search sends nothing and returns false, leaving the action
					// to the IME, but keyword still takes the empty value.
					keyword=etSearch.getText().toString().trim();
					if(!TextUtils.isEmpty(keyword)){
						// isRefresh is left unchanged here; the handler still replaces the rows
						// because pageNo is 0 in both of its branches.
						pageNo=0;
						getData(keyword);
						return true;
					}
				}
				return false;
			}
		});


	}

	private void initSwipyRefreshLayout() {
		mSwipyRefreshLayout.setOnRefreshListener(this);
		mSwipyRefreshLayout.setDirection(SwipyRefreshLayoutDirection.BOTH);
	}
	/**
	 * The type becomes the servicename sent with every request.
	 */
	public static void actionStart(Context context, int type) {
		Intent intent = new Intent(context, AroundActivity.class);
		intent.putExtra(TYPE_FLAG, type);
		context.startActivity(intent);
	}

	/**
	 * The adapter is built once on the list object; later responses refill that list and only
	 * notify, so the view keeps its scroll position.
	 */
	private void setMyAdapter(List<Around> plist) {
		isShowLV(true);
		// The adapter holds the list object itself, so a notify is enough for later replies.
		if (adapter == null) {
			adapter = new AroundAdapter(plist);
			listView.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * True shows the list and hides the hint; false does the opposite.
	 */
	private void isShowLV(boolean flag) {
		if (flag) {
			tv_hint.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
		} else {
			tv_hint.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
		}
	}

	/**
	 * Sent as servicename; set from the intent or by reGetData from a category sheet item.
	 */
	private int type = 1;
	private void getData(String sname) {
		// Records the query so that a later bottom pull repeats it.
		keyword=sname;sortByScore=false;
		RequestParams params = new RequestParams();
		params.addBodyParameter("servicename", type+"");
		params.addBodyParameter("pagenum",pageNo+"");
		// orderby 0 asks for the default ranking.
		params.addBodyParameter("orderby","0");//综合排名
		params.addBodyParameter("sname",sname);
		// The request code REQUEST_SUCCESS must match the case in MyHandler, or the response is dropped by
		// its default branch.
		RequestPostThread request = new RequestPostThread(this,params,handler,UrlConstants.SERVICE_LIST,loadDialog,ResultCode.REQUEST_SUCCESS);
		request.excute();
	}
	private void getDataSortByScore() {
		sortByScore=true;
		RequestParams params = new RequestParams();
		params.addBodyParameter("servicename", type+"");
		params.addBodyParameter("pagenum",pageNo+"");
		// Differs from getData in orderby 1 and an always empty sname, and records the score sort.
		params.addBodyParameter("orderby","1");//评分  0表示综合排名
		params.addBodyParameter("sname","");
		RequestPostThread request = new RequestPostThread(this,params,handler,UrlConstants.SERVICE_LIST,loadDialog,ResultCode.REQUEST_SUCCESS);
		request.excute();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rb_class:
			// Each item passes its which value, as ActionSheetDialog reports it, to reGetData,
			// where it becomes the servicename.
			new ActionSheetDialog(context).builder().setTitle("请选择分类").setCancelable(true)
					.setCanceledOnTouchOutside(true)
					.addSheetItem("美食", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
						@Override
						public void onClick(int which) {
							reGetData(which);
						}
					}).addSheetItem("休闲娱乐", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
						@Override
						public void onClick(int which) {
							reGetData(which);
						}
					}).addSheetItem("运动健身", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
						@Override
						public void onClick(int which) {
							reGetData(which);
						}
					})
					.addSheetItem("丽人", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
						@Override
						public void onClick(int which) {
							reGetData(which);
						}
					})
					.addSheetItem("教育", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
						@Override
						public void onClick(int which) {
							reGetData(which);
						}
					})
					.addSheetItem("爱车", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
						@Override
						public void onClick(int which) {
							reGetData(which);
						}
					})
					.addSheetItem("医疗", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
						@Override
						public void onClick(int which) {
							reGetData(which);
						}
					})
					.addSheetItem("家装", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
						@Override
						public void onClick(int which) {
							reGetData(which);
						}
					})
					.addSheetItem("会议", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
						@Override
						public void onClick(int which) {
							reGetData(which);
						}
					})
					.addSheetItem("生活服务", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
						@Override
						public void onClick(int which) {
							reGetData(which);
						}
					}).show();
			break;
		case R.id.rb_default:
			new ActionSheetDialog(context).builder().setCancelable(true)
					.setCanceledOnTouchOutside(true)
					.addSheetItem("评分", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
						@Override
						public void onClick(int which) {
							//评分类型排序方式  重新加载数据，修改数据方式
							pageNo=0;
							getDataSortByScore();
						}
					}).addSheetItem("默认排序", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
						@Override
						public void onClick(int which) {
							//综合排名方式  重新加载数据，修改数据方式
							pageNo=0;
							// Default order also drops any search keyword, because sname is sent
							// empty.
							getData("");
						}
					}).show();
			break;
		case R.id.iv_nav_back:
			finish();
			break;
		default:
			break;
		}
	}

	private void reGetData(int which) {
		// The chosen sheet item replaces the category for this request and all later ones.
		type=which;
		//重新加载数据，修改数据种类
		if(list!=null){
			// Emptied before the request, so a reply without data leaves nothing of the old
			// category.
			list.clear();
		}
		pageNo=0;
		getData("");
	}

	/**
	 * Holds a row's child views so that a recycled row skips the findViewById lookups.
	 */
	static class ViewHolder {
		TextView tv_title,tv_class;
		RatingBar rating_around;
		ImageView iv_around;
		RelativeLayout rl_around_total;
		Button btn_yuyue;
	}

	class AroundAdapter extends SuperBaseAdapter<Around> {
		LayoutInflater mInflater = LayoutInflater.from(context);

		public AroundAdapter(List<Around> dataSource) {
			super(dataSource);
		}

		//使用ViewHolder重写getView方法提高速度
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			// Inflates only when the ListView has no recycled row to hand over.
			if(convertView==null){
				viewHolder=new ViewHolder();
				convertView=mInflater.inflate(R.layout.item_around, parent, false);
				viewHolder.rl_around_total= (RelativeLayout) convertView.findViewById(R.id.rl_around_total);
				viewHolder.iv_around=(ImageView)convertView.findViewById(R.id.iv_around);
				viewHolder.tv_title=(TextView) convertView.findViewById(R.id.tv_title);
				viewHolder.rating_around=(RatingBar) convertView.findViewById(R.id.rating_around);
				viewHolder.tv_class=(TextView) convertView.findViewById(R.id.tv_class);
				viewHolder.btn_yuyue= (Button) convertView.findViewById(R.id.btn_yuyue);
				convertView.setTag(viewHolder);
			}else{
				viewHolder=(ViewHolder)convertView.getTag();
			}
			final Around around = mDataSource.get(position);
			viewHolder.tv_title.setText(around.getSname());
			viewHolder.tv_class.setText(around.getStname());
			String score = around.getScoreoffive();
			if (score != null) {
				// The score string is parsed as a star count, for example "4.5" shows four and a
				// half stars.
				viewHolder.rating_around.setRating(Float.parseFloat(score));
			} else {
				viewHolder.rating_around.setRating(0f);
			}

			BitmapHelper.display(viewHolder.iv_around, around.getSimgurl());
			//是否支持网上预约？
			if("0".equals(around.getSupportprepare())){
				viewHolder.btn_yuyue.setVisibility(View.INVISIBLE);
			}else{
				viewHolder.btn_yuyue.setVisibility(View.VISIBLE);
				// The listener is set again on every bind because recycled rows would otherwise
				// open the sid of an earlier item.
				viewHolder.btn_yuyue.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						Intent intent=new Intent(context,OnlineYuyueActivity.class);
						intent.putExtra("sid",around.getSid());
						startActivity(intent);
					}
				});
			}

			//点击进入详情页
			final String sid=around.getSid();
			// The row opens the detail page with the sid and image URL of the item bound in this
			// pass.
			viewHolder.rl_around_total.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					//点击跳转到详情页面
					AroundDetailActivity.actionStart(context,sid,around.getSimgurl());
				}
			});

			return convertView;
		}
	}

	private class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case ResultCode.REQUEST_SUCCESS:
				// The spinner stops for every success message, whatever the payload.
				mSwipyRefreshLayout.setRefreshing(false);
				// An empty result string means no usable data, and the hint is shown.
				String result = JsonUtils.parseJson(context, msg);
				if (!TextUtils.isEmpty(result)) {
					Gson gson = new Gson();
					// The TypeToken supplies the generic element type that Gson needs to build a
					// List of Around.
					Type listType = new TypeToken<List<Around>>() {}.getType();
					List<Around> pageList =gson.fromJson(result, listType);
					// A refresh always replaces the rows and resets the page counter.
					if (isRefresh) {
						pageNo=0;
						list.clear();
						list.addAll(pageList);
					}else {
						// Page 0 without the refresh flag, as after a search or a sort change,
						// also replaces the rows.
						if(pageNo==0){list.clear();
							list.addAll(pageList);
						}else{
							// An empty later page leaves the rows as they were and shows a toast.
							// pageNo keeps its incremented value.
							if(pageList == null || pageList.size() == 0) {
								ToastUtil.toast(AroundActivity.this, "没有更多数据");
							} else {
								list.addAll(pageList);
							}
						}
					}
				} else {
					// 如果数据为空，提示暂无数据
					isShowLV(false);
				}
				// The merged list decides what is shown: rows present bind the adapter, and an
				// empty list shows the hint.
				if(list!=null &&list.size()>0){
					setMyAdapter(list);
				}else{
					// 如果数据为空，提示暂无数据
					isShowLV(false);
				}
				break;
			default:
				break;
			}
		}
	}
}
