/*
 * Hosts an in-app browser built on AgentWeb beside a home screen of site shortcuts and a search
 * box, and collects the videos reported for each page so the download button can pass them to
 * ParseUrlActivity. The web view is created on the first loadUrl call. After that, the middleware
 * client's onLoadResource tracks the page URL, refreshes the search box and download icon, and
 * runs a parser that is handed this fragment. addVideos merges reported lists into videosByUrl,
 * and handleDownload reads that map by getCurrentUrl. When an interstitial ad is ready, a click
 * stores pending values and shows the ad; its onAdClosed then performs the deferred action and
 * requests the next ad.
 */
package videodownloader.free.downloader.com.downloaderone.Fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.runtime.hooks.RuntimeHooks;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.just.agentweb.AgentWeb;
import com.just.agentweb.AgentWebConfig;
import com.just.agentweb.DefaultWebClient;
import com.just.agentweb.MiddlewareWebClientBase;
import com.just.agentweb.PermissionInterceptor;
import com.umeng.analytics.MobclickAgent;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import videodownloader.free.downloader.com.downloaderone.DownloadApp;
import videodownloader.free.downloader.com.downloaderone.R;
import videodownloader.free.downloader.com.downloaderone.activity.MainActivity;
import videodownloader.free.downloader.com.downloaderone.activity.TipsActivity;
import videodownloader.free.downloader.com.downloaderone.base.ImageLoader;
import videodownloader.free.downloader.com.downloaderone.parser.SdkInitializer;
import videodownloader.free.downloader.com.downloaderone.parser.UrlParser;
import videodownloader.free.downloader.com.downloaderone.parser.VimeoParser;
import videodownloader.free.downloader.com.downloaderone.down.ParseUrlActivity;
import videodownloader.free.downloader.com.downloaderone.model.AdConfig;
import videodownloader.free.downloader.com.downloaderone.model.VideoModel;
import videodownloader.free.downloader.com.downloaderone.ui.DialogUtils;
import videodownloader.free.downloader.com.downloaderone.utils.PrefUtils;
import videodownloader.free.downloader.com.downloaderone.utils.SearchUtils;
import videodownloader.free.downloader.com.downloaderone.utils.UrlUtils;
import videodownloader.free.downloader.com.downloaderone.utils.WebUtils;
import videodownloader.free.downloader.com.downloaderone.utils.ProgressUtils;
import videodownloader.free.downloader.com.downloaderone.webui.AgentWebUiController;

public class AgentWebFragment extends AdFragment {
    /**
     * Log tag used by the chrome client and the web client below.
     */
    public static final String TAG = "AgentWebFragment";

    /**
     * Static, so every instance shares one value; openParseActivity overwrites it with
     * AgentWebConfig's cookies for the page URL just before each launch, so only the latest
     * launch's cookies are kept.
     */
    public static String cookies = "";

    /**
     * Read only in onViewCreated; a value set before the view is created is normalized and loaded
     * there, and a value set later is never read by this class.
     */
    public String initialUrl;

    @Bind(R.id.webview_frame)
    FrameLayout webFrame;
    @Bind(R.id.imageview_download)
    ImageView downImageView;
    @Bind(R.id.text_help)
    View helpView;
    @Bind(R.id.text_demo)
    TextView demoTextView;
    @Bind(R.id.web_layout)
    RelativeLayout webLayout;

    /**
     * Null until the first loadUrl call builds it through initAgentWeb; canGoBack, goBack and
     * goForward return early while it is still null.
     */
    protected AgentWeb agentWeb;

    /**
     * Page URL last seen by onLoadResource; while it is still empty, getCurrentUrl falls back to
     * asking the web view directly.
     */
    private String currentUrl = "";
    /**
     * Sent as website_title when opening ParseUrlActivity; onReceivedTitle replaces it, so "video"
     * is used only if no page title has arrived yet.
     */
    private String pageTitle = "video";

    /**
     * logoClick picks entries by position: 0 for the da shortcut, 1 inst, 2 facebook, 3 vm, and 4
     * as the Google fallback; reordering the array changes which shortcut opens which site.
     */
    public String[] siteUrls = new String[]{
            "https://dailymotion.com",
            "https://www.instagram.com",
            "https://m.facebook.com",
            "https://www.vimeo.com/watch",
            "https://www.google.com"
    };


    /**
     * 点击事件
     */
    public View.OnClickListener clickListener;

    /**
     * Home screen view; showWebLayout and showHome toggle it against webLayout so that one of the
     * two is visible at a time.
     */
    public View homeLayout;
    public ImageView googleImageView;
    public TextView googleTextView;
    public ImageView menuImageView;
    public EditText searchEditText;
    public TextView searchTextView;
    public ImageView clearImageView;

    /**
     * Page URL to videos found on that page. addVideos writes it and handleDownload reads it with
     * getCurrentUrl, so the key string must match that URL exactly for stored videos to be found.
     */
    Map<String, CopyOnWriteArrayList<VideoModel>> videosByUrl = new HashMap<>();

    /**
     * Extras are added only when present: an empty url leaves out both website and website_title,
     * and a null or empty list leaves out videos, so the receiving activity then gets no such key.
     */
    private void openParseActivity(String url, CopyOnWriteArrayList<VideoModel> videos) {
        Intent intent = new Intent(getActivity(), ParseUrlActivity.class);
        if (!TextUtils.isEmpty(url)) {
            intent.putExtra("website", url);
            intent.putExtra("website_title", pageTitle);
        }
        if (videos != null && videos.size() > 0) {
            // The list goes through putExtra's Serializable overload, since CopyOnWriteArrayList
            // implements Serializable.
            intent.putExtra("videos", videos);
        }
        // Cookies are captured for the same url, even when it is empty and no website extra was
        // added.
        AgentWebFragment.cookies = AgentWebConfig.getCookiesByUrl(url);
        startActivity(intent);
    }

    /**
     * A null bundle leaves the arguments unset; no argument is read anywhere in this class.
     */
    public static AgentWebFragment newInstance(Bundle bundle) {
        AgentWebFragment fragment = new AgentWebFragment();
        if (bundle != null) {
            fragment.setArguments(bundle);
        }
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        return inflater.inflate(R.layout.fragment_agentweb, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding must come first: the @Bind fields and @OnClick handlers are used by initViews,
        // the ad code and the click handlers.
        ButterKnife.bind(this, view);
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(getActivity());
        // This receiver is unregistered in onDestroyView, pairing registration with the view's
        // lifetime.
        localReceiver = new LoadConfigReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.loadconfig");
        localBroadcastManager.registerReceiver(localReceiver, intentFilter);

        // Must run before initViews, which attaches clickListener to the search and clear views;
        // reversing the order would attach a null listener.
        initClickListeners();

        initViews(view);

        // When ads are not allowed, neither interstitial is created, so isAdLoaded returns false
        // and every click acts at once without an ad.
        if (AdConfig.isAdClickAllowed()) {
            loadDownloadAd();
            loadLogoAd();
            showNativeAd(R.id.container_admob_native, R.layout.admob_native_unified_main, "ca-app-pub-0000000000000000/0000000000");
        }

        // A value that fails UrlUtils.isUrl is normalized once and loaded only if the result
        // passes; otherwise it is dropped and the home screen stays.
        if (!TextUtils.isEmpty(initialUrl)) {
            if (!UrlUtils.isUrl(initialUrl)) {
                initialUrl = UrlUtils.normalizeUrl(initialUrl);
            }
            if (UrlUtils.isUrl(initialUrl)) {
                loadUrl(initialUrl);
            }
        }
    }

    /**
     * 初始化web
     *
     * @param url
     */
    private void initAgentWeb(String url) {
        // Attaches the web view to webFrame at full size and wires in this class's web, chrome,
        // permission and middleware clients. It also sets the error layout, sets OpenOtherPageWays
        // to DISALLOW and intercepts unknown schemes; go(url) starts loading, and loadUrl then
        // issues the same URL again.
        agentWeb = AgentWeb.with(this)
                .setAgentWebParent(webFrame, -1, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT))
                .useDefaultIndicator(-1, 3)
                .setWebViewClient(webViewClient)
                .setWebChromeClient(webChromeClient)
                .setPermissionInterceptor(permissionInterceptor)
                .setSecurityType(AgentWeb.SecurityType.STRICT_CHECK)
                .setAgentWebUIController(new AgentWebUiController(getActivity()))
                .useMiddlewareWebClient(new AgentWebMiddlewareClient()) // 设置WebViewClient中间件
                .setMainFrameErrorView(R.layout.agentweb_error_page_default, -1)  //参数1是错误显示的布局，参数2点击刷新控件ID -1表示点击整个布局都刷新
                .setOpenOtherPageWays(DefaultWebClient.OpenOtherPageWays.DISALLOW)
                .interceptUnkownUrl() // 拦截未知协议的url
                .createAgentWeb()
                .ready()
                .go(url);
        // AgentWeb debug mode is switched on only when the application info carries
        // FLAG_DEBUGGABLE.
        if ((getActivity().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            AgentWebConfig.debug();
        }
        // Turns off the over-scroll effect on the underlying WebView.
        agentWeb.getWebCreator().getWebView().setOverScrollMode(View.OVER_SCROLL_NEVER);

    }

    /**
     * One listener serves the clear and search views, told apart by view id; other ids fall
     * through and do nothing.
     */
    protected void initClickListeners() {
        clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.button_clear: // 清除
                        searchEditText.setText("");
                        break;
                    case R.id.textview_search: // 搜索
                        if (searchEditText.getText() != null) {
                            String url = searchEditText.getText().toString();
                            // processInput turns the text into a URL or a search query and loads
                            // it; hiding the keyboard again here is harmless because loadUrl also
                            // hides it.
                            processInput(url);
                            hideKeyboard();
                        }
                        break;
                    default:
                        break;
                }

            }
        };
    }

    /**
     * 解析到视频
     *
     * @param url
     * @param videos
     */
    public void addVideos(String url, CopyOnWriteArrayList<VideoModel> videos) {
        // The icon is enabled and shaken on every report, before the list or the key is examined.
        setDownloadIcon(true, true);

        // For a key that WebUtils.isEmptyKey flags, the list replaces any earlier entry without
        // merging and without fetching sizes.
        if (WebUtils.isEmptyKey(url)) {
            videosByUrl.put(url, videos);
            return;
        }
        // Merges by downUrl: stored [A, B] plus reported [B, C] gives [A, B, C]. Two equal new
        // entries that are both absent from the stored list are both added. With no stored list,
        // the reported list object itself is stored.
        CopyOnWriteArrayList<VideoModel> oldVideos = videosByUrl.get(url);
        CopyOnWriteArrayList<VideoModel> tempVideos = new CopyOnWriteArrayList<>();

        if (oldVideos != null) {
            for (VideoModel newVideo : videos) {
                boolean exist = false;
                // check whether the new video already exists.
                for (VideoModel oldVideo : oldVideos) {
                    if (newVideo.downUrl.equals(oldVideo.downUrl)) {
                        exist = true;
                        break;
                    }
                }
                if (!exist) {// new videos which not exist
                    tempVideos.add(newVideo);
                }
            }
            // Appends into the stored list in place, so anyone already holding that list sees the
            // additions; the copy-on-write list keeps iteration on the size thread valid while
            // this happens.
            oldVideos.addAll(tempVideos);
        } else {
            oldVideos = videos;
        }
        videosByUrl.put(url, oldVideos);

        // Runs over the whole merged list; entries that already have a positive size are skipped
        // inside the thread.
        fetchVideoSizes(oldVideos);
    }

    /**
     * Starts a new thread on each call. For every video whose size is not positive, it opens a
     * connection and stores the reported Content-Length. getContentLength returns -1 when the
     * header is missing, so that entry is tried again on the next call. A failure on one video is
     * printed and the loop moves on.
     */
    private void fetchVideoSizes(final CopyOnWriteArrayList<VideoModel> videos) {
        try {
            new Thread() {
                @Override
                public void run() {
                    if (videos != null && videos.size() > 0) {
                        for (VideoModel model : videos) {
                            HttpURLConnection connection = null;
                            try {
                                if (model.size <= 0) {
                                    URL url = new URL(model.downUrl);
                                    connection = (HttpURLConnection) url.openConnection();
                                    connection.setRequestProperty("Accept", "*/*");
                                    connection.setRequestProperty("Accept-Encoding", "deflate,gzip");
                                    // Connecting is enough to read the response headers; the body
                                    // is never read before disconnect in the finally block.
                                    connection.connect();
                                    model.size = connection.getContentLength();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            } finally {
                                if (connection != null) {
                                    connection.disconnect();
                                }
                            }
                        }
                    }
                }
            }.start();
        } catch (Throwable e) {
            // If the thread cannot be created or started, RuntimeHooks is told and no sizes are
            // fetched for this call.
            RuntimeHooks.onThreadError();
        }
    }

    /**
     * Always makes the icon visible, undoing a GONE set by updateDownloadIcon. The tag is "10"
     * when enabled and "20" when disabled, set together with the matching image; mask adds the
     * shake animation.
     */
    private void setDownloadIcon(boolean enabled, boolean mask) {
        downImageView.setVisibility(View.VISIBLE);
        if (enabled) {
            downImageView.setImageResource(R.mipmap.icon_down);
            downImageView.setTag("10");
        } else {
            downImageView.setImageResource(R.mipmap.icon_down_gray);
            downImageView.setTag("20");
        }
        if (mask) {
            Animation shake = AnimationUtils.loadAnimation(getActivity(), R.anim.shake);
            downImageView.startAnimation(shake);
        }
    }

    public void hideKeyboard() {
        // Uses the application context held by DownloadApp to reach the input method service.
        InputMethodManager inputMethodManager = (InputMethodManager) DownloadApp.appContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(searchEditText.getWindowToken(),
                InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * 处理用户输入的地址
     *
     * @param text
     */
    private void processInput(String text) {
        String url = text;
        if (!TextUtils.isEmpty(text)) {
            if (UrlUtils.isUrl(text)) {
                if (!url.contains("://")) url = "http://" + url;
            } else {
                url = SearchUtils.toSearchUrl(text);
            }
        }
        loadUrl(url);
    }


    /**
     * 加载google logo
     */
    private void loadGoogleLogo() {
        // Leaves the default shortcut untouched until SdkInitializer.googleInfo exists; the
        // com.loadconfig broadcast calls this again, so info that arrives late still updates the
        // shortcut.
        if (SdkInitializer.googleInfo != null) {
            googleTextView.setText(SdkInitializer.googleInfo.title);
            ImageLoader.with(getActivity()).load(SdkInitializer.googleInfo.imageUrl).placeholder(R.mipmap.logo_google).into(googleImageView);
            Animation shake = AnimationUtils.loadAnimation(getActivity(), R.anim.shake);
            googleImageView.startAnimation(shake);
        }
    }

    protected void initViews(View view) {
        // The demo link appears only after AdConfig.configTimestamp; onResume applies the same
        // time rule and also hides it once it has been clicked.
        if (System.currentTimeMillis() > AdConfig.configTimestamp) {
            demoTextView.setVisibility(View.VISIBLE);
        }

        googleImageView = view.findViewById(R.id.imageview_google);
        googleTextView = view.findViewById(R.id.textview_google);
        homeLayout = view.findViewById(R.id.layout_home);
        searchEditText = view.findViewById(R.id.edittext_search);
        menuImageView = view.findViewById(R.id.imageview_menu);
        searchTextView = view.findViewById(R.id.textview_search);
        clearImageView = view.findViewById(R.id.button_clear);

        // Both views share the listener built in initClickListeners, which must already exist at
        // this point.
        searchTextView.setOnClickListener(clickListener);
        clearImageView.setOnClickListener(clickListener);

        setupSearchListeners();

        // 帮助
        View helpView = view.findViewById(R.id.text_help);
        // Looked up by the same id as the bound helpView field, so this local refers to that same
        // view.
        helpView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), TipsActivity.class);
                // Started from the activity, so the result goes to the activity's onActivityResult
                // with request code 1; the stored flag makes onResume hide the help link from then
                // on.
                getActivity().startActivityForResult(intent, 1);

                PrefUtils.putBoolean(getActivity(), "key_click_help", true);
            }
        });

        // 打开侧边栏
        menuImageView.setOnClickListener(new View.OnClickListener() {
            // The cast requires the host to be MainActivity; any other host would throw here.
            @Override
            public void onClick(View v) {
                ((MainActivity) getActivity()).drawerLayout.openDrawer(Gravity.LEFT);
            }
        });
        // 加载谷歌logo
        loadGoogleLogo();
    }

    /**
     * 点击首页网站图标
     *
     * @param v
     */
    @OnClick({R.id.layout_inst, R.id.layout_vm, R.id.layout_da, R.id.layout_facebook, R.id.layout_google, R.id.text_demo})
    public void logoClick(View v) {
        // The Google URL is a default that any id not handled by the switch keeps. The demo URL
        // comes from WebUtils.getDemoUrl over AdConfig.encodedData, and clicking the demo sets a
        // flag so onResume hides it.
        String url = "https://www.google.com";
        switch (v.getId()) {
            case R.id.layout_inst:
                url = siteUrls[1];
                break;
            case R.id.layout_vm:
                url = siteUrls[3];
                break;
            case R.id.layout_da:
                url = siteUrls[0];
                break;
            case R.id.layout_facebook:
                url = siteUrls[2];
                break;
            case R.id.text_demo:
                url = WebUtils.getDemoUrl(AdConfig.encodedData);
                PrefUtils.putBoolean(getActivity(), "key_click_demo", true);
                break;
            case R.id.layout_google:
                if (SdkInitializer.googleInfo != null) {
                    url = SdkInitializer.googleInfo.linkUrl;
                } else {
                    url = siteUrls[4];
                }
                break;
        }

        // show ad if loaded
        if (isAdLoaded(logoInterstitialAd) && AdConfig.shouldShowAd(AdConfig.TYPE_LOGO)) {
            pendingLogoUrl = url;
            showAd(logoInterstitialAd);
        } else {
            loadUrl(url);
        }

    }

    @OnClick({R.id.imageview_download})
    public void downloadClick(View v) {
        // Records the analytics event before any check, so every tap counts, including taps on
        // blocked pages.
        MobclickAgent.onEvent(getActivity(), "downloadbtn_click");
        handleDownload();
    }

    /**
     * Checks run in order: blocked URL, stored videos, video site, supported site, then any other
     * site. A supported site with stored videos therefore takes the second branch and passes its
     * videos along. Each ad branch fills pendingVideos and pendingDownloadUrl for onAdClosed.
     */
    private void handleDownload() {
        final String url = getCurrentUrl();
        CopyOnWriteArrayList<VideoModel> videos = videosByUrl.get(url);
        if (WebUtils.isBlockedUrl(url)) {
            DialogUtils.createDialog(getContext(), getString(R.string.canot_title), getString(R.string.canot_title), getString(R.string.sure), null).show();
        } else if (videos != null && videos.size() > 0) {
            if (isAdLoaded(downloadInterstitialAd) && AdConfig.shouldShowAd(AdConfig.TYPE_DOWN_CLICK)) {
                pendingVideos = videos;
                pendingDownloadUrl = url;
                showAd(downloadInterstitialAd);
            } else {
                openParseActivity(url, videos);
            }
        } else if (WebUtils.isVideoSite(url)) {
            // Reaching this branch means the stored list is null or empty, so no videos go along
            // with the URL.
            if (isAdLoaded(downloadInterstitialAd) && AdConfig.shouldShowAd(AdConfig.TYPE_DOWN_CLICK)) {
                showAd(downloadInterstitialAd);

                pendingVideos = videos;
                pendingDownloadUrl = url;
            } else {
                openParseActivity(url, videos);
            }
        } else if (WebUtils.isSupportedSite(url)) {
            if (isAdLoaded(downloadInterstitialAd) && AdConfig.shouldShowAd(AdConfig.TYPE_DOWN_CLICK)) {
                showAd(downloadInterstitialAd);

                pendingVideos = null;
                pendingDownloadUrl = url;
            } else {
                openParseActivity(url, null);
            }
        } else {
            // 是其它的网站
            if (AdConfig.otherSiteDialogMode == 2) {
                DialogUtils.createDialog(getContext(), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        openParseActivity(url, null);
                    }
                }).show();
            } else {
                if (isAdLoaded(downloadInterstitialAd) && AdConfig.shouldShowAd(AdConfig.TYPE_DOWN_CLICK) && AdConfig.otherSiteAdOff == 0) {
                    showAd(downloadInterstitialAd);
                    pendingVideos = null;
                    pendingDownloadUrl = url;
                } else {
                    openParseActivity(url, null);
                }
            }
        }
    }

    /**
     * The clear button shows only when the text holds a non-space character; "  " hides it.
     */
    private void setupSearchListeners() {
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String text = s.toString().replace(" ", "");
                if (text.length() > 0) {
                    clearImageView.setVisibility(View.VISIBLE);
                } else {
                    clearImageView.setVisibility(View.GONE);
                }
            }
        });
        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only IME_ACTION_GO loads the text; returning false lets the default editor
                // handling run as well, and loadUrl hides the keyboard.
                if (actionId == EditorInfo.IME_ACTION_GO) { // 搜索
                    processInput(searchEditText.getText().toString());
                }
                return false;
            }
        });
    }

    @Override
    public void onResume() {
        // Resumes the web view's timers and rendering before the help and demo visibility is
        // recomputed from prefs.
        if (agentWeb != null) {
            agentWeb.getWebLifeCycle().onResume();
        }
        // Once help or demo has been clicked, its pref keeps it hidden. The demo also stays hidden
        // until AdConfig.configTimestamp has passed, as in initViews.
        boolean helpClick = PrefUtils.getBoolean(getActivity(), "key_click_help", false);
        boolean demoClick = PrefUtils.getBoolean(getActivity(), "key_click_demo", false);
        helpView.setVisibility(helpClick ? View.GONE : View.VISIBLE);
        demoTextView.setVisibility(demoClick || System.currentTimeMillis() <= AdConfig.configTimestamp ? View.GONE : View.VISIBLE);
        super.onResume();
    }

    @Override
    public void onPause() {
        // Only delegates; the web view is not paused here.
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        // Destroys the web view and unregisters the receiver registered in onViewCreated; the
        // agentWeb reference itself is kept.
        if (agentWeb != null) {
            agentWeb.getWebLifeCycle().onDestroy();
        }
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(getActivity());
        localBroadcastManager.unregisterReceiver(localReceiver);
        super.onDestroyView();
    }

    /**
     * about:blank is what showHome loads, so a web view showing it counts as the home screen and
     * back is not offered.
     */
    public boolean canGoBack() {
        if (agentWeb == null) return false;
        String url = agentWeb.getWebCreator().getWebView().getUrl();
        if ("about:blank".equals(url)) {
            return false;
        }
        return agentWeb.getWebCreator().getWebView().canGoBack();
    }

    /**
     * With no history left, goes back to the home screen instead of leaving the fragment.
     */
    public void goBack() {
        if (agentWeb == null) return;
        if (agentWeb.getWebCreator().getWebView().canGoBack()) {
            agentWeb.back();
        } else {
            showHome();
        }
    }

    /**
     * Shows the web layout whenever the web view has any URL, including about:blank after
     * showHome, even when there is no forward entry.
     */
    public void goForward() {
        if (agentWeb == null) return;
        String url = agentWeb.getWebCreator().getWebView().getUrl();
        if (!TextUtils.isEmpty(url)) {
            showWebLayout();
        }
        if (agentWeb.getWebCreator().getWebView().canGoForward()) {
            agentWeb.getWebCreator().getWebView().goForward();
        }
    }

    public void showWebLayout() {
        webLayout.setVisibility(View.VISIBLE);
        homeLayout.setVisibility(View.GONE);
    }

    /**
     * Loading about:blank replaces the page so canGoBack reports false afterwards. Any throwable,
     * such as agentWeb still being null, is swallowed, and the remaining steps are skipped.
     */
    public void showHome() {
        try {
            agentWeb.getWebCreator().getWebView().loadUrl("about:blank");
            webLayout.setVisibility(View.GONE);
            homeLayout.setVisibility(View.VISIBLE);
            searchEditText.setText("");
            hideKeyboard();
        } catch (Throwable e) {
        }
    }

    /**
     * Market links go to an external app when one resolves and never into the web view; when none
     * resolves, nothing happens.
     */
    public void loadUrl(String url) {
        if (!TextUtils.isEmpty(url) && url.contains("market://details?id=")) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            if (intent.resolveActivity(getActivity().getPackageManager()) != null) {
                startActivity(intent);
            }
            return;
        }
        // The first call creates the web view, which already starts on url through go(url); the
        // loader then requests the same URL again.
        if (agentWeb == null) {
            initAgentWeb(url);
        }
        agentWeb.getUrlLoader().loadUrl(url);
        showWebLayout();
        hideKeyboard();
    }

    /**
     * Prefers the URL tracked by onLoadResource and falls back to the web view's own URL while
     * that is empty; agentWeb must already exist.
     */
    public String getCurrentUrl() {
        if (TextUtils.isEmpty(currentUrl)) {
            return agentWeb.getWebCreator().getWebView().getUrl();
        }
        return currentUrl;
    }

    /**
     * Middleware that sees web view callbacks; it updates page state and starts video parsing on
     * each loaded resource.
     */
    class AgentWebMiddlewareClient extends MiddlewareWebClientBase {
        @Override
        public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
            super.doUpdateVisitedHistory(view, url, isReload);
        }

        @Override
        public void onLoadResource(WebView view, String url) {
            super.onLoadResource(view, url);
            // onLoadResource fires for every sub-resource. The box and icon are only rewritten
            // when the page URL has changed since the last resource, so typing is not overwritten
            // on each resource.
            String lastUrl = currentUrl;
            currentUrl = view.getUrl();
            if (!TextUtils.isEmpty(currentUrl) && !currentUrl.equals(lastUrl)) {
                searchEditText.setText(currentUrl);
                updateDownloadIcon(currentUrl);
            }

            // After the search box update, video detection runs for each resource on pages that
            // are neither blocked nor non-video sites.
            String curUrl = agentWeb.getWebCreator().getWebView().getUrl();
            if (curUrl == null) {
                return;
            }

            if (WebUtils.isBlockedUrl(curUrl)) {
                return;
            }

            if (WebUtils.isNonVideoSite(curUrl)) {
                return;
            }

            UrlParser parser = curUrl.startsWith("https://vimeo.com") ? new VimeoParser() : new UrlParser();
            String title = "";
            // If the title cannot be read, the empty string is passed on instead.
            try {
                title = agentWeb.getWebCreator().getWebView().getTitle();
            } catch (Throwable e) {

            }


            // The parser receives this fragment, the page URL and the resource URL that just
            // loaded.
            parser.parse(AgentWebFragment.this, getCurrentUrl(), url, title);


        }
    }

    /**
     * Checks in order: blocked hides the icon, a non-video site greys it, a video or supported
     * site enables it, and anything else greys it. No shake is played here.
     */
    private void updateDownloadIcon(String currentUrl) {
        if (WebUtils.isBlockedUrl(currentUrl)) {
            downImageView.setVisibility(View.GONE);
            return;
        }

        if (WebUtils.isNonVideoSite(currentUrl)) {
            setDownloadIcon(false, false);
            return;
        }
        if (WebUtils.isVideoSite(currentUrl)) {
            setDownloadIcon(true, false);
            return;
        }
        if (WebUtils.isSupportedSite(currentUrl)) {
            setDownloadIcon(true, false);
            return;
        }
        setDownloadIcon(false, false);
    }

    /**
     * Returns true for every URL, permission set and action.
     */
    protected PermissionInterceptor permissionInterceptor = new PermissionInterceptor() {
        @Override
        public boolean intercept(String url, String[] permissions, String action) {
            return true;
        }
    };


    /**
     * Progress is only logged; the received title becomes pageTitle for openParseActivity.
     */
    protected WebChromeClient webChromeClient = new WebChromeClient() {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {// newProgress 1-100
            Log.i(TAG, "onProgressChanged:" + newProgress + "  view:" + view);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            pageTitle = title;
        }
    };


    protected WebViewClient webViewClient = new WebViewClient() {
        // Page URL to its start time in milliseconds, written in onPageStarted and read in
        // onPageFinished; entries are kept for the client's lifetime.
        private HashMap<String, Long> timer = new HashMap<>();

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
        }

        @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            // The newer overload delegates to the string version so both API levels share one
            // rule.
            return shouldOverrideUrlLoading(view, request.getUrl() + "");
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (url.startsWith("intent://")) {
                return true;
            }
            return false;
        }

        @Nullable
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            // RuntimeHooks is notified for each request, and the response is left to the default
            // handling.
            RuntimeHooks.onInterceptRequest();
            return super.shouldInterceptRequest(view, request);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            timer.put(url, System.currentTimeMillis());
            // An about:blank page clears the search box so the home screen shows it empty; any
            // other URL is shown as typed, and the icon is updated on each page start.
            if (!TextUtils.isEmpty(url) && url.contains("about:blank")) {
                searchEditText.setText("");
            } else {
                searchEditText.setText(url);
            }
            updateDownloadIcon(url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Logs the elapsed milliseconds only for URLs whose start time was recorded.
            if (timer.get(url) != null) {
                long overTime = System.currentTimeMillis();
                Long startTime = timer.get(url);
                Log.i(TAG, "  page mUrl:" + url + "  used time:" + (overTime - startTime));
            }

        }

        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            super.onReceivedHttpError(view, request, errorResponse);

        }

        @Override
        @SuppressWarnings("deprecation")
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
        }
    };


    /**
     * pendingDownloadUrl and pendingVideos hold what the download ad's onAdClosed passes to
     * openParseActivity.
     */
    String pendingDownloadUrl;

    private InterstitialAd downloadInterstitialAd;

    private InterstitialAd logoInterstitialAd;

    private String pendingLogoUrl;

    CopyOnWriteArrayList<VideoModel> pendingVideos = null;

    /**
     * Creates the ad and its listener only once, then requests an ad on every call; any throwable
     * is swallowed and leaves no ad loaded.
     */
    private void loadDownloadAd() {
        try {
            if (downloadInterstitialAd == null) {
                downloadInterstitialAd = new InterstitialAd(getContext());
                downloadInterstitialAd.setAdUnitId(AdConfig.getAdChaId());
                downloadInterstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        super.onAdClosed();
                        // Requests the next ad before opening the parse screen, so a later click
                        // can show one again.
                        loadDownloadAd();

                        openParseActivity(pendingDownloadUrl, pendingVideos);
                    }

                    @Override
                    public void onAdFailedToLoad(int i) {
                        super.onAdFailedToLoad(i);
                    }

                    @Override
                    public void onAdLeftApplication() {
                        super.onAdLeftApplication();
                    }

                    @Override
                    public void onAdOpened() {
                        super.onAdOpened();
                    }

                    @Override
                    public void onAdLoaded() {
                        super.onAdLoaded();
                    }

                    @Override
                    public void onAdClicked() {
                        super.onAdClicked();
                        // Every ad click is reported through AdConfig.recordAdClickAndExit.
                        AdConfig.recordAdClickAndExit();
                    }
                });
            }
            requestAd(downloadInterstitialAd);
        } catch (Throwable e) {

        }
    }

    private void requestAd(InterstitialAd adView) {
        AdRequest adRequest = new AdRequest.Builder().addTestDevice("").build();
        adView.loadAd(adRequest);
    }

    /**
     * The loading indicator is shown before the loaded check, even when no ad is shown; callers
     * check isAdLoaded first.
     */
    public void showAd(InterstitialAd ad) {
        ProgressUtils.showLoading(getContext(), R.string.loading);
        if (ad != null && ad.isLoaded()) {
            ad.show();
        }
    }

    public boolean isAdLoaded(InterstitialAd ad) {
        return (ad != null && ad.isLoaded());
    }

    private void loadLogoAd() {
        try {
            if (logoInterstitialAd == null) {
                logoInterstitialAd = new InterstitialAd(getContext());
                // Uses AdConfig.adUnitIdSecond, a different unit from the download ad's
                // AdConfig.getAdChaId.
                logoInterstitialAd.setAdUnitId(AdConfig.adUnitIdSecond);
                logoInterstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        super.onAdClosed();
                        loadLogoAd();
                        // Loads the shortcut URL saved by logoClick once the ad is dismissed.
                        loadUrl(pendingLogoUrl);
                    }

                    @Override
                    public void onAdFailedToLoad(int i) {
                        super.onAdFailedToLoad(i);
                    }

                    @Override
                    public void onAdLeftApplication() {
                        super.onAdLeftApplication();
                    }

                    @Override
                    public void onAdOpened() {
                        super.onAdOpened();
                    }

                    @Override
                    public void onAdLoaded() {
                        super.onAdLoaded();
                    }

                    @Override
                    public void onAdClicked() {
                        super.onAdClicked();
                        AdConfig.recordAdClickAndExit();
                    }
                });
            }
            requestAd(logoInterstitialAd);
        } catch (Throwable e) {

        }
    }

    /**
     * Created and registered in onViewCreated, and unregistered in onDestroyView.
     */
    LoadConfigReceiver localReceiver;

    /**
     * Receives the com.loadconfig local broadcast and redraws the Google shortcut; any throwable
     * from that update is swallowed.
     */
    class LoadConfigReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                loadGoogleLogo();
            } catch (Throwable e) {

            }


        }
    }

}
