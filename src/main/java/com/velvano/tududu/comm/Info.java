/*
 * A serializable holder backed by either a key/value map or a string array, chosen by the
 * constructor; the key methods use only the map and the index methods use only the array.
 */
package com.velvano.tududu.comm;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class Info implements Serializable{
	private static final long serialVersionUID = -3232370846081501026L;
	/**
	 * The array constructor leaves this empty HashMap in place, while the map constructor replaces
	 * it with the caller's own map object.
	 */
	private Map<String, Object> map=new HashMap<String, Object>();
	private String[] infos;
	
	public Info(Map<String, Object> map) {
		this.map = map;
	}
	
	/**
	 * With this constructor the map stays empty; with the other one the array stays null, so the
	 * index methods then throw NullPointerException.
	 */
	public Info(String[] infos) {
		this.infos = infos;
	}
	
	public void setItem(String key, Object value) {
		this.map.put(key, value);
	}
	
	public Object getItem(String key) {
		return this.map.get(key);
	}
	
	public void setItem(int index, String value) {
		this.infos[index] = value;
	}
	
	public String getItem(int index) {
		return this.infos[index];
	}
	
	public int getCount() {
		return this.infos.length;
	}
	
	/**
	 * Returns the backing array itself, so changes the caller makes to it show up here.
	 */
	public String[] getData() {
		return this.infos;
	}
	
	
}
