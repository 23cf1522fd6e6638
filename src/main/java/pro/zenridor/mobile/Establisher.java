/*
 * Single-method callback whose establish call returns a long.
 */
package pro.zenridor.mobile;

public interface Establisher {
   long establish();
}
