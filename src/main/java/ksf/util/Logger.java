/*
 * Keeps a process-wide log. out drops messages below the current level, stamps the rest with the
 * time of day and a level tag, prints them to standard output and keeps them in a bounded
 * in-memory stack that getLogs copies out. All state is static, so setLevel affects every caller.
 */
package ksf.util;

import java.util.Calendar;
import java.util.Vector;

public class Logger {
	public static final int DEBUG = 0;
	public static final int WARN = 1;
	public static final int INFO = 2;
	public static final int ERROR = 3;

	/**
	 * Indexed by the level constants, so each level's tag sits at its own code.
	 */
	public static final String[] logLevel = new String[] {
		"DBG",
		"WRN",
		"INF",
		"ERR"
	};

	/** ログレベル */
	private static int _level = DEBUG;
	/** Severity of each level, lowest first: a warning outranks info. */
	private static final int[] rank = new int[] { 0, 2, 1, 3 };

	/** ログスタック用領域 */
	private static Vector logStack = new Vector();
	/**
	 * Trimming runs before each add and removes one entry, so the stack can hold up to logStackMax
	 * + 1 messages.
	 */
	private static int logStackMax=100;

	public static void setLevel(int level) {
		_level = level;
		// Out-of-range levels fall back to DEBUG, which lets everything through.
		if (_level < DEBUG || _level > ERROR) {
			_level = DEBUG;
		}
	}

	public static void out(int level, String msg) {
		// 古い情報を削除
		if (logStack.size() > logStackMax) {
			logStack.removeElementAt(0);
		}
		// Filtering compares ranks, not raw codes: with level INFO (rank 1), WARN (rank 2) passes
		// and DEBUG (rank 0) is dropped; with WARN set, INFO is dropped.
		if (rank[level] < rank[_level]) { return; }
		Calendar cal = Calendar.getInstance();
		String memo = "";
		// Fields are not zero-padded, so 9:05:03 prints as 9:5:3.
		memo = cal.get(Calendar.HOUR_OF_DAY) + ":"
				+ cal.get(Calendar.MINUTE) + ":"
				+ cal.get(Calendar.SECOND);
		msg = memo + " [" + logLevel[level] + "] " + msg;
		// vectorへ追加
		logStack.addElement(msg);
		// 標準出力
		println(msg);
	}

	public static String[] getLogs() {
		// Returns a copy in insertion order, oldest first.
		String[] ret = new String[logStack.size()];
		for (int i = 0; i < ret.length; i++) {
			ret[i] = (String) logStack.elementAt(i);
		}
		return ret;
	}

	private static void println(String msg) {
		System.out.println(msg);
	}

	public static void printMemory() {
	}
}
