package com.mivorio.dev762574.app853325;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.widget.Toast;

/**
 * Store links and the share intent.
 */
public final class MarketUtils {
    /** Base address of the alternate market that serves the store links; null for the usual stores */
    public static String alternateMarket;

    public static boolean isAmazonDevice() {
        return "Amazon".equalsIgnoreCase(Build.MANUFACTURER);
    }

    /** The app id of a "details?id=..." sublink, else "" */
    public static String extractAppId(String sublink) {
        String id = sublink.startsWith("details?") ? Uri.parse("market://" + sublink).getQueryParameter("id") : null;
        return id == null ? "" : id;
    }

    /** Opens the store app's link, else the web address, else tells the user neither opens */
    public static void openLink(Context context, String appUri, String webUrl) {
        for (String link : new String[]{appUri, webUrl}) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (intent.resolveActivity(context.getPackageManager()) != null) {
                context.startActivity(intent);
                return;
            }
        }
        Toast.makeText(context, R.string.unable_to_open_market_link, Toast.LENGTH_SHORT).show();
    }

    public static boolean isAlternateMarket() {
        return alternateMarket != null;
    }

    public static String resolveLink(Context context, String sublink) {
        return alternateMarket + sublink;
    }

    public static Intent createShareIntent(Activity activity) {
        String name = activity.getString(R.string.app_name);
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_SUBJECT, name)
                .putExtra(Intent.EXTRA_TEXT, name + " http://play.google.com/store/apps/details?id=" + activity.getPackageName());
        return Intent.createChooser(send, activity.getString(R.string.options_menu_share));
    }
}
