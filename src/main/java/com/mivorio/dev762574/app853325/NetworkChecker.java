/*
 * Tells whether an address answers one HTTP HEAD request, waiting at most 3 seconds to connect and
 * 3 to read.
 */
package com.mivorio.dev762574.app853325;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Tells whether the network reaches an address.
 */
public final class NetworkChecker {
    public static boolean permissionChecked;
    public static boolean hasPermission;

    public static boolean isReachable(String url) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(3000);
            connection.setReadTimeout(3000);
            connection.setRequestMethod("HEAD");
            // Any status counts as reachable, 404 and 500 included; only an IOException, such as a
            // malformed URL, a timeout or a refused connection, gives false.
            connection.getResponseCode();
            connection.disconnect();
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
