/*
 * Shows a popup menu over a tree of KDataItem entries and lets keys walk it level by level. The
 * constructor stores position, dock type, display type and colours in numbered attributes, and the
 * root item in property 152. drawEx docks the menu once from the root's size, then draws through
 * drawMenuTile either the current level alone or, in cascade mode, every parent level under it.
 * eventsEx moves the selection kept in attribute 119 and descends into or returns from sub-levels
 * through two stacks that are pushed and popped together. It writes the chosen leaf's code into
 * attribute 118, or 0 on key 22 or on key 16 at the root.
 */
package ksf.component;

import java.util.Stack;
import java.util.Vector;

import ksf.core.KFont;
import ksf.core.KGraphics;
import ksf.fw.Distance;
import ksf.fw.ResManager;

public class KPopupMenu extends KForm
{
    /**
     * 팝업메뉴의 도킹방향
     */
    public static final int A_DOCK = 600;

    /**
     * Values for attribute 138, read in drawEx: tile draws only the current level, cascade also
     * draws each parent level held on the stacks, and any other value falls back to tile.
     */
    public static final int TYPE_TILE = 0;
    public static final int TYPE_CASCADE = 1;

    /**
     * Values for A_DOCK, applied only on the first drawEx; DOCK_FREEDOM keeps the constructor
     * coordinates, and in cascade mode DOCK_FREEDOM and DOCK_CENTER put every level at the same
     * spot because neither shifts the offset.
     */
    public static final int DOCK_FREEDOM = 0;
    public static final int DOCK_TOP_LEFT = 1;
    public static final int DOCK_TOP_RIGHT = 2;
    public static final int DOCK_BOTTOM_LEFT = 3;
    public static final int DOCK_BOTTOM_RIGHT = 4;
    public static final int DOCK_CENTER = 5;

    /*****************************
     * self use variable
     *****************************/
    private Stack menuStack = null;
    /**
     * menuStack holds the parent levels, root first, and this stack holds each parent's selected
     * index at the same position; eventsEx pushes and pops both together, so drawMenuCascade can
     * read element i of each as a pair.
     */
    private Stack indexStack = null;
    /**
     * The level being shown and navigated; drawMenuCascade points it at each parent level while
     * drawing and sets it back before returning.
     */
    private KDataItem menuCurrent = null;
    /**
     * Set after the first drawEx so that docking, which overwrites attributes 101 and 102, runs
     * only once.
     */
    private boolean flagFirstDraw = false;

    /*****************************
     * constructor
     *****************************/
    public KPopupMenu(int x, int y, int dockType, int menuDispType, KDataItem rootItem)
    {
        super();

        /* set component's attributes and properties */
        {
            // The x and y arguments go into attributes 101 and 102; with dock types 1 to 5 the
            // first drawEx replaces them.
            attribute(101, x);
            attribute(102, y);
            attribute(A_DOCK, dockType);
            attribute(138, menuDispType);

            // Attribute 118 starts at -1 and is later set by eventsEx to a selected leaf's code,
            // or to 0.
            attribute(118, -1);
            attribute(114, KGraphics.getRGB(255, 255, 255));
            attribute(115, KGraphics.getRGB(255, 255, 255));
            attribute(110, KGraphics.getRGB(47, 47, 47, 220));
            attribute(111, KGraphics.getRGB(0, 0, 255, 200));
            attribute(121, 5);
            attribute(109, 1879048704);
            attribute(124, 0);
            attribute(120, 0);
            // Attribute 119 is the selected index within the current level, starting at the first
            // item.
            attribute(119, 0);

            property(152, rootItem);

            // Navigation starts at the root with both stacks empty.
            menuCurrent = rootItem;
            menuStack = new Stack();
            indexStack = new Stack();

            property(1251, "\u9589\u3058\u308b");
        }
    }

    /*****************************
     * implementations or overriding
     *****************************/
    public void drawEx()
    {
        // Sets the font style before any of the measuring and drawing below.
        KFont.setStyle(1895825408, 1880096768, 1879048704);

        /* place menu by dock type on first draw */
        if (!flagFirstDraw)
        {
            int dispWidth = KGraphics.getDispWidth();
            int dispHeight = KGraphics.getDispHeight();
            KDataItem root = (KDataItem) property(152);
            int fh = KFont.property(33, null);
            int menuW = 0;
            int final_menuW = 0;
            int menuH = 0;
            int final_menuH = 0;
            // Each row is the font height plus 10 pixels; the docked size is the widest root key
            // plus 60 by the row height times the item count, so font 14, three items and a widest
            // key of 80 give 140 by 72.
            int mih = fh + 10; /* menu item height */

            for (int i = 0; i < root.getItems().size(); i++)
            {
                int tw = KFont.property(34, ((KDataItem) root.getItems().elementAt(i)).key);

                if (menuW < tw)
                {
                    menuW = tw;
                }

                menuH += mih;
            }

            final_menuW = menuW + 60;
            final_menuH = menuH;

            // Places the menu 10 pixels from the chosen corner or centres it: on a 240 by 320
            // display a 140 by 72 menu lands at 240-140-10 = 90, 320-72-10 = 238 for bottom-right,
            // and at 120-70 = 50, 160-36 = 124 for centre.
            switch (attribute(A_DOCK))
            {
                case KPopupMenu.DOCK_FREEDOM:
                {

                    break;
                }
                case KPopupMenu.DOCK_TOP_LEFT:
                {
                    attribute(101, 10);
                    attribute(102, 10);

                    break;
                }
                case KPopupMenu.DOCK_TOP_RIGHT:
                {
                    attribute(101, dispWidth - final_menuW - 10);
                    attribute(102, 10);

                    break;
                }
                case KPopupMenu.DOCK_BOTTOM_LEFT:
                {
                    attribute(101, 10);
                    attribute(102, dispHeight - final_menuH - 10);

                    break;
                }
                case KPopupMenu.DOCK_BOTTOM_RIGHT:
                {
                    attribute(101, dispWidth - final_menuW - 10);
                    attribute(102, dispHeight - final_menuH - 10);

                    break;
                }
                case KPopupMenu.DOCK_CENTER:
                {
                    attribute(101, dispWidth / 2 - final_menuW / 2);
                    attribute(102, dispHeight / 2 - final_menuH / 2);

                    break;
                }
            }

            flagFirstDraw = true;
        }

        switch (attribute(138))
        {
            case KPopupMenu.TYPE_TILE:
                drawMenuTile();
                break;
            case KPopupMenu.TYPE_CASCADE:
                drawMenuCascade();
                break;
            default:
                drawMenuTile();
                break;
        }
    }

    /**
     * Draws the level in menuCurrent as a column of rows from the getDistance position,
     * highlighting the row at attribute 119; when menuCurrent is one of the stacked parents, as
     * drawMenuCascade arranges, the rows use fixed greys instead of attributes 110 and 111.
     */
    private void drawMenuTile()
    {
        Distance d = getDistance();
        int x = d.xPos;
        int y = d.yPos;
        KForm bgForm = ResManager.getPrevForm();
        int bgFormYOffset = 0;

        // When a previous form exists, its attribute 134 is subtracted from y, and the bottom-edge
        // check below compares in the same shifted coordinates.
        if (bgForm != null)
        {
            bgFormYOffset = bgForm.attribute(134);
            y += bgFormYOffset * -1;
        }

        int oriY = y;
        int fh = KFont.property(33, null); /* font height */
        int dispWidth = KGraphics.getDispWidth();
        int dispHeight = KGraphics.getDispHeight();
        int mih = fh + 10; /* menu item height */
        int menuW = 0;
        int menuH = 0;
        int index = attribute(119);
        Vector items = menuCurrent.getItems();

        for (int i = 0; i < items.size(); i++)
        {
            int tw = KFont.property(34, ((KDataItem) items.elementAt(i)).key);

            if (menuW < tw)
            {
                menuW = tw;
            }

            menuH += mih;
        }

        // Width is measured from the current level, so each sub-level gets its own width; 60
        // pixels leave room for the text inset and the sub-menu arrow.
        menuW += 60;

        /* set disable menu-tile color */
        int mdRGB = KGraphics.getRGB(169, 169, 169, 200);
        int mdfRGB = KGraphics.getRGB(112, 128, 144, 200);

        // These checks correct only attributes 101 and 102, while this call keeps drawing at the
        // local x and oriY; for example x 200 with width 140 on a 240 display overshoots by 100,
        // so attribute 101 drops by 110.
        if (x < 10)
        {
            attribute(101, 10);
        }

        if (y < 10)
        {
            attribute(102, 10);
        }

        if ((x + menuW) >= dispWidth)
        {
            attribute(101, attribute(101) - (x + menuW - dispWidth) - 10);
        }

        if ((y + menuH) >= (dispHeight + bgFormYOffset * -1))
        {
            attribute(102, attribute(102) - (y + menuH - (dispHeight + bgFormYOffset * -1)) - 10);
        }

        for (int ii = 0; ii < items.size(); ii++)
        {
            KDataItem mi = (KDataItem) items.elementAt(ii);
            boolean flagFocused = true;

            // A level held in menuStack is a parent of the one being navigated, so it is drawn
            // with mdRGB fills and an mdfRGB highlight.
            if (menuStack.indexOf(menuCurrent) >= 0)
            {
                flagFocused = false;
            }

            /* draw menu-tile */
            KGraphics.setColor(KGraphics.getRGB(169, 169, 169, 200));
            // Two offset outlines behind the fill give the row an edge; the fill itself is 2
            // pixels smaller than the row.
            KGraphics.drawRect(x + 2, oriY + 1, menuW - 4, mih - 2);
            KGraphics.setColor(KGraphics.getRGB(220, 220, 220, 200));
            KGraphics.drawRect(x + 2, oriY + 1, menuW - 3, mih - 3);
            KGraphics.setColor(flagFocused ? attribute(110) : mdRGB);
            KGraphics.fillRect(x, oriY, menuW - 2, mih - 2);

            // The selected row gets an inset highlight and text colour 115, other rows use 114,
            // and disabled items are grey either way; text sits 15 pixels in, centred on the row
            // height.
            if (index == ii)
            {
                KGraphics.setColor(flagFocused ? attribute(111) : mdfRGB);
                KGraphics.fillRect(x + 3, oriY + 3, menuW - 7, mih - 7);
                KGraphics.setColor(mi.enabled ? attribute(115) : KGraphics.getRGB(169, 169, 169));
                KGraphics.drawString(x + 15, oriY + mih / 2 - fh / 2, mi.key);
            }
            else
            {
                KGraphics.setColor(mi.enabled ? attribute(114) : KGraphics.getRGB(169, 169, 169));
                KGraphics.drawString(x + 15, oriY + mih / 2 - fh / 2, mi.key);
            }

            /* when this menu item has sub menus */
            if (mi.hasItems())
            {
                // Items with children get a right-pointing triangle 8 pixels tall, filled in the
                // text colour set just above; with menuW 140 its x points are x+128, x+128 and
                // x+136.
                int aty = oriY + mih / 2 - 5;
                int atwh = 4;

                KGraphics.fillPolygon(new int[]{
                        x + menuW - atwh * 3, x + menuW - atwh * 3, x + menuW - atwh
                }, new int[]{aty, aty + atwh * 2, aty + atwh}
                );
            }

            // Advances by one row height, the same value as mih.
            oriY += fh + 10;
        }

        /* end of drawMenuTile(); */
    }

    /**
     * With parents on the stack, draws each from the root down with its saved index, shifting each
     * next level 10 pixels sideways and 20 vertically toward the screen inside, then draws the
     * current level at the last offset; with DOCK_TOP_LEFT, two parents and a start position p,
     * the levels sit at p, p+(10,20) and p+(20,40).
     */
    private void drawMenuCascade()
    {
        Distance d = getDistance();
        int x = d.xPos;
        int y = d.yPos;
        KDataItem currM = menuCurrent;
        int currI = attribute(119);

        // With no parents this reduces to a single drawMenuTile.
        if (menuStack.size() > 0)
        {
            int dock = attribute(A_DOCK);
            int gap_x = 10;
            int gap_y = 20;

            for (int i = 0; i < menuStack.size(); i++)
            {
                // drawMenuTile takes its level from menuCurrent and its highlighted index from
                // attribute 119, so each parent and its saved index are put there, with attributes
                // 101 and 102, before its call.
                menuCurrent = (KDataItem) menuStack.elementAt(i);
                attribute(119, ((Integer) indexStack.elementAt(i)).intValue());
                attribute(101, x);
                attribute(102, y);

                drawMenuTile();

                /* analyze dock */
                switch (dock)
                {
                    case KPopupMenu.DOCK_FREEDOM:
                    {
                        /* do nothing... */
                        break;
                    }
                    case KPopupMenu.DOCK_TOP_LEFT:
                    {
                        x += gap_x;
                        y += gap_y;
                        break;
                    }
                    case KPopupMenu.DOCK_TOP_RIGHT:
                    {
                        x -= gap_x;
                        y += gap_y;
                        break;
                    }
                    case KPopupMenu.DOCK_BOTTOM_LEFT:
                    {
                        x += gap_x;
                        y -= gap_y;
                        break;
                    }
                    case KPopupMenu.DOCK_BOTTOM_RIGHT:
                    {
                        x -= gap_x;
                        y -= gap_y;
                        break;
                    }
                }
            }

            /* draw current menu */
            {
                // Restores the real level and index, which eventsEx reads, before drawing it;
                // attributes 101 and 102 are then reset to the getDistance values from entry so
                // the shifted positions are not kept.
                menuCurrent = currM;
                attribute(119, currI);
                attribute(101, x);
                attribute(102, y);

                drawMenuTile();
            }

            /* restore origin position of X, Y */
            attribute(101, d.xPos);
            attribute(102, d.yPos);
        }
        else
        {
            drawMenuTile();
        }

        /* end of drawMenuCascade(); */
    }

    /**
     * Handles one key against the current level and writes the resulting index back to attribute
     * 119 for every event; keys 20 and 18 read the item at that index, so the level needs at least
     * one item, as Vector.elementAt throws on an out-of-range index.
     */
    public void eventsEx(KEvent event, KComponent firedComp, Object[] handlerParams)
    {
        int index = attribute(119); /* getting currently selected item index */

        // Key 20 opens an enabled item's sub-level, pushing the parent and its index, or stores an
        // enabled leaf's code in attribute 118; disabled items do nothing.
        if (checkKeyPressed(event, 20))
        {
            KDataItem mi = (KDataItem) menuCurrent.getItems().elementAt(index);

            if (mi.enabled)
            {
                if (mi.hasItems())
                {
                    menuStack.push(menuCurrent);
                    indexStack.push(new Integer(index));
                    menuCurrent = mi;
                    // A newly opened level starts at its first item.
                    index = 0;
                }
                else
                {
                    attribute(118, mi.code); /* set selected item code */
                }
            }
        }
        else if (checkKeyPressed(event, 17) || checkKeyRepeated(event, 17))
        {
            // Key 17, pressed or repeated, moves to the previous item and wraps: with three items,
            // index 0 becomes 2.
            if (index > 0)
            {
                index--;
            }
            else
            {
                index = menuCurrent.getItems().size() - 1;
            }
        }
        else if (checkKeyPressed(event, 19) || checkKeyRepeated(event, 19))
        {
            // Key 19, pressed or repeated, moves to the next item and wraps from the last back to
            // 0.
            if ((index + 1) < menuCurrent.getItems().size())
            {
                index++;
            }
            else
            {
                index = 0;
            }
        }
        else if (checkKeyPressed(event, 16))
        {
            // Key 16 returns to the parent with its saved index; at the root it sets attribute 118
            // to 0.
            if (menuStack.size() > 0)
            {
                menuCurrent = (KDataItem) menuStack.pop();
                index = ((Integer) indexStack.pop()).intValue();
            }
            else
            {
                attribute(118, 0);
            }
        }
        else if (checkKeyPressed(event, 18))
        {
            // Key 18 only descends; unlike key 20 it never selects a leaf.
            KDataItem mi = (KDataItem) menuCurrent.getItems().elementAt(index);

            if (mi.enabled && mi.hasItems())
            {
                menuStack.push(menuCurrent);
                indexStack.push(new Integer(index));
                menuCurrent = mi;
                index = 0;
            }
        }
        else if (checkKeyPressed(event, 22))
        {
            // Key 22 sets attribute 118 to 0 at any depth without touching the stacks.
            attribute(118, 0);
        }

        attribute(119, index); /* set selected item index */

        /* end of component events */
    }
}
