/*
 * Shows the mail folders passed in as form data as a one-column list and, when a row is chosen,
 * requests that folder's mail list from the server and opens FormMailRecv with the parsed result.
 * initializeComponents fills the grid from the Vector of MailFolderBean. eventsEx turns a row
 * selection into connect, and turns the soft keys into the dock or a menu. connect sends a GET
 * with the folder ID and today's date. finishedHttp parses the streamed reply and reads the grid's
 * current row again to pick the folder, so the row chosen when the request is sent is expected to
 * still be selected when the reply arrives.
 */
package app;

import app.bean.ErrorBean;
import app.bean.MailBean;
import app.bean.MailFolderBean;
import app.http.BlockParser;

import java.io.DataInputStream;
import java.util.Hashtable;
import java.util.Vector;

import ksf.component.KColumns;
import ksf.component.KComponent;
import ksf.component.KDataItem;
import ksf.component.KEvent;
import ksf.component.KGrid;
import ksf.component.KLabel;
import ksf.component.KPopupMenu;
import ksf.core.KFont;
import ksf.core.KGraphics;
import ksf.fw.HttpOp;
import ksf.fw.ResManager;
import ksf.util.Logger;

/**
 * フォルダ一覧クラス.
 * 
 */
public class FormMailFuriwake extends FormBase {
    // フォルダ一覧用リスト
    KGrid gridMail;

    // ヘッダ
    KLabel lblHeadder;

    // フォーム用メニュー.
    KDataItem menuItem;

    /**
     * Vector of MailFolderBean taken from the form data; grid row r (A_CELL_Y, counted from 1) is
     * element r-1. It stays null when the form has no data.
     */
    Vector mailFolderList;

    /**
     * コンストラクタ.
     */
    public FormMailFuriwake() {
        super(2, "WEBメール");
        this.property(1250, "ﾎｰﾑ");
        this.property(1251, "ﾒﾆｭｰ");
        // gridMail is only created in initializeComponents, so this line and the next depend on
        // that method having already run inside the superclass constructor.
        this.setActiveComponent(this.gridMail);
        this.gridMail.attribute(A_INNER_FOCUS,1); //フォーカスをもっているようにみせかける
    }

    /**
     * 初期化を実行する.
     */
    public void initializeComponents() {
        int w = KGraphics.getDispWidth();
        int h = KGraphics.getDispHeight();

        // ヘッダの表示部
        lblHeadder = new KLabel(0, 0, 0, 0, "フォルダ一覧");
        this.lblHeadder.attribute(A_ALIGN, KLabel.ALIGN_CENTER);
        this.lblHeadder.attribute(A_BGCOLOR, KGraphics.getRGB(
                16, 77, 132));

        // フォルダ一覧
        this.gridMail = new KGrid(0, 0, 0, 0);
        this.gridMail.property(KGrid.P_COLUMNS, new KColumns[] { new KColumns(
                w, "振り分け名称") });
        this.gridMail.attribute(A_FONTSIZE, KFont.SIZE_MEDIUM);
        this.gridMail.attribute(KGrid.A_COLUMNS_VISIBLE, 0);
        this.gridMail.attribute(KGrid.A_ROW_AUTORESIZE, 0);
        Vector items = null;
        // Without form data the grid gets a null item list and mailFolderList is left unset.
        if (getData() != null) {
            items = new Vector();

            mailFolderList = ((Vector) getData());
            // フォルダ一覧を表示
            for (int i = 0; i < this.mailFolderList.size(); i++) {
                Logger.out(0, "■idx == " + i);
                // Each row is a one-element String array matching the single column defined above,
                // so the folder name is the only cell.
                items.addElement(
                    new String[]{((MailFolderBean) this.mailFolderList.elementAt(i)).folderName}
                );

            }
        }
        this.gridMail.setItems(items);
        this.gridMail.attribute(KGrid.A_ROW_SELECT, 1);

        this.lblHeadder.property(P_INSTANCE_NAME, "lblHeadder");
        this.gridMail.property(P_INSTANCE_NAME, "gridMail");

        this.addComponents(new KComponent[] { this.lblHeadder, this.gridMail });

        this.menuItem = new KDataItem(-1, "メニュー", null);
        KDataItem[] items2 = new KDataItem[] {
                new KDataItem(MCODE_FORM_CLOSE,"戻る",null),
                new KDataItem(MCODE_GO_HOME,"ホーム",null),
                new KDataItem(MCODE_APP_EXIT,"終了",null)
        };
        menuItem.addItems(items2);
    }

    public void eventsEx(KEvent event, KComponent selectComp, Object[] data) {

        int w = KGraphics.getDispWidth();
        int h = KGraphics.getDispHeight();

        // Focus is forced back on every event so the grid keeps looking focused, as set up in the
        // constructor.
        if (this.gridMail.attribute(A_INNER_FOCUS) == 0) {
            this.gridMail.attribute(A_INNER_FOCUS, 1);
        }

        // イベントの振り分け
        if (selectComp == this.gridMail && this.checkEvent(event, EVT_ON_SELECTED)) {
            //フォルダ選択時
            connect(9);
        } else if (this.checkKeyPressed(event, KEY_SOFT1)) {
            showDock();

        } else if (this.checkKeyPressed(event, KEY_SOFT2)) {
            int m = 0;
            // メニュー選択時
            m = ResManager.showMenu(0, 0, KPopupMenu.DOCK_BOTTOM_RIGHT, KPopupMenu.TYPE_TILE,
                    this.menuItem);
            switch (m) {
            /* 戻る */
            case MCODE_FORM_CLOSE:
                ResManager.delForm(this);
                break;
            /* ホーム */
            case MCODE_GO_HOME:
                ResManager.pushForm(new FormHome(), true);
                break;
            case MCODE_GO_MAIL:
                connect(m);
                break;
            // 終了
            case MCODE_APP_EXIT:
                // The app exits only when the confirmation dialog returns 4; any other result
                // leaves the form open.
                int dm = ResManager.showDialog(1, 12, 8,
                        "終了確認", "終了してよろしいですか？", null);

                if (dm == 4) {
                    ResManager.appExit();
                }
                break;
            default:
                break;
            }
        }
    }

    public void drawEx() {
    }

    /**
     * 接続
     * @param status 8の場合は受信トレイ、それ以外は選択中のフォルダのメール一覧を要求する.
     */
    public void connect(int status) {
        int fid = 0;

        String url = "";

        // Row selection calls this with 9 and the menu calls it with MCODE_GO_MAIL. Any value
        // other than MCODE_GO_MAIL uses the selected row's folder, with row A_CELL_Y mapping to
        // element A_CELL_Y-1, so row 1 maps to element 0.
        if (status != MCODE_GO_MAIL) {
            //選択中のフォルダのメール一覧取得

            //フォルダID取得
            fid = ((MailFolderBean) this.mailFolderList.elementAt(this.gridMail
                    .attribute(KGrid.A_CELL_Y) - 1)).folderID;

            //通信データ準備
            Hashtable postData = null;

            // The URL is the base URL, the dniappeml path and the common parameters from getParam,
            // then cmd=maillist, the folder ID and today's date in YYYYMMDD form. postData stays
            // null because this is a GET.
            url = AppResource.url + "dniappeml" + AppResource.getParam()
                    + "&cmd=maillist" + "&fid=" + fid + "&date="
                    + AppResource.getFormatDateStr(null, AppResource.YYYYMMDD);
            ResManager.pushHttpReq(url, HttpOp.GET, postData,
                    HttpOp.BY_STREAM, this);
        } else {
            // RECVFID is the fixed folder ID for 受信トレイ, and finishedHttp checks for it as well.
            fid = AppResource.RECVFID;

            //通信データ準備
            Hashtable postData = null;

            url = AppResource.url + "dniappeml" + AppResource.getParam()
                    + "&cmd=maillist" + "&fid=" + fid + "&date="
                    + AppResource.getFormatDateStr(null, AppResource.YYYYMMDD);
            ResManager.pushHttpReq(url, HttpOp.GET, postData,
                    HttpOp.BY_STREAM, this);
        }
    }

    public synchronized void finishedHttp(String cmd, DataInputStream dis,
            byte[] postData, Hashtable header) throws Exception {

        Logger.out(0, "in totalLength == " + dis.available());

        BlockParser bps = new BlockParser();

        // ブロック識別の読みだし
        String indetifer = bps.readIdentifer(dis);

        //エラー判定
        if ("2Z00".equals(indetifer)) {
            // A 2Z00 block is an error reply. It throws with the server's message only when the
            // ErrorBean asks for a dialog; otherwise the reply is dropped and the form stays as it
            // is.
            ErrorBean err = bps.res_2Z00(dis);

            if (err.dialog == 1) {
                throw new Exception(err.errorMessage);
            }
            return;
        }

        // 選択中のフォルダに応じてメール一覧を解析
        MailBean mailBean = null;
        // The selected row is read again here to decide whether res_2F01 parses the reply as the
        // RECVFID folder, and the same row becomes the folder handed to FormMailRecv.
        if(((MailFolderBean) this.mailFolderList.elementAt(this.gridMail
                .attribute(KGrid.A_CELL_Y) - 1)).folderID == AppResource.RECVFID){
            mailBean = bps.res_2F01(dis, true);
        }else{
            mailBean = bps.res_2F01(dis, false);
        }
        AppResource.mailHttpFlg = true;
        // The parsed MailBean goes into the session under FormMailRecv, the same key
        // FormMailSelectList writes before it pushes FormMailRecv.
        ResManager.addSessoin("FormMailRecv",mailBean);
        ResManager.pushForm(new FormMailRecv((MailFolderBean) this.mailFolderList.elementAt(this.gridMail
                .attribute(KGrid.A_CELL_Y) - 1)));


    }
}
