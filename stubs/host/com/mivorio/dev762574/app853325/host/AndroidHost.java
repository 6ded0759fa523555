/*
 * The host's part (stand-in for the device's framework around the app), under Robolectric:
 * routes the run's http(s) requests for other hosts to the YouTube Data API stand-in, and
 * runs the app until it is quiet, as a device would: the main looper with its clock, and each
 * service that the app starts, created, started and destroyed once it stops itself.
 */
package com.mivorio.dev762574.app853325.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

public final class AndroidHost {
    private static final String PORT = "youtube.standin.port";
    private static final long QUIET_MILLIS = 500;

    /** The toasts shown so far, in order */
    public static final List<String> toasts = new ArrayList<String>();

    /** Starts the stand-in once per JVM and routes http(s) for every host but this machine to it */
    public static synchronized int route() throws Exception {
        if (System.getProperty(PORT) == null) {
            System.setProperty(PORT, String.valueOf(YouTubeApiStandIn.start()));
            final URL direct = new URL("http://127.0.0.1/");
            URL.setURLStreamHandlerFactory(protocol -> !protocol.startsWith("http") ? null : new URLStreamHandler() {
                @Override
                protected URLConnection openConnection(URL url) throws java.io.IOException {
                    String host = url.getHost();
                    boolean local = host.equals("127.0.0.1") || host.equals("localhost");
                    String authority = local ? url.getAuthority() : "127.0.0.1:" + System.getProperty(PORT);
                    return new URL(direct, "http://" + authority + url.getFile()).openConnection();
                }
            });
        }
        return Integer.parseInt(System.getProperty(PORT));
    }

    /** Runs the main looper and the started services until nothing has happened for a while */
    public static void settle() throws Exception {
        Application application = RuntimeEnvironment.getApplication();
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        long quietSince = System.currentTimeMillis();
        long deadline = quietSince + 60000;
        while (System.currentTimeMillis() < deadline) {
            boolean busy = !main.isIdle();
            main.idleFor(Duration.ofMillis(10));
            Intent started = shadowOf(application).getNextStartedService();
            if (started != null) {
                runService(started);
                busy = true;
            }
            if (ShadowToast.shownToastCount() > toasts.size()) {
                toasts.add(ShadowToast.getTextOfLatestToast());
            }
            long now = System.currentTimeMillis();
            if (busy) {
                quietSince = now;
            } else if (now - quietSince > QUIET_MILLIS) {
                return;
            }
            Thread.sleep(5);
        }
        throw new IllegalStateException("the app did not settle within a minute");
    }

    private static void runService(Intent intent) throws Exception {
        Class<? extends Service> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class);
        ServiceController<? extends Service> controller = Robolectric.buildService(type, intent).create().startCommand(0, 1);
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        while (!shadowOf(controller.get()).isStoppedBySelf()) {
            main.idleFor(Duration.ofMillis(10));
            Thread.sleep(5);
        }
        controller.destroy();
    }
}
