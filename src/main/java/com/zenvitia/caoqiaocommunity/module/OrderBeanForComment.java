/*
 * Groups an order for the comment screen: the order id, the name of the id parameter used for its
 * items, and the items, each with an id and an image url. Both classes write their fields to a
 * Parcel in a fixed order, and their protected Parcel constructors read them back in that same
 * order. The item list is rebuilt through OrderItemBean.CREATOR. The app fills an instance with
 * the setters before sending it.
 */
package com.zenvitia.caoqiaocommunity.module;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * description:传给评价界面的订单：订单id、被评价条目的id参数名（如"goodsid"、"sid"）和各条目
 * Built by the app, not parsed; Parcelable so it travels in an Intent.
 */
public class OrderBeanForComment implements Parcelable {

    private String orderId;
    private String itemIdFlag;
    /**
     * Starts empty so items can be added through the getter right away; a null passed to
     * setOrderItemBeen is written as a null list and comes back as null.
     */
    private List<OrderItemBean> orderItemBeen = new ArrayList<>();

    public OrderBeanForComment() {
    }

    /**
     * Reads orderId, itemIdFlag, then the items, exactly as writeToParcel writes them. Changing
     * one side without the other shifts every later value.
     */
    protected OrderBeanForComment(Parcel in) {
        orderId = in.readString();
        itemIdFlag = in.readString();
        orderItemBeen = in.createTypedArrayList(OrderItemBean.CREATOR);
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getItemIdFlag() {
        return itemIdFlag;
    }

    public void setItemIdFlag(String itemIdFlag) {
        this.itemIdFlag = itemIdFlag;
    }

    public List<OrderItemBean> getOrderItemBeen() {
        return orderItemBeen;
    }

    public void setOrderItemBeen(List<OrderItemBean> orderItemBeen) {
        this.orderItemBeen = orderItemBeen;
    }

    @Override
    public int describeContents() {
        // 0 because no field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(orderId);
        dest.writeString(itemIdFlag);
        dest.writeTypedList(orderItemBeen);
    }

    /**
     * Android finds this creator by the field name CREATOR when unparcelling; newArray only
     * allocates an empty array.
     */
    public static final Creator<OrderBeanForComment> CREATOR = new Creator<OrderBeanForComment>() {
        @Override
        public OrderBeanForComment createFromParcel(Parcel in) {
            return new OrderBeanForComment(in);
        }

        @Override
        public OrderBeanForComment[] newArray(int size) {
            return new OrderBeanForComment[size];
        }
    };

    /**
     * One item to comment on: its id and its image.
     */
    public static class OrderItemBean implements Parcelable {
        private String id;
        private String imgUrl;

        public OrderItemBean() {
        }

        /**
         * Mirrors writeToParcel below: id first, then imgUrl.
         */
        protected OrderItemBean(Parcel in) {
            id = in.readString();
            imgUrl = in.readString();
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getImgUrl() {
            return imgUrl;
        }

        public void setImgUrl(String imgUrl) {
            this.imgUrl = imgUrl;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(id);
            dest.writeString(imgUrl);
        }

        public static final Creator<OrderItemBean> CREATOR = new Creator<OrderItemBean>() {
            @Override
            public OrderItemBean createFromParcel(Parcel in) {
                return new OrderItemBean(in);
            }

            @Override
            public OrderItemBean[] newArray(int size) {
                return new OrderItemBean[size];
            }
        };
    }
}
