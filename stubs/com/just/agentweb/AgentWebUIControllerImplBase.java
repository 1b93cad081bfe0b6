package com.just.agentweb;

import android.view.View;

/**
 * Stand-in for AgentWeb's UI controller base (the library is not served): shows the main-frame
 * error layout over the page and hides it again on reload.
 */
public class AgentWebUIControllerImplBase {
    public void onMainFrameError(View errorView) {
        errorView.setVisibility(View.VISIBLE);
    }

    public void onShowMainFrame(View errorView) {
        errorView.setVisibility(View.GONE);
    }
}
