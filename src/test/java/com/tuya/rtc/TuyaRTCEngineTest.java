/*
 * Tests TuyaRTCEngine against the shadowed native engine, reading the shadow's renderer maps and
 * capture flag to confirm what each call passed down.
 */
package com.tuya.rtc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.webrtc.EglBase;

@RunWith(RobolectricTestRunner.class)
public class TuyaRTCEngineTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * A null handler suffices since no test calls join, which would invoke it.
     */
    private final long handle = ShadowTuyaRTCEngine.create(null);
    private final ShadowTuyaRTCEngine.Engine state = ShadowTuyaRTCEngine.engine(handle);
    private final TuyaRTCEngine engine = new TuyaRTCEngine(handle, context, EglBase.create());
    private final TuyaVideoRenderer render = new TuyaVideoRenderer(context);

    @Test
    public void previewStartsAndStops() throws Exception {
        Cameras.front();
        // The same start and stop checks run once with an EglBase and once with none.
        for (TuyaRTCEngine each : new TuyaRTCEngine[] {engine, new TuyaRTCEngine(handle, context, null)}) {
            assertEquals(0, each.startPreview("c", 640, 480, 30, render, null));
            assertTrue(state.awaitCapture());
            assertSame(render, state.localRenderers.get("c"));
            each.stopPreview("c");
            // Checked right after stopPreview, so capture must be stopped before that call
            // returns.
            assertFalse(state.captureStarted);
            assertNull(state.localRenderers.get("c"));
        }
    }

    @Test
    public void previewWithoutCameraFails() {
        // No Cameras.front() here, so with no camera registered startPreview returns -1.
        assertEquals(-1, engine.startPreview("c", 640, 480, 30, render, null));
    }

    @Test(expected = IllegalArgumentException.class)
    public void previewNeedsRender() {
        engine.startPreview("c", 640, 480, 30, null, null);
    }

    @Test
    public void subscribeAndUnSubscribe() {
        assertEquals(0, engine.subscribe("u", "me", render));
        assertSame(render, state.remoteRenderers.get("u"));
        assertEquals(0, engine.unSubscribe("u"));
        assertNull(state.remoteRenderers.get("u"));
        // A second unSubscribe fails with -1 because the user is no longer in the map.
        assertEquals(-1, engine.unSubscribe("u"));
    }
}
