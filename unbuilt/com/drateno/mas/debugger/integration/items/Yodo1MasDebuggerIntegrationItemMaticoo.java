/*
 * Reports, for the integration debugger, whether the Maticoo SDK is present and initialized, and
 * which SDK version it has. The constructor calls the SDK's static isInit and getSDKVersion by
 * reflection and sets sdkStatus from the result. The Parcel constructor and CREATOR rebuild the
 * item from a Parcel through the base class. The overrides supply the network name and the adapter
 * class name for each mediation.
 */
package com.drateno.mas.debugger.integration.items;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.maticoo.sdk.core.MaticooAds;

import java.lang.reflect.Method;

public class Yodo1MasDebuggerIntegrationItemMaticoo extends Yodo1MasDebuggerIntegrationItem {

    public Yodo1MasDebuggerIntegrationItemMaticoo(Context context) {
        super(context);
        Class<MaticooAds> clazz = null;
        try {
            clazz = MaticooAds.class;
        } catch (Exception ignore) {
        }

        if (clazz != null) {
            try {
                // Any exception in this block, including a failed version lookup after isInit
                // returned true, ends with the status Uninitialized.
                Method isInitMethod = clazz.getMethod("isInit");
                // Invoked with a null receiver, as a static method. Any result other than Boolean
                // true counts as uninitialized.
                Object isInit = isInitMethod.invoke(null);
                if (Boolean.TRUE.equals(isInit)) {
                    this.sdkStatus = SdkStatus.Initialized;
                } else {
                    this.sdkStatus = SdkStatus.Uninitialized;
                }

                Method getSDKVersionMethod = clazz.getMethod("getSDKVersion");
                this.sdkVersion = (String) getSDKVersionMethod.invoke(null);
            } catch (Exception ignore) {
                // 如果获取异常，则说明SDK没有初始化
                this.sdkStatus = SdkStatus.Uninitialized;
            }
        } else {
            this.sdkStatus = SdkStatus.Null;
        }
    }

    public static final Parcelable.Creator<Yodo1MasDebuggerIntegrationItemMaticoo> CREATOR = new Parcelable.Creator<Yodo1MasDebuggerIntegrationItemMaticoo>() {
        @Override
        public Yodo1MasDebuggerIntegrationItemMaticoo createFromParcel(Parcel in) {
            return new Yodo1MasDebuggerIntegrationItemMaticoo(in);
        }

        @Override
        public Yodo1MasDebuggerIntegrationItemMaticoo[] newArray(int size) {
            return new Yodo1MasDebuggerIntegrationItemMaticoo[size];
        }
    };

    public Yodo1MasDebuggerIntegrationItemMaticoo(Parcel in) {
        super(in);
    }

    @Override
    public String getNetworkName() {
        return "Maticoo";
    }

    @Override
    public String adapterNameOfDrateno() {
        return "com.drateno.mas.mediation.maticoo.Yodo1MasMaticooAdapter";
    }

    @Override
    public String adapterNameOfApplovin() {
        return "com.maticoo.sdk.MaticooMediationAdapter";
    }

    @Override
    public String adapterNameOfAdMob() {
        // No adapter class name is given for AdMob or IronSource; both return null.
        return null;
    }

    @Override
    public String adapterNameOfIronSource() {
        return null;
    }
}
