/*
 * Decides consent-related settings for the User Messaging Platform flow. It reads the device's
 * region and checks it against a fixed code list, and reports the UMP state configured in the ad
 * build config held by Yodo1MasHelper. It combines that state with a server-side flag read through
 * Yodo1MasSettingConfigUtil. It also reads the stored IAB TCF purpose-consent string from default
 * shared preferences and checks whether the AdMob adapter is present. All methods are static and
 * keep no state of their own, and each call re-reads the helper, the settings or the preferences.
 */
package com.drateno.mas.impl.ump.util;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.drateno.mas.Yodo1MasLog;
import com.drateno.mas.helper.Yodo1MasHelper;
import com.drateno.mas.helper.model.Yodo1MasAdBuildConfig;
import com.drateno.mas.utils.Yodo1MasSettingConfigUtil;
import com.drateno.mas.utils.Yodo1MasUtils;

import java.util.Locale;

public class Yodo1MasUmpUtil {

    private final static String TAG = "Yodo1MasUmpUtil";

    /**
     * Builds a new array on each call, so callers may change the result freely; entries are
     * upper-case two-letter region codes that isEUCountry matches exactly.
     */
    public static String[] getEUCountries() {
        return new String[]{
                "AL",
                "DZ",
                "AO",
                "AI",
                "AW",
                "AT",
                "AD",
                "AZ",
                "BE",
                "BJ",
                "BM",
                "BA",
                "BW",
                "IO",
                "BG",
                "BF",
                "BI",
                "CM",
                "KY",
                "CF",
                "TD",
                "KM",
                "CD",
                "CG",
                "CI",
                "HR",
                "CW",
                "CY",
                "CZ",
                "DK",
                "DJ",
                "ER",
                "EE",
                "ET",
                "FO",
                "FI",
                "FR",
                "GF",
                "PF",
                "TF",
                "GA",
                "GM",
                "GE",
                "DE",
                "GH",
                "GI",
                "GR",
                "GL",
                "GP",
                "GG",
                "GN",
                "GW",
                "GY",
                "HT",
                "HU",
                "IS",
                "IE",
                "IM",
                "IT",
                "JE",
                "KE",
                "LV",
                "LS",
                "LR",
                "LI",
                "LT",
                "LU",
                "MG",
                "MW",
                "ML",
                "MT",
                "MQ",
                "MR",
                "MU",
                "YT",
                "MD",
                "MC",
                "ME",
                "MS",
                "MA",
                "MZ",
                "NA",
                "NL",
                "NC",
                "NE",
                "NG",
                "NO",
                "PN",
                "PL",
                "PT",
                "RO",
                "RW",
                "SH",
                "MF",
                "PM",
                "SM",
                "ST",
                "SN",
                "RS",
                "SC",
                "SL",
                "SX",
                "SK",
                "SI",
                "SB",
                "SO",
                "GS",
                "ES",
                "SR",
                "SJ",
                "SE",
                "CH",
                "TZ",
                "TG",
                "TN",
                "TC",
                "UG",
                "GB",
                "VG",
                "WF",
                "ZM",
                "ZW",
        };
    }

    /**
     * Takes the country of the first configured system locale and falls back to the default JVM
     * locale if that lookup throws an Exception; the result can be an empty string when the locale
     * carries no country.
     */
    private static String getCounryCode() {
        Locale locale;
        try {
            //方式一：根据语言环境获取
            locale = Resources.getSystem().getConfiguration().getLocales().get(0);
        } catch (Exception e) {
            //方式二：使用默认语言环境
            locale = Locale.getDefault();
        }
        return locale.getCountry();
    }

    /**
     * Linear, case-sensitive scan: a device country "FR" matches the entry "FR" and returns true,
     * while "fr" or an empty country returns false.
     */
    public static boolean isEUCountry() {
        String countryCode = getCounryCode();
        Yodo1MasLog.d(TAG, " Current device countryCode : " + countryCode);
        String[] list = getEUCountries();
        if (!TextUtils.isEmpty(countryCode) && list.length > 0) {
            for (String string : list) {
                if (TextUtils.equals(countryCode, string)) {
                    return true;
                }
            }
        }
        return false;
    }

    public static Yodo1MasAdBuildConfig.UMPState getUMPState() {
        return Yodo1MasHelper.getInstance().getAdBuildConfig().isEnableUserMessageingPlatform();
    }

    /**
     * Returns the enum constant's name, or an empty string when no state is configured, so callers
     * never get null here.
     */
    public static String getUmpStateName() {
        Yodo1MasAdBuildConfig.UMPState umpState = Yodo1MasHelper.getInstance().getAdBuildConfig().isEnableUserMessageingPlatform();
        if (umpState != null) {
            return umpState.name();
        }
        return "";
    }

    public static String getUmpLocalValue() {
        return Yodo1MasHelper.getInstance().getAdBuildConfig().isEnableUserMessageingPlatform().getValue();
    }

    /**
     * Yields "unknown" when the server has sent no UMP flag; otherwise it yields "true" or "false"
     * from the stored server value.
     */
    public static String getUmpServerValue(Application application) {
        if (!Yodo1MasSettingConfigUtil.isUmpEnableOnServerExist(application)) {
            return "unknown";
        }
        return String.valueOf(Yodo1MasSettingConfigUtil.isUmpEnableOnServer(application));
    }

    /**
     * A locally set ENABLE wins, NOT_SET defers to the server flag, and every other state disables
     * UMP without consulting the server.
     */
    public static boolean isUmpEnable(Application context) {
        Yodo1MasAdBuildConfig.UMPState umpState = Yodo1MasHelper.getInstance().getAdBuildConfig().isEnableUserMessageingPlatform();
        switch (umpState) {
            case ENABLE:
                return true;
            case NOT_SET:
                return Yodo1MasSettingConfigUtil.isUmpEnableOnServer(context);
            default:
                return false;
        }
    }

    /**
     * Reads the IAB TCF purpose-consent string, and only its first character counts: "1010" gives
     * true, "0111" gives false, and a missing or empty value gives false.
     */
    public static boolean getUmpValueByIAB(Context context) {
        boolean umpValueByIAB = false;
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        String purposeConsentValue = sharedPreferences.getString("IABTCF_PurposeConsents", "");
        if (!purposeConsentValue.isEmpty()) {
            String umpString = String.valueOf(purposeConsentValue.charAt(0));
            umpValueByIAB = umpString.equals("1");
        }
        return umpValueByIAB;
    }

    public static boolean isAdmobSDKExist() {
        // The adapter name is built as "admob.Yodo1MasAdMobAdapter", and
        // Yodo1MasUtils.isNetworkExist decides whether it is present.
        return Yodo1MasUtils.isNetworkExist("admob" + "." + "Yodo1MasAdMobAdapter");
    }

}
