package com.velvano.tududu.app;

import android.app.Activity;

/**
 * LoginActivity opens it on 注册 (register).
 */
public class RegisteredActivity extends Activity {
}
