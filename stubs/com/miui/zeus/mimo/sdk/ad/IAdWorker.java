package com.miui.zeus.mimo.sdk.ad;

/**
 * Stand-in for the ad SDK's worker (the ad service is not served).
 */
public interface IAdWorker {
    void load(String adId);

    void show();

    void loadAndShow(String adId);

    void recycle();
}
