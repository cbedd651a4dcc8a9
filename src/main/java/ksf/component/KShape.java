/*
 * Draws a rectangle component whose look comes entirely from attributes: the constructor stores
 * geometry and default colours, and draw() reads them back on every paint, so changing an
 * attribute later changes the next frame. A_TYPE picks an outline or a fill, and a fill is either
 * a two-colour gradient or a solid colour with a border. events() and destroy() do nothing.
 */
package ksf.component;

import ksf.core.KGraphics;
import ksf.fw.Distance;

public class KShape extends KComponent
{
	
	public static final int A_GRADATION = 1400;
	public static final int A_GRADATION_TYPE = 1401;
	public static final int A_GRADATION_RGB_BEGIN = 1402;
	public static final int A_GRADATION_RGB_END = 1403;
	
	public static final int SHAPE_SQUARE_FILL = 0;
	public static final int SHAPE_SQUARE_LINE = 1;
	
	public KShape(int x, int y, int width, int height)
	{
		// set attribute
		attribute(A_XPOS,x);
		attribute(A_YPOS,y);
		attribute(A_WIDTH,width);
		attribute(A_HEIGHT,height);
		attribute(A_TYPE,SHAPE_SQUARE_FILL);
		
		attribute(A_BGCOLOR, KGraphics.getRGB(255,255,255));
		attribute(A_BORDER_COLOR, KGraphics.getRGB(0,0,0));
		attribute(A_FOCUS_GET, 0);
		
		attribute(A_GRADATION, 0);							// 0:disable, 1:enable
		attribute(A_GRADATION_TYPE, KGraphics.GRADATION_LEFT_TO_RIGHT);
		attribute(A_GRADATION_RGB_BEGIN, KGraphics.getRGB(255,255,255));
		attribute(A_GRADATION_RGB_END, KGraphics.getRGB(255,255,255));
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
		// Position comes from getDistance() but size from attributes; every drawing call below is
		// given w-1 and h-1.
		int w = attribute(A_WIDTH);
		int h = attribute(A_HEIGHT);
		
		// draw
		switch( attribute(A_TYPE) )
		{
			// square ( line )
			case SHAPE_SQUARE_LINE:
				
				// set color
				KGraphics.setColor( attribute(A_BORDER_COLOR) );
				
				// draw rect
				KGraphics.drawRect(x, y, w-1, h-1);
				
				break;
			
			// square ( fill )
			default:
				
				// use gradation
				if( attribute(A_GRADATION) ==1 )
				{
					// Only the value 1 enables the gradient; this path draws no border and never
					// uses A_BGCOLOR.
					KGraphics.fillRectG( x, y, w-1, h-1, attribute(A_GRADATION_TYPE), attribute(A_GRADATION_RGB_BEGIN), attribute(A_GRADATION_RGB_END) );
				}
				// not use gradation
				else
				{
				
					// set color
					KGraphics.setColor( attribute(A_BGCOLOR) );
				
					// draw square
					KGraphics.fillRect(x, y, w-1, h-1);
				
					// set color
					KGraphics.setColor( attribute(A_BORDER_COLOR) );
				
					// draw square
					KGraphics.drawRect(x, y, w-1, h-1);
				}
				
				break;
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
