/*
 * Builds the schedule registration screen, sends a new schedule entry to the server, then reloads
 * the schedule list and moves to the schedule view. initializeComponents creates the widgets from
 * session dates and from the plan and place lists in AppResource, and eventsEx reacts to button
 * presses, menu keys and returns from the equipment and user picker forms. Registration takes two
 * HTTP steps tracked by the status field: connect(SEND) queues the registration request with this
 * form as handler, and event 9 arriving while status is SEND triggers connect(RELOAD).
 * finishedHttp parses a reply into schedule and holiday data, stores them in the session and
 * pushes FormSchedule, while write serializes the entry fields in a fixed order. Picker selections
 * travel through ResManager session keys that are set before pushing FormEquip or FormUsers and
 * cleared once read back.
 */
package app;

import app.bean.ErrorBean;
import app.bean.HolidayBean;
import app.bean.ScheduleBean;
import app.http.BlockParser;
import app.http.ComponentWriter;
import app.http.LittleDataOutputStream;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

import ksf.component.KButton;
import ksf.component.KCheckBox;
import ksf.component.KComboBox;
import ksf.component.KComponent;
import ksf.component.KDataItem;
import ksf.component.KDateText;
import ksf.component.KEvent;
import ksf.component.KLabel;
import ksf.component.KPicture;
import ksf.component.KTextBox;
import ksf.core.KGraphics;
import ksf.core.KStrage;
import ksf.fw.ResManager;
import ksf.fw.Validator;
import ksf.util.DateUtil;
import ksf.util.Logger;

/**
 * スケジュール登録画面
 */
public class FormScheduleReg extends FormBase {
	/** 開始日時ラベル */
	KLabel lblFrom;
	/** 終了日時ラベル */
	KLabel lblTo;
	/** 時間表示 */
	KDateText dtxtFrom;
	/** 時間表示 */
	KDateText dtxtTo;
    /** チェックボックス時間指定無 */
    KCheckBox chkFromNo;
    /** チェックボックス時間指定無 */
    KCheckBox chkToNo;
    /** 予定ラベル */
    KLabel lblYotei;
    /** コンボボックス予定 */
    KComboBox cbxYotei;
    /** テキストボックス予定 */
    KTextBox txtYotei;
    /** 場所ラベル */
    KLabel lblPlace;
    /** コンボボックス場所 */
    KComboBox cbxPlace;
    /** テキストボックス場所 */
    KTextBox txtPlace;
	/** 設備選択ボタン */
	KButton btnSelectEquip;
    /** 設備選択コンボ */
    KComboBox cbxSelectEquip;	
	/** 登録先選択ボタン */
	KButton btnSelectUser;
    /** 登録先選択コンボ */
    KComboBox cbxSelectUser;
    /** アイコン重要 */
    KPicture imgImportant;
    /** アイコン外出 */
    KPicture imgOutside;
    /** アイコン仮登録 */
    KPicture imgTentative;
    /** アイコン秘密 */
    KPicture imgSecret;
    /** アイコンフラグ */
    KPicture imgFlag;	
    /** チェックボックス重要 */
    KCheckBox chkImportant;
    /** チェックボックス外出 */
    KCheckBox chkOutside;
    /** チェックボックス仮登録 */
    KCheckBox chkTentative;
    /** チェックボックス秘密 */
    KCheckBox chkSecret;
    /** チェックボックスフラグ */
    KCheckBox chkFlag;	
    /** メモラベル */
    KLabel lblMemo;
    /** テキストボックスメモ */
    KTextBox txtMemo;
    /** 登録ボタン */
    KButton btnReg;	
	/** メニューアイテム */
	KDataItem menuItem;


	/**
	 * Holds the last request kind given to connect; eventsEx reloads only while it equals SEND,
	 * and finishedHttp sets it to 0 on a server error reply so no reload follows.
	 */
	private int status;
	/**
	 * connect compares only against SEND, so any other value, including RELOAD, takes the reload
	 * branch.
	 */
	private final int SEND = 1;
	private final int RELOAD = 2;

    /**
     * コンストラクタ
     */
    public FormScheduleReg() {
        super(5, "スケジュール登録");
        property(1250, "ﾎｰﾑ");
        property(1251, "ﾒﾆｭｰ");
        attribute(110, KGraphics.getRGB(148,170,198));
        this.setActiveComponent(dtxtFrom);
        // All three text boxes get a Validator with the same arguments; in eventsEx a non-null
        // result from validate counts toward the nothing-entered check.
        addValidator(new Validator(txtPlace, 1, 151, 1));
        addValidator(new Validator(txtYotei, 1, 151, 1));        
        addValidator(new Validator(txtMemo, 1, 151, 1));
    }
    
    /**
     * コンポーネントをオブジェクト化する。
     */    
    public void initializeComponents() {
        int wd = KGraphics.getDispWidth();
        int rgb = KGraphics.getRGB(148,170,198);
        
        // Both dates come from the session as Date objects; a value of another type would make
        // these casts throw ClassCastException.
        Date dateFrom = (Date)ResManager.getSession("sessionSelectedYyyymmddhhmmFrom");
        Date dateTo = (Date)ResManager.getSession("sessionSelectedYyyymmddhhmmTo");
        // 開始日時
        lblFrom = new KLabel(0,0,0,0,"開始日時");
        dtxtFrom = new KDateText(0,0,0,0,2);
        dtxtFrom.setTime(dateFrom);
        AppResource.setDateUnit(dtxtFrom);
        
        // 終了日時
        lblTo = new KLabel(0,0,0,0,"終了日時");
        dtxtTo = new KDateText(0,0,0,0,2);
        dtxtTo.setTime(dateTo);
        AppResource.setDateUnit(dtxtTo);
        
        // 時間指定無
        chkFromNo = new KCheckBox(0,0,0,0,false,"時間指定無");
        chkFromNo.attribute(110,rgb);
        chkToNo = new KCheckBox(0,0,0,0,false,"時間指定無");
        chkToNo.attribute(110,rgb);       
        // 予定
        lblYotei = new KLabel(0,0,0,0,"予定");
        txtYotei = new KTextBox(0,0,0,0,"");
        // Each planList entry becomes a KDataItem whose id is its index and whose text is the
        // entry cast to String, so a list of two strings yields items 0 and 1.
        Vector ve = AppResource.planList;
        Vector data1 = null;
        if (ve != null) {
            data1 = new Vector();
            for (int i = 0; i < ve.size() ; i++) {
                Logger.out(0, "■予定" + i + " = " + ve.elementAt(i));
                KDataItem dataItem = new KDataItem(i, (String)ve.elementAt(i), null);
                data1.addElement(dataItem);
            }
        }
        // When planList is null, data1 stays null, that null goes to vecToArray, and no default
        // selection is set.
        cbxYotei = new KComboBox(0,0,0,0,null);
        cbxYotei.attribute(109, 1879048704);
        cbxYotei.property(152, KDataItem.vecToArray(data1));
        if(data1!=null)
        {
            // Selects the first plan item and sets attribute 119 to 0, only when a list was built.
            cbxYotei.property(153, KDataItem.vecToArray(data1)[0]);
            cbxYotei.attribute(119,0);
        }  
        // 場所
        lblPlace = new KLabel(0,0,0,0,"場所");
        txtPlace = new KTextBox(0,0,0,0,"");
        // Same construction as the plan combo, reusing ve for placeList.
        ve = AppResource.placeList;
        Vector data2 = null;
        if (ve != null) {
            data2 = new Vector();
            for (int i = 0; i < ve.size() ; i++) {
                Logger.out(0, "■場所" + i + " = " + ve.elementAt(i));
                KDataItem dataItem = new KDataItem(i, (String)ve.elementAt(i), null);
                data2.addElement(dataItem);
            }
        }
        cbxPlace = new KComboBox(0,0,0,0,null);
        cbxPlace.attribute(109, 1879048704);
        cbxPlace.property(152, KDataItem.vecToArray(data2));
        if(data2!=null)
        {
            cbxPlace.property(153, KDataItem.vecToArray(data2)[0]);
            cbxPlace.attribute(119,0);
        }  
        // 設備選択
        btnSelectEquip = new KButton(0,0,0,0,"設備選択");
        // Starts with no items; eventsEx fills it when FormEquip leaves a list under
        // sessionEquipSelected.
        cbxSelectEquip = new KComboBox(0,0,0,0,null);
        cbxSelectEquip.attribute(110,KGraphics.getRGB(169, 169, 169));
        cbxSelectEquip.attribute(109, 1879048704);

        // 登録先選択
        btnSelectUser = new KButton(0,0,0,0,"登録先選択");
        cbxSelectUser = new KComboBox(0,0,0,0,null);
        cbxSelectUser.attribute(110,KGraphics.getRGB(169, 169, 169));
        cbxSelectUser.attribute(109, 1879048704);

        // Icons 19 to 23 go with the five option checkboxes created below, in the same order.
        imgImportant = new KPicture(0,0,getIcon(19));
        imgOutside = new KPicture(0,0,getIcon(20));
        imgTentative = new KPicture(0,0,getIcon(21));
        imgSecret = new KPicture(0,0,getIcon(22));
        imgFlag = new KPicture(0,0,getIcon(23));
                
        chkImportant = new KCheckBox(0,0,0,0,false,"");
        chkImportant.attribute(110,rgb);
        chkOutside = new KCheckBox(0,0,0,0,false,"");
        chkOutside.attribute(110,rgb);
        chkTentative = new KCheckBox(0,0,0,0,false,"");
        chkTentative.attribute(110,rgb);
        chkSecret = new KCheckBox(0,0,0,0,false,"");
        chkSecret.attribute(110,rgb);
        chkFlag = new KCheckBox(0,0,0,0,false,"");
        chkFlag.attribute(110,rgb);
        
        // メモ
        lblMemo = new KLabel(0,0,0,0,"内容");
        txtMemo = new KTextBox(0,0,0,0,"");
        txtMemo.attribute(400, 1);
        
        // 登録ボタン
        btnReg = new KButton(0,0,0,0,"登録");
        // Sets attribute 101 to half the display width minus half of attribute 103; with a display
        // width of 240 and 60 for attribute 103, it becomes 90.
        btnReg.attribute(101, wd/2 - btnReg.attribute(103)/2);
        
        // コンポーネントにコンポーネント名を設定
        lblFrom.property(155, "lblFrom");
        lblTo.property(155, "lblTo");
        dtxtFrom.property(155, "dtxtFrom");
        dtxtTo.property(155, "dtxtTo");  
        chkFromNo.property(155, "chkFromNo");
        chkToNo.property(155, "chkToNo");        
        lblYotei.property(155, "lblYotei");
        cbxYotei.property(155, "cbxYotei");
        txtYotei.property(155, "txtYotei");        
        lblPlace.property(155, "lblPlace");
        cbxPlace.property(155, "cbxPlace");
        txtPlace.property(155, "txtPlace");        
        btnSelectEquip.property(155, "btnSelectEquip");
        cbxSelectEquip.property(155, "cbxSelectEquip");
        btnSelectUser.property(155, "btnSelectUser");
        cbxSelectUser.property(155, "cbxSelectUser");
        chkImportant.property(155, "chkImportant");
        chkOutside.property(155, "chkOutside");
        chkTentative.property(155, "chkTentative");
        chkSecret.property(155, "chkSecret");
        chkFlag.property(155, "chkFlag");
        imgImportant.property(155, "imgImportant");
        imgOutside.property(155, "imgOutside");
        imgTentative.property(155, "imgTentative");
        imgSecret.property(155, "imgSecret");
        imgFlag.property(155, "imgFlag");        
        lblMemo.property(155, "lblMemo");
        txtMemo.property(155, "txtMemo");        
        btnReg.property(155, "btnReg");
        
        // Registers 29 components, every component field except menuItem, in this array's order.
        this.addComponents(new KComponent[]{lblFrom,lblTo,dtxtFrom,chkFromNo,dtxtTo,chkToNo,lblYotei,cbxYotei,txtYotei,lblPlace,cbxPlace,txtPlace,
                btnSelectEquip,cbxSelectEquip,btnSelectUser,cbxSelectUser, 
                chkImportant,chkOutside,chkTentative,chkSecret,chkFlag,imgImportant, imgOutside, imgTentative,
                imgSecret, imgFlag, 
                lblMemo,txtMemo,btnReg}
            );      
        
        // メニューアイテム作成
        menuItem = new KDataItem(-1,"メニュー",null);
        // The ids 1, 200 and 201 are the values the menu switch in eventsEx handles.
        menuItem.addItems(new KDataItem[]{
                new KDataItem(1,   "ホーム", null),
                new KDataItem(200,   "戻る", null),
                new KDataItem(201,   "終了", null)
                });
        
        // The registration target starts as a single item, AppResource.scheduleUser, until
        // FormUsers returns another list.
        cbxSelectUser.property(152, new KDataItem[] { AppResource.scheduleUser });
        cbxSelectUser.selectTo(0);
        
    }
    
    /**
     * コンポーネントイベント処理
     * @param event
     * @param component
     */
    public void eventsEx(KEvent event, KComponent component, Object objs[]) {
        // On event 7 each picker's result is copied into its combo; an empty vector clears the
        // items and sets property 153 to null.
        if(checkEvent(event,7)) {
            //設備選択データを呼び出し
            if(ResManager.getSession("sessionEquipSelected") != null){
                Vector ve = (Vector)ResManager.getSession("sessionEquipSelected");
                if (ve != null) {
                    cbxSelectEquip.property(152, KDataItem.vecToArray(ve));
                    
                    if (ve.size() > 0) {
                        cbxSelectEquip.selectTo(0);
                    } else {
                        cbxSelectEquip.property(153, null);
                    }
                    // Clearing the key after reading means a later event 7 leaves the combo
                    // unchanged unless the picker stored a new list.
                    ResManager.addSessoin("sessionEquipSelected", null);
                }
            }
            
            //登録先選択データを呼び出し
            if(ResManager.getSession("sessionUsersSelected") != null){
                Vector ve = (Vector)ResManager.getSession("sessionUsersSelected");
                if (ve != null) {
                    cbxSelectUser.property(152, KDataItem.vecToArray(ve));
                    
                    if (ve.size() > 0) {
                        cbxSelectUser.selectTo(0);
                    } else {
                        cbxSelectUser.property(153, null);
                    }
                    ResManager.addSessoin("sessionUsersSelected", null);
                }
            }            
        }
        
        if(component == btnReg && checkKeyPressed(event,20)){
            
            // All three validations run before the test so the condition below can use every
            // result.
            Object retError = validate(txtMemo);
            // 予定
            Object errYotei = validate(txtYotei);
            // 場所
            Object errPlace = validate(txtPlace);
            
            // The error dialog appears only when all six conditions hold at once; one filled text
            // box, one ticked option, or a combo for which chkComboBox returns false leads to the
            // confirmation dialog instead.
            if(AppResource.chkComboBox(cbxYotei) && AppResource.chkComboBox(cbxPlace)&& retError != null && chkCheckBox() == false && errYotei != null && errPlace != null){
                //エラー処理
                ResManager.showDialog(2,1,1,"入力エラー","件名、場所、内容、オプションいずれかを入力してください。",null);
            } else {
                int ret = ResManager.showDialog(2,3,2,"確認","このスケジュールを登録します。\nよろしいですか？",null);
                
                // Only a dialog result of 1 sends the request; any other answer leaves the form as
                // it is.
                if(ret == 1){
                    connect(SEND);
                }
            }
        }
        
        if(component == this.btnSelectEquip && checkKeyPressed(event,20)){
            //設備選択画面遷移処理
            ComponentWriter cw = new ComponentWriter();
            String dateFrom = cw.makeYYYYMMDDHHMM(dtxtFrom.getTime());
            String dateTo = cw.makeYYYYMMDDHHMM(dtxtTo.getTime());
            
            // When the no-time checkbox is set (attribute 123 equals 1), the first eight
            // characters of the formatted string are kept and the last four become "----", the
            // same rule write applies.
            if (chkFromNo.attribute(123) == 1) {
                dateFrom = dateFrom.substring(0, 8) + "----";
            }
            if (chkToNo.attribute(123) == 1) {
                dateTo = dateTo.substring(0, 8) + "----";
            }
          
            // Passes the current equipment list so the picker can start from it; when it is null,
            // nothing is stored under the key.
            if(cbxSelectEquip.property(152) != null){
                ResManager.addSessoin("sessionEquipSelected",cbxSelectEquip.property(152));
            }
            ResManager.addSessoin("sessionEquipYyyymmddhhmmFrom",dateFrom);    
            ResManager.addSessoin("sessionEquipYyyymmddhhmmTo",dateTo);
            ResManager.pushForm(new FormEquip());
        }
        
        if(component == this.btnSelectUser && checkKeyPressed(event,20)){
            //登録先選択画面遷移処理
            if (cbxSelectUser.property(152) != null) {
                // Falls back to a one-item array holding AppResource.getOwner() when the user
                // combo has no item list.
                ResManager.addSessoin("sessionUsersSelected",cbxSelectUser.property(152));
            } else {
                ResManager.addSessoin("sessionUsersSelected",new KDataItem[] { AppResource.getOwner() });
            }
            ResManager.pushForm(new FormUsers());
        }
        
        // Key 21 shows the dock; key 22 opens the menu, and its chosen id selects home, back
        // (removing this form) or exit.
        if(checkKeyPressed(event, 21)){
            this.showDock();
        }else if(checkKeyPressed(event, 22)){
            int ret = ResManager.showMenu(0,0,4,0,menuItem);
            switch(ret){
            case 1:
                ResManager.pushForm(new FormHome(),true);
                break;
            case 200:
                ResManager.delForm(this);
                break;                  
            case 201:
                int result = ResManager.showDialog(1,12,8,"終了確認","終了してよろしいですか？",null);
                // The application exits only when the exit dialog returns 4.
                if(result == 4){
                    ResManager.appExit();
                }
                break;                
            }
        } 
        
        // connect(RELOAD) sets status to RELOAD, so a further event 9 does not start another
        // reload.
        if(checkEvent(event,9) && status==SEND){
            connect(RELOAD);
            return;
        }          
    }

    public void drawEx()
    {
        
    }

    /**
     * チェックボックス入力チェック
     */
    private boolean chkCheckBox(){
        // The order here only feeds the check; write serializes the checkboxes in a different
        // order.
        KCheckBox[] boxs = new KCheckBox[]{this.chkFlag,this.chkImportant,this.chkOutside,this.chkSecret,this.chkTentative};
        
        // eventsEx treats a false result as one of the conditions for the nothing-entered error.
        return AppResource.chkCheckBox(boxs);
    }    

    /**
     * HTTP接続 
     * @param status
     */    
    public void connect(int status){

        // Stored before the request is queued so that eventsEx and finishedHttp see the current
        // step.
        this.status = status;
        // Both requests share this base: AppResource.url, "dniappsch" and the common parameters
        // from getParam.
        String param = AppResource.url + "dniappsch" + AppResource.getParam();
        
        // SEND posts cmd=schedit with the schedule user's code, the start time in format 2 and
        // modkind=1 using request mode 2; otherwise cmd=schlist with the start time in format 1
        // uses mode 1.
        if(status == SEND){
            // 新規スケジュール登録
            ResManager.pushHttpReq(param+"&cmd=schedit"+"&uid="+AppResource.scheduleUser.code+"&seldate="+AppResource.getFormatDateStr(dtxtFrom.getTime(), 2)+"&modkind=1", 2, null, 1, this);
            
        }else{
            // 再同期
            ResManager.pushHttpReq(param+"&cmd=schlist&date="+AppResource.getFormatDateStr(dtxtFrom.getTime(), 1)+"&uid="+AppResource.scheduleUser.code, 1, null, 1, this);
        }
    }

    /**
     *  HTTP受信
     * @param url
     * @param header
     * @param dataISFrom
     */
    public synchronized void finishedHttp(String url, DataInputStream dataISFrom, byte[] headerByte, Hashtable header) throws Exception {
        // A missing Content-Length header or a value of 0 leaves length at 0, so nothing is parsed
        // and no navigation happens; a non-numeric value makes parseInt throw out of this method.
        int length = 0;
        if (header != null && header.get("Content-Length")!=null){
            length = Integer.parseInt((String)header.get("Content-Length"));                    
        }
        
        if (length > 0){
            BlockParser bp = new BlockParser();
            String id = bp.readIdentifer(dataISFrom);
            
            // A "2Z00" block is an error reply: status is reset to 0 and the message is thrown to
            // the caller only when its dialog field is 1, otherwise the reply is silently dropped.
            if("2Z00".equals(id)){
                ErrorBean errEntity = bp.res_2Z00(dataISFrom);
                status = 0;
                
                if (errEntity.dialog == 1){
                    throw new Exception(errEntity.errorMessage);
                }else{
                    return;
                }
            }
                        
            // The blocks share one stream and must be read in order: the schedule block, then an
            // identifier that is read and discarded, then the holiday block.
            ScheduleBean sbean = bp.res_2B01(dataISFrom);
            
            // 祝日情報
            bp.readIdentifer(dataISFrom);
            HolidayBean hbean = bp.res_2B07(dataISFrom);
            AppResource.holidayBean = hbean;
            
            // 表示日月のみRS更新
            if (AppResource.scheduleUser.code == AppResource.userBean.userID && DateUtil.checkNowYYYYMM(this.dtxtFrom.getTime())) {
                Logger.out(0, "■スケジュールをRS書き込み");
                try {
                    KStrage.write(1, 0, null, 0, 144296);
                } catch (Exception e) {
                    Logger.out(3, "★" + this.getClass().getName() + ", " + e.getMessage()); 
                }
            } else {
                AppResource.scheduleHttpFlg = false;
            }

            // These session keys hand the parsed data to FormSchedule; the "unset" marker is added
            // only when the start time has no time specified.
            ResManager.addSessoin("FormSchedule",sbean);
            if (chkFromNo.attribute(123) == 1) {
                ResManager.addSessoin("sessinSelectedCalendarUnset", "unset");
            }
            ResManager.addSessoin("sessinSelectedCalendar",this.dtxtFrom.getTime());

            // The calendar data goes into the session as a Vector with the schedule bean first and
            // the holiday bean second.
            Vector dataSC = new Vector();
            dataSC.addElement(sbean);                
            dataSC.addElement(hbean);
            ResManager.addSessoin("FormCalendar", dataSC);
            
            //遷移処理→
            ResManager.pushForm(new FormSchedule(),true);
        }        
    }

    /**
     * HTTPデータ書き込み
     */
    public void write(DataOutputStream dos) throws Exception {
        // Writes the registration record in a fixed order: the "1B04" identifier, an int, start
        // and end strings, plan combo and text, place combo and text, equipment, memo, the
        // checkboxes as outside, tentative, important, flag and secret, a zero byte, sixteen zero
        // bytes, two zero ints and the user selection; reordering these calls changes the layout.
        ComponentWriter cw = new ComponentWriter();
        
        // リトルエンディアンライタ
        LittleDataOutputStream ledos = new LittleDataOutputStream(dos);

        // 識別子
        ledos.write("1B04".getBytes());
        ledos.writeIntLittle(0); // ダミーLengthセット
        
        // ■ボディに渡す引数をwrite 
        // 開始日時・終了日時
        String dateFrom = cw.makeYYYYMMDDHHMM(dtxtFrom.getTime());
        String dateTo = cw.makeYYYYMMDDHHMM(dtxtTo.getTime());
        
        // Uses the same "----" substitution as the equipment button handler, so the picker and the
        // request see matching date strings.
        if (chkFromNo.attribute(123) == 1) {
            dateFrom = dateFrom.substring(0, 8) + "----";
        }
        if (chkToNo.attribute(123) == 1) {
            dateTo = dateTo.substring(0, 8) + "----";
        }        
        
        ledos.write(dateFrom.getBytes());
        ledos.write(dateTo.getBytes());
        
        // 予定 + 予定その他
        cw.writeComboBoxData(ledos, cbxYotei);
        cw.writeTxtBoxData(ledos, txtYotei);    
        
        // 場所 + 場所その他
        cw.writeComboBoxData(ledos, cbxPlace);
        cw.writeTxtBoxData(ledos, txtPlace);
        
        // 設備選択
        cw.writeSelectBoxData(ledos, cbxSelectEquip);
        
        // メモ
        cw.writeTxtBoxData(ledos, txtMemo);
        
        // chk chk chk chk chk 
        cw.writeChkBoxData(ledos, chkOutside);
        cw.writeChkBoxData(ledos, chkTentative);
        cw.writeChkBoxData(ledos, chkImportant);
        cw.writeChkBoxData(ledos, chkFlag);
        cw.writeChkBoxData(ledos, chkSecret);
        
        ledos.writeByte(0);
        
        // A new Java byte array is zero-filled, so the two writes emit sixteen zero bytes,
        // followed by two ints of zero in little-endian order.
        byte[] fileID = new byte[8]; 
        ledos.write(fileID);
        ledos.write(fileID);
        ledos.writeIntLittle(0);
        ledos.writeIntLittle(0);
        
        // 登録先選択
        cw.writeSelectBoxData(ledos, cbxSelectUser);       
    }
}
