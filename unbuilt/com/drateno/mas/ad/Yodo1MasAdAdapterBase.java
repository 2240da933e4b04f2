/*
 * Holds the per-ad state of a network adapter and turns its lifecycle callbacks into analytics
 * events. Callbacks such as callbackOpen, callbackError, callbackEarned, callbackPayRevenue and
 * callbackClose put keys into the shared impressionMap. trackEvent then merges that map with the
 * ad's identity fields into a JSON object and sends it through Yodo1MasDataAnalytics. The pricing
 * mode comes from getPriceType, which reads the placement held in unitId, and it decides how
 * price, revenue, network name, precision and adSource are reported. trackAdImpression empties
 * impressionMap after sending, so properties gathered for one impression do not carry into the
 * next.
 */
package com.drateno.mas.ad;

import A3.c_2;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import cn.thinkinganalyticsclone.android.crash.NativeHandler;

import com.drateno.mas.Yodo1Mas;
import com.drateno.mas.Yodo1MasLog;
import com.drateno.mas.analytics.Yodo1MasDataAnalytics;
import com.drateno.mas.analytics.model.Yodo1MasAdRequestResultInfo;
import com.drateno.mas.error.Yodo1MasError;
import com.drateno.mas.helper.Yodo1MasHelper;
import com.drateno.mas.helper.model.Yodo1MasNetworkPlacement;
import com.drateno.mas.mediation.Yodo1MasAdapterBase;
import com.drateno.mas.utils.Yodo1MasNetworkNameUtils;
import com.drateno.mas.utils.Yodo1MasSettingConfigUtil;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class Yodo1MasAdAdapterBase {
    /**
     * Taken from the runtime class, so log lines show the concrete subclass name rather than this
     * base class.
     */
    private final String TAG = getClass().getSimpleName();

    public String adSessionId;
    public String adNetworkUnitId;
    public String adSource;
    public String adSourceUnitId;
    public String sdkVersion;
    public String mediationVersion;
    public String advertCode;
    public String placement;
    public String customData;
    public String currency = "USD";
    public String networkName;
    public String revenuePrecision;
    public double revenue;

    public Yodo1MasAdapterBase.AdId unitId;
    public Yodo1Mas.AdType adType;

    /**
     * Properties gathered across callbacks for the current ad. trackEvent copies every entry into
     * each event, and trackAdImpression, callbackClose and one error branch clear it.
     */
    protected final HashMap<String, Object> impressionMap = new HashMap<>();
    /**
     * Set as a side effect of every trackEvent call, from the per-ad-type setting in
     * Yodo1MasDataAnalytics.
     */
    protected boolean revenueReport;

    public Yodo1MasAdRequestResultInfo adRequestResult;


    /**
     * Only a Manual placement reports its configured placement price; every other price type,
     * including None and Mediation, returns the price field instead. For example, a Manual
     * placement with price 2.5 returns 2.5 even if the field holds 3.0.
     */
    public double getPrice() {
        double price = 0;
        if (unitId != null && unitId.object != null && unitId.object instanceof Yodo1MasNetworkPlacement) {
            Yodo1MasNetworkPlacement placement = (Yodo1MasNetworkPlacement) unitId.object;
            price = placement.price;
        }

        Yodo1MasAdPriceType priceType = getPriceType();
        if (priceType != Yodo1MasAdPriceType.Manual) {
            price = this.price;
        }

        return price;
    }

    /**
     * Returned by getPrice for all non-Manual price types; nothing in this class writes it.
     */
    public double price;

    /**
     * Track ad event
     *
     * @param eventName eventName
     */
    private void trackEvent(final String eventName) {
        // Without an ad type there is no type name or default placement to report, so no event is
        // sent.
        if (adType == null) {
            Yodo1MasLog.d(TAG, "Some unexpected errors have occurred");
            return;
        }
        // Before the event is built, an empty placement or the literal "default" is replaced by
        // the ad type's default placement.
        final JSONObject jsonObject = new JSONObject();
        // adPlacement
        String adPlacement = (TextUtils.isEmpty(placement) || placement.equals("default")) ? adType.getDefaultPlacement() : placement;
        // put
        try {
            jsonObject.put("adType", adType.getName());
            jsonObject.put("adNetwork", advertCode);
            // add adNetworkVersion, adNetworkName, adNetworkUnitId
            jsonObject.put("adNetworkVersion", sdkVersion);
            jsonObject.put("adNetworkName", getNetworkName());
            jsonObject.put("adNetworkUnitId", adNetworkUnitId);
            // add adSource, adSourceUnitId
            if (getPriceType() == Yodo1MasAdPriceType.Mediation) {
                // Other price types leave adSource out of the event entirely; a null or empty
                // adSource is sent as "".
                jsonObject.put("adSource", TextUtils.isEmpty(adSource)?"":adSource);
            }
            jsonObject.put("adSourceUnitId", adSourceUnitId);
            jsonObject.put("adPlacement", adPlacement);

            if (!impressionMap.isEmpty()) {
                // The map is copied after the fixed keys, so an entry whose key matches a fixed
                // field replaces the value put above.
                for (String key : impressionMap.keySet()) {
                    jsonObject.put(key, impressionMap.get(key));
                }
            }
            // add user identifier
            String userIdentifier = Yodo1MasHelper.getInstance().getUserIdentifier();
            if (!TextUtils.isEmpty(userIdentifier)) {
                jsonObject.put("userIdentifier", userIdentifier);
            }
            // add custom data
            if (!TextUtils.isEmpty(customData)) {
                jsonObject.put("customData", customData);
            }
            // add revenue report flag
            revenueReport = Yodo1MasDataAnalytics.getRevenueReportByAdType(adType);
            jsonObject.put("revenueReport", revenueReport);

            // track adEvent
            Yodo1MasDataAnalytics.trackEvent(eventName, jsonObject);
        } catch (JSONException e) {
            // On a JSON failure the error is logged and the event is not sent; callers get no
            // signal.
            Yodo1MasLog.e(TAG, "Track adImpression exception: " + e.getMessage());
        }
    }

    public void callbackOpen() {
        // Stored so that the later adShow and adImpression events carry a success result.
        impressionMap.put("adResult", Yodo1MasDataAnalytics.AdResult.SUCCESS.name);
    }

    /**
     * Empty in this class; the no-argument overload below delegates here with null.
     */
    public void callbackLoad(Yodo1MasAdRequestResultInfo result) {

    }

    public void callbackLoad() {
        callbackLoad(null);
    }

    public void callbackError(Yodo1MasError mError, String errorCode, String errorMessage) {
        callbackError(mError, errorCode, errorMessage, null);
    }

    public void callbackError(Yodo1MasError mError, int errorCode, String errorMessage) {
        // The integer code goes through c_2.h with an empty string before reaching the private
        // overload, so both int overloads follow the same path as the String one.
        callbackError(mError,c_2.h(errorCode,""),errorMessage,null);
    }

    public void callbackError(Yodo1MasError mError, int errorCode, String errorMessage, Yodo1MasAdRequestResultInfo result) {
        callbackError(mError, c_2.h(errorCode, ""), errorMessage, result);
    }

    private void callbackError(Yodo1MasError mError, String errorCode, String errorMessage, Yodo1MasAdRequestResultInfo result) {
        // The source identifiers are reset on every error, whichever branch below runs.
        adSource = "";
        adSourceUnitId = "";

        // Only these two codes change impressionMap; any other code leaves it as it is. This code
        // drops the gathered properties without sending anything.
        if (mError.getCode() == -600202) {
            impressionMap.clear();
        } else if (mError.getCode() == -600201) {
            // Marks the ad as failed and attaches the error code and message only when they are
            // non-empty.
            impressionMap.put("adResult", Yodo1MasDataAnalytics.AdResult.FAIL.name);
            if (!TextUtils.isEmpty(errorCode)) {
                impressionMap.put("adErrorCode", errorCode);
            }
            if (!TextUtils.isEmpty(errorMessage)) {
                impressionMap.put("adErrorMessage", errorMessage);
            }
            // adShow must go first because trackAdImpression clears impressionMap after sending;
            // in this order both events carry the failure fields.
            trackAdShow();
            trackAdImpression();
        }
    }

    public void callbackClose() {
        // The impression is sent with adClose set. The source identifiers are then reset, so the
        // next ad starts empty.
        impressionMap.put("adClose", true);
        trackAdImpression();

        adSource = "";
        adSourceUnitId = "";
        impressionMap.clear();
    }

    public void callbackEarned() {
        // impressionMap is not cleared here, so adComplete also appears in the impression event
        // sent later on close.
        impressionMap.put("adComplete", true);
        trackAdRewardEarned();
    }

    public void callbackPayRevenue() {
        // For non-Mediation types, revenue is getPrice() / 1000; price 1.5 gives 0.0015. Under
        // Mediation, the revenue field keeps whatever value it already holds.
        if(getPriceType() != Yodo1MasAdPriceType.Mediation){
            this.revenue = getPrice()/1000;
        }
        this.revenue = decimalNumber(revenue);
        // NDK to revenue
        String token = Yodo1MasSettingConfigUtil.getToken(Yodo1MasHelper.getInstance().getApplication());
        // The application token and the rounded revenue are passed to the native handler. Its
        // return value replaces revenue and is rounded again to 8 decimals.
        this.revenue = NativeHandler.getInstance().yodo1MasBinarcyTokenVerify(token, this.revenue);
        this.revenue = decimalNumber(revenue);

        // Refreshing both fields here keeps them equal to the values that adValue copies into
        // impressionMap.
        this.networkName = getNetworkName();
        this.revenuePrecision = getRevenuePrecision();
        impressionMap.putAll(adValue().getPropertiesMap());
        trackAdShow();
        // Banner and Native send their impression here. Other ad types send it from callbackClose
        // or from the failure path in callbackError.
        if (adType == Yodo1Mas.AdType.Banner || adType == Yodo1Mas.AdType.Native) {
            trackAdImpression();
        }
    }

    /**
     * Empty in this base class, as are notifyLoss and notifyWin below.
     */
    public void callbackClick() {

    }

    public void notifyLoss(@Nullable Double bidPrice, @Nullable String winUnitId, int reason) {

    }

    public void notifyWin(@Nullable Double bidPrice, @Nullable String winUnitId) {

    }

    public void trackAdShow() {
        trackEvent("adShow");
    }

    public void trackAdImpression() {
        // Clearing after the send closes the property set for this impression.
        trackEvent("adImpression");
        impressionMap.clear();
    }

    public void trackAdRewardEarned() {
        trackEvent("adRewardEarned");
    }

    private double decimalNumber(double revenue) {
        // BigDecimal.valueOf rounds the double's shortest decimal form; with HALF_UP at scale 8,
        // 0.000123456789 becomes 0.00012346.
        return BigDecimal.valueOf(revenue).setScale(8, RoundingMode.HALF_UP).doubleValue();
    }

    public String getNetworkName() {
        // Under Mediation the name is derived from adSource on every call and cached in the field.
        // Otherwise the last assigned networkName is returned, which may be null.
        if (getPriceType() == Yodo1MasAdPriceType.Mediation) {
            this.networkName = Yodo1MasNetworkNameUtils.getNetworkName(this.adSource);
        }
        return this.networkName;
    }

    /**
     * Under Mediation the previous value is kept; the "drateno" code always gets an empty string.
     */
    public String getRevenuePrecision() {
        // A None price type also keeps the previous value. For example, price_type "bidding" maps
        // to Bidding and gives "exact".
        Yodo1MasAdPriceType priceType = getPriceType();
        if (priceType != Yodo1MasAdPriceType.Mediation) {
            if (priceType == Yodo1MasAdPriceType.Manual) {
                this.revenuePrecision = "publisher_defined";
            } else if (priceType == Yodo1MasAdPriceType.Bidding
                    || priceType == Yodo1MasAdPriceType.ClientBidding) {
                this.revenuePrecision = "exact";
            } else if (priceType == Yodo1MasAdPriceType.Auto) {
                this.revenuePrecision = "estimated";
            }
        }
        if(TextUtils.equals(advertCode,"drateno")){
            this.revenuePrecision = "";
        }
        return this.revenuePrecision;
    }

    public Yodo1MasAdPriceType getPriceType() {
        // A null unitId gives None. A placement object maps its price_type string ("auto",
        // "manual", "bidding" or "client bidding"), and any other string stays None. Any other
        // object, or no object at all, gives Mediation.
        Yodo1MasAdPriceType priceType = Yodo1MasAdPriceType.None;
        if (unitId != null) {
            if (unitId.object != null && unitId.object instanceof Yodo1MasNetworkPlacement) {
                Yodo1MasNetworkPlacement placement = (Yodo1MasNetworkPlacement) unitId.object;
                if (placement.price_type.equals("auto")) {
                    priceType = Yodo1MasAdPriceType.Auto;
                } else if (placement.price_type.equals("manual")) {
                    priceType = Yodo1MasAdPriceType.Manual;
                } else if (placement.price_type.equals("bidding")) {
                    priceType = Yodo1MasAdPriceType.Bidding;
                } else if (placement.price_type.equals("client bidding")) {
                    priceType = Yodo1MasAdPriceType.ClientBidding;
                }
            } else {
                priceType = Yodo1MasAdPriceType.Mediation;
            }
        }

        return priceType;
    }

    public boolean isClientBidding() {
        return getPriceType() == Yodo1MasAdPriceType.ClientBidding;
    }

    public boolean isBidder() {
        // True for a client-bidding placement, or for a mediated ad whose advertCode is exactly
        // "APPLOVIN".
        return isClientBidding() || (getPriceType() == Yodo1MasAdPriceType.Mediation && TextUtils.equals(advertCode,"APPLOVIN"));
    }

    public Yodo1MasAdValue adValue() {
        // Building the value also updates the networkName and revenuePrecision fields through
        // their getters.
        Yodo1MasAdValue value = new Yodo1MasAdValue();
        value.setCurrency(currency);
        value.setRevenue(revenue);
        value.setRevenuePrecision(getRevenuePrecision());
        value.setNetworkName(getNetworkName());
        return value;
    }
}
