// Stand-in for Capacitor's BridgeActivity, which shows the app's web part in a WebView.
// Capacitor's Android runtime can't be built here and the web part is not in this project:
// this is a plain Activity that lets MainActivity run.
package com.getcapacitor;

import android.app.Activity;

public class BridgeActivity extends Activity {
}
