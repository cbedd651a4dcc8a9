/*
 * A popup form that lists the given strings in a KListBox and acts on the chosen one according to
 * the launch type: only record it, add it to a session list of mail addresses and open a mail
 * form, open it as a URL, or dial it. The constructor configures lbox straight after super(), and
 * initializeComponents() is the only place that creates it. Releasing key 20 on the list stores
 * the selected text in property 153 before dispatching. Attribute 118 starts at -1 and is set to 1
 * on key 21 or after a single selection.
 */
package ksf.component;

import app.FormMailSend;

import java.util.Vector;

import ksf.core.KDevice;
import ksf.core.KFont;
import ksf.core.KGraphics;
import ksf.fw.Distance;
import ksf.fw.ResManager;

public class KTermLauncher extends KForm
{
  // component
  KListBox lbox;
  
  KDataItem menuItem;
  Vector vItems;
  
  
  // mode
  public static final int LAUNCH_SINGLE_SELECT = 0;
  public static final int LAUNCH_MAIL = 1;
  public static final int LAUNCH_URL = 2;
  public static final int LAUNCH_PHONE = 3;
  
  /**
   * Set from the constructor's _type argument; eventsEx() switches on it, and values outside the
   * four constants only store the selection.
   */
  int _launchType = LAUNCH_SINGLE_SELECT;
  
  
  
  /**
   * Constructor
   */
  public KTermLauncher( int _type, int x, int y, int w, int h, String[] term )
  {
  	super();		// kform init
  	
  	_launchType = _type;
  	
  	attribute(101, x);
    attribute(102, y);
    attribute(103, w);
    attribute(104, h);
  	
  	// not active
  	attribute(118,-1);
  	attribute(110, KGraphics.getRGB(255,255,240,180) );
    attribute(112, KGraphics.getRGB(25,25,112,180) );
    attribute(109,0x70000000);
    
    // set property
  	property(152,term);
  	
  	property(1250,"閉じる");
  	
  	// create and add items
  	vItems = new Vector();
  	// Each term becomes an item whose code is its 1-based position; a null or empty array leaves
  	// the list empty.
  	if( term!=null && term.length>0 )
    {
      for( int i=0;i<term.length;i++)
      {
        vItems.addElement(new KDataItem( i+1, term[i], null ));
      }
  	}
  	
  	// set property
    lbox.property(152,vItems);
    lbox.attribute(101,10);
  	lbox.attribute(102,10);
  	// The list box is inset 10 on each side, so a 240 by 320 form gives a 220 by 300 list.
  	lbox.attribute(103,attribute(103)-20);
  	lbox.attribute(104,attribute(104)-20);
  	
    
    setActiveComponent(lbox);
  }
  
  public void initializeComponents()
  {
    // init list box
  	lbox = new KListBox( 10, 10, 200, 300);
  	lbox.attribute(109,0x70000000);
  	lbox.attribute(117,1);
  	
  	lbox.attribute( 111, KGraphics.getRGB(65,105,225,200) );
  	lbox.attribute( 110, KGraphics.getRGB(0,0,0,200) );
  	lbox.attribute( 114, KGraphics.getRGB(255,255,255) );
  	lbox.attribute( 115, KGraphics.getRGB(255,255,255) );
  	
    addComponents( new KComponent[]{
  		lbox
    });
  }
  
  public void drawEx()
  {
    Distance d = getDistance();
    
    int x = d.xPos;
    int y = d.yPos;
    int w = attribute(103);
    int h = attribute(104);
  	
  	KGraphics.setColor( attribute(112) );
  	KGraphics.drawRectW(x,y,w-1,h-1, 5, true);
    
  }
  
  public void eventsEx( KEvent e, KComponent com, Object[] opt )
  {
		// Key 21 sets attribute 118 no matter which component the event concerns.
		if( checkKeyPressed(e,21)==true )
    {
    	KFont.initDefault();
      attribute(118,1);
    }
    
    if( com == lbox )
    {
    	
    	if( checkKeyReleased( e,20) == true )
      {
        Vector items = (Vector)lbox.property(152);
      	// A negative selection runs no action.
      	int selected = lbox.attribute(119);
      	if( selected>=0 ){
      		KDataItem item = (KDataItem)items.elementAt(selected);
      		Object data = null;
      		String s = item.key;
      		
      		property(153,s);
      		
      		switch( _launchType )
      		{
      			// single select
      			case LAUNCH_SINGLE_SELECT:
      				attribute(118,1);
      				break;
      			// mail for
      			case LAUNCH_MAIL:
      				logdbg("CALL Kdevice.mailTo()");
      				String selected_email = (String)property(153);
      				Vector v = (Vector)ResManager.getSession("sessionAddressSelected");
      				if( v==null )v = new Vector();
      				
      				if( selected_email != null )
      				{
      					boolean exist = false;
      					
      					// The address is added only if not already present, so repeated picks stay
      					// unique; the list is stored back even when unchanged.
      					for( int i=0;i<v.size();i++ )
      					{
      						Object s2 = v.elementAt(i);
      						if( selected_email.equals(s2)==true )
      						{
      							exist = true;
      							break;
      						}
      					}
      					
      					if( exist==false )
      					{
      						v.addElement(selected_email);
      					}
      				}
      				ResManager.addSessoin("sessionAddressSelected",v);
      				
      				ResManager.pushForm( new FormMailSend(1, 0));
      				
      				break;
      			// url for
      			case LAUNCH_URL:
      				logdbg("CALL Kdevice.webTo()");
      				KDevice.webTo(s);
      				break;
      			// phone for
      			case LAUNCH_PHONE:
      				logdbg("CALL Kdevice.phoneTo()");
      				KDevice.phoneTo(s);
      				break;
      		}
      	}
      }
    	// Attribute 117 is set back to 1 after every event routed to the list box.
    	lbox.attribute(117,1);
    }
    
    
  }
  
}
