/*
 * Carries five card fields and copies them into a caller's ContentValues under card_-prefixed
 * keys, storing the two int fields as integers and the other three as strings.
 */
package com.velvano.tududu.comm.vo;

import android.content.ContentValues;

public class CardsVerification {
	
	public String name;
	public String pay_type;
	public int accountNum;
	public int passwordNum;
	public String credit;

	/**
	 * Maps each field to its card_ column.
	 */
	public void onAddToDatabase(ContentValues cv) {
		cv.put("card_name", name);
		cv.put("card_pay_type", pay_type);
		cv.put("card_account_num", accountNum);
		cv.put("card_password_num", passwordNum);
		cv.put("card_credit", credit);
	}
}
