/*
 * onCreate checks the STA_URL extra before any WebView setup, so a blank address closes the screen
 * without loading anything. The client is installed before loadUrl, so the progress bar it shows
 * and hides also covers the first page. A header tap closes the screen at once, while back first
 * unwinds the page history.
 */
package com.priratro.bmtc.tripplanner;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.priratro.bmtc.utility.TransUtility;
import com.priratro.mybmtc.R;

/**
 * Shows the scheduled times (STA) of one service and route as a web page. The page address comes
 * whole in the STA_URL extra (New_Route_BusList_Adapter_Static builds it from the service and
 * route ids; the drawer's FAQ and contact rows give their page and an STA_TITLE for the header).
 * Links stay inside this screen; back goes back in the page history first.
 */
public class STA_WebViewActivity extends Activity {

    private WebView sta_webview;
    private ProgressBar sta_webview_progressbar;
    private RelativeLayout relative_header;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.sta_webview_activity);
        TransUtility.sendTracking(this, "STA_WebViewActivity");

        sta_webview = (WebView) findViewById(R.id.sta_webview);
        sta_webview_progressbar = (ProgressBar) findViewById(R.id.sta_webview_progressbar);
        relative_header = (RelativeLayout) findViewById(R.id.relative_header);
        relative_header.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Without the extra the layout's own title text stays.
        if (getIntent().hasExtra("STA_TITLE")) {
            ((TextView) findViewById(R.id.sta_title)).setText(getIntent().getStringExtra("STA_TITLE"));
        }
        String url = getIntent().getStringExtra("STA_URL");
        Utility.printLog("STA_WebViewActivity url : " + url);
        // Whitespace-only counts as missing; return stops the rest of onCreate running on a
        // finishing screen.
        if (url == null || url.trim().isEmpty()) {
            // Nothing to show: the screen closes again with a short message.
            Toast.makeText(this, getResources().getString(R.string.response_null), Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        // Only addresses starting with "http", which includes https, are checked for a connection;
        // the warning does not stop the load.
        if (url.startsWith("http") && !Utility.isInternetAvailable(this)) {
            // The page is still requested, so it shows once the connection is back and the user
            // reopens it; the WebView reports its own error page meanwhile.
            Toast.makeText(this, getResources().getString(R.string.dd_internetcheck) + " ....", Toast.LENGTH_LONG).show();
        }

        sta_webview.getSettings().setJavaScriptEnabled(true);
        // The progress bar is shown on every page start and hidden on every finish, so pages
        // reached through links show it too.
        sta_webview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Keep following links in this WebView instead of opening a browser.
                return false;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                sta_webview_progressbar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                sta_webview_progressbar.setVisibility(View.GONE);
            }
        });
        // Called last, after the client is set, so the first page's start and finish reach the
        // client.
        sta_webview.loadUrl(url);
    }

    @Override
    public void onBackPressed() {
        // Each back press steps one page back; once the first page is reached, back closes the
        // screen.
        if (sta_webview != null && sta_webview.canGoBack()) {
            sta_webview.goBack();
        } else {
            super.onBackPressed();
            finish();
        }
    }
}
