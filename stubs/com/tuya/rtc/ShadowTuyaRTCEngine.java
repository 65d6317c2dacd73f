/*
 * Keeps each engine's state in one static list, a handle being its one-based index, and hands that
 * state back as the capturer observer, so captured frames go to the local renderers and capture
 * start and stop set captureStarted.
 */
package com.tuya.rtc;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.webrtc.CapturerObserver;
import org.webrtc.VideoFrame;
import org.webrtc.VideoSink;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Stand-in for the native engine (C++) behind TuyaRTCEngine's native methods: one engine a handle. */
@Implements(TuyaRTCEngine.class)
public class ShadowTuyaRTCEngine {

    static class Engine implements CapturerObserver {
        TuyaRTCEngineHandler handler;
        volatile boolean captureStarted;
        final Map<String, VideoSink> localRenderers = new HashMap<>();
        /** Subscribed users, each with its renderer or null when detached. */
        final Map<String, VideoSink> remoteRenderers = new HashMap<>();

        /** Waits up to 5 s: capture starts on the camera thread. */
        boolean awaitCapture() throws InterruptedException {
            for (int i = 0; i < 250 && !captureStarted; i++) {
                Thread.sleep(20);
            }
            return captureStarted;
        }

        @Override
        public void onCapturerStarted(boolean success) {
            captureStarted = success;
        }

        @Override
        public void onCapturerStopped() {
            captureStarted = false;
        }

        @Override
        public void onFrameCaptured(VideoFrame frame) {
            for (VideoSink sink : localRenderers.values()) {
                sink.onFrame(frame);
            }
        }
    }

    private static final List<Engine> engines = new ArrayList<>();

    static long create(TuyaRTCEngineHandler handler) {
        Engine engine = new Engine();
        engine.handler = handler;
        engines.add(engine);
        return engines.size();
    }

    static Engine engine(long handle) {
        return engines.get((int) handle - 1);
    }

    /** There is no network here: a remote user joins by this call. */
    static void join(long handle, String userId) {
        engine(handle).handler.onUserJoin(userId);
    }

    @Implementation
    protected static CapturerObserver nativeGetJavaVideoCapturerObserver(long rtcEngine) {
        return engine(rtcEngine);
    }

    @Implementation
    protected static int nativeSetLocalRenderer(long rtcEngine, String channelId, VideoSink videoSink) {
        Map<String, VideoSink> renderers = engine(rtcEngine).localRenderers;
        if (videoSink == null) renderers.remove(channelId); else renderers.put(channelId, videoSink);
        return 0;
    }

    @Implementation
    protected static int nativeSubscribe(long rtcEngine, String channelId, String myUserId, TuyaVideoRenderer videoSink) {
        engine(rtcEngine).remoteRenderers.put(channelId, videoSink);
        return 0;
    }

    @Implementation
    protected static int nativeSetRemoteRenderer(long rtcEngine, String channelId, VideoSink videoSink) {
        Map<String, VideoSink> renderers = engine(rtcEngine).remoteRenderers;
        if (!renderers.containsKey(channelId)) return -1;
        renderers.put(channelId, videoSink);
        return 0;
    }

    @Implementation
    protected static int nativeUnSubscribe(long rtcEngine, String channelId) {
        return engine(rtcEngine).remoteRenderers.keySet().remove(channelId) ? 0 : -1;
    }
}
