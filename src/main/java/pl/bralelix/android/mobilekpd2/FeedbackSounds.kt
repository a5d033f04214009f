/*
 * Plays a short success beep or error tone of 500 ms each on the music stream at volume 100,
 * reusing the one ToneGenerator made per instance.
 */
package pl.bralelix.android.mobilekpd2

import android.media.AudioManager
import android.media.ToneGenerator

class FeedbackSounds {
    private val toneGenerator = ToneGenerator(AudioManager.STREAM_MUSIC, 100)

    fun playSuccessTone() {
        toneGenerator.startTone(ToneGenerator.TONE_PROP_BEEP2, 500)
    }

    fun playErrorTone() {
        toneGenerator.startTone(ToneGenerator.TONE_SUP_ERROR, 500)
    }
}
