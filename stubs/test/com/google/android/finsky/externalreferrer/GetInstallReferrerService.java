// Stand-in for the Play Store's install referrer service, a device's service that this machine
// lacks: under Robolectric it installs the Play Store with a service that answers the referrer
// that its caller gives it.
package com.google.android.finsky.externalreferrer;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.pm.PackageInfo;
import android.content.pm.ServiceInfo;
import android.os.Bundle;

import org.robolectric.RuntimeEnvironment;

public class GetInstallReferrerService {
    public static void install(String referrer) {
        Application application = RuntimeEnvironment.getApplication();
        ServiceInfo service = new ServiceInfo();
        service.packageName = "com.android.vending";
        service.name = GetInstallReferrerService.class.getName();
        PackageInfo playStore = new PackageInfo();
        playStore.packageName = service.packageName;
        playStore.versionCode = 80837300;
        playStore.services = new ServiceInfo[] {service};
        shadowOf(application.getPackageManager()).installPackage(playStore);
        shadowOf(application).setComponentNameAndServiceForBindService(new ComponentName(service.packageName, service.name),
                new IGetInstallReferrerService.Stub() {
                    @Override
                    public Bundle c(Bundle request) {
                        Bundle details = new Bundle();
                        details.putString("install_referrer", referrer);
                        return details;
                    }
                });
    }
}
