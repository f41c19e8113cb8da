/*
 * Plays a game session scripted in a text file against a real UnityPlayerActivity under
 * Robolectric. play reads the lines, and call turns each parsed JSON array into one of several
 * things: a lifecycle step, a review request, a clock advance, or a reflective call to a static
 * bridge method that bridgeMethod finds by name and argument count. The controller and the resumed
 * flag are shared between play and call, so that destroy knows whether a pause must come first.
 * After setup, and after every line, idle runs one simulated second of the main looper so that
 * posted and delayed work settles before the next call.
 */
package com.unity3d.player;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.beltadex.vwox.JReviewType;
import com.beltadex.vwox.JSocialAppReviewAdapter;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.List;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The game's start here: Android (Robolectric) launches UnityPlayerActivity, then this runner plays
 * the game scripts' part from the calls file named by -Dcalls, one JSON array a line. Not part of
 * the test suite; see the README.
 */
@RunWith(RobolectricTestRunner.class)
public class GameRunner {
    /**
     * The one activity under test, built once in play; call drives its lifecycle and hands its
     * activity to the review adapter.
     */
    private ActivityController<UnityPlayerActivity> controller;
    /**
     * Mirrors whether the activity is in the resumed state, so that destroy can keep the order
     * pause, stop, destroy.
     */
    private boolean resumed;

    @Test
    public void play() throws Exception {
        // If the calls property is unset, Paths.get receives null and throws before any activity
        // exists, failing the run.
        List<String> lines = Files.readAllLines(Paths.get(System.getProperty("calls")), StandardCharsets.UTF_8);
        // setup() takes the activity through create, start and resume, which is why resumed starts
        // out true.
        controller = Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        resumed = true;
        idle(1);
        for (int i = 0; i < lines.size(); i++) {
            String line = lines.get(i).trim();
            if (line.isEmpty()) {
                continue;
            }
            try {
                call(new JSONArray(line));
            } catch (Exception e) {
                // A bad line, such as an unknown review type or a missing bridge method, is
                // reported with its one-based number (i + 1) and skipped, so the run goes on.
                System.out.println("skipped line " + (i + 1) + ": " + e);
            }
            idle(1);
        }
    }

    private void call(JSONArray call) throws Exception {
        // Element 0 names the call; every later element is an argument.
        String name = call.getString(0);
        switch (name) {
            case "review":
                // Element 1 must spell a JReviewType constant exactly, or valueOf throws and the
                // line is skipped; element 2 is true only for "true" in any case, and anything
                // else gives false.
                new JSocialAppReviewAdapter().action(controller.get(), JReviewType.valueOf(call.getString(1)),
                        Boolean.valueOf(call.getString(2)), (status, msg) -> System.out.println("review " + status + " " + msg));
                return;
            case "pause":
                controller.pause();
                resumed = false;
                return;
            case "resume":
                controller.resume();
                resumed = true;
                return;
            case "destroy":
                if (resumed) {
                    controller.pause();
                }
                controller.stop().destroy();
                resumed = false;
                return;
            case "wait":
                // Element 1 counts seconds of simulated looper time, e.g. ["wait", 3] runs three
                // seconds of due work.
                idle(call.getLong(1));
                return;
            default:
                // ["Pay", "remove_ads"] becomes UnityPlayerActivity.Pay("remove_ads"); all
                // arguments are passed as strings, so a method taking other types makes invoke
                // throw and the line is skipped.
                Object[] args = new Object[call.length() - 1];
                for (int i = 0; i < args.length; i++) {
                    args[i] = call.getString(i + 1);
                }
                bridgeMethod(name, args.length).invoke(null, args);
        }
    }

    /**
     * Parameter types are not compared, so among overloads of equal arity the first in getMethods
     * order wins.
     */
    private static Method bridgeMethod(String name, int argumentCount) throws NoSuchMethodException {
        for (Method method : UnityPlayerActivity.class.getMethods()) {
            if (method.getName().equals(name) && Modifier.isStatic(method.getModifiers())
                    && method.getParameterCount() == argumentCount) {
                return method;
            }
        }
        throw new NoSuchMethodException("no bridge method " + name + " with " + argumentCount + " arguments");
    }

    private static void idle(long seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }
}
