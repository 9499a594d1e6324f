/*
 * Shows web content in a WebView, either full-screen or as a dialog. The static factories write
 * into the Bundle that the constructor creates, and hideButtons() writes into it the same way.
 * onCreateView then reads that Bundle and picks the source: saved WebView state, an HTML string,
 * or a url. For a url it rewrites the address by scheme, and a bundled PDF asset is copied to the
 * cache and sent to an external viewer app. The later lifecycle methods pass pause, resume and
 * state saving on to the WebView, and onStart sizes the dialog window.
 */
package com.welriria.apis;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.viewmodel.CreationExtras;

import com.welriria.JAYPEAK.R;
import com.welriria.app.TappedApp;

import data.Dictionary;
import app.main.BaseActivity;
import app.lifts.AppUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLEncoder;
import java.util.GregorianCalendar;

/**
 * A fragment showing a web page, an HTML string or a local (asset) file, full-screen or as a dialog.
 * <p>
 * The 'done' button only shows when shown as a dialog.
 * <p>
 * Arguments:  url (or string, shown after the HTML prefix), pageTitle.
 * Local file names without an extension get ".html"; local PDFs are handed to a viewer app.
 */
public class WebViewController extends androidx.fragment.app.DialogFragment {
  public static final String LOG_TAG = "WebView";

  /**
   * Keys into the argument Bundle; the values stored under kURL, kString and kHideButtons are read
   * back in onCreateView and onStart.
   */
  public static final String kURL = "url";
  public static final String kString = "string";
  public static final String kOpenInApp = "openInApp";
  public static final String kMessage = "message";
  public static final String kZoom = "zoom";
  public static final String kHandoff = "handoff";
  public static final String kHideButtons = "hideButtons";
  WebView webView;
  Button doneButton;
  ImageButton forwardButton, backButton;
  BaseActivity hostActivity;
  /**
   * The constructor creates this Bundle and passes it to setArguments, so the factories'
   * getArguments() calls write into it. onCreateView reassigns it from getArguments(), so after
   * recreation it holds the restored arguments.
   */
  public Bundle args;


  /**
   * The page title also names the cached copy of a local PDF.
   */
  public static WebViewController newInstance(String webURL, String pageTitle) {
    WebViewController fragment = new WebViewController();
    Bundle b = fragment.getArguments();
    b.putString(kURL, webURL);
    b.putString("pageTitle", pageTitle);
    return fragment;
  }

  /**
   * Only the url is copied, so pageTitle stays unset, and a local PDF is then cached as
   * "null.pdf".
   */
  public static WebViewController newInstance(Dictionary d) {
    WebViewController fragment = new WebViewController();
    Bundle b = fragment.getArguments();
    b.putString(kURL, d.getString(kURL));
    return fragment;
  }


  /**
   * onCreateView checks the HTML string before the url, so it wins if both are set.
   */
  public static WebViewController newInstanceWithString(String html, String pageTitle) {
    WebViewController fragment = new WebViewController();
    Bundle b = fragment.getArguments();
    b.putString("string", html);
    b.putString("pageTitle", pageTitle);
    return fragment;
  }

  /**
   * Call this before the view is created. It hides the button bar, and in dialog mode it also
   * makes the dialog non-cancelable.
   */
  public void hideButtons() {
    this.args.putBoolean(kHideButtons, true);
  }

  /**
   * setArguments is called here so that the factories can write through getArguments() right after
   * construction.
   */
  public WebViewController() {
    this.args = new Bundle();
    this.args.putBoolean("rotatable", true);
    setArguments(args);
  }

  /**
   * Uses hostActivity as the Context, so it only works after onCreate.
   */
  private void animate(WebView view) {
    view.startAnimation(AnimationUtils.loadAnimation(hostActivity, android.R.anim.fade_in));
  }

  @Override
  public CreationExtras getDefaultViewModelCreationExtras() {
    return CreationExtras.Empty.INSTANCE;
  }

  @Override
  public int getTheme() {
    return R.style.DialogUpDownTheme;
  }

  @Override
  public void onCreate(Bundle savedState) {
    super.onCreate(savedState);
    // The host must be a BaseActivity, or this cast throws ClassCastException.
    hostActivity = (BaseActivity) getActivity();
  }

  @Override
  public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    // Clears the menu so that no host items show while this page is visible.
    menu.clear();
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
                           Bundle state) {
    View result = inflater.inflate(R.layout.fragview_web, container, false);
    args = getArguments();
    setHasOptionsMenu(true);

    RelativeLayout buttonBar = (RelativeLayout) result.findViewById(R.id.buttonBar);
    // ORing with 0xff000000 forces full opacity; for example, 0x80336699 becomes 0xff336699.
    buttonBar.setBackgroundColor(0xff000000 | ContextCompat.getColor(TappedApp.appContext, R.color.barThemeColor));
    this.forwardButton = (ImageButton) result.findViewById(R.id.forwardButton);
    // Each button gets its own listener, and the code passed in (0 forward, 1 back, 2 done) tells
    // the listener which button it serves.
    forwardButton.setOnClickListener(new WebNavClickListener(this, 0));
    backButton = (ImageButton) result.findViewById(R.id.backButton);
    backButton.setOnClickListener(new WebNavClickListener(this, 1));
    doneButton = (Button) result.findViewById(R.id.doneButton);
    doneButton.setOnClickListener(new WebNavClickListener(this, 2));
    if (args.getBoolean(kHideButtons))
      buttonBar.setVisibility(View.GONE);

    webView = (WebView) result.findViewById(R.id.webview);
    WebSettings webSettings = webView.getSettings();
    webSettings.setJavaScriptEnabled(true);
    webSettings.setLoadsImagesAutomatically(true);
    webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
    webSettings.setBuiltInZoomControls(true);
    webSettings.setDisplayZoomControls(false);
    webSettings.setLoadWithOverviewMode(true);
    webSettings.setDomStorageEnabled(true);

    webView.setWebChromeClient(new WebChromeClient());
    webView.setWebViewClient(new WebViewCallbacks(this));

    // A restored WebView brings back its own page and history, so the arguments are not loaded
    // again.
    if (state != null) {
      webView.restoreState(state);
      return result;
    }
    {
      String string = args.getString("string");
      if (string != null) {
        // The HTML is loaded with a null base URL, so relative links in it have nothing to resolve
        // against.
        string = AppUtils.HTML_PREFIX + args.getString("string");
        webView.loadDataWithBaseURL(null, string,
                "text/html", "utf-8", null);
        return result;
      }
    }
    String url = args.getString("url");
    if (url == null) return result;

    if (!url.contains("://")) {
      url = "http://" + url;
    } else if (url.startsWith("dynamic://")) {
      url = String.format(
              "https://www.google.com/maps/dir/?api=1&destination=%s&travelmode=driving",
              TappedApp.resort.config.getString("directionsBase"));
    } else if (url.startsWith("file://")) {
      if (!url.matches(".*\\.[a-z0-9]*$")) {
        url += ".html";
      } else if (url.endsWith(".pdf")) {
        // copy the asset PDF into the cache and hand it to a PDF viewer app
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri contentUri = null;
        String fileName = url.substring(7);
        String contentName = args.getString("pageTitle") + ".pdf";
        GregorianCalendar calendar = AppUtils.calendar;
        try {
          // The copy goes in the cache directory under the page title, so opening the same title
          // again overwrites it.
          File docFile = new File(TappedApp.appContext.getCacheDir(), contentName);
          try (InputStream assetStream = TappedApp.appContext.getAssets().open("pdfs/" + fileName);
               OutputStream cacheStream = new FileOutputStream(docFile)) {
            byte[] buffer = new byte[4 * 1024];
            int count = 0;
            // The loop copies 4 KiB at a time until read returns -1 at end of stream.
            while ((count = assetStream.read(buffer)) > 0) {
              cacheStream.write(buffer, 0, count);
            }
          }
          // FileProvider only accepts an authority that a provider in the app manifest declares;
          // if it does not, the exception leaves contentUri null.
          String authority = TappedApp.packageName + ".fileprovider";
          contentUri = FileProvider.getUriForFile(TappedApp.appContext, authority, docFile);
        } catch (Exception e) {
          e.printStackTrace();
        }
        if (contentUri != null) {
          FragmentManager fm = hostActivity.getSupportFragmentManager();
          // The top back-stack entry is popped before the viewer is launched.
          fm.popBackStack();
          intent.setDataAndType(contentUri, "application/pdf");
          intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
          try {
            startActivity(intent);
            // Returning null leaves this fragment with no view.
            return null;
          } catch (Exception e) {};
        }
        // This is reached when the copy failed or no activity could open the PDF.
        TappedApp.showToast(Toast.LENGTH_SHORT, "Unable to display PDF document");
        return null;
      }
    }
    if (TappedApp.isNetworkAvailable()) {
      WebSettings wSettings = webView.getSettings();
      wSettings.setUseWideViewPort(true);
      // A remote .pdf or .docx url is URL-encoded and passed as a parameter to the embedded
      // document viewer.
      if (url.endsWith(".pdf") || url.endsWith(".docx")) try {
        url = "http://docs.google.com/viewer?embedded=true&url=" + URLEncoder.encode(url, "UTF-8");
      } catch (Exception e) {
        // shouldn't fail
        e.printStackTrace();
      }
      webView.loadUrl(url);
    }

    return result;
  }

  @Override
  public void onDestroyView() {
    webView.loadUrl("");
    super.onDestroyView();
  }

  @Override
  public void onPause() {
    webView.onPause();
    TappedApp.showSpinner(null);
    super.onPause();
  }

  @Override
  public void onResume() {
    super.onResume();
    webView.onResume();
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    try {
      // Any exception from saveState is caught here, so the fragment's own state is still saved.
      webView.saveState(outState);
    } catch (Exception e) {
      e.printStackTrace();
    }
    super.onSaveInstanceState(outState);
  }

  @Override
  public void onStart() {
    super.onStart();
    // In dialog mode only, the top margin is removed, the window fills the screen with a
    // transparent background, and the done button is shown.
    if (getShowsDialog()) {
      if (args.getBoolean(kHideButtons))
        setCancelable(false);
      ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) webView.getLayoutParams();
      mlp.topMargin = 0;
      webView.setLayoutParams(mlp);
      getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
              ViewGroup.LayoutParams.MATCH_PARENT);
      getDialog().getWindow().setBackgroundDrawable(TappedApp.transparentDrawable);
      doneButton.setVisibility(View.VISIBLE);
    }

  }

}
