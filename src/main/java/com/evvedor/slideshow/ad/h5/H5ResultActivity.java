/*
 * Shows a result screen with a randomly picked game icon and a close button. Tapping the icon asks
 * GameLauncher to open the game named by the launching intent.
 */
package com.evvedor.slideshow.ad.h5;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.evvedor.slideshow.R;
import com.evvedor.slideshow.base.activity.BaseActivity;

import zalmera.GameLauncher;

import tracking.ClickTracker;

public class H5ResultActivity extends BaseActivity implements View.OnClickListener {
    @Override
    public void onClick(View view) {
        // Every click is tracked first, including clicks on ids that match neither branch below.
        ClickTracker.trackClick(view);
        int id = view.getId();
        if (id == R.id.btn_close) {
            finish();
        } else if (id == R.id.iv_game_icon) {
            // Reads the "source" extra from the starting intent; this is null when the caller set
            // no such extra.
            String gameId = getIntent().getStringExtra("source");
            GameLauncher.getInstance().openGame(this, gameId);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_result);

        ImageView icon = findViewById(R.id.iv_game_icon);
        // Picks the icon anew on each onCreate, so recreating the activity can show a different
        // icon.
        icon.setImageResource(GameLauncher.getInstance().pickRandomIcon());

        findViewById(R.id.btn_close).setOnClickListener(this);
        findViewById(R.id.iv_game_icon).setOnClickListener(this);
    }
}
