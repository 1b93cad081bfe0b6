package com.just.agentweb;

import android.app.Activity;
import android.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Stand-in for the AgentWeb library, which no registry serves. It puts a real WebView into the
 * given parent, with the middleware in front of the caller's WebViewClient, the WebChromeClient,
 * and the main-frame error layout shown through the UI controller. The builder, the web creator,
 * the URL loader and the life cycle are this one object.
 */
public class AgentWeb {
    public enum SecurityType {DEFAULT_CHECK, STRICT_CHECK}

    private final Activity activity;
    private ViewGroup parent;
    private int index;
    private ViewGroup.LayoutParams layoutParams;
    private WebViewClient webViewClient = new WebViewClient();
    private WebChromeClient webChromeClient = new WebChromeClient();
    private MiddlewareWebClientBase middleware;
    private AgentWebUIControllerImplBase uiController = new AgentWebUIControllerImplBase();
    private int errorLayoutId;
    private int reloadViewId;
    private WebView webView;
    private View errorView;

    private AgentWeb(Activity activity) {
        this.activity = activity;
    }

    public static AgentWeb with(Fragment fragment) {
        return new AgentWeb(fragment.getActivity());
    }

    public AgentWeb setAgentWebParent(ViewGroup parent, int index, ViewGroup.LayoutParams layoutParams) {
        this.parent = parent;
        this.index = index;
        this.layoutParams = layoutParams;
        return this;
    }

    public AgentWeb useDefaultIndicator(int color, int height) {
        return this;
    }

    public AgentWeb setWebViewClient(WebViewClient webViewClient) {
        this.webViewClient = webViewClient;
        return this;
    }

    public AgentWeb setWebChromeClient(WebChromeClient webChromeClient) {
        this.webChromeClient = webChromeClient;
        return this;
    }

    public AgentWeb setPermissionInterceptor(PermissionInterceptor permissionInterceptor) {
        return this;
    }

    public AgentWeb setSecurityType(SecurityType securityType) {
        return this;
    }

    public AgentWeb setAgentWebUIController(AgentWebUIControllerImplBase uiController) {
        this.uiController = uiController;
        return this;
    }

    public AgentWeb useMiddlewareWebClient(MiddlewareWebClientBase middleware) {
        this.middleware = middleware;
        return this;
    }

    /**
     * reloadViewId -1 makes the whole error layout reload the page.
     */
    public AgentWeb setMainFrameErrorView(int layoutId, int reloadViewId) {
        this.errorLayoutId = layoutId;
        this.reloadViewId = reloadViewId;
        return this;
    }

    public AgentWeb setOpenOtherPageWays(DefaultWebClient.OpenOtherPageWays ways) {
        return this;
    }

    public AgentWeb interceptUnkownUrl() {
        return this;
    }

    public AgentWeb createAgentWeb() {
        webView = new WebView(activity);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        MiddlewareWebClientBase errorClient = new MiddlewareWebClientBase() {
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                if (request.isForMainFrame()) {
                    showMainFrameError();
                }
            }
        };
        if (middleware != null) {
            middleware.next = webViewClient;
            errorClient.next = middleware;
        } else {
            errorClient.next = webViewClient;
        }
        webView.setWebViewClient(errorClient);
        webView.setWebChromeClient(webChromeClient);
        parent.addView(webView, index, layoutParams);
        return this;
    }

    public AgentWeb ready() {
        return this;
    }

    public AgentWeb go(String url) {
        loadUrl(url);
        return this;
    }

    public AgentWeb getWebCreator() {
        return this;
    }

    public WebView getWebView() {
        return webView;
    }

    public AgentWeb getUrlLoader() {
        return this;
    }

    public void loadUrl(String url) {
        webView.loadUrl(url);
    }

    public AgentWeb getWebLifeCycle() {
        return this;
    }

    public void onResume() {
        webView.onResume();
    }

    public void onDestroy() {
        parent.removeView(webView);
        webView.destroy();
    }

    public boolean back() {
        if (webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }

    private void showMainFrameError() {
        if (errorView == null) {
            errorView = LayoutInflater.from(activity).inflate(errorLayoutId, parent, false);
            View reloadView = reloadViewId == -1 ? errorView : errorView.findViewById(reloadViewId);
            reloadView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    uiController.onShowMainFrame(errorView);
                    webView.reload();
                }
            });
            parent.addView(errorView);
        }
        uiController.onMainFrameError(errorView);
    }
}
