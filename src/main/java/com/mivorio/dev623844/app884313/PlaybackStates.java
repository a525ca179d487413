/*
 * Groups the playback states Stopped, Preparing, Playing and Paused in one enum.
 */
package com.mivorio.dev623844.app884313;

public final class PlaybackStates {

    enum PlaybackState {
        Stopped,
        Preparing,
        Playing,
        Paused
    }
}
