package app.util2;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens an app's Google Play page: the market:// link for the Play Store app, or the https page
 * in a browser when no app handles market links. The other names are the same action.
 */
public class MarketLauncher {

    public static void openMarket(Context context, String packageName) {
        try {
            context.startActivity(viewIntent(context, "market://details?id=" + packageName));
        } catch (ActivityNotFoundException e) {
            context.startActivity(viewIntent(context, "https://play.google.com/store/apps/details?id=" + packageName));
        }
    }

    public static void openStore(Context context, String packageName) {
        openMarket(context, packageName);
    }

    public static void openStorePage(Context context, String packageName) {
        openMarket(context, packageName);
    }

    public static void open(Context context, String packageName) {
        openMarket(context, packageName);
    }

    public static void launch(Context context, String packageName) {
        openMarket(context, packageName);
    }

    private static Intent viewIntent(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }
}
