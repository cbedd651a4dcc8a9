package ksf.core;

import com.nttdocomo.ui.Canvas;
import com.nttdocomo.ui.Display;
import com.nttdocomo.ui.Font;
import com.nttdocomo.ui.Graphics;
import com.nttdocomo.ui.Image;
import com.nttdocomo.ui.MediaImage;
import com.nttdocomo.ui.MediaManager;

public class KGraphics {
	/**
	 * Null until init or setGraphics. Nearly every drawing call dereferences it.
	 */
	private static Graphics g;
	/**
	 * -1 until the first setColor. Every fill and draw applies this value.
	 */
	private static int nowRGBA = -1;

	// グラデーション
	public static final int GRADATION_LEFT_TO_RIGHT = 0;
	public static final int GRADATION_TOP_TO_BOTTOM = 1;

	// 入力パターン
	public static final int IME_INPUT_NUMBER = 0;
	public static final int IME_INPUT_ALPHA = 1;
	public static final int IME_INPUT_KANA = 2;

	//初期化
	public static void init() {
		g = ((Canvas)Display.getCurrent()).getGraphics();
	}

	public static void lock() {
		g.lock();
	}

	/**
	 * フォントを定義します
	 * @param font
	 * @param size
	 * @param style
	 */
	public static void setFont( int font, int size, int style ) {
		// The face argument is ignored; the font comes from size | style only. This also replaces
		// the default font so KFont.property measures what is drawn. It is a no-op while g is
		// null.
		Font f;
		if( g != null ){
			f = Font.getFont( size | style );
			Font.setDefaultFont( f );
			g.setFont( Font.getDefaultFont() );
		}
	}

	/**
	 * 画面の横幅を取得します
	 * @return
	 */
	public static int getDispWidth(){
		return Display.getWidth();
	}

	/**
	 * 画面の縦幅を取得します
	 * @return
	 */
	public static int getDispHeight(){
		return Display.getHeight();
	}

	public static void unlock( boolean destroy ) {
		g.unlock( destroy );
	}

	public static int getRGB( int r, int g, int b, int a ) {
		return Graphics.getColorOfRGB( r, g, b, a );
	}

	public static int getRGB( int r, int g, int b ) {
		return getRGB( r, g, b, 255 );
	}

	public static int getCurrentRGB(){
		return nowRGBA;
	}

	public static void setColor( int col ) {
		nowRGBA = col;
		g.setColor( col );
	}

	/**
	 * 四角枠を塗ります
	 * @param x1
	 * @param y1
	 * @param width
	 * @param height
	 */
	public static void drawRect( int x1, int y1, int width, int height ) {
		g.setColor( getCurrentRGB() );
		g.drawRect( x1, y1, width, height );
		g.setColor( nowRGBA );
	}

	/**
	 * 四角を複数書きして枠線の太さを指定します・
	 * @param x1
	 * @param y1
	 * @param x2
	 * @param y2
	 * @param w
	 * @param inner
	 */
	public static void drawRectW( int x1, int y1, int x2, int y2, int w, boolean inner ) {
		// x2 and y2 are width and height. Inner mode nests rectangles one pixel inward per side,
		// so width 100 with w 3 draws widths 100, 98 and 96. It stops once a size reaches zero.
		// Outer mode grows outward by the same steps. A w below 1 counts as 1.
		g.setColor( getCurrentRGB() );
		int width = w < 1 ? 1 : w;
		if( inner ) {
			for( int i = 0; i < width; i++ ) {
				g.drawRect( x1, y1, x2, y2 );
				x1++;
				y1++;
				x2 -= 2;
				y2 -= 2;
				if( x2 <= 0 || y2 <= 0 ) {
					break;
				}
			}
		} else {
			for( int i = 0; i < width; i++ ) {
				g.drawRect( x1, y1, x2, y2 );
				x1--;
				y1--;
				x2 += 2;
				y2 += 2;
			}
		}
	}

	public static void fillRect( int x1, int y1, int width, int height ) {
		g.setColor( getCurrentRGB() );
		g.fillRect( x1, y1, width, height );
		g.setColor( nowRGBA );
	}

	/**
	 * グラデーション矩形
	 * @param x
	 * @param y
	 * @param w
	 * @param h
	 * @param d
	 * @param col1
	 * @param col2
	 */
	public static void fillRectG( int x, int y, int w, int h, int d, int col1, int col2 ) {
		int alpha, red, green, blue, alpha2, red2, green2, blue2;
		int countA, countR, countG, countB;
		int diffA, diffR, diffG, diffB, diffA2, diffR2, diffG2, diffB2;
		int allA, allR, allG, allB, moveA, moveR, moveG, moveB;

		// Reads each channel as an 8-bit field at bits 24, 16, 8 and 0.
		alpha = ( col1 >> 24 ) & 0xff;
		red = ( col1 >> 16 ) & 0xff;
		green = ( col1 >> 8 ) & 0xff;
		blue = ( ( col1 ) & 0xff );
		alpha2 = ( col2 >> 24 ) & 0xff;
		red2 = ( col2 >> 16 ) & 0xff;
		green2 = ( col2 >> 8 ) & 0xff;
		blue2 = ( ( col2 ) & 0xff );

		// Positive means the channel rises toward col2.
		diffA = alpha >= alpha2 ? ( alpha - alpha2 ) * -1 : alpha2 - alpha;
		diffR = red >= red2 ? ( red - red2 ) * -1 : red2 - red;
		diffG = green >= green2 ? ( green - green2 ) * -1 : green2 - green;
		diffB = blue >= blue2 ? ( blue - blue2 ) * -1 : blue2 - blue;

		diffA2 = Math.abs( diffA );
		diffR2 = Math.abs( diffR );
		diffG2 = Math.abs( diffG );
		diffB2 = Math.abs( diffB );

		// The number of strips; nothing is drawn when it is not positive.
		allA = d == GRADATION_TOP_TO_BOTTOM ? h : w;
		allR = allA;
		allG = allA;
		allB = allA;

		// moveX is the number of steps from the first strip to the last. Each strip adds the
		// channel's difference to countX, and the channel steps by one for every moveX counted,
		// so the last strip has col2's colour. For example, 100 strips with a red difference of
		// 50 step red once about every second strip; an equal channel never steps.
		moveA = allA > 1 ? allA - 1 : 1;
		moveR = allR > 1 ? allR - 1 : 1;
		moveG = allG > 1 ? allG - 1 : 1;
		moveB = allB > 1 ? allB - 1 : 1;

		countA = diffA2;
		countR = diffR2;
		countG = diffG2;
		countB = diffB2;

		for( int i = 0; i < allA; i++ ) {
			// Each strip is drawn opaque. Afterwards the current colour is the last strip's
			// colour.
			setColor( KGraphics.getRGB( red, green, blue ) );
			switch( d ) {
			case GRADATION_TOP_TO_BOTTOM:
				fillRect( x, y + i, w, 1 );
				break;
			default:
				fillRect( x + i, y, 1, h );
			}

			while( countA >= moveA ) {
				countA -= moveA;
				alpha += diffA > 0 ? 1 : -1;
			}
			while( countR >= moveR ) {
				countR -= moveR;
				red += diffR > 0 ? 1 : -1;
			}
			while( countG >= moveG ) {
				countG -= moveG;
				green += diffG > 0 ? 1 : -1;
			}
			while( countB >= moveB ) {
				countB -= moveB;
				blue += diffB > 0 ? 1 : -1;
			}

			countA += diffA2;
			countR += diffR2;
			countG += diffG2;
			countB += diffB2;

			// Clamping keeps every channel within 0 to 255.
			if( alpha < 0 ) {
				alpha = 0;
			}
			if( alpha > 0xff ) {
				alpha = 0xff;
			}
			if( red < 0 ) {
				red = 0;
			}
			if( red > 0xff ) {
				red = 0xff;
			}
			if( green < 0 ) {
				green = 0;
			}
			if( green > 0xff ) {
				green = 0xff;
			}
			if( blue < 0 ) {
				blue = 0;
			}
			if( blue > 0xff ) {
				blue = 0xff;
			}
		}
	}

	public static void drawLine( int x1, int y1, int x2, int y2 ) {
		g.drawLine( x1, y1, x2, y2 );
	}

	public static void drawArc( int x1, int y1, int width, int height, int startAngle, int arcAngle ) {
		g.drawArc( x1, y1, width, height, startAngle, arcAngle );
	}

	public static void fillArc( int x1, int y1, int width, int height, int startAngle, int arcAngle ) {
		g.fillArc( x1, y1, width, height, startAngle, arcAngle );
	}

	public static void drawPolyline( int[] point1, int[] point2 ) {
		g.drawPolyline( point1, point2, point1.length );
	}

	public static void fillPolygon( int[] point1, int[] point2 ) {
		g.fillPolygon( point1, point2, point1.length );
	}

	public static void setClip( int x1, int y1, int width, int height ) {
		g.setClip( x1, y1, width, height );
	}

	public static void clearClip() {
		g.clearClip();
	}

	public static Image getImage( String resource_name ){
		Image img = null;
		try{
			// Any failure while loading yields null.
			MediaImage mi = MediaManager.getImage( "resource:///" + resource_name );
			mi.use();
			img = mi.getImage();
		}catch( Exception e ){
			if( img != null ) img.dispose();
			img = null;
		}
		return img;
	}

	/**
	 * イメージを描画します。
	 * @param x
	 * @param y
	 * @param img
	 */
	public static void drawImage( int x, int y, Image img ) {
		g.drawImage( img, x, y );
	}

	/**
	 * 通常の文字列描画です。
	 * y軸を現在のフォントの天井に移動させてから描画します。
	 *
	 * @param x
	 * @param y
	 * @param str
	 */
	public static void drawString( int x, int y, String str ){
		// y is the top of the text, and Graphics.drawString takes the baseline, so ascent is
		// added.
		int ascent = KFont.property( KFont.FNT_ASCENT, null );
		g.drawString( str, x, y + ascent );
	}

	/**
	 * 疑似的なボールド体を実装します
	 * @param x
	 * @param y
	 * @param str
	 */
	public static void drawBoldString( int x, int y, String str ){
		int ascent = KFont.property( KFont.FNT_ASCENT, null );
		g.drawString( str, x, y + ascent );
		// A second pass one pixel to the right thickens the strokes.
		g.drawString( str, x + 1, y + ascent );
	}

	/**
	 * 基準点を移動させます
	 * @param x
	 * @param y
	 */
	public static void setOrigin( int x, int y ) {
		g.setOrigin( x, y );
	}

	/**
	 * グラフィックス基盤然るべきCanvasを対象にします。
	 * @param canvas
	 */
	public static void setCanvas( Canvas canvas ) {
		// g still refers to the previous canvas's graphics until init or setGraphics runs.
		Display.setCurrent( canvas );
	}

	/**
	 * グラフィック基盤の変更
	 * @param graphics
	 */
	public static void setGraphics( Graphics graphics ) {
		g = graphics;
	}

	/**
	 * IMEの出力
	 * @param str
	 * @param mode
	 * @param len
	 * @return
	 */
	public static String imeOn( String str, int mode, int len) {
		// Returns str as passed, not the entered text.
		final Canvas currentCanvas = (Canvas)Display.getCurrent();
		try{
			currentCanvas.imeOn( str, 0, mode, len );
		} catch(com.nttdocomo.lang.UnsupportedOperationException e){
			// 文字数指定付きの呼び出しに未対応の場合
			e.printStackTrace();
			try{
				// Falls back to the call without a length limit.
				currentCanvas.imeOn( str, 0, mode );
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		return str;
	}
}
