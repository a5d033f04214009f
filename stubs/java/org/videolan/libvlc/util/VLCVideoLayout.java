// Stand-in for org.videolan.libvlc.util.VLCVideoLayout (libvlc-all): the frame the player draws
// in; here a plain FrameLayout, as nothing is drawn.
package org.videolan.libvlc.util;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class VLCVideoLayout extends FrameLayout {

    public VLCVideoLayout(Context context) {
        super(context);
    }

    public VLCVideoLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
