// Stand-in for Google Play services installed on the device: the com.google.android.gms package,
// which Firebase and Google sign-in look for, and GoogleApiAvailability's answer for the app (the
// real check wants Google's own signature on that package). The host installs it at each start.
package stubs.host

import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

@Implements(GoogleApiAvailability::class)
class PlayServices {
    companion object {
        const val PACKAGE = "com.google.android.gms"

        /** The version that the app's Play services libraries ask for (its manifest's com.google.android.gms.version). */
        private const val VERSION = 12_451_000L

        private val packageManager get() = RuntimeEnvironment.getApplication().packageManager

        /** Whether the device has Play services; a test that needs them missing sets false. */
        var installed: Boolean
            get() = packageManager.getInstalledPackages(0).any { it.packageName == PACKAGE }
            set(value) = if (value) {
                shadowOf(packageManager).installPackage(PackageInfo().apply {
                    packageName = PACKAGE
                    longVersionCode = VERSION
                    applicationInfo = ApplicationInfo().apply { packageName = PACKAGE }
                })
            } else {
                shadowOf(packageManager).removePackage(PACKAGE)
            }
    }

    @Implementation
    fun isGooglePlayServicesAvailable(context: Context): Int =
        if (installed) ConnectionResult.SUCCESS else ConnectionResult.SERVICE_MISSING
}
