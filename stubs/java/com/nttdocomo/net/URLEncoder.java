// Stand-in for the DoJa phone runtime class com.nttdocomo.net.URLEncoder: URL encoding in
// the phone's character set, Shift_JIS.
package com.nttdocomo.net;

import java.io.UnsupportedEncodingException;

public class URLEncoder {
	public static String encode(String s) {
		try {
			return java.net.URLEncoder.encode(s, "Shift_JIS");
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
	}
}
