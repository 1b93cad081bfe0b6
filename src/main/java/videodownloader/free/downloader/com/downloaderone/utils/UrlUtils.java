package videodownloader.free.downloader.com.downloaderone.utils;

import android.util.Patterns;

import java.util.regex.Matcher;

public class UrlUtils {
    public static boolean isUrl(String text) {
        // Trimmed first, so surrounding spaces do not count against it; null is never a URL.
        return text != null && Patterns.WEB_URL.matcher(text.trim()).matches();
    }

    /**
     * Pulls the first link out of a text such as a shared message; other text comes back as it is.
     */
    public static String normalizeUrl(String text) {
        // text must not be null.
        Matcher matcher = Patterns.WEB_URL.matcher(text);
        return matcher.find() ? matcher.group() : text;
    }
}
