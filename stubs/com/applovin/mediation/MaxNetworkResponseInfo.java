// Stand-in for AppLovin MAX's network response info: an ad service, not rebuilt; which network
// answered in a waterfall.
package com.applovin.mediation;

public class MaxNetworkResponseInfo {
    private final MaxMediatedNetworkInfo mediatedNetwork;

    public MaxNetworkResponseInfo(MaxMediatedNetworkInfo mediatedNetwork) {
        this.mediatedNetwork = mediatedNetwork;
    }

    public MaxMediatedNetworkInfo getMediatedNetwork() {
        return mediatedNetwork;
    }

    @Override
    public String toString() {
        return "MaxNetworkResponseInfo{mediatedNetwork=" + mediatedNetwork + "}";
    }
}
