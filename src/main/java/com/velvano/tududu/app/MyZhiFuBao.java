package com.velvano.tududu.app;

import android.app.Activity;

/**
 * ManagerActivity opens it on 支付宝账户 when an account is bound, with extra "idcard".
 */
public class MyZhiFuBao extends Activity {
}
