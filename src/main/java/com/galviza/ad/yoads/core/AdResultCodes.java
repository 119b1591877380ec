package com.galviza.ad.yoads.core;

/**
 * Codes the YoAds ads pass to their listeners.
 */
public class AdResultCodes {

    public static class AdError2 {
        /** adType of banner callbacks; also the "shown" state of a banner view. */
        public static int yoAdType() {
            return 1;
        }

        /** The "hidden" state of a banner view. */
        public static int hiddenType() {
            return -1;
        }

        /** adType of interstitial callbacks, and the state of an interstitial with a campaign. */
        public static int yoAdSource() {
            return 0;
        }

        /** The state of an interstitial with no campaign. */
        public static int noAdSource() {
            return -1;
        }

        /** No campaign came, or its creative did not load. */
        public static int loadFailedCode() {
            return 3;
        }

        /** The system is older than the SDK supports (API 17). */
        public static int lowSdkCode() {
            return 4;
        }
    }
}
