/*
 * Supplies ad unit identifiers read from shared preferences, with placeholder fallbacks, and
 * decides whether an ad may be shown at a given placement. shouldShowAd first checks the per-date
 * click counter, which recordAdClickAndExit also updates. It then increments a stored counter for
 * the placement and tests that counter against the placement's min, max and mod fields. All
 * counters go through SpUtils with DownloadApp.appContext, so that context must be set before any
 * method here runs.
 */
package videodownloader.free.downloader.com.downloaderone.model;

import android.text.TextUtils;

import com.debug.log.DebugLog;

import java.text.SimpleDateFormat;
import java.util.Date;

import videodownloader.free.downloader.com.downloaderone.DownloadApp;
import videodownloader.free.downloader.com.downloaderone.utils.KeyUtils;
import videodownloader.free.downloader.com.downloaderone.utils.SpUtils;

public class AdConfig {
    public static String getAdAppId() {
        // The getString default covers a missing key, and the isEmpty check also replaces a stored
        // empty value with the same placeholder.
        String sConfigAdAppId = SpUtils.getSp(DownloadApp.appContext).getString("a_id", "YOUR_ADMOB_APP_ID");
        if (TextUtils.isEmpty(sConfigAdAppId)) {
            sConfigAdAppId = "YOUR_ADMOB_APP_ID";
        }
        return sConfigAdAppId;
    }

    /**
     * Same lookup-and-fallback pattern as getAdAppId. The getters for "a_kai", the exit key and
     * "a_cha_tip" share one placeholder.
     */
    public static String getAdKaiId() {
        String sConfigAdId = SpUtils.getSp(DownloadApp.appContext).getString("a_kai", "YOUR_AD_UNIT_ID_3");
        if (TextUtils.isEmpty(sConfigAdId)) {
            sConfigAdId = "YOUR_AD_UNIT_ID_3";
        }
        return sConfigAdId;
    }

    public static String getAdChaId() {
        String sConfigAdId = SpUtils.getSp(DownloadApp.appContext).getString("a_cha", "YOUR_AD_UNIT_ID_2");
        if (TextUtils.isEmpty(sConfigAdId)) {
            sConfigAdId = "YOUR_AD_UNIT_ID_2";
        }
        return sConfigAdId;
    }

    public static String getAdChaExitId() {
        // The key is read exactly as spelled here, so whatever stores it must use the same
        // spelling.
        String sConfigAdId = SpUtils.getSp(DownloadApp.appContext).getString("a_cha_eixt", "YOUR_AD_UNIT_ID_3");
        if (TextUtils.isEmpty(sConfigAdId)) {
            sConfigAdId = "YOUR_AD_UNIT_ID_3";
        }
        return sConfigAdId;
    }

    public static String getAdChaVideoPlayId() {
        String sConfigAdId = SpUtils.getSp(DownloadApp.appContext).getString("a_cha_videoplay", "YOUR_AD_UNIT_ID_2");
        if (TextUtils.isEmpty(sConfigAdId)) {
            sConfigAdId = "YOUR_AD_UNIT_ID_2";
        }
        return sConfigAdId;
    }

    public static String getAdChaTipId() {
        String sConfigAdId = SpUtils.getSp(DownloadApp.appContext).getString("a_cha_tip", "YOUR_AD_UNIT_ID_3");
        if (TextUtils.isEmpty(sConfigAdId)) {
            sConfigAdId = "YOUR_AD_UNIT_ID_3";
        }
        return sConfigAdId;
    }

    /**
     * Opaque strings kept as given; no method in this class reads them.
     */
    public static String encodedData = "MSlicyaHR0cHM6Ly92aW1lby5jb20vM!?TE4MzMwNjg0";
    public static String encodedExtra = "66mmcae1ff6c4ef392bb!?b56a!?338ee1cee65e27";

    //类型常量
    public static int TYPE_APP_EXIT = 1;
    /**
     * Placement codes passed to shouldShowAd. Any other value makes it return true without
     * touching a counter.
     */
    public static int TYPE_LOGO = 2;
    public static int TYPE_DOWN_CLICK = 3;
    public static int TYPE_ADD_TASK = 4;
    public static int TYPE_VIDEO_PLAYER = 5;
    public static int TYPE_FILE_MANAGER_BACK = 6;

    //广告频率
    public static int appExitMin = 1, appExitMax = 20, appExitMod = 1;
    /**
     * Min is the count at which the first show happens, Max is the last count that can show, and
     * Mod is the spacing between shows. For logo (2, 20, 3), counts 2, 5, 8 … 20 show and all
     * others do not.
     */
    public static int logoMin = 2, logoMax = 20, logoMod = 3;
    public static int downClickMin = 1, downClickMax = 20, downClickMod = 1;
    public static int addTaskMin = 1, addTaskMax = 20, addTaskMod = 3;
    public static int videoPlayMin = 2, videoPlayMax = 20, videoPlayMod = 3;
    public static int filemanagerBackMin = 2, filemanagerBackMax = 20, filemanagerBackMod = 3;

    public static int spareIntA = 4;
    public static int spareIntB = 1;
    public static int spareIntC = 3;
    public static int spareIntD = 1;
    public static int spareIntE = 1;

    public static int spareIntF = 1;
    public static int spareIntG = 1;
    public static int otherSiteDialogMode = 1;
    public static int spareIntI = 1;
    public static int spareIntJ = 1;

    public static int spareIntK = 1;
    public static int otherSiteAdOff;

    public static String adUnitIdFirst = "YOUR_AD_UNIT_ID_1";
    public static String adUnitIdSecond = "YOUR_AD_UNIT_ID_2";
    public static String adUnitIdThird = "YOUR_AD_UNIT_ID_2";
    public static long configTimestamp = 1543078888000L;

    //解析接口
    public static String parseUrl = "www.parse-api.example/parse";

    //广告点击次数---默认不超过5次
    public static int adClickLimit = 5;

    /**
     * The incremented count is saved before the exit check, so it persists across the restart.
     * With limit 5, the first five calls see counts 0–4 and return normally. The sixth sees 5,
     * stores 6 and ends the process with status 1.
     */
    public static void recordAdClickAndExit() {
        int count = SpUtils.getInt(DownloadApp.appContext, getTodayDate() + "ad_click_count", 0);
        SpUtils.putInt(DownloadApp.appContext, getTodayDate() + "ad_click_count", count + 1);
        if (count >= adClickLimit) {
            System.exit(1);
        }
    }

    /**
     * The key contains today's date, so a new date has no stored value and starts from the default
     * 0.
     */
    public static boolean isAdClickAllowed() {
        int count = SpUtils.getInt(DownloadApp.appContext, getTodayDate() + "ad_click_count", 0);
        if (count >= adClickLimit) {
            return false;
        }
        return true;
    }

    /**
     * Gives the local date as yyyy-MM-dd. Prefixing the click key with it gives each calendar day
     * its own counter.
     */
    public static String getTodayDate() {
        Date now = new Date();
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        return dateFormat.format(now);
    }

    /**
     * Returns false once today's click limit is reached. Otherwise it maps the type to a
     * preference key and its three frequency fields, then counts and tests this call.
     */
    public static boolean shouldShowAd(int type) {
        //控制是否点击次数过多
        if (!isAdClickAllowed()) {
            return false;
        }

        String sp_key = "";
        int showBeginTime = 0;
        int showNoTime = 0;
        int showEveryTime = 0;

        if (type == TYPE_APP_EXIT) {
            sp_key = KeyUtils.getKeyPrefix() + "cha_appexit";
            showBeginTime = appExitMin;
            showNoTime = appExitMax;
            showEveryTime = appExitMod;
        } else if (type == TYPE_LOGO) {
            sp_key = KeyUtils.getKeyPrefix() + "cha_logo";
            showBeginTime = logoMin;
            showNoTime = logoMax;
            showEveryTime = logoMod;
        } else if (type == TYPE_DOWN_CLICK) {
            sp_key = KeyUtils.getKeyPrefix() + "cha_downclick";
            showBeginTime = downClickMin;
            showNoTime = downClickMax;
            showEveryTime = downClickMod;
        } else if (type == TYPE_ADD_TASK) {
            sp_key = KeyUtils.getKeyPrefix() + "cha_addtask";
            showBeginTime = addTaskMin;
            showNoTime = addTaskMax;
            showEveryTime = addTaskMod;
        } else if (type == TYPE_VIDEO_PLAYER) {
            sp_key = KeyUtils.getKeyPrefix() + "cha_videoplayer";
            showBeginTime = videoPlayMin;
            showNoTime = videoPlayMax;
            showEveryTime = videoPlayMod;
        } else if (type == TYPE_FILE_MANAGER_BACK) {
            sp_key = KeyUtils.getKeyPrefix() + "cha_filemanager_back";
            showBeginTime = filemanagerBackMin;
            showNoTime = filemanagerBackMax;
            showEveryTime = filemanagerBackMod;
        } else {
            // Unknown type: always allowed, with no counter stored.
            return true;
        }

        // The new count is stored before any test, so refused calls still advance the counter.
        int dayCount = SpUtils.getInt(DownloadApp.appContext, sp_key, 0);
        dayCount = dayCount + 1;
        DebugLog.log(sp_key + "dayCount = ", dayCount);
        SpUtils.putInt(DownloadApp.appContext, sp_key, dayCount);
        // Past Max, every later call is refused while the stored count stays above it.
        if (dayCount > showNoTime) {
            DebugLog.log(sp_key + "dayCount not allow 1 ");
            return false;
        }
        if (dayCount < showBeginTime) {
            DebugLog.log(sp_key + "dayCount  allow < ");
            return false;
        }
        //第一次展示
        if (dayCount == showBeginTime) {
            DebugLog.log(sp_key + "dayCount  allow s ");
            return true;
        }

        // A zero Mod would throw ArithmeticException here; every default Mod is at least 1.
        if ((dayCount - showBeginTime) % showEveryTime != 0) {
            DebugLog.log(sp_key + "dayCount not allow 2 ");
            return false;
        }
        return true;
    }
}
