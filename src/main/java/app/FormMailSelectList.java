/*
 * Shows one folder's mails as a checkable, filterable list with a preview line under it, and sends
 * delete, refresh and receive requests for that folder. The MailBean in the form data supplies the
 * mails, any error list and a filter code. searchDate rebuilds the grid from mailList and keeps
 * three arrays in step: gridChk and kidoku, indexed by mail position, and index, which maps each
 * shown row to a mail position. eventsEx toggles checks, updates the preview and runs menu
 * commands. connect records the request kind in status, and finishedHttp and the HTTP-finished
 * event branch on it to reload the list through a fresh FormMailSelectList.
 */
package app;

import app.bean.ErrorBean;
import app.bean.MailBean;
import app.bean.MailFolderBean;
import app.http.BlockParser;

import com.nttdocomo.ui.Image;

import java.io.DataInputStream;
import java.io.OutputStreamWriter;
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
import ksf.util.Str;

/**
 * メール選択一覧クラス.
 * 
 */
public class FormMailSelectList extends FormBase {

    // メール一覧用リスト
    KGrid gridMail;

	KLabel lblHead;
	KLabel lblMsg;
    // フォーム用メニュー.
    KDataItem mItemActive;
    
    //ステータス確認
    private int status;
    
    /**
     * Mails from the form data's MailBean. Positions in this Vector are the indexes used by
     * gridChk and kidoku and the values stored in index.
     */
    private Vector mailList;
	/**
	 * Folder whose ID goes into every request; when the constructor gets null it becomes a new
	 * bean with RECVFID and the name 受信トレイ.
	 */
	private MailFolderBean folderBean;
	
	
	public final static int DRAFT = -1;
	public final static int SENT = 2;
	
	/**
	 * Read state per mail position, refilled by each searchDate and compared with mode, so a mail
	 * shows under MIDOKU when its value is 0 and under KIDOKU when it is 1.
	 */
	byte[] kidoku;
	/**
	 * Checked state per mail position, not per grid row, so checks survive a filter change. It is
	 * replaced with all false only when searchDate is called with reset or the array is null.
	 */
	boolean[] gridChk;
	
	/**
	 * Current filter, one of the three byte constants below; bean.filter values 0, 1 and 2 map to
	 * ALL, KIDOKU and MIDOKU, and getFilterDefine maps them back.
	 */
	private byte mode;
	private final byte MIDOKU = 0;
	private final byte KIDOKU = 1;
	private final byte ALL = 2;
	private Vector errorList;
	/**
	 * Set when the data carries an error list; eventsEx shows the first error once and then clears
	 * the flag.
	 */
	private boolean errorFlag;
	/**
	 * index[r-1] is the mail position shown on grid row r (A_CELL_Y counts from 1). Only as many
	 * leading entries as there are shown rows are meaningful.
	 */
	int[] index;
    
    /**
     * コンストラクタ.
     */
    public FormMailSelectList(MailFolderBean bean) {
        super(2, "WEBメール");
        this.property(1250, "ﾎｰﾑ");
        this.property(1251, "ﾒﾆｭｰ");

        // gridMail, lblHead and mailList are only set up in initializeComponents, so the lines
        // below depend on that method having run inside the superclass constructor.
        this.setActiveComponent(this.gridMail);
        this.gridMail.attribute(A_INNER_FOCUS,1); //フォーカスをもっているようにみせかける

        if (bean == null) {
            // 受信トレイ
            folderBean = new MailFolderBean();
            folderBean.folderID = AppResource.RECVFID;
            folderBean.folderName = "受信トレイ";
        } else {
            folderBean = bean;
        }
        lblHead.property(P_TEXT, this.folderBean.folderName);
    	// Rebuilding with reset puts the cursor on row 1 before any saved position is applied
    	// below.
    	if(mailList != null)searchDate(mode,true);
    	Vector vector = null;
        // A two-element Vector holding the cursor row and then the top row, saved by the
        // MCODE_FORM_CLOSE branch, restores the earlier scroll position once and is cleared right
        // after use.
        vector = (Vector) ResManager.getSession("sessionGridSelected");
        if (vector != null) {
            this.gridMail.attribute(KGrid.A_CELL_Y, ((Integer) vector.elementAt(0)).intValue());
            this.gridMail.attribute(A_TOPROW_INDEX, ((Integer) vector.elementAt(1)).intValue());
            // The preview is looked up through index only when the restored row is above 0, since
            // row 0 means the grid is empty.
            if(mailList != null && gridMail.attribute(KGrid.A_CELL_Y) > 0)this.lblMsg.property(P_TEXT, ((MailBean.MailDataBean)mailList.elementAt(index[gridMail
                    .attribute(KGrid.A_CELL_Y)-1])).previewStr);
            ResManager.addSessoin("sessionGridSelected",null);
    	}

    }

    /**
     * 初期化メソッド.
     * 保持データからメール一覧とメニューの状態を設定する.
     */
    public void init() {
      logdbg("!!!call FormMailSelectList.init() ");
    	MailBean bean;
    	mailList = null;
        if (getData() != null) {
        	bean = (MailBean) getData();
        	errorList = bean.errorList;
        	// Unlike initializeComponents, this sets errorFlag whenever an error list is present,
        	// whatever form is active.
        	if(errorList != null)errorFlag = true;
        	mailList = bean.mailList;
        	
        	 switch (bean.filter) {
			 case 0:
				 mode = ALL;
                 break;
             case 1:
            	 mode = KIDOKU;
             	break;
             case 2:
            	 mode = MIDOKU;
             	break;
             default:
             	break;
        	 }
        }
        if(this.mailList != null){
        	searchDate(mode,true);
            this.mItemActive.findItem("選択メールを削除").enabled = true;
            this.mItemActive.findItem("一括チェック").enabled = true;
            this.mItemActive.findItem("一括チェック解除").enabled = true;
        }else{
        	// An empty Vector keeps searchDate working: it yields no rows, cursor row 0 and an
        	// empty preview, while the three bulk menu items are disabled.
        	this.mailList = new Vector();
        	searchDate(mode,true);
            this.mItemActive.findItem("選択メールを削除").enabled = false;
            this.mItemActive.findItem("一括チェック").enabled = false;
            this.mItemActive.findItem("一括チェック解除").enabled = false;
        }
    }

    /**
     * 初期化を実行する.
     */
    public void initializeComponents() {
        int w = KGraphics.getDispWidth();
    	
        // タイトル
        lblHead = new KLabel(0, 0, 0, 0, "受信トレイ");
        this.lblHead.attribute(A_ALIGN, KLabel.ALIGN_CENTER);
        this.lblHead.attribute(A_FONTSIZE, KFont.SIZE_MEDIUM);

        // メーリングリスト
        this.gridMail = new KGrid(0, 0, 0, 0);
        // The first column, 40 units of the display width, holds the check icon; the second column
        // takes the rest of the width.
        this.gridMail.property(KGrid.P_COLUMNS, new KColumns[] { new KColumns(40,""),
                new KColumns(w-40, "内容") });
        this.gridMail.attribute(KGrid.A_ROW_AUTORESIZE, 1);
        this.gridMail.attribute(KGrid.A_COLUMNS_VISIBLE, 0);
        this.gridMail.attribute(A_FONTSIZE, KFont.SIZE_MEDIUM);
        this.gridMail.attribute(A_BORDER_COLOR, KGraphics.getRGB(169, 169, 169));
        this.gridMail.attribute(KGrid.A_ROW_SELECT, 1);

        // メッセージ表示エリア
        this.lblMsg = new KLabel(0, 0, 0, 0, "");
        this.lblMsg.attribute(A_BGCOLOR, KGraphics.getRGB(255, 255, 255));
        this.lblMsg.attribute(A_FORECOLOR, KGraphics.getRGB(0, 0, 0));
        this.lblMsg.attribute(A_FONTSIZE, KFont.SIZE_MEDIUM);
        
        MailBean bean;
        if (getData() != null) {
        	bean = (MailBean) getData();
        	errorList = bean.errorList;
        	// The error dialog is armed only when the active form is not FormMailRecv.
        	if(errorList != null && !(ResManager.getActiveForm() instanceof
        			FormMailRecv))errorFlag = true;
        	mailList = bean.mailList;
        	
        	 switch (bean.filter) {
             case 0:
            	 mode = ALL;
                 break;
             case 1:
            	 mode = KIDOKU;
                 break;
             case 2:
            	 mode = MIDOKU;
                 break;
             default:
            	 break;
        	 }
        }

        this.lblHead.property(P_INSTANCE_NAME, "lblHead");
        this.gridMail.property(P_INSTANCE_NAME,"gridMail");
        this.lblMsg.property(P_INSTANCE_NAME,"lblMsg");

        this.addComponents(new KComponent[] { this.lblHead, this.gridMail, this.lblMsg });
        
        this.mItemActive = new KDataItem(-1, "受信トレイ", null);
        KDataItem[] items3 = new KDataItem[] {
                new KDataItem(MCODE_FORM_CLOSE, "戻る",null),
                new KDataItem(MCODE_DELETE_CHOICE_MAIL, "選択メールを削除", null),
                new KDataItem(MCODE_CHECK_ALL_ON, "一括チェック", null),
                new KDataItem(MCODE_CHECK_ALL_OFF, "一括チェック解除", null),
        		new KDataItem(MCODE_GO_HOME,"ホーム",null),
                new KDataItem(MCODE_APP_EXIT, "終了", null)
        };
        this.mItemActive.addItems(items3);

        // The three bulk items start disabled when there is no mail list; init and the SOFT2
        // handler update them later.
        if(this.mailList == null){
            this.mItemActive.findItem("選択メールを削除").enabled = false;
            this.mItemActive.findItem("一括チェック").enabled = false;
            this.mItemActive.findItem("一括チェック解除").enabled = false;
        }
    }
    
    public void eventsEx(KEvent event, KComponent selectComp, Object[] data) {

        // Any event first shows the first pending error message, then clears the flag so the
        // message appears only once.
        if(errorFlag){
        	errorFlag = false;
	        ResManager.showDialog(3, 1,
	        		1, "エラー", ((MailBean.MailErrorBean)errorList.elementAt(0)).errorMessage,null);
        }

        if (this.gridMail.attribute(A_INNER_FOCUS) == 0) {
            this.gridMail.attribute(A_INNER_FOCUS, 1);
        }

        // メール一覧上でのイベント(表示行が無い時は何もしない)
        if (selectComp == this.gridMail && gridMail.attribute(KGrid.A_CELL_Y) > 0) {
            //イベント振り分け
            if (this.checkEvent(event, EVT_ON_SELECTED)){
            	// Toggles the check of the mail under the cursor through index; with only mails 0
            	// and 2 shown, row 2 toggles gridChk[2]. The cursor then moves down and the grid
            	// is rebuilt without reset, so checks and cursor stay.
            	if(gridChk[index[gridMail.attribute(KGrid.A_CELL_Y)-1]]){
            		gridChk[index[gridMail.attribute(KGrid.A_CELL_Y)-1]] = false;
            	}else{
            		gridChk[index[gridMail.attribute(KGrid.A_CELL_Y)-1]] = true;
            	}
            	logdbg("check chage!");
                this.gridMail.rowSelectDown();
                this.lblMsg.property(P_TEXT, ((MailBean.MailDataBean)mailList.elementAt(index[gridMail
                        .attribute(KGrid.A_CELL_Y)-1])).previewStr);
                this.searchDate(mode,false);
            }
            
            // The preview text follows the cursor when UP or DOWN is released.
            if (checkKeyReleased(event, UP)) {
            	this.lblMsg.property(P_TEXT, ((MailBean.MailDataBean)mailList.elementAt(index[gridMail
                        .attribute(KGrid.A_CELL_Y)-1])).previewStr);
            } else if (checkKeyReleased(event, DOWN)) {
            	this.lblMsg.property(P_TEXT, ((MailBean.MailDataBean)mailList.elementAt(index[gridMail
                        .attribute(KGrid.A_CELL_Y)-1])).previewStr);
            }
        	
        }
        
        
        // オプションイベント
        int m = 0;
        if (this.checkKeyPressed(event, KEY_SOFT1)) {
            showDock();
        } else if (this.checkKeyPressed(event, KEY_SOFT2)) {
            // 選択行が存在するかどうか
            boolean b = false;
            // The delete item is enabled only if at least one mail is checked, whether the filter
            // shows it or hides it.
            if(gridChk != null){
            	for (int i = 0; i < gridChk.length; i++) {
                    if (gridChk[i]) {
                        b = true;
                        break;
                    }
                }
            }else{
            	b = false;
            }
            this.mItemActive.findItem(MCODE_DELETE_CHOICE_MAIL).enabled = b;
            logdbg("mItemActive="+mItemActive);
            m = ResManager.showMenu(0, 0, KPopupMenu.DOCK_BOTTOM_RIGHT, KPopupMenu.TYPE_TILE,
                    this.mItemActive);
            switch (m) {
            // ホーム
            case MCODE_GO_HOME:
                ResManager.pushForm(new FormHome(), true);
            	break;
            // 終了
            case MCODE_APP_EXIT:
                int dm = ResManager.showDialog(1, 12, 8,
                    "終了確認", "終了してよろしいですか？", null);
                if (dm == 4) {
                    ResManager.appExit();
                }
                break;
            case MCODE_FORM_CLOSE:
                // Before returning to FormMailRecv, this saves the cursor and top row for the
                // constructor to restore and writes the current filter back into the MailBean, so
                // the list reopens with the same filter.
                Vector vector = new Vector();
                vector.addElement(new Integer(gridMail.attribute(KGrid.A_CELL_Y)));
                vector.addElement(new Integer(gridMail.attribute(A_TOPROW_INDEX)));
                ResManager.addSessoin("sessionGridSelected",vector);
                MailBean bean = (MailBean) getData();
                bean.filter = getFilterDefine();
                ResManager.addSessoin("FormMailRecv", getData());
                ResManager.pushForm(new FormMailRecv(folderBean), true,ResManager.TRANS_NONE);
                break;
            case MCODE_REFRESH:
            case MCODE_EXEC_RECV:
                connect(m);
                break;
            case MCODE_DELETE_CHOICE_MAIL:
                int count = 0;
                // Counts every checked mail, so the confirmation shows 3 when three are checked,
                // and connect runs only if the dialog returns 1.
                for(int i = 0; i < gridChk.length; i++){
                	if(gridChk[i])count++;
                }
                if(ResManager.showDialog(2, 3, 2,
                        "確認", "選択した" + count + "件のメールを削除します。" + "\n" + "よろしいですか？", null) == 1)
                    connect(m);
                break;
            // 全選択
            case MCODE_CHECK_ALL_ON:
            	checkAllChange(true);
            	break;
            case MCODE_CHECK_ALL_OFF:
            	checkAllChange(false);
            	break;
            default:
                break;
            }
        }
        
        // finishedHttp does nothing for a delete status, so once that request completes the list
        // is reloaded here with a refresh.
        if(this.checkEvent(event, EVT_ON_HTTP_FINISHED) 
        		&& (status == MCODE_REMOVE || status == MCODE_DELETE_CHOICE_MAIL)) {	
        	this.connect(MCODE_REFRESH);
        }
    }

    public void drawEx() {
    }

    /**
     * 接続
     * @param status このクラスに設定するステータス.
     */
    public void connect(int status) {
        //ステータスの設定
        this.status = status;
        Hashtable postData = null;
        String url = AppResource.url + "dniappeml" + AppResource.getParam();
        // status is stored first because finishedHttp and eventsEx choose their handling by it
        // after the reply.
        switch (status) {
        // 更新
        case MCODE_REFRESH:
            url += "&cmd=maillist" + "&fid=" + folderBean.folderID
                    + "&date="
                    + AppResource.getFormatDateStr(null, AppResource.YYYYMMDD);
            break;
        case MCODE_EXEC_RECV:
            // Same request as a refresh with recv=1 added; finishedHttp keeps the error list only
            // for this case.
            url += "&cmd=maillist" + "&fid=" + folderBean.folderID
                    + "&date="
                    + AppResource.getFormatDateStr(null, AppResource.YYYYMMDD) + 
                    "&recv=1";
            break;
        case MCODE_DELETE_CHOICE_MAIL:
            // 削除要求の本文はwriteUrlEncodedで書き込む
            ResManager.pushHttpReq(AppResource.url + "dniappeml" + AppResource.getExtension(),
                    HttpOp.POST_URL_ENCODED, postData,HttpOp.BY_STREAM,this);
            // Returns early so the GET below is not sent as well.
            return;
        default:
            break;
        }
        // アクションの実行
        ResManager.pushHttpReq(url, HttpOp.GET, postData,HttpOp.BY_STREAM,this);
    }

    public void writeUrlEncoded(OutputStreamWriter osw) throws Exception {
        // Example body: two checked mails with IDs a and b give
        // ver=2.0&ssid=<session>&cmd=maildel&msgid=a&msgid=b, with IDs read from mailList by the
        // same position as gridChk. A null ID still writes an empty msgid field.
        osw.write("ver=2.0&ssid=" + AppResource.userBean.sessionID);

        osw.write("&cmd=maildel");
        for (int i = 0; i < gridChk.length; i++) {
            if (gridChk[i]) {
                osw.write("&msgid=");
                String strMailID = ((MailBean.MailDataBean) mailList.elementAt(i)).mailID;

                logdbg(strMailID);

                if (strMailID != null) {
                    osw.write(Str.urlEncode(strMailID));
                }
            }
        }
    }    

    public synchronized void finishedHttp(String cmd, DataInputStream dis,
            byte[] postData, Hashtable header) throws Exception {
        // Empty replies are ignored; the header must be present and numeric, or parseInt throws
        // NumberFormatException.
        if(Integer.parseInt((String) header.get("Content-Length")) <= 0)return;
        Logger.out(0, "in totalLength == " + dis.available());

        BlockParser bps = new BlockParser();

        // ブロック識別の読みだし
        String indetifer = bps.readIdentifer(dis);

        //エラー判定
        if ("2Z00".equals(indetifer)) {
            // On a 2Z00 error block, this throws the server's message only if the ErrorBean asks
            // for a dialog; otherwise the reply is dropped.
            ErrorBean err = bps.res_2Z00(dis);
            if (err.dialog == 1) {
                throw new Exception(err.errorMessage);
            }
            return;
        }

        MailBean mailBean = null;
        
        // ステータスごとの処理
        switch (status) {
        case MCODE_REFRESH:
        case MCODE_EXEC_RECV:
        	// res_2F01 gets true only for the RECVFID folder.
        	if(folderBean.folderID != AppResource.RECVFID){
        		mailBean = bps.res_2F01(dis, false);
        	}else{
        		mailBean = bps.res_2F01(dis, true);
        	}
        	AppResource.mailHttpFlg = true;
        	// A plain refresh drops the error list so the new form does not raise the error
        	// dialog; a receive keeps it.
        	if(status != MCODE_EXEC_RECV)mailBean.errorList = null;
            ResManager.addSessoin("FormMailSelectList",mailBean);
            // The reloaded data is stored in the session under FormMailSelectList, and a new
            // instance of this form is pushed for the same folder.
            ResManager.pushForm(new FormMailSelectList(folderBean), true);
            break;
        // Other statuses, including deletion, need nothing here; the HTTP-finished branch in
        // eventsEx handles the reload after a delete.
        default:
            break;
        }
    }

    private void searchDate(byte mode,boolean reset){
    	this.mode = mode;
    	Vector items = new Vector();
    	Image[] icon = null;
    	// Checks are reset to all false only on reset or when none exist yet, while kidoku and
    	// index are rebuilt on every call.
    	if(reset || gridChk == null)gridChk = new boolean[mailList.size()];
    	kidoku = new byte[mailList.size()];
    	index = new int[mailList.size()];
    	int count = 0;
        for (int i = 0; i < mailList.size(); i++) {
        	if(folderBean == null || folderBean.folderID == AppResource.RECVFID){
        		// For the RECVFID folder the read state comes from AppResource.read by position,
        		// otherwise from each mail's read field, so AppResource.read needs at least
        		// mailList.size() entries.
        		kidoku[i] = AppResource.read[i];
        	}else{
        		kidoku[i] = ((MailBean.MailDataBean)mailList.elementAt(i)).read;
        	}
    		if(gridChk[i]){
    			icon = new Image[]{getIcon(27)};
        	}else{
        		icon = new Image[]{getIcon(28)};
        	}
    		// With read states 1, 0, 1 and mode KIDOKU, mails 0 and 2 are shown, giving index 0, 2
    		// and count 2; with ALL all three are shown and index is 0, 1, 2.
    		if(mode == ALL){
    			items.addElement(new Object[]{icon,
	        			((MailBean.MailDataBean)mailList.elementAt(i)).listStr});
	        	index[count] = i;
	        	count++;
        	}else if(kidoku[i] == mode){
        		items.addElement(new Object[]{icon,
        				((MailBean.MailDataBean)mailList.elementAt(i)).listStr});
            	index[count] = i;
            	count++;
        	}
        }

        //表示対象の有無で分岐
        if(items != null && items.size() > 0){
        	gridMail.setItems(items);
        	// reset moves the cursor to row 1; otherwise the current row is kept and only its
        	// preview is refreshed.
        	if(reset){
        		this.gridMail.attribute(KGrid.A_CELL_Y, 1);
                this.gridMail.attribute(A_TOPROW_INDEX, 1);
        	}
            this.lblMsg.property(P_TEXT, ((MailBean.MailDataBean)mailList.elementAt(index[gridMail
                    .attribute(KGrid.A_CELL_Y)-1])).previewStr);

        }else{
	        this.gridMail.setItems(items);
	        // Row 0 marks an empty list, and eventsEx and the constructor skip row lookups while
	        // A_CELL_Y is 0.
	        this.gridMail.attribute(KGrid.A_CELL_Y, 0);
	        this.gridMail.attribute(A_TOPROW_INDEX, 1);
	        this.lblMsg.property(P_TEXT, "");
        }
    }
    
    private void checkAllChange(boolean checked){
    	if(gridChk == null){
    		gridChk = new boolean[mailList.size()];
    	}
    	// Only the grid's shown rows are changed, through index, so mails hidden by the filter
    	// keep their check; the grid is then rebuilt without reset.
    	int maxRow = gridMail.getMaxRow();
    	for(int i = 0; i < maxRow; i++){
    		gridChk[index[i]] = checked;
    	}
    	this.searchDate(mode,false);
    }
    
    /**
     * Reverses the bean.filter mapping: MIDOKU gives 2, KIDOKU gives 1 and ALL gives 0, and any
     * other mode also returns 0.
     */
    public int getFilterDefine(){
    	int filter = 0;
    	 switch (mode) {
		 case MIDOKU:
			 filter = 2;
             break;
         case KIDOKU:
        	 filter = 1;
         	break;
         case ALL:
        	 filter = 0;
         	break;
         default:
         	break;
    	 }
    	return filter;
    }
}
