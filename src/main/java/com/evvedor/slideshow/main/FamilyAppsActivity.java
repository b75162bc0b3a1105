/*
 * Shows a screen of promoted sibling apps, where each app button opens that app's Play Store page
 * and logs a download event. Users who are not VIP also see a native ad. initViews wires the back
 * button and five app buttons to onClick, which maps each view id to a package id and a short
 * event name. The ad is loaded under the FAMILY_APPS place type, and onDestroy releases that same
 * place type.
 */
package com.evvedor.slideshow.main;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import analytics.MainPageEvents;

import com.evvedor.slideshow.R;
import com.evvedor.slideshow.ad.ad.AdPlaceType;
import com.evvedor.slideshow.base.activity.BaseFragmentActivity;
import com.vt.lib.adcenter.AdCenterManager;

import tracking.ClickTracker;

import config.AppConfig;

public class FamilyAppsActivity extends BaseFragmentActivity implements View.OnClickListener {
    private LinearLayout adContainer;

    private void initViews() {
        setContentView(R.layout.activity_family_apps);
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.mvm).setOnClickListener(this);
        findViewById(R.id.mc).setOnClickListener(this);
        findViewById(R.id.gmado).setOnClickListener(this);

        findViewById(R.id.remid_me).setOnClickListener(this);
        findViewById(R.id.pdf).setOnClickListener(this);

        adContainer = findViewById(R.id.ad_container);
        // Only the exact string "yes" skips the ad. vipStatus must not be null here or equals
        // throws.
        if (!AppConfig.vipStatus.equals("yes")) {
            // The container is shown before the load starts and shown again in the loaded
            // callback; a failed load leaves it visible and does nothing else.
            adContainer.setVisibility(View.VISIBLE);
            AdCenterManager.getInstance().loadNativeAdWithCallback(AdPlaceType.FAMILY_APPS.getType(), adContainer,
                    new AdCenterManager.NativeLayoutListener() {
                        @Override
                        public void onNativeLayoutLoaded(LinearLayout linearLayout) {
                            adContainer.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onNativeLayoutFailed(LinearLayout linearLayout) {

                        }
                    });
        }
    }

    public void openAppStore(String packageName, String name) {
        // The package id goes into the query unencoded, followed by fixed utm values; the mc
        // button, for example, gives details?id=mp3cutter.ringtonemaker.audioeditor.mp3editor plus
        // the two utm parameters.
        Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=" + packageName + "&utm_source=mvm_promote&utm_campaign=familyapp");
        Intent goToMarket = new Intent(Intent.ACTION_VIEW);
        goToMarket.setData(uri);
        // If no installed app handles the view intent, startActivity throws
        // ActivityNotFoundException, and the download event below is then never logged.
        startActivity(goToMarket);
        MainPageEvents.downloadFamilyApp(name);

    }

    @Override
    public void onClick(View v) {
        ClickTracker.trackClick(v);
        // The click is tracked before the switch, so back taps and any id without a case are
        // tracked too; ids without a case are otherwise ignored.
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.mvm:
                openAppStore("videomaker.photovideo.photoslideshow", "PVT");
                break;
            case R.id.mc:
                openAppStore("mp3cutter.ringtonemaker.audioeditor.mp3editor", "MC");
                break;
            case R.id.gmado:
                openAppStore("gamdo.gamify.todo.task.note.reminder", "GMADO");
                break;
            case R.id.pdf:
                openAppStore("pdfscanner.documentscanner.camscanner.paperscanner", "PDF");
                break;
            case R.id.remid_me:
                openAppStore("com.remindme.clock.todo", "RM");
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
        initData();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases by the same FAMILY_APPS place type used for loading, including when the VIP
        // check skipped the load.
        AdCenterManager.getInstance().releaseNativeLayout(AdPlaceType.FAMILY_APPS.getType());
    }

    /**
     * Empty; onCreate calls it after initViews, so any setup added here can rely on the views
     * already being bound.
     */
    private void initData() {
    }
}
