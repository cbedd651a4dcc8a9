/*
 * Describes one input rule attached to a component: the check to run (the type constants 1 to 9),
 * an attribute selector, the code to report on failure, and an optional number or string argument.
 * Which argument is set depends on the constructor used.
 */
package ksf.fw;

import ksf.component.KComponent;

/**
 * ＠COMPONENT: 入力規約に使用する
 * コンポーネント
 * 
 * ＠FUNCTION: 入力規約のチェックを行う
 */
public class Validator {
	public static final int REQUIRED = 1;
	public static final int INTEGER = 2;
	public static final int ALPHA = 3;
	public static final int MAIL = 4;
	public static final int URL = 5;
	public static final int MIN_VAL = 6;
	public static final int MAX_VAL = 7;
	public static final int MIN_LENGTH = 8;
	public static final int MAX_LENGTH = 9;
	
	/**
	 * The two values allowed for attr.
	 */
	public static final int A = 0;
	public static final int P = 1;
	
	public int attr = 0; // 属性 ( A | P )
	public int type = 0; // 種別
	/**
	 * Stays 0 unless the constructor taking an int value is used.
	 */
	public int val = 0; // MIN_VAL | MAX_VAL | MIN_LENGTH | MAX_LENGTH の場合の値
	public int code = 0; // エラー時のコード
	/**
	 * Stays null unless the constructor taking a String is used.
	 */
	public String str = null;
	public KComponent component;
	
	/**
	 * For rules that need no argument, such as REQUIRED; val stays 0 and str stays null.
	 */
	public Validator( KComponent cmp, int atr, int cod, int t ) {
		component = cmp;
		type = t;
		attr = atr;
		code = cod;
	}
	
	public Validator( KComponent cmp, int atr, int cod, int t, int v ) {
		component = cmp;
		attr = atr;
		code = cod;
		type = t;
		val = v;
	}
	
	public Validator( KComponent cmp, int atr, int cod, int t, String s ) {
		component = cmp;
		attr = atr;
		code = cod;
		type = t;
		str = s;
	}
}
