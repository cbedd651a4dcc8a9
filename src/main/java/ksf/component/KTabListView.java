/*
 * Draws a vertical stack of tab bars, one for each child of the KDataItem held in P_ITEMS, and
 * lists sub-items under a tab in black text. A_SELECTED_INDEX links the two methods: events()
 * moves it with UP and DOWN, and draw() uses it to choose which tab expands and which caption is
 * highlighted. With no selection (-1) every tab lists its sub-items one after another. SELECT only
 * toggles A_INNER_FOCUS.
 */
package ksf.component;

import com.nttdocomo.ui.Image;

import java.util.Vector;

import ksf.core.KFont;
import ksf.core.KGraphics;
import ksf.fw.Distance;

public class KTabListView extends KComponent
{
  /**
   * Tab background image, loaded per instance in the constructor; its height sets the row height
   * in draw().
   */
  private Image imgObi = null;
  
  public KTabListView( int x, int y, int width, int height )
  {
    // set base attribute
    attribute(A_XPOS,x);
    attribute(A_YPOS,y);
    attribute(A_WIDTH,width);
    attribute(A_HEIGHT,height);
    attribute(A_BGCOLOR, KGraphics.getRGB(220,220,220) );				// back color
		attribute(A_BORDER_COLOR, KGraphics.getRGB(105,105,105) );						// frame color
    // -1 means no tab is selected, which makes draw() list the sub-items of every tab.
    attribute(A_SELECTED_INDEX,-1); // not select 
    attribute(A_SHOW_SIZE,5);
    // set propertise
    property(P_ITEMS,null);
    
    imgObi = KGraphics.getImage("obi.gif");
  }
  
  public void draw()
  {
    Distance d = getDistance();
    
    int x = d.xPos;
    int y = d.yPos;
    int w = attribute(A_WIDTH);
    int h = attribute(A_HEIGHT);
    
    // The caption line height is read in the current font before switching to the medium system
    // font for sub-items, so the two can differ.
    int listItemFontHeight = KFont.property(KFont.FNT_HEIGHT,null);
    KFont.setStyle( KFont.FACE_SYSTEM, KFont.STYLE_PLAIN, KFont.SIZE_MEDIUM );
  	int subItemFontHeight = KFont.property(KFont.FNT_HEIGHT,null);
  	KFont.initDefault();
  	
    KDataItem parent = (KDataItem)property(P_ITEMS);
    
    if( parent!=null && parent.getItems().size()>0 )
    {
      Vector items = parent.getItems();
      
      // tab height including a 1px gap
      int rowHeight = imgObi.getHeight()+1;
      // Space reserved for the expanded tab, the full height minus one row per tab. For h=300, a
      // 29px image and 5 tabs, rowHeight is 30 and useHeight is 150.
      int useHeight = h-(items.size()*rowHeight);
      
      int offSetY = y;
      
      int selIndex = attribute(A_SELECTED_INDEX);
      
      for( int i=0;i<items.size();i++ )
      {
  			
  			// Reset on each pass because the sub-item loop switches to the medium style.
  			KFont.initDefault();
  			
        KDataItem item = (KDataItem)items.elementAt(i);
      
        KGraphics.drawImage(x,offSetY, imgObi);
        int fw = KFont.property(KFont.FNT_WIDTH,item.key);
        // The yellow highlight appears only when the view itself has focus.
        if( i==selIndex && isFocused()==true )
        { 
        	KGraphics.setColor( KGraphics.getRGB(255,255,0) );
        }
        else
        {
            KGraphics.setColor( KGraphics.getRGB(255,255,255) );
        }
        KGraphics.drawString(x+(w/2)-(fw/2),offSetY + (rowHeight/2) - (listItemFontHeight/2),item.key);
        
        if( item.img != null )
        {
          KGraphics.drawImage(x+10,offSetY + (rowHeight/2) - (item.img.getHeight()/2),item.img);
        }
      
        offSetY+=rowHeight;
        KGraphics.setColor( KGraphics.getRGB(255,255,255) );
        // Clears white from below this tab down a full component height; later tabs paint over the
        // part they reach.
        KGraphics.fillRect(x,offSetY,w-1,h);
        
        // For the selected tab, offSetY then jumps by the fixed useHeight, so the following tabs
        // are pushed down the same distance however many sub-items were drawn.
        if( i==selIndex && selIndex >= 0 )
        {
          
          Vector subItems = item.getItems();
          if( subItems != null )
          {
            KFont.setStyle( KFont.FACE_SYSTEM, KFont.STYLE_PLAIN, KFont.SIZE_MEDIUM );
          	int offSubY = offSetY+5;
            for( int l=0;l<subItems.size();l++ )
            {
              
              KDataItem subItem = (KDataItem)subItems.elementAt(l);
              
              KGraphics.setColor( KGraphics.getRGB(0,0,0) );
              KGraphics.drawString(x+10,offSubY,subItem.key);
              
              offSubY+=subItemFontHeight+5;
            }
            
          }
          offSetY+=useHeight;
          
        }
        else if( i==selIndex || selIndex<0 )
        {
          // draw sub items
          Vector subItems = item.getItems();
          // Reached only when selIndex is negative, since the branch above already handles
          // i==selIndex with selIndex>=0; the next tab then starts just below the last sub-item.
          if( subItems != null )
          {
            KFont.setStyle( KFont.FACE_SYSTEM, KFont.STYLE_PLAIN, KFont.SIZE_MEDIUM );
          	int offSubY = offSetY+5;
            for( int l=0;l<subItems.size();l++ )
            {
              
              KDataItem subItem = (KDataItem)subItems.elementAt(l);
              
              KGraphics.setColor( KGraphics.getRGB(0,0,0) );
              KGraphics.drawString(x+10,offSubY,subItem.key);
              
              offSubY+=subItemFontHeight+5;
            }
            offSetY = offSubY;
            
          }
        }
      }
    }
    
    
    
    if( isFocused() )
		{
		}
  }
  
  public void events( KEvent e, Object[] opt )
  {
    // The index is written back at the end, so keys other than UP and DOWN leave it unchanged.
    int selIndex = attribute(A_SELECTED_INDEX);
    KDataItem parent = (KDataItem)property(P_ITEMS);
    
    if( checkKeyPressed(e,SELECT) == true )
    {
      // SELECT toggles A_INNER_FOCUS between 0 and 1.
      attribute(A_INNER_FOCUS,(attribute(A_INNER_FOCUS)==0) ? 1 : 0);
    }
    else if( checkKeyPressed(e,UP) == true )
    {
      // Moving up stops at 0. From -1 the index stays -1, while DOWN moves it from -1 to 0.
      if( (selIndex-1)>=0 )
      {
        selIndex--;  
      }
    }
    else if( checkKeyPressed(e,DOWN) == true )
    {
    	// DOWN is ignored without P_ITEMS; otherwise the index stops at the last tab.
    	if( parent!=null ){
    		if( (selIndex+1)<parent.getItems().size() )
    		{
    			selIndex++;
    		}
    	}
    }
    
    attribute(A_SELECTED_INDEX,selIndex);
  }
  
  public void destroy()
  {
    
  }
}
