// Stand-in for the Unity engine's player lifecycle callback interface: not the engine; only the
// two callbacks the game's activity implements.
package com.unity3d.player;

public interface IUnityPlayerLifecycleEvents {
    void onUnityPlayerUnloaded();

    void onUnityPlayerQuitted();
}
