package com.selrivan.nhaviet.numerology;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.google.android.finsky.externalreferrer.GetInstallReferrerService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private static Map<String, ?> preferencesAfterStart(String link) throws Exception {
        return Launch.start(link).getPreferences(Context.MODE_PRIVATE).getAll();
    }

    @Test
    public void linkStoresItsCode() throws Exception {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("numerology://open?code=ABC"));
        assertEquals(MainActivity.class.getName(),
                RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(link, 0).activityInfo.name);

        // An empty code stores nothing. Preferences carry over to the later starts in the same
        // test, so the last link, which has no code, still finds ABC.
        assertFalse(preferencesAfterStart("numerology://open?code=").containsKey("aff_code"));
        Map<String, ?> stored = preferencesAfterStart("numerology://open?code=ABC");
        assertEquals("ABC", stored.get("aff_code"));
        assertEquals(false, stored.get("first_time"));
        assertEquals("ABC", preferencesAfterStart("numerology://open").get("aff_code"));
    }

    @Test
    public void installReferrerStoresUtmSourceAndIsTracked() throws Exception {
        GetInstallReferrerService.install("utm_medium=cpc");
        // A referrer without utm_source stores nothing at all.
        assertTrue(preferencesAfterStart(null).isEmpty());

        GetInstallReferrerService.install("utm_source=abc&utm_medium=cpc");
        assertEquals("abc", preferencesAfterStart(null).get("aff_code"));
        // get(1) is the second entry logged under that tag in this test.
        assertEquals("referrer: utm_source=abc&utm_medium=cpc",
                ShadowLog.getLogsForTag("CampaignTrackingReceiver").get(1).msg);

        // A source of (not set) leaves the earlier abc in place.
        GetInstallReferrerService.install("utm_source=(not%20set)");
        assertEquals("abc", preferencesAfterStart(null).get("aff_code"));
    }
}
