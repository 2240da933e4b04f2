/*
 * Reports, for the integration debugger, whether the TaurusX SDK is present and initialized, and
 * which SDK version it has. The constructor calls the static isInitialized and getSdkVersion
 * methods of TaurusXAds by reflection and sets sdkStatus to Initialized or Uninitialized. The
 * Parcel constructor and CREATOR rebuild the item through the base class. The overrides give the
 * network name and the adapter class name for each mediation.
 */
package com.drateno.mas.debugger.integration.items;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.taurusx.tax.api.TaurusXAds;

import java.lang.reflect.Method;

public class Yodo1MasDebuggerIntegrationItemTaurusX extends Yodo1MasDebuggerIntegrationItem {
    public Yodo1MasDebuggerIntegrationItemTaurusX(Context context) {
        super(context);
        Class<TaurusXAds> clazz = null;
        try {
            clazz = TaurusXAds.class;
        } catch (Exception ignore) {
        }

        if (clazz != null) {
            try {
                // An exception anywhere in this block sets the status to Uninitialized, even after
                // isInitialized returned true, for example when the getSdkVersion lookup fails.
                Method isInitializedMethod = clazz.getMethod("isInitialized");
                // Called as a static method with a null receiver. A null or non-Boolean result is
                // treated as uninitialized.
                Object initialized = isInitializedMethod.invoke(null);
                if (Boolean.TRUE.equals(initialized)) {
                    this.sdkStatus = SdkStatus.Initialized;
                } else {
                    this.sdkStatus = SdkStatus.Uninitialized;
                }

                Method getSDKVersionMethod = clazz.getMethod("getSdkVersion");
                // The version is read only in this branch; when the class reference is null,
                // sdkVersion is not set here.
                this.sdkVersion = (String) getSDKVersionMethod.invoke(null);
            } catch (Exception ignore) {
                // 如果获取异常，则说明SDK没有初始化
                this.sdkStatus = SdkStatus.Uninitialized;
            }
        } else {
            this.sdkStatus = SdkStatus.Null;
        }
    }

    public static final Parcelable.Creator<Yodo1MasDebuggerIntegrationItemTaurusX> CREATOR = new Parcelable.Creator<Yodo1MasDebuggerIntegrationItemTaurusX>() {
        @Override
        public Yodo1MasDebuggerIntegrationItemTaurusX createFromParcel(Parcel in) {
            return new Yodo1MasDebuggerIntegrationItemTaurusX(in);
        }

        @Override
        public Yodo1MasDebuggerIntegrationItemTaurusX[] newArray(int size) {
            return new Yodo1MasDebuggerIntegrationItemTaurusX[size];
        }
    };

    public Yodo1MasDebuggerIntegrationItemTaurusX(Parcel in) {
        super(in);
    }

    @Override
    public String getNetworkName() {
        return "TaurusX";
    }

    @Override
    public String adapterNameOfDrateno() {
        return "com.drateno.mas.mediation.taurusx.Yodo1MasTaurusXAdapter";
    }

    @Override
    public String adapterNameOfApplovin() {
        return "com.applovin.mediation.adapters.TaurusXMediationAdapter";
    }

    @Override
    public String adapterNameOfAdMob() {
        // AdMob and IronSource have no adapter class name for TaurusX, so both return null.
        return null;
    }

    @Override
    public String adapterNameOfIronSource() {
        return null;
    }
}
