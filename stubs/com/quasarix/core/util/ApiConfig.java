// Stand-in for the ad SDK core, which is not rebuilt: the event addresses and backup hosts, all
// settable (tests point them at a loopback server).
package com.quasarix.core.util;

public final class ApiConfig {

	public static String timedEventUrl = "http://v.gdt.qq.com/timed_event.fcg";
	public static String typedEventUrl = "http://v.gdt.qq.com/typed_event.fcg";
	public static String adEventUrl = "http://v.gdt.qq.com/ad_event.fcg";
	public static String defaultEventUrl = "http://v.gdt.qq.com/default_event.fcg";
	public static String jsonEventUrl = "http://c.gdt.qq.com/json_event.fcg";
	/** host[:port] used instead of v.gdt.qq.com from the third try; empty keeps the primary. */
	public static String vHostBackup = "";
	/** host[:port] used instead of c.gdt.qq.com from the third try; empty keeps the primary. */
	public static String cHostBackup = "";

	private ApiConfig() {
	}
}
