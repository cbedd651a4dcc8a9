/*
 * Shows wrapped text in a bordered box and scrolls it one line at a time in a page mode toggled by
 * keys. setText splits the text into lines kept in property 152 and resets the top line index in
 * attribute 129; draw renders from that index and caches the view and font heights. events use
 * those cached heights to decide whether another line can scroll in, so they reflect the last
 * draw.
 */
package ksf.component;

import ksf.core.KFont;
import ksf.core.KGraphics;
import ksf.fw.Distance;

public class KScrollText extends KComponent
{
	/*****************************
	 * self use variable
	 *****************************/
	private int viewHeight;
	/**
	 * Both are set in draw and read in events, so before the first draw they are 0.
	 */
	private int fontHeight;

	/*****************************
	 * constructor
	 *****************************/
	public KScrollText(int x, int y, int w, int h)
	{
		super();

		attribute(101, x);
		attribute(102, y);
		attribute(103, w);
		attribute(104, h);

		attribute(129, 0);
		attribute(110, KGraphics.getRGB(220, 220, 220));
		attribute(112, KGraphics.getRGB(169, 169, 169));
		attribute(114, KGraphics.getRGB(0, 0, 0));

		property(152, null);
	}

	public void setText(String text)
	{
		if (text != null)
		{
			/* set parsed dataObject */
			property(152, KFont.getFitStrings(attribute(103) - 10, text));
			attribute(129, 0);
		}
	}

	/*****************************
	 * implementations or overriding
	 *****************************/
	public void draw()
	{
		Distance d = getDistance();
		int x = d.xPos, y = d.yPos, width = attribute(103);
		viewHeight = attribute(104);
		int topIndex = attribute(129);

		fontHeight = KFont.property(33, "*"); /* font height */

		/* current font max pixel width */
		int fontMW = KFont.property(34, "*");

		/* draw background color */
		KGraphics.setColor(attribute(110));
		KGraphics.fillRect((x + 1), (y + 1), width, viewHeight);

		/* draw border */
		KGraphics.setColor(attribute(112));
		KGraphics.drawRect(x, y, (width - 1), (viewHeight - 1));

		/* getting font data */
		String lst[] = (String[]) property(152);

		if (lst != null)
		{
			/* draw text */
			KGraphics.setColor(attribute(114));

			int cy = y + 5, cx = x + 5;
			int gap = 5;
			
			// Each line is drawn before the bottom test, so the last one can run past the box:
			// with a 60-pixel view and 12-pixel font, rows start at 5, 22, 39 and 56, and the loop
			// stops after the fourth.
			for (int i = attribute(129); i < (lst.length); i++)
			{
				KGraphics.drawString(cx, cy, lst[i]);
				cy += (fontHeight + gap);

				if ((cy - y) > viewHeight)
				{
					break;
				}
			}

			/* draw scroll arrow */
			{
				int markGap = 3;

				// The up arrow shows whenever lines are hidden above the top index.
				if (topIndex > 0)
				{
					KGraphics.setColor(KGraphics.getRGB(65, 105, 225, 200));
					KGraphics.fillPolygon(new int[] {
					        x + width - (fontHeight / 2) - markGap, x + width - (fontHeight / 4) - markGap, x + width - markGap
					}, new int[] {
					        y + (fontHeight / 2) + markGap, y + markGap, y + (fontHeight / 2) + markGap
					}
					);
				}

				// The down arrow shows while the lines from the top index need more than the view
				// height: 10 lines, top 3 and font 12 give 7 times 17 = 119, above 60.
				if (((lst.length - topIndex) * (fontHeight + gap)) > viewHeight)
				{
					KGraphics.setColor(KGraphics.getRGB(65, 105, 225, 200));
					KGraphics.fillPolygon(new int[] {
					        x + width - (fontHeight / 2) - markGap, x + width - (fontHeight / 4) - markGap, x + width - markGap
					}, new int[] {
					        y + viewHeight - (fontHeight / 2) - markGap, y + viewHeight - markGap, y + viewHeight - (fontHeight / 2) - markGap
					}
					);
				}
			}

			/* end of if( lst != null ); */
		}

		if (isFocused())
		{
			/* set 페이지모드 */
			if (attribute(117) == 1)
			{
				KGraphics.setColor(getSysColor(5));
			}
			else
			{
				KGraphics.setColor(KGraphics.getRGB(255, 215, 0));
			}

			/* draw focus border */
			KGraphics.drawRectW(x, y, width - 1, viewHeight - 1, 3, true);
		}
	}

	public void events(KEvent event, Object[] extra)
	{
		int topIndex = attribute(129);
		String[] lst = (String[]) property(152);

		// Event 3 outside page mode only switches it on, whatever the key; inside it, keys 16, 18
		// and 20 switch it off, and keys 17 and 19 scroll by one line.
		if (checkEvent(event, 3))
		{
			if (attribute(117) == 1)
			{
				switch (event.key)
				{
					case 16:
					case 18:
					{
						attribute(117, 0);

						break;
					}
					case 17:
					{
						if (topIndex > 0)
						{
							topIndex--;
						}

						break;
					}
					case 19:
					{
						// Uses the down-arrow test with its 5-pixel gap; when no further line
						// fits, key 19 leaves page mode instead. With 10 lines, font 12 and a 60
						// view, top 6 still scrolls (4 times 17 = 68) and top 7 does not (51).
						if (lst != null && ((lst.length - topIndex) * (fontHeight + 5)) > viewHeight)
						{
							topIndex++;
						}
						else
						{
							attribute(117, 0);
						}

						break;
					}
					case 20:
					{
						attribute(117, 0);

						break;
					}
					default:
					{
						/* do nothing... */
					}
				}
			}
			else
			{
				attribute(117, 1);
			}

			attribute(129, topIndex);
		}
		else if (checkEvent(event, 10))
		{
			if (attribute(117) == 1)
			{
				switch (event.key)
				{
					case 17:
					{
						if (topIndex > 0)
						{
							topIndex--;
						}

						break;
					}
					case 19:
					{
						if (lst != null && ((lst.length - topIndex) * (fontHeight + 5)) > viewHeight)
						{
							topIndex++;
						}
						else
						{
							attribute(117, 0);
						}

						break;
					}
					default:
					{
						/* do nothing... */
					}
				}
			}

			attribute(129, topIndex);
		}
	}

	public void destroy()
	{
		// Drops the stored lines; draw then shows only the empty box.
		property(152, null);
	}
}
