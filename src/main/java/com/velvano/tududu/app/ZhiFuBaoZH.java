package com.velvano.tududu.app;

import android.app.Activity;

/**
 * ManagerActivity opens it on 支付宝账户 while no account is bound.
 */
public class ZhiFuBaoZH extends Activity {
}
