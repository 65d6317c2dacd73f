package org.webrtc;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Stand-in for WebRTC's native library (Android-only) behind Histogram: records nothing. */
@Implements(className = "org.webrtc.Histogram")
public class ShadowHistogram {
    @Implementation
    protected static long nativeCreateCounts(String name, int min, int max, int bucketCount) {
        return 0;
    }

    @Implementation
    protected static void nativeAddSample(long handle, int sample) {
    }
}
