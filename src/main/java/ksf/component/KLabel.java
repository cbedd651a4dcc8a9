package ksf.component;

import ksf.core.KFont;
import ksf.core.KGraphics;
import ksf.fw.Distance;

/**
 * A single box of text. The title in P_TEXT is wrapped to the width and drawn line by line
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
     * Defaults to left-aligned white text in a bordered box. The border color A_BORDER_COLOR starts equal
     * to the fill color A_BGCOLOR, so the border only shows once one of them is changed.
     */
    public KLabel(int x, int y, int width, int height, String title) {

        // Basic Attribute--------------------------------------- 
        this.attribute(A_ALIGN,          ALIGN_LEFT);
        this.attribute(A_XPOS,          x);
        this.attribute(A_YPOS,          y);
        this.attribute(A_WIDTH,          width);
        this.attribute(A_HEIGHT,          height);
        this.attribute(A_STYLE,  STYLE_BORDER);
        this.attribute(A_FOCUS_GET,          0);
        this.attribute(A_BGCOLOR,          KGraphics.getRGB(21,73,121));
        this.attribute(A_BORDER_COLOR,          KGraphics.getRGB(21,73,121));
        this.attribute(A_FORECOLOR,          KGraphics.getRGB(255,255,255));
        this.attribute(A_FONTSIZE,          KFont.SIZE_MEDIUM);
        // Property Attribute------------------------------------
        this.property(P_TEXT,  title);
    }

    public void draw() {

        KFont.setStyle(KFont.FACE_SYSTEM, KFont.STYLE_PLAIN, this.attribute(A_FONTSIZE));
        Distance d = getDistance();
        int xPos = d.xPos;
        int yPos = d.yPos;
        int width = attribute(A_WIDTH);
        int height = attribute(A_HEIGHT);
        String title = (String)property(P_TEXT);

        // A null title draws as empty, so only the box is painted.
        if(title==null) title="";
       
        KGraphics.setColor(attribute(A_BGCOLOR));
        KGraphics.fillRect(xPos, yPos, width, height);

        // only border mode draws border
       	if(this.attribute(A_STYLE) == this.STYLE_BORDER) {
               KGraphics.setColor(attribute(A_BORDER_COLOR));
               KGraphics.drawRect(xPos, yPos, width-1, height-1);
        } 
       
        // Wraps the text with a 5-point margin on each side.
        String[] strs = KFont.getFitStrings(width-10, title);
        if(strs!=null && strs.length > 0) {
            // Lines are spaced by font height plus 3, with the first line 5 points below the top.
            int ttheight = KFont.property(KFont.FNT_HEIGHT,null) + 3;
            int boundaryRowX = d.xPos;
            int boundaryRowY = d.yPos + 5;
            for(int i = 0; i < strs.length; i++) {
                    KGraphics.setColor(this.attribute(A_FORECOLOR));
                    // ALIGN_CENTER and any unknown value fall through to the centered default.
                    switch(this.attribute(A_ALIGN)) {
                    case ALIGN_LEFT:
                         KGraphics.drawString(d.xPos + 5, boundaryRowY, strs[i]);
          		 break;
                    case ALIGN_RIGHT:
                         // Right alignment keeps a 5-point margin: x = width - textWidth - 5.
                         KGraphics.drawString(d.xPos + (width - 
					               KFont.property(KFont.FNT_WIDTH, strs[i]) -5), 
				      boundaryRowY, strs[i]);
          		 break;
		    default: // middle
                         KGraphics.drawString(d.xPos + (width/2 -
						 KFont.property(KFont.FNT_WIDTH, strs[i])/2), 
					boundaryRowY, strs[i]);
            		 break;
                    }
            	    boundaryRowY += ttheight;
            }
       } 

       // Focus is shown as a 3-wide border in C_CTL_BDR_ACTIVE.
       if (this.isFocused()) {
           KGraphics.setColor(this.getSysColor(C_CTL_BDR_ACTIVE));           
           KGraphics.drawRectW(xPos, yPos, width-1, height-1, 3, true);
        }
    }
    public void events(KEvent ev, Object[] objs) { 
    }

    public void destroy() {
    }
}
