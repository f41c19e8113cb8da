/*
 * Launches the game once and checks three things: the Unity player view is the first child of the
 * content frame, the package name is right, and exactly one s_moudle_ad_max_init analytics event
 * was sent, with s_moudle_result "true".
 */
package com.unity3d.player;

import static com.dravorio.tilepairsolitaire.GameTestSupport.launch;
import static com.dravorio.tilepairsolitaire.GameTestSupport.thinkingEvents;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GameStartTest {

    @Test
    public void startingTheGameShowsThePlayerAndInitialisesTheSdks() throws Exception {
        UnityPlayerActivity activity = launch().get();

        ViewGroup content = activity.findViewById(android.R.id.content);
        // assertSame demands this very player instance, not merely some view.
        assertSame(activity.mUnityPlayer, content.getChildAt(0));
        assertEquals("com.dravorio.tilepairsolitaire", activity.getPackageName());
        assertEquals(1, thinkingEvents("s_moudle_ad_max_init").size());
        assertEquals("true", thinkingEvents("s_moudle_ad_max_init").get(0)
                .getJSONObject("properties").getString("s_moudle_result"));
    }
}
