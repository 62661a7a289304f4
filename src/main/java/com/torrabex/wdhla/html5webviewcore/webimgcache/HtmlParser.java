/*
 * Abstract base for page parsers that stores the target WebView, base URI and Context for
 * subclasses, which implement handleDocument to turn a jsoup Document into HTML.
 */
package com.torrabex.wdhla.html5webviewcore.webimgcache;

import android.content.Context;
import android.webkit.WebView;

import org.jsoup.nodes.Document;

/**
 * 网页解析基类：子类在 handleDocument 中处理 jsoup 解析出的页面，返回要在 WebView 中显示的 HTML。
 */
public abstract class HtmlParser {

	protected WebView mWebView;
	protected String mBaseUri;
	protected Context mContext;

	public HtmlParser(WebView webView, String baseUri, Context context) {
		this.mWebView = webView;
		this.mBaseUri = baseUri;
		this.mContext = context;
	}

	protected abstract String handleDocument(Document doc);
}
