/*
 * A SurfaceViewRenderer subclass that adds nothing, passing both constructor forms straight to the
 * WebRTC view.
 */
package com.tuya.rtc;

import android.content.Context;
import android.util.AttributeSet;

import org.webrtc.SurfaceViewRenderer;

public class TuyaVideoRenderer extends SurfaceViewRenderer {

    public TuyaVideoRenderer(Context context) {
        super(context);
    }

    public TuyaVideoRenderer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
