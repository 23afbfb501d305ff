/*
 * Shows an order detail screen with two buttons. One builds an OrderBeanForComment holding a
 * single item and opens CommentActivity with it under the "orderBeanFlag" key. The other opens
 * ReturnGoodsActivity. The item id, image URL and flag passed in are fixed literals.
 */
package com.zenvitia.caoqiaocommunity.activity.myorder;

import com.zenvitia.caoqiaocommunity.constant.UrlConstants;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.zenvitia.caoqiaocommunity.R;
import com.zenvitia.caoqiaocommunity.activity.BaseActivity;
import com.zenvitia.caoqiaocommunity.module.OrderBeanForComment;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;

public class FinishedOrderDetailActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_finished_order_detail);
		ViewUtils.inject(this);
		initNavigationTitle("订单详情", true);
	}

	/**
	 * Wraps one item in a single-element list and sets idFlag on the outer bean. For example,
	 * commentOrder("3", url, "34") yields one item with id "3" and the flag "34".
	 */
	public OrderBeanForComment commentOrder(String id,String imgUrl,String idFlag){
		//商品列表
		List<OrderBeanForComment.OrderItemBean> orderCommentItemList = new ArrayList<>();
		//创建评价页面传值对象
		OrderBeanForComment orderBeanForComment = new OrderBeanForComment();

		//添加订单中的商品数据
		OrderBeanForComment.OrderItemBean itemBean = new OrderBeanForComment.OrderItemBean();
		itemBean.setId(id);
		itemBean.setImgUrl(imgUrl);

		orderCommentItemList.add(itemBean);

		orderBeanForComment.setOrderItemBeen(orderCommentItemList);
		orderBeanForComment.setItemIdFlag(idFlag);
		return orderBeanForComment;
	}

	@OnClick({R.id.btn_ordergood_sure, R.id.btn_ordergood_back})
	private void click(View v) {
		switch (v.getId()) {
			case R.id.btn_ordergood_sure:
				Intent intent = new Intent(this, CommentActivity.class);
				OrderBeanForComment order = commentOrder("3",UrlConstants.BASE_IP + "/img/4.jpg","34");
				// putExtra accepts the bean here only because OrderBeanForComment is Serializable
				// or Parcelable.
				intent.putExtra("orderBeanFlag", order);
				startActivity(intent);
				break;
			case R.id.btn_ordergood_back:
				// Started with a plain intent, without the order id extra that
				// ReturnGoodsActivity.actionStart adds.
				startActivity(new Intent(this, ReturnGoodsActivity.class));
				break;
		}
	}
}
