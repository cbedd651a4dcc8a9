/*
 * Edits or deletes a schedule that may repeat, loading it from the session and sending changes to
 * the server. initializeComponents reads the ScheduleEditBean and the selected start date from the
 * session and builds prefilled widgets. eventsEx turns button presses into confirmation dialogs
 * and then calls connect, which records the request kind in status before queuing the HTTP
 * request. After a successful update or removal, the event-9 branch of eventsEx calls
 * connect(RELOAD). finishedHttp then parses the reply into schedule and holiday beans, stores them
 * in the session and opens FormSchedule. write serialises the edited fields into a 1B04 block
 * whose layout is fixed by the order of its calls.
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
import ksf.component.KRadioButton;
import ksf.component.KTextBox;
import ksf.core.KGraphics;
import ksf.core.KStrage;
import ksf.fw.ResManager;
import ksf.fw.Validator;
import ksf.util.DateUtil;
import ksf.util.Logger;

/**
 * Form for one selected schedule; the fields bean, dtFrom, status and delKind carry state between
 * the event handler, the request builder, the reply handler and the serialiser.
 */
public class FormScheduleEditRegularly extends FormBase{
	KLabel						lblHeadMsg;
	KLabel						lblTarget;
	KRadioButton				radioRangeOnly;
	KRadioButton				radioRangeBetween;
	KRadioButton				radioRangeAll;
	KLabel						lblDays1;
	KLabel						lblDays2;
	
	KLabel						lblFrom;
	KLabel						lblTo;
	KDateText					dtxtFrom;
	KDateText					dtxtTo;
	KCheckBox					chkFromNo;
	KCheckBox					chkToNo;
	
	KLabel						lblYotei;
	KComboBox					cbxYotei;
	KTextBox					txtYotei;
	
	KLabel						lblPlace;
	KComboBox					cbxPlace;
	KTextBox					txtPlace;
	
	KButton						btnSelectEquip;
	KComboBox					cbxSelectEquip;
	
	KButton						btnSelectUser;
	KComboBox					cbxSelectUser;
	
	KPicture					imgImportant;
	KPicture					imgOutside;
	KPicture					imgTentative;
	KPicture					imgSecret;
	KPicture					imgFlag;
	
	KCheckBox					chkImportant;
	KCheckBox					chkOutside;
	KCheckBox					chkTentative;
	KCheckBox					chkSecret;
	KCheckBox					chkFlag;
	
	KLabel						lblMemo;
	KTextBox					txtMemo;
	
	KButton						btnUpdate;
	KButton						btnRemove;
	
	KDataItem 					menuItem;
	/**
	 * Request kind last passed to connect (UPDATE, REMOVE or RELOAD); eventsEx reads it on event 9
	 * to decide whether to follow up with a reload.
	 */
	private int 				status;
	/**
	 * Schedule being edited, taken from the session in initializeComponents; every handler
	 * dereferences it, so that method must run first.
	 */
	private ScheduleEditBean 	bean;
	/**
	 * Delete mode sent as delkind, 1 or 2; eventsEx always assigns it just before connect(REMOVE)
	 * reads it.
	 */
	private int					delKind;
	
	/**
	 * Values stored in status and passed to connect; any value other than UPDATE or REMOVE falls
	 * into the reload branch there.
	 */
	private final int 			UPDATE			= 0;
	private final int 			REMOVE			= 1;
	private final int 			RELOAD			= 2;
	/**
	 * Values compared with bean.regular; only FUTEIKI (4) is tested directly, and every other
	 * value, TEIKI included, gets the interval header text.
	 */
	private final byte 			TEIKI			= 5;
	private final byte 			FUTEIKI			= 4;
	
	/**
	 * Start of the selected occurrence; it labels the range radios, is sent as seldate, and is
	 * handed back to the calendar after the reload.
	 */
	private Date				dtFrom;
	
	
	public FormScheduleEditRegularly(){
		// Form id 5 with the edit title; properties 1250 and 1251 get the two soft-key captions.
		super(5, "スケジュール編集");
		
		property(1250, 	"ﾎｰﾑ");
		property(1251, "ﾒﾆｭｰ");
		attribute(110, KGraphics.getRGB(0x94, 0xaa, 0xc6));
		
		setActiveComponent(radioRangeOnly);
		// The three free-text boxes get identical validators; validate() in eventsEx runs them one
		// at a time.
		addValidator(new Validator(txtPlace,	1, 151, 1));
		addValidator(new Validator(txtYotei,	1, 151, 1));
		addValidator(new Validator(txtMemo,		1, 151, 1));
		
	}

	/**
	 * Builds every widget from the session bean: date pickers, plan and place combos, equipment
	 * and user lists, five flag checkboxes and the memo box. It then adds to the form only the
	 * buttons the bean's permission flags allow.
	 */
	public void initializeComponents(){
		int colorSblue			= KGraphics.getRGB(0x94, 0xaa, 0xc6);
		KGraphics.getDispWidth();
		int intervalValue 		= AppResource.masterBean.intervalValue;
		byte intervalUnit 		= AppResource.masterBean.intervalUnit;
		
		Logger.out(0, "時刻編集間隔値 = " + intervalValue);
		if(intervalUnit ==1 ){
			Logger.out(0, "時刻編集間隔単位は分");
			
		}else{
			Logger.out(0, "時刻編集間隔単位は時間");
		}
		
		// The session must hold these keys before this form opens; the bean is dereferenced right
		// away, so a missing entry fails here.
		bean = (ScheduleEditBean)ResManager.getSession("sessionSelectedScheduleEdit");
		dtFrom 	= (Date)	ResManager.getSession("sessionSelectedYyyymmddhhmmFrom");
		Date dtTo 	= (Date)	ResManager.getSession("sessionSelectedYyyymmddhhmmTo");
		
		String msg = "";
		// The header names the repeat interval unless bean.regular equals FUTEIKI.
		if(bean.regular == FUTEIKI){
			msg = "このスケジュールは不定期な予定です。";
		}else{
			msg = "このスケジュールは"+bean.interval+"の定期的な予定です。";
		}
		lblHeadMsg		= new KLabel(0,	0, 	0,	0,	msg);
		lblHeadMsg.attribute(114, KGraphics.getRGB(0x00, 0x00, 0x00));
		lblHeadMsg.attribute(110, colorSblue);
		lblHeadMsg.attribute(112, colorSblue);
		
		lblTarget		= new KLabel(0,	0, 	0,	0,	"変更削除対象");
		// Both limited-range radios use dtFrom formatted with style 2, and all three share the
		// group "target"; radioRangeAll starts selected, so connect sends modkind 3 unless the
		// user changes it.
		radioRangeOnly	= new KRadioButton(0,0,0,0, false, "target",	AppResource.formatYearMonthDate( AppResource.getFormatDateStr(dtFrom, 2)) + "のスケジュールだけ");
		radioRangeOnly.attribute(110, KGraphics.getRGB(0x94, 0xaa, 0xc6));
		radioRangeOnly.attribute(112, KGraphics.getRGB(0x94, 0xaa, 0xc6));
		radioRangeBetween= new KRadioButton(0,0,0,0, false, "target",	AppResource.formatYearMonthDate( AppResource.getFormatDateStr(dtFrom, 2)) + "以降のスケジュール");
		radioRangeBetween.attribute(110, KGraphics.getRGB(0x94, 0xaa, 0xc6));
		radioRangeBetween.attribute(112, KGraphics.getRGB(0x94, 0xaa, 0xc6));
		radioRangeAll	= new KRadioButton(0, 0, 0, 0, true, "target",	"全スケジュール");
		radioRangeAll.attribute(110, KGraphics.getRGB(0x94, 0xaa, 0xc6));
		radioRangeAll.attribute(112, KGraphics.getRGB(0x94, 0xaa, 0xc6));
		
		lblDays1		= new KLabel(0,	0, 	0,	0,	"変更の対象期間");
		// Shows the full repeat span from the bean's regularStartDate to regularEndDate.
		lblDays2		= new KLabel(0,	0, 	0,	0,	AppResource.formatYearMonthDate(bean.regularStartDate) + " - " + AppResource.formatYearMonthDate(bean.regularEndDate));
		lblDays2.attribute(114, KGraphics.getRGB(0x00, 0x00, 0x00));
		lblDays2.attribute(110, colorSblue);
		lblDays2.attribute(112, colorSblue);
		
		lblFrom			= new KLabel(0,	0, 	0,	0,	"開始時間");
		dtxtFrom 				= new KDateText(0, 0, 0, 0, 2);
		dtxtFrom.setTime(AppResource.getStrToDate(bean.startDate));
		AppResource.setDateUnit(dtxtFrom);
		// Calibration to intervalValue is applied only when intervalUnit is 0 or 1; any other unit
		// keeps the granularity set by setDateUnit.
		if(AppResource.masterBean.intervalUnit==0 || AppResource.masterBean.intervalUnit==1){
			AppResource.setDateCalibrationUnit(dtxtFrom, AppResource.masterBean.intervalValue);
		}
		dtxtFrom.attribute(1305, 	0);
		dtxtFrom.attribute(1304, 		0);
		dtxtFrom.attribute(1303, 	0);
		
		chkFromNo		= new KCheckBox(0,0,0,0,false,	"時間指定無");
		chkFromNo.attribute(110, colorSblue);
		// no time given: blank out the time part and tick the checkbox
		if(AppResource.isNoTimeChk(bean.startDate)){
			dtxtFrom.attribute(1302, -1);
			dtxtFrom.attribute(1301, -1);
			chkFromNo.attribute(123, 	1);
		}

		lblTo			= new KLabel(0,	0, 	0,	0,	"終了時間");
		dtxtTo 				= new KDateText(0, 0, 0, 0, 2);
		dtxtTo.setTime(AppResource.getStrToDate(bean.endDate));

		AppResource.setDateUnit(dtxtTo);
		if(AppResource.masterBean.intervalUnit==0 || AppResource.masterBean.intervalUnit==1){
			AppResource.setDateCalibrationUnit(dtxtTo, AppResource.masterBean.intervalValue);
		}
		dtxtTo.attribute(1305, 	0);
		dtxtTo.attribute(1304, 	0);
		dtxtTo.attribute(1303, 0);
		
		chkToNo			= new KCheckBox(0,0,0,0,false,	"時間指定無");
		chkToNo.attribute(110, colorSblue);
		
		// Same handling as the start time: attributes 1301 and 1302 are set to -1 and chkToNo's
		// 123 attribute to 1 when the bean's end has no time.
		if(AppResource.isNoTimeChk(bean.endDate)){
			dtxtTo.attribute(1302, -1);
			dtxtTo.attribute(1301, -1);
			chkToNo.attribute(123, 	1);
		}
		
		// Builds plan items keyed by list index and finds the bean's plan. resetNo keeps the last
		// matching index and stays 0 when nothing matches or the plan is null, so the first entry
		// is preselected. For example, a bean.plan equal to the third list entry gives resetNo 2.
		Vector planVec = AppResource.planList;
		Vector planTemp = new Vector();
		int resetNo = 0;
		KDataItem resetRdi = null;
		if(planVec != null){
			String temp;
			for(int k=0; k<planVec.size(); k++){
				temp = (String)planVec.elementAt(k);
				Logger.out(0, "■予定" + k + " = " + temp);
				if(bean.plan!=null && bean.plan.equals(temp)){
					resetNo = k;
				}
				planTemp.addElement(new KDataItem(k, temp, null));
			}
		}
		lblYotei		= new KLabel(0, 0, 0, 0, "予定");
		cbxYotei		= new KComboBox(0, 0, 0, 0, KDataItem.vecToArray(planTemp));
		cbxYotei.attribute(109, 1879048704);
		txtYotei		= new KTextBox(0, 0, 0, 0, bean.planDetail);
		// With an empty or missing plan list, properties 152 and 153 are never set, because
		// indexing element resetNo of an empty array would throw.
		if(planTemp.size() > 0){
			cbxYotei.property(152, 	KDataItem.vecToArray(planTemp));
			cbxYotei.property(153, 	KDataItem.vecToArray(planTemp)[resetNo]);
			cbxYotei.attribute(119, resetNo);
			// For an index above 4, attribute 129 is set three lower; for example, resetNo 7 gives
			// 4, and indexes 0 to 4 leave it unset.
			if(resetNo > 4){
				cbxYotei.attribute(129, resetNo-3);
			}
		}
		
		// Same lookup as the plans, applied to the place list and bean.place, with resetNo reset
		// to 0 first.
		Vector placeVec = AppResource.placeList;
		String temp;
		Vector placeTemp = new Vector();
		resetNo = 0;
		resetRdi=null;
		
		if(placeVec != null){
			for(int p=0; p<placeVec.size(); p++){
				temp = (String)placeVec.elementAt(p);
				Logger.out(0, "■場所" + p + " = " + temp);
				if(bean.place!=null && bean.place.equals(temp)){
					resetNo = p;
				}
				placeTemp.addElement(new KDataItem(p, temp, null));
			}
		}
		lblPlace		= new KLabel(0, 0, 0, 0, "場所");
		cbxPlace		= new KComboBox(0, 0, 0, 0, KDataItem.vecToArray(placeTemp));
		cbxPlace.attribute(109, 1879048704);
		txtPlace		= new KTextBox(0, 0, 0, 0, bean.placeDetail);
		if(placeTemp.size() > 0){
			cbxPlace.property(152, 	KDataItem.vecToArray(placeTemp));
			cbxPlace.property(153, 	KDataItem.vecToArray(placeTemp)[resetNo]);
			cbxPlace.attribute(119, resetNo);
			if(resetNo > 4){
				cbxPlace.attribute(129, resetNo-3);
			}
		}

		
		// Each equipment item uses its equipmentSystemID as the item id; a null equipList leaves
		// the combo empty.
		Vector equip 				= new Vector();
		KDataItem resetRdiEquip 	= null;
		int eq = 0;
		if(bean!=null && bean.equipList!=null){
			EquipmentSystemBean eqSysBeanTemp = null;
			for(eq=0; eq<bean.equipList.size(); eq++){
				eqSysBeanTemp = (EquipmentSystemBean)bean.equipList.elementAt(eq);
				Logger.out(0, "■設備" + eq + " = " + eqSysBeanTemp.equipmentSystemID + " : " + eqSysBeanTemp.equipmentSystemName);
				equip.addElement(new KDataItem(eqSysBeanTemp.equipmentSystemID, eqSysBeanTemp.equipmentSystemName, null));
			}
		}
		
		btnSelectEquip		= new KButton(0, 0, 0, 0, "設備選択");
		cbxSelectEquip		= new KComboBox(0, 0, 0, 0, null);
		cbxSelectEquip.attribute(110, KGraphics.getRGB(0xa9, 0xa9, 0xa9));
		cbxSelectEquip.attribute(109, 1879048704);
		// When the bean lists any equipment, the first entry is preselected.
		if(equip.size() > 0){
			cbxSelectEquip.property(152, KDataItem.vecToArray(equip));
			cbxSelectEquip.property(153, KDataItem.vecToArray(equip)[0]);
		}
		
		
		// Registered users are keyed by userID, and the first one is preselected when there are
		// any.
		Vector regist 				= new Vector();
		int reg = 0;
		if(bean!=null && bean.registList!=null){
			ScheduleEditBean.RegistBean registBean = null;
			for(reg=0; reg< bean.registList.size(); reg++){
				registBean = (ScheduleEditBean.RegistBean)bean.registList.elementAt(reg);
				Logger.out(0, "■登録先" + reg + " = " + registBean.userID + " : " + registBean.userName);
				regist.addElement(new KDataItem(registBean.userID, registBean.userName ,null));
			}
		}
		
		btnSelectUser		= new KButton(0, 0, 0, 0, "登録先選択");
		cbxSelectUser		= new KComboBox(0, 0, 0, 0, null);
		cbxSelectUser.attribute(110, KGraphics.getRGB(0xa9, 0xa9, 0xa9));
		cbxSelectUser.attribute(109, 1879048704);
		if(regist.size() > 0){
			cbxSelectUser.property(152, KDataItem.vecToArray(regist));
			cbxSelectUser.property(153, KDataItem.vecToArray(regist)[0]);
		}
		
		imgImportant		= new KPicture(0, 0, getIcon(19));
		imgOutside			= new KPicture(0, 0, getIcon(20));
		imgTentative		= new KPicture(0, 0, getIcon(21));
		imgSecret			= new KPicture(0, 0, getIcon(22));
		imgFlag				= new KPicture(0, 0, getIcon(23));
		
		// Each flag checkbox starts ticked for any non-zero bean value and unticked only for 0.
		if(bean.impotant == 0){
			chkImportant 			= new KCheckBox(0,0,0,0,false,	"");
		}else{
			chkImportant 			= new KCheckBox(0,0,0,0,true,	"");
		}
		chkImportant.attribute(110, colorSblue);

		if(bean.goOut == 0){
			chkOutside 			= new KCheckBox(0,0,0,0,false,	"");
		}else{
			chkOutside 			= new KCheckBox(0,0,0,0,true,	"");
		}
		chkOutside.attribute(110, colorSblue);
		
		if(bean.planFlag == 0){
			chkTentative 			= new KCheckBox(0,0,0,0,false,	"");
		}else{
			chkTentative 			= new KCheckBox(0,0,0,0,true,	"");
		}
		chkTentative.attribute(110, colorSblue);
		
		if(bean.seclet == 0){
			chkSecret 			= new KCheckBox(0,0,0,0,false,	"");
		}else{
			chkSecret 			= new KCheckBox(0,0,0,0,true,	"");
		}
		chkSecret.attribute(110, colorSblue);
		
		if(bean.flag == 0){
			chkFlag 			= new KCheckBox(0,0,0,0,false,	"");
		}else{
			chkFlag 			= new KCheckBox(0,0,0,0,true,	"");
		}
		chkFlag.attribute(110, colorSblue);
		
		lblMemo = new KLabel(0,0,0,0,"内容");
		txtMemo = new KTextBox(0,0,0,0, bean.detail);
		txtMemo.attribute(400, 1);
		
		btnUpdate = new KButton(0, 0, 0, 0, "変更");
		btnRemove = new KButton(0, 0, 0, 0, "削除");
		
		// Each component gets its own field name as property 155; the buttons get theirs only in
		// the branches that add them.
		lblHeadMsg.property(155, 			"lblHeadMsg");
		lblTarget.property(155, 			"lblTarget");
		radioRangeOnly.property(155, 		"radioRangeOnly");
		radioRangeBetween.property(155, 	"radioRangeBetween");
		radioRangeAll.property(155, 		"radioRangeAll");
		lblDays1.property(155, 			"lblDays1");
		lblDays2.property(155, 			"lblDays2");
		lblFrom.property(155, 			"lblFrom");
		lblTo.property(155, 				"lblTo");
		dtxtFrom.property(155, 			"dtxtFrom");
		dtxtTo.property(155, 				"dtxtTo");
		chkFromNo.property(155, 			"chkFromNo");
		chkToNo.property(155, 			"chkToNo");
		lblYotei.property(155,			"lblYotei");
		cbxYotei.property(155, 			"cbxYotei");
		txtYotei.property(155, 			"txtYotei");
		lblPlace.property(155, 			"lblPlace");
		cbxPlace.property(155, 			"cbxPlace");
		txtPlace.property(155, 			"txtPlace");
		btnSelectEquip.property(155, 		"btnSelectEquip");
		cbxSelectEquip.property(155, 		"cbxSelectEquip");
		btnSelectUser.property(155, 		"btnSelectUser");
		cbxSelectUser.property(155, 		"cbxSelectUser");
		chkImportant.property(155, 		"chkImportant");
		chkOutside.property(155, 			"chkOutside");
		chkTentative.property(155, 		"chkTentative");
		chkSecret.property(155, 			"chkSecret");
		chkFlag.property(155, 			"chkFlag");
		imgImportant.property(155, 		"imgImportant");
		imgOutside.property(155, 			"imgOutside");
		imgTentative.property(155, 		"imgTentative");
		imgSecret.property(155, 			"imgSecret");
		imgFlag.property(155, 			"imgFlag");
		lblMemo.property(155, 			"lblMemo");
		txtMemo.property(155, 			"txtMemo");
		
		// the update/remove buttons are only shown when the user may edit/delete
		if(bean.editFlag == 1 && bean.deleteFlag == 1){
			btnUpdate.property(155, 		"btnUpdate");
			btnRemove.property(155, 		"btnRemove");
			addComponents(new KComponent[]{
					lblHeadMsg,
					lblTarget, 			radioRangeOnly,		radioRangeBetween, 	radioRangeAll,
					lblDays1, 			lblDays2,
					lblFrom, 			lblTo,				dtxtFrom,			chkFromNo,	dtxtTo,	chkToNo,
					lblYotei, 			cbxYotei,			txtYotei,
					lblPlace, 			cbxPlace,			txtPlace,
					btnSelectEquip, 	cbxSelectEquip,
					btnSelectUser, 		cbxSelectUser,
					chkImportant,		chkOutside,			chkTentative,		chkSecret,			chkFlag,
					imgImportant,		imgOutside,			imgTentative,		imgSecret,			imgFlag,
					lblMemo, 			txtMemo,
					btnUpdate,			btnRemove,
			});
		}else if(bean.editFlag == 1){
			btnUpdate.property(155, 		"btnUpdate");
			addComponents(new KComponent[]{
					lblHeadMsg,
					lblTarget, 			radioRangeOnly,		radioRangeBetween, 	radioRangeAll,
					lblDays1, 			lblDays2,
					lblFrom, 			lblTo,				dtxtFrom,			chkFromNo,	dtxtTo,	chkToNo,
					lblYotei, 			cbxYotei,			txtYotei,
					lblPlace, 			cbxPlace,			txtPlace,
					btnSelectEquip, 	cbxSelectEquip,
					btnSelectUser, 		cbxSelectUser,
					chkImportant,		chkOutside,			chkTentative,		chkSecret,			chkFlag,
					imgImportant,		imgOutside,			imgTentative,		imgSecret,			imgFlag,
					lblMemo, 			txtMemo,
					btnUpdate,
			});
		}else if(bean.deleteFlag == 1){
			btnRemove.property(155, 		"btnRemove");
			addComponents(new KComponent[]{
					lblHeadMsg,
					lblTarget, 			radioRangeOnly,		radioRangeBetween, 	radioRangeAll,
					lblDays1, 			lblDays2,
					lblFrom, 			lblTo,				dtxtFrom,			chkFromNo,	dtxtTo,	chkToNo,
					lblYotei, 			cbxYotei,			txtYotei,
					lblPlace, 			cbxPlace,			txtPlace,
					btnSelectEquip, 	cbxSelectEquip,
					btnSelectUser, 		cbxSelectUser,
					chkImportant,		chkOutside,			chkTentative,		chkSecret,			chkFlag,
					imgImportant,		imgOutside,			imgTentative,		imgSecret,			imgFlag,
					lblMemo, 			txtMemo,
					btnRemove,
			});
		}else{
			addComponents(new KComponent[]{
					lblHeadMsg,
					lblTarget, 			radioRangeOnly,		radioRangeBetween, 	radioRangeAll,
					lblDays1, 			lblDays2,
					lblFrom, 			lblTo,				dtxtFrom,			chkFromNo,	dtxtTo,	chkToNo,
					lblYotei, 			cbxYotei,			txtYotei,
					lblPlace, 			cbxPlace,			txtPlace,
					btnSelectEquip, 	cbxSelectEquip,
					btnSelectUser, 		cbxSelectUser,
					chkImportant,		chkOutside,			chkTentative,		chkSecret,			chkFlag,
					imgImportant,		imgOutside,			imgTentative,		imgSecret,			imgFlag,
					lblMemo, 			txtMemo,
			});
		}
		
		// Menu item ids 1, 200 and 201 are the values matched by the switch in eventsEx.
		menuItem = new KDataItem(-1, "メニュー", null);
		menuItem.addItems(new KDataItem[]{
				new KDataItem(1, "ホーム",  null),
				new KDataItem(200, "戻る", 	null),
				new KDataItem(201, "終了",	null),
		});
	}
	
	/**
	 * Handles every event for the form. Each block tests its own event or component, so several
	 * blocks can react to one event.
	 */
	public void eventsEx(KEvent event, KComponent component, Object[] options){
		int sleBoxNo = 0;
		
		// Unticking the no-time box reapplies setDateUnit to the picker, but only when the stored
		// start had no time; ticking it is not handled here.
		if(component == chkFromNo){
			if(chkFromNo.attribute(123) == 0){
				if(AppResource.isNoTimeChk(bean.startDate)){
					AppResource.setDateUnit(dtxtFrom);
				}
			}
		}
		
		if(component == chkToNo){
			if(chkToNo.attribute(123) == 0){
				if(AppResource.isNoTimeChk(bean.endDate)){
					AppResource.setDateUnit(dtxtTo);
				}
			}
		}
		
		// take over the selections made on the equipment / user forms
		if(checkEvent(event, 7) == true){
			if(ResManager.getSession("sessionEquipSelected") != null){
				Vector selectedEquipVec = (Vector)ResManager.getSession("sessionEquipSelected");
				if(selectedEquipVec != null){
					cbxSelectEquip.property(152, KDataItem.vecToArray(selectedEquipVec));
					if(selectedEquipVec.size() > 0){
						cbxSelectEquip.selectTo(0);
					}else{
						cbxSelectEquip.property(153, null);
					}
					ResManager.addSessoin("sessionEquipSelected", null);
				}
			}
			if(ResManager.getSession("sessionUsersSelected") != null){
				Vector selectedUserVec = (Vector)ResManager.getSession("sessionUsersSelected");
				if(selectedUserVec != null){
					cbxSelectUser.property(152, KDataItem.vecToArray(selectedUserVec));
					if(selectedUserVec.size() > 0){
						cbxSelectUser.selectTo(0);
					}else{
						cbxSelectUser.property(153, null);
					}
					ResManager.addSessoin("sessionUsersSelected", null);
				}
			}
			
		}
		
		// The error dialog appears only when both combo checks pass, all three validate results
		// are non-null and chkCheckBox returns false. In every other case the confirmation dialog
		// is shown, and a result of 1 sends the update.
		if(component == btnUpdate && checkKeyPressed(event, 20) == true){
			Object[] cRet =  validate(txtMemo);
			Object[] pRet =  validate(txtYotei);
			Object[] tRet =  validate(txtPlace);
			if(AppResource.chkComboBox(cbxYotei) &&
			   AppResource.chkComboBox(cbxPlace) &&
			   cRet != null && 
			   chkCheckBox() == false &&
			   pRet != null && 
			   tRet != null){
				chkValidate(cRet);
				ResManager.showDialog(
						2, 
						1, 	1, 
						"入力エラー", 
						"予定、場所、内容、オプションいずれかを入力してください。",
						null);
			}else{
				if(ResManager.showDialog(
						2, 
						3, 	2, 
						"確認", 
						"このスケジュールを更新します。\nよろしいですか？",
						null) == 1){
					connect(UPDATE);
				}
			}
		}
		
		// How a delete is confirmed depends on bean.deleteChk. For 0, a yes/no dialog leads to
		// delKind 1. For 1, a radio dialog returns 1 or 2, which becomes delKind. For 2, a yes/no
		// dialog leads to delKind 2. Any other deleteChk value, or a cancelled dialog, sends
		// nothing.
		if(component == btnRemove && checkKeyPressed(event, 20) == true){
			if(checkKeyPressed(event, 20) == true){
				if(bean.deleteChk == 0){
					if(ResManager.showDialog(
							2, 
							3, 	2, 
							"確認", 
							"このスケジュールを削除します。\nよろしいですか？",
							null) == 1){
						delKind = 1;
						connect(REMOVE);
					}
				}else if(bean.deleteChk == 1){
					FormRadioDialog dialog = new FormRadioDialog(
						2, 
						3, 	
						1, 
						"削除確認",
						"",
						null);
					dialog.setMessage("このスケジュールは複数のユーザーに登録されているスケジュールです。\n"
							+ "削除する方法を以下から選択して「OK」ボタンを押してください。"
							+ "「キャンセル」ボタンを押下した場合は、操作を取り消します。",
							"このスケジュールのみ削除",
							"他の登録先に指定されているスケジュールも全て削除",
							"削除確認ダイアログ");
					dialog.attribute(110, KGraphics.getRGB(0xff,0xff,0xff));
					int ret = ResManager.showFormWaitCode(dialog);
					if(ret == 1){
						delKind = 1;
						connect(REMOVE);
					}else if(ret == 2){
						delKind = 2;
						connect(REMOVE);
					}
				}else if(bean.deleteChk == 2){
					if(ResManager.showDialog(
							2, 
							3, 	2, 
							"確認", 
							"このスケジュールは複数のユーザー又は設備に登録されているスケジュールです。"
							+ "このスケジュールを削除すると登録先や利用設備に指定されているスケジュールも"
							+ "全て削除します。よろしいですか？",
							null) == 1){
						delKind = 2;
						connect(REMOVE);
					}
				}
			}
		}


		// Opening the equipment selector requires bean.etcEditFlag to be 1. The current start and
		// end go into the session in YYYYMMDDHHMM form for FormEquip to read.
		if(component == btnSelectEquip && checkKeyPressed(event, 20) == true
				&& bean.etcEditFlag == 1){
			ComponentWriter com = new ComponentWriter();
			String setFrom = com.makeYYYYMMDDHHMM(dtxtFrom.getTime());
			String setTo   = com.makeYYYYMMDDHHMM(dtxtTo.getTime());
			// without a time only the date part is sent
			if(chkFromNo.attribute(123) == 1){
				// The string stays 12 characters long: YYYYMMDDHHMM becomes YYYYMMDD----.
				setFrom = setFrom.substring(0,8) + "----";
			}
			if(chkToNo.attribute(123) == 1){
				setTo   = setTo.substring(0,8) + "----";
			}

			// Passing the current list lets the selection form start from what is already chosen;
			// with no list, the session key is left as it was.
			if(cbxSelectEquip.property(152) != null){
				ResManager.addSessoin("sessionEquipSelected", cbxSelectEquip.property(152));
			}
			ResManager.addSessoin("sessionEquipYyyymmddhhmmFrom", setFrom);
			ResManager.addSessoin("sessionEquipYyyymmddhhmmTo", setTo);
			
			ResManager.pushForm(new FormEquip());
		}
		
		if(component == btnSelectUser && checkKeyPressed(event, 20) == true
				&& bean.etcEditFlag == 1){
			// Requires etcEditFlag 1, like the equipment button; the current user list is handed
			// over through the session before FormUsers is pushed.
			if(cbxSelectUser.property(152) != null){
				ResManager.addSessoin("sessionUsersSelected", cbxSelectUser.property(152));
			}
			
			ResManager.pushForm(new FormUsers());
		}
		
		
		// Key 21 opens the dock; key 22 opens the menu only when key 21 was not pressed.
		if (checkKeyPressed(event, 21) == true) {
			showDock();
		} else 

		if (checkKeyPressed(event, 22) == true) {
			
			int ret = ResManager.showMenu(0, 0,
					4, 0, menuItem);
			
			// 1 goes to the home form, 201 exits only when the confirmation dialog returns 4, and
			// 200 closes this form; any other result, including a dismissed menu, does nothing.
			switch (ret) {
			case 1:
				ResManager.pushForm(new FormHome(), true);
				break;
			case 201:
				int r = ResManager.showDialog(1,
						12, 8,
						"終了確認", "終了してよろしいですか？", null);
				if (r == 4) {
					ResManager.appExit();
				}
				break;
			case 200:
				ResManager.delForm(this);
				break;
			}
		}
		
		// Event 9 follows an update or removal with a list reload. When status is already RELOAD,
		// no further request is made, so the chain stops after one reload.
		if(checkEvent(event, 9) == true){
			if (status == UPDATE) {
				connect(RELOAD);
			} else if (status == REMOVE) {
				connect(RELOAD);
			}
		} 
	}
	
	public void drawEx(){

	}
	
	
	/**
	 * Logs each validation message, casting it to String; a null result logs nothing.
	 */
	private void chkValidate(Object[] ret){
		if(ret == null){
			return;
		}
		for(int i=0; i<ret.length; i++){
			logdbg("chkValidate == " + (String)ret[i]);
		}
	}
	
	/**
	 * Gathers the five flag checkboxes in a fixed order and passes them to
	 * AppResource.chkCheckBox, whose boolean becomes part of the update check in eventsEx.
	 */
	private boolean chkCheckBox(){
		KCheckBox cb[] = new KCheckBox[5];
			 cb[0]		= chkFlag;
			 cb[1]		= chkImportant;
			 cb[2]		= chkOutside;
			 cb[3]		= chkSecret;
			 cb[4]		= chkTentative;
		 
		 return AppResource.chkCheckBox(cb);
	}
	
	/**
	 * Queues the request for func and sets status first, so the reply and the later event 9 know
	 * which request it was. modKind is taken from the selected range radio and stays 0 if none
	 * reports 1. UPDATE sends uid, seldate and modkind, and passes 2 where the others pass 1.
	 * REMOVE adds sid and delkind. Any other func requests the schedule list.
	 */
	public void connect(int func){
		this.status = func;
		String url = AppResource.url + "dniappsch" + AppResource.getParam();
		// 1: this day only, 2: from this day on, 3: all
		int modKind = 0;
		if(radioRangeOnly.attribute(123) == 1){
			modKind = 1;
		}else if(radioRangeBetween.attribute(123) == 1){
			modKind = 2;
		}else if(radioRangeAll.attribute(123) == 1){
			modKind = 3;
		}
		// The seldate value; the reload sends only its first six characters as date.
		String date = AppResource.getFormatDateStr(dtFrom, 2);
		
		if(func == UPDATE){
			ResManager.pushHttpReq(url + "&cmd=schedit"
					+"&uid="+AppResource.scheduleUser.code
					+"&seldate=" + date
					+"&modkind=" + modKind,
					2, 
					null, 
					1, 
					this);
		}else if(func == REMOVE){
			ResManager.pushHttpReq(url + "&cmd=schdel"
					+"&uid="+AppResource.scheduleUser.code
					+"&sid="+bean.scheduleID
					+"&seldate=" + date
					+"&modkind=" + modKind
					+"&delkind=" + delKind,
					1, 
					null, 
					1, 
					this);
		}else{
			ResManager.pushHttpReq(url + "&cmd=schlist&date="
					+ date.substring(0,6)
					+ "&uid=" 
					+ AppResource.scheduleUser.code,
					1, 
					null, 
					1, 
					this);
		}
	}
	
	
	/**
	 * Handles the reply to any request from connect. A missing or zero Content-Length ignores the
	 * reply. A 2Z00 block sets status to UPDATE, then either throws its message (dialog 1) or
	 * returns quietly. Otherwise the reply holds a 2B01 schedule block, one more identifier and a
	 * 2B07 holiday block. These go into the session, and FormSchedule replaces this form.
	 */
	public synchronized void finishedHttp(String response_code, 
			DataInputStream dis, 
			byte[] status_line, 
			Hashtable header) throws Exception {
		int dataLen = 0;
		if(header != null && header.get("Content-Length") != null){
			// A non-numeric header makes parseInt throw, and the exception leaves this method.
			dataLen = Integer.parseInt((String)header.get("Content-Length"));
		}
		if (dataLen > 0) {
			BlockParser bp = new BlockParser();
			if("2Z00".equals(bp.readIdentifer(dis))) {
				ErrorBean error = bp.res_2Z00(dis);
				status = UPDATE;
				if(error.dialog == 1){
					throw new Exception(error.errorMessage);
				}
				return;
			}
			
			// This local bean hides the field; from here on, bean means the freshly parsed
			// schedule list.
			ScheduleBean bean = bp.res_2B01(dis);
			bp.readIdentifer(dis);
			HolidayBean holiday = bp.res_2B07(dis);
			AppResource.holidayBean = holiday;
			// Storage is written only for the logged-in user's own schedule when the edited start
			// falls in the current month; otherwise scheduleHttpFlg is cleared. A storage failure
			// is logged and does not stop the form switch.
			if(AppResource.scheduleUser.code == AppResource.userBean.userID
				&& DateUtil.checkNowYYYYMM(dtxtFrom.getTime())
					){
				Logger.out(0, "■スケジュールをRS書き込み");
				
				try {
					KStrage.write(1, 0, null, 0, 144296);
				}catch(Exception e){
					Logger.out(3, "★"+ getClass().getName() + ", " +e.getMessage());
				}
			}else{
				AppResource.scheduleHttpFlg = false;
			}
			
			
			ResManager.addSessoin("FormSchedule", bean);

			// The unset marker is added only when the start had no time; dtFrom is always stored
			// as the calendar selection.
			if(chkFromNo.attribute(123) == 1){
				ResManager.addSessoin("sessinSelectedCalendarUnset", "unset");
			}
			ResManager.addSessoin("sessinSelectedCalendar", dtFrom);
			
			// FormCalendar receives the schedule first and the holiday bean second.
			Vector vec = new Vector();
			vec.addElement(bean);
			vec.addElement(holiday);
			
			ResManager.addSessoin("FormCalendar", vec);
			
			ResManager.pushForm(new FormSchedule(), true);
		}
	}
	
	/**
	 * Writes the update body: the 1B04 identifier, the schedule id as a little-endian int, two
	 * 12-character times, then the combos, text boxes, equipment list, memo, five flags, the
	 * repeat fields and the user list. The call order is the layout, so reordering or removing a
	 * call shifts every later field.
	 */
	public void write(DataOutputStream dos) throws Exception{
		ComponentWriter com = new ComponentWriter();
		LittleDataOutputStream ds = new LittleDataOutputStream(dos);
		
		ds.write("1B04".getBytes());
		ds.writeIntLittle(bean.scheduleID);
		String startDate = com.makeYYYYMMDDHHMM(dtxtFrom.getTime());
		String endDate   = com.makeYYYYMMDDHHMM(dtxtTo.getTime());
		// without a time only the date part is sent
		if(chkFromNo.attribute(123) == 1){
			startDate = startDate.substring(0,8) + "----";
		}
		if(chkToNo.attribute(123) == 1){
			endDate   = endDate.substring(0,8) + "----";
		}
		
		// getBytes() without a charset uses the platform default encoding, so these strings have
		// one byte per character only when that encoding is single-byte for their contents.
		ds.write(startDate.getBytes());
		ds.write(endDate.getBytes());
		com.writeComboBoxData(ds, cbxYotei);
		com.writeTxtBoxData(	ds, txtYotei);
		com.writeComboBoxData(ds, cbxPlace);
		com.writeTxtBoxData(	ds, txtPlace);
		com.writeSelectBoxData(ds,cbxSelectEquip);
		com.writeTxtBoxData(	ds, txtMemo);
		// The flags go out as outside, tentative, important, flag, secret, which differs from the
		// order in chkCheckBox.
		com.writeChkBoxData(ds, chkOutside);
		com.writeChkBoxData(ds, chkTentative);
		com.writeChkBoxData(ds, chkImportant);
		com.writeChkBoxData(ds, chkFlag);
		com.writeChkBoxData(ds, chkSecret);
		// The repeat settings are copied unchanged from the loaded bean; a null regularStartDate,
		// regularEndDate, regularStartTime or regularEndTime makes getBytes throw here.
		ds.writeByte(bean.regular);
		byte b[] = new byte[8];
		ds.write(bean.regularStartDate.getBytes());
		ds.write(bean.regularEndDate.getBytes());
		ds.write(bean.regularStartTime.getBytes());
		ds.write(bean.regularEndTime.getBytes());
		com.writeSelectBoxData(ds, cbxSelectUser);
	}
}
