/*
 * Parses an XML string with a pull parser into a list of Info records. Each element named pack
 * starts a record, child elements named in nodeArr are stored in it by tag name, and the closing
 * pack tag appends it to the list. The list is created on the START_DOCUMENT event, so an
 * XmlPullParserException before that returns null. A later exception returns the records gathered
 * so far.
 */
package com.velvano.tududu.comm.xmlpull;

import com.velvano.tududu.comm.Info;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class PullHandler {

	public static ArrayList<Info> URLReadXmlByPull(String str, String[] nodeArr,String pack) {

		InputStream inputStream = new ByteArrayInputStream(str.getBytes());
		ArrayList<Info> listinfo = null;
		Info infos = null;
		try {
			XmlPullParserFactory pullParserFactory = XmlPullParserFactory
					.newInstance();
			XmlPullParser xmlPullParser = pullParserFactory.newPullParser();
			xmlPullParser.setInput(inputStream, "UTF-8");
			int event = xmlPullParser.getEventType();

			while (event != XmlPullParser.END_DOCUMENT) {
				String nodeName = xmlPullParser.getName();
				switch (event) {
					case XmlPullParser.START_DOCUMENT:
						listinfo = new ArrayList<Info>();
						break;
					case XmlPullParser.START_TAG:
	
						// A new pack start tag before the previous one closes replaces the
						// unfinished record, which is then dropped.
						if (pack.equals(nodeName)) {
							infos = new Info(new HashMap());
						}
						for (int i = 0; i < nodeArr.length; i++) {
							// Matching fields outside a pack element are skipped, because infos is
							// null there.
							if (nodeArr[i].equals(nodeName)&&infos!=null) {
								try {
									// For inttype the stored value is the START_TAG event code as
									// text, not the element's content.
									if(nodeName.equals("inttype")){
										infos.setItem(nodeName, event+"");
									}else{
										// nextText moves the parser onto the matching end tag, so
										// the following next() call steps past that field.
										infos.setItem(nodeName, xmlPullParser.nextText());
									}
									
								} catch (IOException e) {

									e.printStackTrace();
								}
							}
						}
						
						break;
					case XmlPullParser.END_TAG:
						if (pack.equals(nodeName)) {
							listinfo.add(infos);
							infos = null;
						}
						// END_TAG falls through into the TEXT case, which only breaks.
						case XmlPullParser.TEXT:
						
						break;
				}
				try {
					event = xmlPullParser.next();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

		} catch (XmlPullParserException e) {
			e.printStackTrace();

		}
		return listinfo;
	}
}
