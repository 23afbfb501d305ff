/*
 * Shows the activity_mycenter_coinodetail layout and runs view injection; no data is loaded or
 * bound.
 */
package com.zenvitia.caoqiaocommunity.activity;

import android.os.Bundle;

import com.zenvitia.caoqiaocommunity.R;
import com.lidroid.xutils.ViewUtils;

public class CoinOrderDetailActivity extends BaseActivity{
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mycenter_coinodetail);
        ViewUtils.inject(this);

    }
}
