/*
 * Captures a referral code at launch and saves it in this activity's private preferences. Each
 * onCreate calls checkInstallReferrer. If the activity was opened with a data URI, the code comes
 * from that URI's "code" query parameter. Otherwise the Play install referrer service is queried
 * on a single background thread. After a successful connection, the raw referrer string is passed
 * to the analytics campaign receiver on the main thread, and its utm_source value is saved. Both
 * paths save through rememberAffCode, which also sets the first-time flag to false.
 */
package com.selrivan.nhaviet.numerology;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.util.Log;

import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerStateListener;
import com.android.installreferrer.api.ReferrerDetails;
import com.getcapacitor.BridgeActivity;
import com.google.android.gms.analytics.CampaignTrackingReceiver;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MainActivity extends BridgeActivity {
    /**
     * Static, so one worker thread is shared by every instance of this activity, and referrer
     * lookups run on it one after another in submission order.
     */
    private static final Executor backgroundExecutor = Executors.newSingleThreadExecutor();

    /**
     * Keys into the preferences returned by getPreferences, which belong to this activity alone;
     * the first-time flag reads as true until rememberAffCode writes false.
     */
    private final String firstTimeKey = "first_time";
    private final String prefKey = "aff_code";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runs on every creation, including recreations; the preference check inside decides
        // whether any lookup happens.
        checkInstallReferrer();
    }

    void checkInstallReferrer() {
        if (getPreferences(Context.MODE_PRIVATE).getBoolean(firstTimeKey, true) || getPreferences(Context.MODE_PRIVATE).getString(prefKey, "") != "") {
            final Intent intent = getIntent();
            final Uri data = intent.getData();
            // A data URI means the activity was opened from a link, and in that case the install
            // referrer service is not consulted at all.
            if (data != null) {
                // read parameters
                Log.d("CHECK", data.toString());
                String AFF_CODE = data.getQueryParameter("code");
                // A missing or empty code leaves the stored preferences untouched.
                if (AFF_CODE != null && !"".equals(AFF_CODE)) {
                    rememberAffCode(AFF_CODE);
                    Log.d("CHECK", "AFF_CODE 1: " + AFF_CODE);
                }
            } else {
                final InstallReferrerClient referrerClient = InstallReferrerClient.newBuilder(this).build();
                // The client is built on the calling thread, but its connection is started from
                // the background executor.
                backgroundExecutor.execute(() -> getInstallReferrerFromClient(referrerClient));
            }
        }
    }

    void getInstallReferrerFromClient(InstallReferrerClient referrerClient) {
        referrerClient.startConnection(new InstallReferrerStateListener() {
            @Override
            public void onInstallReferrerSetupFinished(int responseCode) {
                switch (responseCode) {
                    case InstallReferrerClient.InstallReferrerResponse.OK:
                        // Connection established
                        ReferrerDetails response = null;
                        try {
                            // On a RemoteException the connection is closed, and nothing is
                            // tracked or stored.
                            response = referrerClient.getInstallReferrer();
                        } catch (RemoteException e) {
                            e.printStackTrace();
                            referrerClient.endConnection();
                            return;
                        }

                        String referrerUrl = response.getInstallReferrer();
                        // Tracking happens before parsing, so the referrer is forwarded even when
                        // it has no utm_source.
                        trackInstallReferrer(referrerUrl);
                        // Group 2 takes the value up to the next ampersand; for
                        // "utm_source=abc&utm_medium=x" it yields "abc".
                        String regex = "(utm_source=)([^&]+)";

                        Pattern pattern = Pattern.compile(regex);
                        Matcher matcher = pattern.matcher(referrerUrl);

                        if (matcher.find()) {
                            String AFF_CODE = matcher.group(2);
                            if (!AFF_CODE.equals("(not%20set)")) {
                                rememberAffCode(AFF_CODE);
                            }
                        }

                        // Only the OK path ends the connection here.
                        referrerClient.endConnection();
                        break;
                    case InstallReferrerClient.InstallReferrerResponse.FEATURE_NOT_SUPPORTED:
                        // API not available on the current Play Store app
                        break;
                    case InstallReferrerClient.InstallReferrerResponse.SERVICE_UNAVAILABLE:
                        // Connection couldn't be established
                        break;
                }
            }

            @Override
            public void onInstallReferrerServiceDisconnected() {
            }
        });
    }

    private void rememberAffCode(String value) {
        SharedPreferences.Editor editor = getPreferences(Context.MODE_PRIVATE).edit();
        editor.putBoolean(firstTimeKey, false);
        editor.putString(prefKey, value);
        // commit writes synchronously, and both values go in one edit, so they are stored
        // together.
        editor.commit();
    }

    private void trackInstallReferrer(final String referrerUrl) {
        // Posted to the main looper, so the receiver runs on the UI thread whichever thread
        // delivered the referrer callback.
        new Handler(getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                CampaignTrackingReceiver r = new CampaignTrackingReceiver();
                // Builds the action and "referrer" extra that a Play install broadcast carries,
                // then calls onReceive directly with the application context.
                Intent intent = new Intent("com.android.vending.INSTALL_REFERRER");
                intent.putExtra("referrer", referrerUrl);
                r.onReceive(MainActivity.this.getApplicationContext(), intent);
            }
        });
    }
}
