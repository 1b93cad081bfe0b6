/*
 * Runs the app headless and dumps the visible view tree to standard output. The run test applies
 * the system properties, then starts MainActivity with a launcher intent or a send intent. It
 * waits a second for background loads, then prints each visible view with its resource name, text
 * and, for web views, URL. Each level is indented two more spaces.
 */
package videodownloader.free.downloader.com.downloaderone;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import videodownloader.free.downloader.com.downloaderone.Fragment.AgentWebFragment;
import videodownloader.free.downloader.com.downloaderone.model.AdConfig;

/**
 * Starts the app on Robolectric and prints what its screen shows (see README): -Dapp.text is a
 * shared text to start with, -Dapp.parseUrl points the app at the parse service.
 */
@RunWith(RobolectricTestRunner.class)
public class AppRun {
    @Test
    public void run() throws Exception {
        // Without the property, parseUrl keeps its current value.
        AdConfig.parseUrl = System.getProperty("app.parseUrl", AdConfig.parseUrl);
        Intent intent = new Intent(Intent.ACTION_MAIN);
        if (System.getProperty("app.text") != null) {
            intent = new Intent(Intent.ACTION_SEND).putExtra(Intent.EXTRA_TEXT, System.getProperty("app.text"));
        }
        AgentWebFragment fragment = App.start(intent);
        // A fixed wait gives the config and parse threads time; idling afterwards runs what they
        // posted.
        Thread.sleep(1000);
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        print(fragment.getActivity().getWindow().getDecorView(), "");
    }

    private static void print(View view, String indent) {
        // An invisible or gone view is skipped along with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Views without an id print no name.
        String id = view.getId() > 0 ? view.getResources().getResourceEntryName(view.getId()) : "";
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        text += view instanceof WebView ? " url=" + ((WebView) view).getUrl() : "";
        System.out.println(indent + view.getClass().getSimpleName() + " " + id + text);
        // A web view's own children are not listed; only its URL is printed.
        if (view instanceof ViewGroup && !(view instanceof WebView)) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
