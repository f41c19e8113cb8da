// Stand-in for the analytics client's configuration (ThinkingData TDConfig); the real client is not served.
package cn.thinkingdata.android;

import android.content.Context;

import java.util.TimeZone;

public class TDConfig {

    public enum ModeEnum {
        NORMAL,
        DEBUG
    }

    private final Context context;
    private final String appId;
    private final String serverUrl;
    private ModeEnum mode = ModeEnum.NORMAL;
    private TimeZone defaultTimeZone = TimeZone.getDefault();

    private TDConfig(Context context, String appId, String serverUrl) {
        this.context = context;
        this.appId = appId;
        this.serverUrl = serverUrl;
    }

    /** Each call gives a fresh config bound to the given context. */
    public static TDConfig getInstance(Context context, String appId, String serverUrl) {
        // A new config on every call, unlike ThinkingData's TDConfig, which gives back the one
        // already made for the same context and app id.
        return new TDConfig(context, appId, serverUrl);
    }

    public void setMode(ModeEnum mode) {
        this.mode = mode == null ? ModeEnum.NORMAL : mode;
    }

    public void setDefaultTimeZone(TimeZone timeZone) {
        this.defaultTimeZone = timeZone == null ? TimeZone.getDefault() : timeZone;
    }

    public Context getContext() {
        return context;
    }

    public String getAppId() {
        return appId;
    }

    public String getServerUrl() {
        return serverUrl;
    }

    public ModeEnum getMode() {
        return mode;
    }

    public TimeZone getDefaultTimeZone() {
        return defaultTimeZone;
    }
}
