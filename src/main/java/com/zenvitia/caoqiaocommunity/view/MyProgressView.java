/*
 * A View subclass whose three constructors pass straight to View, with no drawing or state of its
 * own. It behaves as a plain View whether built in code or inflated from XML.
 */
package com.zenvitia.caoqiaocommunity.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class MyProgressView extends View {
    public MyProgressView(Context context) {
        super(context);
    }

    public MyProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
