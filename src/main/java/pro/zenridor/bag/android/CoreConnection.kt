package pro.zenridor.bag.android

import android.content.ComponentName
import android.content.ServiceConnection
import android.os.IBinder

/** Связь с [BagVpnService], пока Activity видна; сам binder не используется. */
internal class CoreConnection : ServiceConnection {
    /**
     * Binding alone keeps the service connected, so both callbacks are empty.
     */
    override fun onServiceConnected(name: ComponentName?, service: IBinder?) {}

    override fun onServiceDisconnected(name: ComponentName?) {}
}
