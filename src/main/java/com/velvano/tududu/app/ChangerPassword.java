package com.velvano.tududu.app;

import android.app.Activity;

/**
 * ManagerActivity opens it on 提现 (withdraw) while no withdraw password is set.
 */
public class ChangerPassword extends Activity {
}
