/*
 * Implements a member directory screen that loads a group's members over HTTP and lets the user
 * either pick a mail address or view one member's details. The user chooses a group on the slide
 * button, or types a name and presses search, and connect sends a GET request for it. finishedHttp
 * parses the response stream into memberList or detailMsg, and the EVT_ON_HTTP_FINISHED branch of
 * eventsEx then rebuilds the grid or shows the detail text. The status field records which
 * sub-function the pending request belongs to, so connect sets it before sending and both later
 * steps choose their path from it. Grid row N maps to memberList index N-1, and addressString
 * joins one member's contact fields so Str.extractMail and Str.extractPhone can decide which
 * contact actions the menu enables.
 */
package app;

import app.bean.ErrorBean;
import app.bean.GroupBean;
import app.bean.MemberBean;
import app.http.BlockParser;

import java.io.DataInputStream;
import java.util.Hashtable;
import java.util.Vector;

import ksf.component.KButton;
import ksf.component.KColumns;
import ksf.component.KComponent;
import ksf.component.KDataItem;
import ksf.component.KEvent;
import ksf.component.KGrid;
import ksf.component.KPopupMenu;
import ksf.component.KSlideButton;
import ksf.component.KTermLauncher;
import ksf.component.KTextBox;
import ksf.core.KGraphics;
import ksf.fw.HttpOp;
import ksf.fw.ResManager;
import ksf.util.Logger;
import ksf.util.Str;

public class FormMeibo extends FormBase {

    KTextBox    txtUserName;    // ユーザ名
    KButton     btnSearch;
    KGrid       gridAddress;    // 連絡先リスト
    KSlideButton     slide1;     // スライド
    KDataItem   menuItem;
    /**
     * Sub-function code (SEARCH, ALL or DETAIL) of the last request sent by connect; it stays zero
     * until the first request.
     */
    private int  status;        // HTTP通信状態
    /**
     * MemberBean elements from the last SEARCH or ALL reply; element i is shown on grid row i+1,
     * and the field is null until a reply arrives.
     */
    Vector memberList;
    /**
     * Grid rows, each an Object[3] of phone icon, mail icon and name. While this is null, eventsEx
     * ignores all grid events.
     */
    Vector vGridAddr;
    Vector groupList;
    /**
     * Text from a DETAIL reply; it is shown once as a balloon and then reset to null.
     */
    private String detailMsg = null;
    
    // サブ機能
    private final int SEARCH = 1;   // 検索
    private final int ALL = 2;     // グループ全員取得
    private final int DETAIL = 3;   // 詳細情報取得
    
    /**
     * caller_funcno is kept in attribute 1200, and eventsEx reads it back to choose between
     * selection and view behaviour and to interpret the soft keys.
     */
    public FormMeibo(int caller_funcno) {
        // In selection mode soft key 2 gets a null label, and eventsEx opens the menu only in view
        // mode.
        super(7, "利用者名簿" + (caller_funcno == MODE_SELECTION ? "(選択)" : "(閲覧)"));
        attribute(1200, caller_funcno);
        
        if(caller_funcno == MODE_SELECTION) {
            property(1250, "戻る");
            property(1251, null);
        }else{
            property(1250, "ﾎｰﾑ");
            property(1251, "ﾒﾆｭｰ");
        }
        
        if(caller_funcno == MODE_SELECTION)
            gridAddress.attribute(KGrid.A_ROW_SELECT, 1);
        attribute(A_BGCOLOR, KGraphics.getRGB(148, 170, 198));
        setActiveComponent(txtUserName);
    }

    public void initializeComponents() {
        final int dispW = KGraphics.getDispWidth();
        txtUserName = new KTextBox(0, 0, 0, 0, "");
        btnSearch = new KButton(0, 0, 0, 0, "検索");
        gridAddress = new KGrid(0, 0, 0, 0);

        // Two 40-pixel icon columns are followed by a name column that takes the rest of the
        // width; for example, a 240-pixel display leaves 160 for the name.
        gridAddress.property(KGrid.P_COLUMNS, new KColumns[]{
                new KColumns(40, ""),
                new KColumns(40, ""),
                new KColumns(dispW - 80, "氏名")
            });
        gridAddress.attribute(KGrid.A_COLUMNS_COLOR, KGraphics.getRGB(200, 214, 227));
        gridAddress.attribute(KGrid.A_ROW_SELECT, 1);
        gridAddress.attribute(A_BORDER_COLOR, KGraphics.getRGB(169, 169, 169));
        
        // slide button
        groupList = AppResource.groupList;
        // One slide entry is created per group in AppResource.groupList, in the same order.
        // connect relies on that order to map the slide's selected index back to a groupID.
        KDataItem[] buttons = new KDataItem[groupList.size()];
        for (int i=0; i<groupList.size(); i++) {
            Logger.out(0, "■グループ情報 = "+((GroupBean)groupList.elementAt(i)).groupName);
            int id = ((GroupBean)groupList.elementAt(i)).groupID;
            String name = ((GroupBean)groupList.elementAt(i)).groupName;
            buttons[i] = new KDataItem(id, name, null);
        }
        slide1 = new KSlideButton(0, 0, 0, 0, buttons, "前へ", "次へ");
        // 選択色
        slide1.attribute(A_BGCOLOR, KGraphics.getRGB(21, 73, 123));
        // 背景色
        slide1.attribute(A_BORDER_COLOR, slide1.attribute(A_BGCOLOR));
        // 罫線色
        slide1.attribute(A_FORECOLOR, KGraphics.getRGB(255, 255, 255));
        // 文字色
        slide1.attribute(A_FORECOLOR_ACTIVE, KGraphics.getRGB(255, 255, 255));
        // 初期位置
        slide1.attribute(A_SELECTED_INDEX, 0);

        // The grid starts with no rows, and the contact menu entries are disabled below until a
        // result row shows contact data.
        vGridAddr = null;
        gridAddress.setItems(vGridAddr);
        slide1.property(P_INSTANCE_NAME, "slide1");
        txtUserName.property(P_INSTANCE_NAME, "txtUserName");
        btnSearch.property(P_INSTANCE_NAME, "btnSearch");
        gridAddress.property(P_INSTANCE_NAME, "gridAddress");
        this.addComponents(new KComponent[]{
                slide1, txtUserName, btnSearch, gridAddress});
        // menu
        menuItem = new KDataItem(-1, "メニュー", null);
        menuItem.addItems(new KDataItem[]{
            new KDataItem(MCODE_GO_MAIL_SEND, "メール作成", null),
            new KDataItem(MCODE_CALL_TELEPHONE, "電話をかける", null),
            new KDataItem(MCODE_GO_HOME, "ホーム", null),
            new KDataItem(MCODE_APP_EXIT, "終了", null)
        });
        if (vGridAddr == null) {
            menuItem.findItem("メール作成").enabled = false;
            menuItem.findItem("電話をかける").enabled = false;
        }
    }

    public void eventsEx(KEvent event, KComponent con, Object[] tag) {
        final int dispW = KGraphics.getDispWidth();
        final int dispH = KGraphics.getDispHeight();
        final int caller_funcno = attribute(1200);
        
        if (con == this.slide1) {
            if (checkKeyPressed(event, SELECT)) {
                // The group's full member list is requested only when focus is inside the slide
                // control (A_INNER_FOCUS 1).
                if(slide1.attribute(A_INNER_FOCUS) == 1) {
                    
                    /*********************************************************************/
                    /***** 指定したグループのユーザ一覧を取得する                     *****/
                    /*********************************************************************/
                    connect(ALL);
                }
            }
        }
        if (con == this.btnSearch) {
            if (checkKeyPressed(event, SELECT)) {
                connect(SEARCH);
            }
        }
        if (con == this.gridAddress) {
            // No grid events are handled until an HTTP reply has produced rows.
            if(vGridAddr != null) {
                if (checkKeyReleased(event, UP)) {
                    // After the cursor moves, A_CELL_Y is the new row; subtracting one gives the
                    // memberList index (row 3 is member 2). The mail and phone menu entries are
                    // enabled only when that member's joined contact string contains one.
                    String[] arr = Str.extractMail(addressString(con.attribute(KGrid.A_CELL_Y)-1));
                    if (arr != null && arr.length > 0) menuItem.findItem("メール作成").enabled = true;
                    else menuItem.findItem("メール作成").enabled = false;
                    arr = Str.extractPhone(addressString(con.attribute(KGrid.A_CELL_Y)-1));
                    if (arr != null && arr.length > 0) menuItem.findItem("電話をかける").enabled = true;
                    else menuItem.findItem("電話をかける").enabled = false;
                } else if (checkKeyReleased(event, DOWN)) {
                    String[] arr = Str.extractMail(addressString(con.attribute(KGrid.A_CELL_Y)-1));
                    if (arr != null && arr.length > 0) menuItem.findItem("メール作成").enabled = true;
                    else menuItem.findItem("メール作成").enabled = false;
                    arr = Str.extractPhone(addressString(con.attribute(KGrid.A_CELL_Y)-1));
                    if (arr != null && arr.length > 0) menuItem.findItem("電話をかける").enabled = true;
                    else menuItem.findItem("電話をかける").enabled = false;
                } else if (checkEvent(event, EVT_ON_SELECTED)) {
                    
                    /******************************/
                    /*** メールアドレス選択       *****/
                    /*** 詳細情報取得                *****/
                    /******************************/
                    // clicked
                    String phone1 = addressString(con.attribute(KGrid.A_CELL_Y)-1);
                    // Selection mode lets the user pick a single mail address, while view mode
                    // requests that member's details from the server.
                    switch (caller_funcno) {
                    case MODE_SELECTION:
                        String[] addList = null;
                        if (phone1 != null) {
                            addList = Str.extractMail(phone1);
                        }
                        String address = null;
                        if (addList != null) {
                            // The member's mail addresses are offered in a single-select launcher
                            // at 90% by 60% of the display. The chosen entry is read from
                            // P_SELECTED_ITEM after showFormWaitCode returns.
                            KTermLauncher emailAddrLauncher = new KTermLauncher(KTermLauncher.LAUNCH_SINGLE_SELECT, (int)(dispW * 0.05), (int)(dispH * 0.2), (int)(dispW * 0.9), (int)(dispH * 0.6), addList);
                            ResManager.showFormWaitCode(emailAddrLauncher);
                            address = (String)emailAddrLauncher.property(P_SELECTED_ITEM);
                        }
                        // The session list collects picked addresses across visits to this form
                        // and is created if it is not there yet.
                        Vector sessionStr = (Vector)ResManager.getSession("sessionAddressSelected");
                        if (sessionStr == null)
                            sessionStr = new Vector();
                        // 重複を確認する
                        if (address != null) {
                            // A linear scan keeps the session list free of duplicates; an address
                            // that is already present is not added again.
                            boolean exist = false;
                            for (int i = 0; i < sessionStr.size(); i++) {
                                if (address.equals(sessionStr.elementAt(i))) {
                                    exist = true;
                                    break; 
                                }
                            }
                            if(!exist) {
                                sessionStr.addElement(address);
                            }
                        }
                        // The list is stored back even when nothing was picked, so the session key
                        // exists afterwards.
                        ResManager.addSessoin("sessionAddressSelected", sessionStr);
                        // The form closes only when an address was actually chosen; otherwise the
                        // user stays on the list.
                        if (address != null)
                            ResManager.delForm(this);
                        break;
                    case MODE_VIEWS:
                        /*********************************************************************/
                        /***** [詳細]コマンドを送信する(uid=詳細を取得したいユーザID)      *****/
                        /*********************************************************************/
                        connect(DETAIL);
                        break;
                    }
                    return;
                }
            }
        }
        // Soft key 1 opens the dock in view mode and leaves the form in selection mode.
        if (checkKeyPressed(event, KEY_SOFT1)) {
            if(caller_funcno == MODE_VIEWS) {
                showDock();
            }else{
                ResManager.delForm(this);
            }
        } else if (checkKeyPressed(event, KEY_SOFT2) && caller_funcno == MODE_VIEWS) {
            int menuIndex = ResManager.showMenu(0, 0, KPopupMenu.DOCK_BOTTOM_RIGHT, KPopupMenu.TYPE_TILE, menuItem);
            switch (menuIndex) {
            case MCODE_GO_HOME:
                ResManager.pushForm(new FormHome(), true);
                break;
            case MCODE_GO_MAIL_SEND:
                // The action targets the member on the grid's current row.
                String[] address = Str.extractMail(addressString(gridAddress.attribute(KGrid.A_CELL_Y)-1));
                if (address != null && address.length > 0)
                    ResManager.showFormWaitCode(new KTermLauncher(KTermLauncher.LAUNCH_MAIL, (int)(dispW * 0.05), (int)(dispH * 0.2), (int)(dispW * 0.9), (int)(dispH * 0.6), address));
                else
                    ResManager.showDialog(1, 1, 1, "情報", "メールアドレスは含まれてませんでした", null);
                break;
            case MCODE_CALL_TELEPHONE:
                String[] phone = Str.extractPhone(addressString(gridAddress.attribute(KGrid.A_CELL_Y)-1));
                if (phone != null && phone.length > 0) {
                    ResManager.showFormWaitCode(new KTermLauncher(KTermLauncher.LAUNCH_PHONE, (int)(dispW * 0.05), (int)(dispH * 0.2), (int)(dispW * 0.9), (int)(dispH * 0.6), phone));
                }else{
                    ResManager.showDialog(1, 1, 1, "情報", "電話番号は含まれてませんでした", null);
                }
                break;
            case MCODE_APP_EXIT:
                int res = ResManager.showDialog(1, 12, 8, "終了確認", "終了してよろしいですか？", null);
                if (res == 4) {
                    ResManager.appExit();
                }
                break;
            }
        }
        if (checkEvent(event, EVT_ON_HTTP_FINISHED)) {
            // A DETAIL reply shows its text once as a balloon; SEARCH and ALL replies rebuild the
            // grid below.
            if(status != SEARCH && status != ALL){
                if(status == DETAIL){
                    if(detailMsg != null){
                        ResManager.showBalloon(detailMsg);
                        detailMsg = null;
                    }
                }

            }else  {
                // A new vector is built even when memberList is null, so the grid receives an
                // empty list rather than null and later grid events are handled.
                vGridAddr = new Vector();
                // obj2 is a scratch pair that is reset for each member; its values are copied into
                // a fresh array for every row, so rows never share it.
                Object[] obj2 = new Object[2];
                if (memberList != null) {
                    for (int i = 0; i < memberList.size(); i++) {
                        // Empty column
                        obj2[0] = "";
                        obj2[1] = "";
                        MemberBean member =  (MemberBean)memberList.elementAt(i);
                        logdbg("member.name == "+member.name);
                        // 電話の存在確認
                        String[] arr = Str.extractPhone(addressString(i));
                        if (arr != null && arr.length > 0) obj2[0] = getIcon(ICON_A_TEL);
                        // メールの存在確認
                        arr = Str.extractMail(addressString(i));
                        if (arr != null && arr.length > 0) obj2[1] = getIcon(ICON_A_MAIL);
                        vGridAddr.addElement(new Object[]{
                            obj2[0],
                            obj2[1],
                            member.name
                        });
                    }
                    // The menu state is set for the first member because focus moves to grid row 1
                    // below.
                    String[] arr = Str.extractMail(addressString(0));
                    if (arr != null && arr.length > 0) menuItem.findItem("メール作成").enabled = true;
                    else menuItem.findItem("メール作成").enabled = false;
                    arr = Str.extractPhone(addressString(0));
                    if (arr != null && arr.length > 0) menuItem.findItem("電話をかける").enabled = true;
                    else menuItem.findItem("電話をかける").enabled = false;
                }
                gridAddress.setItems(vGridAddr);
                // Focus moves from the slide control into the grid so the user can browse the
                // results right away.
                gridAddress.setFocus(1);
                setActiveComponent(gridAddress);
                slide1.attribute(A_INNER_FOCUS, 0);
                gridAddress.attribute(A_INNER_FOCUS, 1);
            }
        }
    }

    public void drawEx() {
    }

    /**
     * Joins all eleven mail and phone fields of the member at the given index with a full-width ＝
     * separator, for the Str extractors to scan. It returns null when no list has been received,
     * and index must lie within memberList.
     */
    private String addressString(int index) {
        if (memberList == null)
            return null;
        MemberBean member =  (MemberBean)memberList.elementAt(index);
        return member.mailCellPhone +
                "＝" + member.mailCompany +
                "＝" + member.mailEtc +
                "＝" + member.mailHome +
                "＝" + member.telCellPhone +
                "＝" + member.telExtention +
                "＝" + member.telFax +
                "＝" + member.telHome +
                "＝" + member.telHomeFax +
                "＝" + member.telPost +
                "＝" + member.telPost2;
    }
    
        /**
         * Builds the request URL from AppResource.url, the fixed path and AppResource.getParam(),
         * then adds the sub-function's query. ALL and SEARCH use the group under the slide's
         * selected index, and only SEARCH fills key with the URL-encoded text box. DETAIL uses the
         * userID of the grid's current row. Any exception shows a dialog asking the user to check
         * the input for emoji or special characters.
         */
        public void connect(int sub_func) {
        try {
            // status is set before the request is queued, so finishedHttp and the finished event
            // can tell which reply they are handling.
            status = sub_func;
            String req = AppResource.url +
                    "dniappuset" +
                    AppResource.getParam();
            int idx = slide1.attribute(A_SELECTED_INDEX);
            if (sub_func == ALL) {
                req += "&cmd=" + "usetmem" +
                        "&gid=" + ((GroupBean)groupList.elementAt(idx)).groupID +
                        "&key=";
            } else if (sub_func == SEARCH) {
                req += "&cmd=" + "usetmem" +
                        "&gid=" + ((GroupBean)groupList.elementAt(idx)).groupID +
                        "&key=" + Str.urlEncode((String)txtUserName.property(P_TEXT));
            } else if (sub_func == DETAIL) {

                int userID = ( (MemberBean) memberList.elementAt(
                        gridAddress.attribute(KGrid.A_CELL_Y) -
                        1)).userID;
                req += "&cmd=" + "usetmemdetail" +
                        "&uid=" + userID;

            }
            ResManager.pushHttpReq(req, HttpOp.GET, null, HttpOp.BY_STREAM,
                                   this);
        } catch (Exception e) {
            e.printStackTrace();
            ResManager.showDialog(0, 1,
                                  0,
                                  "エラー",
                                  "入力した文字に絵文字や特殊文字が含まれていないか、ご確認下さい。",
                                  null);

        }
    }
         /**
          * Reads the block identifier first. A "2Z00" block clears the grid, parses an ErrorBean
          * and throws its message when err.dialog is 1. Any other identifier is parsed according
          * to status. The method is synchronized so that parsing and the writes to memberList and
          * detailMsg are serialized.
          */
         public synchronized void finishedHttp(String url,
                                          DataInputStream dis,
                                          byte[] ecdid,
                                          Hashtable headers) throws Exception {
        Logger.out(0, "in totalLength == " + dis.available());
        BlockParser bp = new BlockParser();
        String header = bp.readIdentifer(dis);
        if ("2Z00".equals(header)) {
            gridAddress.setItems(new Vector());
            gridAddress.setFocus(1);
            ErrorBean err = bp.res_2Z00(dis);
            if (err.dialog == 1) {
                throw new Exception(err.errorMessage);
            }
            return;
        }else{
            if(status == SEARCH || status == ALL){
                // Both contact entries are enabled here; the finished event then narrows them to
                // what the first row actually contains.
                memberList = bp.res_2Z02(dis);
                if (memberList != null) {
                    menuItem.findItem("メール作成").enabled = true;
                    menuItem.findItem("電話をかける").enabled = true;
                }
            }else{
                // Any status other than SEARCH or ALL is treated as a detail reply.
                detailMsg = bp.res_2G01(dis);
            }

        }
    }
}
