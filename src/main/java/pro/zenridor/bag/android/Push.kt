package pro.zenridor.bag.android

import android.content.Context
import android.util.Log
import com.google.firebase.FirebaseApp
import com.google.firebase.messaging.FirebaseMessaging
import pro.zenridor.mobile.Mobile

/**
 * Firebase Cloud Messaging: the app's push token goes to the core (Mobile.pushToken), which
 * registers it with the service. Where Firebase can't start, the failure is only logged.
 */
object Push {
    private const val TAG = "push"

    /** Starts Firebase in this process; without its configuration nothing starts. */
    fun init(ctx: Context) {
        try {
            if (FirebaseApp.getApps(ctx).isEmpty() && FirebaseApp.initializeApp(ctx) == null) {
                Log.i(TAG, "Firebase не настроен — пуш-уведомлений не будет")
            }
        } catch (e: Exception) {
            handleFailure(e)
        }
    }

    /** Asks Firebase for the push token and hands it to the core (called in the core's process). */
    @Suppress("UNUSED_PARAMETER")
    fun start(ctx: Context) {
        try {
            FirebaseMessaging.getInstance().token
                .addOnSuccessListener(OnSuccessCallback { token ->
                    if (token is String && token.isNotEmpty()) Mobile.pushToken(token)
                })
                .addOnFailureListener { handleFailure(it) }
        } catch (e: Exception) {
            handleFailure(e)
        }
    }

    @JvmStatic
    fun handleFailure(e: Exception) {
        Log.w(TAG, "токен для пуш-уведомлений не получен", e)
    }
}
