package ksf.component;

import com.nttdocomo.ui.Image;

import java.util.Vector;

import ksf.core.KFont;
import ksf.core.KGraphics;
import ksf.fw.Distance;

public class KTabListView extends KComponent
{
  private Image imgObi = null;
  
  public KTabListView( int x, int y, int width, int height )
  {
    // set base attribute
    attribute(101,x);
    attribute(102,y);
    attribute(103,width);
    attribute(104,height);
    attribute(110, KGraphics.getRGB(220,220,220) );				// back color
		attribute(112, KGraphics.getRGB(105,105,105) );						// frame color
    attribute(119,-1); // not select 
    attribute(121,5);
    // set propertise
    property(152,null);
    
    imgObi = KGraphics.getImage("obi.gif");
  }
  
  public void draw()
  {
    Distance d = getDistance();
    
    int x = d.xPos;
    int y = d.yPos;
    int w = attribute(103);
    int h = attribute(104);
    
    // The list font height is taken before the style change. The sub-item height is taken under
    // the style, and then the default font is restored, so both heights are ready before drawing.
    int listItemFontHeight = KFont.property(33,null);
    KFont.setStyle( 1895825408, 1880096768, 1879048704 );
  	int subItemFontHeight = KFont.property(33,null);
  	KFont.initDefault();
  	
    KDataItem parent = (KDataItem)property(152);
    
    if( parent!=null && parent.getItems().size()>0 )
    {
      Vector items = parent.getItems();
      
      // tab height including a 1px gap
      int rowHeight = imgObi.getHeight()+1;
      // The space left after every tab row. With h=300, five tabs and a 23px image, rowHeight is
      // 24 and useHeight is 180.
      int useHeight = h-(items.size()*rowHeight);
      
      int offSetY = y;
      
      int selIndex = attribute(119);
      
      for( int i=0;i<items.size();i++ )
      {
  			
  			KFont.initDefault();
  			
        KDataItem item = (KDataItem)items.elementAt(i);
      
        KGraphics.drawImage(x,offSetY, imgObi);
        int fw = KFont.property(34,item.key);
        // A title is highlighted only when its row is selected and the component has focus.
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
        // Clears everything below this row. Later tabs paint over the cleared area as offSetY
        // moves down.
        KGraphics.fillRect(x,offSetY,w-1,h);
        
        // The selected tab lists its sub items and then pushes the next tab down by useHeight,
        // whatever the number of sub items.
        if( i==selIndex && selIndex >= 0 )
        {
          
          Vector subItems = item.getItems();
          if( subItems != null )
          {
            KFont.setStyle( 1895825408, 1880096768, 1879048704 );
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
          if( subItems != null )
          {
            KFont.setStyle( 1895825408, 1880096768, 1879048704 );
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
    int selIndex = attribute(119);
    KDataItem parent = (KDataItem)property(152);
    
    if( checkKeyPressed(e,20) == true )
    {
      // Key 20 toggles attribute 117 between 0 and 1.
      attribute(117,(attribute(117)==0) ? 1 : 0);
    }
    else if( checkKeyPressed(e,17) == true )
    {
      // Moving up stops at 0. From -1 the index stays -1, while key 19 moves it from -1 to 0.
      if( (selIndex-1)>=0 )
      {
        selIndex--;  
      }
    }
    else if( checkKeyPressed(e,19) == true )
    {
    	if( parent!=null ){
    		// Moving down stops at the last tab. A null parent leaves the index unchanged.
    		if( (selIndex+1)<parent.getItems().size() )
    		{
    			selIndex++;
    		}
    	}
    }
    
    attribute(119,selIndex);
  }
  
  public void destroy()
  {
    
  }
}
