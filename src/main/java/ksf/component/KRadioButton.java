/*
 * Draws a labelled round radio button and, on SELECT, checks it while unchecking the other buttons
 * of its parent that share its group name. The checked state is A_CHECKED as 1 or 0 and the group
 * name is P_GROUPS. Groups are found at event time by scanning the parent's components, so buttons
 * only exclude each other within one container.
 */
package ksf.component;

import java.util.Vector;

import ksf.core.KFont;
import ksf.core.KGraphics;
import ksf.fw.Distance;

public class KRadioButton extends KComponent
{
    public KRadioButton(int x, int y, int w, int h, boolean chcecked, String groupName, String text)
    {
        super();
        attribute(A_XPOS, x);
        attribute(A_YPOS, y);
        attribute(A_WIDTH, w);
        attribute(A_HEIGHT, h);
        attribute(A_CHECKED, (chcecked ? 1 : 0));
        property(P_GROUPS, groupName);
        property(P_TEXT, text);

        // A non-empty label replaces the w argument: the width becomes the text width plus 40, so
        // a 60-pixel label gives 100, leaving room for the icon and the 30-pixel text offset.
        if (text != null && !text.equals(""))
        {
            attribute(A_WIDTH, (KFont.property(KFont.FNT_WIDTH, text) + 40));
        }
    }

    public void draw()
    {
        Distance d = getDistance();
        int x = d.xPos, y = d.yPos, width = attribute(A_WIDTH), height = attribute(A_HEIGHT);
        int fh = KFont.property(KFont.FNT_HEIGHT, null); /* font height */
        String text = (String) property(P_TEXT);
        String groupName = (String) property(P_GROUPS);

        /* draw background color */
        KGraphics.setColor(attribute(A_BGCOLOR));
        KGraphics.fillRect(x, y, width, height);

        /* draw radio icon */
        int iw = 16;
        int ih = iw;

        // The 16-pixel circle is centred vertically and drawn 5 pixels in; a checked button adds a
        // 9-pixel dot inset by 4.
        int icY = (y + (height / 2)) - (iw / 2);

        KGraphics.setColor(KGraphics.getRGB(255, 255, 255));
        KGraphics.fillArc((5 + x), icY, iw, ih, 0, 360);
        KGraphics.setColor(KGraphics.getRGB(128, 128, 128));
        KGraphics.drawArc((5 + x), icY, iw, ih, 0, 360);

        if (attribute(A_CHECKED) == 1)
        {
            KGraphics.setColor(KGraphics.getRGB(105, 105, 105));
            KGraphics.fillArc(((5 + x) + 4), (icY + 4), 9, 9, 0, 360);
        }

        /* draw text */
        KGraphics.setColor(attribute(A_FORECOLOR));
        // The label starts 30 pixels in, past the icon, and is centred on the font height.
        KGraphics.drawString((x + 30), (y + (height / 2) - (fh / 2)), text);

        /* draw focus border*/
        if (this.isFocused())
        {
            KGraphics.setColor(getSysColor(C_CTL_BDR_ACTIVE));
            KGraphics.drawRectW(x, y, width - 1, height - 1, 3, true);
        }
    }

    public void events(KEvent event, Object[] extra)
    {
        // SELECT first clears A_CHECKED on every KRadioButton of the parent whose group name
        // is equal, this one included, then checks this one. With a null group name only this
        // button changes. Without a parent, nothing happens.
        if (this.checkKeyPressed(event, SELECT))
        {
            KComponent parentObject = getParent();

            if (parentObject == null)
            {
                return;
            }

            String groupName = (String) this.property(P_GROUPS);
            // The parent must be a KContainer or the cast throws ClassCastException; a null
            // component list skips the unchecking and only this button is checked.
            Vector v = ((KContainer) parentObject).allComponents();

            if (v != null)
            {
                for (int i = 0; i < v.size(); i++)
                {
                    KComponent comp = (KComponent) v.elementAt(i);

                    if (comp instanceof KRadioButton)
                    {
                        String keyComp = (String) comp.property(P_GROUPS);

                        if (groupName != null && (keyComp != null) && groupName.equals(keyComp))
                        {
                            comp.attribute(A_CHECKED, 0);
                        }
                    }
                }
            }

            this.attribute(A_CHECKED, 1);
        }
    }

    public void destroy()
    {
        /* do nothing... */
    }
}
