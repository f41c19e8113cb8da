/*
 * Tests JTimerManager against Robolectric's simulated clock. A task is added with a start stamp
 * and an interval in seconds, and it fires once that interval has passed. Tasks can be deleted
 * with or without a callback, and their due times are pushed back by the time the timer spends
 * stopped. record() logs each firing as key@elapsed milliseconds since the test's start stamp.
 */
package com.torlenex.game.common.utils;

import static com.dravorio.tilepairsolitaire.GameTestSupport.idle;
import static com.dravorio.tilepairsolitaire.GameTestSupport.reset;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Instrumenting the package makes its System.currentTimeMillis follow the simulated clock. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.torlenex.game.common.utils")
public class JTimerManagerTest {
    private final JTimerManager timer = new JTimerManager();
    private final List<String> fired = new ArrayList<>();
    private long start;

    private JTimerManager.JTimerListener record() {
        // The elapsed part is the timer's current stamp minus start, so a 3 second task logs
        // "level@3000".
        return t -> fired.add(t.key + "@" + (timer.getCurrentStamp() - start));
    }

    @Test
    public void firesATaskWhenItsIntervalHasPassedAndDeleteTaskRemovesIt() throws Exception {
        reset();
        timer.initTimer();
        start = timer.getCurrentStamp();
        timer.addTask("level", start, 3, record());
        timer.addTask("bonus", start, 3, record());
        List<String> deleted = new ArrayList<>();
        // With false, the "level" task keeps running and its callback is not called. With true,
        // "bonus" is removed and its callback receives it.
        timer.deleteTask("level", false, t -> deleted.add(t.key));
        timer.deleteTask("bonus", true, t -> deleted.add(t.key));

        idle(2);
        assertEquals(Collections.emptyList(), fired);
        idle(8);
        // Nothing fires within the first 2 steps. After 10 steps in all, only "level" has fired,
        // at exactly 3000 ms.
        assertEquals(Collections.singletonList("level@3000"), fired);
        assertEquals(Collections.singletonList("bonus"), deleted);
    }

    @Test
    public void aTaskWhoseEndHasPassedFiresOnTheNextTick() throws Exception {
        reset();
        timer.initTimer();
        start = timer.getCurrentStamp();
        // The start is 5000 ms back and the interval is 1 second, so the end passed 4000 ms ago
        // and the task fires on the first tick.
        timer.addTask("late", start - 5000, 1, record());

        idle(2);
        assertEquals(1, fired.size());
        assertTrue(fired.get(0).startsWith("late@"));
    }

    @Test
    public void everyTaskWaitsOutTheTimeAwayAfterStopAndStart() throws Exception {
        reset();
        timer.initTimer();
        start = timer.getCurrentStamp();
        timer.addTask("first", start, 2, record());
        timer.addTask("second", start, 4, record());
        idle(1);
        // After 1 step, the timer is stopped for 2 steps, and both due times move back by that
        // 2000 ms. "first" fires at 2000+2000=4000 and "second" at 4000+2000=6000.
        timer.timer_stop();
        idle(2);
        timer.timer_start();

        idle(10);
        assertEquals(Arrays.asList("first@4000", "second@6000"), fired);
    }
}
