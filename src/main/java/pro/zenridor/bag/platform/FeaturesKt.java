/*
 * Holds build flags in plain static fields and the payment-link permission in Compose snapshot
 * state, so composables that read getPayLinksAllowed see updates. playUpdateLink reads the same
 * value.
 */
package pro.zenridor.bag.platform;

import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.SnapshotStateKt;

/** Флаги сборки и разрешение платёжных ссылок. */
public final class FeaturesKt {

    private static boolean storeBuild = false;
    private static String storeChannel = "";
    /**
     * It starts as true, so payment links stay allowed until setPayLinksAllowed(false) is called.
     */
    private static final MutableState payLinksAllowed$delegate = SnapshotStateKt.mutableStateOf(Boolean.TRUE, SnapshotStateKt.structuralEqualityPolicy());

    public static final boolean getStoreBuild() {
        return storeBuild;
    }

    public static final void setStoreBuild(boolean z) {
        storeBuild = z;
    }

    public static final String getStoreChannel() {
        return storeChannel;
    }

    public static final void setStoreChannel(String s) {
        storeChannel = s;
    }

    public static final boolean getPayLinksAllowed() {
        return (Boolean) payLinksAllowed$delegate.getValue();
    }

    public static final void setPayLinksAllowed(boolean value) {
        payLinksAllowed$delegate.setValue(value);
    }
}
