/*
 * Provides a dialog that asks whether an action applies to one item or to all of them. The
 * constructor sizes the dialog to 90% by 80% of the display, centres it, and then builds the
 * title, message, two radio buttons with labels, and OK and Cancel buttons at fixed pixel
 * positions. Callers fill the texts through setMessage after construction, because the labels
 * start empty. eventsEx records the choice when OK or Cancel is selected, and passes other events
 * on those two buttons to KDialog.
 */
package app;

import ksf.component.KButton;
import ksf.component.KComponent;
import ksf.component.KDialog;
import ksf.component.KEvent;
import ksf.component.KLabel;
import ksf.component.KRadioButton;
import ksf.core.KFont;
import ksf.core.KGraphics;

/**
 * Dialog that asks whether to act on one item or on all of them. The choice is written to
 * A_RESULT as ONLY, ALL or CANCEL.
 */
public class FormRadioDialog extends KDialog {
    

    KLabel lblMsg;
    KLabel lblRangeOnly;    // 1件のみ
    KLabel lblRangeAll;     // 全件
    KRadioButton radioRangeOnly;
    KRadioButton radioRangeAll;
    KLabel lblTitle;    // タイトル表示用ラベル
    int defaultActive;
    KButton btnOK;
    KButton btnCANCEL;
    
    private int status;
    
    /**
     * These result codes are what A_RESULT holds after OK or Cancel.
     */
    public static final int ONLY = 1;
    public static final int ALL = 2;
    public static final int CANCEL = 3;
    
    /**
     * These positions and sizes are fixed pixel values, unlike the dialog itself, which scales
     * with the display.
     */
    private int lblMsgX = 20;
    private int lblMsgY = 50;
    private int lblMsgW = 400;
    private int lblMsgH = 230;
    
    private int lblRangeOnlyX = 70;
    private int lblRangeOnlyY = 280;
    private int lblRangeOnlyW = 300;
    private int lblRangeOnlyH = 35;
    
    private int lblRangeAllX = 70;
    private int lblRangeAllY = 310;
    private int lblRangeAllW = 330;
    private int lblRangeAllH = 65;
    
    private int radioRangeOnlyX = 30;
    private int radioRangeOnlyY = 285;
    private int radioRangeOnlyW = 25;
    private int radioRangeOnlyH = 25;
    
    private int radioRangeAllX = 30;
    private int radioRangeAllY = 315;
    private int radioRangeAllW = 25;
    private int radioRangeAllH = 25;
    
    private int lblTitleX = 0;
    private int lblTitleY = 0;
    private int lblTitleH = 30;
    
    private int btnOKX = 130;
    private int btnOKY = 390;
    private int btnOKW = 100;
    private int btnOKH = 30;
    
    private int btnCancelX = 130;
    private int btnCancelY = 440;
    private int btnCancelW = 100;
    private int btnCancelH = 30;
    
    /**
     * The arguments are passed unchanged to KDialog, and the size is then overridden. For example,
     * a 480×800 display gives a 432×640 dialog at (24, 80), since 240−216 is 24 and 400−320 is 80.
     */
    public FormRadioDialog(int status, int type, int icontype, String title, String mesage, String[] cmds) {
        super(status, type, icontype, title, mesage, cmds);
        // ダイアログ表示可能サイズ
        int width = KGraphics.getDispWidth();
        int height = KGraphics.getDispHeight();
        int dialogWidth = (int)(width * 0.9);
        int dialogHeight = (int)(height * 0.8);
        this.attribute(A_WIDTH, dialogWidth);
        this.attribute(A_HEIGHT, dialogHeight);
        this.attribute(A_XPOS, (width / 2) - (dialogWidth / 2));
        this.attribute(A_YPOS, (height / 2) - (dialogHeight / 2));
        
        // ダイアログコンポーネント 準備
        this.initializeComponents();
    }

    /**
     * The existing components and the active component are cleared first, so running this again
     * does not stack a second set of controls.
     */
    public void initializeComponents() {
        delComponents(null);
        setActiveComponent(null);
        
        KFont.property(KFont.FNT_HEIGHT, null);
        // タイトル
        lblTitle = new KLabel(lblTitleX, lblTitleY, attribute(A_WIDTH), lblTitleH, null);
        // 背景色
        lblTitle.attribute(A_BGCOLOR, KGraphics.getRGB(255, 215, 0));
        lblTitle.attribute(A_BGCOLOR, KGraphics.getRGB(0, 51, 102));
        
        this.addComponents(lblTitle);
        
        lblMsg = new KLabel(lblMsgX, lblMsgY, lblMsgW, lblMsgH, null);
        lblMsg.attribute(A_BGCOLOR, KGraphics.getRGB(255, 255, 255, 0));
        lblMsg.attribute(KLabel.A_STYLE, KLabel.STYLE_NONE);
        lblMsg.attribute(A_FORECOLOR, KGraphics.getRGB(0, 0, 0));
        
        // Both radio buttons share the group name "target". The Only button starts checked, so
        // pressing OK right away yields ONLY.
        radioRangeOnly = new KRadioButton(radioRangeOnlyX, radioRangeOnlyY, radioRangeOnlyW, radioRangeOnlyH, true, "target", "");
        radioRangeOnly.attribute(A_BGCOLOR, KGraphics.getRGB(255, 255, 255, 0));
        radioRangeOnly.attribute(A_BORDER_COLOR, KGraphics.getRGB(148, 170, 198));
        lblRangeOnly = new KLabel(lblRangeOnlyX, lblRangeOnlyY, lblRangeOnlyW, lblRangeOnlyH, null);
        lblRangeOnly.attribute(A_BGCOLOR, KGraphics.getRGB(255, 255, 255, 0));
        lblRangeOnly.attribute(KLabel.A_STYLE, KLabel.STYLE_NONE);
        lblRangeOnly.attribute(A_FORECOLOR, KGraphics.getRGB(0, 0, 0));
        
        radioRangeAll = new KRadioButton(radioRangeAllX, radioRangeAllY, radioRangeAllW, radioRangeAllH, false, "target", "");
        radioRangeAll.attribute(A_BGCOLOR, KGraphics.getRGB(255, 255, 255, 0));
        radioRangeAll.attribute(A_BORDER_COLOR, KGraphics.getRGB(148, 170, 198));
        lblRangeAll = new KLabel(lblRangeAllX, lblRangeAllY, lblRangeAllW, lblRangeAllH, null);
        lblRangeAll.attribute(A_BGCOLOR, KGraphics.getRGB(255, 255, 255, 0));
        lblRangeAll.attribute(KLabel.A_STYLE, KLabel.STYLE_NONE);
        lblRangeAll.attribute(A_FORECOLOR, KGraphics.getRGB(0, 0, 0));
        
        btnOK = new KButton(btnOKX, btnOKY, btnOKW, btnOKH, "OK");
        btnCANCEL = new KButton(btnCancelX, btnCancelY, btnCancelW, btnCancelH, "キャンセル");
        
        lblMsg.property(P_INSTANCE_NAME, "lblMsg");
        
        radioRangeOnly.property(P_INSTANCE_NAME, "radioRangeOnly");
        radioRangeAll.property(P_INSTANCE_NAME, "radioRangeAll");
        
        this.addComponents(new KComponent[]{lblMsg, radioRangeOnly, lblRangeOnly, radioRangeAll, lblRangeAll, btnOK, btnCANCEL});
        // Focus starts on the Only button, matching its checked default.
        setActiveComponent(radioRangeOnly);

    }

    
    /**
     * Only the OK and Cancel buttons are handled; events on the other components are not passed to
     * KDialog here.
     */
    public void eventsEx(KEvent event, KComponent con, Object[] tag) {
        
        if (con == btnOK) {
            if (checkKeyPressed(event, SELECT)) {
                logdbg("OKボタンが押された");
                // Only a value of 1 in A_CHECKED of the Only button gives ONLY; any other
                // value is taken as ALL.
                if(radioRangeOnly.attribute(A_CHECKED) == 1)
                    attribute(A_RESULT, ONLY);
                else
                    attribute(A_RESULT, ALL);

            } else {
                // Events on OK other than a select key press are passed to KDialog.
                super.eventsEx(event, con, tag);
            }
        }
        if (con == btnCANCEL) {
            if (checkKeyPressed(event, SELECT)) {
                logdbg("キャンセルボタンが押された");
                attribute(A_RESULT, CANCEL);
            } else {
                // Events on Cancel other than a select key press are passed to KDialog.
                super.eventsEx(event, con, tag);
            }
        }
    }
    
    /**
     * Sets the message, the two option labels and the title. Call it after construction, because
     * initializeComponents creates these labels with null text.
     */
    public void setMessage(String msg,String rangeOnly, String rangeAll, String title){
        lblMsg.property(P_TEXT, msg);
        lblRangeOnly.property(P_TEXT, rangeOnly);
        lblRangeAll.property(P_TEXT, rangeAll);
        lblTitle.property(P_TEXT, title);
    }

}
