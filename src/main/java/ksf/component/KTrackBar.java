/*
 * Implements a horizontal slider whose settings live in numbered attributes. The constructor
 * stores position, size and colours, and sets a range of 0 to 100 with a current value of 0. draw
 * renders a track and places the thumb from the current value. events moves that value one step
 * within the range on key presses.
 */
package ksf.component;

import ksf.core.KGraphics;
import ksf.fw.Distance;

public class KTrackBar extends KComponent {
	public KTrackBar( int x, int y, int w, int h ){
		super();
		attribute( 101, x );
		attribute( 102, y );
		attribute( 103, w );
		attribute( 104, h );
		attribute( 110, KGraphics.getRGB( 220, 220, 220 ) );
		attribute( 111, KGraphics.getRGB( 65, 105, 225 ) );
		attribute( 112, KGraphics.getRGB( 169, 169, 169 ) );
		attribute( 113, KGraphics.getRGB( 255, 255, 255 ) );
		attribute( 115, KGraphics.getRGB( 255, 255, 255 ) );
		attribute( 125, 0 );
		attribute( 126, 100 );
		attribute( 127, 0 );
	}
	public void draw(){
		Distance d = getDistance();
		int xPos = d.xPos;
		int yPos = d.yPos;
		int width = attribute( 103 );
		int height = attribute( 104 );
		// The thumb moves over width - 20 pixels, starting 6 pixels in from the left edge.
		int trackWidth = width - 20;
		int pos = attribute( 125 );
		int min = attribute( 127 );
		int max = attribute( 126 );
		//背景塗りつぶし
		KGraphics.setColor( attribute( 110 ) );
		KGraphics.fillRect( xPos, yPos, width, height );
		//メインライン描画
		KGraphics.setColor( KGraphics.getRGB( 105, 105, 105 ) );
		KGraphics.fillRect( xPos + 6, yPos + height / 2 - 4 , width - 12, 8 );
		//ボタン
		float diff = trackWidth / ( (float)max - min );
		int btnPos = 0;
		{
			int iPos = 0;
			// iPos counts up to pos - min; a value outside min..max never matches, which leaves
			// the thumb at the left end.
			for( int i = min; i <= max; i++ ){
				if( pos == i ){
					btnPos = (int) Math.floor( diff * iPos );
					break;
				}
				iPos++;
			}
		}
		KGraphics.setColor( KGraphics.getRGB( 211, 211, 211 ) );
		KGraphics.fillRect( xPos + btnPos + 6, yPos + height / 2 - 8, 6, 16 );
		KGraphics.setColor( KGraphics.getRGB( 0, 0, 0 ) );
		KGraphics.drawRect( xPos + btnPos + 6, yPos + height / 2 - 8, 6, 16 );
		//フォーカス枠線描画
		if( isFocused() ) {
			KGraphics.setColor( getSysColor( 5 ) );
			KGraphics.drawRectW( xPos, yPos, width - 1, height - 1 , 3, true );
		}
	}
	public void destroy(){
	}
	public void events( KEvent e, Object[] o ){
		int pos = attribute( 125 );
		// One key toggles attribute 117 between 0 and 1 rather than moving the value.
		if( checkKeyPressed( e, 20 ) ) {
			attribute( 117, attribute( 117 ) == 0 ? 1: 0 );
		} else if( checkKeyPressed( e, 16 ) ) {
			// The value only steps down or up while it stays within min..max, and it is written
			// back in every case.
			if( pos - 1 >= attribute( 127 ) ) pos--;
		} else if( checkKeyPressed( e, 18 ) ) {
			if( pos + 1 <= attribute( 126 ) ) pos++;
		}
		attribute( 125, pos );
	}
}
