/*
 * Loads one seller's comments in a single background POST when the screen opens. The reply comes
 * back through MyHandler to dealData, which puts counts on the four tabs and fills the list. After
 * that, switching tabs only filters the cached response in memory with getData; it never requests
 * again. CommentAdapter reads nothing but data, so every change to data is followed by
 * notifyDataSetChanged. The id comes from the "gid" intent extra and is sent to the server as
 * "sid".
 */
package com.zenvitia.caoqiaocommunity.activity.myorder;

import com.zenvitia.caoqiaocommunity.constant.UrlConstants;
import com.zenvitia.caoqiaocommunity.constant.ResultCode;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import com.zenvitia.caoqiaocommunity.R;
import com.zenvitia.caoqiaocommunity.activity.BaseActivity;
import com.zenvitia.caoqiaocommunity.module.CommentList;
import com.zenvitia.caoqiaocommunity.thread.RequestPostThread;
import com.zenvitia.caoqiaocommunity.util.ImageLoaderUtil;
import com.zenvitia.caoqiaocommunity.util.JsonDealUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Shows one seller's comments with tabs for all, good, medium and bad. data holds the rows on
 * screen and allData holds the full list from the last response.
 */
public class CommentListActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener{
	@ViewInject(R.id.listView)
	private ListView lv;
	private CommentAdapter adapter;
	/**
	 * Read once from the "gid" extra in onCreate and sent as the "sid" body parameter.
	 */
	private String gid;
	@ViewInject(R.id.rg_goods_list)
	private RadioGroup rg;
	@ViewInject(R.id.rb_all_commentlist)
	private RadioButton rbAll;
	@ViewInject(R.id.rb_good_commentlist)
	private RadioButton rbGood;
	@ViewInject(R.id.rb_medium_goodslist)
	private RadioButton rbMedium;
	@ViewInject(R.id.rb_bad_goodslist)
	private RadioButton rbBad;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment_list);
        // Injection fills the @ViewInject fields from the views of the layout just set, so it has
        // to come after setContentView and before any field is used.
        ViewUtils.inject(this);
        initNavigationTitle("评价",true);
        gid = getIntent().getStringExtra("gid");
        // initView has to run before requestData, because the response handler calls
        // adapter.notifyDataSetChanged and relies on the radio listener being in place.
        initView();
        requestData();
    }

	private void initView() {
		rg.setOnCheckedChangeListener(this);
		adapter = new CommentAdapter();
		lv.setAdapter(adapter);
	}

	private void requestData() {
		// The handler keeps only a weak reference to this activity, so a reply that arrives after
		// the activity has been collected is dropped.
		MyHandler mHandler = new MyHandler(this);
		RequestParams params = new RequestParams();
		params.addBodyParameter("sid",gid);
		// The thread is given mHandler and ResultCode.REQUEST_SUCCESS. MyHandler passes messages
		// with that what to dealData, with the response string in msg.obj.
		RequestPostThread requestPostThread = new RequestPostThread(context, params,mHandler, UrlConstants.SELLER_COMMENT,loadDialog,ResultCode.REQUEST_SUCCESS);
		requestPostThread.excute();

	}

	private List<CommentList.DataBean.SclBean> data = new ArrayList<>();
	private List<CommentList.DataBean.SclBean> allData = new ArrayList<>();
	private void dealData(String jsonString) {
		if (!JsonDealUtil.isResFailed(this, jsonString, false)) {
			CommentList commentList = JsonDealUtil.fromJson(jsonString, CommentList.class);
			CommentList.DataBean dataBean = commentList.getData();
			// Each label puts the server count in full-width brackets, so commentsnum 12 gives
			// "全部（12）".
			String allLabel = "全部（"+dataBean.getCommentsnum()+"）";
			String goodLabel = "好评（"+dataBean.getGoodlevel()+"）";
			String midLabel = "中评（"+dataBean.getMidlevel()+"）";
			String badLabel = "差评（"+dataBean.getLowlevel()+"）";
			rbAll.setText(allLabel);
			rbGood.setText(goodLabel);
			rbMedium.setText(midLabel);
			rbBad.setText(badLabel);
			// allData is replaced by the response list and may be null. The full list is then
			// copied into data, so the rows match the "all" tab until a tab change filters them.
			allData = commentList.getData().getScl();
			if (allData!=null){
				data.addAll(allData);
				adapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Every tab clears data and rebuilds it from allData. If allData is null, every tab shows an
		// empty list.
		switch (checkedId) {
			case R.id.rb_all_commentlist:
				data.clear();
				if (allData!=null) {
					data.addAll(allData);
				}
				break;
			case R.id.rb_good_commentlist:
				data.clear();
				// Good, medium and bad tabs map to commentlevel "1", "2" and "3".
				data.addAll(getData("1"));
				break;
			case R.id.rb_medium_goodslist:
				data.clear();
				data.addAll(getData("2"));
				break;
			case R.id.rb_bad_goodslist:
				data.clear();
				data.addAll(getData("3"));
				break;
			default:
				break;
		}
		// One notify covers every case, including an unknown id, which leaves data unchanged.
		adapter.notifyDataSetChanged();
	}

	/**
	 * Returns the beans whose commentlevel equals level ("1", "2" or "3", by the tab mapping
	 * above) in their original order. Returns an empty list when allData is null.
	 */
	private List<CommentList.DataBean.SclBean> getData(String level) {
		List<CommentList.DataBean.SclBean> datalist = new ArrayList<>();
		if (allData!=null) {
			for (int i = 0; i < allData.size(); i++) {
				CommentList.DataBean.SclBean bean = allData.get(i);
				if (bean.getCommentlevel().equals(level)) {
					datalist.add(bean);
				}
			}
		}
		return datalist;
	}

	/**
	 * The adapter has no list of its own; it reads the outer data field, so it reflects whatever
	 * data holds at the next notify.
	 */
	class CommentAdapter extends BaseAdapter {
		LayoutInflater inflater = LayoutInflater.from(CommentListActivity.this);

		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public Object getItem(int position) {
			return data.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row position doubles as the item id.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A new row inflates item_comment and caches its views in a ViewHolder tag; a recycled
			// row reuses the cached views and skips the findViewById calls.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.item_comment, parent, false);

				holder.iv1 = (ImageView) convertView.findViewById(R.id.iv_comm_iv1);
				holder.iv2 = (ImageView) convertView.findViewById(R.id.iv_comm_iv2);
				holder.iv3 = (ImageView) convertView.findViewById(R.id.iv_comm_iv3);
				holder.iv4 = (ImageView) convertView.findViewById(R.id.iv_comm_iv4);
				holder.iv5 = (ImageView) convertView.findViewById(R.id.iv_comm_iv5);
				holder.rb = (RatingBar) convertView.findViewById(R.id.rb_comment_star);
				holder.tvContent = (TextView) convertView.findViewById(R.id.tv_comment_content);
				holder.llImageContainer = (LinearLayout) convertView.findViewById(R.id.ll_images_container_comment_item);
				holder.tvDate = (TextView) convertView.findViewById(R.id.tv_comment_date);
				holder.tvUerName = (TextView) convertView.findViewById(R.id.tv_comment_name);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();

			}
			CommentList.DataBean.SclBean bean = data.get(position);
			holder.tvContent.setText(bean.getSctext());
			holder.tvUerName.setText(bean.getUserdisplayname());
			holder.tvDate.setText(bean.getCreattime());
			if (bean.getScstar() != null) {
				// The star text is parsed as a float and then truncated to a whole number, so
				// "4.5" shows 4 stars. A null value skips the call.
				holder.rb.setRating(((int)Float.parseFloat(bean.getScstar())));
			}
			List<String> imgs = bean.getScimgarr();

			List<ImageView> ivs = new ArrayList<>();
			ivs.add(holder.iv1);
			ivs.add(holder.iv2);
			ivs.add(holder.iv3);
			ivs.add(holder.iv4);
			ivs.add(holder.iv5);
			// There are always five image slots. With two URLs, iv1 and iv2 load and are shown,
			// and iv3 to iv5 become INVISIBLE, so they keep their space in the row.
			for (int i = 0; i < 5; i++) {
				if (i < imgs.size()) {
					ImageLoaderUtil.loadimg(imgs.get(i), ivs.get(i), R.drawable.ic_default_adimage);
					ivs.get(i).setVisibility(View.VISIBLE);
				} else {
					ivs.get(i).setVisibility(View.INVISIBLE);
				}
			}
			// With no images, the whole container is GONE, so the row collapses instead of leaving
			// five blank slots.
			if (imgs.size() <= 0) {
				//没有图片的item
				holder.llImageContainer.setVisibility(View.GONE);
			} else {
				holder.llImageContainer.setVisibility(View.VISIBLE);
			}

			return convertView;
		}
	}
    class ViewHolder {
        private ImageView iv1;
		private ImageView iv2;
		private ImageView iv3;
		private ImageView iv4;
		private ImageView iv5;
		private RatingBar rb;
		private TextView tvContent;
		private TextView tvUerName;
		private TextView tvDate;

        private LinearLayout llImageContainer;

    }
    /**
     * The class is static and holds the activity weakly, so pending messages cannot keep a
     * finished activity in memory.
     */
    public static class MyHandler extends Handler {
        WeakReference<CommentListActivity> mActivity;

        MyHandler(CommentListActivity activity) {
            mActivity = new WeakReference<CommentListActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            CommentListActivity activity = mActivity.get();
            if (activity == null) {
                return;
            }
            switch (msg.what) {
                case ResultCode.REQUEST_SUCCESS:
                    // msg.obj carries the raw JSON string of the response.
                    activity.dealData((String)msg.obj);
                    break;
                default:
                    break;
            }
        }
    }
}
