/*
 * Callback the native engine invokes when a user joins a channel.
 */
package com.tuya.rtc;

import org.webrtc.CalledByNative;

public interface TuyaRTCEngineHandler {
    @CalledByNative
    void onUserJoin(String userId);
}
