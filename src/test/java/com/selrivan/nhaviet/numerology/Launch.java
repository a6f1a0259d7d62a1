/*
 * Starts MainActivity under Robolectric the way a device would: from the launcher, or from a view
 * link given as -Dlink, with a Play Store referrer from -Dreferrer installed first when one is
 * given. start sets up the activity, waits on its background executor and then drains the main
 * looper, so preferences read afterwards include what the start stored. run prints those
 * preferences, and MainActivityTest reuses start.
 */
package com.selrivan.nhaviet.numerology;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.google.android.finsky.externalreferrer.GetInstallReferrerService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.concurrent.ExecutorService;

/** The start: MainActivity opened by the launcher or -Dlink=URI, the Play Store answering -Dreferrer. */
@RunWith(RobolectricTestRunner.class)
public class Launch {
    @Test
    public void run() throws Exception {
        ShadowLog.stream = System.out;
        if (System.getProperty("referrer") != null) {
            GetInstallReferrerService.install(System.getProperty("referrer"));
        }
        MainActivity activity = start(System.getProperty("link"));
        System.out.println("preferences: " + activity.getPreferences(Context.MODE_PRIVATE).getAll());
    }

    /** Starts MainActivity (by the launcher when link is null) and lets it handle the install referrer. */
    static MainActivity start(String link) throws Exception {
        Intent intent = new Intent(link == null ? Intent.ACTION_MAIN : Intent.ACTION_VIEW, link == null ? null : Uri.parse(link));
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // Waiting on an empty task submitted to this executor, and then idling the main looper,
        // gives the start's queued background work and any callbacks it posts back a chance to
        // finish before return.
        Field backgroundExecutor = MainActivity.class.getDeclaredField("backgroundExecutor");
        backgroundExecutor.setAccessible(true);
        ((ExecutorService) backgroundExecutor.get(activity)).submit(() -> { }).get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }
}
