/*
 * Handles web view events for two owners, chosen by mode. Mode 0 serves a WebTextHolder and only
 * intercepts links, leaving every other event to the default WebViewClient behaviour. Mode 1
 * serves a WebViewController, driving its spinner, back and forward buttons, certificate prompt,
 * analytics and URL routing. The owner is stored as Object and cast according to the mode, so the
 * owner's type must match the mode passed in.
 */
package com.welriria.apis;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.util.Log;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AlertDialog;

import com.welriria.JAYPEAK.R;
import com.welriria.app.TappedApp;

import java.net.URLEncoder;

public final class WebViewCallbacks extends WebViewClient {
    public final Object owner;
    public int mode;

    public WebViewCallbacks(WebTextHolder holder) {
        this.mode = 0;
        this.owner = holder;
    }

    public WebViewCallbacks(WebViewController controller) {
        this.mode = 1;
        this.owner = controller;
    }

    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        switch (mode) {
            case 1:
                // Shown at every page start; onPageFinished passes null to the same call.
                TappedApp.showSpinner("");
                return;
            default:
                super.onPageStarted(view, url, favicon);
        }
    }

    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        switch (mode) {
            case 1:
                // Errors are only logged; the page and the buttons are left as they are.
                Log.e("Error", error.getDescription().toString());
                return;
            default:
                super.onReceivedError(view, request, error);
        }
    }

    public void onLoadResource(WebView view, String url) {
        switch (mode) {
            case 1:
                WebViewController controller = (WebViewController)owner;
                // Recomputed on each resource load so the buttons track the history while a page
                // is still loading.
                controller.backButton.setEnabled(view.canGoBack());
                controller.forwardButton.setEnabled(view.canGoForward());
                return;
            default:
                super.onLoadResource(view, url);
        }
    }

    public void onReceivedSslError(WebView webview, SslErrorHandler handler, SslError error) {
        switch (mode) {
            case 1:
                // With cancelLoadOnSSLError set, the load is cancelled without asking. Otherwise
                // the load waits for the user, and SslDialogClickListener passes Continue or
                // Cancel to the handler using flag 0 or 1.
                if (TappedApp.appContext.getResources().getBoolean(R.bool.cancelLoadOnSSLError))
                    handler.cancel();
                else {
                    WebViewController controller = (WebViewController)owner;
                    AlertDialog.Builder builder = new AlertDialog.Builder(controller.hostActivity, R.style.DialogTheme);
                    builder.P.mTitle = "A Security Certificate is Invalid";
                    builder.setPositiveButton("Continue", new SslDialogClickListener(handler, 0));
                    builder.setNegativeButton("Cancel", new SslDialogClickListener(handler, 1));
                    controller.hostActivity.showAlert(builder.create(), "SSLAlert", false, false);
                }
                return;
            default:
                super.onReceivedSslError(webview, handler, error);
        }
    }

    public void onPageFinished(WebView view, String url) {
        switch (mode) {
            case 1:
                TappedApp.showSpinner(null);
                WebViewController controller = (WebViewController) owner;
                controller.backButton.setEnabled(view.canGoBack());
                controller.forwardButton.setEnabled(view.canGoForward());
                // The message from the controller's arguments is shown after the first finished
                // load and then removed, so later pages don't repeat it.
                if (controller.args.containsKey("message")) {
                    TappedApp.showWarningAlert("", controller.args.getString("message"));
                    controller.args.remove("message");
                }

                // The reported title is the pageTitle argument, or else the page's own title, or
                // else "Untitled". The reported URL is always the url argument, even after the
                // user has navigated to another page.
                String pageTitle = controller.args.getString("pageTitle");
                if (pageTitle == null) {
                    pageTitle = view.getTitle();
                    if (pageTitle == null)
                        pageTitle = "Untitled";
                }
                String pageUrl = controller.args.getString("url");

                Bundle params = new Bundle(4);
                params.putString("screen_class", "Web View");
                params.putString("screen_name", "Web Page");
                params.putString("app_web_page", pageTitle);
                params.putString("app_web_page_url", pageUrl);
                // Logs a screen_view event with these four parameters through TappedApp.analytics.
                TappedApp.analytics.a.zza("screen_view", params);
                return;
            default:
                super.onPageFinished(view, url);
        }
    }

    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        boolean handled = false;
        switch (mode) {
            case 0: {
                String url = request.getUrl().toString();
                // Any URL starting with "http", which includes https, opens in a new
                // WebViewController pushed on the host activity; other schemes return false and
                // load in this view.
                if (url.startsWith("http")) {
                    WebTextHolder holder = (WebTextHolder)owner;
                    WebViewController controller = WebViewController.newInstance(url, "");
                    holder.owner.hostActivity.pushFragment(controller);
                    handled = true;
                }

                return handled;
            }
            default: {
                Uri uri = request.getUrl();
                String scheme = uri.getScheme();
                String url = uri.toString();
                // Web and file URLs load in place, except those ending in .pdf or .docx. Those are
                // URL-encoded into the document viewer address, which is loaded instead, and the
                // method returns true. If encoding throws, handled stays false and the original
                // URL loads.
                if ("http".equals(scheme) || "https".equals(scheme) || "file".equals(scheme)) {
                    // This check stops the rewritten viewer URL, which passes through here again
                    // when it loads, from being wrapped a second time.
                    if (!url.contains("docs.google.com/viewer")) {
                        if (url.endsWith(".pdf") || url.endsWith(".docx")) { // allow view pdf from web view
                            try {
                                url = "http://docs.google.com/viewer?embedded=true&url=" + URLEncoder.encode(url, "UTF-8");
                                WebViewController controller = (WebViewController) owner;
                                controller.webView.loadUrl(url);
                                handled = true;
                            } catch (Exception e) {

                                e.printStackTrace();
                            }
                        }
                    }
                } else {
                    // Other schemes are sent to an ACTION_VIEW intent. The URL counts as handled
                    // even when starting the activity fails, so the web view never tries to load
                    // it.
                    Intent webIntent = new Intent(Intent.ACTION_VIEW);
                    webIntent.setData(Uri.parse(url));
                    try {
                        WebViewController controller = (WebViewController) owner;
                        controller.startActivity(webIntent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    handled = true;
                }
                return handled;
            }
        }
    }

    /**
     * Lets the caller set the mode directly. Any mode other than 0 makes shouldOverrideUrlLoading
     * cast owner to WebViewController, while only mode 1 gets the controller behaviour in the
     * other callbacks.
     */
    public WebViewCallbacks(Object owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }
}
