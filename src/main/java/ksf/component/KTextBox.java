package ksf.component;

import ksf.core.KFont;
import ksf.core.KGraphics;
import ksf.fw.Distance;

public class KTextBox extends KComponent
{
	public static final int A_MULTILINE = 400;
	public static final int A_READONLY = 401;
	
	/**
	 * The first constructor keeps this limit and IME mode KGraphics.IME_INPUT_KANA.
	 */
	private int _limitSize = 100000;
	private int _imeMode;
	
	/**
	 * Limits only the displayed text: beyond 256 characters it is cut and " ... " is appended. The
	 * stored property stays whole.
	 */
	private static final int MAX_DIPS_LENGTH = 256;
	
	/**
	 * Constructor
	 */
	public KTextBox( int x, int y, int width, int height, String s )
	{
		// set base a
		attribute(A_XPOS,x);
		attribute(A_YPOS,y);
		attribute(A_WIDTH,width);
		attribute(A_HEIGHT,height);
		
		attribute(A_FORECOLOR, getSysColor(C_CTL_FNT) );
		
		attribute(A_MULTILINE, 0); 			//multi line mode off
		attribute(A_READONLY, 0);				//write mode on
		attribute(A_CRYPTION,0);					//password mask off
		
		// A null value becomes "" so draw() can call length() on the property.
		if( s==null )s="";
		// set prop
		property(P_TEXT,s);
		
		_imeMode = KGraphics.IME_INPUT_KANA;
	}
	
	/**
	 * Constructor
	 */
	public KTextBox( int x, int y, int width, int height, String s, int imeMode, int inputLimit )
	{
		// set base a
		attribute(A_XPOS,x);
		attribute(A_YPOS,y);
		attribute(A_WIDTH,width);
		attribute(A_HEIGHT,height);
		
		attribute(A_FORECOLOR, getSysColor(C_CTL_FNT) );
		
		attribute(A_MULTILINE, 0); 			//multi line mode off
		attribute(A_READONLY, 0);				//write mode on
		attribute(A_CRYPTION,0);					//password mask off
		
		if( s==null )s="";
		// set prop
		property(P_TEXT,s);
		
		_limitSize = inputLimit;
		_imeMode = imeMode;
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
		
		String s = (String)property(P_TEXT);
		
		if( s.length()>MAX_DIPS_LENGTH )
		{
			s = s.substring(0,MAX_DIPS_LENGTH)+" ... ";
		}
		
		// set color
		if( attribute(A_READONLY)==1 ){
			KGraphics.setColor( KGraphics.getRGB(211,211,211) );
		}
		else KGraphics.setColor( KGraphics.getRGB(255,255,255) );
		KGraphics.fillRect(x, y, w, h);
	
		KGraphics.setColor( KGraphics.getRGB(128,128,128) );
		// A grey frame one pixel down and right, with the black frame drawn over it, gives a
		// shadow edge.
		KGraphics.drawRect(x+1, y+1, w, h);
		
		KGraphics.setColor( KGraphics.getRGB(0,0,0) );
		KGraphics.drawRect(x, y, w-1, h-1);
  	
  	// get fit string
  	String[] strings = KFont.getFitStrings(w-5,s);
  	int strH = KFont.property(KFont.FNT_HEIGHT,null);
  	boolean pass = ( attribute(A_CRYPTION)==1 ) ? true : false;
  	
  	
  	if( strings != null && strings.length>0 )
  	{
  		int offSetY = d.yPos+5;
  		
  		if( attribute(A_MULTILINE)==1 )
  		{

  			for( int i=0;i<strings.length;i++)
  			{
  				KGraphics.setColor( attribute(A_FORECOLOR) );
  				KGraphics.drawString(d.xPos+5, offSetY, (pass==true) ? shadowText( strings[i] ) : strings[i] );
  			
  				offSetY+=strH;
  			}

  		}
  		else
  		{
  			// Single-line mode draws the whole truncated string and ignores the wrapped lines.
  			KGraphics.setColor( attribute(A_FORECOLOR) );
  			KGraphics.drawString(d.xPos+5,d.yPos+5, (pass==true) ? shadowText(s) : s );
  		}
  	}
  	
  	if( isFocused() )
		{
			// set color
			KGraphics.setColor( getSysColor(C_CTL_BDR_ACTIVE) );
	     	KGraphics.drawRectW(x,y,w-1,h-1, 3, true);
		}
	}
	
	private String shadowText( String s )
	{
		if( s != null )
		{
			// One asterisk per character, so "abc" becomes "***". The masked display includes any
			// appended " ... ".
			int len = s.length();
			String g = "";
			for( int i=0;i<len;i++ )g+="*";
			return g;
		}
		return "";
	}
	
	/**
	 * events
	 */
	public void events( KEvent e, Object[] opt )
	{
		String text = (String)property( P_TEXT );
		// The IME opens only on SELECT while not read-only. It receives the current text, the IME
		// mode and the input limit.
		if( checkKeyPressed(e, SELECT) && attribute(A_READONLY)==0 )
		{
			KGraphics.imeOn( text, _imeMode, _limitSize );
		}
	}
	
	public void destroy()
	{
	}
}
