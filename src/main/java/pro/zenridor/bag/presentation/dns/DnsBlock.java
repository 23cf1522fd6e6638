/*
 * Defines single-bit flags for DNS filter categories that combine with bitwise OR into one int
 * mask; for example ADS | MALWARE is 5, and ALL sets the low six bits to give 63 (0x3F).
 */
package pro.zenridor.bag.presentation.dns;

/**
 * Битовая маска категорий DNS-фильтров.
 */
public final class DnsBlock {

    public static final int $stable = 0;

    public static final DnsBlock INSTANCE = new DnsBlock();

    /** 0x01 — реклама. */
    public static final int ADS = 1 << 0;

    /** 0x02 — трекеры. */
    public static final int TRACKERS = 1 << 1;

    /** 0x04 — malware. */
    public static final int MALWARE = 1 << 2;

    /** 0x08 — gambling/casino. */
    public static final int GAMBLING = 1 << 3;

    /** 0x10 — adult. */
    public static final int ADULT = 1 << 4;

    /** 0x20 — соцсети. */
    public static final int SOCIAL = 1 << 5;

    /** Все фильтры сразу. */
    public static final int ALL = ADS | TRACKERS | MALWARE | GAMBLING | ADULT | SOCIAL;

    /**
     * The constructor is private, so INSTANCE is the only object; the flags are static constants
     * and need no instance.
     */
    private DnsBlock() {
    }
}
