/*
 * The start (the host's part, under Robolectric): starts the app as a phone would, the
 * Application and the launcher activity from the manifest, runs the services it starts, and
 * prints what the screen shows: title, drawer entries, one line per card, toasts.
 * Run: mvn -q test-compile exec:exec@start
 */
package com.mivorio.dev762574.app853325.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;

import com.mivorio.dev762574.app853325.R;
import com.mivorio.dev762574.app853325.Song;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public final class AppHost {

    public static void main(String[] args) {
        Result result = new JUnitCore().run(AppHost.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        AndroidHost.route();
        // The grant below covers every requested permission, dangerous ones too, so
        // PermissionChecker finds none missing; a device would ask for the dangerous ones at run
        // time.
        Application application = RuntimeEnvironment.getApplication();
        // Permissions that are not dangerous are granted with the app's install
        shadowOf(application).grantPermissions(application.getPackageManager()
                .getPackageInfo(application.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
        Intent launch = application.getPackageManager().getLaunchIntentForPackage(application.getPackageName());
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        AndroidHost.settle();

        System.out.println("Application: " + application.getClass().getName());
        System.out.println("Screen: " + launcher.getSimpleName() + " - " + activity.getTitle());
        ListView drawer = (ListView) activity.findViewById(R.id.drawer_list);
        for (int i = 0; i < drawer.getCount(); i++) {
            System.out.println("Drawer: " + (drawer.isItemChecked(i) ? "* " : "  ") + drawer.getItemAtPosition(i));
        }
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.recycler);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            AndroidHost.settle();
            Song card = (Song) list.findViewHolderForAdapterPosition(i);
            Drawable thumb = card.binding.albumArt.getDrawable();
            System.out.println(String.format("Card %d: %s [thumbnail %s, card colour #%08X]", i + 1, card.title,
                    thumb == null ? "none" : thumb.getIntrinsicWidth() + "x" + thumb.getIntrinsicHeight(),
                    card.binding.card.getCardBackgroundColor().getDefaultColor()));
        }
        for (String toast : AndroidHost.toasts) {
            System.out.println("Toast: " + toast);
        }
    }
}
