/* Stand-in for the MillennialMedia SDK (not the real SDK): the callbacks of an ad request and of
   its overlay; RequestListenerImpl ignores them all, for callers to override. */
package com.millennialmedia.android;

public interface RequestListener {
    void requestCompleted(MMAd ad);

    void requestFailed(MMAd ad, MMException error);

    void MMAdOverlayLaunched(MMAd ad);

    void MMAdOverlayClosed(MMAd ad);

    class RequestListenerImpl implements RequestListener {
        @Override
        public void requestCompleted(MMAd ad) {
        }

        @Override
        public void requestFailed(MMAd ad, MMException error) {
        }

        @Override
        public void MMAdOverlayLaunched(MMAd ad) {
        }

        @Override
        public void MMAdOverlayClosed(MMAd ad) {
        }
    }
}
