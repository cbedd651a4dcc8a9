/*
 * Lets the user pick equipment for a reservation period read from the session. The slide button
 * lists equipment groups, and pressing select on it calls connect, which requests that group's
 * equipment for the period. finishedHttp fills the top list box and keeps the raw beans in
 * equipResultList. The down button copies checked top items into the bottom list through
 * insertChk, which skips codes already present and drops the [空] prefix; the up and clear buttons
 * remove bottom items. OK saves the bottom items under sessionEquipSelected and closes the form,
 * while soft key 1 stores null there and closes.
 */
package app;

import app.bean.EquipmentGroupBean;
import app.bean.EquipmentSystemBean;
import app.bean.ErrorBean;
import app.http.BlockParser;

import java.io.DataInputStream;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import ksf.component.KButton;
import ksf.component.KComponent;
import ksf.component.KDataItem;
import ksf.component.KDatePicker;
import ksf.component.KEvent;
import ksf.component.KLabel;
import ksf.component.KListBox;
import ksf.component.KSlideButton;
import ksf.core.KGraphics;
import ksf.fw.HttpOp;
import ksf.fw.ResManager;
import ksf.util.Logger;
import ksf.util.VecUtil;

public class FormEquip extends FormBase {

	// Components
	KLabel lblHour;
	KSlideButton sldEquip;
	KButton btnUpTo;
	KButton btnDownTo;
	KButton btnClear;
	KButton btnSubmit;
	KListBox lboxTop;
	KListBox lboxBottom;
	KLabel lbl1;
	KLabel lbl2;

	// Local
	Vector equipGroupList;
	String curHour;
	String curYYYYMMDD;
	String dtFrom;
	String dtTo;
	int[] spaceList = null;
	/**
	 * Raw EquipmentSystemBean list from the last successful response, in the same order as the top
	 * list items; insertChk looks up each bean's space value here by ID.
	 */
	Vector equipResultList;


	public FormEquip() {
		super(6, "設備予約");
		property(1250, "戻る");

		attribute(A_BGCOLOR, KGraphics
				.getRGB(148, 170, 198));
		// Relies on sldEquip having been created by initializeComponents before this point;
		// otherwise the next line's sldEquip.attribute call would throw NullPointerException.
		this.setActiveComponent(sldEquip);
		sldEquip.attribute(A_INNER_FOCUS, 1);

	}

	public void initializeComponents() {
		int iWidth = KGraphics.getDispWidth();
		int iHeight = KGraphics.getDispHeight();

		//予約日時を取得
		dtFrom = (String)ResManager.getSession("sessionEquipYyyymmddhhmmFrom");
		// Both strings must be at least 12 characters, laid out year, month, day, hour, minute;
		// makeViewDate slices them, and connect sends them unchanged as sdate and edate.
		dtTo = (String)ResManager.getSession("sessionEquipYyyymmddhhmmTo");

		//-----------------------------------------------------------------------------------
		//予約日時
		//-----------------------------------------------------------------------------------
		lblHour = new KLabel(0, 0, 0, 0, makeViewDate(dtFrom, dtTo));
		lblHour.attribute(A_BGCOLOR, KGraphics.getRGB(
				147, 171, 197));
		lblHour.attribute(A_ALIGN, KLabel.ALIGN_CENTER);

		//-----------------------------------------------------------------------------------
		//設備一覧
		//-----------------------------------------------------------------------------------
		lbl1 = new KLabel(0, 0, 0, 0, "設備一覧");
		lbl1.attribute(A_ALIGN, KLabel.ALIGN_CENTER);
		lboxTop = new KListBox(0, 0, 0, 0);
		lboxTop.attribute(A_MULTI_SELECT, 1);
		Vector vtTop = new Vector();
		// The top list starts empty and is filled only by finishedHttp.
		lboxTop.property(P_ITEMS, vtTop);

		lbl2 = new KLabel(0, 0, 0, 0, "選択した設備");
		lbl2.attribute(A_ALIGN, KLabel.ALIGN_CENTER);
		lboxBottom = new KListBox(0, 0, 0, 0);
		lboxBottom.attribute(A_MULTI_SELECT, 1);

		//セッション値
		if (ResManager.getSession("sessionEquipSelected") != null) {
			KDataItem items[] = (KDataItem[])ResManager.getSession("sessionEquipSelected");
			Vector v = new Vector();
			KDataItem item = null;
			for(int i = 0;i < items.length;i++) {
				item = new KDataItem(items[i].code , items[i].key, null);
				v.addElement(item);
			}
			lboxBottom.property(P_ITEMS, v);
		}

		btnDownTo = new KButton(0, 0, 0, 0, "▼追加");
		btnUpTo = new KButton(0, 0, 0, 0, "▲削除");

		//-----------------------------------------------------------------------------------
		//決定
		//-----------------------------------------------------------------------------------
		btnSubmit = new KButton(0, 0, 0, 0, "ＯＫ");

		//-----------------------------------------------------------------------------------
		//クリア
		//-----------------------------------------------------------------------------------
		btnClear = new KButton(0, 0, 0, 0, "クリア");

		//-----------------------------------------------------------------------------------
		// SLIDE BUTTON
		//-----------------------------------------------------------------------------------
		KDataItem[] dtItem = null;
		equipGroupList = AppResource.equipGroupList;
		// With no equipment groups the slide gets no items or labels, and connect returns early.
		if (equipGroupList != null) {
			dtItem = new KDataItem[equipGroupList.size()];
			for (int i = 0; i < equipGroupList.size(); i++) {
				Logger.out(0,"■設備グループ情報 = " + ((EquipmentGroupBean)equipGroupList.elementAt(i)).name);
				int code = ((EquipmentGroupBean)equipGroupList.elementAt(i)).groupID;
				String name = ((EquipmentGroupBean)equipGroupList.elementAt(i)).name;
				dtItem[i] = new KDataItem(code, name, null);
			}
			sldEquip = new KSlideButton(0, 0, 0, 0, dtItem, "前へ",
					"次へ");
		} else {
			sldEquip = new KSlideButton(0, 0, 0, 0, null, null, null);
		}
		sldEquip.attribute(A_BGCOLOR, KGraphics.getRGB(21,
				73, 123));
		// The border takes the same color as the background.
		sldEquip.attribute(A_BORDER_COLOR, sldEquip.attribute(A_BGCOLOR));

		sldEquip.attribute(A_FORECOLOR, KGraphics.getRGB(255,
				255, 255));
		sldEquip.attribute(A_FORECOLOR_ACTIVE, KGraphics.getRGB(255,
				255, 255));

		//CIDの設定
		lblHour.property(P_INSTANCE_NAME, "lblHour");
		sldEquip.property(P_INSTANCE_NAME, "sldEquip");
		lbl1.property(P_INSTANCE_NAME, "lbl1");
		lbl2.property(P_INSTANCE_NAME, "lbl2");
		lboxTop.property(P_INSTANCE_NAME, "lboxTop");
		btnDownTo.property(P_INSTANCE_NAME, "btnDownTo");
		btnUpTo.property(P_INSTANCE_NAME, "btnUpTo");
		lboxBottom.property(P_INSTANCE_NAME, "lboxBottom");
		btnSubmit.property(P_INSTANCE_NAME, "btnSubmit");
		btnClear.property(P_INSTANCE_NAME, "btnClear");

		this.addComponents(new KComponent[] { lblHour, sldEquip, lbl1, lbl2,
				lboxTop, btnDownTo, btnUpTo, lboxBottom, btnSubmit, btnClear });
	}

	public void eventsEx(KEvent e, KComponent src, Object[] hint) {
		// Only a select press while the slide holds inner focus triggers a fetch for its current
		// group.
		if (src == sldEquip && sldEquip.attribute(A_INNER_FOCUS) == 1) {
			if (checkKeyPressed(e, SELECT)) {
				connect();
			}
		}

		if (src == btnDownTo) {
			if (checkKeyPressed(e, SELECT)) {
					// P_SELECTED_ITEM holds the checked items of the multi-select top list; after
					// copying, the code empties it and resets both indexes, which clears every
					// check.
					Vector checkList = (Vector) lboxTop.property(P_SELECTED_ITEM);
					insertChk(checkList);
					checkList.removeAllElements();
					lboxTop.attribute(A_SELECTED_INDEX, 0);
					lboxTop.attribute(A_TOPROW_INDEX, 0);

			}
		}

		if (src == btnUpTo) {
			if (checkKeyPressed(e, SELECT)) {
				Vector vtBottom = (Vector) lboxBottom
						.property(P_SELECTED_ITEM);
				Vector vtAll = (Vector) lboxBottom.property(P_ITEMS);
				// Calls VecUtil.removeFrom with the bottom list's item Vector and its checked
				// items, then empties the checked Vector.
				VecUtil.removeFrom(vtAll, vtBottom);
				vtBottom.removeAllElements();
				lboxBottom.attribute(A_SELECTED_INDEX, 0);
				lboxBottom.attribute(A_TOPROW_INDEX, 0);
			}
		}

		if (src == btnSubmit) {
			if (checkKeyPressed(e, SELECT)) {
				// Passes the Vector returned by the bottom list's P_ITEMS property, then closes
				// the form.
				ResManager.addSessoin("sessionEquipSelected", (Vector) lboxBottom.property(P_ITEMS));
				ResManager.delForm(this);
			}
		}

		if (src == btnClear) {
			if (checkKeyPressed(e, SELECT)) {
				((Vector) lboxBottom.property(P_SELECTED_ITEM)).removeAllElements();
				((Vector) lboxBottom.property(P_ITEMS)).removeAllElements();
				lboxBottom.attribute(A_SELECTED_INDEX, 0);
				lboxBottom.attribute(A_TOPROW_INDEX, 0);
			}
		}

		// [RIGHT SOFT KEY]
		if (checkKeyPressed(e, KEY_SOFT1)) {
			// Storing null makes a later initializeComponents skip refilling the bottom list from
			// the session.
			ResManager.addSessoin("sessionEquipSelected", null);
			// 画面終了
			ResManager.delForm(this);
			return;
		}
	}

	public void drawEx() {
	}

	public void connect() {
		// Without equipment groups the slide is empty and there is nothing to fetch.
		if (equipGroupList == null) {
			return;
		}
		// pos indexes equipGroupList directly, relying on the slide items having been built in the
		// same order; an empty group list makes elementAt throw.
		int pos = sldEquip.attribute(A_SELECTED_INDEX);
		String url = AppResource.url + "dniappsch" + AppResource.getParam() + "&cmd=scheqlist&sgid=" + ((EquipmentGroupBean)equipGroupList.elementAt(pos)).groupID + "&accesskind=2&sdate=" + dtFrom + "&edate=" + dtTo;
		ResManager.pushHttpReq(url, HttpOp.GET, null, HttpOp.BY_STREAM, this);
	}


	/**
	 * On a 2Z00 error the top list and its selection are emptied before parsing, so results from a
	 * previously fetched group do not stay on screen; equipResultList keeps its old value. An
	 * error whose dialog is 1 is rethrown with its message.
	 */
	public synchronized void finishedHttp(String url, DataInputStream dis, byte[] totalReadBuf, Hashtable headers) throws Exception {
		Logger.out(0,"dis totalLength == " + dis.available());
		Vector tmpList = new Vector();
		BlockParser bldata = new BlockParser();
		ErrorBean error = null;
		String flag = bldata.readIdentifer(dis);
		if ("2Z00".equals(flag)) {
			//リストボックスクリア
			((Vector) lboxTop.property(P_SELECTED_ITEM)).removeAllElements();
			lboxTop.attribute(A_SELECTED_INDEX, 0);
			lboxTop.attribute(A_TOPROW_INDEX, 0);
			lboxTop.property(P_ITEMS, new Vector());

			//データエラー
			error = bldata.res_2Z00(dis);
			if (error.dialog == 1) {
				throw new Exception(error.errorMessage);
			}
			return;
		}
		Vector v = bldata.res_2B03(dis);
		lboxTop.property(P_ITEMS, makeEquipView(v));
		// equipResultList is replaced together with the top list items, which keeps the two in
		// step for insertChk.
		equipResultList = v;
	}

	/**
	 * Maps each bean to an item coded by equipmentSystemID and adds the [空] prefix when space is
	 * 0. A null input returns an empty Vector before the top list's selection is touched.
	 */
	private Vector makeEquipView(Vector v) {
		if(v == null) return new Vector();
		Vector ret = new Vector();
		KDataItem item = null;
		EquipmentSystemBean bean = null;
		for(int i = 0;i < v.size();i++) {
			bean = (EquipmentSystemBean)v.elementAt(i);
			if (bean.space == 0) {
				item = new KDataItem(bean.equipmentSystemID , "[空]" + bean.equipmentSystemName, null);
			} else {
				item = new KDataItem(bean.equipmentSystemID , bean.equipmentSystemName, null);
			}
			ret.addElement(item);
		}
		//リストボックスクリア
		((Vector) lboxTop.property(P_SELECTED_ITEM)).removeAllElements();
		lboxTop.attribute(A_SELECTED_INDEX, 0);
		lboxTop.attribute(A_TOPROW_INDEX, 0);
		return ret;
	}

	/**
	 * Adds each checked item at most once per code: an item whose code is already in the bottom
	 * list is skipped, so pressing the down button twice for the same item adds nothing new. A
	 * null list returns at once.
	 */
	private void insertChk(Vector checkList) {
		if (checkList == null) {
			return;
		}
		for (Enumeration e = checkList.elements(); e.hasMoreElements();) {
			KDataItem item = (KDataItem) e.nextElement();
			boolean flg = true;
			for(Enumeration ee = ((Vector)lboxBottom.property(P_ITEMS)).elements(); ee.hasMoreElements();) {
				KDataItem it = (KDataItem) ee.nextElement();
				if (item.code == it.code) {
					flg = false;
					break;
				}
			}
			if (flg) {
				//空きの場合は先頭の[空]を削る
				for(int i = 0;i < equipResultList.size();i++) {
					EquipmentSystemBean bean = (EquipmentSystemBean)equipResultList.elementAt(i);
					if(bean.equipmentSystemID == item.code) {
						if(bean != null && bean.space == 0) {
							item = new KDataItem(item.code, item.key.substring(3), null);
						}
						break;
					}
				}
				((Vector) lboxBottom.property(P_ITEMS))
						.addElement(item);
			}
			flg = true;
		}
	}

	/**
	 * Builds the label from fixed positions: month from characters 4 and 5, day from 6 and 7, hour
	 * from 8 and 9, minute from 10 and 11, plus the weekday KDatePicker.getWeek gives for each
	 * date's Calendar.DAY_OF_WEEK. The two ends are joined by the wave dash U+301C, and any string
	 * shorter than 12 characters makes substring throw StringIndexOutOfBoundsException.
	 */
	private String makeViewDate(String strStart , String strEnd) {
		String strFromMonth = strStart.substring(4, 6);
		String strFromDay = strStart.substring(6, 8);
		String strToMonth = strEnd.substring(4, 6);
		String strToDay = strEnd.substring(6, 8);
		String strFromHour = strStart.substring(8, 10);
		String strToHour = strEnd.substring(8, 10);
		String strFromMinute = strStart.substring(10, 12);
		String strToMinute = strEnd.substring(10, 12);
		Calendar c = Calendar.getInstance();
		c.setTime(AppResource.getStrToDate(strStart));
		String strFromWeek =  KDatePicker.getWeek(c.get(Calendar.DAY_OF_WEEK));
		c.setTime(AppResource.getStrToDate(strEnd));
		String strToWeek =  KDatePicker.getWeek(c.get(Calendar.DAY_OF_WEEK));
		return (strFromMonth + "月" + strFromDay + "日(" + strFromWeek + ")" + strFromHour + ":" + strFromMinute + " \u301c " + strToMonth + "月" + strToDay + "日(" + strToWeek + ")" + strToHour + ":" + strToMinute);
	}
}
