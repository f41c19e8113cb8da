// Stand-in for AppLovin MAX's loaded ad: an ad service, not rebuilt; what a filled ad reports
// (unit, format, network, revenue in USD, placements).
package com.applovin.mediation;

public class MaxAd {
    // What the stand-in's own fills report.
    public static final String STAND_IN_NETWORK = "AppLovin";
    public static final double STAND_IN_REVENUE = 0.002;

    private final String adUnitId;
    private final MaxAdFormat format;
    private final String networkName;
    private final String networkPlacement;
    private final String placement;
    private final double revenue;

    // A stand-in fill: network "AppLovin", revenue 0.002 USD, the unit id as network placement,
    // no placement.
    public MaxAd(String adUnitId, MaxAdFormat format) {
        this(adUnitId, format, STAND_IN_NETWORK, adUnitId, null, STAND_IN_REVENUE);
    }

    public MaxAd(String adUnitId, MaxAdFormat format, String networkName, String networkPlacement,
                 String placement, double revenue) {
        this.adUnitId = adUnitId;
        this.format = format;
        this.networkName = networkName;
        this.networkPlacement = networkPlacement;
        this.placement = placement;
        this.revenue = revenue;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public MaxAdFormat getFormat() {
        return format;
    }

    public String getNetworkName() {
        return networkName;
    }

    public String getNetworkPlacement() {
        return networkPlacement;
    }

    public String getPlacement() {
        return placement;
    }

    public double getRevenue() {
        return revenue;
    }

    @Override
    public String toString() {
        return "MaxAd{adUnitId=" + adUnitId + ", format=" + format.getLabel()
                + ", networkName=" + networkName + ", revenue=" + revenue + "}";
    }
}
