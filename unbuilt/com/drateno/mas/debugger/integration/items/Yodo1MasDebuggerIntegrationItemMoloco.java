/*
 * Reports, for the integration debugger, whether the Moloco SDK is present and initialized, and
 * which version it has. The constructor calls the static isInitialized method by reflection and
 * sets sdkStatus to Initialized or Uninitialized. The version is then read from a BuildConfig
 * field through the base class's getSDKVersion. The Parcel constructor and CREATOR restore the
 * item through the base class, and the overrides name the network and its adapter classes.
 */
package com.drateno.mas.debugger.integration.items;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.moloco.sdk.publisher.Moloco;

import java.lang.reflect.Method;

public class Yodo1MasDebuggerIntegrationItemMoloco extends Yodo1MasDebuggerIntegrationItem {
    public Yodo1MasDebuggerIntegrationItemMoloco(Context context) {
        super(context);
        Class<Moloco> clazz = null;
        try {
            clazz = Moloco.class;
            // Reading INSTANCE inside the try makes class loading happen here. An exception from
            // it resets clazz to null, so the status becomes Null.
            Moloco moloco = Moloco.INSTANCE;
        } catch (Exception ignore) {
            clazz = null;
        }

        if (clazz != null) {
            try {
                Method isInitializedMethod = clazz.getMethod("isInitialized");
                // The null receiver treats isInitialized as a static method. A null or non-Boolean
                // result counts as uninitialized.
                Object initialized = isInitializedMethod.invoke(null);
                if (Boolean.TRUE.equals(initialized)) {
                    this.sdkStatus = SdkStatus.Initialized;
                } else {
                    this.sdkStatus = SdkStatus.Uninitialized;
                }
            } catch (Exception ignore) {
                // 如果获取异常，则说明SDK没有初始化
                this.sdkStatus = SdkStatus.Uninitialized;
            }
        } else {
            this.sdkStatus = SdkStatus.Null;
        }

        // The version lookup runs after the status is set, whichever branch set it, using the
        // class name and field name given here.
        this.sdkVersion = getSDKVersion("com.moloco.sdk.BuildConfig", "SDK_VERSION_NAME");
    }

    public static final Parcelable.Creator<Yodo1MasDebuggerIntegrationItemMoloco> CREATOR = new Parcelable.Creator<Yodo1MasDebuggerIntegrationItemMoloco>() {
        @Override
        public Yodo1MasDebuggerIntegrationItemMoloco createFromParcel(Parcel in) {
            return new Yodo1MasDebuggerIntegrationItemMoloco(in);
        }

        @Override
        public Yodo1MasDebuggerIntegrationItemMoloco[] newArray(int size) {
            return new Yodo1MasDebuggerIntegrationItemMoloco[size];
        }
    };

    public Yodo1MasDebuggerIntegrationItemMoloco(Parcel in) {
        super(in);
    }

    @Override
    public String getNetworkName() {
        return "Moloco";
    }

    @Override
    public String adapterNameOfDrateno() {
        return "com.drateno.mas.mediation.moloco.Yodo1MasMolocoAdapter";
    }

    @Override
    public String adapterNameOfApplovin() {
        return "com.applovin.mediation.adapters.MolocoMediationAdapter";
    }

    @Override
    public String adapterNameOfAdMob() {
        // Neither AdMob nor IronSource has an adapter class name for this network.
        return null;
    }

    @Override
    public String adapterNameOfIronSource() {
        return null;
    }
}
