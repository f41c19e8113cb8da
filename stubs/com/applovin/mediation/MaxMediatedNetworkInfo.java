// Stand-in for AppLovin MAX's mediated network info: an ad service, not rebuilt; a network's
// name and SDK version.
package com.applovin.mediation;

public class MaxMediatedNetworkInfo {
    private final String name;
    private final String sdkVersion;

    public MaxMediatedNetworkInfo(String name, String sdkVersion) {
        this.name = name;
        this.sdkVersion = sdkVersion;
    }

    // The one network the stand-in serves from.
    public static MaxMediatedNetworkInfo standIn() {
        return new MaxMediatedNetworkInfo(MaxAd.STAND_IN_NETWORK, "stand-in");
    }

    public String getName() {
        return name;
    }

    public String getSdkVersion() {
        return sdkVersion;
    }

    @Override
    public String toString() {
        return "MaxMediatedNetworkInfo{name=" + name + ", sdkVersion=" + sdkVersion + "}";
    }
}
