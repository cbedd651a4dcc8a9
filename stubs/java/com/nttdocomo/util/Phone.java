// Stand-in for the DoJa phone runtime class com.nttdocomo.util.Phone: the phone's dialler.
// The stand-in has no telephone; it reports the number it would dial.
package com.nttdocomo.util;

public class Phone {
	public static void call(String number) {
		System.out.println("phone: call " + number);
	}
}
