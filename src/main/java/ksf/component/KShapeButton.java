package ksf.component;

import ksf.core.KFont;
import ksf.core.KGraphics;
import ksf.fw.Distance;

public class KShapeButton extends KComponent
{
	
	/**
	 * constructor
	 */
	public KShapeButton( int x, int y, int w, int h, String s )
	{
		// set attribute
		attribute(A_XPOS, x);
		attribute(A_YPOS, y);
		attribute(A_WIDTH, w);
		attribute(A_HEIGHT, h);
		
		// set prop
		property(P_TEXT, s);
		
		// set color
		attribute( A_BGCOLOR, KGraphics.getRGB(21,73,121) );
		attribute( A_BORDER_COLOR, KGraphics.getRGB(21,73,121) );
		attribute( A_FORECOLOR, KGraphics.getRGB(255,255,255) );
	}
	
	/**
	 * draw
	 */
	public void draw()
	{
		// get distance
		Distance d = getDistance();
		
		// set attributes
		int x = d.xPos;
		int y = d.yPos;
		int w = attribute( A_WIDTH);
		int h = attribute( A_HEIGHT);
		String text = (String)property(P_TEXT);
		
		// set color
		KGraphics.setColor( attribute(A_BGCOLOR) );
		
		// draw rect
		KGraphics.fillRect(x, y, w, h);
		
		// set color
		KGraphics.setColor( attribute(A_BORDER_COLOR) );
		
		// draw rect
		KGraphics.drawRect(x, y, w-1, h-1);
		
		// get fit string
		String[] s = KFont.getFitStrings(w-10, text);
		
		// string exist
		if( s != null )
		{
			// set first y
			int sy = y + ( (h/2) - (KFont.property(KFont.FNT_HEIGHT,null) /2 ) );
			
			// draw string
			if( isFocused() )
			{
				// While focused, the text is drawn light grey during SELECT and in A_FORECOLOR
				// otherwise.
				if( isPressed(SELECT) )
				{
					KGraphics.setColor( KGraphics.getRGB(220,220,220) );
				}
				else
				{
					KGraphics.setColor( attribute(A_FORECOLOR) );
				}
				
			}
			else
			{
				KGraphics.setColor( attribute(A_FORECOLOR) );
			}
			
			// string draw loop
			for( int i=0;i<s.length;i++ )
			{
				// draw string
        KGraphics.drawString( x+( (w/2) - (KFont.property(KFont.FNT_WIDTH,s[i])/2) ) , sy, s[i] );
        
        // set next y
        sy += (KFont.property(KFont.FNT_HEIGHT,null) +5 );
			}
		}
		
		// draw focus
		if( isFocused() )
		{
			// Drawn last so the focus frame lies over the label.
			KGraphics.setColor( getSysColor(C_CTL_BDR_ACTIVE) );
			KGraphics.drawRectW(x,y,w-1,h-1, 3, true);
		}
	}
	
	/**
	 * events
	 */
	public void events( KEvent e, Object[] opt )
	{	
	}
	
	/**
	 * destroy
	 */
	public void destroy()
	{
	}
}
