/*
 * Shows the mails of one folder as a grid of read or unread icons and list text, with a preview
 * label below and a soft-key menu of mail actions. init() loads the mails, filter and errors from
 * getData(), and searchDate() rebuilds the grid for the current read filter. It also rebuilds
 * index, which maps each shown row back to its position in mailList. Row selection and menu
 * actions call connect(), which records the request in status and sends an HTTP GET.
 * finishedHttp() reads that same status to choose how to parse the reply and which form to open.
 */
package app;

import app.bean.ErrorBean;
import app.bean.MailBean;
import app.bean.MailFolderBean;
import app.http.BlockParser;

import com.nttdocomo.ui.Image;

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
 * メール一覧クラス.
 * 
 */
public class FormMailRecv extends FormBase {

    // メール一覧用リスト
    KGrid gridMail;

	KLabel lblHead;
	KLabel lblMsg;
    // フォーム用メニュー.
    KDataItem mItemActive;
    
    //ステータス確認
    private int status;
    // メール明細
    private String detailMsg;
    
    /**
     * All mails of the folder, unfiltered; each grid row refers into it through index.
     */
    private Vector mailList;
	private MailFolderBean folderBean;
	
	/**
	 * Read flag for each mailList position, rebuilt on every searchDate(); it is compared directly
	 * with MIDOKU and KIDOKU, so those mode values double as flag values.
	 */
	byte[] kidoku;
	
	/**
	 * Current filter: ALL, KIDOKU (read only) or MIDOKU (unread only); init() and
	 * getFilterDefine() convert it to and from the bean's filter code.
	 */
	private byte mode;
	private final byte MIDOKU = 0;
	private final byte KIDOKU = 1;
	private final byte ALL = 2;
	private Vector errorList;
	/**
	 * Set by init() when the loaded bean carries errors; the next eventsEx() call shows the first
	 * error and clears the flag, so the dialog appears once per load.
	 */
	private boolean errorFlag;
	/**
	 * Grid row r (1-based, as in A_CELL_Y) shows mailList element index[r-1]; only the first count
	 * entries written by searchDate() are meaningful.
	 */
	int[] index;
    
    /**
     * コンストラクタ.
     */
    public FormMailRecv(MailFolderBean bean) {
        super(2, "WEBメール");
        this.property(1250, "ﾎｰﾑ");
        this.property(1251, "ﾒﾆｭｰ");

        this.setActiveComponent(this.gridMail);
        this.gridMail.attribute(A_INNER_FOCUS,1); //フォーカスをもっているようにみせかける

        // A null folder means the receive tray, which is built here with the fixed receive folder
        // ID.
        if (bean == null) {
            // 受信トレイ
            folderBean = new MailFolderBean();
            folderBean.folderID = AppResource.RECVFID;
            folderBean.folderName = "受信トレイ";
        } else {
            folderBean = bean;
        }
        lblHead.property(P_TEXT, this.folderBean.folderName);
        // init() ends in searchDate(..., true), which selects row 1; the saved selection below is
        // applied afterwards so that it takes precedence.
        init();
    	Vector vector = null;
        vector = (Vector) ResManager.getSession("sessionGridSelected");
        if (vector != null) {
            // The saved row is restored only if it still exists in the rebuilt grid; e.g. a saved
            // row 5 with only 3 rows leaves row 1 selected, as init() set it.
            if (((Integer) vector.elementAt(0)).intValue() <= gridMail.getMaxRow()) {
                this.gridMail.attribute(KGrid.A_CELL_Y, ((Integer) vector.elementAt(0)).intValue());
                this.gridMail.attribute(A_TOPROW_INDEX, ((Integer) vector.elementAt(1)).intValue());
                preview();
            }
            // Cleared so the saved position is applied only once.
            ResManager.addSessoin("sessionGridSelected",null);
    	}
    }

    /**
     * 初期化メソッド.
     * 保持データからメール一覧とメニューの状態を設定する.
     */
    public void init() {
    	MailBean bean;
    	// Reset so that a missing bean leaves an empty list rather than the previous one.
    	mailList = null;
        if (getData() != null) {
        	bean = (MailBean) getData();
        	errorList = bean.errorList;
        	if(errorList != null)errorFlag = true;
        	mailList = bean.mailList;
        	
        	 // Filter codes are 0 all, 1 read only and 2 unread only; any other code keeps the
        	 // current mode. getFilterDefine() performs the reverse mapping.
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
        // An empty vector lets searchDate() and the size checks below run without null handling.
        if(this.mailList == null)this.mailList = new Vector();
        searchDate(mode,true);
        boolean b = mailList.size() > 0;
        // Reply, reply-all and forward need at least one mail and are disabled in the draft
        // folder; the check counts the whole list, not only the rows the filter shows.
        boolean reply = b && folderBean.folderID != FormMailSelectList.DRAFT;
        this.mItemActive.findItem(MCODE_GO_MAIL_REPLY).enabled = reply;
        this.mItemActive.findItem(MCODE_GO_MAIL_REPLY_ALL).enabled = reply;
        this.mItemActive.findItem(MCODE_GO_MAIL_FORWARD).enabled = reply;
        this.mItemActive.findItem(MCODE_FILTER).enabled = b;
        this.mItemActive.findItem(MCODE_GO_MAIL_SELECT_LIST).enabled = b;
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

        this.lblHead.property(P_INSTANCE_NAME, "lblHead");
        this.gridMail.property(P_INSTANCE_NAME,"gridMail");
        this.lblMsg.property(P_INSTANCE_NAME,"lblMsg");

        this.addComponents(new KComponent[] { this.lblHead, this.gridMail, this.lblMsg });
        
        this.mItemActive = new KDataItem(-1, "メニュー", null);
        KDataItem[] items3 = new KDataItem[] {
                new KDataItem(MCODE_GO_MAIL_SEND, "メール作成", null),
                new KDataItem(MCODE_GO_MAIL_REPLY, "返信", null),
                new KDataItem(MCODE_GO_MAIL_REPLY_ALL, "全員に返信", null),
                new KDataItem(MCODE_GO_MAIL_FORWARD, "転送", null),
                new KDataItem(MCODE_REFRESH, "更新", null),
                new KDataItem(MCODE_EXEC_RECV, "送受信", null),
                new KDataItem(MCODE_FILTER, "フィルタ", null),
                new KDataItem(MCODE_GO_MAIL_SELECT_LIST, "選択削除", null),
                new KDataItem(MCODE_GO_MAIL_FURIWAKE, "フォルダ一覧", null),
        		new KDataItem(MCODE_GO_HOME,"ホーム",null),
                new KDataItem(MCODE_APP_EXIT, "終了", null)
        };
        this.mItemActive.addItems(items3);
        this.mItemActive.findItem(MCODE_FILTER).addItems(new KDataItem[]{
                new KDataItem(MCODE_DISP_ALLMAIL, "全件表示", null),
                new KDataItem(MCODE_DISP_READMAIL, "既読のみ表示", null),
                new KDataItem(MCODE_DISP_UNREADMAIL, "未読のみ表示", null)
        });
    }
    
    /**
     * Handles the form's events in this order: a pending load error, then grid selection and
     * cursor moves, then the soft-key menu, and last the arrival of a detail response.
     */
    public void eventsEx(KEvent event, KComponent selectComp, Object[] data) {

        if(errorFlag){
        	errorFlag = false;
	        ResManager.showDialog(3, 1,
	        		1, "エラー", ((MailBean.MailErrorBean)errorList.elementAt(0)).errorMessage,null);
        }

        // Restores the pretended inner focus that makes the grid look focused whenever it has been
        // cleared.
        if (this.gridMail.attribute(A_INNER_FOCUS) == 0) {
            this.gridMail.attribute(A_INNER_FOCUS, 1);
        }

        // メール一覧上でのイベント
        if (selectComp == this.gridMail) {
            //イベント振り分け
            if (this.checkEvent(event, EVT_ON_SELECTED)){
            	// 下書きは編集、それ以外は明細を表示
            	connect(folderBean.folderID == FormMailSelectList.DRAFT ? MCODE_GO_MAIL_EDIT : 0);
            }
            
            // The preview follows the cursor on key release, so it changes once for each step up
            // or down.
            if (checkKeyReleased(event, UP) || checkKeyReleased(event, DOWN)) {
            	preview();
            }
        }
        
        // オプションイベント
        int m = 0;
        if (this.checkKeyPressed(event, KEY_SOFT1)) {
            showDock();
        } else if (this.checkKeyPressed(event, KEY_SOFT2)) {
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
            // メール作成
            case MCODE_GO_MAIL_SEND:
                ResManager.addSessoin("FormMailSend", null);
                ResManager.pushForm(new FormMailSend(FormMailSend.MODE_SEND, folderBean.folderID));
                break;
            // 選択削除
            case MCODE_GO_MAIL_SELECT_LIST:
                // Stores the selected row and the first visible row under the session key the
                // constructor reads, so a new list form restores this position.
                Vector vector = new Vector();
                vector.addElement(new Integer(gridMail.attribute(KGrid.A_CELL_Y)));
                vector.addElement(new Integer(gridMail.attribute(A_TOPROW_INDEX)));
                ResManager.addSessoin("sessionGridSelected",vector);
                MailBean bean = (MailBean) getData();
                // The current filter is written into the bean as its filter code before the bean
                // is handed on in the session.
                bean.filter = getFilterDefine();
                ResManager.addSessoin("FormMailSelectList", bean);
                ResManager.pushForm(new FormMailSelectList(folderBean), true);
                break;
            // Each filter change rebuilds the grid and moves the selection to row 1.
            case MCODE_DISP_ALLMAIL:
            	searchDate(ALL,true);
            	break;
            case MCODE_DISP_READMAIL:
            	searchDate(KIDOKU,true);
            	break;
            case MCODE_DISP_UNREADMAIL:
            	searchDate(MIDOKU,true);
            	break;
            // 返信、全員に返信、転送、更新、送受信、フォルダ一覧
            case MCODE_GO_MAIL_FURIWAKE:
            case MCODE_GO_MAIL_FORWARD:
            case MCODE_GO_MAIL_REPLY:
            case MCODE_GO_MAIL_REPLY_ALL:
            case MCODE_REFRESH:
            case MCODE_EXEC_RECV:
                connect(m);
                break;
            default:
                break;
            }
        }
        
        // 明細の表示
        if (this.checkEvent(event, EVT_ON_HTTP_FINISHED) && detailMsg != null) {
            ResManager.showBalloon(detailMsg);
            // Maps the selected row back to its mailList position and marks that mail read: in the
            // receive folder in AppResource.read, elsewhere on the mail bean, matching where
            // searchDate() reads the flag.
            int i = index[gridMail.attribute(KGrid.A_CELL_Y)-1];
            if(folderBean.folderID == AppResource.RECVFID){
            	AppResource.read[i] = 1;
            }else{
            	((MailBean.MailDataBean)mailList.elementAt(i)).read = 1;
            }
            // In unread-only mode the mail just read drops out of the grid, so the selection is
            // reset to row 1; in the other modes it stays. E.g. an unread view with rows A and B
            // and B selected shows only A, selected, after B is read.
            searchDate(mode, mode == MIDOKU);
            // Cleared so a later HTTP completion does not show the balloon again.
            detailMsg = null;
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
        // status has just been stored because finishedHttp() decides by it how to parse the reply.
        String url = AppResource.url + "dniappeml" + AppResource.getParam();
        String msgid = "";
        // The message ID comes from the selected row through index; with no selection (A_CELL_Y 0)
        // it stays empty.
        if(gridMail.attribute(KGrid.A_CELL_Y) > 0)msgid = ((MailBean.MailDataBean)mailList.elementAt(index[gridMail
                .attribute(KGrid.A_CELL_Y)-1])).mailID;
        // Status 0 is the detail request and the other cases are menu codes; an unmatched status
        // sends the base URL with no cmd.
        switch (status) {
        // 明細
        case 0:
            url += "&cmd=maildetail&msgid=" + msgid;
            break;
        // フォルダ一覧
        case MCODE_GO_MAIL_FURIWAKE:
            url += "&cmd=mailfolder";
            break;
        // 下書きの編集
        case MCODE_GO_MAIL_EDIT:
            url += "&cmd=mailedit&msgid=" + msgid;
            break;
        // 転送
        case MCODE_GO_MAIL_FORWARD:
            url += "&cmd=mailedit&msgid=" + msgid + "&mode=fw";
            break;
        // 返信
        case MCODE_GO_MAIL_REPLY:
            url += "&cmd=mailedit&msgid=" + msgid + "&mode=re";
            break;
        // 全員に返信
        case MCODE_GO_MAIL_REPLY_ALL:
            url += "&cmd=mailedit&msgid=" + msgid + "&mode=allre";
            break;
        // 更新
        case MCODE_REFRESH:
            // Refresh and send/receive both request this folder's list with today's date in
            // YYYYMMDD form; send/receive also adds recv=1.
            url += "&cmd=maillist" + "&fid=" + folderBean.folderID
                    + "&date="
                    + AppResource.getFormatDateStr(null, AppResource.YYYYMMDD);
            break;
        case MCODE_EXEC_RECV:
            url += "&cmd=maillist" + "&fid=" + folderBean.folderID
                    + "&date="
                    + AppResource.getFormatDateStr(null, AppResource.YYYYMMDD) + 
                    "&recv=1";
            break;
        default:
            break;
        }
        // アクションの実行
        ResManager.pushHttpReq(url, HttpOp.GET, null,HttpOp.BY_STREAM,this);
    }

    /**
     * Runs when the request from connect() completes; the stream starts with a block identifier
     * that selects the parser.
     */
    public synchronized void finishedHttp(String cmd, DataInputStream dis,
            byte[] postData, Hashtable header) throws Exception {
        Logger.out(0, "in totalLength == " + dis.available());

        BlockParser bps = new BlockParser();

        // ブロック識別の読みだし
        String indetifer = bps.readIdentifer(dis);

        //エラー判定
        if ("2Z00".equals(indetifer)) {
            // An error block throws its message when its dialog flag is 1; otherwise the reply is
            // dropped and nothing else happens.
            ErrorBean err = bps.res_2Z00(dis);
            if (err.dialog == 1) {
                throw new Exception(err.errorMessage);
            }
            return;
        }

        // ステータスごとの処理
        switch (status) {
        // The detail text is kept for eventsEx(), which shows it on EVT_ON_HTTP_FINISHED and marks
        // the mail read.
        case 0:
        	detailMsg = bps.res_2F02(dis);
        	break;
        case MCODE_GO_MAIL_FURIWAKE:
            ResManager.addSessoin("FormMailFuriwake", bps.res_2F03(dis));
            ResManager.pushForm(new FormMailFuriwake());
            break;
        case MCODE_GO_MAIL_EDIT:
        case MCODE_GO_MAIL_FORWARD:
        case MCODE_GO_MAIL_REPLY:
        case MCODE_GO_MAIL_REPLY_ALL:
            // Editing a draft opens the send form in plain send mode; forward and both kinds of
            // reply each pick their own mode.
            int sendMode = FormMailSend.MODE_SEND;
            if(status == MCODE_GO_MAIL_FORWARD)sendMode = FormMailSend.MODE_FORWARD;
            if(status == MCODE_GO_MAIL_REPLY)sendMode = FormMailSend.MODE_REPLY;
            if(status == MCODE_GO_MAIL_REPLY_ALL)sendMode = FormMailSend.MODE_REPLYALL;
            ResManager.addSessoin("FormMailSend", bps.res_2F04(dis));
            ResManager.pushForm(new FormMailSend(sendMode, folderBean.folderID));
            break;
        case MCODE_REFRESH:
        case MCODE_EXEC_RECV:
        	MailBean mailBean = bps.res_2F01(dis, folderBean.folderID == AppResource.RECVFID);
        	AppResource.mailHttpFlg = true;
        	// Errors are kept only after send/receive, so a plain refresh never brings up the
        	// error dialog.
        	if(status != MCODE_EXEC_RECV)mailBean.errorList = null;
            // The new list bean goes into the session, and init() then rebuilds the grid and menu
            // from getData().
            ResManager.addSessoin("FormMailRecv",mailBean);
            init();
            break;
        default:
            break;
        }
    }

    /**
     * 選択中のメールのプレビューを表示する.
     */
    private void preview(){
    	// Does nothing when no row is selected; otherwise it shows the preview text of the
    	// mailList element that the row maps to.
    	if(gridMail.attribute(KGrid.A_CELL_Y) > 0)this.lblMsg.property(P_TEXT, ((MailBean.MailDataBean)mailList.elementAt(index[gridMail
                .attribute(KGrid.A_CELL_Y)-1])).previewStr);
    }

    /**
     * Rebuilds the grid for the given filter and makes that filter the current mode. kidoku and
     * index are sized to the whole list, and only the first count entries of index are filled.
     */
    private void searchDate(byte mode,boolean resetSelection){
    	this.mode = mode;
    	Vector items = new Vector();
    	Image[] icon = null;
    	kidoku = new byte[mailList.size()];
    	index = new int[mailList.size()];
    	int count = 0;
        for (int i = 0; i < mailList.size(); i++) {
        	// Receive-folder read flags live in AppResource.read by list position, so that array
        	// needs an entry for each mail; other folders keep the flag on each mail bean.
        	if(folderBean == null || folderBean.folderID == AppResource.RECVFID){
        		kidoku[i] = AppResource.read[i];
        	}else{
        		kidoku[i] = ((MailBean.MailDataBean)mailList.elementAt(i)).read;
        	}
    		if(kidoku[i] == MIDOKU){
    			icon = new Image[]{getIcon(ICON_ML_MIDOKU)};
        	}else{
        		icon = new Image[]{getIcon(ICON_ML_KIDOKU)};
        	}
    		// A mail is shown when the filter is ALL or its flag equals the mode. E.g. flags [0,
    		// 1, 0] in MIDOKU mode give rows for mails 0 and 2 with index [0, 2, 0], so grid row 2
    		// maps to mailList element 2.
    		if(mode == ALL || kidoku[i] == mode){
    			items.addElement(new Object[]{icon,
	        			((MailBean.MailDataBean)mailList.elementAt(i)).listStr});
	        	index[count] = i;
	        	count++;
        	}
        }

        //表示対象の有無で分岐
        if(items.size() > 0){
        	gridMail.setItems(items);
        	// With resetSelection false the previous row and scroll position stay, which keeps the
        	// cursor in place after a mail is marked read.
        	if(resetSelection){
        		this.gridMail.attribute(KGrid.A_CELL_Y, 1);
                this.gridMail.attribute(A_TOPROW_INDEX, 1);
        	}
        	preview();
        }else{
	        this.gridMail.setItems(items);
	        this.gridMail.attribute(KGrid.A_CELL_Y, 0);
	        this.gridMail.attribute(A_TOPROW_INDEX, 1);
	        this.lblMsg.property(P_TEXT, "");
        }
    }
    
    /**
     * Returns the filter code for the current mode, the reverse of the mapping in init(): MIDOKU
     * gives 2, KIDOKU 1 and ALL 0.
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
