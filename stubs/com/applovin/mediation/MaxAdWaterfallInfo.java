// Stand-in for AppLovin MAX's waterfall info: an ad service, not rebuilt; the network responses
// of one load.
package com.applovin.mediation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MaxAdWaterfallInfo {
    private final List<MaxNetworkResponseInfo> networkResponses;

    public MaxAdWaterfallInfo(List<MaxNetworkResponseInfo> networkResponses) {
        this.networkResponses = networkResponses == null
                ? Collections.<MaxNetworkResponseInfo>emptyList()
                : Collections.unmodifiableList(new ArrayList<>(networkResponses));
    }

    public List<MaxNetworkResponseInfo> getNetworkResponses() {
        return networkResponses;
    }

    @Override
    public String toString() {
        return "MaxAdWaterfallInfo{networkResponses=" + networkResponses + "}";
    }
}
