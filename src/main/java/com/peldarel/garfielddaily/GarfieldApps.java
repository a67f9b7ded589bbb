/*
 * Shows a full-screen screen whose only content is a WebView that opens one fixed web page, zoomed
 * out, and reports result code 110 to whichever activity started it.
 */
package com.peldarel.garfielddaily;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

public class GarfieldApps extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Hide the title bar
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.apps);

        // Initialize Intent response flag to none
        Intent in = new Intent();
		// Set before anything else, so leaving by the back key hands 110 to the caller, which the
		// parent menu treats as no selection.
		setResult(110, in);

        WebView webview = (WebView) findViewById(R.id.AppsView);
        webview.getSettings().setDefaultZoom(WebSettings.ZoomDensity.FAR);
        webview.loadUrl("http://support.comicstrip.example/");
    }
}
