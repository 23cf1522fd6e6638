/*
 * Callback supplying an app list as a string and the icon bytes for one app.
 */
package pro.zenridor.mobile;

import org.json.JSONException;

public interface AppLister {
   String apps() throws JSONException;

   byte[] icon(String app);
}
