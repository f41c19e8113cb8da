/*
 * Holds the ad settings a caller fills in before passing a JAdConfig to initialization, plus
 * fields that describe a single ad event. The top-level fields (channel list, scene, ad type, unit
 * id, network name and placement, revenue) belong to each JAdConfig instance. The init, banner,
 * interstitial and reward fields point at lazily created singletons, so every JAdConfig shares
 * them, and a write through one instance shows in all of them. The mediation adapter refuses to
 * load or show while banner.adUnitId, interstitial.max.adUnitId or reward.max.adUnitId is null for
 * the matching ad type.
 */
package com.torlenex.game.ad.almax.api;

import java.util.ArrayList;
import java.util.List;

public class JAdConfig {

    //广告渠道列表
    public static enum AdChannel {
        Max,
        Facebook,
        Pangle
    }

    public enum AdType {
        bannerAd,
        interstitialAd,
        rewardAd
    }

    //场景ID取值
    public static enum SceneID {
        switchapps
    }

    //返回sdk 版本号
    public static String getSdkVersion(){
        // Fixed label that the adapter also sends as s_moudle_version in its init tracking events.
        return "JHWBXAdSDK_ALMax_V11.3.3.0";
    }

    /**
     * Starts empty and is owned by this instance, unlike the static adList fields in Interstitial
     * and Reward.
     */
    public List<AdChannel> adChannelList = new ArrayList<>();
    /**
     * Defaults to switchapps, the only SceneID value.
     */
    public SceneID sceneID = SceneID.switchapps;
    public AdType adType = AdType.interstitialAd;
    public String adUnitId = null;
    public String networkName = null;
    public String networkPlacement = null;
    public double adRevenue;

    /**
     * Ad Platform
     * 广告平台
     */
    public static class Init {
        public static class Pangle{
            public String appid = null;

            private Pangle() {
            }

            public static Pangle getInstance() {
                return SingletonHolder.instance;
            }
            private static class SingletonHolder {
                /**
                 * The holder idiom has the JVM build this instance once, when getInstance first
                 * touches SingletonHolder.
                 */
                private static Pangle instance = new Pangle();
            }
        }
        public Pangle pangle = Pangle.getInstance();

        private Init() {
        }

        /**
         * Returns the one shared Init; its pangle field points at the shared Init.Pangle, so appid
         * has one value program-wide.
         */
        public static Init getInstance() {
            return SingletonHolder.instance;
        }

        private static class SingletonHolder {
            private static Init instance = new Init();
        }
    }
    /**
     * Same object for every JAdConfig, so setting init.pangle.appid on one config sets it for all.
     */
    public Init init = Init.getInstance();

    /**
     * Ad Banner
     * 横幅广告
     */
    public static class Banner {

        public enum Location {
            Top, Bottom
        }

        /**
         * The adapter checks only this field before showing a banner; null blocks the show, while
         * an empty string passes.
         */
        public String adUnitId = null;
        public String adUnitId2 = null;
        public int space = 0;
        public Location location = Location.Bottom;

        private Banner() {
        }

        public static Banner getInstance() {
            return SingletonHolder.instance;
        }

        private static class SingletonHolder {
            private static Banner instance = new Banner();
        }
    }
    /**
     * Shared banner singleton, as with init.
     */
    public Banner banner = Banner.getInstance();


    /**
     * Ad Interstitial
     * 插屏广告
     */
    public static class Interstitial {
        /**
         * 设置插屏广告渠道列表
         */
        public static List<AdChannel>  adList = new ArrayList<>();

        /**
         * Interstitial.Max is a different class from Reward.Max, so the two keep separate unit ids
         * even though each is a singleton.
         */
        public static class Max {
            public String adUnitId = null;
            public String adUnitId2 = null;

            private Max() {
            }

            public static Max getInstance() {
                return SingletonHolder.instance;
            }
            private static class SingletonHolder {
                private static Max instance = new Max();
            }
        }
        /**
         * The adapter requires interstitial.max.adUnitId to be non-null before any interstitial
         * load or show.
         */
        public Max max = Max.getInstance();

        public static class Facebook {
            public String adUnitId = null;

            private Facebook() {
            }

            public static Facebook getInstance() {
                return SingletonHolder.instance;
            }
            private static class SingletonHolder {
                private static Facebook instance = new Facebook();
            }
        }
        public Facebook facebook = Facebook.getInstance();

        public static class Pangle{
            public String adUnitId = null;

            private Pangle() {
            }

            public static Pangle getInstance() {
                return SingletonHolder.instance;
            }
            private static class SingletonHolder {
                private static Pangle instance = new Pangle();
            }
        }
        public Pangle pangle = Pangle.getInstance();

        private Interstitial() {
        }

        public static Interstitial getInstance() {
            return SingletonHolder.instance;
        }

        private static class SingletonHolder {
            private static Interstitial instance = new Interstitial();
        }
    }
    /**
     * Shared interstitial singleton; its static adList is shared across all configs as well.
     */
    public Interstitial interstitial = Interstitial.getInstance();


    /**
     * Ad Reward
     * 激励广告
     */
    public static class Reward {

        /**
         * 设置激励广告渠道列表
         */
        public static List<AdChannel>  adList = new ArrayList<>();

        public static class Max {
            public String adUnitId = null;
            public String adUnitId2 = null;

            private Max() {
            }

            public static Max getInstance() {
                return SingletonHolder.instance;
            }
            private static class SingletonHolder {
                private static Max instance = new Max();
            }
        }
        /**
         * reward.max.adUnitId gates reward load and show in the adapter the same way.
         */
        public Max max = Max.getInstance();

        public static class Facebook {
            public String adUnitId = null;

            private Facebook() {
            }

            public static Facebook getInstance() {
                return SingletonHolder.instance;
            }
            private static class SingletonHolder {
                private static Facebook instance = new Facebook();
            }
        }
        public Facebook facebook = Facebook.getInstance();

        public static class Pangle{
            public String adUnitId = null;

            private Pangle() {
            }

            public static Pangle getInstance() {
                return SingletonHolder.instance;
            }
            private static class SingletonHolder {
                private static Pangle instance = new Pangle();
            }
        }
        public Pangle pangle = Pangle.getInstance();

        private Reward() {
        }

        public static Reward getInstance() {
            return SingletonHolder.instance;
        }

        private static class SingletonHolder {
            private static Reward instance = new Reward();
        }
    }
    /**
     * Shared reward singleton, as with interstitial.
     */
    public Reward reward = Reward.getInstance();
}
