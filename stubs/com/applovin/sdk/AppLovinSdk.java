// Stand-in for AppLovin MAX's SDK entry point: an ad service, not rebuilt. One instance per
// process; initializeSdk answers on the main looper with a configuration whose country code
// comes from the device's default locale.
package com.applovin.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.applovin.mediation.MaxMediatedNetworkInfo;

import java.util.ArrayList;
import java.util.List;

public class AppLovinSdk {
    private static AppLovinSdk instance;

    private AppLovinSdkConfiguration configuration;
    private String mediationProvider;
    private String userIdentifier;

    public interface SdkInitializationListener {
        void onSdkInitialized(AppLovinSdkConfiguration configuration);
    }

    private AppLovinSdk() {
    }

    // The same instance is returned whatever the context.
    public static synchronized AppLovinSdk getInstance(Context context) {
        if (instance == null) {
            instance = new AppLovinSdk();
        }
        return instance;
    }

    public static void initializeSdk(Context context, final SdkInitializationListener listener) {
        final AppLovinSdk sdk = getInstance(context);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                AppLovinSdkConfiguration config = new AppLovinSdkConfiguration();
                synchronized (sdk) {
                    sdk.configuration = config;
                }
                if (listener != null) {
                    listener.onSdkInitialized(config);
                }
            }
        });
    }

    public void setMediationProvider(String provider) {
        this.mediationProvider = provider;
    }

    public void setUserIdentifier(String userIdentifier) {
        this.userIdentifier = userIdentifier;
    }

    // Before initialisation has answered, a configuration is built from the current locale.
    public synchronized AppLovinSdkConfiguration getConfiguration() {
        if (configuration == null) {
            return new AppLovinSdkConfiguration();
        }
        return configuration;
    }

    // The stand-in mediates no other network, so only its own entry is listed.
    public List<MaxMediatedNetworkInfo> getAvailableMediatedNetworks() {
        List<MaxMediatedNetworkInfo> list = new ArrayList<>();
        list.add(MaxMediatedNetworkInfo.standIn());
        return list;
    }
}
