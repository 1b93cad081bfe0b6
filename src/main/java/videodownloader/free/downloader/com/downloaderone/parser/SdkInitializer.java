/*
 * Holds the parse service address and the remote config. loadConfig fetches a JSON file named
 * config from the same directory as the service. It keeps the file's google block in the static
 * googleInfo, then broadcasts com.loadconfig locally so listeners can refill the tile. googleInfo
 * stays null until a load succeeds.
 */
package videodownloader.free.downloader.com.downloaderone.parser;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.debug.log.DebugLog;

import org.json.JSONObject;

import videodownloader.free.downloader.com.downloaderone.model.AdConfig;

public class SdkInitializer {
    public static GoogleInfo googleInfo;

    public static class GoogleInfo {
        public String title;
        public String imageUrl;
        public String linkUrl;
    }

    /**
     * The parse service's address, with http:// when AdConfig.parseUrl names no scheme.
     */
    public static String serviceUrl() {
        return (AdConfig.parseUrl.contains("://") ? "" : "http://") + AdConfig.parseUrl;
    }

    /**
     * Reads the config that stands beside the parse service, off the UI thread, then tells the
     * home screen through "com.loadconfig".
     */
    public static void loadConfig(Context context) {
        // The thread holds only the application context, not the activity that was passed in.
        final Context appContext = context.getApplicationContext();
        new Thread() {
            @Override
            public void run() {
                try {
                    JSONObject google = new JSONObject(UrlParser.fetch(serviceUrl().replaceFirst("[^/]*$", "config"), null)).getJSONObject("google");
                    GoogleInfo info = new GoogleInfo();
                    info.title = google.getString("title");
                    info.imageUrl = google.getString("imageUrl");
                    info.linkUrl = google.getString("linkUrl");
                    // Assigned only after all three fields are read, so readers never see a partly
                    // filled GoogleInfo.
                    googleInfo = info;
                    LocalBroadcastManager.getInstance(appContext).sendBroadcast(new Intent("com.loadconfig"));
                } catch (Exception e) {
                    // On failure nothing is broadcast and googleInfo keeps its previous value.
                    DebugLog.log("config not loaded: " + e);
                }
            }
        }.start();
    }
}
