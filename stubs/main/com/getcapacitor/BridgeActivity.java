// Stand-in for Capacitor's BridgeActivity, which shows the app's web part (not in this project)
// in a WebView: a plain Activity.
package com.getcapacitor;

import android.app.Activity;

public class BridgeActivity extends Activity {
}
