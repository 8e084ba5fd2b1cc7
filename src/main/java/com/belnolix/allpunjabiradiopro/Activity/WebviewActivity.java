package com.belnolix.allpunjabiradiopro.Activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.belnolix.allpunjabiradiopro.R;

/**
 * Shows the "url" extra in a WebView under the "name" extra as its title.
 */
public class WebviewActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        setTitle(getIntent().getStringExtra("name"));
        WebView webView = findViewById(R.id.webview);
        // Links open inside the WebView, not in a browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("url"));
    }
}
