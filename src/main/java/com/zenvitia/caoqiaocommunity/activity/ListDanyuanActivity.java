/*
 * Lets the user pick one entry from a list of BulBean items that the caller passes in the "dyList"
 * intent extra. The entries are shown by name in a grid. A tap returns result code 0 carrying the
 * entry's getBuname and getBuid and closes the screen. DanyuanAdapter reads the list field
 * directly, so getData has to fill it before the adapter is attached.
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
import com.zenvitia.caoqiaocommunity.module.MyCenterApplyInSide;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

public class ListDanyuanActivity extends BaseActivity {
    @ViewInject(R.id.gv_xiaoqu)
    GridView gv_xiaoqu;

    DanyuanAdapter mAdapter;
    /**
     * Starts as an empty list, but getData replaces it with the intent extra, so its contents
     * always come from the caller.
     */
    List<MyCenterApplyInSide.DataBean.BlBean.BulBean> list = new ArrayList<>();

    private LayoutInflater inflater;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xiaoqu_list);
        ViewUtils.inject(this);
        initNavigationTitle("小区列表", true);
        inflater = LayoutInflater.from(this);
        // Must run before the adapter is set, since getCount reads list directly.
        getData();
        mAdapter = new DanyuanAdapter();
        gv_xiaoqu.setAdapter(mAdapter);
        gv_xiaoqu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                String content = list.get(position).getBuname();
                Intent intent = new Intent();
                // content and danyuanName both carry getBuname. danyuanId carries getBuid under
                // the same key that ListMenActivity reads from its intent and sends as buid.
                intent.putExtra("content", content);
                intent.putExtra("danyuanId", list.get(position).getBuid());
                intent.putExtra("danyuanName", list.get(position).getBuname());
                // The caller receives result code 0 with these extras, and finish returns to it at
                // once.
                setResult(0, intent);
                finish();
            }
        });
    }

    private void getData() {
        list = (List<MyCenterApplyInSide.DataBean.BlBean.BulBean>)getIntent().getSerializableExtra("dyList");
    }

    class DanyuanAdapter extends BaseAdapter {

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
            // Only the inflated layout is reused; the TextView is looked up again on every call.
            if(view == null){
                view = inflater.inflate(R.layout.item_gv_xiaoqu, viewGroup, false);
            }

            String name = list.get(position).getBuname();
            TextView tv_item_name = (TextView)view.findViewById(R.id.tv_item_name);
            tv_item_name.setText(name);
            return view;
        }
    }
}
