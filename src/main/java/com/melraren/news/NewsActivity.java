package com.melraren.news;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.melraren.homeworkout.R;
import com.melraren.news.utils.NewsUtils;

/**
 * The makers' news page of NewsUtils.buildURL() in a WebView, titled by the "from.the.makers.key"
 * extra.
 */
public class NewsActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news);

        setTitle(getIntent().getStringExtra("from.the.makers.key"));

        WebView webView = findViewById(R.id.news_web);
        // Links open inside this view instead of handing off to a browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(NewsUtils.buildURL());
    }
}
