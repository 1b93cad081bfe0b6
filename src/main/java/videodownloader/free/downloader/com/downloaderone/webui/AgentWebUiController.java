package videodownloader.free.downloader.com.downloaderone.webui;

import android.app.Activity;

import com.just.agentweb.AgentWebUIControllerImplBase;

/**
 * The app's UI controller for AgentWeb; the main-frame error page goes through it.
 */
public class AgentWebUiController extends AgentWebUIControllerImplBase {
    public AgentWebUiController(Activity activity) {
    }
}
