/*
 * Routes analytics calls from game code to whichever reporting adapters are on the classpath,
 * reaching each one only through reflection and with no compile-time reference to them. The
 * private constructor probes three fixed adapter class names once, when getInstance first builds
 * the shared instance, and records the ones it finds in initClassNames and in per-adapter name
 * fields. initPlatform must run before eventTracking, which checks isInited. initPlatform starts
 * JThinkingDataAdapter first so that the id its initSS returns can be passed to
 * JAppsFlyerDataAdapter's initAF, and then starts the remaining adapters through
 * JDataFuncMediation. Broadcast methods loop over every adapter that was found, while the th, af
 * and fb methods and the user_ helpers target one adapter by its stored class name; reflective
 * failures inside their try blocks are caught and logged.
 */
package com.torlenex.game.datareport.core.mediation;

import android.content.Context;
import android.util.Log;

import com.torlenex.game.common.utils.JLog;
import com.torlenex.game.datareport.core.api.JDataAFInterface;
import com.torlenex.game.datareport.core.api.JDataInitConfig;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 平台聚合适配上下文对象
 */
public class JDataSDKContext {
    private static final String TAG = JDataSDKContext.class.getSimpleName();
    /**
     * Built lazily by getInstance and shared by all callers, so the state below is process-wide.
     */
    private static JDataSDKContext instance;
    /**
     * Fully qualified names of the adapters whose classes loaded in the constructor, in probe
     * order: JAppsFlyerDataAdapter, then JFireBaseDataAdapter, then JThinkingDataAdapter. Every
     * broadcast loop dispatches in this order, and an empty list makes those methods log and
     * return.
     */
    List<String> initClassNames = new ArrayList<>();
    /**
     * Each of these three stays null unless its adapter class loaded, and the single-target
     * methods check them first and log and return on null. They hold the same literal strings that
     * were added to initClassNames, which is what lets initPlatform skip entries with a reference
     * comparison.
     */
    String thinkingClassName = null;
    String appsFlyerClassName = null;
    String firebaseClassName = null;
    /**
     * Set by initPlatform and read only by eventTracking; it is a boxed Boolean, so the negation
     * in eventTracking auto-unboxes it.
     */
    Boolean isInited = false;
    /**
     * Id returned by initSS, cached by initPlatform and returned first by thDistinctId. It is null
     * when JThinkingDataAdapter is absent, was not initialized, or returned null.
     */
    String thdistinctId = null;

    /**
     * Creation is guarded by the class lock, so concurrent first calls still construct and probe
     * only once.
     */
    public static JDataSDKContext getInstance() {
        synchronized (JDataSDKContext.class) {
            if (instance == null) {
                instance = new JDataSDKContext();
            }
        }
        return instance;
    }

    /**
     * Each probe is independent: a missing class throws ClassNotFoundException, which is logged,
     * and the matching name field stays null while the other probes go on. Class.forName also
     * initializes a class it finds, so that class's static initializers run here.
     */
    private JDataSDKContext() {
        try {
            Class.forName("com.torlenex.game.datareport.appsflyer.JAppsFlyerDataAdapter");
            initClassNames.add("com.torlenex.game.datareport.appsflyer.JAppsFlyerDataAdapter");
            appsFlyerClassName = "com.torlenex.game.datareport.appsflyer.JAppsFlyerDataAdapter";
        } catch (ClassNotFoundException e) {
            JLog.e(TAG, e.getLocalizedMessage());
        }
        try {
            Class.forName("com.torlenex.game.datareport.firebase.JFireBaseDataAdapter");
            initClassNames.add("com.torlenex.game.datareport.firebase.JFireBaseDataAdapter");
            firebaseClassName = "com.torlenex.game.datareport.firebase.JFireBaseDataAdapter";
        } catch (ClassNotFoundException e) {
            JLog.e(TAG, e.getLocalizedMessage());
        }
        try {
            Class.forName("com.torlenex.game.datareport.thinkingdata.JThinkingDataAdapter");
            initClassNames.add("com.torlenex.game.datareport.thinkingdata.JThinkingDataAdapter");
            thinkingClassName = "com.torlenex.game.datareport.thinkingdata.JThinkingDataAdapter";
        } catch (ClassNotFoundException e) {
            JLog.e(TAG, e.getLocalizedMessage());
        }

    }

    /**
     * Starts the found adapters in a fixed order and marks the context ready. dataInitConfig must
     * be non-null whenever JThinkingDataAdapter or JAppsFlyerDataAdapter is present, because its
     * fields are read outside any try block, so a null config throws out of this method. Each
     * early return also stops every later adapter from starting: a null thinkingAppId skips all of
     * them, while a null afInterface or appsflyerAppId returns after the ThinkingData step and
     * leaves isInited true only if initSS succeeded.
     */
    public void initPlatform(Context context, JDataInitConfig dataInitConfig, JDataAFInterface afInterface) {
        if(initClassNames.isEmpty()) {
            JLog.d(TAG, "未找到当前装载数据适配器");
            return;
        }

        // tdid carries the initSS result forward into initAF, which is why the ThinkingData step
        // has to run first.
        String tdid = null;
        if(thinkingClassName != null) {
            String tdAppid = dataInitConfig.thinkingAppId;
            if (tdAppid == null) {
                JLog.d(TAG, "未填写数数平台初始化参数！！！");
                return;
            }
            try {
                Class adapterClass = Class.forName(thinkingClassName);
                // getInstance is invoked with a null receiver, so it has to be a static method.
                // Any throw is caught and leaves instance_ins null, and then the step is skipped
                // without setting isInited.
                Method getInstances_m = adapterClass.getDeclaredMethod("getInstance");

                Object instance_ins = null;
                try {
                    instance_ins = getInstances_m.invoke(null,new Object[]{});
                } catch (Throwable e) {
                    Log.i(TAG,e.getLocalizedMessage());
                }

                // Only a non-null instance gets initSS; a null one leaves tdid null and falls
                // through to the AppsFlyer step.
                if(instance_ins != null){
                    // getMethod finds public methods only, so a missing initSS(Context, String)
                    // raises NoSuchMethodException, which the outer handler below catches.
                    Method initSS_m = adapterClass.getMethod("initSS",Context.class,String.class);
                    try {
                        // A null return stays null. If initSS throws, tdid stays null and this
                        // branch does not set isInited.
                        tdid = (String) initSS_m.invoke(instance_ins, context, tdAppid);
                        isInited = true;
                    } catch (Throwable e) {
                        JLog.i(TAG,"未能执行数数平台initSS方法："+e.getLocalizedMessage());
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                Log.i(TAG,e.getMessage());
            }
        }
        // Written even when no JThinkingDataAdapter was found or initSS failed. In that case the
        // cache is reset to null and thDistinctId falls back to a live lookup.
        thdistinctId = tdid;

        if(appsFlyerClassName != null) {
            // Checked before the app id, so a missing listener is the one reported when both are
            // missing. Either return skips initAF and all remaining adapters.
            if(afInterface == null) {
                JLog.d(TAG, "未添加AF平台初始化监听对象JDataAFInterface");
                return;
            }
            String afId = dataInitConfig.appsflyerAppId;
            if(afId == null) {
                JLog.d(TAG, "未填写AppsFlyer平台初始化参数！！！");
                return;
            }

            try {
                Class adapterClass = Class.forName(appsFlyerClassName);
                Method getInstances_m = adapterClass.getDeclaredMethod("getInstance");

                Object instance_ins = null;
                try {
                    instance_ins = getInstances_m.invoke(null,new Object[]{});
                } catch (Throwable e) {
                    Log.i(TAG,e.getLocalizedMessage());
                }

                if(instance_ins != null){
                    Method initAF_m = adapterClass.getMethod("initAF",Context.class,String.class,String.class,JDataAFInterface.class);
                    try {
                        // tdid may be null here when ThinkingData is absent or failed, and initAF
                        // receives it exactly as passed.
                        initAF_m.invoke(instance_ins, context, afId, tdid, afInterface);
                        isInited = true;
                    } catch (Throwable e) {
                        JLog.i(TAG,"未能执行AF平台initAF方法："+e.getLocalizedMessage());
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                Log.i(TAG,e.getMessage());
            }
        }

        // The remaining adapters, which given the three probes can only be JFireBaseDataAdapter,
        // start through the JDataFuncMediation interface with the whole config instead of a
        // reflective method lookup.
        for (String iClassName : initClassNames){
            // A reference comparison is enough here because the list entries and the two fields
            // were assigned the same literal constants in the constructor, and a null field never
            // equals a list entry.
            if(iClassName == thinkingClassName || iClassName == appsFlyerClassName){continue;}
            Object instance_ins = null;
            try {
                Class adapterClass = Class.forName(iClassName);
                Method getInstances_m = adapterClass.getDeclaredMethod("getInstance");

                try {
                    instance_ins = getInstances_m.invoke(null,new Object[]{});
                } catch (Throwable e) {
                    Log.i(TAG,e.getLocalizedMessage());
                }

                // An instance that is not a JDataFuncMediation is skipped without a log. initSDK
                // is called directly rather than through invoke, so its exceptions land in the
                // catch below.
                if(instance_ins != null && instance_ins instanceof JDataFuncMediation){
                    ((JDataFuncMediation) instance_ins).initSDK(context,dataInitConfig);
                    isInited = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
                Log.i(TAG,e.getMessage());
            }
        }
        // Reached whenever no early return fired, so isInited becomes true even if every adapter
        // failed or was skipped, and eventTracking will then dispatch to whatever instances
        // respond.
        isInited = true;
    }

    /**
     * Broadcasts one event to every found adapter that implements JDataFuncMediation, resolving
     * each one again through getInstance on every call. Nothing is dispatched before initPlatform
     * has set isInited, so events sent earlier are dropped rather than queued.
     */
    public void eventTracking(String eventKey, Map<String, Object> eventValue) {
        if(!isInited){
            JLog.i("数据模块未初始化！！！");
            return;
        }

        try {
            if(initClassNames.isEmpty()) {
                JLog.d(TAG, "未找到当前装载数据适配器");
                return;
            }
            // A failure in one adapter is caught inside the loop, so later adapters still receive
            // the event.
            for (String iClassName : initClassNames){
                try {
                    Class adapterClass = Class.forName(iClassName);
                    Method getInstances_m = adapterClass.getDeclaredMethod("getInstance");

                    Object instance_ins = null;
                    try {
                        instance_ins = getInstances_m.invoke(null,new Object[]{});
                    } catch (Throwable e) {
                        Log.i(TAG,e.getLocalizedMessage());
                    }

                    if(instance_ins != null && instance_ins instanceof JDataFuncMediation){
                        ((JDataFuncMediation) instance_ins).eventTracking(eventKey, eventValue);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    Log.i(TAG,e.getMessage());
                }
            }
        } catch ( Exception e) {
            Log.i(TAG,e.getLocalizedMessage());
        }

    }

    /**
     * Unlike eventTracking, this broadcast does not check isInited, so it reaches adapters even
     * before initPlatform has run, and how they handle that is up to each adapter.
     */
    public void setSuperProperties(Map<String, Object> Properties) {
        if(initClassNames.isEmpty()) {
            JLog.d(TAG, "未找到当前装载数据适配器");
            return;
        }
        for (String iClassName : initClassNames){
            try {
                Class adapterClass = Class.forName(iClassName);
                Method getInstances_m = adapterClass.getDeclaredMethod("getInstance");

                Object instance_ins = null;
                try {
                    instance_ins = getInstances_m.invoke(null,new Object[]{});
                } catch (Throwable e) {
                    Log.i(TAG,e.getLocalizedMessage());
                }

                if(instance_ins != null && instance_ins instanceof JDataFuncMediation){
                    ((JDataFuncMediation) instance_ins).setSuperProperties(Properties);
                }

            } catch (Exception e) {
                e.printStackTrace();
                Log.i(TAG,e.getMessage());
            }
        }
    }

    /**
     * Uses the same per-adapter loop as setSuperProperties, passing the key to each
     * JDataFuncMediation adapter, and is likewise not gated by isInited.
     */
    public void unsetSuperProperty(String superPKey) {
        if(initClassNames.isEmpty()) {
            JLog.d(TAG, "未找到当前装载数据适配器");
            return;
        }
        for (String iClassName : initClassNames){
            try {
                Class adapterClass = Class.forName(iClassName);
                Method getInstances_m = adapterClass.getDeclaredMethod("getInstance");

                Object instance_ins = null;
                try {
                    instance_ins = getInstances_m.invoke(null,new Object[]{});
                } catch (Throwable e) {
                    Log.i(TAG,e.getLocalizedMessage());
                }

                if(instance_ins != null && instance_ins instanceof JDataFuncMediation){
                    ((JDataFuncMediation) instance_ins).unsetSuperProperty(superPKey);
                }

            } catch (Exception e) {
                e.printStackTrace();
                Log.i(TAG,e.getMessage());
            }
        }
    }

    /**
     * Uses the same loop again with no argument; an adapter whose getInstance throws or returns a
     * non-JDataFuncMediation object is skipped.
     */
    public void clearSuperProperties() {
        if(initClassNames.isEmpty()) {
            JLog.d(TAG, "未找到当前装载数据适配器");
            return;
        }
        for (String iClassName : initClassNames){
            try {
                Class adapterClass = Class.forName(iClassName);
                Method getInstances_m = adapterClass.getDeclaredMethod("getInstance");

                Object instance_ins = null;
                try {
                    instance_ins = getInstances_m.invoke(null,new Object[]{});
                } catch (Throwable e) {
                    Log.i(TAG,e.getLocalizedMessage());
                }

                if(instance_ins != null && instance_ins instanceof JDataFuncMediation){
                    ((JDataFuncMediation) instance_ins).clearSuperProperties();
                }

            } catch (Exception e) {
                e.printStackTrace();
                Log.i(TAG,e.getMessage());
            }
        }
    }

    /**
     * user_set, user_setOnce, user_add and user_append all delegate to execThinkingDataFunc, which
     * looks up a public method of that exact name taking a Map, on JThinkingDataAdapter only.
     */
    public void user_set(Map<String, Object> userProperties){
        execThinkingDataFunc("user_set", userProperties);
    }

    public void user_setOnce(Map<String, Object> userProperties){
        execThinkingDataFunc("user_setOnce", userProperties);
    }

    public void user_add(Map<String, Object> userProperties){
        execThinkingDataFunc("user_add", userProperties);
    }

    /**
     * Needs its own reflective path because its target takes a String rather than a Map, so
     * execThinkingDataFunc's Map-parameter lookup would not match it.
     */
    public void user_unset(String pKeyStr){
        if(this.thinkingClassName == null){
            JLog.i(TAG,"未包含数数统计平台，此方法无效");
            return;
        }
        try {
            Class adapterClass = Class.forName(thinkingClassName);
            Method getInstances_m = adapterClass.getDeclaredMethod("getInstance");

            Object instance_ins = null;
            try {
                instance_ins = getInstances_m.invoke(null,new Object[]{});
            } catch (Throwable e) {
                Log.i(TAG,e.getLocalizedMessage());
            }

            if(instance_ins != null){
                Method user_unset_m = adapterClass.getMethod("user_unset", String.class);
                try {
                    user_unset_m.invoke(instance_ins, pKeyStr);
                } catch (Throwable e) {
                    JLog.i(TAG,"未能执行数数平台user_unset方法："+e.getLocalizedMessage());
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            Log.i(TAG,e.getMessage());
        }
    }

    public void user_append(Map<String, Object> userProperties){
        execThinkingDataFunc("user_append", userProperties);
    }

    /**
     * Takes no arguments, and the success log is written only when invoke returns without
     * throwing.
     */
    public void enableOpenTrack(){
        if(this.thinkingClassName == null){
            JLog.i(TAG,"未包含数数统计平台，此方法无效");
            return;
        }
        try {
            Class adapterClass = Class.forName(thinkingClassName);
            Method getInstances_m = adapterClass.getDeclaredMethod("getInstance");

            Object instance_ins = null;
            try {
                instance_ins = getInstances_m.invoke(null,new Object[]{});
            } catch (Throwable e) {
                Log.i(TAG,e.getLocalizedMessage());
            }

            if(instance_ins != null){
                Method enableOpenTrack_m = adapterClass.getMethod("enableOpenTrack");
                try {
                    enableOpenTrack_m.invoke(instance_ins);
                    JLog.i(TAG,"数数自动上报开启成功");
                } catch (Throwable e) {
                    JLog.i(TAG,"未能执行数数平台enableOpenTrack方法："+e.getLocalizedMessage());
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            Log.i(TAG,e.getMessage());
        }
    }

    /**
     * Goes only to JThinkingDataAdapter. Like every ThinkingData-only method here, it checks the
     * class name but not isInited.
     */
    public void eventStart(String eventKey){
        if(this.thinkingClassName == null){
            JLog.i(TAG,"未包含数数统计平台，此方法无效");
            return;
        }
        try {
            Class adapterClass = Class.forName(thinkingClassName);
            Method getInstances_m = adapterClass.getDeclaredMethod("getInstance");

            Object instance_ins = null;
            try {
                instance_ins = getInstances_m.invoke(null,new Object[]{});
            } catch (Throwable e) {
                Log.i(TAG,e.getLocalizedMessage());
            }

            if(instance_ins != null){
                Method eventStart_m = adapterClass.getMethod("eventStart",String.class);
                try {
                    eventStart_m.invoke(instance_ins, eventKey);
                } catch (Throwable e) {
                    JLog.i(TAG,"未能执行数数平台eventStart方法："+e.getLocalizedMessage());
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            Log.i(TAG,e.getMessage());
        }
    }

    /**
     * Pairs with eventStart for the same eventKey. This context keeps no record of started events,
     * so matching them up is left to the adapter.
     */
    public void eventEnd(String eventKey,Map<String, Object> userProperties){
        if(this.thinkingClassName == null){
            JLog.i(TAG,"未包含数数统计平台，此方法无效");
            return;
        }
        try {
            Class adapterClass = Class.forName(thinkingClassName);
            Method getInstances_m = adapterClass.getDeclaredMethod("getInstance");

            Object instance_ins = null;
            try {
                instance_ins = getInstances_m.invoke(null,new Object[]{});
            } catch (Throwable e) {
                Log.i(TAG,e.getLocalizedMessage());
            }

            if(instance_ins != null){
                Method eventEnd_m = adapterClass.getMethod("eventEnd",String.class,Map.class);
                try {
                    eventEnd_m.invoke(instance_ins, eventKey,userProperties);
                } catch (Throwable e) {
                    JLog.i(TAG,"未能执行数数平台eventEnd方法："+e.getLocalizedMessage());
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            Log.i(TAG,e.getMessage());
        }
    }

    /**
     * Generic single-argument dispatcher: func names a public method on JThinkingDataAdapter whose
     * only parameter is declared as Map. For example, func "user_add" resolves to user_add(Map),
     * but a method declared with HashMap would not match, and the resulting NoSuchMethodException
     * is logged by the outer catch.
     */
    public void execThinkingDataFunc(String func, Map mparams){
        if(this.thinkingClassName == null){
            JLog.i(TAG,"未包含数数统计平台，此方法无效");
            return;
        }
        try {
            Class adapterClass = Class.forName(thinkingClassName);
            Method getInstances_m = adapterClass.getDeclaredMethod("getInstance");

            Object instance_ins = null;
            try {
                instance_ins = getInstances_m.invoke(null,new Object[]{});
            } catch (Throwable e) {
                Log.i(TAG,e.getLocalizedMessage());
            }

            if(instance_ins != null){
                Method func_m = adapterClass.getMethod(func, Map.class);
                try {
                    func_m.invoke(instance_ins, mparams);
                } catch (Throwable e) {
                    JLog.i(TAG,"未能执行数数平台"+func+"方法："+e.getLocalizedMessage());
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            Log.i(TAG,e.getMessage());
        }
    }

    /**
     * Sends an event only to JFireBaseDataAdapter through its public eventTracking(String, Map),
     * bypassing both the JDataFuncMediation broadcast and the isInited check. theventTracking and
     * afeventTracking do the same for the other two adapters.
     */
    public void fbeventTracking(String eventKey, Map<String, Object> eventValue) {
        if(this.firebaseClassName == null){
            JLog.i(TAG,"未包含FireBase统计平台，此方法无效!!!");
            return;
        }

        try {
            Class adapterClass = Class.forName(firebaseClassName);
            Method getInstances_m = adapterClass.getDeclaredMethod("getInstance");

            Object instance_ins = null;
            try {
                instance_ins = getInstances_m.invoke(null,new Object[]{});
            } catch (Throwable e) {
                JLog.i(TAG,e.getLocalizedMessage());
            }

            if(instance_ins != null){
                Method eventTracking_m = adapterClass.getMethod("eventTracking",String.class,Map.class);
                try {
                    eventTracking_m.invoke(instance_ins, eventKey,eventValue);
                } catch (Throwable e) {
                    JLog.i(TAG,"未能执行FireBase平台eventTracking方法："+e.getLocalizedMessage());
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            JLog.i(TAG,e.getMessage());
        }

    }

    /**
     * Same shape as fbeventTracking, aimed at JThinkingDataAdapter only.
     */
    public void theventTracking(String eventKey, Map<String, Object> eventValue) {
        if(this.thinkingClassName == null){
            JLog.i(TAG,"未包含数数统计平台，此方法无效!!!");
            return;
        }

        try {
            Class adapterClass = Class.forName(thinkingClassName);
            Method getInstances_m = adapterClass.getDeclaredMethod("getInstance");

            Object instance_ins = null;
            try {
                instance_ins = getInstances_m.invoke(null,new Object[]{});
            } catch (Throwable e) {
                JLog.i(TAG,e.getLocalizedMessage());
            }

            if(instance_ins != null){
                Method eventTracking_m = adapterClass.getMethod("eventTracking",String.class,Map.class);
                try {
                    eventTracking_m.invoke(instance_ins, eventKey,eventValue);
                } catch (Throwable e) {
                    JLog.i(TAG,"未能执行数数平台eventTracking方法："+e.getLocalizedMessage());
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            JLog.i(TAG,e.getMessage());
        }

    }

    /**
     * Forwards the six values in the same order to the adapter's alMaxAdRevenue, so any change in
     * that method's parameter order has to be mirrored here.
     */
    public void thadRevenue(double revenue, String countryCode, String networkName, String adUnitId, String adFormat, String placement) {
        if(this.thinkingClassName == null){
            JLog.i(TAG,"未包含数数统计平台，此方法无效!!!");
            return;
        }

        try {
            Class adapterClass = Class.forName(thinkingClassName);
            Method getInstances_m = adapterClass.getDeclaredMethod("getInstance");

            Object instance_ins = null;
            try {
                instance_ins = getInstances_m.invoke(null,new Object[]{});
            } catch (Throwable e) {
                JLog.i(TAG,e.getLocalizedMessage());
            }

            if(instance_ins != null){
                // The parameter is declared as a primitive double, so the lookup must use
                // double.class. Reflection unboxes the autoboxed revenue: for example, 0.25 goes
                // in as a Double and arrives as the primitive 0.25.
                Method alMaxAdRevenue_m = adapterClass.getMethod("alMaxAdRevenue",double.class,String.class,String.class,String.class,String.class,String.class);
                try {
                    alMaxAdRevenue_m.invoke(instance_ins, revenue,countryCode,networkName,adUnitId,adFormat,placement);
                } catch (Throwable e) {
                    JLog.i(TAG,"未能执行数数平台alMaxAdRevenue方法："+e.getLocalizedMessage());
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            JLog.i(TAG,e.getMessage());
        }

    }

    /**
     * Returns the id cached by initPlatform when there is one, and otherwise asks the adapter's
     * getIdentify on each call. It returns null when the adapter is absent, when every lookup
     * fails, or when no id exists.
     */
    public String thDistinctId() {
        if(this.thinkingClassName == null){
            JLog.i(TAG,"未包含数数统计平台，此方法无效!!!");
            return null;
        }

        if(this.thdistinctId != null){
            return this.thdistinctId;
        }

        try {
            Class adapterClass = Class.forName(thinkingClassName);
            Method getInstances_m = adapterClass.getDeclaredMethod("getInstance");

            Object instance_ins = null;
            try {
                instance_ins = getInstances_m.invoke(null,new Object[]{});
            } catch (Throwable e) {
                JLog.i(TAG,e.getLocalizedMessage());
            }

            if(instance_ins != null){
                Method getIdentify_m = adapterClass.getMethod("getIdentify");
                try {
                    // A null result comes back as null, and the live result is not cached.
                    return (String) getIdentify_m.invoke(instance_ins);
                } catch (Throwable e) {
                    JLog.i(TAG,"未能执行数数平台getIdentify方法："+e.getLocalizedMessage());
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            JLog.i(TAG,e.getMessage());
        }

        return null;
    }

    /**
     * Targets only JAppsFlyerDataAdapter with no isInited check, so calling it before initAF
     * leaves the outcome to the adapter.
     */
    public void afeventTracking(String eventKey, Map<String, Object> eventValue) {
        if(this.appsFlyerClassName == null){
            JLog.i(TAG,"未包含AppsFlyer统计平台，此方法无效!!!");
            return;
        }

        try {
            Class adapterClass = Class.forName(appsFlyerClassName);
            Method getInstances_m = adapterClass.getDeclaredMethod("getInstance");

            Object instance_ins = null;
            try {
                instance_ins = getInstances_m.invoke(null,new Object[]{});
            } catch (Throwable e) {
                JLog.i(TAG,e.getLocalizedMessage());
            }

            if(instance_ins != null){
                Method eventTracking_m = adapterClass.getMethod("eventTracking",String.class,Map.class);
                try {
                    eventTracking_m.invoke(instance_ins, eventKey,eventValue);
                } catch (Throwable e) {
                    JLog.i(TAG,"未能执行AppsFlyer平台eventTracking方法："+e.getLocalizedMessage());
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            JLog.i(TAG,e.getMessage());
        }

    }

    public void afAdRevenue(Map<String, Object> map, String adSource, double adRevenue) {
        if(this.appsFlyerClassName == null){
            JLog.i(TAG,"未包含AppsFlyer统计平台，此方法无效!!!");
            return;
        }

        try {
            Class adapterClass = Class.forName(appsFlyerClassName);
            Method getInstances_m = adapterClass.getDeclaredMethod("getInstance");

            Object instance_ins = null;
            try {
                instance_ins = getInstances_m.invoke(null,new Object[]{});
            } catch (Throwable e) {
                JLog.i(TAG,e.getLocalizedMessage());
            }

            if(instance_ins != null){
                // adRevenue is looked up with double.class as its last parameter, so the boxed
                // adRevenue is unwrapped by reflection. A failure is logged under the name
                // afAdRevenue, not adRevenue.
                Method adRevenue_m = adapterClass.getMethod("adRevenue",Map.class,String.class,double.class);
                try {
                    adRevenue_m.invoke(instance_ins, map,adSource,adRevenue);
                } catch (Throwable e) {
                    JLog.i(TAG,"未能执行AppsFlyer平台afAdRevenue方法："+e.getLocalizedMessage());
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            JLog.i(TAG,e.getMessage());
        }

    }

    /**
     * A fixed string reported by this context itself, independent of which adapters were found.
     */
    public String dataSDKVersion() {
        return "2.0.0";
    }

}
