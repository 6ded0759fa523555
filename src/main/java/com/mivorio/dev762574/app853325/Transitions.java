package com.mivorio.dev762574.app853325;

import android.app.Activity;

public final class Transitions {
    public enum SlideDirection {
        UP, DOWN
    }

    public static final class ActivityUtil {
        /** True while the activity is there to animate in */
        public static boolean isAvailable(Activity activity) {
            return activity != null && !activity.isFinishing();
        }
    }
}
