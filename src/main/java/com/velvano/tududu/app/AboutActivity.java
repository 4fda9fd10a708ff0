package com.velvano.tududu.app;

import android.app.Activity;

/**
 * ManagerActivity opens it on 提现 (withdraw) when an Alipay account is bound.
 */
public class AboutActivity extends Activity {
}
