package com.miui.zeus.mimo.sdk.listener;

/**
 * Stand-in for the ad SDK's listener (the ad service is not served).
 */
public interface MimoAdListener {
    void onAdPresent();

    void onAdClick();

    void onAdDismissed();

    void onAdFailed(String message);

    void onAdLoaded();
}
