/*
 * Shows environment pictures in a grid, found by a name search. onCreateView injects the views,
 * creates MyHandler and loads with an empty name; setName repeats the request with a given name.
 * MyHandler parses each reply into the list field, then either attaches a new EnviAdapter or shows
 * the hint text. The adapter reads list directly, and tapping a picture opens it in a
 * PictureShowDialog.
 */
package com.zenvitia.caoqiaocommunity.fragment;

import com.zenvitia.caoqiaocommunity.constant.UrlConstants;
import com.zenvitia.caoqiaocommunity.constant.ResultCode;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.zenvitia.caoqiaocommunity.R;
import com.zenvitia.caoqiaocommunity.module.DreamEnri;
import com.zenvitia.caoqiaocommunity.thread.RequestPostThread;
import com.zenvitia.caoqiaocommunity.util.JsonUtils;
import com.zenvitia.caoqiaocommunity.view.PictureShowDialog;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.lang.reflect.Type;
import java.util.List;

public class DreamEnriFragment extends BaseFragment {
    @ViewInject(R.id.gv_dream)
    GridView gv_dream; // 展示的列表

    @ViewInject(R.id.tv_hint)
    TextView tv_hint; // 无数据时的提示文本

    /**
     * Shared by the handler and the adapter; it is null before the first reply and after an empty
     * one.
     */
    List<DreamEnri> list;
    EnviAdapter adapter;

    private MyHandler handler;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_dream_enri, container, false);
        ViewUtils.inject(this, view);
        // Must exist before getData, because the request thread is handed it.
        handler = new MyHandler();
        getData("");
        return view;
    }

    private void setMyAdapter(List<DreamEnri> plist) {
        isShowLV(true);
        // The adapter reads the list field, which the handler has already set to the same list as
        // plist.
        adapter = new EnviAdapter();
        gv_dream.setAdapter(adapter);
    }

    public void setName(String name) {
        getData(name);
    }

    /**
     * 设置是否显示列表或提示文本
     *
     * @param flag
     */
    private void isShowLV(boolean flag) {
        if (flag) {
            tv_hint.setVisibility(View.GONE);
            gv_dream.setVisibility(View.VISIBLE);
        } else {
            tv_hint.setVisibility(View.VISIBLE);
            gv_dream.setVisibility(View.GONE);
        }
    }


    /**
     * 获取列表数据
     */
    private void getData(String cename) {
        RequestParams params = new RequestParams();
        params.addBodyParameter("cename", cename);
        RequestPostThread request = new RequestPostThread(context, params, handler,
                UrlConstants.SEARCH_NEWS_ENVIRONMENT, loadDialog, ResultCode.REQUEST_SUCCESS);
        request.excute();
    }


    class EnviAdapter extends BaseAdapter {
        LayoutInflater inflater = LayoutInflater.from(context);

        @Override
        public int getCount() {
            // Returns 0 while list is null, so the grid then shows no cells.
            return list == null ? 0 : list.size();
        }

        @Override
        public Object getItem(int i) {
            return list == null ? null : list.get(i);
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            // A new cell inflates the layout and caches its views in the tag; a recycled cell
            // reads them back from the tag.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = inflater.inflate(R.layout.item_gv_dream_enri, parent, false);
                viewHolder.ivPic = (ImageView) convertView.findViewById(R.id.iv_dream_enri);
                viewHolder.tvText = (TextView) convertView.findViewById(R.id.tv_title);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            DreamEnri dreamEnri = list.get(position);
            viewHolder.tvText.setText(dreamEnri.getCename());
            // DiskCacheStrategy.ALL stores both the source image and the resized result on disk,
            // so cells that scroll back into view load from the cache.
            Glide.with(getContext())
                    .load(dreamEnri.getCeimgurl())
                    .placeholder(R.drawable.loading)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(viewHolder.ivPic);
            // The listener is set again on every bind with this cell's URL, so a recycled view
            // opens the picture it now shows.
            final String imageUrl = dreamEnri.getCeimgurl();
            viewHolder.ivPic.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    new PictureShowDialog(getContext(), imageUrl).builder().show();
                }
            });
            return convertView;
        }
    }

    static class ViewHolder {
        TextView tvText;
        ImageView ivPic;
    }


    private class MyHandler extends Handler {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case ResultCode.REQUEST_SUCCESS:
                    String result = JsonUtils.parseJson(context, msg);
                    if (!TextUtils.isEmpty(result)) {
                        Gson gson = new Gson();
                        // The TypeToken keeps the element type, so Gson builds DreamEnri objects.
                        Type listType = new TypeToken<List<DreamEnri>>() {}.getType();
                        list = gson.fromJson(result, listType);
                    } else {
                        list = null;
                        isShowLV(false);
                    }
                    if (list != null && list.size() > 0) {
                        setMyAdapter(list);
                    } else {
                        // A null or empty result shows the hint and leaves the current adapter as
                        // it is; no adapter is built.
                        isShowLV(false);
                    }
                    break;

                default:
                    break;
            }
        }
    }
}
