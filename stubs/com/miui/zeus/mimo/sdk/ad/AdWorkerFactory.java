/*
 * Imitates the ad worker factory without any ad service: load reports loaded for any non-empty id
 * and failed otherwise, and show puts a placeholder reading AD in the container, replacing this
 * worker's previous one; tapping it reports a click for banners and dismisses other types.
 */
package com.miui.zeus.mimo.sdk.ad;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.miui.zeus.mimo.sdk.listener.MimoAdListener;
import com.xiaomi.ad.common.pojo.AdType;

/**
 * Stand-in for the ad SDK's worker factory (the ad service is not served). A worker loads any
 * non-empty ad id, and shows a plain placeholder with the word AD in its container: a tap on a
 * banner's is a click, a tap on an interstitial's dismisses it.
 */
public class AdWorkerFactory {

    public static IAdWorker getAdWorker(final Context context, final ViewGroup container,
                                        final MimoAdListener listener, final AdType adType) {
        return new IAdWorker() {
            private View mPlaceholder;

            @Override
            public void load(String adId) {
                if (TextUtils.isEmpty(adId)) {
                    listener.onAdFailed("empty ad id");
                } else {
                    listener.onAdLoaded();
                }
            }

            @Override
            public void show() {
                recycle();
                final boolean banner = adType == AdType.AD_BANNER;
                TextView placeholder = new TextView(context);
                placeholder.setText("AD");
                placeholder.setGravity(Gravity.CENTER);
                placeholder.setTextColor(Color.WHITE);
                placeholder.setBackgroundColor(banner ? 0xFF1565C0 : 0xFF424242);
                placeholder.setPadding(0, 24, 0, 24);
                placeholder.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (banner) {
                            listener.onAdClick();
                        } else {
                            recycle();
                            listener.onAdDismissed();
                        }
                    }
                });
                container.addView(placeholder, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        banner ? ViewGroup.LayoutParams.WRAP_CONTENT : ViewGroup.LayoutParams.MATCH_PARENT));
                mPlaceholder = placeholder;
                listener.onAdPresent();
            }

            @Override
            public void loadAndShow(String adId) {
                load(adId);
                if (!TextUtils.isEmpty(adId)) {
                    show();
                }
            }

            @Override
            public void recycle() {
                if (mPlaceholder != null) {
                    container.removeView(mPlaceholder);
                    mPlaceholder = null;
                }
            }
        };
    }
}
