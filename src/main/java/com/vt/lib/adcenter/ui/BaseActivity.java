package com.vt.lib.adcenter.ui;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of the ad center's own screens.
 */
public class BaseActivity extends AppCompatActivity {
}
