/*
 * Callback receiving a notice of four strings, and a signal that settings changed.
 */
package pro.zenridor.mobile;

public interface Notifier {
   void notice(String id, String title, String text, String kind);

   void settingsChanged();
}
