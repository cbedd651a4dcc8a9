/*
 * Shows the whereabouts list for one group and lets the user change their own whereabouts status.
 * initializeComponents builds a group slider, a one-column grid and a preview label, fills the
 * grid from getData() and builds the soft-key menu. eventsEx turns slider, grid and menu actions
 * into connect calls. connect records the request kind in status and queues an HTTP GET.
 * finishedHttp then reads the reply according to that same status, so status and v are the state
 * shared across the request cycle.
 */
package app;

import app.bean.ErrorBean;
import app.bean.GroupBean;
import app.bean.WhereAboutBean;
import app.http.BlockParser;

import java.io.DataInputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import ksf.component.KColumns;
import ksf.component.KComponent;
import ksf.component.KDataItem;
import ksf.component.KEvent;
import ksf.component.KGrid;
import ksf.component.KLabel;
import ksf.component.KPopupMenu;
import ksf.component.KSlideButton;
import ksf.core.KFont;
import ksf.core.KGraphics;
import ksf.core.KStrage;
import ksf.fw.HttpOp;
import ksf.fw.ResManager;
import ksf.util.Logger;
import ksf.util.Str;

/**
 * <p>Description: ユーザーの在離の状況を確認、登録</p>
 */
public class FormShozai extends FormBase
{
    /**
     * Menu codes returned by ResManager.showMenu. The last three are sub-items under
     * MCODE_SHOZAI_CHANGE, and each is also passed to connect as a status, so none may equal
     * DETAIL or GROUP.
     */
    public static final int MCODE_SHOZAI_CHANGE  = 1300;
    public static final int MCODE_SHOZAI_ZAISEKI = 1301;
    public static final int MCODE_SHOZAI_RISEKI  = 1302;
    public static final int MCODE_SHOZAI_TAISHA  = 1303;

    KDataItem menuItem;
    KLabel lblMsg;
    KSlideButton slide1;
    KGrid gridShozai;

    /**
     * Row n of gridShozai (1-based A_CELL_Y) is v.elementAt(n - 1). Every preview and detail
     * lookup depends on this alignment, and a GROUP reply replaces both together.
     */
    private Vector v; // それぞれのグループの在離状態を記録したVector
    private Vector groupList;
    /**
     * Set by a DETAIL reply in finishedHttp. The next EVT_ON_HTTP_FINISHED shows it once as a
     * balloon and then resets it to null.
     */
    private String detailMsg = null;
    /**
     * The code of the request last sent by connect; finishedHttp uses it to choose a parser. Only
     * one value is kept, so a second request overwrites the first's kind.
     */
    private int status;
    /**
     * Internal request kinds that share the switch in connect and finishedHttp with the menu
     * codes.
     */
    private final int DETAIL = 0;
    private final int GROUP = 1;
    /**
     * True while the grid has no rows. It blocks grid events that would otherwise index into v.
     */
    private boolean zeroFlag;

    public FormShozai()
    {
        super(9, "所在(閲覧)");
        property(1250, "ﾎｰﾑ");
        property(1251, "ﾒﾆｭｰ");
        // Needs gridShozai to exist already; otherwise these two calls throw a
        // NullPointerException.
        setActiveComponent(gridShozai);
        gridShozai.attribute(A_INNER_FOCUS, 1);
    }

    public void initializeComponents()
    {
        int width = KGraphics.getDispWidth();

        /**
         * KGridの設定
         */
        gridShozai = new KGrid(0, 0, 0, 0);
        gridShozai.attribute(KGrid.A_COLUMNS_COLOR, KGraphics.getRGB(200,214, 227));
        gridShozai.attribute(A_FONTSIZE, KFont.SIZE_MEDIUM);
        // One column as wide as the display, so each row shows a single combined status/name
        // string.
        gridShozai.property(KGrid.P_COLUMNS,
                            new KColumns[] { new KColumns(width, "状態/名前") });

        /**
         * プレビューパネルKLabelの設定
         */
        lblMsg = new KLabel(0, 0, 0, 0, "");
        lblMsg.attribute(A_BGCOLOR, KGraphics.getRGB(255, 255, 255));
        lblMsg.attribute(A_FORECOLOR, KGraphics.getRGB(0, 0, 0));
        lblMsg.attribute(A_FONTSIZE, KFont.SIZE_MEDIUM);

        /**
         *  KSlideButtonの設定
         */
        groupList = AppResource.groupList;

        // Items are built in groupList order with the group ID as code. That is why connect can
        // use the slider's A_SELECTED_INDEX directly as an index into groupList.
        KDataItem[] groupArray = new KDataItem[groupList.size()];

        for (int i=0; i < groupList.size(); i++) {
            int gid = ((GroupBean)groupList.elementAt(i)).groupID;
            String name = ((GroupBean)groupList.elementAt(i)).groupName;

            groupArray[i] = new KDataItem(gid, name, null);
        }

        slide1 = new KSlideButton(0, 0, 0, 0, groupArray, "前へ", "次へ");
        slide1.attribute(A_BGCOLOR, KGraphics.getRGB(21, 73, 123));
        slide1.attribute(A_BORDER_COLOR, slide1.attribute(A_BGCOLOR));
        slide1.attribute(A_FORECOLOR, KGraphics.getRGB(255, 255, 255));
        slide1.attribute(A_FORECOLOR_ACTIVE, KGraphics.getRGB(255, 255, 255));
        slide1.attribute(A_SELECTED_INDEX, 0);

        /**
         * 付属データの設定（GridShozaiComponent＆LabelComponent）
         */
        Vector vec   = new Vector();

        // The form data is expected to be a Vector of WhereAboutBean; each bean's listStr becomes
        // a one-cell row.
        if (getData() != null) {
            v  = (Vector)getData();
            for (int i = 0; i < v.size(); i++) {
                String[] strs = new String[]{ ((WhereAboutBean)v.elementAt(i)).listStr };
                vec.addElement(strs);
            }

            // KGrid.A_CELL_Y is treated as the 1-based selected row, hence the minus one when
            // indexing v.
            lblMsg.property(P_TEXT, ( (WhereAboutBean) v.elementAt(gridShozai.attribute(KGrid.A_CELL_Y) - 1)).previewStr);
        }

        // With no rows, the grid is left without items and zeroFlag guards later grid events.
        if (vec.size() > 0) {
            gridShozai.setItems(vec);
        }
        else {
            zeroFlag = true;
        }
        gridShozai.attribute(KGrid.A_ROW_SELECT, 1);

        /**
         * 付属データの設定
         */
        slide1.property(P_INSTANCE_NAME, "slide1");
        gridShozai.property(P_INSTANCE_NAME, "gridShozai");
        lblMsg.property(P_INSTANCE_NAME, "lblMsg");

        addComponents(new KComponent[]
                      {slide1, gridShozai, lblMsg});

        // A code of -1 marks the root; only the children's codes come back from showMenu.
        menuItem = new KDataItem(-1, "メニュー", null);
        menuItem.addItems(new KDataItem[]
                          {
                          new KDataItem(MCODE_GO_DENGON, "伝言", null), //伝言
                          new KDataItem(MCODE_REFRESH, "最新所在取得", null), //最新所在取得
                          new KDataItem(MCODE_SHOZAI_CHANGE, "所在変更", null), //所在変更
                          new KDataItem(MCODE_GO_HOME, "ホーム", null), //ホーム
                          new KDataItem(MCODE_APP_EXIT, "終了", null) //終了
        });
        // The submenu is attached by code, but the enable switch below looks it up by label, so
        // the label "所在変更" must stay identical in both places.
        menuItem.findItem(MCODE_SHOZAI_CHANGE).addItems( new KDataItem[] {
            new KDataItem (MCODE_SHOZAI_ZAISEKI, "在席中", null),
            new KDataItem(MCODE_SHOZAI_RISEKI, "離席中", null),
            new KDataItem(MCODE_SHOZAI_TAISHA, "退社", null)
        });
        Logger.out(0, "利用者の所在のモード = " + AppResource.userBean.status);
        // 自動モードの場合は「所在変更」を選択不可にする
        if (AppResource.userBean.status == 0) {
            Logger.out(0, "利用者の所在のモードは自動モードです。「所在変更」が選択不可になってるはず。");
            menuItem.findItem("所在変更").enabled = false;
        }
        else {
            menuItem.findItem("所在変更").enabled = true;
        }
    }

    /**
     * Slider, grid and soft keys are checked in turn. The HTTP-finished check at the end runs for
     * every event.
     */
    public void eventsEx(KEvent event, KComponent comp, Object[] data)
    {
        // slide1
        if (comp == slide1) {
            // ＞ pushed
            if (checkEvent(event, EVT_ON_SELECTED) && slide1.attribute(A_INNER_FOCUS) == 1) {
                // Loads the list for the group now shown on the slider.
                connect(GROUP);
            }
        } // slide1

        // GridShozai (一覧が０件の時は何もしない)
        if (comp == gridShozai && !zeroFlag) {
            // ↑↓
            if (checkKeyReleased(event, UP)) {
                // Checked on key release, so A_CELL_Y already holds the new row. For example,
                // moving from row 2 to row 3 shows v.elementAt(2).previewStr.
                lblMsg.property(P_TEXT, ( (WhereAboutBean) v.elementAt(gridShozai.attribute(KGrid.A_CELL_Y) - 1)).previewStr);
            }
            else if (checkKeyReleased(event, DOWN)) {
                lblMsg.property(P_TEXT, ( (WhereAboutBean) v.elementAt(gridShozai.attribute(KGrid.A_CELL_Y) - 1)).previewStr);
            }

            if (checkEvent(event, EVT_ON_LEAVE_GRID)) {
                lblMsg.property(P_TEXT, ( (WhereAboutBean) v.elementAt(gridShozai.attribute(
                                KGrid.A_CELL_Y) - 1)).previewStr);
            }
            // Selecting a row fetches that user's detail; the reply comes back through detailMsg.
            if (checkEvent(event, EVT_ON_SELECTED)) {
                connect(DETAIL);
            }
        } // gridShozai

        // SoftKey1:ホーム
        if (checkKeyPressed(event, KEY_SOFT1)) {
            showDock();
        }

        // SoftKey2:メニュー
        else if (checkKeyPressed(event, KEY_SOFT2)) {
            // Blocks until the user picks an item and returns its code. Any code not handled below
            // does nothing.
            int scode = ResManager.showMenu(0, 0,
                                            KPopupMenu.DOCK_BOTTOM_RIGHT, KPopupMenu.TYPE_TILE, menuItem);
            switch (scode) {
            case MCODE_SHOZAI_ZAISEKI:
                // The local location is set as soon as the request is queued, before any reply
                // arrives, and finishedHttp does nothing further for these codes.
                connect(scode);
                AppResource.userBean.location = "在席中";
                break;

            case MCODE_SHOZAI_RISEKI:
                connect(scode);
                AppResource.userBean.location = "離席中";
                break;

            case MCODE_SHOZAI_TAISHA:
                connect(scode);
                AppResource.userBean.location = "退社";
                break;

            case MCODE_REFRESH:
                connect(scode);
                break;

            case MCODE_GO_HOME:
                ResManager.pushForm(new FormHome(), true); // ホームへ戻る
                break;

            case MCODE_APP_EXIT:
                // Exits only when the dialog returns 4.
                if (ResManager.showDialog(1, 12,
                                          8, "終了確認",
                                          "終了してよろしいですか？", null) ==
                    4) {
                    ResManager.appExit();
                }
                break;

            case MCODE_GO_DENGON:
                // 伝言へ: the stored copy when fetched in this run, else memomsglist.
                if (AppResource.dengonHttpFlg) {
                    try {
                        KStrage.read(KStrage.DENGON, 0, KStrage.SIZE_DENGON);
                    } catch (Exception ex) {
                        Logger.out(3, getClass().getName() + ", " + ex.getMessage());
                    }
                    ResManager.pushForm(new FormDengon(), true);
                } else {
                    connect(scode);
                }
                break;
            }
        }

        // Shows the detail fetched by a DETAIL request once, then clears it so later finished
        // events show nothing.
        if (checkEvent(event, EVT_ON_HTTP_FINISHED)) {
            if (detailMsg != null) {
                ResManager.showBalloon(detailMsg);
                detailMsg = null;
            }
        }
    } // eventsEx

    public void drawEx()
    {}

    /**
     * Builds the "dniappmemo" URL with a cmd chosen by code and queues a GET whose reply arrives
     * in finishedHttp. A code outside the cases below sends the base URL without a cmd.
     */
    public void connect(int code)
    {
        // Stored before the request is queued, so finishedHttp reads the right kind.
        status = code;
        try {
                String url = null;
                url = AppResource.url + "dniappmemo" + AppResource.getParam();
            final String GID = "&gid=";

            switch (status) {
            case DETAIL:
                // Uses the currently highlighted row, so the grid must not be empty here; eventsEx
                // ensures this through zeroFlag.
                url += "&cmd=memowadetail&uid=" + ( (WhereAboutBean) v.elementAt(gridShozai.attribute(KGrid.A_CELL_Y) - 1)).userID;
                break;

            case GROUP:
                int activePage = slide1.attribute(A_SELECTED_INDEX);
                url += "&cmd=memowalist" + GID + ( (GroupBean) groupList.elementAt(activePage)).groupID;
                break;

            case MCODE_REFRESH:
                // Always refreshes the first group in AppResource.groupList, whatever page the
                // slider shows.
                url += "&cmd=memowalist" + GID + ( (GroupBean) AppResource.groupList.elementAt(0)).groupID;
                break;

            case MCODE_GO_DENGON:
                url += "&cmd=memomsglist";
                break;

            case MCODE_SHOZAI_ZAISEKI:
                // The whereabouts text is URL-encoded, because the Japanese label cannot go into
                // the query string raw.
                url += "&cmd=memowaedit&wa=" + Str.urlEncode("在席中");
                break;

            case MCODE_SHOZAI_RISEKI:
                url += "&cmd=memowaedit&wa=" + Str.urlEncode("離席中");
                break;

            case MCODE_SHOZAI_TAISHA:
                url += "&cmd=memowaedit&wa=" + Str.urlEncode("退社");
                break;
            }
            ResManager.pushHttpReq(url, HttpOp.GET, null, HttpOp.BY_STREAM, this);
        }
        catch (Exception ex) {
            // Any exception while building or queuing the request ends here and shows the same
            // warning about emoji or special characters.
            ex.printStackTrace();
            ResManager.showDialog(0, 1,
                                  0, "エラー",
                                  "入力した文字に絵文字や特殊文字が含まれていないか、ご確認下さい。",
                                  null);
        }
    }

    public synchronized void finishedHttp(String url, DataInputStream dis,
                                          byte[] data,
                                          Hashtable respHeader) throws
        Exception
    {
        // A missing Content-Length header makes Integer.parseInt throw a NumberFormatException. A
        // length of 0 skips all handling.
        int len = Integer.parseInt( (String) respHeader.get("Content-Length"));

        if (len > 0) {
            BlockParser parser = new BlockParser();
            // readIdentifer consumes the block identifier from the stream, so each res_ parser
            // below starts at the block body.
            if ("2Z00".equals(parser.readIdentifer(dis))) {
                gridShozai.setItems(new Vector());
                zeroFlag = true;
                gridShozai.setFocus(1);
                ErrorBean errBean = parser.res_2Z00(dis);
                // An error block empties the grid first. It then either rethrows the server
                // message to the caller (dialog == 1) or ends silently.
                if (errBean.dialog == 1) {
                    throw new Exception(errBean.errorMessage);
                }
                else {
					return;
                }
            }

            if (status == DETAIL) {
                detailMsg = parser.res_2C04(dis);
            }
            else if (status == MCODE_REFRESH) {
                // A refresh does not update this form. It stores the parsed list in the session
                // and pushes a new FormShozai.
                ResManager.addSessoin("FormShozai", parser.res_2C03(dis)); // セッションにセット
                ResManager.pushForm(new FormShozai());
            }
            else if (status == MCODE_GO_DENGON) {
                AppResource.dengonHttpFlg = true;
                ResManager.addSessoin("FormDengon", parser.res_2C01(dis));
                ResManager.pushForm(new FormDengon());
            }
            else if (status == GROUP) {
                // Replaces v and the grid rows together, keeping the row-to-index alignment.
                v = parser.res_2C03(dis);
                Vector vec = makeShozaiView(v);
                if (vec.size() > 0) {
                    gridShozai.setItems(vec);
                    zeroFlag = false;
                }
                else {
                    gridShozai.setItems(vec);
                    zeroFlag = true;
                }
                // Resets the cursor and the top row to the first row (both 1-based), so the
                // preview below matches v.elementAt(0).
                gridShozai.attribute(KGrid.A_CELL_Y, 1);
                gridShozai.attribute(A_TOPROW_INDEX, 1);
                if (v != null && v.size() > 0) {
                    lblMsg.property(P_TEXT, ( (WhereAboutBean) v.elementAt(0)).previewStr);
                }
                else {
                    lblMsg.property(P_TEXT, null);
                }
            }
        }
    }

    // 一覧表示用のデータを作成する
    private Vector makeShozaiView(Vector v)
    {
        // A null list gives an empty Vector, which the caller treats as zero rows.
        if (v == null) {
            return new Vector();
        }
        Vector gridItems   = new Vector();
        WhereAboutBean bean = null;
        Enumeration enu = v.elements();
        while (enu.hasMoreElements()) {
            bean = (WhereAboutBean) enu.nextElement();
            // Each bean becomes a one-element String array, matching the grid's single column.
            String[] strs = new String[]{bean.listStr};
            gridItems.addElement(strs);
        }
        return gridItems;
    }
}
