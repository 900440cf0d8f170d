package com.melraren.news;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.URLUtil;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.melraren.homeworkout.R;
import com.melraren.news.utils.NewsUtils;

/**
 * The makers' news page in a WebView. The "from.the.makers.key" extra is loaded when it is a web
 * link; otherwise the page of NewsUtils.buildURL() is.
 */
public class NewsActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news);

        String url = getIntent().getStringExtra("from.the.makers.key");
        if (!URLUtil.isNetworkUrl(url)) {
            url = NewsUtils.buildURL();
        }

        WebView webView = findViewById(R.id.news_web);
        // Links open inside this view instead of handing off to a browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(url);
    }
}
