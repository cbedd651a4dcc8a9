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
		attribute(101, x);
		attribute(102, y);
		attribute(103, w);
		attribute(104, h);
		
		// set prop
		property(151, s);
		
		// set color
		attribute( 110, KGraphics.getRGB(21,73,121) );
		attribute( 112, KGraphics.getRGB(21,73,121) );
		attribute( 114, KGraphics.getRGB(255,255,255) );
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
		int w = attribute( 103);
		int h = attribute( 104);
		String text = (String)property(151);
		
		// set color
		KGraphics.setColor( attribute(110) );
		
		// draw rect
		KGraphics.fillRect(x, y, w, h);
		
		// set color
		KGraphics.setColor( attribute(112) );
		
		// draw rect
		KGraphics.drawRect(x, y, w-1, h-1);
		
		// get fit string
		String[] s = KFont.getFitStrings(w-10, text);
		
		// string exist
		if( s != null )
		{
			// set first y
			int sy = y + ( (h/2) - (KFont.property(33,null) /2 ) );
			
			// draw string
			if( isFocused() )
			{
				// While focused, the text is drawn light grey during key 20 and in attribute 114
				// otherwise.
				if( isPressed(20) )
				{
					KGraphics.setColor( KGraphics.getRGB(220,220,220) );
				}
				else
				{
					KGraphics.setColor( attribute(114) );
				}
				
			}
			else
			{
				KGraphics.setColor( attribute(114) );
			}
			
			// string draw loop
			for( int i=0;i<s.length;i++ )
			{
				// draw string
        KGraphics.drawString( x+( (w/2) - (KFont.property(34,s[i])/2) ) , sy, s[i] );
        
        // set next y
        sy += (KFont.property(33,null) +5 );
			}
		}
		
		// draw focus
		if( isFocused() )
		{
			// Drawn last so the focus frame lies over the label.
			KGraphics.setColor( getSysColor(5) );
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
