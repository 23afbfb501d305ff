/*
 * Builds a dropdown-style popup that shows a list of strings and hands it back together with its
 * ListView so the caller can attach item clicks and show it. getPopListWindow inflates the popup
 * layout and fills its ListView through PopAdapter, which reuses row views via PopHolder. It then
 * sizes the window from the screen width. The static popWidth and popHeight keep the size of the
 * most recently built popup, and each call overwrites them.
 */
package com.zenvitia.caoqiaocommunity.util;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zenvitia.caoqiaocommunity.R;

import java.util.List;

public class PopListUtils {
    /**
     * Width in pixels of the last popup built; callers can read it to position the window.
     */
    public static int popWidth;
    /**
     * Set to the value returned by ListViewUtils.setListViewHeightBasedOnChildren for the last
     * list built.
     */
    public static int popHeight;
    private static float scale = 0;

    /**
     * Returns the PopupWindow at index 0 and the ListView at index 1, so callers must cast each
     * element.
     */
    public static Object[] getPopListWindow(Context context, List<String> list) {
        View view = View.inflate(context, R.layout.item_common_poplayout, null);
        ListView lv = (ListView) view.findViewById(R.id.lv__common_poplay);
        final PopAdapter adapter = new PopAdapter(list, context);
        lv.setAdapter(adapter);
        int height = ListViewUtils.setListViewHeightBasedOnChildren(lv);
        int windowswidth = context.getResources().getDisplayMetrics().widthPixels;
        // The width is 315/1024 of the screen width in integer arithmetic; for example, 1080 px
        // gives 340200 / 1024 = 332.
        popWidth = windowswidth * 315 / 1024;
        // The last argument makes the popup focusable, so it receives key and touch input while
        // open.
        PopupWindow popupWindow = new PopupWindow(view, popWidth, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(w, h);
        popHeight = height;
        // The background drawable is set together with outside-touchable so that a touch outside
        // the popup dismisses it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        return new Object[]{popupWindow, lv};
    }

    static class PopAdapter extends BaseAdapter {
        private List<String> list;
        private Context context;

        PopAdapter(List<String> list, Context context) {
            this.list = list;
            this.context = context;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int i) {
            return list.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        /**
         * A recycled row keeps its PopHolder in its tag, so only newly inflated rows pay for
         * findViewById.
         */
        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            PopHolder holder;
            if (view == null) {
                view = View.inflate(context, R.layout.item_common_pop_tv, null);
                holder = new PopHolder();
                holder.tv = (TextView) view.findViewById(R.id.tv_common_poptext);
                view.setTag(holder);
            } else {
                holder = (PopHolder) view.getTag();
            }
            holder.tv.setText(list.get(i));
            return view;
        }
    }

    static class PopHolder {
        TextView tv;
    }
}
