/*
 * A base list cell that renders HTML in a WebView inflated from the web-text row layout. loadHtml
 * puts AppUtils.stylesheet before the content and resolves relative links against the resort
 * config's urlBase. A null html shows only the stylesheet.
 */
package com.welriria.apis;

import android.webkit.WebView;

import androidx.core.content.ContextCompat;

import app.lifts.AppUtils;
import com.welriria.JAYPEAK.R;
import com.welriria.app.TappedApp;

public abstract class WebTextHolder extends BaseCellHolder {
	public final WebView webView;
	public final SectionedListFragment owner;

	public WebTextHolder(SectionedListFragment fragment) {
		super(fragment, fragment.vInflater.inflate(R.layout.listrow_default_webtext, fragment.recyclerView, false));
		owner = fragment;
		webView = itemView.findViewById(R.id.webText);
		webView.setWebViewClient(new WebViewCallbacks(this));
		webView.setBackgroundColor(ContextCompat.getColor(TappedApp.appContext, R.color.listItemNormal));
		setActionEnabled(false);
	}
	public final void loadHtml(String html) {
		String content = html != null ? html : "";
		webView.loadDataWithBaseURL(TappedApp.resort.config.getString("urlBase"), AppUtils.stylesheet + content, "text/html", "utf-8", null);
	}
}
