package com.velvano.tududu.app;

import android.app.Activity;

/**
 * ManagerActivity opens it on 账户安全 (account safety).
 */
public class AccountSafe extends Activity {
}
