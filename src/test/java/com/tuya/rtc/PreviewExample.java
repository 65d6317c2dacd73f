/*
 * Drives TuyaRTCEngine through the Robolectric shadow and prints each call's result beside the
 * shadow's capture flag and renderer maps, instead of asserting.
 */
package com.tuya.rtc;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.webrtc.EglBase;

/** The app's part: local preview, then a remote user who joins and is subscribed. */
@RunWith(RobolectricTestRunner.class)
public class PreviewExample {
    Context context = RuntimeEnvironment.getApplication();
    TuyaRTCEngine engine;
    /**
     * The handler runs when a user joins and subscribes that user on engine, which is only
     * assigned in run, so join must come after construction.
     */
    long handle = ShadowTuyaRTCEngine.create(userId -> print("subscribe " + userId + ": "
            + engine.subscribe(userId, "me", new TuyaVideoRenderer(context))));

    ShadowTuyaRTCEngine.Engine state = ShadowTuyaRTCEngine.engine(handle);

    void print(String call) {
        System.out.println(call + "; capture started " + state.captureStarted
                + ", local " + state.localRenderers + ", remote " + state.remoteRenderers);
    }

    @Test
    public void run() throws Exception {
        Cameras.front();
        engine = new TuyaRTCEngine(handle, context, EglBase.create());
        int result = engine.startPreview("c", 640, 480, 30, new TuyaVideoRenderer(context), null);
        state.awaitCapture();
        print("startPreview: " + result);
        engine.stopPreview("c");
        print("stopPreview");
        // Joining calls the handler, which subscribes bob, so the unSubscribe that follows has a
        // subscription to remove.
        ShadowTuyaRTCEngine.join(handle, "bob");
        print("unSubscribe: " + engine.unSubscribe("bob"));
    }
}
