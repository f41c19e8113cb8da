// Stand-in for Meta Audience Network's common ad type: an ad service, not rebuilt. Only what the
// game's Meta managers read from an ad passed to their listener.
package com.facebook.ads;

public interface Ad {

    String getPlacementId();
}
