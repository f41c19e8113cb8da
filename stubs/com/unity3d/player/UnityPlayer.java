// Stand-in for the Unity engine's player view: not the engine; a plain solid placeholder for the
// game's screen. Each call the activity forwards is printed as one line and kept in lifecycleCalls;
// each UnitySendMessage is printed and kept in sentMessages, so tests can read what reached it.
package com.unity3d.player;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.view.InputEvent;
import android.widget.FrameLayout;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class UnityPlayer extends FrameLayout {
    /** Lines such as "UnityPlayer pause", in the order the calls arrived. */
    public static final List<String> lifecycleCalls = new CopyOnWriteArrayList<>();

    /** {gameObject, method, message} of each UnitySendMessage, in order. */
    public static final List<String[]> sentMessages = new CopyOnWriteArrayList<>();

    private final IUnityPlayerLifecycleEvents lifecycleEvents;

    public UnityPlayer(Context context, IUnityPlayerLifecycleEvents lifecycleEvents) {
        super(context);
        this.lifecycleEvents = lifecycleEvents;
        setBackgroundColor(Color.rgb(16, 24, 32));
        setFocusable(true);
        setFocusableInTouchMode(true);
    }

    public static void UnitySendMessage(String gameObject, String method, String message) {
        System.out.println("UnitySendMessage " + gameObject + " " + method + " " + message);
        sentMessages.add(new String[] {gameObject, method, message});
    }

    public void pause() {
        record("pause");
    }

    public void resume() {
        record("resume");
    }

    public void destroy() {
        record("destroy");
    }

    public void newIntent(Intent intent) {
        record("newIntent");
    }

    public void lowMemory() {
        record("lowMemory");
    }

    public void configurationChanged(Configuration newConfig) {
        record("configurationChanged");
    }

    public void windowFocusChanged(boolean hasFocus) {
        record("windowFocusChanged " + hasFocus);
    }

    /** Takes the key and motion events the activity passes on; the player consumes them. */
    public boolean injectEvent(InputEvent event) {
        record("injectEvent " + event.getClass().getSimpleName());
        return true;
    }

    private static void record(String call) {
        String line = "UnityPlayer " + call;
        System.out.println(line);
        lifecycleCalls.add(line);
    }
}
