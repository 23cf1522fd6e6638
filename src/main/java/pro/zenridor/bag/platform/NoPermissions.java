package pro.zenridor.bag.platform;

/** Реализация без своих разрешений: всё берётся из поведения DevicePermissions по умолчанию. */
public final class NoPermissions implements DevicePermissions {

    /**
     * This is the one shared instance. It overrides nothing.
     */
    public static final NoPermissions INSTANCE = new NoPermissions();

    private NoPermissions() {}
}
