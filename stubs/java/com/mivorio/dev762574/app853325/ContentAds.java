/*
 * Stand-in for the content-ad network: no ads are loaded or shown.
 */
package com.mivorio.dev762574.app853325;

import android.app.Activity;
import android.widget.LinearLayout;

public final class ContentAds {
    public static void showContentAd(Activity activity, LinearLayout container) {
    }
}
