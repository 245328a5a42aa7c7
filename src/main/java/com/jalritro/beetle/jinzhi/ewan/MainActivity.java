/*
 * Makes one smtt WebView the whole screen, turns JavaScript on and binds GameImp under beetle
 * before the URL loads, so the page can call the bridge from its first script.
 */
package com.jalritro.beetle.jinzhi.ewan;

import android.app.Activity;
import android.os.Bundle;

import com.tencent.smtt.sdk.WebView;

// 游戏主界面: 加载游戏页面，并注册 JS 桥 beetle
public class MainActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.addJavascriptInterface(new GameImp(this, webView), "beetle");
        setContentView(webView);
        webView.loadUrl(getString(R.string.game_url));
    }
}
