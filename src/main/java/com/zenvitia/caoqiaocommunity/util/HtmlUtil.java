/*
 * Turns server HTML into TextView text, or wraps it in a page sized to the screen for a WebView.
 */
package com.zenvitia.caoqiaocommunity.util;

import android.text.Html;
import android.text.Spanned;
import android.webkit.WebSettings;
import android.webkit.WebView;

/**
 * 显示服务器返回的HTML内容
 */
public class HtmlUtil {

	/** 把HTML转换为TextView可显示的文本，null按空串处理 */
	public static Spanned displayHtml(String html) {
		return Html.fromHtml(html == null ? "" : html);
	}

	/**
	 * 在WebView中显示HTML，图片宽度不超过屏幕
	 * @param shouldSetting 为true时先设置WebView（只需设置一次）
	 */
	public static void loadData(WebView webView, String html, boolean shouldSetting) {
		if (shouldSetting) {
			WebSettings settings = webView.getSettings();
			settings.setDefaultTextEncodingName("utf-8");
			// SINGLE_COLUMN fits the content to the view width.
			settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		}
		// The viewport meta and the img rule keep wide images inside the screen; null HTML gives
		// an empty body.
		String content = "<html><head><meta name=\"viewport\" content=\"width=device-width\"/>"
				+ "<style>img{max-width:100%;height:auto;}</style></head><body>"
				+ (html == null ? "" : html) + "</body></html>";
		// With a null base url, relative links in the HTML have nothing to resolve against.
		webView.loadDataWithBaseURL(null, content, "text/html", "utf-8", null);
	}
}
