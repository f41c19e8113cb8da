// Stand-in for the attribution service's list of ad mediation networks (AppsFlyer MediationNetwork).
package com.appsflyer;

public enum MediationNetwork {
    APPLOVIN_MAX
}
