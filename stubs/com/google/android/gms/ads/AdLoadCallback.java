// Stand-in for the Google Mobile Ads SDK, which no registry serves: only the members the app calls.
package com.google.android.gms.ads;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

public abstract class AdLoadCallback<AdT> {
    public static final int ERROR_CODE_NETWORK_ERROR = 2;

    public void onAdLoaded(AdT ad) {
    }

    public void onAdFailedToLoad(LoadAdError loadAdError) {
    }

    /**
     * Answers a load later on the main thread: with no active network connection it fails with
     * code 2, else it hands over the ad.
     */
    public static <AdT> void answer(Context context, AdT ad, AdLoadCallback<AdT> callback) {
        ConnectivityManager connectivityManager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivityManager.getActiveNetworkInfo();
        // Here the outcome depends only on the network, while the SDK asks an ad server.
        boolean connected = network != null && network.isConnected();
        new Handler(Looper.getMainLooper()).post(() -> {
            if (connected) {
                callback.onAdLoaded(ad);
            } else {
                callback.onAdFailedToLoad(new LoadAdError(ERROR_CODE_NETWORK_ERROR,
                        "No network connection.", "no ad server was reached"));
            }
        });
    }
}
