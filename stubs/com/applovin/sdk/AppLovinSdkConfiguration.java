// Stand-in for AppLovin MAX's SDK configuration: an ad service, not rebuilt. The country code is
// the device's default locale's; no consent dialog applies.
package com.applovin.sdk;

import java.util.Locale;

public class AppLovinSdkConfiguration {
    public enum ConsentDialogState {
        UNKNOWN,
        APPLIES,
        DOES_NOT_APPLY
    }

    private final String countryCode;

    AppLovinSdkConfiguration() {
        this.countryCode = Locale.getDefault().getCountry();
    }

    public String getCountryCode() {
        return countryCode;
    }

    public ConsentDialogState getConsentDialogState() {
        return ConsentDialogState.DOES_NOT_APPLY;
    }
}
