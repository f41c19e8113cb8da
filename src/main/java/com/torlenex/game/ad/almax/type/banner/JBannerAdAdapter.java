/*
 * Creates an AppLovin MAX banner view, adds it over the activity's content, and sends its
 * lifecycle events to a JBannerAdListener as a fresh JAdConfig for each event. Clicks are also
 * reported to the thinking data tracker, and paid revenue goes to the init listener and to the
 * appsflyer reporter. One shared instance holds at most one view at a time: show reuses that view
 * if it exists, and hidden destroys and detaches it, so the next show builds a new one. The
 * config, init listener and activity stored by each show are read later, when callbacks run.
 */
package com.torlenex.game.ad.almax.type.banner;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAdView;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkUtils;
import com.torlenex.game.ad.almax.api.JAdConfig;
import com.torlenex.game.ad.almax.base.JAdInitStatusListener;
import com.torlenex.game.common.utils.JLog;
import com.torlenex.game.datareport.core.api.JDataManager;
import com.torlenex.game.datareport.core.api.JDataSDKEvent;

import java.util.HashMap;
import java.util.Map;

public class JBannerAdAdapter {
    private static class SingletonHolder {
        private static JBannerAdAdapter instance = new JBannerAdAdapter();
    }

    /**
     * The only banner view; null before the first show and after each hidden.
     */
    private MaxAdView adView;

    /**
     * Read when a click happens, so the AdMob unit swap changes the config object that was passed
     * to show.
     */
    private JAdConfig mAdConfig;
    /**
     * Receives revenue events; the value read is the one from the latest show call, not the one
     * from when the view was created.
     */
    private JAdInitStatusListener mInitStatusListener;
    private Activity mActivity = null;

    private JBannerAdAdapter() {
    }

    public static JBannerAdAdapter getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * Only the call that creates a view captures bannerAdListener; later calls that reuse the view
     * leave the original listener in place.
     */
    public void show(Activity activity, JAdConfig adConfig, JBannerAdListener bannerAdListener, JAdInitStatusListener initStatusListener) {
        mInitStatusListener = initStatusListener;
        mAdConfig = adConfig;
        mActivity = activity;

        // A visible view is left alone; a hidden one has its auto refresh restarted, and neither
        // case creates a second view.
        if (adView != null) {
            int visibility = adView.getVisibility();
            if (visibility == View.VISIBLE) {
                return;
            } else if (visibility == View.INVISIBLE || visibility == View.GONE) {
                adView.setVisibility(View.GONE);
                adView.startAutoRefresh();
                return;
            }
        }
        JLog.i("创建一个新banner view");
        // The unit ID is read now, so a unit swapped by a click only applies to a view built after
        // hidden.
        adView = new MaxAdView(adConfig.banner.adUnitId, activity);

        // The standard 320x50 dp banner is converted to pixels; at a density of 2.0 that gives
        // 640x100 px.
        int height = AppLovinSdkUtils.dpToPx(activity, 50);
        int width = AppLovinSdkUtils.dpToPx(activity, 320);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height);
        // Only the Bottom location anchors to the bottom edge; any other location anchors to the
        // top. In both cases space is used as a margin in pixels.
        if (adConfig.banner.location == JAdConfig.Banner.Location.Bottom) {
            params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
            params.bottomMargin = adConfig.banner.space;
        } else {
            params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
            params.topMargin = adConfig.banner.space;
        }

        // addContentView places the banner on top of the existing content instead of replacing it.
        activity.addContentView(adView, params);
        adView.setListener(new MaxAdViewAdListener() {
            @Override
            public void onAdExpanded(MaxAd ad) {
                // Each forwarded callback builds a new config that carries only the banner type
                // and the ad's unit, network and placement.
                JAdConfig jAdConfig = new JAdConfig();
                jAdConfig.adType = JAdConfig.AdType.bannerAd;
                jAdConfig.adUnitId = ad.getAdUnitId();
                jAdConfig.networkName = ad.getNetworkName();
                jAdConfig.networkPlacement = ad.getNetworkPlacement();
                bannerAdListener.onAdExpanded(jAdConfig);
            }

            @Override
            public void onAdCollapsed(MaxAd ad) {
                JAdConfig jAdConfig = new JAdConfig();
                jAdConfig.adType = JAdConfig.AdType.bannerAd;
                jAdConfig.adUnitId = ad.getAdUnitId();
                jAdConfig.networkName = ad.getNetworkName();
                jAdConfig.networkPlacement = ad.getNetworkPlacement();
                bannerAdListener.onAdCollapsed(jAdConfig);
            }

            @Override
            public void onAdLoaded(MaxAd ad) {
                JAdConfig jAdConfig = new JAdConfig();
                jAdConfig.adType = JAdConfig.AdType.bannerAd;
                jAdConfig.adUnitId = ad.getAdUnitId();
                jAdConfig.networkName = ad.getNetworkName();
                jAdConfig.networkPlacement = ad.getNetworkPlacement();
                bannerAdListener.onAdLoaded(jAdConfig);
            }

            // Display and hide events are not forwarded to the caller.
            @Override
            public void onAdDisplayed(MaxAd ad) {
            }

            @Override
            public void onAdHidden(MaxAd ad) {
            }

            @Override
            public void onAdClicked(MaxAd ad) {
                JAdConfig jAdConfig = new JAdConfig();
                jAdConfig.adType = JAdConfig.AdType.bannerAd;
                jAdConfig.adUnitId = ad.getAdUnitId();
                jAdConfig.networkName = ad.getNetworkName();
                jAdConfig.networkPlacement = ad.getNetworkPlacement();
                bannerAdListener.onAdClicked(jAdConfig);

                //ThinkingData
                Map<String, Object> clickProties = new HashMap<>();
                clickProties.put("s_moudle_version", JAdConfig.getSdkVersion());
                clickProties.put(JDataSDKEvent.S_AD_Key_AdType, JDataSDKEvent.S_AD_Value_AdType_Banner);
                clickProties.put(JDataSDKEvent.S_AD_Key_AdSource, ad.getNetworkName());
                clickProties.put(JDataSDKEvent.S_AD_Key_AdUnit, ad.getAdUnitId());
                JDataManager.thinking.eventTracking("s_ad_click", clickProties);
                // When the serving network name contains AdMob and a second unit is set, that unit
                // replaces the primary one in the stored config.
                if (ad.getNetworkName().contains("AdMob") && mAdConfig.banner.adUnitId2 != null)
                    mAdConfig.banner.adUnitId = mAdConfig.banner.adUnitId2;
            }

            @Override
            public void onAdLoadFailed(String adUnitId, MaxError error) {
                // The waterfall is logged to show which networks were tried before the failure.
                JLog.i("banner load失败：" + error.toString() );
                JLog.i(String.valueOf(error.getWaterfall()));

                // Only the unit ID and the error text reach the caller; no JAdConfig is built,
                // because no ad exists.
                bannerAdListener.onAdLoadFailed(adUnitId, error.toString());
            }

            @Override
            public void onAdDisplayFailed(MaxAd ad, MaxError error) {
                JAdConfig jAdConfig = new JAdConfig();
                jAdConfig.adType = JAdConfig.AdType.bannerAd;
                jAdConfig.adUnitId = ad.getAdUnitId();
                jAdConfig.networkName = ad.getNetworkName();
                jAdConfig.networkPlacement = ad.getNetworkPlacement();
                bannerAdListener.onAdDisplayFailed(jAdConfig, error.toString());
            }
        });

        AppLovinSdkUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The revenue listener is attached through AppLovin's UI-thread helper, separately
                // from the ad listener above.
                adView.setRevenueListener(new MaxAdRevenueListener() {
                    @Override
                    public void onAdRevenuePaid(MaxAd ad) {
                        JAdConfig jAdConfig = new JAdConfig();
                        jAdConfig.adType = JAdConfig.AdType.bannerAd;
                        jAdConfig.adUnitId = ad.getAdUnitId();
                        jAdConfig.networkName = ad.getNetworkName();
                        jAdConfig.networkPlacement = ad.getNetworkPlacement();
                        // An unknown revenue (-1) is left unset, as for the other ad types.
                        if (ad.getRevenue() != -1) {
                            jAdConfig.adRevenue = ad.getRevenue();
                        }

                        mInitStatusListener.adRevenue(jAdConfig);

                        //AF
                        try {
                            // Falls back to "EN" when no activity is stored; otherwise the country
                            // code comes from the SDK configuration.
                            String countryCode = "EN";
                            if (mActivity != null) {
                                countryCode = AppLovinSdk.getInstance(mActivity).getConfiguration().getCountryCode();
                            }

                            // A revenue of -1 skips the appsflyer report, although the init
                            // listener has already been notified.
                            if (ad.getRevenue() == -1) {
                                return;
                            }
                            Map<String, Object> values = new HashMap<>();
                            values.put("country", countryCode);
                            values.put("adUnitId", ad.getAdUnitId());
                            values.put("adType", ad.getFormat().getLabel());
                            values.put("adPlacement", ad.getNetworkPlacement());
                            // eCPM is revenue per thousand impressions; a revenue of 0.0025 gives
                            // "2.5".
                            values.put("adEcpm", String.valueOf(ad.getRevenue() * 1000d));
                            // Any exception in this report, including from the country lookup, is
                            // caught and dropped, so the revenue callback never throws.
                            JDataManager.appsflyer.adRevenue(values, ad.getNetworkName(), ad.getRevenue());
                        } catch (Exception e) {
                        }
                    }
                });
            }
        });

        // The ad is loaded first and refreshing is then turned on, so the view keeps cycling ads
        // until hidden stops it.
        adView.loadAd();
        adView.startAutoRefresh(); // Call this method if you would like to start refreshing
        JLog.i("banner ad view开始load");
    }

    /**
     * Does nothing when there is no view; otherwise it stops refresh, hides, destroys and detaches
     * the view, and clears the field so the next show creates a new one.
     */
    public void hidden(Activity activity) {
        if (adView != null) {
            JLog.i("banner 隐藏");
            adView.stopAutoRefresh();
            adView.setVisibility(View.GONE);
            adView.destroy();
            // The destroyed view also leaves the layout, so show and hide calls don't pile views up.
            ((ViewGroup) adView.getParent()).removeView(adView);
            adView = null;
        }
    }
}
