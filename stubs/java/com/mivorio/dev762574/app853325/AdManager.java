/*
 * Stand-in for the ad network's manager: no ads are loaded or shown. It only keeps the
 * container it was last asked to show a banner in, as an ad SDK holds its ad's container.
 */
package com.mivorio.dev762574.app853325;

import android.app.Activity;
import android.content.Context;
import android.widget.LinearLayout;

public final class AdManager {
    public static LinearLayout bannerContainer;

    public static void init(Context context) {
    }

    public static void showBanner(Activity activity, LinearLayout container) {
        bannerContainer = container;
    }

    public static void preload() {
    }
}
