/*
 * Starts MainActivity as the launcher would, then checks that it shows a JavaScript-enabled game
 * page with GameImp bound under beetle.
 */
package com.jalritro.beetle.jinzhi.ewan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;

import com.tencent.smtt.sdk.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void launcherStartsTheGamePageWithTheBridge() {
        Context context = RuntimeEnvironment.getApplication();
        // With no launcher activity in the manifest this is null and the next line throws; the
        // assert pins that activity to MainActivity.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());

        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        WebView webView = (WebView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        // The checks go through the platform WebView under the smtt one, whose shadow records the
        // loaded URL and the registered interfaces.
        android.webkit.WebView system = (android.webkit.WebView) webView.getView();
        ShadowWebView shadow = shadowOf(system);
        assertTrue(system.getSettings().getJavaScriptEnabled());
        assertEquals(activity.getString(R.string.game_url), shadow.getLastLoadedUrl());
        assertTrue(shadow.getJavascriptInterface("beetle") instanceof GameImp);
    }
}
