/*
 * Turns a Google Mobile Ads ResponseInfo, AdError or adapter class name into identifiers and log
 * text for the mediation layer. getAdSourceUnitId and getAdSourceName both start from the loaded
 * adapter's response info and return null when either it or the outer info is missing. The name
 * falls back to the adapter class name through getAdSource. The remaining methods are stateless
 * string mappings and formatters.
 */
package com.drateno.mas.mediation.admob;

import android.os.Bundle;
import android.text.TextUtils;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.ResponseInfo;
import com.drateno.mas.ad.Yodo1MasAdAdapterBase;

public class Yodo1MasAdMobUtils {

    public static String getAdSourceUnitId(ResponseInfo loadedAdapterResponseInfo, Yodo1MasAdAdapterBase ad) {

        if (loadedAdapterResponseInfo == null) {
            return null;
        }

        if (loadedAdapterResponseInfo.getLoadedAdapterResponseInfo() != null) {

            if (ad == null) {
                return null;
            }

            String adSource = ad.adSource;

            if (adSource == null) {
                return null;
            }

            Bundle bundle = loadedAdapterResponseInfo.getLoadedAdapterResponseInfo().getCredentials();

            String sourceUnitId = "";

            // Source matching is case-insensitive and runs in order. An "admob" source uses the
            // adapter's own unit id, an "applovin" source always yields an empty string, and
            // anything else is looked up in the adapter credentials.
            if (adSource.toLowerCase().contains("admob")) {
                if (ad.adNetworkUnitId != null && ad.adNetworkUnitId.length() > 0) {
                    sourceUnitId = ad.adNetworkUnitId;
                }
            } else if (adSource.toLowerCase().contains("applovin")) {
                return "";
            } else {
                // The first credential key found wins, in this fixed order; lookups are
                // case-sensitive, which is why "placementID" and "placementid" are tried
                // separately.
                if (bundle.containsKey("placementID"))
                    sourceUnitId = bundle.getString("placementID");
                else if (bundle.containsKey("ad_unit_id")) {
                    sourceUnitId = bundle.getString("ad_unit_id");
                } else if (bundle.containsKey("spotId")) {
                    sourceUnitId = bundle.getString("spotId");
                } else if (bundle.containsKey("zoneId")) {
                    sourceUnitId = bundle.getString("zoneId");
                } else if (bundle.containsKey("placementid")) {
                    sourceUnitId = bundle.getString("placementid");
                } else if (bundle.containsKey("placement_id")) {
                    sourceUnitId = bundle.getString("placement_id");
                } else if (bundle.containsKey("instanceId")) {
                    sourceUnitId = bundle.getString("instanceId");
                }
            }

            // When nothing usable was found, the text form of the whole credentials bundle is
            // returned, so the caller still gets a non-empty value to log.
            if (TextUtils.isEmpty(sourceUnitId)) {
                return bundle.toString();
            }

            return sourceUnitId;
        }
        return null;
    }

    /**
     * Exact, case-sensitive match: "ADMOB" gives true, while "admob" or null gives false.
     */
    public static boolean isAdmobMediation(String mediation) {
        return TextUtils.equals(mediation, "ADMOB");
    }

    public static String getAdSourceName(ResponseInfo loadedAdapterResponseInfo) {

        if (loadedAdapterResponseInfo == null) {
            return null;
        }

        if (loadedAdapterResponseInfo.getLoadedAdapterResponseInfo() != null) {

            String sourceRspName = loadedAdapterResponseInfo.getLoadedAdapterResponseInfo().getAdSourceName();

            if (TextUtils.isEmpty(sourceRspName)) {
                sourceRspName = getAdSource(loadedAdapterResponseInfo.getLoadedAdapterResponseInfo().getAdapterClassName());
            }
            return sourceRspName;
        }

        return null;
    }

    /**
     * Maps 0 to 3 to precision labels; any other value returns null.
     */
    public static String getRevenuePrecision(int precision) {
        String name = null;
        switch (precision) {
            case 0:
                name = "unknown";
                break;
            case 1:
                name = "estimated";
                break;
            case 2:
                name = "publisher_defined";
                break;
            case 3:
                name = "exact";
                break;
        }
        return name;
    }

    public static String getAdErrorFormatString(String methodName, String message, AdError adError) {

        return "method: " + methodName + ", " +
                message + ", error: " +
                adError.toString();
    }

    /**
     * Takes the fifth dot-separated segment of the adapter class name as the network name, so
     * "com.google.ads.mediation.facebook.FacebookAdapter" gives "facebook". A null name yields
     * "null", and a name with fewer than five segments makes the index throw.
     */
    public static String getFormatString(String methodName, String message, String adUnit, String adapterClassName) {
        String[] array = adapterClassName == null ? new String[6] : adapterClassName.split("\\.");

        return "method: " + methodName + ", " +
                message + ", ad unit id: " +
                adUnit + ", network name: " +
                array[4];
    }

    /**
     * Returns the last dot-separated segment, so "com.a.b.FooAdapter" gives "FooAdapter". Empty
     * input, a name without dots, or one like "abc." that splits into a single piece gives an
     * empty string.
     */
    private static String getAdSource(String adapterClassName) {
        String adSource = "";
        if (TextUtils.isEmpty(adapterClassName)) {
            return adSource;
        }
        String regex = "\\.";
        if (adapterClassName.contains(".")) {
            String[] array = adapterClassName.split(regex);
            if (array.length > 1)
                return array[array.length - 1];
        }
        return adSource;
    }
}
