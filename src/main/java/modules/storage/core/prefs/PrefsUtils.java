/*
 * All values live in one private preferences file named by PREFS_NAME; writes use apply, which
 * updates memory at once and the disk later, so a following getString already sees the new value.
 */
package modules.storage.core.prefs;

import android.content.Context;
import android.content.SharedPreferences;

public final class PrefsUtils {

   private static final String PREFS_NAME = "SP_HEXUE";

   private PrefsUtils() {
   }

   private static SharedPreferences prefs(Context context) {
      return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
   }

   public static String getString(Context context, String key, String defValue) {
      return prefs(context).getString(key, defValue);
   }

   public static void putString(Context context, String key, String value) {
      prefs(context).edit().putString(key, value).apply();
   }

   public static void putBoolean(Context context, String key, boolean value) {
      prefs(context).edit().putBoolean(key, value).apply();
   }
}
