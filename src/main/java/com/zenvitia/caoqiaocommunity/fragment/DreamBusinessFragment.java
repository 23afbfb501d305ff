/*
 * Lists businesses found by a name search. onCreateView injects the views, creates MyHandler and
 * requests with an empty name; setName runs the same request with a given name. MyHandler parses
 * each reply into list, then either builds a new BusinessAdapter or hides the list behind the hint
 * text. Tapping a row opens the news list for that business, passing its name and id.
 */
package com.zenvitia.caoqiaocommunity.fragment;

import com.zenvitia.caoqiaocommunity.constant.UrlConstants;
import com.zenvitia.caoqiaocommunity.constant.ResultCode;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zenvitia.caoqiaocommunity.R;
import com.zenvitia.caoqiaocommunity.activity.DreamBusNewsListActivity;
import com.zenvitia.caoqiaocommunity.adapter.SuperBaseAdapter;
import com.zenvitia.caoqiaocommunity.module.Business;
import com.zenvitia.caoqiaocommunity.thread.RequestPostThread;
import com.zenvitia.caoqiaocommunity.util.JsonUtils;
import com.zenvitia.caoqiaocommunity.view.CircleImageView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class DreamBusinessFragment extends BaseFragment {
    @ViewInject(R.id.listView)
    ListView listView; // 展示的列表

    @ViewInject(R.id.tv_hint)
    TextView tv_hint; // 无数据时的提示文本

    List<Business> list = new ArrayList<>();
    BusinessAdapter adapter;

    private MyHandler handler;
    private String busId;

    /**
     * Call only after onCreateView, because the handler given to the request is created there.
     */
    public void setName(String name){
        getData(name);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_dream_business, container, false);
        ViewUtils.inject(this, view);
        // Created before the first getData so the request thread is handed a live handler.
        handler = new MyHandler();
        getData("");
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // Rows exist only after setMyAdapter has run, so adapter is set whenever a click
                // can arrive.
                Business business = (Business) adapter.getItem(position);
                Intent intent = new Intent(context, DreamBusNewsListActivity.class);
                intent.putExtra("name", business.getCsname());
                intent.putExtra("csid", business.getCsid());
                startActivity(intent);
            }
        });
        return view;
    }

    private void setMyAdapter(List<Business> plist) {
        // Each result gets a new adapter over the given list; the old one is not updated.
        isShowLV(true);
        adapter = null;
        adapter = new BusinessAdapter(plist);
        listView.setAdapter(adapter);
    }

    /**
     * 设置是否显示列表或提示文本
     *
     * @param flag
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
     * 获取列表数据
     */
    private void getData(String csname) {
        RequestParams params = new RequestParams();
        // onCreateView sends an empty csname for its first load.
        params.addBodyParameter("csname", csname);
        RequestPostThread request = new RequestPostThread(context, params, handler,
                UrlConstants.SEARCH_COMPANY, loadDialog, ResultCode.REQUEST_SUCCESS);
        request.excute();
    }


    class BusinessAdapter extends SuperBaseAdapter<Business> {
        LayoutInflater mInflater = LayoutInflater.from(context);

        public BusinessAdapter(List<Business> dataSource) {
            super(dataSource);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.item_dream_business, parent, false);
                viewHolder.iv_img = (CircleImageView) convertView.findViewById(R.id.iv_img);
                viewHolder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // Binds the title and loads the icon with Glide, centre-cropped, showing the
            // placeholder until the image arrives.
            if (mDataSource != null) {
                Business business = mDataSource.get(position);
                viewHolder.tv_title.setText(business.getCsname());
                Glide.with(DreamBusinessFragment.this.getContext())
                        .load(business.getCsiconimgurl())
                        .placeholder(R.drawable.yhd_wode_wodejifen)
                        .centerCrop()
                        .into(viewHolder.iv_img);
            }
            return convertView;
        }

    }

    static class ViewHolder {
        TextView tv_title;
        CircleImageView iv_img;
    }


    private class MyHandler extends Handler {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case ResultCode.REQUEST_SUCCESS:
                    // JsonUtils.parseJson reduces the message to the result text; an empty value
                    // is treated as no data.
                    String result = JsonUtils.parseJson(context, msg);
                    if (!TextUtils.isEmpty(result)) {
                        Gson gson = new Gson();
                        // The TypeToken keeps the generic element type, so Gson builds Business
                        // objects and not plain maps.
                        Type listType = new TypeToken<List<Business>>() {}.getType();
                        list = gson.fromJson(result, listType);
                    } else {
                        list = null;
                        isShowLV(false);
                    }
                    if (list != null && list.size() > 0) {
                        setMyAdapter(list);
                    } else {
                        // A null or empty list only hides the list view; any earlier adapter stays
                        // attached but is not seen.
                        isShowLV(false);
                    }
                    // This also runs right after a new adapter was attached, and after an empty
                    // result it refreshes the hidden old adapter.
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                    break;

                default:
                    break;
            }
        }
    }
}
