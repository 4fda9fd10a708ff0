/*
 * Defines three callback methods with empty bodies, two of which take a String.
 */
package com.velvano.tududu.util;

public class XmlCallBack {
	public void onCallBack(String value) {
	}
 
	public void onError(String value) {
	}
 
	public void onFinish(){
		
	}
}
