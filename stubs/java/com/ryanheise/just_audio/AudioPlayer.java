// Stand-in for just_audio (not served): the player behind one Dart AudioPlayer.
package com.ryanheise.just_audio;

import android.os.Handler;

import androidx.media3.common.Player;

public class AudioPlayer {
    /** The player, null until one is loaded. */
    public Player player;
    /** The buffered position last reported. */
    public long reportedBufferedPosition;
    public Handler handler;

    /** Reports a new buffered position (just_audio sends it to Dart as a playback event). */
    public void reportBufferedPosition() {
        reportedBufferedPosition = player.getBufferedPosition();
    }
}
