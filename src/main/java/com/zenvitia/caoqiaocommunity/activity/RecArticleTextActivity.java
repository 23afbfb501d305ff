/*
 * Shows one recommended article: its title and time as text and its HTML content in a WebView
 * through HtmlUtil. actionStart packs the three strings into intent extras under private keys, and
 * onCreate reads them back. Any missing or empty value leaves that view as the layout defines it.
 */
package com.zenvitia.caoqiaocommunity.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;
import android.widget.TextView;

import com.zenvitia.caoqiaocommunity.R;
import com.zenvitia.caoqiaocommunity.util.HtmlUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class RecArticleTextActivity extends BaseActivity {
    @ViewInject(R.id.tv_title_rec_text)
    TextView tvTextTitle;
    @ViewInject(R.id.wv_content_rec_text)
    WebView wvTextContent;
    @ViewInject(R.id.tv_create_time_rec_text)
    TextView tvTextTime;
    /**
     * The keys are private, so callers outside this class start it through actionStart.
     */
    private static final String TITLE_FLAG = "TITLE_FLAG";
    private static final String TIME_FLAG = "TIME_FLAG";
    private static final String CONTENT_FLAG = "CONTENT_FLAG";
    /**
     * onCreate runs once per instance and calls loadData at most once, so the call always receives
     * true; the flag is then cleared.
     */
    private boolean shouldSetting=true;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rec_article_text);
        ViewUtils.inject(this);
        initNavigationTitle("推荐文章",true);
        String title = getIntent().getStringExtra(TITLE_FLAG);
        String time = getIntent().getStringExtra(TIME_FLAG);
        String content = getIntent().getStringExtra(CONTENT_FLAG);
        if (!TextUtils.isEmpty(title)) {
            tvTextTitle.setText(title);
        }
        if (!TextUtils.isEmpty(time)) {
            tvTextTime.setText(time);
        }
        if (!TextUtils.isEmpty(content)) {
            HtmlUtil.loadData(wvTextContent, content,shouldSetting);
            shouldSetting=false;
        }
    }

    /**
     * Extras may be null; onCreate skips each empty value instead of showing it.
     */
    public static void actionStart(Context context, String title, String time, String content) {
        Intent intent = new Intent(context, RecArticleTextActivity.class);
        intent.putExtra(TITLE_FLAG, title);
        intent.putExtra(TIME_FLAG, time);
        intent.putExtra(CONTENT_FLAG, content);
        context.startActivity(intent);
    }


}
