/*
 * Lets the user pick one of three fixed relation strings shown in a grid. A tap returns the chosen
 * string as "content" with result code 0 and closes the screen. No request or intent extra is
 * involved, and getData fills the list before the adapter is attached.
 */
package com.zenvitia.caoqiaocommunity.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.zenvitia.caoqiaocommunity.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

/**
 * 申请入住页面-关系
 */
public class ListRelationActivity extends BaseActivity {
    @ViewInject(R.id.gv_xiaoqu)
    GridView gv_xiaoqu;

    RelationAdapter mAdapter;
    List<String> list = new ArrayList<>();

    private LayoutInflater inflater;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xiaoqu_list);
        ViewUtils.inject(this);
        initNavigationTitle("小区列表", true);
        inflater = LayoutInflater.from(this);
        getData();
        mAdapter = new RelationAdapter();
        gv_xiaoqu.setAdapter(mAdapter);
        gv_xiaoqu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The chosen string itself is the result, read back through getItem, which returns
                // the element of list at the same position.
                String content = (String)mAdapter.getItem(position);
                Intent intent = new Intent();
                intent.putExtra("content", content);
                setResult(0, intent);
                finish();
            }
        });
    }

    /**
     * The three choices are fixed here in this order. Position 0 is the first entry added.
     */
    private void getData() {
        list.add("本人");
        list.add("成员");
        list.add("租户");
    }

    class RelationAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            // Only the layout is reused; the text is set on every call so a recycled cell shows
            // its current entry.
            if(view == null){
                view = inflater.inflate(R.layout.item_gv_xiaoqu, viewGroup, false);
            }

            String name = list.get(position);
            TextView tv_item_name = (TextView)view.findViewById(R.id.tv_item_name);
            tv_item_name.setText(name);
            return view;
        }
    }
}
