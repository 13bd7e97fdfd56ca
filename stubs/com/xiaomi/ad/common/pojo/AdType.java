package com.xiaomi.ad.common.pojo;

/**
 * Stand-in for the ad SDK's ad types (the ad service is not served).
 */
public enum AdType {
    AD_BANNER, AD_INTERSTITIAL
}
