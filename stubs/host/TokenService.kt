// Stand-in for Play services' push-token service, which Firebase Messaging binds (the intent
// com.google.android.c2dm.intent.REGISTER to com.google.android.gms) and asks through a Messenger for
// the app's token: it answers each request in reply to its id, with a token it issues to the app
// instance that asks (the request's "appid"). The host binds it at each start.
package stubs.host

import android.app.Application
import android.content.ComponentName
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.os.Messenger
import java.util.UUID
import org.robolectric.Shadows.shadowOf

object TokenService {
    private val messenger = Messenger(Handler(Looper.getMainLooper()) { request ->
        val token = "${request.data.getBundle("data")?.getString("appid")}:${UUID.randomUUID()}"
        request.replyTo.send(Message.obtain().apply {
            arg1 = request.arg1
            data = Bundle().apply { putBundle("data", Bundle().apply { putString("registration_id", token) }) }
        })
        true
    })

    fun bind(app: Application) = shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
        Intent("com.google.android.c2dm.intent.REGISTER").setPackage(PlayServices.PACKAGE),
        ComponentName(PlayServices.PACKAGE, TokenService::class.java.name), messenger.binder)
}
