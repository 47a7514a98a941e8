/*
 * Stand-in for Google Play services' AdView, which no registry here serves: an empty banner
 * area that a layout can inflate. It requests and shows no ads.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {

    private AdRequest lastRequest;

    public AdView(Context context, AttributeSet attrs) {
        // Ad attributes go unread here, unlike the real AdView.
        super(context, attrs);
    }

    /** Keeps the request; the stand-in has no ad service to send it to. */
    public void loadAd(AdRequest request) {
        lastRequest = request;
    }
}
