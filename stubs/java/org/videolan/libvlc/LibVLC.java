// Stand-in for org.videolan.libvlc.LibVLC (libvlc-all, a native renderer that can't load under
// Robolectric): takes the options the app passes; nothing is loaded.
package org.videolan.libvlc;

import android.content.Context;

import java.util.List;

public class LibVLC {

    public LibVLC(Context context, List<String> options) {
    }

    public void release() {
    }
}
