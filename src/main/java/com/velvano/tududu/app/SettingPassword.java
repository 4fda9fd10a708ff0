package com.velvano.tududu.app;

import android.app.Activity;

/**
 * LoginActivity opens it on 忘记密码, to change the login password.
 */
public class SettingPassword extends Activity {
}
