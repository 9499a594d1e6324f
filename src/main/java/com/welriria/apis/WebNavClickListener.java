/*
 * Click listener for web view navigation buttons, chosen by action: 0 goes forward and 1 goes
 * back, each only when the history allows it, and any other value dismisses the controller.
 */
package com.welriria.apis;

import android.view.View;

public final class WebNavClickListener implements View.OnClickListener {
	public final WebViewController controller;
	public final int action;
	public WebNavClickListener(WebViewController controller, int action) {
		this.action=action;
		this.controller=controller;
	}
	@Override
	public void onClick(final View view) {
		switch (this.action){
			case 0:{
				if (controller.webView.canGoForward()) {
					controller.webView.goForward();
				}
			}
			break;
			case 1:{
				if (controller.webView.canGoBack()) {
					controller.webView.goBack();
				}
			}
			break;
			default: {
				controller.dismiss();
			}
			break;
		}
	}
}
