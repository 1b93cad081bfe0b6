package videodownloader.free.downloader.com.downloaderone;

import android.content.Intent;
import android.webkit.WebView;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import videodownloader.free.downloader.com.downloaderone.Fragment.AgentWebFragment;
import videodownloader.free.downloader.com.downloaderone.activity.MainActivity;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as the launcher does and plays page events as a real web view would send them.
 */
public class App {
    public static ActivityController<MainActivity> controller;

    public static AgentWebFragment start(Intent intent) {
        controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        ShadowLooper.idleMainLooper();
        return (AgentWebFragment) controller.get().getFragmentManager().findFragmentById(R.id.content);
    }

    public static WebView webView(AgentWebFragment fragment) {
        return (WebView) ((android.view.ViewGroup) fragment.getView().findViewById(R.id.webview_frame)).getChildAt(0);
    }

    /**
     * The page starts, then each resource loads.
     */
    public static void page(AgentWebFragment fragment, String url, String... resources) {
        WebView webView = webView(fragment);
        webView.loadUrl(url);
        shadowOf(webView).getWebViewClient().onPageStarted(webView, url, null);
        for (String resource : resources) {
            shadowOf(webView).getWebViewClient().onLoadResource(webView, resource);
        }
        ShadowLooper.idleMainLooper();
    }
}
