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
		attribute(101, x);
		attribute(102, y);
		attribute(103, w);
		attribute(104, h);
		
		attribute(106,1);														// can slide
		attribute(110, KGraphics.getRGB(220,220,220) );				// back color
		attribute(112, KGraphics.getRGB(105,105,105) );						// frame color
		attribute(114, KGraphics.getRGB(220,220,220) );				// string color
		attribute(115,KGraphics.getRGB(255,255,255) );					// active string color
		attribute(119, 0);													// select index
		attribute(138, 0);
		
		// Attribute 117 is the slide mode: events() enters it on key 20, and draw() picks the
		// focus colour from it.
		attribute(117,0); // default focused is 0
		
		
		// set prop
		property(152, items);
		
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
		attribute(101, x);
		attribute(102, y);
		attribute(103, w);
		attribute(104, h);
		
		attribute(106,1);														// can slide
		attribute(110, KGraphics.getRGB(220,220,220) );				// back color
		attribute(112, KGraphics.getRGB(105,105,105) );						// frame color
		attribute(114, KGraphics.getRGB(220,220,220) );				// string color
		attribute(115,KGraphics.getRGB(255,255,255) );					// active string color
		attribute(119, 0);													// select index
		attribute(138, 0);
		
		// set prop
		property(152, items);
		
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
		int w = attribute( 103);
		int h = attribute( 104);
		
		// set color
		KGraphics.setColor( attribute(110) );
		
		// draw rect
	  	KGraphics.fillRect(x, y, w, h);
	  	
	  	// get items
		KDataItem[] items = (KDataItem[])property(152);
		
		// get select
		int select = attribute(119);
		
		// get in focused
		boolean inFocused = isFocused();
		
		// items is exist
		if( items != null )
		{
	      	// draw index strings
	      	KFont.setStyle( 1895825408, 1880096768, 1879048704 );
	      	
	      	// font height
	      	int strH = KFont.property(33,null);
	      	
			// The right hint appears only when a next item exists, and the left hint only when
			// select>0. The custom texts replace the neighbouring keys only when both are
			// non-null.
			if( (select<items.length-1) )
			{
				
				if( txtLeft!=null && txtRight != null )
				{
					int strW = KFont.property(34,txtRight);
					KGraphics.setColor( KGraphics.getRGB(220,220,220) );
					// Right-aligned with a 5px gap before the icon at the right edge. With w=200,
					// icon 16 and text 40, it is drawn at x+139.
					KGraphics.drawBoldString(x+w-strW-iconRight.getWidth()-5, y+(h/2)-(strH/2), txtRight );
				}
				else
				{
	      		int strW = KFont.property(34,items[select+1].key);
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
	      	
	      	KFont.setStyle( 1895825408, 1880096768, 1879048704 );
	      	
	      	// font height
	      	strH = KFont.property(33,null);
	      	
	      	int strW = KFont.property(34,items[select].key);
	      	KGraphics.setColor( attribute(110) );
	      	// Paints the back colour behind the centre label, starting 10px left of it, before the
	      	// label is drawn.
	      	KGraphics.fillRect( x+(w/2)-(strW/2)-10, y+(h/2)-(strH/2), strW+(10), strH) ;
	  			
	  		KGraphics.setColor( attribute(114) );
	      	KGraphics.drawBoldString(x+w/2-(strW/2), y+(h/2)-(strH/2), items[select].key);
			
			KGraphics.setColor( attribute(112) );						
			KGraphics.drawRect(x, y, w-1, h-1);
			// A second frame one pixel inside gives a 2px border.
			KGraphics.drawRect(x+1, y+1, w-3, h-3);
	      		
		}
		
		// draw focus
		if( inFocused )
		{
			// set color
			if( attribute(117) == 1 ){
			  KGraphics.setColor( getSysColor(5) );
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
		boolean inFocused = (attribute(117)==0) ? false : true;
		
		// not focused
		if( inFocused==false )
		{
			if( checkKeyPressed(e,20)==true )
			{
				attribute(117,1);
			}
		}
		else
		{
			
			// get data items
			int options = attribute(119);
			KDataItem[] items = (KDataItem[])property(152);
				
			if( checkKeyPressed(e,20)==true )
			{
				if( options>=0 )
				{
					// set attribute
					attribute(119,items[((options>0) ? options-1 : 0)].code);
								
					ResManager.pushEvent(new KEvent(6, -1, -1));
				}
			}
			else if( checkKeyPressed(e,17)==true || checkKeyRepeated(e,17)==true )
			{
				// Keys 17 and 19 leave slide mode and hand focus to the previous or next sibling.
				// The parent must be a KContainer.
				attribute(117,0);
				
				// update parent component (previous)
				((KContainer)getParent()).setPrevComponent();
			}
			else if( checkKeyPressed(e,19)==true || checkKeyRepeated(e,19)==true )
			{
				attribute(117,0);
				
				// update parent next component (next)
				((KContainer)getParent()).setNextComponent();
			}
			
			// Only while sliding is enabled (attribute 106, set to 1 by both constructors), keys
			// 16 and 18 move the index, clamped to 0 through items.length-1.
			if( attribute(106)==1 )
			{
				if( checkKeyPressed(e,16)==true )
				{
					if( options>0 )
					{
						options--;							// select option
					}
				}
				else if( checkKeyPressed(e,18)==true )
				{
					if( (options+1)<items.length ) 
					{
						options++;							// select option
					}
				}
				attribute(119,options);
			}
		}
		// get mouse 
	  if( attribute(139)==1 &&
		  checkEvent(e, 1)==true &&
		  attribute(117)==0 )
		{
			attribute(117,1);
	  }
		
	}
	
	/**
	 * destroy
	 */
	public void destroy()
	{
	}
}
