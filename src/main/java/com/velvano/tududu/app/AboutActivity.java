package com.velvano.tududu.app;

import android.app.Activity;

/**
 * Opened from the account screens; nothing more is known of its content.
 */
public class AboutActivity extends Activity {
}
