/*
 * Starts the app the way the launcher does: it resolves the launch intent from the manifest,
 * builds that activity through its whole startup, and checks the application class, the activity
 * type and the title.
 */
package com.mivorio.dev762574.app853325;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.Toolbar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    @Test
    public void launcherActivityFromTheManifestStartsWithItsTitle() throws Exception {
        Application application = RuntimeEnvironment.getApplication();
        assertTrue(application instanceof MivorioApplication);
        Intent launch = application.getPackageManager().getLaunchIntentForPackage(application.getPackageName());
        // The class comes from the manifest's launch intent rather than being named here, so a
        // change of launcher activity is caught.
        Activity activity = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();

        assertTrue(activity instanceof Youtube176806);
        assertEquals("Videos", activity.getTitle().toString());
        // The toolbar title must match as well, because onCreate sets the title after the toolbar
        // becomes the action bar.
        assertEquals("Videos", ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle());
    }
}
