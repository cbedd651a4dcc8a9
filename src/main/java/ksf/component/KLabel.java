package ksf.component;

import ksf.core.KFont;
import ksf.core.KGraphics;
import ksf.fw.Distance;

/**
 * A single box of text. The title in property 151 is wrapped to the width and drawn line by line
 * with left, center or right alignment.
 */
public class KLabel extends KComponent {

    // Attribute Code
    public static final int A_STYLE   = 301;

    // Attribute Value (alignment)
    public static final int ALIGN_LEFT = 1;
    public static final int ALIGN_CENTER = 2;
    public static final int ALIGN_RIGHT = 3;
    
    // Attribute Value (A_STYLE)
    public static final int STYLE_NONE = 10;
    public static final int STYLE_BORDER = 11;

    /**
     * Defaults to left-aligned white text in a bordered box. The border color 112 starts equal to
     * the fill color 110, so the border only shows once one of them is changed.
     */
    public KLabel(int x, int y, int width, int height, String title) {

        // Basic Attribute--------------------------------------- 
        this.attribute(108,          ALIGN_LEFT);
        this.attribute(101,          x);
        this.attribute(102,          y);
        this.attribute(103,          width);
        this.attribute(104,          height);
        this.attribute(A_STYLE,  STYLE_BORDER);
        this.attribute(116,          0);
        this.attribute(110,          KGraphics.getRGB(21,73,121));
        this.attribute(112,          KGraphics.getRGB(21,73,121));
        this.attribute(114,          KGraphics.getRGB(255,255,255));
        this.attribute(109,          1879048704);
        // Property Attribute------------------------------------
        this.property(151,  title);
    }

    public void draw() {

        KFont.setStyle(1895825408, 1880096768, this.attribute(109));
        Distance d = getDistance();
        int xPos = d.xPos;
        int yPos = d.yPos;
        int width = attribute(103);
        int height = attribute(104);
        String title = (String)property(151);

        // A null title draws as empty, so only the box is painted.
        if(title==null) title="";
       
        KGraphics.setColor(attribute(110));
        KGraphics.fillRect(xPos, yPos, width, height);

        // only border mode draws border
       	if(this.attribute(A_STYLE) == this.STYLE_BORDER) {
               KGraphics.setColor(attribute(112));
               KGraphics.drawRect(xPos, yPos, width-1, height-1);
        } 
       
        // Wraps the text with a 5-point margin on each side.
        String[] strs = KFont.getFitStrings(width-10, title);
        if(strs!=null && strs.length > 0) {
            // Lines are spaced by font height plus 3, with the first line 5 points below the top.
            int ttheight = KFont.property(33,null) + 3;
            int boundaryRowX = d.xPos;
            int boundaryRowY = d.yPos + 5;
            for(int i = 0; i < strs.length; i++) {
                    KGraphics.setColor(this.attribute(114));
                    // ALIGN_CENTER and any unknown value fall through to the centered default.
                    switch(this.attribute(108)) {
                    case ALIGN_LEFT:
                         KGraphics.drawString(d.xPos + 5, boundaryRowY, strs[i]);
          		 break;
                    case ALIGN_RIGHT:
                         // Right alignment keeps a 5-point margin: x = width - textWidth - 5.
                         KGraphics.drawString(d.xPos + (width - 
					               KFont.property(34, strs[i]) -5), 
				      boundaryRowY, strs[i]);
          		 break;
		    default: // middle
                         KGraphics.drawString(d.xPos + (width/2 -
						 KFont.property(34, strs[i])/2), 
					boundaryRowY, strs[i]);
            		 break;
                    }
            	    boundaryRowY += ttheight;
            }
       } 

       // Focus is shown as a 3-wide border in system color 5.
       if (this.isFocused()) {
           KGraphics.setColor(this.getSysColor(5));           
           KGraphics.drawRectW(xPos, yPos, width-1, height-1, 3, true);
        }
    }
    public void events(KEvent ev, Object[] objs) { 
    }

    public void destroy() {
    }
}
