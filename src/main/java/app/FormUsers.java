/*
 * Lets the user pick users from a group. A group slider and search box fetch candidates into the
 * upper list, the ▼/▲ buttons move them to and from the lower "selected" list, and OK stores the
 * lower list in the session under "sessionUsersSelected" and closes the form. maxUser decides the
 * mode. With 1, the form queries "dniappuset" and parses MemberBean replies. Otherwise it queries
 * "dniappsch" and parses ScheduleMemberBean replies, and it keeps AppResource.scheduleUser in the
 * selection. The back soft key stores null under the same session key before closing.
 */
package app;

import app.bean.ErrorBean;
import app.bean.GroupBean;
import app.bean.MemberBean;
import app.bean.ScheduleMemberBean;
import app.http.BlockParser;

import java.io.DataInputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import ksf.component.KButton;
import ksf.component.KComponent;
import ksf.component.KDataItem;
import ksf.component.KEvent;
import ksf.component.KLabel;
import ksf.component.KListBox;
import ksf.component.KSlideButton;
import ksf.component.KTextBox;
import ksf.core.KGraphics;
import ksf.fw.HttpOp;
import ksf.fw.ResManager;
import ksf.util.Logger;
import ksf.util.Str;
import ksf.util.VecUtil;

/**
 * <p>Description: ユーザー選択フォーム</p>
 *
 */
public class FormUsers extends FormBase
{
    /**
     * The upper limit for the selection, checked on OK. The value 1 also switches every request,
     * parser and the keep-self rule to single-user mode.
     */
    private int maxUser = 0;
    KSlideButton sldGroup;
    KTextBox txtUserName;
    KButton btnSearch;
    KButton btnUpTo;
    KButton btnDownTo;
    KButton btnClear;
    KButton btnSubmit;
    KListBox lboxTop;
    KListBox lboxBottom;
    KLabel lbl1;
    KLabel lbl2;

    Vector groupList;

    /**
     * Without an argument the limit is 100.
     */
    public FormUsers()
    {
        super(7, "ユーザー選択");
        init(100);
    }

    public FormUsers(int maxUser) {
        super(7, "ユーザー選択");
        // A limit of zero or below becomes 1, so the form falls back to single-user mode instead
        // of allowing no selection.
        init(maxUser > 0 ? maxUser : 1);
    }

    private void init(int maxUser) {
        property(1250, "戻る");
        attribute(A_BGCOLOR, KGraphics.getRGB(148, 170, 198));
        // sldGroup must already exist here; otherwise these calls throw a NullPointerException.
        setActiveComponent(sldGroup);
        sldGroup.attribute(A_INNER_FOCUS, 1);
        this.maxUser = maxUser;
    }

    public void initializeComponents()
    {
        KGraphics.getDispWidth();

        txtUserName = new KTextBox(0, 0, 0, 0, "");
        btnSearch = new KButton(0, 0, 0, 0, "検索");
        lbl1 = new KLabel(0, 0, 0, 0, "ユーザー一覧");
        lbl1.attribute(A_ALIGN, KLabel.ALIGN_CENTER);
        lboxTop = new KListBox(0, 0, 0, 0);
        lboxTop.attribute(A_MULTI_SELECT, 1);
        lbl2 = new KLabel(0, 0, 0, 0, "選択したユーザー");
        lbl2.attribute(A_ALIGN, KLabel.ALIGN_CENTER);
        lboxBottom = new KListBox(0, 0, 0, 0);
        lboxBottom.attribute(A_MULTI_SELECT, 1);
        // Restores an earlier selection from the session, read as a KDataItem array and turned
        // into the lower list's items.
        if (ResManager.getSession("sessionUsersSelected") != null) {
            lboxBottom.property(P_ITEMS, VecUtil.arrayToVec((KDataItem[])ResManager.
                getSession("sessionUsersSelected")));
        }
        btnDownTo = new KButton(0, 0, 0, 0, "▼追加");
        btnUpTo = new KButton(0, 0, 0, 0, "▲削除");
        btnSubmit = new KButton(0, 0, 0, 0, "ＯＫ");
        btnClear = new KButton(0, 0, 0, 0, "クリア");

        /**
         *  KSlideButtonの設定
         */
        groupList = AppResource.groupList;
        // Slider items follow groupList order with the group ID as code, so connect can use
        // A_SELECTED_INDEX as an index into groupList.
        if (groupList != null) {
            KDataItem[] groupArray = new KDataItem[groupList.size()];
            for (int i = 0; i < groupList.size(); i++) {
                int gid = ( (GroupBean) groupList.elementAt(i)).groupID;
                String name = ( (GroupBean) groupList.elementAt(i)).groupName;
                Logger.out(0, "■グループ情報 ID = " + gid + " : NAME = " + name);
                groupArray[i] = new KDataItem(gid, name, null);
            }
            sldGroup = new KSlideButton(0, 0, 0, 0, groupArray, "前へ", "次へ");
        }
        else {
            // Without groups the slider is empty, and connect returns before sending anything.
            sldGroup = new KSlideButton(0, 0, 0, 0, null, null, null);
        }
        sldGroup.attribute(A_BGCOLOR, KGraphics.getRGB(21, 73, 123));
        sldGroup.attribute(A_BORDER_COLOR, sldGroup.attribute(A_BGCOLOR));
        sldGroup.attribute(A_FORECOLOR, KGraphics.getRGB(255, 255, 255));
        sldGroup.attribute(A_FORECOLOR_ACTIVE, KGraphics.getRGB(255, 255, 255));

        Vector vec = new Vector();
        // The candidate list starts empty until the first search or group fetch.
        lboxTop.property(P_ITEMS, vec);

        /* コンポーネントの自分設定 *****************************************/
        sldGroup.property(P_INSTANCE_NAME, "sldGroup");
        txtUserName.property(P_INSTANCE_NAME, "txtUserName");
        btnSearch.property(P_INSTANCE_NAME, "btnSearch");
        lbl1.property(P_INSTANCE_NAME, "lbl1");
        lbl2.property(P_INSTANCE_NAME, "lbl2");
        lboxTop.property(P_INSTANCE_NAME, "lboxTop");
        btnDownTo.property(P_INSTANCE_NAME, "btnDownTo");
        btnUpTo.property(P_INSTANCE_NAME, "btnUpTo");
        lboxBottom.property(P_INSTANCE_NAME, "lboxBottom");
        btnSubmit.property(P_INSTANCE_NAME, "btnSubmit");
        btnClear.property(P_INSTANCE_NAME, "btnClear");

        /* パーツの設置 **************** *************************/
        addComponents(new KComponent[] {
                        sldGroup, txtUserName, btnSearch, lbl1, lbl2, lboxTop,
                        btnDownTo, btnUpTo, lboxBottom, btnSubmit, btnClear
        });
    }

    public void eventsEx(KEvent event, KComponent comp, Object[] data)
    {
        // sldGroup
        if (comp == sldGroup) {
            // ＞ピッ
            if (checkKeyPressed(event, SELECT) &&
                sldGroup.attribute(A_INNER_FOCUS) == 1) {
                // Pressing select on the slider lists the whole group, because a null text gives
                // an empty key.
                connect(null);
            }
        }

        // btnSearch
        if (comp == btnSearch) {
            if (checkKeyPressed(event, SELECT)) {
                // Searches the current slider group for the typed text.
                connect( (String) txtUserName.property(P_TEXT));
            }
        }

        // btnDownTo
        if (comp == btnDownTo) {
            if (checkKeyPressed(event, SELECT)) {
                Vector vec = (Vector) lboxTop.property(P_SELECTED_ITEM);
                // insertChk adds only items whose code is not yet in the lower list. The shared
                // selection vector is then emptied and the cursor reset, so nothing stays marked.
                insertChk(vec);
                vec.removeAllElements();
                lboxTop.attribute(A_SELECTED_INDEX, 0);
                lboxTop.attribute(A_TOPROW_INDEX, 0);
            }
        }

        // btnUpTo
        if (comp == btnUpTo) {
            if (checkKeyPressed(event, SELECT)) {
                Vector vec = (Vector) lboxBottom.property(P_SELECTED_ITEM);
                // Outside single-user mode, the signed-in schedule user is taken out of the
                // removal set, so it stays in the lower list.
                if (maxUser != 1) {
                    KDataItem[] arys = KDataItem.vecToArray(vec);
                    for (int i=0; i<arys.length; i++) {
                        if (arys[i].code == AppResource.scheduleUser.code) {
                            vec.removeElementAt(i);
                        }
                    }
                }
                // Removes what is left of the marked items from the lower list's own items vector,
                // in place.
                VecUtil.removeFrom((Vector) lboxBottom.property(
                    P_ITEMS), vec);
                lboxBottom.attribute(A_SELECTED_INDEX, 0);
                lboxBottom.attribute(A_TOPROW_INDEX, 0);
                vec.removeAllElements();
            }
        }

        // btnSubmit
        if (comp == btnSubmit) {
            if (checkKeyPressed(event, SELECT)) {
                // チェックボックス確認
                Vector v = (Vector) lboxBottom.property(P_ITEMS);

                // For example, with maxUser 5 and six users in the lower list, the dialog appears
                // and the form stays open.
                if (v != null && v.size() > maxUser) {
                    ResManager.showDialog(2, 1, 1, "情報", "選択出来る人数は " + maxUser + " 人までです。", null);
                    return;
                }
                else if (maxUser == 1 && (v == null || v.size() == 0)) {
                    ResManager.showDialog(2, 1, 1, "情報", "ユーザーを選択して下さい。", null);
                    return;
                }
                // The caller is expected to read the result from this session key once the form is
                // closed.
                ResManager.addSessoin("sessionUsersSelected", v);
                ResManager.delForm(this);
            }
        }

        // btnClear
        if (comp == btnClear) {
            if (checkKeyPressed(event, SELECT)) {
                // 追加されたアイテムを全て削除する
                ( (Vector) lboxBottom.property(P_SELECTED_ITEM)).
                    removeAllElements();
                ( (Vector) lboxBottom.property(P_ITEMS)).
                    removeAllElements();
                // 自分を残す
                if (maxUser != 1) {
                    // A new list with only the schedule user replaces the emptied one, so "clear"
                    // keeps the user in multi-user mode.
                    KDataItem[] items = new KDataItem[] {
                        AppResource.scheduleUser};

                    lboxBottom.property(P_ITEMS,
                                        VecUtil.arrayToVec(items));
                }
                // 選択位置を初期化する
                lboxBottom.attribute(A_SELECTED_INDEX, 0);
                lboxBottom.attribute(A_TOPROW_INDEX, 0);
            }
        }

        if (checkKeyPressed(event, KEY_SOFT1)) {
            // Backing out writes null, so a caller can tell cancel apart from an empty submit.
            ResManager.addSessoin("sessionUsersSelected", null);
            ResManager.delForm(this);
        }
    } // eventsEx

    public void drawEx()
    {}

    /**
     * Builds the candidate-list URL for the slider's group, with text as the search key (null
     * gives an empty key). Single-user mode uses the usetmem command; otherwise it uses
     * schuserlist with accesskind=2. The GET reply arrives in finishedHttp.
     */
    public void connect(String text)
    {
        String url = null;
        // Without a group list there is no group to ask for, so nothing is sent.
        if (groupList == null) {
            return;
        }
        try {
            int activePage = sldGroup.attribute(A_SELECTED_INDEX);

            if (maxUser == 1) {
                if (text != null) {
                    url = AppResource.url + "dniappuset" + AppResource.getParam() + "&cmd=usetmem" + "&gid=" + ( (GroupBean) groupList.elementAt(activePage)).groupID +
                              "&key=" + Str.urlEncode(text);
                }
                else {
                    url = AppResource.url + "dniappuset" + AppResource.getParam() + "&cmd=usetmem" + "&gid=" + ( (GroupBean) groupList.elementAt(activePage)).groupID +
                          "&key=";
                }
            }
            else {
                if (text != null) {
                    url = AppResource.url + "dniappsch" + AppResource.getParam() + "&cmd=schuserlist" + "&gid=" + ( (GroupBean) groupList.elementAt(activePage)).groupID +
                          "&accesskind=2" +
                          "&key=" + Str.urlEncode(text);
                }
                else {
                    url = AppResource.url + "dniappsch" + AppResource.getParam() + "&cmd=schuserlist" + "&gid=" + ( (GroupBean) groupList.elementAt(activePage)).groupID +
                          "&accesskind=2" +
                          "&key=";
                }
            }
            ResManager.pushHttpReq(url, HttpOp.GET, null, HttpOp.BY_STREAM, this);
        }
        catch (Exception ex) {
            ex.printStackTrace();
            ResManager.showDialog(0, 1, 0, "エラー", "入力した文字に絵文字や特殊文字が含まれていないか、ご確認下さい。", null);
        }
    }

    public synchronized void finishedHttp(String url, DataInputStream dis, byte[] data, Hashtable respHeader) throws Exception
    {
        // Only logs how many bytes can be read without blocking, as reported by available().
        Logger.out(0, "in totalLength == " + dis.available());
        BlockParser parser = new BlockParser();
        // readIdentifer consumes the block identifier first, so the res_ parsers below start at
        // the block body.
        if ("2Z00".equals(parser.readIdentifer(dis))) {
            ((Vector)lboxTop.property(P_SELECTED_ITEM)).removeAllElements();
            // カーソル位置を初期化する
            lboxTop.attribute(A_SELECTED_INDEX, 0);
            lboxTop.attribute(A_TOPROW_INDEX, 0);
            // On an error block the candidate list is emptied. The server message is then either
            // rethrown (dialog == 1) or dropped.
            lboxTop.property(P_ITEMS, new Vector());
            ErrorBean errBean = parser.res_2Z00(dis);
            if (errBean.dialog == 1) {
                throw new Exception(errBean.errorMessage);
            }
            else {
                return;
            }
        }

        // The parser must match the mode that built the request in connect; a reply is read as
        // 2Z02 in single-user mode and as 2B09 otherwise.
        if (maxUser == 1) {
            Vector v = parser.res_2Z02(dis);
            Vector lboxItems = makeUserView(v);
            lboxTop.property(P_ITEMS, lboxItems);
        }
        else {
            Vector v = parser.res_2B09(dis);
            Vector lboxItems = makeUserView(v);
            lboxTop.property(P_ITEMS, lboxItems);
        }
    }

    // 一覧表示用のデータを作成する
    private Vector makeUserView(Vector userList)
    {
        // A null list gives an empty Vector, which clears the candidates.
        if (userList == null) {
            return new Vector();
        }
        Vector listItems = new Vector();
        // 画面展開用
        KDataItem listItem = null;
        // member
        MemberBean userBean = null;
        // Schedule
        ScheduleMemberBean scheduleMember = null;
        Enumeration enu = userList.elements();
        // Each bean becomes a KDataItem with the user ID as code. insertChk and the keep-self
        // checks match items by that code.
        if (maxUser == 1) {
            while (enu.hasMoreElements()) {
                userBean = (MemberBean) enu.nextElement();
                listItem = new KDataItem(userBean.userID, userBean.name, null);
                listItems.addElement(listItem);
            }
        }
        else {
            while (enu.hasMoreElements()) {
                scheduleMember = (ScheduleMemberBean) enu.nextElement();
                listItem = new KDataItem(scheduleMember.userID,
                                         scheduleMember.name, null);
                listItems.addElement(listItem);
            }
        }
        // カーソル位置を初期化する
        ((Vector)lboxTop.property(P_SELECTED_ITEM)).removeAllElements();
        lboxTop.attribute(A_SELECTED_INDEX, 0);
        lboxTop.attribute(A_TOPROW_INDEX, 0);

        return listItems;
    }

    /**
     * Appends each item of vec to the lower list unless an item with the same code is already
     * there. The lower list is enumerated again for every target, so items just added also count.
     * For example, two marked items with code 7 add just one.
     */
    private void insertChk(Vector vec)
    {
        if (vec == null) {
            return;
        }
        Enumeration enu = vec.elements();

        KDataItem target = null;
        KDataItem compare = null;

        boolean chkFlg = true;

        while (enu.hasMoreElements()) {
            target = (KDataItem) enu.nextElement();
            Enumeration insertChkItem = ( (Vector) lboxBottom.property(
                P_ITEMS)).elements();
            while (insertChkItem.hasMoreElements()) {
                compare = (KDataItem) insertChkItem.nextElement();
                if (target.code == compare.code) {
                    chkFlg = false;
                    break;
                }
            }
            if (chkFlg == true) {
                ( (Vector) lboxBottom.property(P_ITEMS)).
                    addElement(target);
            }
            // Reset for each target, so a duplicate only skips itself and not the items after it.
            chkFlg = true; // 初期化
        }
    }
}
