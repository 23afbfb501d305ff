/*
 * Base class for the app's fragments. onCreate captures the host activity as context and builds a
 * loading dialog that cannot be cancelled, which subclasses pass to their network requests. The
 * helpers fill a shared navigation bar found in the fragment's view.
 */
package com.zenvitia.caoqiaocommunity.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.zenvitia.caoqiaocommunity.R;
import com.zenvitia.caoqiaocommunity.inter.OnClickRightTV;

import dmax.dialog.SpotsDialog;

public class BaseFragment extends Fragment {
    Activity context;
    protected SpotsDialog loadDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read here, so context stays null until onCreate has run; subclasses rely on it for
        // inflaters and requests.
        context = getActivity();
        loadDialog = new SpotsDialog(context);
        loadDialog.setCancelable(false);
    }
    private void initTitle(View view, String title) {
        TextView titleView = (TextView) view.findViewById(R.id.nav_title);
        // A layout without the title view is left untitled instead of failing.
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    protected void initNavigationTitleAndRightTV(View view, String title,
                                                 String rightText, final OnClickRightTV right) {
        initTitle(view, title);
        TextView rightTv = (TextView) view.findViewById(R.id.nav_tv_right);
        // The right view is shown even when rightText is empty; in that case only the text and the
        // click callback are skipped.
        rightTv.setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(rightText)) {
            rightTv.setText(rightText);
            rightTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    right.click();
                }
            });
        }
    }
    protected void initNavigationTitle(View view, String title) {
        initTitle(view, title);
    }
}
