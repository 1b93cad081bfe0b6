package videodownloader.free.downloader.com.downloaderone.utils;

import videodownloader.free.downloader.com.downloaderone.model.AdConfig;

public class KeyUtils {
    /**
     * Today's date, so the ad counters keyed with it start again each day.
     */
    public static String getKeyPrefix() {
        // Keys are built as prefix plus name, for example getTodayDate() + "cha_logo".
        return AdConfig.getTodayDate();
    }
}
