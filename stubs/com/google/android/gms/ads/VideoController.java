// Stand-in for com.google.android.gms.ads.VideoController (Google Mobile Ads SDK); ad services are not rebuilt,
// so no ad carries video.
package com.google.android.gms.ads;

public final class VideoController {
    public boolean hasVideoContent() {
        return false;
    }

    public void setVideoLifecycleCallbacks(VideoLifecycleCallbacks callbacks) {
    }

    public abstract static class VideoLifecycleCallbacks {
        public void onVideoEnd() {
        }
    }
}
