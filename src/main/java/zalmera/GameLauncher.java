/*
 * Opens a web game page for the configured platform string and picks random icon resources for it.
 * openGame logs a "ClickGame" event with the source and platform, then chooses a URL based on
 * platform. It opens that URL in a Custom Tab when any installed browser handles the Custom Tabs
 * service, and otherwise through a plain ACTION_VIEW intent. getInstance lazily creates one shared
 * instance using double-checked locking on a volatile field.
 */
package zalmera;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;

import androidx.browser.customtabs.CustomTabsIntent;

import java.util.ArrayList;
import java.util.List;

import tracking.EventTracker;

import org.json.JSONObject;

public class GameLauncher {

    /**
     * Volatile so that the double-checked read in getInstance never sees a partly constructed
     * instance.
     */
    private  static volatile GameLauncher instance;

    public static int[] thumbIdsA = {
            2131231220, 2131231221, 2131231222
    };

    public static int[] thumbIdsB = {
            2131231217, 2131231218
    };

    public static int[] thumbIdsC = {
            2131231246, 2131231247, 2131231248, 2131231249, 2131231250, 2131231251
    };

    /**
     * pickRandomIcon draws resource ids from qurekaIcons, zalmeraIcons or defaultIcons depending
     * on platform.
     */
    public static int[] zalmeraIcons = {
            2131231228, 2131231229, 2131231230, 2131231231, 2131231232, 2131231233, 2131231234
    };

    public static int[] defaultIcons = {
            2131231235, 2131231236, 2131231237, 2131231238, 2131231239, 2131231240,
            2131231241, 2131231242, 2131231243, 2131231244
    };

    public static int[] qurekaIcons = {
            2131231252, 2131231253, 2131231254, 2131231255, 2131231256, 2131231257
    };

    /**
     * Compared with equals, so matching is exact and case-sensitive. Any value without a match
     * uses the default icons and the last URL.
     */
    public String platform = "Zalmera";

    public GameLauncher() {
        initialize();
    }

    public static ArrayList<ResolveInfo> findCustomTabsBrowsers(Context context) {
        // Setup simple test uri
        Uri uri = Uri.fromParts("http", "", null);
        final PackageManager packageManager = context.getPackageManager();
        List<ResolveInfo> browsers = packageManager.queryIntentActivities(
                new Intent().setAction(Intent.ACTION_VIEW).addCategory(Intent.CATEGORY_BROWSABLE).setData(uri),
                0
        );

        ArrayList<ResolveInfo> customIntentBrowsers = new ArrayList<>();

        for (ResolveInfo info: browsers){
            Intent intent = new Intent();
            // Keeps only those browsers whose package also resolves the Custom Tabs service
            // action.
            intent.setAction("android.support.customtabs.action.CustomTabsService");
            intent.setPackage(info.activityInfo.packageName);
            ResolveInfo resolveInfo = packageManager.resolveService(intent,0);
            if(resolveInfo != null){
                customIntentBrowsers.add(info);
            }
        }

        return customIntentBrowsers;
    }

    public static GameLauncher getInstance() {
        // The outer check avoids locking once the instance exists. The inner check stops two
        // threads that both saw null from creating two instances.
        if ( instance == null ) {
            synchronized ( GameLauncher.class ) {
                if ( instance == null ) {
                    instance = new GameLauncher();
                }
            }
        }
        return instance;
    }

    public void initialize(){
    }

    public int pickRandomIcon(){
        if(platform.equals("QurekaLite")) {
            // Multiplying a random value in [0, 1) by the length and truncating gives an index
            // from 0 to length - 1. For example, 7 icons and 0.99 give 6.93, which becomes index
            // 6.
            return qurekaIcons[(int) (Math.random() * qurekaIcons.length)];
        }
        else if (platform.equals("Zalmera")){
            return zalmeraIcons[(int)(Math.random() * zalmeraIcons.length)];
        }
        else{
            return defaultIcons[(int) (Math.random() * defaultIcons.length)];
        }
    }


    public void openGame(Context context,String source){
        JSONObject json = new JSONObject();

        // If a put fails, the error is only printed and the event is still logged with whatever
        // fields were added.
        try {
            json.put("source",source);
            json.put("Platform",platform);
        } catch (Exception e) {
            e.printStackTrace();
        }
        EventTracker.getInstance().logEvent("ClickGame",json);

        String url;
        // The second platform that has its own URL here has no branch in pickRandomIcon, so it
        // gets defaultIcons.
        if(platform.equals("QurekaLite")){
            url = "https://80.set.qureka.com";
        }
        else if(platform.equals("Quizzop")){
            url = "https://5112.play.quizzop.com";
        }
        else {
            url = "https://5166.play.zalmera.com";
        }
        List<ResolveInfo> list = findCustomTabsBrowsers(context);

        // An empty list means no browser supports Custom Tabs, so the URL is opened as a plain
        // view intent.
        if(list.size() > 0){
            CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();

            // The toolbar color is parsed from a fixed hex string, and the close button icon is
            // decoded from a resource.
            int color = Color.parseColor( "#001045" );
            builder.setDefaultColorSchemeParams(new androidx.browser.customtabs.CustomTabColorSchemeParams.Builder().setToolbarColor(color).build());
            builder.setCloseButtonIcon(BitmapFactory.decodeResource(context.getResources(), 2131689788));
            CustomTabsIntent customTabsIntent = builder.build();
            customTabsIntent.launchUrl(context, Uri.parse(url));
        }
        else {
            Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse(url));
            context.startActivity(intent);
        }
    }
}
