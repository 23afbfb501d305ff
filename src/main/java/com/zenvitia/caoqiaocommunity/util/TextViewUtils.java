/*
 * Sets TextView text and reports whether the given text was empty (null or ""), so the caller
 * knows a fallback applied.
 */
package com.zenvitia.caoqiaocommunity.util;

import android.text.TextUtils;
import android.widget.TextView;

/**
 * 该类返回值都为Boolean,其值代表是否使用预设值
 */
public class TextViewUtils {

    /**
     * On empty text the view is left untouched and true is returned.
     */
    public static Boolean setTvText(TextView tv, String text){
        boolean flag = false;
        if (TextUtils.isEmpty(text)) {
            flag = true;
        } else {
            tv.setText(text);
        }
        return flag;
    }

    public static Boolean setTvText(TextView tv, String text, String defText){
        boolean flag = false;
        if (TextUtils.isEmpty(text)) {
            flag = true;
            // defText is checked only when text is empty, so a null default passes whenever text
            // is present.
            if (defText == null) {
                throw new IllegalArgumentException("argument must be not null!");
            } else {
                tv.setText(defText);
            }
        } else {
            tv.setText(text);
        }
        return flag;
    }

    /**
     * The prefix is always shown; for example, "Tel: " with an empty text displays "Tel: " and
     * returns true.
     */
    public static Boolean setTvTextAdd(TextView tv, String stableText, String text) {
        boolean flag = false;
        if (TextUtils.isEmpty(text)) {
            tv.setText(stableText);
            flag = true;
        } else {
            tv.setText(stableText+text);
        }
        return flag;
    }
}
