/*
 * Drives an address-book screen that searches a server for entries by name and lists them in a
 * grid, in a browse mode or a select mode fixed at construction. The search button calls connect
 * with status 20; finishedHttp parses the reply into addrList, and the HTTP-finished branch of
 * eventsEx turns that list into grid rows with phone and mail icons. In browse mode a row click
 * fetches that entry's details, shown later as a balloon. In select mode a row click lets the user
 * pick one mail address, which is added to a session vector. The status field tells both response
 * handlers which request they are answering.
 */
package app;

import app.bean.AddressBean;
import app.bean.ErrorBean;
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
import ksf.component.KLabel;
import ksf.component.KPopupMenu;
import ksf.component.KTermLauncher;
import ksf.component.KTextBox;
import ksf.core.KGraphics;
import ksf.fw.HttpOp;
import ksf.fw.ResManager;
import ksf.util.Logger;
import ksf.util.Str;

/**
 * アドレス帳画面のクラス
 */
public class FormAddress extends FormBase{
    /**
     * ユーザ名テキストボックス
     */
    KTextBox txtUserName;
    /**
     * 検索ボタン
     */
    KButton btnSearch;
    /**
     * メッセージ ラベル
     */
    KLabel lblMsg;
    /**
     * アドレスグリッド
     */
    KGrid gridAddress;
    /**
     * プルダウンメニュー
     */
    KDataItem menuItem;
    /**
     * 検索状態(アドレス検索/詳細)
     */
    private int status;
    /**
     * アドレスリスト(アドレス)
     */
    Vector addrList;
    /**
     * アドレスグリッド(表示用)
     */
    Vector vGridAddr;
    /**
     * 詳細メッセージ
     */
    private String detailMsg = null;
   /**
    * コンストラクタ
    * @param selectMode 1:選択 それ以外:閲覧
    */
    public FormAddress(int selectMode){
    	// The title suffix reflects the mode, so the user can tell a picking screen from a
    	// browsing one.
    	super(7, "アドレス帳" + (selectMode == MODE_SELECTION ? "(選択)" : "(閲覧)"));
        // The mode is stored under attribute 1200 so that eventsEx can read it back as its type on
        // every event.
        attribute(1200, selectMode);
        if(selectMode == MODE_SELECTION){
        	property(1250, "戻る");
        }
        else{
            // In browse mode the two soft keys are home (dock) and menu; select mode has only a
            // back key, matching the soft-key handling in eventsEx.
            property(1250, "ﾎｰﾑ");
            property(1251, "ﾒﾆｭｰ");
        }
        
        if(selectMode == MODE_SELECTION){
            // Row selection lets a row click raise EVT_ON_SELECTED, which select mode needs to
            // pick an address.
            gridAddress.attribute(KGrid.A_ROW_SELECT, 1);
        }
        attribute(A_BGCOLOR, KGraphics.getRGB(148,170,198)); //背景色指定
        // Focus starts in the name box so the user can type a search key at once.
        setActiveComponent(txtUserName);
    }
    /**
     * コンポーネントの初期化をする
     */
    public void initializeComponents() {
        int disp_width  = KGraphics.getDispWidth();
        txtUserName      = new KTextBox(0,0,0,0, "");
        btnSearch        = new KButton(0,0,0,0, "検索");
        gridAddress      = new KGrid(0,0,0,0);
        // Two 40-pixel icon columns (phone, mail) and a name column taking the rest of the width;
        // on a 240-pixel display the name column is 160 pixels.
        KColumns[] cols = new KColumns[] {
                new KColumns(40, ""),
                new KColumns(40, ""),
                new KColumns(disp_width -40-40, "氏名/会社")};
        gridAddress.property(KGrid.P_COLUMNS, cols);
        gridAddress.attribute(KGrid.A_COLUMNS_COLOR, KGraphics.getRGB(200,214,227));
        gridAddress.attribute(KGrid.A_ROW_SELECT, 1);
        gridAddress.attribute(A_BORDER_COLOR, KGraphics.getRGB(169,169,169));
        txtUserName.property(P_INSTANCE_NAME, "txtUserName");
        btnSearch.property(P_INSTANCE_NAME, "btnSearch");
        gridAddress.property(P_INSTANCE_NAME, "gridAddress");
       
        // Component配置
        addComponents(new KComponent[] {txtUserName,btnSearch,gridAddress});
        
        // The menu is only shown through the second soft key in browse mode.
        menuItem = new KDataItem(-1, "メニュー", null);
        menuItem.addItems(new KDataItem[] {
            new KDataItem(MCODE_GO_MAIL_SEND, "メール作成", null),
            new KDataItem(MCODE_CALL_TELEPHONE, "電話をかける", null),
            new KDataItem(MCODE_GO_HOME ,"ホーム", null),
            new KDataItem(MCODE_APP_EXIT  ,"終了", null),
        });
        // Mail and phone actions stay disabled until a list is loaded and the focused row is found
        // to hold an address or number.
        menuItem.findItem("メール作成").enabled = false;
        menuItem.findItem("電話をかける").enabled = false;
    }
    /**
     * 継承した処理です。
     * イベント処理をする
     * @param event
     * @param component
     * @param data
     */
    public void eventsEx(KEvent event,KComponent component,Object[] data) {
        //画面のサイズ取得
        int disp_width  = KGraphics.getDispWidth();
        int disp_height  = KGraphics.getDispHeight();
        // The mode saved by the constructor decides how row clicks and soft keys behave below.
        int type = attribute(1200);
        //検索ボタンの処理
        if(component == btnSearch && checkKeyPressed(event,SELECT)){
            // Status 20 marks a list search, which later makes the HTTP-finished branch rebuild
            // the grid.
            connect(20);
        }
        // Grid events are ignored until a search has produced addrList, since every branch below
        // indexes into it.
        if(component == gridAddress &&  addrList != null){
        	//行フォーカス変更時のイベント
       		if (checkKeyReleased(event,UP)) {
           		//メールの取得
       			//選択したアドレスの行
                String s = addressString(gridAddress.attribute(KGrid.A_CELL_Y) -1);
                // Grid row numbers are one ahead of list indexes, so cell Y 1 maps to addrList
                // index 0; the menu items follow whether the newly focused row holds a mail
                // address or phone number.
                String [] mail = Str.extractMail(s);
                //メールが無ければ非稼働にする
                if( mail == null || mail.length <= 0) 	menuItem.findItem("メール作成").enabled = false;
                else                menuItem.findItem("メール作成").enabled = true;
           		//電話番号の取得
                String t = addressString(gridAddress.attribute(KGrid.A_CELL_Y) -1);
                String [] tel = Str.extractPhone(t);
                //電話番号が無ければ非稼働にする
                if( tel == null || tel.length <= 0) 	menuItem.findItem("電話をかける").enabled = false;
                else                menuItem.findItem("電話をかける").enabled = true;
           	}
       		else if (checkKeyReleased(event,DOWN)) {
           		//メールの取得
       			//選択したアドレスの行
                String s = addressString(gridAddress.attribute(KGrid.A_CELL_Y) -1);
                String [] mail = Str.extractMail(s);
                //メールが無ければ非稼働にする
                if( mail == null || mail.length <= 0) 	menuItem.findItem("メール作成").enabled = false;
                else                menuItem.findItem("メール作成").enabled = true;
           		//電話番号の取得
                String t = addressString(gridAddress.attribute(KGrid.A_CELL_Y) -1);
                String [] tel = Str.extractPhone(t);
                //電話番号が無ければ非稼働にする
                if( tel == null || tel.length <= 0) 	menuItem.findItem("電話をかける").enabled = false;
                else                menuItem.findItem("電話をかける").enabled = true;
           	}

       	   //グリッドの行がクリックされた場合
             else if (checkEvent(event,EVT_ON_SELECTED)) {
                   //選択したアドレスの文字列取得
                   String s = addressString(gridAddress.attribute(KGrid.A_CELL_Y) -1);
                   // After handling a row click the method returns, so soft-key and HTTP handling
                   // do not run for that event.
                   switch(type){
                   case MODE_SELECTION:
                   	//アドレス選択時：メールアドレスから送信先を選択させる
                   	String [] mailAddrs = null;
                   	if(s!=null) mailAddrs = Str.extractMail(s);
                   	String retStr = null;
                   	if(mailAddrs!=null) {
                   		// The picker sits at 5% and 20% of the display with 90% width and 60%
                   		// height; on a 240x320 display that is x 12, y 64, 216 wide and 192 high.
                   		KTermLauncher address = new KTermLauncher(KTermLauncher.LAUNCH_SINGLE_SELECT,(int)(disp_width*0.05),(int)(disp_height*0.2),
                   				(int)(disp_width*0.9),(int)(disp_height*0.6),mailAddrs);
                   		ResManager.showFormWaitCode(address);
                   		retStr = (String)address.property(P_SELECTED_ITEM);
                   	}
                   	//選択済みメールアドレスリストに追加
                   	Vector mailAddressSelected = (Vector)ResManager.getSession("sessionAddressSelected");
                   	if(mailAddressSelected == null) mailAddressSelected = new Vector();
                   	if(retStr!=null){
                   		//重複チェック
                   		boolean exist_flg = false;
                   		// A linear scan keeps each address only once, so picking the same address
                   		// twice leaves the list unchanged.
                   		for(int i = 0; i< mailAddressSelected.size();i++){
                   			if(retStr.equals(mailAddressSelected.elementAt(i))) {
                   				exist_flg = true;
                   				break;
                   			}
                   		}
                   		if(!exist_flg) mailAddressSelected.addElement(retStr);
                   	}
                   	ResManager.addSessoin("sessionAddressSelected",mailAddressSelected);
                   	// The screen closes only when an address was actually chosen, so cancelling
                   	// the picker leaves the user on the list.
                   	if(retStr!=null)ResManager.delForm(this);
                   	break;
                case MODE_VIEWS:	//名前クリック時 アドレス詳細取得（閲覧）
                	// Any status other than 20 requests the detail of the row under the cursor.
                	connect(0);
                	break;
               	default:
               		break;
                   }
                   return;
               }
       	    }
            // The first soft key opens the dock in browse mode and closes the screen in select
            // mode.
            if(checkKeyPressed(event, KEY_SOFT1)) {
            	if(type == MODE_VIEWS){ //画面状態が「閲覧」の場合
            		showDock();
            	}
            	else { //画面状態が「選択」の場合
            		//アドレス選択画面へ戻る
            		ResManager.delForm(this);
            	}
            }
            else if((checkKeyPressed(event, KEY_SOFT2) && type == MODE_VIEWS)){ //画面状態が「閲覧」の場合のみ
                // The popup result is the code of the chosen item; codes without a case do
                // nothing.
                switch(ResManager.showMenu(0,0,KPopupMenu.DOCK_BOTTOM_RIGHT,KPopupMenu.TYPE_TILE,menuItem)){
                case MCODE_APP_EXIT:
                    if(ResManager.showDialog(1,12, 8, "終了確認", "終了してよろしいですか？", null) ==  4){
                        ResManager.appExit();
                    }
                    break;
                case MCODE_GO_HOME:
                    ResManager.pushForm(new FormHome(),true);
                    break;
                case MCODE_GO_MAIL_SEND:
                	//メール作成
                	String [] mail = Str.extractMail(addressString(gridAddress.attribute(KGrid.A_CELL_Y) -1));
                	if(mail != null && mail.length > 0) {
                		
                		KTermLauncher mail_create = new KTermLauncher(KTermLauncher.LAUNCH_MAIL,
                				(int)(disp_width*0.05),(int)(disp_height*0.2)
                				,(int)(disp_width*0.9),(int)(disp_height*0.6),
                				mail);
                        ResManager.showFormWaitCode(mail_create);
                	}//メールが無ければ通知する
                	else ResManager.showDialog(1, 1,1 , "情報", "メールアドレスは含まれてませんでした", null);
                	break;
                case MCODE_CALL_TELEPHONE:
                	//電話をかける
                	String [] tel = Str.extractPhone(addressString(gridAddress.attribute(KGrid.A_CELL_Y) -1));
                	if(tel != null && tel.length > 0) {
                		
                		KTermLauncher phone  = new KTermLauncher(KTermLauncher.LAUNCH_PHONE,
                				(int)(disp_width*0.05),(int)(disp_height*0.2)
                				,(int)(disp_width*0.9),(int)(disp_height*0.6),
                				tel);
                        ResManager.showFormWaitCode(phone);
                	}//電話番号が無ければ通知する
                	else ResManager.showDialog(1, 1,1 ,"情報", "電話番号は含まれてませんでした", null);
                	break;
                	}
                }
            //HTTP取得後の処理
            if(checkEvent(event,EVT_ON_HTTP_FINISHED)){
            	// Status 20 means the reply was a list search, so the grid is rebuilt from
            	// addrList.
            	if(status == 20){
                	//グリッドにラインデータの行追加
                    vGridAddr = new Vector();
                    // data1 is reused for each row, but each row gets a fresh array holding copies
                    // of its references, so rows do not share it.
                    Object [] data1 = new Object[2];
                    if(addrList != null) {
                        for(int i =0; i < addrList.size();i++){
                            data1[0] = "";
                            data1[1] = "";
                            AddressBean addr = (AddressBean) addrList.elementAt(i);
                            //電話番号の取得
                            String s = addressString(i);
                            String [] tel = Str.extractPhone(s);
                            //電話番号がある場合、アイコン設定
                            if( tel != null && tel.length > 0) data1[0] = getIcon(ICON_A_TEL);
                            //メールの取得
                            String t = addressString(i);
                            String [] mail = Str.extractMail(t);
                            //メールがある場合、アイコン設定
                            if( mail != null && mail.length > 0) data1[1]= getIcon(ICON_A_MAIL);
                            vGridAddr.addElement(new Object[]{data1[0],data1[1],addr.name,});
                        }
                        //メールが無ければ非稼働にする
                        String [] mail = Str.extractMail(addressString(0));
                        if( mail == null || mail.length <= 0) 	menuItem.findItem("メール作成").enabled = false;
                        else                menuItem.findItem("メール作成").enabled = true;
                        //電話番号が無ければ非稼働にする
                        String[] tel = Str.extractPhone(addressString(0));
                        if( tel == null || tel.length <= 0) 	menuItem.findItem("電話をかける").enabled = false;
                        else                menuItem.findItem("電話をかける").enabled = true;
                        }
                    gridAddress.setItems(vGridAddr);
                    // Row 1 is the first data row, matching the minus-one mapping used elsewhere.
                    gridAddress.setFocus(1);
                    setActiveComponent(gridAddress);
                    gridAddress.attribute(A_INNER_FOCUS, 1);
                } else{
                    //詳細メッセージが存在する場合の処理
                    if(this.detailMsg != null){
                        // The detail message is cleared after it is shown, so a later finished
                        // event without a new reply does not show it again.
                        ResManager.showBalloon(this.detailMsg);
                        this.detailMsg = null;
                    }
                }
            }
    }
    /**
     * 追加の描画処理
     * このクラスでは、処理なし
     */
    public void drawEx() {
    }
    /**
     * 文字列アドレス帳編集
     */
    private String addressString(int index){
    	String ret = null;
        if(addrList != null) {
            // All fields are joined with a full-width equals sign so the Str extractors can scan
            // one string; a null field is joined as the text "null".
            AddressBean addr = (AddressBean) addrList.elementAt(index);
            ret = addr.name + "＝"
            + addr.company + "＝"
            + addr.mailCellPhone + "＝"
            + addr.mailCompany + "＝"
            + addr.mailHome + "＝"
            + addr.telCellPhone + "＝"
            + addr.telCompany + "＝"
            + addr.telHome + "＝"
            + addr.telPost;

        }
        return ret;
    }
    /**
     * サーバに接続
     */
    public void connect(int status) {
    	// The status is saved before sending because finishedHttp and the finished-event handler
    	// branch on it.
    	this.status = status;
    	try{
     		StringBuffer url = new StringBuffer();
    		url.append(AppResource.url);
    		url.append("dniappeml");
    		url.append(AppResource.getParam());

    		String reqUrl = "";
     		if(status == 20){
    			url.append("&cmd=addrlist&key=");
    			// The search key is URL-encoded; a failure anywhere in building or queueing the
    			// request leads to the catch below.
    			url.append(Str.urlEncode((String)txtUserName.property(P_TEXT)));
    			reqUrl = url.toString();
    		}
    		else{
    			url.append("&cmd=addrdetail&aid=");
    			// The detail request uses the address ID of the focused row, with the same
    			// minus-one row mapping.
    			url.append(((AddressBean)addrList.elementAt(gridAddress.attribute(KGrid.A_CELL_Y)-1)).addressID);
    			reqUrl = url.toString();
    		}
    		// This form is passed as the receiver, so the reply comes back to finishedHttp.
    		ResManager.pushHttpReq(reqUrl,HttpOp.GET,null,HttpOp.BY_STREAM, this);//HTTPで送信
    	}
    	//エラー処理
    	catch(Exception e){
    		// Any exception is reported as a hint to check for emoji or special characters in the
    		// input.
    		ResManager.showDialog(0,1, 0, "エラー", "入力した文字に絵文字や特殊文字が含まれていないか、ご確認下さい。", null);
    	}
    }

    /**
     * サーバからの応答を解析
     */
	public synchronized void finishedHttp(String identifier, DataInputStream dis,byte[] buffer, Hashtable hash)throws Exception
	{
        Logger.out(0,"in totalLength == "+dis.available());
        //レスポンスパーサー
        BlockParser parser = new BlockParser();

        // The first block of the reply is an identifier that decides how the rest of the stream is
        // parsed.
        String res = parser.readIdentifer(dis);
        //エラーだった場合
        if("2Z00".equals(res)){
        	// On an error reply the grid is emptied; the parsed error is thrown only when its
        	// dialog flag is 1, otherwise it returns quietly.
        	this.gridAddress.setItems(new Vector());
            this.gridAddress.setFocus(1);
            ErrorBean err = parser.res_2Z00(dis);
            if(err.dialog == 1)       throw new Exception( err.errorMessage);
            return;
        }

        //処理種別により分岐
        if(status == 20 ){
            // A null list leaves the menu as it was; the finished-event handler then adjusts the
            // items to the first entry.
            this.addrList = parser.res_2E01(dis);
            if( this.addrList != null) {
            	menuItem.findItem("メール作成").enabled = true;
                menuItem.findItem("電話をかける").enabled = true;
        	}
        } else{
            // A detail reply only stores its message; the finished-event handler shows it.
            this.detailMsg = parser.res_2E02(dis);
        }
	}
}
