/*
 * Shows a centred box with a message and a strip of five blocks that slides along a track and
 * wraps, as a progress display without a measured value. The constructor sizes and centres the
 * box; each drawEx draws the track, blocks, message and frame, then moves the blocks forward when
 * more than 200 ms passed since the last move. Movement is driven only by drawEx calls, and
 * eventsEx reacts only to the form losing focus.
 */
package ksf.component;

import ksf.core.KFont;
import ksf.core.KGraphics;
import ksf.fw.Distance;
import ksf.fw.ResManager;

/**
 * <pre>
 * class name : KProgressDialog
 * class description :
 * 최초 다이얼로그 생성시점/사용자 인터렉션으로 다이얼로그 종료하기까지 프로그래스 윈도우 창은 계속 활성화를 유지한다.
 * </pre>
 */
public class KProgressDialog extends KForm
{
    /**
     * 메세지 텍스트 형식
     */
    public static final int DIALOG_SIMPLE_TEXT = 0;
    /**
     * 프로그래스바 형식
     */
    public static final int DIALOG_PROGRESS_BAR = 1;

    private int _dialogType = KProgressDialog.DIALOG_SIMPLE_TEXT;
    private String _msg = null;
    private boolean flagInit = false;
    /**
     * x of the first animated block; 0 until the first drawEx sets it to the track start.
     */
    private int curX = 0;
    /**
     * Time of the last block move; starting at 0 makes the first drawEx move the blocks at once.
     */
    private long lastTime = 0;

    KProgressBar prgrs1;

    /**
     * @param dialogType int
     * @param msg        String
     */
    public KProgressDialog(int dialogType, String msg)
    {
        super();
        int dispW = KGraphics.getDispWidth();
        int dispH = KGraphics.getDispHeight();

        _dialogType = dialogType;
        _msg = msg;

        // 80 percent of the display width, 80 high, centred: a 240 by 320 display gives 192 by 80
        // at 24, 120.
        attribute(A_WIDTH, ((int) (dispW * 0.8)));
        attribute(A_HEIGHT, 80);
        attribute(A_XPOS, (dispW / 2 - attribute(A_WIDTH) / 2));
        attribute(A_YPOS, (dispH / 2 - attribute(A_HEIGHT) / 2));
        attribute(A_BGCOLOR, KGraphics.getRGB(255, 255, 255));
        attribute(A_AUTO_CLIPPING, 0);

        // initializeComponents returns at once unless flagInit is set, so it does work only after
        // this point.
        flagInit = true;
        initializeComponents();
    }

    public void initializeComponents()
    {
        if (!flagInit)
        {
            return;
        }

        /* instantiate components here... */
    }

    public void eventsEx(KEvent event, KComponent firedComp, Object[] extra)
    {
        // EVT_ON_FORM_UNFOCUSED closes the dialog by removing it from ResManager.
        if (checkEvent(event, EVT_ON_FORM_UNFOCUSED))
        {
            ResManager.delForm(this);
        }
    }

    public void drawEx()
    {
        int w = attribute(A_WIDTH);
        int h = attribute(A_HEIGHT);
        Distance d = getDistance();
        int x = d.xPos, y = d.yPos;

        if (this.curX <= 0)
        {
            this.curX = x + 10;
        }

        KGraphics.setColor(KGraphics.getRGB(237, 237, 237));
        KGraphics.fillRect(10 + x, y + 50, (w - 20), 20);

        int msgW = 5;
        int gap = 10;

        // Five blocks 8 pixels wide, 10 apart, starting at curX.
        for (int i = 0; i < msgW; i++)
        {
            KGraphics.setColor(KGraphics.getRGB(0, 0, 139));
            KGraphics.fillRect((this.curX + (gap * i)), y + 50, (gap - 2), 20);
        }

        KGraphics.setColor(KGraphics.getRGB(84, 84, 84));
        KGraphics.drawRectW(10 + x, y + 50, (w - 20), 20, 2, true);

        KFont.initDefault();
        int msgTW = KFont.property(KFont.FNT_WIDTH, _msg);

        KGraphics.setColor(KGraphics.getRGB(0, 0, 0));
        KGraphics.drawString((x + ((w / 2) - (msgTW / 2))), (y + 10), _msg);

        KGraphics.setColor(KGraphics.getRGB(51, 51, 51));
        KGraphics.drawRectW(x, y, w - 1, h - 1, 3, true);

        long cTime = System.currentTimeMillis();

        // Each drawEx moves the blocks at most 30 pixels, so the animation speed depends on how
        // often drawing happens.
        if ((cTime - this.lastTime) > 200)
        {
            this.curX += 30;
            this.lastTime = cTime;
        }

        // Wraps before the blocks pass the track end: with x 24 and w 192 the limit is 156, so the
        // drawn curX runs 34, 64, 94, 124, 154 and then back to 34.
        if (this.curX >= (x + w - 60))
        {
            this.curX = x + 10;
        }
    }
}
