package com.belvenor.jqgamesdk.init;

import android.webkit.WebView;
import android.webkit.WebViewClient;

class InitActivity$2 extends WebViewClient {

    final InitActivity initActivity;

    InitActivity$2(InitActivity initActivity) {
        this.initActivity = initActivity;
    }

    public boolean shouldOverrideUrlLoading(WebView webview, String s) {

        // Links ending in ".apk" go to the browser instead of loading in the WebView.
        if (!s.endsWith(".apk"))
            return super.shouldOverrideUrlLoading(webview, s);
        initActivity.openBrowser(s);
        return true;
    }

}
