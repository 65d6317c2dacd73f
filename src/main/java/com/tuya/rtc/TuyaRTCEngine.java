/*
 * Wraps a native RTC engine handle with Java-side camera capture and rendering built on WebRTC.
 * startPreview lazily creates a camera capturer, initializes it on a SurfaceTextureHelper that
 * feeds the observer supplied by the native engine, starts capture and registers the preview
 * renderer natively. stopPreview tears that down and clears the native local renderer. subscribe
 * and unSubscribe attach and detach a remote renderer for a channel. The capturer, its helper and
 * the mirror flag persist across calls, and stopPreview does nothing until startPreview has
 * created a capturer.
 */
package com.tuya.rtc;

import android.content.Context;

import androidx.annotation.Nullable;

import org.webrtc.Camera1Enumerator;
import org.webrtc.Camera2Enumerator;
import org.webrtc.CameraEnumerator;
import org.webrtc.CameraVideoCapturer;
import org.webrtc.CapturerObserver;
import org.webrtc.EglBase;
import org.webrtc.RendererCommon;
import org.webrtc.SurfaceTextureHelper;
import org.webrtc.VideoCapturer;
import org.webrtc.VideoSink;

public class TuyaRTCEngine {

    private final EglBase eglBase;
    /**
     * Opaque native engine handle passed to every native call, fixed at construction.
     */
    private final long nativeRTCEngine;
    private final Context appContext;
    private VideoCapturer videoCapturer;
    SurfaceTextureHelper videoCapturerSurfaceTextureHelper;
    /**
     * Starts true and turns false only when createCameraCapturer falls back to a non-front camera;
     * it drives renderer mirroring.
     */
    boolean useFrontCamera = true;
    private VideoSink previewSink;
    private VideoSink remoteSink;

    public TuyaRTCEngine(long nativeRTCEngine, Context context, EglBase eglBase) {
        this.nativeRTCEngine = nativeRTCEngine;
        appContext = context.getApplicationContext();
        this.eglBase = eglBase;
    }


    public int startPreview(String channelId, int width, int height, int fps, TuyaVideoRenderer render,
                            RendererCommon.RendererEvents rendererEvents) {
        this.previewSink = render;
        if (previewSink == null) {
            throw new IllegalArgumentException("startPreview need a render target.");
        }
        if (useFrontCamera) {
            render.setMirror(true);
        }
        // The capturer is created once and reused, so renderer init and helper creation happen
        // only on this first call; later calls just restart capture with the new size and rate.
        if (videoCapturer == null) {
            // init video capturer
            videoCapturer = createVideoCapturer(appContext);
            if (videoCapturer == null) {
                //没有可用的摄像头
                return -1;
            }
            // Re-applied after creation because createVideoCapturer may have cleared the
            // front-camera flag.
            render.setMirror(useFrontCamera);
            if (eglBase != null) {
                render.init(eglBase.getEglBaseContext(), rendererEvents);
            }
            videoCapturerSurfaceTextureHelper = SurfaceTextureHelper.create("VideoCapturerThread",
                    eglBase == null ? null : eglBase.getEglBaseContext());
            // Frames go straight to the observer obtained from the native engine rather than to a
            // Java sink.
            videoCapturer.initialize(videoCapturerSurfaceTextureHelper, appContext,
                    nativeGetJavaVideoCapturerObserver(nativeRTCEngine));
        }
        videoCapturer.startCapture(width, height, fps);
        // Returns the native result code for binding the renderer to the channel.
        return nativeSetLocalRenderer(nativeRTCEngine, channelId, render);
    }

    public void stopPreview(String channelId) {
        if (videoCapturer == null) return;

        try {
            // stopCapture can throw InterruptedException; then the remaining steps are skipped,
            // the fields stay set and the interrupt flag is restored below.
            videoCapturer.stopCapture();
            videoCapturer.dispose();
            videoCapturerSurfaceTextureHelper.dispose();
            videoCapturerSurfaceTextureHelper = null;
            videoCapturer = null;
            previewSink = null;
            // Passing null detaches the local renderer on the native side.
            nativeSetLocalRenderer(nativeRTCEngine, channelId, null);
        } catch (InterruptedException e) {
            e.printStackTrace();
            Thread.currentThread().interrupt();
        }
    }

    public int subscribe(String channelId, String myUserId, TuyaVideoRenderer render) {
        if (eglBase != null) {
            render.init(eglBase.getEglBaseContext(), null);
        }
        this.remoteSink = render;
        return nativeSubscribe(nativeRTCEngine, channelId, myUserId, render);
    }

    public int unSubscribe(String channelId) {
        // The native remote renderer is cleared before the unsubscribe call.
        nativeSetRemoteRenderer(nativeRTCEngine, channelId, null);
        remoteSink = null;
        return nativeUnSubscribe(nativeRTCEngine, channelId);
    }

    @Nullable
    private CameraVideoCapturer createVideoCapturer(Context context) {
        CameraVideoCapturer videoCapturer = null;
        // Camera2 is used when the device supports it, otherwise Camera1 with capture to texture
        // enabled.
        if (Camera2Enumerator.isSupported(appContext)) {
            videoCapturer = createCameraCapturer(new Camera2Enumerator(context));
        } else {
            videoCapturer = createCameraCapturer(new Camera1Enumerator(true));
        }
        return videoCapturer;
    }

    /**
     * Two passes over the devices: front-facing first, then the rest; the first non-null capturer
     * wins, and null comes back when none opens, including an empty device list. For example, with
     * [back0, front1] the first pass returns front1 and the flag stays true.
     */
    private CameraVideoCapturer createCameraCapturer(CameraEnumerator enumerator) {
        final String[] deviceNames = enumerator.getDeviceNames();
        // First, try to find front facing camera
        for (String deviceName : deviceNames) {
            if (enumerator.isFrontFacing(deviceName)) {
                CameraVideoCapturer videoCapturer = enumerator.createCapturer(deviceName, null);

                if (videoCapturer != null) {
                    return videoCapturer;
                }
            }
        }

        // Front facing camera not found, try something else
        for (String deviceName : deviceNames) {
            if (!enumerator.isFrontFacing(deviceName)) {
                CameraVideoCapturer videoCapturer = enumerator.createCapturer(deviceName, null);

                if (videoCapturer != null) {
                    useFrontCamera = false;
                    return videoCapturer;
                }
            }
        }

        return null;
    }

    /**
     * 订阅远端用户视频流
     *
     * @param channelId 订阅用户ID
     * @param myUserId  用户自身ID
     * @param videoSink 渲染目标
     */
    private static native int nativeSubscribe(long rtcEngine, String channelId, String myUserId, TuyaVideoRenderer videoSink);

    private static native int nativeSetLocalRenderer(long rtcEngine, String channelId, VideoSink videoSink);

    private static native int nativeSetRemoteRenderer(long rtcEngine, String channelId, VideoSink videoSink);

    /**
     * 取消订阅远端用户视频流
     *
     * @param channelId 用户ID
     */
    private static native int nativeUnSubscribe(long rtcEngine, String channelId);

    private static native CapturerObserver nativeGetJavaVideoCapturerObserver(long rtcEngine);

}
