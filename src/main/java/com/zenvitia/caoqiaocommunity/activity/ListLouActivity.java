/*
 * Lets the user pick one BlBean from a list the caller passes in the "lou" intent extra, showing
 * each entry's getBname in a grid. A tap returns result code 0 with the name and the tapped
 * position, then finishes. LouAdapter reads the list field on each call, so getData fills it
 * before the adapter is attached.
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

import java.util.List;

/**
 * 申请入住页面-楼列表
 */
public class ListLouActivity extends BaseActivity {
    @ViewInject(R.id.gv_xiaoqu)
    GridView gv_xiaoqu;

    LouAdapter mAdapter;
    /**
     * Filled only from the "lou" intent extra in getData; the activity has no other source for it.
     */
    private List<MyCenterApplyInSide.DataBean.BlBean> list;

    private LayoutInflater inflater;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xiaoqu_list);
        ViewUtils.inject(this);
        initNavigationTitle("小区列表", true);
        inflater = LayoutInflater.from(this);
        getData();
        mAdapter = new LouAdapter();
        gv_xiaoqu.setAdapter(mAdapter);
        gv_xiaoqu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                String content = list.get(position).getBname();
                Intent intent = new Intent();
                intent.putExtra("content", content);
                // Only the index is returned, not the BlBean. The caller must map it back into the
                // same list it passed as "lou", in the same order.
                intent.putExtra("louPosition", position);
                setResult(0, intent);
                finish();
            }
        });
    }

    private void getData() {
        list = (List<MyCenterApplyInSide.DataBean.BlBean>)getIntent().getSerializableExtra("lou");
    }

    class LouAdapter extends BaseAdapter {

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
            // A view is inflated only when none is offered for reuse; the name is set either way.
            if(view == null){
                view = inflater.inflate(R.layout.item_gv_xiaoqu, viewGroup, false);
            }

            String name = list.get(position).getBname();
            TextView tv_item_name = (TextView)view.findViewById(R.id.tv_item_name);
            tv_item_name.setText(name);
            return view;
        }
    }
}
