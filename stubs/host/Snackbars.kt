// Stand-in for what a phone's user sees of the app's snackbars: each one is noted as the app shows
// it. A snackbar's life runs on Robolectric's clock, which each drawn frame moves on, so on a busy
// machine it can come and go before a test looks; the test asks what was shown (AppHost).
package stubs.host

import android.widget.TextView
import com.google.android.material.snackbar.Snackbar
import java.util.concurrent.CopyOnWriteArrayList
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.util.reflector.Direct
import org.robolectric.util.reflector.ForType
import org.robolectric.util.reflector.Reflector.reflector

@Implements(Snackbar::class)
class ShadowSnackbar {
    @RealObject
    private lateinit var snackbar: Snackbar

    @Implementation
    fun show() {
        shown += snackbar.view.findViewById<TextView>(com.google.android.material.R.id.snackbar_text).text.toString() to snackbar
        reflector(SnackbarReflector::class.java, snackbar).show()
    }

    @ForType(Snackbar::class)
    private interface SnackbarReflector {
        @Direct
        fun show()
    }

    companion object {
        /** The snackbars shown and not yet asked for, with their texts, oldest first. */
        internal val shown = CopyOnWriteArrayList<Pair<String, Snackbar>>()
    }
}
