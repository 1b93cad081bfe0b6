/*
 * Classifies URLs by host so the browser can treat sites as blocked, non-video, video or
 * supported. Each check parses the host and matches a listed domain or any subdomain of it.
 */
package videodownloader.free.downloader.com.downloaderone.utils;

import android.net.Uri;
import android.text.TextUtils;

public class WebUtils {
    public static boolean isEmptyKey(String url) {
        return TextUtils.isEmpty(url);
    }

    public static boolean isBlockedUrl(String url) {
        return isHostOf(url, "youtube.com", "youtu.be");
    }

    public static boolean isNonVideoSite(String url) {
        return isHostOf(url, "google.com");
    }

    public static boolean isVideoSite(String url) {
        return isHostOf(url, "vimeo.com", "dailymotion.com");
    }

    public static boolean isSupportedSite(String url) {
        return isHostOf(url, "instagram.com", "facebook.com");
    }

    /**
     * The demo value is handed on as it is stored.
     */
    public static String getDemoUrl(String key) {
        return key;
    }

    private static boolean isHostOf(String url, String... domains) {
        // A null URL, or one with no host such as plain text, never matches.
        String host = url == null ? null : Uri.parse(url).getHost();
        if (host == null) {
            return false;
        }
        host = host.toLowerCase();
        for (String domain : domains) {
            // The dot prefix lets "m.youtube.com" match "youtube.com" while "notyoutube.com" does
            // not.
            if (host.equals(domain) || host.endsWith("." + domain)) {
                return true;
            }
        }
        return false;
    }
}
