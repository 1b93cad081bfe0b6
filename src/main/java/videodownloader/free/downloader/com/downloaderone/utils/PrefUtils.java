/*
 * Boolean get and put over the same "config" preferences file that SpUtils opens; writes use
 * apply, so they are queued rather than synchronous.
 */
package videodownloader.free.downloader.com.downloaderone.utils;

import android.content.Context;

public class PrefUtils {
    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return SpUtils.getSp(context).getBoolean(key, defValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        SpUtils.getSp(context).edit().putBoolean(key, value).apply();
    }
}
