package com.synetia.netpbxmobile.utils

import android.media.MediaPlayer
import android.util.Log
import androidx.appcompat.widget.AppCompatImageButton
import com.synetia.netpbxmobile.R
import java.io.FileDescriptor
import java.io.IOException

/*
    PromptMediaPlayer uses an object singleton MediaPlayer, so that every view
    plays prompts through the same MediaPlayer.

    Methods
        playPromptMediaPlayer(fileDescriptor: FileDescriptor, playButton: AppCompatImageButton)
            playPromptMediaPlayer is the main method that is called in the UI that determines
            which play or stop state to use for the selected button of a given prompt view.
            Only one prompt can be playing at once, so pressing the button of another
            prompt stops the current one and starts the new one.

        getPromptMediaPlayer(): MediaPlayer?
            The getter that returns the existing singleton mediaPlayer

        isPromptMediaPlayerPlaying(): Boolean
            Checks if a prompt is playing.
 */

object PromptMediaPlayer {
    private const val TAG = "PromptMediaPlayer"
    /**
     * This is the button of the prompt now playing, and it is null while nothing plays.
     */
    private var mPlayButton: AppCompatImageButton? = null
    private var mediaPlayer: MediaPlayer? = null
    private var playing = false

    fun getPromptMediaPlayer(): MediaPlayer? {
        return mediaPlayer
    }

    fun isPromptMediaPlayerPlaying(): Boolean {
        return playing
    }

    fun playPromptMediaPlayer(fileDescriptor: FileDescriptor,
                              playButton: AppCompatImageButton) {
        Log.d(TAG, " playPromptMediaPlayer - playing: $playing")
        // When idle, this starts. When another prompt's button is pressed, the old prompt stops
        // and the new one starts. Pressing the playing prompt's own button stops it.
        if (!playing)
            startPlaying(fileDescriptor, playButton)
        else {
            if (playing && playButton != mPlayButton) {
                // The stop must come first, because startPlaying does nothing while playing is
                // true.
                stopPlaying()
                startPlaying(fileDescriptor, playButton)
            } else
                stopPlaying()
        }
    }

    private fun startPlaying(fileDescriptor: FileDescriptor, playButton: AppCompatImageButton?) {
        if (!playing) {
            // A new player is made for each playback, and stopPlaying releases it.
            mediaPlayer = MediaPlayer()
            try {
                mediaPlayer?.setDataSource(fileDescriptor)
                mediaPlayer?.prepare()
                mediaPlayer?.start()
                // playing and the stop icon are set only once start() has returned. On IOException
                // the button keeps its play icon.
                playing = !playing
                mPlayButton = playButton
                playButton?.setBackgroundResource(R.drawable.ic_stop_square)
                // Reaching the end of the prompt resets the icon and releases the player, the same
                // as pressing stop.
                mediaPlayer?.setOnCompletionListener { stopPlaying() }
            } catch (e: IOException) {
                // Playback could not start; playing stays false.
                mediaPlayer?.release()
                mediaPlayer = null
            }
            Log.d(TAG, " startPlaying - playing: $playing")
        }
    }

    private fun stopPlaying() {
        mediaPlayer?.release()   //media player was released and assigned to null
        mediaPlayer = null
        mPlayButton?.setBackgroundResource(R.drawable.ic_play_arrow)
        mPlayButton = null
        playing = false
        Log.d(TAG, " stopPlaying - playing: $playing")
    }
}
