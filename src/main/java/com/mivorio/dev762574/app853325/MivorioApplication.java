package com.mivorio.dev762574.app853325;

import android.content.Context;
import android.content.res.Resources;
import android.support.multidex.MultiDex;

/**
 * Application subclass that installs MultiDex as soon as the base context is attached. In onCreate
 * it caches the resources and application context in static fields and initializes AdManager.
 */
public class MivorioApplication extends AirBopApplication {

    private static Context appContext;
    private static Resources appResources;

    public MivorioApplication() {
    }

    protected void attachBaseContext(Context context) {
        super.attachBaseContext(context);
        // MultiDex is installed right after the base context is attached, before onCreate runs.
        MultiDex.install(this);
    }

    public void onCreate() {
        super.onCreate();
        appResources = getResources();
        appContext = getApplicationContext();
        AdManager.init(this);
    }

}
