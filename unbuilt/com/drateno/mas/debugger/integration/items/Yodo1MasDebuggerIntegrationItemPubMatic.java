/*
 * Reports, for the integration debugger, whether the PubMatic OpenWrap SDK is present and
 * initialized, and its version. Presence is tested by touching the SDK initializer's INSTANCE. The
 * initialized state is taken from Yodo1MasHelper rather than from PubMatic itself. The version
 * comes from a BuildConfig field through the base class's getSDKVersion. Parcel support and the
 * name overrides follow the same pattern as the other debugger items.
 */
package com.drateno.mas.debugger.integration.items;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.pubmatic.sdk.common.OpenWrapSDKInitializerImpl;
import com.drateno.mas.helper.Yodo1MasHelper;

public class Yodo1MasDebuggerIntegrationItemPubMatic extends Yodo1MasDebuggerIntegrationItem {
    public Yodo1MasDebuggerIntegrationItemPubMatic(Context context) {
        super(context);
        Class<OpenWrapSDKInitializerImpl> clazz = null;
        try {
            clazz = OpenWrapSDKInitializerImpl.class;
            // Reading INSTANCE forces the class to load inside the try; an exception there leaves
            // clazz null and the status Null.
            OpenWrapSDKInitializerImpl sdkInitializer = OpenWrapSDKInitializerImpl.INSTANCE;
        } catch (Exception ignore) {
            clazz = null;
        }

        if (clazz != null) {
            // The status reflects whether the Yodo1MasHelper singleton is initialized. The
            // PubMatic SDK is not queried for its own state.
            if (Yodo1MasHelper.getInstance().isInit()) {
                this.sdkStatus = SdkStatus.Initialized;
            } else {
                this.sdkStatus = SdkStatus.Uninitialized;
            }
        } else {
            this.sdkStatus = SdkStatus.Null;
        }
        // Looked up regardless of the status above, from BuildConfig's VERSION_NAME field.
        this.sdkVersion = getSDKVersion("com.pubmatic.sdk.common.BuildConfig", "VERSION_NAME");
    }

    public static final Parcelable.Creator<Yodo1MasDebuggerIntegrationItemPubMatic> CREATOR = new Parcelable.Creator<Yodo1MasDebuggerIntegrationItemPubMatic>() {
        @Override
        public Yodo1MasDebuggerIntegrationItemPubMatic createFromParcel(Parcel in) {
            return new Yodo1MasDebuggerIntegrationItemPubMatic(in);
        }

        @Override
        public Yodo1MasDebuggerIntegrationItemPubMatic[] newArray(int size) {
            return new Yodo1MasDebuggerIntegrationItemPubMatic[size];
        }
    };

    public Yodo1MasDebuggerIntegrationItemPubMatic(Parcel in) {
        super(in);
    }

    @Override
    public String getNetworkName() {
        return "PubMatic";
    }

    @Override
    public String adapterNameOfDrateno() {
        return "com.drateno.mas.mediation.pubmatic.Yodo1MasPubMaticAdapter";
    }

    @Override
    public String adapterNameOfApplovin() {
        return "com.applovin.mediation.adapters.PubMaticMediationAdapter";
    }

    @Override
    public String adapterNameOfAdMob() {
        // No AdMob or IronSource adapter class name is given for this network.
        return null;
    }

    @Override
    public String adapterNameOfIronSource() {
        return null;
    }
}
