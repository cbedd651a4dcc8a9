/*
 * Keeps font settings and measurements in one place. The style and size constants combine into the
 * default font, which setStyle and initDefault install through KGraphics. property takes its
 * measurements from whatever default font is current, and getFitStrings uses that font to wrap
 * text to a pixel width.
 */
package ksf.core;

import com.nttdocomo.ui.Font;

import java.util.Vector;

public class KFont {
	//フォントスタイル
	public static final int STYLE_BOLD = 1880162304;
	public static final int STYLE_ITALIC = 1880227840;
	public static final int STYLE_PLAIN = 1880096768;
	public static final int STYLE_BOLD_ITALIC = 1880293376;
	public static final int SIZE_LARGE = 1879048960;
	public static final int SIZE_MEDIUM = 1879048704;
	public static final int SIZE_SMALL = 1879048448;
	public static final int SIZE_TINY = 1879049216;
	public static final int SIZE_DEFAULT = SIZE_MEDIUM;

	public static final int FACE_SYSTEM = 1895825408;

	public static final int FNT_ASCENT = 31;
	public static final int FNT_DESCENT = 32;
	public static final int FNT_HEIGHT = 33;
	public static final int FNT_WIDTH = 34;

	/**
	 * 渡された文字列を指定の幅を超えない範囲に収まるように改行を入れます
	 *
	 * @return
	 */
	public static String[] getFitStrings( int realWidth, String str ) {
		String ret = "";
		String repStr = "";
		Vector arr = new Vector(); ;
		int i = 0;

		// Null or empty text, or a width of zero or less, yields null rather than an empty array.
		if( str == null || str.length() == 0 ) return null;
		if( realWidth <= 0 ) return null;
		//１文字ずつくらう
		do{
			//1文字とりあえず切り出し
			repStr = str.substring( i, i + 1 );

			if( repStr.equals( "\n" ) ) {
				//明示的な改行の場合
				arr.addElement( ret.substring( 0 , ret.length() ) );
				ret = "";
			} else {
				ret = ret + repStr;
			}

			// 文字列の幅を取得 (a single character wider than the line stays alone on its line)
			if( ( Font.getDefaultFont().getBBoxWidth( ret ) ) > realWidth && ret.length() > 1 ) {
				//1文字戻す
				arr.addElement( ret.substring( 0 , ret.length() - 1 ) );
				ret = "";
				if( i >= str.length() ) break;
				// Stepping i back makes the character that overflowed the line be read again and
				// start the next line; with room for three characters, "abcd" gives "abc" and "d".
				if( i > 0 ) i--;
			}
			// Whatever is left becomes the last line, and it is empty after a trailing newline.
			i = i + 1;
			//ループ終了
			if( i >= str.length() ) {
				//まだfetが残っている場合は終了処理
				arr.addElement( ret );
				break;
			}
		} while( true );

		//戻り値の配列に変換
		String[] arr2 = new String[ arr.size() ];
		for( i = 0; i < arr2.length; i++ ) {
			arr2[ i ] =( String )arr.elementAt( i );
		}
		return arr2;
	}

	/**
	 * フォントを定義します
	 * @param face
	 * @param size
	 * @param style
	 */
	public static synchronized void setStyle( int face, int size, int style ) {
		KGraphics.setFont( face, size, style );
	}


	/**
	 * フォントのスペックを取得します
	 *
	 * @param prop
	 * @param str
	 * @return
	 */
	public static synchronized int property( int prop, String str ) {
		Font font = Font.getDefaultFont();
		switch( prop ) {
		case FNT_ASCENT:
			return font.getAscent();
		case FNT_DESCENT:
			return font.getDescent();
		case FNT_HEIGHT:
			// Height is measured on a single asterisk, so it does not depend on str; only
			// FNT_WIDTH reads str, and an unknown property gives -1.
			return font.getBBoxHeight( "*" );
		case FNT_WIDTH:
			return font.getBBoxWidth( str );
		}
		return -1;
	}

	public static synchronized void initDefault(){
		// Setting the default font directly covers the case where KGraphics has no Graphics yet,
		// because its setFont does nothing then.
		Font.setDefaultFont( Font.getFont( SIZE_MEDIUM | STYLE_PLAIN ) );
		KGraphics.setFont( 0, SIZE_MEDIUM , STYLE_PLAIN );
	}
}
