/*
 * Turns text into a Google search URL; Uri.encode writes a space as %20, so "cat videos" gives
 * ...?q=cat%20videos.
 */
package videodownloader.free.downloader.com.downloaderone.utils;

import android.net.Uri;

public class SearchUtils {
    public static String toSearchUrl(String text) {
        return "https://www.google.com/search?q=" + Uri.encode(text);
    }
}
