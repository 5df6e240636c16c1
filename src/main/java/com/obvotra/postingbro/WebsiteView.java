/*
 * Opens the URL from the "website" extra in a WebView with JavaScript enabled. Link navigation
 * stays inside that WebView, and page start and finish drive the header's loading indicator. The
 * share action is given a fixed text from resources.
 */
package com.obvotra.postingbro;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class WebsiteView extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_website_view);

        // A local variable, used from the anonymous WebViewClient, which works because it is never
        // reassigned.
        Header header = new Header(this);

        WebView webView = findViewById(R.id.webview);
        webView.loadUrl(getIntent().getExtras().getString("website"));
        webView.getSettings().setJavaScriptEnabled(true);

        webView.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the URL in the same view and returning true keeps link clicks inside
                // this WebView instead of handing them to another app.
                view.loadUrl(url);
                return true;
            }
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Called for every page load, including followed links and redirects, and each
                // load is paired with stopLoading in onPageFinished.
                header.startLoading();
                super.onPageStarted(view, url, favicon);
            }
            @Override
            public void onPageFinished(WebView view, String url) {
                header.stopLoading();
                super.onPageFinished(view, url);
            }
        });

        // The share text is a fixed resource string, not the URL of the page being shown.
        header.activeShare(getString(R.string.info_text));

    }
}
