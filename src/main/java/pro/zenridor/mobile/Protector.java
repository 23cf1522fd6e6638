/*
 * Callback that takes a long and reports through a boolean whether protect succeeded.
 */
package pro.zenridor.mobile;

public interface Protector {
   boolean protect(long fd);
}
