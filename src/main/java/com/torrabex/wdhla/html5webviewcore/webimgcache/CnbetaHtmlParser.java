/*
 * Plugs a document hook into HtmlParser that hands back the parsed page's complete HTML without
 * altering any element.
 */
package com.torrabex.wdhla.html5webviewcore.webimgcache;

import android.content.Context;
import android.webkit.WebView;

import org.jsoup.nodes.Document;

public class CnbetaHtmlParser extends HtmlParser {

	public CnbetaHtmlParser(WebView webView, String baseUri, Context context) {
		super(webView, baseUri, context);
	}

	@Override
	protected String handleDocument(Document doc) {
		    return doc.html();
	}

}
