/*
 * Shows a web page in a WebView, with an optional title and a progress bar. start packs the URL
 * and title into extras. onCreate reads the URL, initViews wires the back button and title and
 * issues the load, and configureWebView then applies settings and clients. Links clicked in the
 * page load in the same view, and page progress drives the bar until it reaches 100.
 */
package com.lordavia.commonui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

/**
 * 加载webview 的activity。
 */
public class LordaviaWebViewActivity extends CommonBaseActivity {
    public static final String EXTRA_URL = "EXTRA_URL";
    public static final String EXTRA_TITLE = "EXTRA_TITLE";
    private WebView webView;
    private String url;
    /**
     * FLAG_ACTIVITY_NEW_TASK lets a non-Activity Context, such as the application context, start
     * this screen.
     */
    public static void start(Context context, String url, String title) {
        Intent intent = new Intent(context, LordaviaWebViewActivity.class);
        intent.putExtra("EXTRA_URL", url);
        intent.putExtra("EXTRA_TITLE", title);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /** Opens url under the layout's own title. */
    public static void start(Context context, String url) {
        start(context, url, null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lordavia_web_view);
        WebChromeClient wvcc = new WebChromeClient();
         // The url field must be set before initViews, because initViews passes it straight to
         // loadUrl.
         url = getIntent().getStringExtra("EXTRA_URL");
        initViews();
        configureWebView();
    }

    private ProgressBar progressBar;

    private void initViews() {
        progressBar = this.findViewById(R.id.myProgressBar);
        View backView = findViewById(R.id.back);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        String sTitle = getIntent().getStringExtra("EXTRA_TITLE");
        // A null or empty title leaves whatever text the layout already gives tvTitle.
        if (!TextUtils.isEmpty(sTitle)) {
            setTitleText(sTitle);
        }

        webView = (WebView) this.findViewById(R.id.webview);

        webView.loadUrl(url);
    }

    private void configureWebView() {
        final WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);   //不缓存
        settings.setDomStorageEnabled(true);

        settings.setDefaultTextEncodingName("UTF-8");
        settings.setBuiltInZoomControls(false);

        //setUseWideViewPort和setLoadWithOverviewMode两个方法结合使得网页自适应手机屏幕
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);

        settings.setSupportZoom(false);
        settings.setPluginState(WebSettings.PluginState.ON);
        settings.setLoadsImagesAutomatically(true);
        // Pages receive this fixed user-agent string in place of the WebView's default one.
        settings.setUserAgentString("electronic-music-pads-webview");
        webView.setWebViewClient(new WebViewClient() {

            // Every navigation is loaded into this same WebView, and returning true stops the
            // system from handing the URL to another app.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view,
                                                    String url) {
                view.loadUrl(url);
                return true;
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // At 100 the bar is hidden. Any lower value re-shows a hidden bar before setting
                // it, so a new page reporting 10 after an earlier page finished makes the bar
                // visible again at 10.
                if (newProgress == 100) {
                    progressBar.setVisibility(View.INVISIBLE);
                } else {

                    if (View.INVISIBLE == progressBar.getVisibility()) {
                        progressBar.setVisibility(View.VISIBLE);
                    }

                    progressBar.setProgress(newProgress);
                }
                super.onProgressChanged(view, newProgress);
            }

        });
    }
}
