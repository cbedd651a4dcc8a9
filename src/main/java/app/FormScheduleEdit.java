/*
 * Shows an edit screen for one existing schedule entry, prefilled from a ScheduleEditBean in the
 * session. The screen lets the user update or delete the entry and pick equipment and users
 * through child forms. initializeComponents builds the widgets from the bean and master settings,
 * and eventsEx handles button, menu and return-from-form events. connect records which request is
 * in flight in status and queues an HTTP request with this form as handler. write serializes the
 * edited fields, and finishedHttp parses the reply and moves to FormSchedule with the refreshed
 * schedule and holiday data.
 */
package app;

import app.bean.EquipmentSystemBean;
import app.bean.ErrorBean;
import app.bean.HolidayBean;
import app.bean.ScheduleBean;
import app.bean.ScheduleEditBean;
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

public class FormScheduleEdit extends FormBase {
    KLabel lblFrom;
    KLabel lblTo;
    KDateText dtxtFrom;
    KDateText dtxtTo;
    KCheckBox chkFromNo;
    KCheckBox chkToNo;
    KLabel lblYotei;
    KComboBox cbxYotei;
    KTextBox txtYotei;
    KLabel lblPlace;
    KComboBox cbxPlace;
    KTextBox txtPlace;
    KButton btnSelectEquip;
    KComboBox cbxSelectEquip;
    KButton btnSelectUser;
    KComboBox cbxSelectUser;
    KPicture imgImportant;
    KPicture imgOutside;
    KPicture imgTentative;
    KPicture imgSecret;
    KPicture imgFlag;
    KCheckBox chkImportant;
    KCheckBox chkOutside;
    KCheckBox chkTentative;
    KCheckBox chkSecret;
    KCheckBox chkFlag;
    KLabel lblMemo;
    KTextBox txtMemo;
    KButton btnUpdate;
    KButton btnRemove;
    KDataItem menuItem;
    /**
     * Last request kind passed to connect (UPDATE, REMOVE or RELOAD); the reload branch in
     * eventsEx reads it, and finishedHttp resets it to 0 on a server error block.
     */
    private int status;
    /**
     * Entry being edited, read from the "sessionSelectedScheduleEdit" session key in
     * initializeComponents; most later code dereferences it without a null check, so that key must
     * hold a bean before the form is built.
     */
    private ScheduleEditBean bean;
    /**
     * Deletion mode sent as "delkind" by connect(REMOVE): 1 deletes only this entry, 2 also
     * deletes the copies for other users or equipment, per the dialogs that set it.
     */
    private int delKind;
    /**
     * Request kinds for connect; any value other than UPDATE or REMOVE falls through to the
     * schedule-list reload.
     */
    private final int UPDATE = 0;
    private final int REMOVE = 1;
    private final int RELOAD = 2;
    /**
     * Selected date from the "sessionSelectedYyyymmddhhmmFrom" session key; connect formats it as
     * the "seldate" parameter for update and delete.
     */
    Date dtFrom;
    
	/**
	 * Each of the three free-text boxes gets the same Validator settings; validate() in eventsEx
	 * checks the boxes against them.
	 */
	public FormScheduleEdit() {
        super(5, "スケジュール編集");
		
		property(1250, "ﾎｰﾑ");
		property(1251, "ﾒﾆｭｰ");
			
        attribute(110, KGraphics.getRGB(148, 170, 198));
        
        setActiveComponent(dtxtFrom);
        
        addValidator(new Validator(txtPlace, 1, 151, 1));
        addValidator(new Validator(txtYotei, 1, 151, 1));
        addValidator(new Validator(txtMemo, 1, 151, 1));
	}
	
	public void initializeComponents() {
        int attblTxtBackColor = KGraphics.getRGB(148, 170, 198);
        
        /*
         * マスタの時刻編集間隔値
         * AppResource.masterBean.intervalValue
         */
        int intivalValue = AppResource.masterBean.intervalValue;
        /*
         * マスタの時刻編集間隔単位
         * AppResource.masterBean.intervalUnit
         * 0:時間、1:分
         */
        byte intivalUnit = AppResource.masterBean.intervalUnit;
        Logger.out(0, "時刻編集間隔値 = " + intivalValue);
        if( intivalUnit == 1 ){
        	Logger.out(0, "時刻編集間隔単位は分");
        }else{
        	Logger.out(0, "時刻編集間隔単位は時間");
        }
        
        // Every widget value below comes from this bean, so a missing session entry fails on the
        // first field access.
        bean = (ScheduleEditBean)ResManager.getSession("sessionSelectedScheduleEdit");
        
        dtFrom = (Date)ResManager.getSession("sessionSelectedYyyymmddhhmmFrom");
        
        // 開始日時
        lblFrom = new KLabel(0, 0, 0, 0, "開始日時");
        // The start picker is seeded from bean.startDate through AppResource.getStrToDate, and the
        // editing unit comes from master settings.
        dtxtFrom = new KDateText(0, 0, 0, 0, 2);
        //文字列をDateに変換して値を設定する
        dtxtFrom.setTime( AppResource.getStrToDate( bean.startDate ) );
        AppResource.setDateUnit( dtxtFrom ); 
        // Calibration to the master interval applies only when the unit is 0 (hours) or 1
        // (minutes); any other stored unit leaves the picker uncalibrated.
        if( AppResource.masterBean.intervalUnit == 0 ||
        		AppResource.masterBean.intervalUnit == 1 ){
        	AppResource.setDateCalibrationUnit( dtxtFrom, AppResource.masterBean.intervalValue );
        }
        chkFromNo = new KCheckBox(0, 0, 0, 0, false, "時間指定無");
        chkFromNo.attribute(110, attblTxtBackColor);
        //時間指定無か判断する
        if( AppResource.isNoTimeChk( bean.startDate ) ){
        	// When the stored start has no time part, the picker's two time-related attributes are
        	// set to -1 and the checkbox starts checked; eventsEx and write read attribute 123 of
        	// that checkbox as the "no time" state.
        	dtxtFrom.attribute(1302, -1);
        	dtxtFrom.attribute(1301, -1);
        	chkFromNo.attribute(123, 1);
        }
        
        // 終了日時
        lblTo = new KLabel(0, 0, 0, 0, "終了日時");
        dtxtTo = new KDateText(0, 0, 0, 0, 2);
        //文字列をDateに変換して値を設定する
        dtxtTo.setTime( AppResource.getStrToDate( bean.endDate ) );
        AppResource.setDateUnit( dtxtTo ); 
        if( AppResource.masterBean.intervalUnit == 0 ||
        		AppResource.masterBean.intervalUnit == 1 ){
        	AppResource.setDateCalibrationUnit( dtxtTo, AppResource.masterBean.intervalValue );
        }
        chkToNo = new KCheckBox(0, 0, 0, 0, false, "時間指定無");
        chkToNo.attribute(110, attblTxtBackColor);
        //時間指定無か判断する
        if( AppResource.isNoTimeChk( bean.endDate ) ){
        	dtxtTo.attribute(1302, -1);
        	dtxtTo.attribute(1301, -1);
        	chkToNo.attribute(123, 1);
        }
        
        // 予定
        Vector dataPlanVec = AppResource.planList;
        // Builds combo items from the global plan list, using each position as the item ID and
        // remembering which entry matches bean.plan.
        Vector planVec = new Vector();
        int indexPlan = 0;
        if(dataPlanVec != null) {
	        for(int i = 0; i < dataPlanVec.size(); i++) {
	        	String plan = (String)dataPlanVec.elementAt(i);
                Logger.out(0, "■予定" + i + " = " + plan);
                // With duplicates the last match wins; with no match or a null plan the index
                // stays 0, so the first entry is preselected.
                if( bean.plan != null ){
                	if( bean.plan.equals(plan) ){
                		indexPlan = i;
                	}
                }
                KDataItem data = new KDataItem(i, plan, null);
	            planVec.addElement(data);
	        }
        }
        lblYotei = new KLabel(0, 0, 0, 0, "予定");
        cbxYotei = new KComboBox(0, 0, 0, 0, null);
        cbxYotei.attribute(109, 1879048704);
        txtYotei = new KTextBox(0, 0, 0, 0, bean.planDetail);
        // Items and selection are set only when the list is non-empty, which keeps the [indexPlan]
        // lookup in bounds.
        if( planVec.size() > 0 ){
	        cbxYotei.property(152, KDataItem.vecToArray(planVec));
	        cbxYotei.property(153, KDataItem.vecToArray(planVec)[indexPlan]);
	        cbxYotei.attribute(119, (int)indexPlan);
	        // For an index above 4, attribute 129 is set to index minus 3; for example index 7
	        // sets it to 4, and indexes 0 to 4 leave it unset.
	        if( indexPlan > 4 ){
		        cbxYotei.attribute(129, indexPlan-3);
	        }
        }
        
        // 場所
        Vector dataPlaceVec = AppResource.placeList;
        // Same pattern as the plan combo, matched against bean.place, with the same last-match and
        // default-0 rules.
        Vector placeVec = new Vector();
        int indexPlace = 0;
        if(dataPlaceVec != null) {
	        for(int i = 0; i < dataPlaceVec.size(); i++) {
	        	String place = (String)dataPlaceVec.elementAt(i);
                Logger.out(0, "■場所" + i + " = " + place);
                if( bean.place != null ){
                	if( bean.place.equals(place) ){
                		indexPlace = i;
                	}
                }
                KDataItem data = new KDataItem(i, place, null);
	            placeVec.addElement(data);
	        }
        }
        lblPlace = new KLabel(0, 0, 0, 0, "場所");
        cbxPlace = new KComboBox(0, 0, 0, 0, null);
        cbxPlace.attribute(109, 1879048704);
        txtPlace = new KTextBox(0, 0, 0, 0, bean.placeDetail);
        if( placeVec.size() > 0 ){
	        cbxPlace.property(152, KDataItem.vecToArray(placeVec));
	        cbxPlace.property(153, KDataItem.vecToArray(placeVec)[indexPlace]);
	        cbxPlace.attribute(119, (int)indexPlace);
	        if( indexPlace > 4 ){
		        cbxPlace.attribute(129, indexPlace-3);
	        }
        }
        
        // 設備
        Vector equipVec = new Vector();
        // Equipment items use the equipment system ID as the item ID, so the list can later be
        // serialized by writeSelectBoxData and handed to FormEquip.
        if( bean != null){
        	if( bean.equipList != null ){
        		for(int i = 0; i < bean.equipList.size(); i++) {
        			EquipmentSystemBean equip = (EquipmentSystemBean)bean.equipList.elementAt(i);
	                KDataItem data = new KDataItem(equip.equipmentSystemID, equip.equipmentSystemName, null);
	                Logger.out(0, "■設備" + i + " = " + equip.equipmentSystemName);
	                equipVec.addElement(data);
	        	}
        	}
        }
        btnSelectEquip = new KButton(0, 0, 0, 0, "設備選択");
        cbxSelectEquip = new KComboBox(0, 0, 0, 0, null);
        cbxSelectEquip.attribute(110, KGraphics.getRGB(169, 169, 169));
        cbxSelectEquip.attribute(109, 1879048704);
        // With no equipment the combo has no items and no selection; otherwise the first item is
        // shown.
        if( equipVec.size() > 0 ){
		    cbxSelectEquip.property(152, KDataItem.vecToArray(equipVec));
	        cbxSelectEquip.property(153, KDataItem.vecToArray(equipVec)[0]);
        }
        
        // 登録先
        Vector userVec = new Vector();
        // Registered users use the user ID as the item ID, following the same pattern as
        // equipment.
        if( bean != null ){
        	if( bean.registList != null ){
	        	for(int i = 0; i < bean.registList.size(); i++) {
	        		ScheduleEditBean.RegistBean regist = (ScheduleEditBean.RegistBean)bean.registList.elementAt(i);
	                KDataItem data = new KDataItem(regist.userID, regist.userName, null);
	                Logger.out(0, "■登録先" + i + " = " + regist.userName);
	                userVec.addElement(data);
	        	}
        	}
        }
        btnSelectUser = new KButton(0, 0, 0, 0, "登録先選択");
        cbxSelectUser = new KComboBox(0, 0, 0, 0, null);
        cbxSelectUser.attribute(110, KGraphics.getRGB(169, 169, 169));
        cbxSelectUser.attribute(109, 1879048704);
        if( userVec.size() > 0 ){
	        cbxSelectUser.property(152, KDataItem.vecToArray(userVec));
	        cbxSelectUser.property(153, KDataItem.vecToArray(userVec)[0]);
        }
        
        // アイコン
        imgImportant = new KPicture(0, 0, this.getIcon(19));
        imgOutside = new KPicture(0, 0, this.getIcon(20));
        imgTentative = new KPicture(0, 0, this.getIcon(21));
        imgSecret = new KPicture(0, 0, this.getIcon(22));
        imgFlag = new KPicture(0, 0, this.getIcon(23));
        
        // Each option flag in the bean is a number: 0 leaves its checkbox unchecked, and any other
        // value checks it.
        if( bean.impotant == 0 ){
        	chkImportant = new KCheckBox(0, 0, 0, 0, false, "");
        }else{
        	chkImportant = new KCheckBox(0, 0, 0, 0, true, "");
        }
        chkImportant.attribute(110, attblTxtBackColor);
        if( bean.goOut == 0 ){
        	chkOutside = new KCheckBox(0, 0, 0, 0, false, "");
        }else{
        	chkOutside = new KCheckBox(0, 0, 0, 0, true, "");
        }
        chkOutside.attribute(110, attblTxtBackColor);
        if( bean.planFlag == 0 ){
        	chkTentative = new KCheckBox(0, 0, 0, 0, false, "");
        }else{
        	chkTentative = new KCheckBox(0, 0, 0, 0, true, "");
        }
        chkTentative.attribute(110, attblTxtBackColor);
        if( bean.seclet == 0 ){
        	chkSecret = new KCheckBox(0, 0, 0, 0, false, "");
        }else{
        	chkSecret = new KCheckBox(0, 0, 0, 0, true, "");
        }
        chkSecret.attribute(110, attblTxtBackColor);
        if( bean.flag == 0 ){
        	chkFlag = new KCheckBox(0, 0, 0, 0, false, "");
        }else{
        	chkFlag = new KCheckBox(0, 0, 0, 0, true, "");
        }
        chkFlag.attribute(110, attblTxtBackColor);
        
        // 内容
        lblMemo = new KLabel(0, 0, 0, 0, "内容");
        // Attribute 400 is set only on the memo box, not on the two single-line detail boxes.
        txtMemo = new KTextBox(0, 0, 0, 0, bean.detail);
        txtMemo.attribute(400, 1);
        
        btnUpdate = new KButton(0, 0, 0, 0, "変更");
        btnRemove = new KButton(0, 0, 0, 0, "削除");
        
        // Property 155 names each component; the buttons get a name only in the branch that adds
        // them below.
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
        
        // Which action buttons exist depends on the bean: both when editFlag and deleteFlag are 1,
        // one when only one flag is 1, none otherwise. A missing button can never be the event
        // component, so its handler in eventsEx cannot fire.
        if( bean.editFlag == 1 && bean.deleteFlag == 1 ){
            //更新ボタン,削除ボタン利用可能の場合
        	btnUpdate.property(155, "btnUpdate");
        	btnRemove.property(155, "btnRemove");
        	this.addComponents(new KComponent[]{
            		lblFrom, lblTo, dtxtFrom, chkFromNo, dtxtTo, chkToNo, lblYotei, cbxYotei, txtYotei,
                    lblPlace, cbxPlace, txtPlace, btnSelectEquip, cbxSelectEquip, btnSelectUser,
                    cbxSelectUser, chkImportant, chkOutside, chkTentative, chkSecret, chkFlag,
                    imgImportant, imgOutside, imgTentative, imgSecret, imgFlag,
                    lblMemo, txtMemo, btnUpdate, btnRemove
            });
        }else if( bean.editFlag == 1 ){
        	//更新ボタン利用可能の場合
        	btnUpdate.property(155, "btnUpdate");
        	this.addComponents(new KComponent[]{
            		lblFrom, lblTo, dtxtFrom, chkFromNo, dtxtTo, chkToNo, lblYotei, cbxYotei, txtYotei,
                    lblPlace, cbxPlace, txtPlace, btnSelectEquip, cbxSelectEquip, btnSelectUser,
                    cbxSelectUser, chkImportant, chkOutside, chkTentative, chkSecret, chkFlag,
                    imgImportant, imgOutside, imgTentative, imgSecret, imgFlag,
                    lblMemo, txtMemo, btnUpdate
            });
        }else if(bean.deleteFlag == 1 ){
        	//削除ボタン利用可能の場合
        	btnRemove.property(155, "btnRemove");
        	this.addComponents(new KComponent[]{
            		lblFrom, lblTo, dtxtFrom, chkFromNo, dtxtTo, chkToNo, lblYotei, cbxYotei, txtYotei,
                    lblPlace, cbxPlace, txtPlace, btnSelectEquip, cbxSelectEquip, btnSelectUser,
                    cbxSelectUser, chkImportant, chkOutside, chkTentative, chkSecret, chkFlag,
                    imgImportant, imgOutside, imgTentative, imgSecret, imgFlag,
                    lblMemo, txtMemo, btnRemove
            });
        }else{
        	this.addComponents(new KComponent[]{
            		lblFrom, lblTo, dtxtFrom, chkFromNo, dtxtTo, chkToNo, lblYotei, cbxYotei, txtYotei,
                    lblPlace, cbxPlace, txtPlace, btnSelectEquip, cbxSelectEquip, btnSelectUser,
                    cbxSelectUser, chkImportant, chkOutside, chkTentative, chkSecret, chkFlag,
                    imgImportant, imgOutside, imgTentative, imgSecret, imgFlag,
                    lblMemo, txtMemo
        		});
        }
        // The item IDs 1, 200 and 201 are the cases handled by the menu switch in eventsEx.
        menuItem = new KDataItem(-1, "メニュー", null);
        menuItem.addItems(new KDataItem[]{
                new KDataItem(1, "ホーム", null),
                new KDataItem(200, "戻る", null),
                new KDataItem(201, "終了", null),
        });
	}
	
	/**
	 * Every check below runs on each event, and several can match the same event in turn: checkbox
	 * toggles, return-from-child-form, the buttons, menu keys and the reload event.
	 */
	public void eventsEx(KEvent event, KComponent component, Object[] args) {
		int eventKey = 0;
		
		// When "no time" is unchecked and the stored start had no time part, setDateUnit runs
		// again on the picker, re-enabling time-unit selection.
		if(component == chkFromNo ){
			if( chkFromNo.attribute(123) == 0 ){
				if( AppResource.isNoTimeChk( bean.startDate ) ){
					//時間単位を選択する可能
					AppResource.setDateUnit( dtxtFrom );
				}
			}
		}
		if(component == chkToNo ){
			if( chkToNo.attribute(123) == 0 ){
				if( AppResource.isNoTimeChk( bean.endDate ) ){
					//時間単位を選択する可能
					AppResource.setDateUnit( dtxtTo );
				}
			}
		}
		
        // Event 7 handles the return from FormEquip or FormUsers: each session list replaces the
        // combo items, selects the first item or clears the selection if the list is empty, and
        // then clears the key so it is used only once.
        if( checkEvent(event, 7)){
	        if( ResManager.getSession("sessionEquipSelected") != null ){
	        	Vector equipListVec = (Vector)ResManager.getSession("sessionEquipSelected");
	        	if( equipListVec != null ){
	        		cbxSelectEquip.property(152, KDataItem.vecToArray(equipListVec));
	        		if( equipListVec.size() > 0 ){
	        			cbxSelectEquip.selectTo(0);
	        		}else{
			        	cbxSelectEquip.property(153, null);
	        		}
	        		ResManager.addSessoin("sessionEquipSelected", null);
	        	}
	        }
	        if( ResManager.getSession("sessionUsersSelected") != null ){
	        	Vector usersListVec = (Vector)ResManager.getSession("sessionUsersSelected");
	        	if( usersListVec != null ){
	        		cbxSelectUser.property(152, KDataItem.vecToArray(usersListVec));
	        		if( usersListVec.size() > 0 ){
	        			cbxSelectUser.selectTo(0);
	        		}else{
			        	cbxSelectUser.property(153, null);
	        		}
	        		ResManager.addSessoin("sessionUsersSelected", null);
	        	}
	        }
	    }
        
        // 更新
		if ((component == this.btnUpdate) && (checkKeyPressed(event, 20))) {
        	// The three validate results and the combo and checkbox checks decide between an
        	// input-error dialog and the update confirmation.
        	Object[] val1 = validate(txtMemo);
    		Object[] val2 = validate(txtYotei);
    		Object[] val3 = validate(txtPlace);
    		// The error dialog shows only when all six conditions hold at once; if any one fails,
    		// the update confirmation opens instead.
    		if( 
    				AppResource.chkComboBox(cbxYotei) &&
    				AppResource.chkComboBox(cbxPlace) &&
    				val1 != null && !chkCheckBox() &&
    				val2 != null &&
    				val3 != null )
    		{
    			chkValidate(val1);
    			ResManager.showDialog(2, 1, 1, "入力エラー", "予定、場所、内容、オプションいずれかを入力してください。", null);
    		}else{
    			// A return value of 1 from the confirmation dialog means the user accepted; any
    			// other value cancels without sending anything.
    			int ret = ResManager.showDialog(2, 3, 2, "確認",
                        "このスケジュールを更新します。\nよろしいですか？", null);
    			if( ret == 1 ){
	    			connect( UPDATE );
    			}
    		}
        }
        if ((component == btnRemove) && checkKeyPressed(event, 20)) {
        	// bean.deleteChk picks the delete flow: 0 asks a plain confirmation and sends delKind
        	// 1, 1 lets a radio dialog choose between 1 and 2, and 2 confirms a full delete with
        	// delKind 2. Any other value does nothing.
        	if( bean.deleteChk == 0 ){
        		int ret = ResManager.showDialog(2, 3, 2, "確認",
                        "このスケジュールを削除します。\nよろしいですか？", null);
	   			if( ret == 1 ){
	   				delKind = 1;
	   				connect( REMOVE );
	   			}
        	}else if( bean.deleteChk == 1 ){
	        	// 削除方法を選択するダイアログ
	       	    FormRadioDialog dialog = new FormRadioDialog(2, 
	       	    		                                     3, 
	       	    		                                     1, 
	       	    		                                     "削除確認", 
	       	    		                                     "", 
	       	    		                                     null);
	       	    // The two radio captions map to dialog results 1 (this entry only) and 2 (all
	       	    // copies); any other result, such as cancel, sends no request.
	       	    dialog.setMessage("このスケジュールは複数のユーザーに登録されているスケジュールです。\n削除する方法を以下から選択して「OK」ボタンを押してください。" +
       	    		             "「キャンセル」ボタンを押下した場合は、操作を取り消します。", 
       	    		             "このスケジュールのみ削除", 
       	    		             "他の登録先に指定されているスケジュールも全て削除", 
       	    		             "削除確認ダイアログ");
	       	    dialog.attribute(110, KGraphics.getRGB(255, 255, 255));
	       	    // フレーム表示
	       	    int dialogRet = ResManager.showFormWaitCode(dialog);
	       	    if (dialogRet == 1) {
	       	    	// 单独schedule删除
	       	    	delKind = 1;
	       	    	connect( REMOVE );
	       	    } else if (dialogRet == 2) {
	       	    	// 全体删除
	       	    	delKind = 2;
	       	    	connect( REMOVE );
	       	    }
        	}else if( bean.deleteChk == 2 ){
        		// This case offers no choice: accepting always deletes every linked copy.
        		int ret = ResManager.showDialog(2, 3,
                        2,	"確認",
                        "このスケジュールは複数のユーザー又は設備に登録されているスケジュールです。このスケジュールを削除すると登録先や利用設備に指定されているスケジュールも全て削除します。よろしいですか？",
                        null);
        		if( ret == 1 ){
        			delKind = 2;
				    connect( REMOVE );
        		}
        	}
        }
        
        if((component == btnSelectEquip) && checkKeyPressed(event, 20)) {
        	// Child-form selection runs only when bean.etcEditFlag is 1; otherwise the button has
        	// no effect.
        	if( bean.etcEditFlag == 1 ){
	        	ComponentWriter comWriter = new ComponentWriter();
	            String startDate = comWriter.makeYYYYMMDDHHMM(dtxtFrom.getTime());
	            String endDate = comWriter.makeYYYYMMDDHHMM(dtxtTo.getTime());
	            // When "no time" is checked, the time digits are replaced by dashes, so
	            // YYYYMMDDHHMM becomes YYYYMMDD----, which is the same format write() sends.
	            if( chkFromNo.attribute(123) == 1 ){
	            	startDate = startDate.substring(0, 8) + "----";
	            }
	            if( chkToNo.attribute(123) == 1 ){
	            	endDate = endDate.substring(0, 8) + "----";
	            }
	        	// The current items are handed over so FormEquip opens with them, and the chosen
	        	// range lets it work with the picked period. The reply comes back through the
	        	// event 7 handler above.
	        	if( cbxSelectEquip.property(152) != null ){
	        		ResManager.addSessoin("sessionEquipSelected", cbxSelectEquip.property(152));
	        	}
	        	ResManager.addSessoin("sessionEquipYyyymmddhhmmFrom", startDate);
	        	ResManager.addSessoin("sessionEquipYyyymmddhhmmTo", endDate);
	        	ResManager.pushForm(new FormEquip());
        	}
        }
        
        if((component == btnSelectUser) && checkKeyPressed(event, 20)) {
        	if( bean.etcEditFlag == 1 ){
	        	// Current users are handed to FormUsers through the same session key that the
	        	// event 7 handler reads back.
	        	if( cbxSelectUser.property(152) != null ){
	        		ResManager.addSessoin("sessionUsersSelected", cbxSelectUser.property(152));
	        	}
	        	ResManager.pushForm(new FormUsers());
        	}
        }
        // 最小化
        int menuId;
        // Key 21 shows the dock; key 22 opens the menu built in initializeComponents.
        if (checkKeyPressed(event, 21)) {
            showDock();
        } else if (checkKeyPressed(event, 22)) {
            menuId = ResManager.showMenu(0, 0,
                                         4, 0,
                                         this.menuItem);
            // -1 means no selection. 1 pushes FormHome with the true flag, 200 removes only this
            // form, and 201 exits only when the confirmation dialog returns 4.
            switch (menuId) {
                case -1:
                    break;
                case 1:
                    ResManager.pushForm(new FormHome(), true);
                    break;
                case 200: // 戻る
                    ResManager.delForm(this);
                    break;
                case 201:
                    if (ResManager.showDialog(1, 12,
                                              8,
                                              "終了確認", "終了してよろしいですか？",
                                              null) == 4) {
                    	ResManager.appExit(); // 终了
                    }
                    break;
            }
        }

        // Event 9 triggers a reload when status is 0 or 1. After a reload, status stays 2
        // (RELOAD), so a later event 9 sends nothing until another request or an error resets it.
        if( checkEvent(event, 9)){
            if( this.status == 0 ){
            	connect( RELOAD );
            }else if( this.status == 1 ){
            	// 再表示
            	connect( RELOAD );
            }
        }
	}
	
	public void drawEx() {
		
	}
	
	/**
	 * Logs each element of a validate result; a null result logs nothing.
	 */
	private void chkValidate(Object[] val){
		if(val == null){
			return;
		}
		for(int i = 0; i < val.length; i++) {
			logdbg("chkValidate == " + (String)val[i]);
		}
	}
	
    /**
     * Collects the five option checkboxes for AppResource.chkCheckBox; the update check in
     * eventsEx uses the negated result.
     */
    private boolean chkCheckBox(){
    	KCheckBox[] chk;
    	chk = new KCheckBox[5];
    	chk[0] = chkFlag;
    	chk[1] = chkImportant;
    	chk[2] = chkOutside;
    	chk[3] = chkSecret;
    	chk[4] = chkTentative;
    	return AppResource.chkCheckBox(chk);
    }
    
    /**
     * connect
     * 通信制御
     */
	public void connect(int status) {
        // Recording the kind before sending lets finishedHttp and the event 9 handler know what is
        // in flight.
        this.status = status;
        // All three requests share this base; each branch adds a "cmd" and the current schedule
        // user's code.
        String url =
                AppResource.url + "dniappsch" + AppResource.getParam();
        // Format 2 of dtFrom supplies seldate for update and delete, while the reload below
        // formats the picker's current start with format 1.
        String dtStr = AppResource.getFormatDateStr(dtFrom, 2);
        if( status == UPDATE ){
        	//スケジュール更新
        	url += "&cmd=schedit" +
        			"&uid=" + AppResource.scheduleUser.code +
        			"&seldate=" + dtStr +
        			"&modkind=1";
    		// Only the update passes 2 as the second argument, and its URL has no schedule ID;
    		// write() is the method here that outputs bean.scheduleID with the edited fields.
    		ResManager.pushHttpReq(url, 2, null, 1, this);
        }else if( status == REMOVE ){
        	//スケジュール削除
        	url += "&cmd=schdel" +
        			"&uid=" + AppResource.scheduleUser.code +
        			"&sid=" + bean.scheduleID +
        			"&seldate=" + dtStr +
        			"&modkind=1" +
        			"&delkind=" + delKind;
    		// Delete identifies the entry by sid in the URL and the scope by the delkind value
    		// chosen in eventsEx.
    		ResManager.pushHttpReq(url, 1, null, 1, this);
        }else{
        	//スケジュール
        	String dtStr2 = AppResource.getFormatDateStr(dtxtFrom.getTime(), 1);
            // Reload asks for the list of the date now in the start picker, not the session date
            // used above.
            url += "&cmd=schlist" + "&date=" + dtStr2 + "&uid=" + AppResource.scheduleUser.code;
            ResManager.pushHttpReq(url, 1, null, 1, this);
        }
    }
    
    /**
     * Every request kind lands here, and all handle the reply alike: an error block or a schedule
     * plus calendar, which then opens FormSchedule.
     */
    public synchronized void finishedHttp(String api,
                                          DataInputStream is, byte[] image,
                                          Hashtable header) throws Exception {
        // A missing or zero Content-Length skips all parsing and leaves the form as it is; a
        // non-numeric value makes parseInt throw.
        int leng = 0;
        if (header != null && header.get("Content-Length") != null) {
            leng = Integer.parseInt((String)header.get("Content-Length"));
        }

        if (leng > 0) {
        	BlockParser blckParse = new BlockParser();
        	//識別子を取得する
        	String chkItem = blckParse.readIdentifer(is);
        	// An error block resets status to 0. It throws with the server's message only when
        	// errBean.dialog is 1; otherwise it returns quietly.
        	if( "2Z00".equals( chkItem ) ){
          	    ErrorBean errBean =  blckParse.res_2Z00(is);
          	    this.status = 0;
          	    if( errBean.dialog == 1 ){
          	    	throw new Exception(errBean.errorMessage);
          	    }
          	    return;
          	}
	    	//スケジュール取得
	    	ScheduleBean scheduleBean = blckParse.res_2B01(is);
            //カレンダー情報の取得
	    	blckParse.readIdentifer(is);
            // Only the schedule and holiday blocks are parsed here; the identifier read just
            // before them is discarded, and the holiday data becomes the global calendar info.
            HolidayBean holidayBean = blckParse.res_2B07(is);
            AppResource.holidayBean = holidayBean;
            // 自分のスケジュールで当月の場合のみRSへ書き込む
	    	if( AppResource.scheduleUser.code == AppResource.userBean.userID && 
	    			DateUtil.checkNowYYYYMM( this.dtxtFrom.getTime() )){
	    		// Storage is written only for the logged-in user's own schedule in the current
	    		// month. A storage failure is logged and does not stop the move to FormSchedule.
	    		Logger.out(0, "■スケジュールをRS書き込み");
		    	try {
					KStrage.write(1,
							0, null, 0, 144296);
				} catch (Exception e) {
					Logger.out(3,
							"" + (char)0x2605
	                    		+ getClass().getName()
	                    		+ ", " + e.getMessage());
				}
	    	}else{
	    		// Any other user or month clears scheduleHttpFlg instead of writing storage.
	    		AppResource.scheduleHttpFlg = false;
	    	}
            // スケジュールForm
            ResManager.addSessoin("FormSchedule", scheduleBean);
            // The "unset" marker is added only when the start has no time; nothing here removes an
            // earlier marker when the start has a time.
            if( chkFromNo.attribute(123) == 1  ){
            	ResManager.addSessoin("sessinSelectedCalendarUnset", "unset");
            }
            // FormSchedule opens on the picker's start date, whatever the request kind was.
            ResManager.addSessoin("sessinSelectedCalendar", dtxtFrom.getTime());
            
            // Order matters for the reader of "FormCalendar": the schedule goes first and the
            // holidays second.
            Vector vecCalendar = new Vector();
            vecCalendar.addElement(scheduleBean);
            vecCalendar.addElement(holidayBean);
            ResManager.addSessoin("FormCalendar", vecCalendar);
            // The true flag is the same one passed for FormHome in the menu handler.
            ResManager.pushForm(new FormSchedule(), true);
        }
    }
	
	/**
	 * 送信データの書き込み
	 */
    public synchronized void write(DataOutputStream os) throws Exception {
        // Writes the update body in a fixed field order; reordering or dropping a write changes
        // the byte layout the receiving side parses.
        Logger.out(0,"connect post");
        ComponentWriter comWriter = new ComponentWriter();
        LittleDataOutputStream littleData = new LittleDataOutputStream(os);
        
        // The block starts with the "1B04" identifier and then the schedule ID as a little-endian
        // int.
        littleData.write("1B04".getBytes());
        littleData.writeIntLittle( bean.scheduleID );
        // Date strings use the same dash masking as the equipment-selection handler, so a "no
        // time" end is sent as YYYYMMDD----.
        String startDate = comWriter.makeYYYYMMDDHHMM(dtxtFrom.getTime());
        String endDate = comWriter.makeYYYYMMDDHHMM(dtxtTo.getTime());
        if( chkFromNo.attribute(123) == 1 ){
        	startDate = startDate.substring(0, 8) + "----";
        }
        if( chkToNo.attribute(123) == 1 ){
        	endDate = endDate.substring(0, 8) + "----";
        }
        Logger.out(0,"□□startDate == " + startDate);
    	Logger.out(0,"□□endDate == " + endDate);
    	// The strings go out as raw bytes with no length prefix, so their fixed width is what
    	// keeps the following fields aligned.
    	littleData.write(startDate.getBytes());
    	littleData.write(endDate.getBytes());
    	// Plan and place are each sent as combo data followed by the matching free-text box, then
    	// the equipment list and the memo.
    	comWriter.writeComboBoxData(littleData, cbxYotei);
    	comWriter.writeTxtBoxData(littleData, txtYotei);
    	comWriter.writeComboBoxData(littleData, cbxPlace);
    	comWriter.writeTxtBoxData(littleData, txtPlace);
    	comWriter.writeSelectBoxData(littleData, cbxSelectEquip);
    	comWriter.writeTxtBoxData(littleData, txtMemo);
    	// The five flags are written in the order outside, tentative, important, flag, secret,
    	// which differs from the on-screen order.
    	comWriter.writeChkBoxData(littleData, chkOutside);
    	comWriter.writeChkBoxData(littleData, chkTentative);
    	comWriter.writeChkBoxData(littleData, chkImportant);
    	comWriter.writeChkBoxData(littleData, chkFlag);
    	comWriter.writeChkBoxData(littleData, chkSecret);
    	// One zero byte follows the flags.
    	littleData.writeByte(0);//reserveYoyakuFlg( 未予約 )
    	// Both 8-byte fields use the same zero-filled array.
    	byte[] timeStamp = new byte[8];
    	littleData.write(timeStamp);
    	littleData.write(timeStamp);
    	// Two zero little-endian ints follow.
    	littleData.writeIntLittle(0);//stmpcnt
    	littleData.writeIntLittle(0);//stmplist
    	// The registered-user selection is last, after the fixed trailer.
    	comWriter.writeSelectBoxData(littleData, cbxSelectUser);
    }
}
