// Stand-in for the MoPub SDK's MoPubReward (not the real SDK).
package com.mopub.common;

/**
 * The reward handed out with a completed rewarded video. The adapter reads nothing from it, so
 * the stand-in's carries nothing.
 */
public class MoPubReward {
}
