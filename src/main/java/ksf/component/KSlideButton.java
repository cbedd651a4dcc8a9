package ksf.component;

import com.nttdocomo.ui.Image;

import ksf.core.KFont;
import ksf.core.KGraphics;
import ksf.fw.Distance;
import ksf.fw.ResManager;

public class KSlideButton extends KComponent
{
	
	/**
	 * Shared by all instances and loaded once, by whichever constructor runs first.
	 */
	private static Image iconLeft = null;
	private static Image iconRight = null;
	
	private String txtLeft = null;
	private String txtRight = null;
	
	/**
	 * constructor
	 */
	public KSlideButton( int x, int y, int w, int h, KDataItem[] items )
	{
		// set attribute
		attribute(A_XPOS, x);
		attribute(A_YPOS, y);
		attribute(A_WIDTH, w);
		attribute(A_HEIGHT, h);
		
		attribute(A_ENABLED,1);														// can slide
		attribute(A_BGCOLOR, KGraphics.getRGB(220,220,220) );				// back color
		attribute(A_BORDER_COLOR, KGraphics.getRGB(105,105,105) );						// frame color
		attribute(A_FORECOLOR, KGraphics.getRGB(220,220,220) );				// string color
		attribute(A_FORECOLOR_ACTIVE,KGraphics.getRGB(255,255,255) );					// active string color
		attribute(A_SELECTED_INDEX, 0);													// select index
		attribute(A_TYPE, 0);
		
		// A_INNER_FOCUS is the slide mode: events() enters it on SELECT, and draw() picks the
		// focus colour from it.
		attribute(A_INNER_FOCUS,0); // default focused is 0
		
		
		// set prop
		property(P_ITEMS, items);
		
		if( iconLeft == null )
		{
			iconLeft = KGraphics.getImage("slide_left.gif");
		}
		
		if( iconRight == null )
		{
			iconRight = KGraphics.getImage("slide_right.gif");
		}
		
		this.txtLeft = null;
		this.txtRight = null;
	}
	
	/**
	 * constructor
	 */
	public KSlideButton( int x, int y, int w, int h, KDataItem[] items, String left, String right )
	{
		// set attribute
		attribute(A_XPOS, x);
		attribute(A_YPOS, y);
		attribute(A_WIDTH, w);
		attribute(A_HEIGHT, h);
		
		attribute(A_ENABLED,1);														// can slide
		attribute(A_BGCOLOR, KGraphics.getRGB(220,220,220) );				// back color
		attribute(A_BORDER_COLOR, KGraphics.getRGB(105,105,105) );						// frame color
		attribute(A_FORECOLOR, KGraphics.getRGB(220,220,220) );				// string color
		attribute(A_FORECOLOR_ACTIVE,KGraphics.getRGB(255,255,255) );					// active string color
		attribute(A_SELECTED_INDEX, 0);													// select index
		attribute(A_TYPE, 0);
		
		// set prop
		property(P_ITEMS, items);
		
		if( iconLeft == null )
		{
			iconLeft = KGraphics.getImage("slide_left.gif");
		}
		
		if( iconRight == null )
		{
			iconRight = KGraphics.getImage("slide_right.gif");
		}
		
		this.txtLeft = left;
		this.txtRight = right;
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
		
		// set color
		KGraphics.setColor( attribute(A_BGCOLOR) );
		
		// draw rect
	  	KGraphics.fillRect(x, y, w, h);
	  	
	  	// get items
		KDataItem[] items = (KDataItem[])property(P_ITEMS);
		
		// get select
		int select = attribute(A_SELECTED_INDEX);
		
		// get in focused
		boolean inFocused = isFocused();
		
		// items is exist
		if( items != null )
		{
	      	// draw index strings
	      	KFont.setStyle( KFont.FACE_SYSTEM, KFont.STYLE_PLAIN, KFont.SIZE_MEDIUM );
	      	
	      	// font height
	      	int strH = KFont.property(KFont.FNT_HEIGHT,null);
	      	
			// The right hint appears only when a next item exists, and the left hint only when
			// select>0. The custom texts replace the neighbouring keys only when both are
			// non-null.
			if( (select<items.length-1) )
			{
				
				if( txtLeft!=null && txtRight != null )
				{
					int strW = KFont.property(KFont.FNT_WIDTH,txtRight);
					KGraphics.setColor( KGraphics.getRGB(220,220,220) );
					// Right-aligned with a 5px gap before the icon at the right edge. With w=200,
					// icon 16 and text 40, it is drawn at x+139.
					KGraphics.drawBoldString(x+w-strW-iconRight.getWidth()-5, y+(h/2)-(strH/2), txtRight );
				}
				else
				{
	      		int strW = KFont.property(KFont.FNT_WIDTH,items[select+1].key);
	      		KGraphics.setColor( KGraphics.getRGB(220,220,220) );
	      		KGraphics.drawBoldString(x+w-strW-iconRight.getWidth()-5, y+(h/2)-(strH/2), items[select+1].key);
	      	}
				
				KGraphics.drawImage(x+w-iconRight.getWidth(), y+(h/2)-(iconRight.getHeight()/2), iconRight);
			      	
			}
			
	      	if( (select>0) )
	      	{
	      		if( txtLeft!=null && txtRight != null )
	      		{
	      			KGraphics.setColor( KGraphics.getRGB(220,220,220) );
	      			KGraphics.drawBoldString(x+iconLeft.getWidth()+5, y+(h/2)-(strH/2), txtLeft );
	      		}
	      		else
	      		{
	      			KGraphics.setColor( KGraphics.getRGB(220,220,220) );
  	    			KGraphics.drawBoldString(x+iconLeft.getWidth()+5, y+(h/2)-(strH/2), items[select-1].key);
	      		}
	      		KGraphics.drawImage(x, y+(h/2)-(iconLeft.getHeight()/2), iconLeft);
	      	}
	      	
	      	KFont.setStyle( KFont.FACE_SYSTEM, KFont.STYLE_PLAIN, KFont.SIZE_MEDIUM );
	      	
	      	// font height
	      	strH = KFont.property(KFont.FNT_HEIGHT,null);
	      	
	      	int strW = KFont.property(KFont.FNT_WIDTH,items[select].key);
	      	KGraphics.setColor( attribute(A_BGCOLOR) );
	      	// Paints the back colour behind the centre label, starting 10px left of it, before the
	      	// label is drawn.
	      	KGraphics.fillRect( x+(w/2)-(strW/2)-10, y+(h/2)-(strH/2), strW+(10), strH) ;
	  			
	  		KGraphics.setColor( attribute(A_FORECOLOR) );
	      	KGraphics.drawBoldString(x+w/2-(strW/2), y+(h/2)-(strH/2), items[select].key);
			
			KGraphics.setColor( attribute(A_BORDER_COLOR) );						
			KGraphics.drawRect(x, y, w-1, h-1);
			// A second frame one pixel inside gives a 2px border.
			KGraphics.drawRect(x+1, y+1, w-3, h-3);
	      		
		}
		
		// draw focus
		if( inFocused )
		{
			// set color
			if( attribute(A_INNER_FOCUS) == 1 ){
			  KGraphics.setColor( getSysColor(C_CTL_BDR_ACTIVE) );
			}
			else
			{
			  KGraphics.setColor( KGraphics.getRGB(255,215,0) );
		  }
		  
		  // draw rect
		  KGraphics.drawRectW(x,y,w-1,h-1, 3, true);
		}
	}
	
	/**
	 * events
	 */
	public void events( KEvent e, Object[] opt )
	{	
		
		// get focus mode
		boolean inFocused = (attribute(A_INNER_FOCUS)==0) ? false : true;
		
		// not focused
		if( inFocused==false )
		{
			if( checkKeyPressed(e,SELECT)==true )
			{
				attribute(A_INNER_FOCUS,1);
			}
		}
		else
		{
			
			// get data items
			int options = attribute(A_SELECTED_INDEX);
			KDataItem[] items = (KDataItem[])property(P_ITEMS);
				
			if( checkKeyPressed(e,SELECT)==true )
			{
				if( options>=0 )
				{
					// set attribute
					attribute(A_SELECTED_INDEX,items[((options>0) ? options-1 : 0)].code);
								
					ResManager.pushEvent(new KEvent(EVT_ON_SELECTED, -1, -1));
				}
			}
			else if( checkKeyPressed(e,UP)==true || checkKeyRepeated(e,UP)==true )
			{
				// UP and DOWN leave slide mode and hand focus to the previous or next sibling.
				// The parent must be a KContainer.
				attribute(A_INNER_FOCUS,0);
				
				// update parent component (previous)
				((KContainer)getParent()).setPrevComponent();
			}
			else if( checkKeyPressed(e,DOWN)==true || checkKeyRepeated(e,DOWN)==true )
			{
				attribute(A_INNER_FOCUS,0);
				
				// update parent next component (next)
				((KContainer)getParent()).setNextComponent();
			}
			
			// Only while sliding is enabled (A_ENABLED, set to 1 by both constructors), LEFT
			// and RIGHT move the index, clamped to 0 through items.length-1.
			if( attribute(A_ENABLED)==1 )
			{
				if( checkKeyPressed(e,LEFT)==true )
				{
					if( options>0 )
					{
						options--;							// select option
					}
				}
				else if( checkKeyPressed(e,RIGHT)==true )
				{
					if( (options+1)<items.length ) 
					{
						options++;							// select option
					}
				}
				attribute(A_SELECTED_INDEX,options);
			}
		}
		// with A_ENTER_FOCUS, entering the button starts slide mode
	  if( attribute(A_ENTER_FOCUS)==1 &&
		  checkEvent(e, EVT_ON_ENTER)==true &&
		  attribute(A_INNER_FOCUS)==0 )
		{
			attribute(A_INNER_FOCUS,1);
	  }
		
	}
	
	/**
	 * destroy
	 */
	public void destroy()
	{
	}
}
