package com.zenvitia.caoqiaocommunity.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * A ListView for use inside a ScrollView: it measures itself tall enough for all its rows, so it
 * never scrolls by itself. isOnMeasure is true while it measures, so adapters can tell measuring
 * calls of getView from real ones.
 */
public class ListViewForScrollView extends ListView {
    public boolean isOnMeasure;

    public ListViewForScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        isOnMeasure = true;
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
        isOnMeasure = false;
    }
}
