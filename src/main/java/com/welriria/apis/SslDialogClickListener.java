/*
 * Dialog button listener for a web view SSL error that passes the choice to the SslErrorHandler it
 * was given: action 0 calls proceed, and any other action calls cancel.
 */
package com.welriria.apis;

import android.content.DialogInterface;
import android.webkit.SslErrorHandler;

public final class SslDialogClickListener implements DialogInterface.OnClickListener {
	public final SslErrorHandler handler;
	public final int action;
	public SslDialogClickListener(SslErrorHandler handler, int action) {
		this.action=action;
		this.handler=handler;
	}
	@Override
	public void onClick(final DialogInterface dialog, final int which) {
		switch (this.action){
			case 0:
			handler.proceed();
			break;
			default: {
				handler.cancel();
			}
		}
	}
}
