package pro.zenridor.bag.android

import java.security.KeyStore
import java.security.cert.X509Certificate

/** Whether the state root certificate authority is among the device's trusted CAs. */
object StateCa {
    /** Subject name of the state root CA. */
    private const val SUBJECT = "Russian Trusted Root CA"

    /** Reads the system and user CA store; false when the store can't be read. */
    fun installed(): Boolean = runCatching {
        val store = KeyStore.getInstance("AndroidCAStore").apply { load(null) }
        store.aliases().toList().any { alias ->
            val cert = store.getCertificate(alias) as? X509Certificate
            cert?.subjectX500Principal?.name?.contains("CN=$SUBJECT") == true
        }
    }.getOrDefault(false)
}
