// Stand-in for the MoPub SDK's MoPubErrorCode (not the real SDK).
package com.mopub.mobileads;

/**
 * Why an ad failed to load: the codes the adapter names.
 */
public enum MoPubErrorCode {
    NO_FILL,
    NETWORK_NO_FILL,
    NETWORK_TIMEOUT
}
