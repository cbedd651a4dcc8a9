/*
 * Draws a horizontal bar filled in proportion to a value against a maximum, with an optional
 * percentage label and a focus outline. The value lives in attribute 125, the maximum in 126 and
 * the increment in A_STEP; step advances the value, and draw renders whatever the attributes hold
 * at the time. Events and destroy do nothing.
 */
package ksf.component;

import ksf.core.KFont;
import ksf.core.KGraphics;
import ksf.fw.Distance;

public class KProgressBar extends KComponent
{
    /**
     * 진행 단위
     */
    public static final int A_STEP = 800;
    /**
     * 퍼센테이지 비율 체크
     */
    public static final int A_VISIBLE_METER = 801;

    /*****************************
     * constructor
     *****************************/
    public KProgressBar(int x, int y, int w, int h)
    {
        super();

        /* set component's attributes and properties */
        {
            attribute(101, x);
            attribute(102, y);
            attribute(103, w);
            attribute(104, h);

            attribute(110, KGraphics.getRGB(220, 220, 220));
            attribute(111, KGraphics.getRGB(65, 105, 225));

            attribute(112, KGraphics.getRGB(169, 169, 169));
            attribute(113, KGraphics.getRGB(255, 255, 255));
            attribute(115, KGraphics.getRGB(255, 255, 255));

            // Starts at 0 of 100, advancing 1 per step, with the percentage label on.
            attribute(125, 0);
            attribute(A_STEP, 1);
            attribute(126, 100);
            attribute(A_VISIBLE_METER, 1);
        }
    }

    /*****************************
     * implementations or overriding
     *****************************/
    public void draw()
    {
        Distance d = getDistance();
        int x = d.xPos, y = d.yPos, width = attribute(103), height = attribute(104), fh = KFont.property(33, null);

        logdbg("draw x=" + x + ", y=" + y + ", w=" + width + ",h=" + height);

        KGraphics.setColor(attribute(110));
        KGraphics.fillRect(x, y, width, height);

        KGraphics.setColor(KGraphics.getRGB(255, 255, 255));
        KGraphics.fillRect(x + 3, y + 3, width - 7, height - 7);

        KGraphics.setColor(attribute(112));
        KGraphics.drawRect(x, y, width - 1, height - 1);

        int maxV = attribute(126);
        int value = attribute(125);

        // With no progress, only the frame (and the focus outline) is drawn, without the
        // percentage text.
        if (value <= 0)
        {
            if (isFocused())
            {
                KGraphics.setColor(getSysColor(5));
                KGraphics.drawRectW(x, y, width - 1, height - 1, 3, true);
            }
            return;
        }

        // The fill width scales the bar width by value over maximum and rounds up: width 200,
        // maximum 100 and value 37 give 74 pixels and 37 percent. A maximum of 0 makes both
        // divisions infinite, which the int casts turn into Integer.MAX_VALUE.
        int visW = (int) Math.ceil(((float) width / (float) maxV) * value);
        int percent = (int) (value * 100.0 / maxV);

        KGraphics.setColor(attribute(112));
        KGraphics.drawRect(x + 3, y + 3, width - 7, height - 7);

        if (value > 0)
        {
            KGraphics.setColor(attribute(111));
            // The fill and its inner outline lose 7 and 9 pixels to the frame inset but are kept
            // at least 1 pixel wide, so small values still show.
            KGraphics.fillRect(x + 3, y + 3, (visW - 7) < 1 ? 1 : (visW - 7), height - 7);
            KGraphics.setColor(attribute(115));
            KGraphics.drawRect(x + 4, y + 4, (visW - 9) < 1 ? 1 : (visW - 9), height - 9);
        }

        if (attribute(KProgressBar.A_VISIBLE_METER) == 1)
        {
            String strP = "" + percent + "%";
            KGraphics.setColor(KGraphics.getRGB(0, 0, 0));
            // The label is centred horizontally by its measured width and vertically by the font
            // height.
            KGraphics.drawString(x + (width / 2 - KFont.property(34, strP) / 2), (y + (height / 2)) - (fh / 2), strP);
        }

        if (isFocused())
        {
            KGraphics.setColor(getSysColor(5));
            KGraphics.drawRectW(x, y, width - 1, height - 1, 3, true);
        }
    }

    /**
     * Adds one step while the value is below the maximum, then returns the value. A step that
     * would pass the maximum stops at it.
     */
    public int step()
    {
        int ret = attribute(125);

        if (ret < attribute(126))
        {
            // For example value 98, step 5 and maximum 100 give min(103, 100) = 100.
            ret = Math.min(ret + attribute(KProgressBar.A_STEP), attribute(126));
            attribute(125, ret);
        }

        return ret;
    }

    public void events(KEvent event, Object[] extra)
    {
        /* do nothing... */
    }

    public void destroy()
    {
        /* do nothing... */
    }
}
