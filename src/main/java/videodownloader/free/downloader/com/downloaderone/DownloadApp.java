/*
 * Keeps the application object in a static field, so code without a context of its own can still
 * reach one.
 */
package videodownloader.free.downloader.com.downloaderone;

import android.app.Application;
import android.content.Context;

public class DownloadApp extends Application {
    public static Context appContext;

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = this;
    }
}
