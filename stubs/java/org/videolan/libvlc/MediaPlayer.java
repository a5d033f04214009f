// Stand-in for org.videolan.libvlc.MediaPlayer (libvlc-all, a native renderer that can't load
// under Robolectric): decodes nothing; play() of a media reports Playing and one video output to
// the listener on the main thread, as the player does once a stream shows, play() without one
// reports EncounteredError.
package org.videolan.libvlc;

import android.os.Handler;
import android.os.Looper;

import org.videolan.libvlc.util.VLCVideoLayout;

public class MediaPlayer {

    public static class Event {
        public static final int Playing = 0x104;
        public static final int EncounteredError = 0x10a;
        public static final int Vout = 0x112;

        public final int type;
        private final long voutCount;

        Event(int type, long voutCount) {
            this.type = type;
            this.voutCount = voutCount;
        }

        public int getVoutCount() {
            return (int) voutCount;
        }
    }

    public interface EventListener {
        void onEvent(Event event);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private EventListener listener;
    private Media media;

    public MediaPlayer(LibVLC libVLC) {
    }

    /** The second argument is libvlc's DisplayManager, which the app always leaves null. */
    public void attachViews(VLCVideoLayout layout, Object displayManager, boolean subtitles, boolean textureView) {
    }

    public void setEventListener(EventListener listener) {
        this.listener = listener;
    }

    public void setMedia(Media media) {
        this.media = media;
    }

    public Media getMedia() {
        return media;
    }

    public int setVolume(int volume) {
        return 0;
    }

    /** No video is decoded, so no ratio is known. */
    public String getAspectRatio() {
        return null;
    }

    public void play() {
        if (media != null) {
            report(new Event(Event.Playing, 0));
            report(new Event(Event.Vout, 1));
        } else {
            report(new Event(Event.EncounteredError, 0));
        }
    }

    public void stop() {
    }

    public void release() {
        listener = null;
        media = null;
    }

    private void report(Event event) {
        handler.post(() -> {
            if (listener != null) {
                listener.onEvent(event);
            }
        });
    }
}
