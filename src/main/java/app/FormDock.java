/*
 * Builds a bottom dock of feature shortcuts from the user's settings and opens the matching screen
 * when one is tapped. initializeComponents turns each SettingBean whose displayFlag is 1 and whose
 * settingID has a mapping into a KDataItem, then always appends a settings entry last. eventsEx
 * does one of three things: it pushes a form at once, reads cached data through KStrage once that
 * feature has been fetched, or calls connect to queue an HTTP GET. connect records the feature
 * code in status. finishedHttp runs when the response arrives and switches on that field to pick
 * the parser and the next form, so each response must follow its own connect.
 */
package app;

import app.bean.ErrorBean;
import app.bean.GroupBean;
import app.bean.HolidayBean;
import app.bean.MailBean;
import app.bean.ScheduleBean;
import app.bean.SettingBean;
import app.http.BlockParser;

import com.nttdocomo.ui.Image;

import java.io.DataInputStream;
import java.util.Hashtable;
import java.util.Vector;

import ksf.component.KComponent;
import ksf.component.KDataItem;
import ksf.component.KDock;
import ksf.component.KEvent;
import ksf.component.KForm;
import ksf.core.KGraphics;
import ksf.core.KStrage;
import ksf.fw.HttpOp;
import ksf.fw.ResManager;
import ksf.util.Logger;

public class FormDock extends KForm {

	/**
	 * Created in initializeComponents; eventsEx compares the event source against this reference,
	 * so dock events can only match after that method has run.
	 */
	KDock dock1;
	/**
	 * Feature codes stored in each dock item's code and in status; they are local to this form and
	 * separate from the AppResource.ID_* setting IDs that initializeComponents maps onto them.
	 */
	private static final int CODE_SCHEDULE = 1;
	private static final int CODE_MAIL = 2;
	private static final int CODE_INFORMATION = 3;
	private static final int CODE_DENGON = 4;
	private static final int CODE_SHOZAI = 5;
	private static final int CODE_ADDRESS = 6;
	private static final int CODE_MEIBO = 7;
	private static final int CODE_SETTING = 8;

	/**
	 * Sizes the form as a full-width strip 100 pixels high, the same height given to the dock,
	 * with its top placed at the display height.
	 */
	public FormDock() {
		int iWidth = KGraphics.getDispWidth();
		int iHeight = KGraphics.getDispHeight();
		this.property(1250, "閉じる");
		logdbg("dispH=" + iHeight);
		this.attribute(A_HEIGHT, 100);
		this.attribute(A_WIDTH, iWidth);
		this.attribute(A_XPOS, 0);
		this.attribute(A_YPOS, iHeight);
		this.attribute(A_AUTO_CLIPPING, 0);
	}

	/**
	 * Requires AppResource.masterBean.settingList to be set; an empty list yields a dock holding
	 * only the settings entry.
	 */
	public void initializeComponents() {
		int iWidth = KGraphics.getDispWidth();
		Vector settingList = AppResource.masterBean.settingList;
		Vector vtDockItem = new Vector();
		// image, code and name carry over between loop iterations, and only the switch cases
		// assign image and code.
		Image image = null;
		int code = 0;
		String name = null;
		for (int i = 0; i < settingList.size(); i++) {
			Logger.out(0,"--- dock ---");
			Logger.out(0,"■使用機能ID" + i + " = " + ((SettingBean) settingList.elementAt(i)).settingID);
			Logger.out(0,"■ドックに表示するかフラグ" + i + " = " + ((SettingBean) settingList.elementAt(i)).displayFlag);
			Logger.out(0,"■使用機能" + i + " = " + ((SettingBean) settingList.elementAt(i)).name);
			int id = ((SettingBean) settingList.elementAt(i)).settingID;
			byte flag = ((SettingBean) settingList.elementAt(i)).displayFlag;
			name = ((SettingBean) settingList.elementAt(i)).name;
			if (flag == 1) {
				switch (id) {
				case AppResource.ID_SCHEDULE:
					image = FormBase.getIcon(FormBase.ICON_GO_SCHEDULE);
					code = CODE_SCHEDULE;
					break;
				case AppResource.ID_ADDRESS:
					image = FormBase.getIcon(FormBase.ICON_GO_ADDRESS);
					code = CODE_ADDRESS;
					break;
				case AppResource.ID_DENGON:
					image = FormBase.getIcon(FormBase.ICON_GO_DENGON);
					code = CODE_DENGON;
					break;
				case AppResource.ID_INFO:
					image = FormBase.getIcon(FormBase.ICON_GO_INFORMATION);
					code = CODE_INFORMATION;
					break;
				case AppResource.ID_MAIL:
					image = FormBase.getIcon(FormBase.ICON_GO_MAIL);
					code = CODE_MAIL;
					break;
				case AppResource.ID_MEIBO:
					image = FormBase.getIcon(FormBase.ICON_GO_MEIBO);
					code = CODE_MEIBO;
					break;
				case AppResource.ID_SHOZAI:
					image = FormBase.getIcon(FormBase.ICON_GO_SHOZAI);
					code = CODE_SHOZAI;
					break;
				// An ID with no mapping moves on to the next setting, so no item is added with an
				// icon and code left over from an earlier iteration.
				default:
					continue;
				}
				KDataItem dockItem = new KDataItem(code, name, image);
				vtDockItem.addElement(dockItem);
			}
		}
		//設定を追加
		vtDockItem.addElement(new KDataItem(CODE_SETTING, "設定", FormBase.getIcon(FormBase.ICON_GO_SETTING)));
		// The dock height matches the 100-pixel form height set in the constructor.
		dock1 = new KDock(0, 0, iWidth, 100, vtDockItem);
		dock1.attribute(A_BGCOLOR, KGraphics.getRGB(18, 39, 58));
		dock1.property(P_INSTANCE_NAME, "dock1");
		this.addComponents(new KComponent[]{dock1});
	}

	public void eventsEx(KEvent e, KComponent src, Object[] hint) {
		if (checkKeyPressed(e, KEY_SOFT1)) {
			ResManager.delForm(this);
		}
		// ドック押下
		if (src == dock1 && checkEvent(e, EVT_ON_SELECTED)) {
			int selectedIndex = dock1.attribute(A_SELECTED_INDEX);
			Vector v = (Vector) dock1.property(P_ITEMS);
			// The A_SELECTED_INDEX value is used as an index into the item vector only when it is
			// non-negative. Otherwise the tap is ignored.
			if (selectedIndex >= 0) {
				KDataItem item = (KDataItem) v.elementAt(selectedIndex);
				// The four fetchable features are requested over HTTP only until finishedHttp sets
				// the matching AppResource flag; after that, taps read the stored copy through
				// KStrage and open the form directly. Storage read failures are logged at level 3,
				// and the form still opens.
				switch (item.code) {

				case CODE_SCHEDULE:
					if (!AppResource.scheduleHttpFlg) {
						Logger.out(0,"まだ一度も取得していないので、通信でスケジュール取得");
						connect(item.code);
					} else {
						Logger.out(0,"通信でスケジュール取得済みなので、RSから読み込み");
						try {
							KStrage.read(KStrage.SCHEDULE, 0, KStrage.SIZE_SCHEDULE);
						} catch (Exception ex) {
							 Logger.out(3,this.getClass().getName() + ", " + ex.getMessage());
						}
						// Resets the schedule user to AppResource.getOwner() and clears the
						// selected-calendar session entry before opening FormCalendar, the same
						// steps finishedHttp takes after a fetch.
						AppResource.scheduleUser = AppResource.getOwner();
						ResManager.addSessoin("sessinSelectedCalendar", null);
						ResManager.pushForm(new FormCalendar(), true);
					}
					break;

				case CODE_MAIL:
					if (!AppResource.mailHttpFlg) {
						Logger.out(0,"まだ一度も取得していないので、通信でメール取得");
						connect(item.code);
					} else {
						Logger.out(0,"通信でメール取得済みなので、RSから読み込み");
						try {
							KStrage.read(KStrage.MAIL, 0, KStrage.SIZE_MAIL);
						} catch (Exception ex) {
							 Logger.out(3,this.getClass().getName() + ", " + ex.getMessage());
						}
						ResManager.pushForm(new FormMailRecv(null), true);
					}
					break;

				case CODE_INFORMATION:
					if (!AppResource.infoHttpFlg) {
						Logger.out(0,"まだ一度も取得していないので、通信でインフォメーション取得");
						connect(item.code);
					} else {
						Logger.out(0,"通信でインフォメーション取得済みなので、RSから読み込み");
						try {
							KStrage.read(KStrage.INFO, 0, KStrage.SIZE_INFO);
						} catch (Exception ex) {
							 Logger.out(3,this.getClass().getName() + ", " + ex.getMessage());
						}
						ResManager.pushForm(new FormInformation(), true);
					}
					break;

				case CODE_DENGON:
					if (!AppResource.dengonHttpFlg) {
						Logger.out(0,"まだ一度も取得していないので、通信で伝言取得");
						connect(item.code);
					} else {
						Logger.out(0,"通信で伝言取得済みなので、RSから読み込み");
						try {
							KStrage.read(KStrage.DENGON, 0, KStrage.SIZE_DENGON);
						} catch (Exception ex) {
							 Logger.out(3,this.getClass().getName() + ", " + ex.getMessage());
						}
						ResManager.pushForm(new FormDengon(), true);
					}
					break;

				case CODE_SHOZAI:
					// Shozai has no cached path, so every tap issues a new request.
					connect(item.code);
					break;

				case CODE_ADDRESS:
					// Address, meibo and settings need no request and open their forms directly.
					ResManager.pushForm(new FormAddress(FormBase.MODE_VIEWS), true);
					break;

				case CODE_MEIBO:
					ResManager.pushForm(new FormMeibo(FormBase.MODE_VIEWS), true);
					break;

				case CODE_SETTING:
					ResManager.pushForm(new FormAppSetting(), true);
					break;
				}
			}
		}
	}

	public void drawEx() {
	}

	private int status;

	/**
	 * status is stored before the request is queued because finishedHttp decides how to parse from
	 * this field, not from the URL. The schedule query formats its date with AppResource.YYYYMM,
	 * while the mail query uses AppResource.YYYYMMDD.
	 */
	public void connect(int argStatus) {
		status = argStatus;
		String url = null;
		switch (argStatus) {
		case CODE_SCHEDULE:
			url = AppResource.url
					+ "dniappsch"
					+ AppResource.getParam()
					+ "&cmd=schlist&date=" + AppResource.getFormatDateStr(null, AppResource.YYYYMM) + "&uid=" + AppResource.userBean.userID;
			break;
		case CODE_MAIL:
			url = AppResource.url
					+ "dniappeml"
					+ AppResource.getParam()
					+ "&cmd=maillist&fid=" + AppResource.RECVFID + "&date=" + AppResource.getFormatDateStr(null, AppResource.YYYYMMDD);
			break;
		case CODE_INFORMATION:
			url = AppResource.url
					+ "dniappinfo"
					+ AppResource.getParam()
					+ "&cmd=infolist&igid=" + 0;
			break;
		case CODE_DENGON:
			url = AppResource.url
					+ "dniappmemo"
					+ AppResource.getParam()
					+ "&cmd=memomsglist";
			break;
		// Requires AppResource.groupList to hold at least one GroupBean, since only the first
		// group's ID is sent; elementAt(0) throws ArrayIndexOutOfBoundsException on an empty
		// Vector.
		case CODE_SHOZAI:
			url = AppResource.url
					+ "dniappmemo"
					+ AppResource.getParam()
					+ "&cmd=memowalist&gid=" + ((GroupBean) AppResource.groupList.elementAt(0)).groupID;
			break;
		}
		// The response is delivered as a stream to this form's finishedHttp.
		ResManager.pushHttpReq(url, HttpOp.GET, null, HttpOp.BY_STREAM, this);
	}

	/**
	 * Each response begins with a block identifier, and 2Z00 marks an error block, which is
	 * handled before the feature switch.
	 */
	public synchronized void finishedHttp(String url, DataInputStream dis, byte[] totalReadBuf, Hashtable headers) throws Exception {
		Logger.out(0,"in totalLength == " + dis.available());
		BlockParser bldata = new BlockParser();
		ErrorBean error = null;
		String flag = bldata.readIdentifer(dis);
		if ("2Z00".equals(flag)) {
			//データエラー
			error = bldata.res_2Z00(dis);
			// An error whose dialog is 1 is rethrown with its message. Any other value returns
			// quietly. In both cases no form is pushed and the fetched flag stays false, so the
			// next tap requests again.
			if (error.dialog == 1) {
				throw new Exception(error.errorMessage);
			}
			return;
		}
		switch (status) {
		case CODE_SCHEDULE:
			// A schedule response holds two blocks: the 2B01 schedule block, then, after its
			// identifier is read and discarded, the 2B07 holiday block, which is also kept in
			// AppResource.holidayBean.
			ScheduleBean sch = bldata.res_2B01(dis);

			//2B07スキップ
			bldata.readIdentifer(dis);
			HolidayBean hol = bldata.res_2B07(dis);
			AppResource.holidayBean = hol;

			Logger.out(0,"■スケジュールをRS書き込み");
			try {
				KStrage.write(KStrage.SCHEDULE, 0, null, 0, KStrage.SIZE_SCHEDULE);
			} catch (Exception e) {
				Logger.out(3,"★" + this.getClass().getName() + ", " + e.getMessage());
			}
			// The flag is set only after both blocks have parsed, so a parse exception above
			// leaves the next tap fetching again.
			AppResource.scheduleHttpFlg = true;
			Vector vt = new Vector();
			// FormCalendar receives a two-element Vector, schedule first and holidays second,
			// under its own session key.
			vt.addElement(sch);
			vt.addElement(hol);

			// ResManager．パラメータ渡
			ResManager.addSessoin("FormCalendar", vt);
			AppResource.scheduleUser = AppResource.getOwner();
			ResManager.addSessoin("sessinSelectedCalendar", null);
			ResManager.pushForm(new FormCalendar());
			break;
		case CODE_MAIL:
			MailBean mailbean = bldata.res_2F01(dis, true);

			//メール通信取得済みのフラグをON
			AppResource.mailHttpFlg = true;
			// Each form gets its parsed data through a session entry keyed by the form's class
			// name, stored before the form is pushed.
			ResManager.addSessoin("FormMailRecv", mailbean);
			ResManager.pushForm(new FormMailRecv(null));
			break;
		case CODE_INFORMATION:
			Vector bodyList2 = bldata.res_2D01(dis);

			//インフォメーション通信取得済みのフラグをON
			AppResource.infoHttpFlg = true;
			ResManager.addSessoin("FormInformation", bodyList2);
			ResManager.pushForm(new FormInformation());
			break;
		case CODE_DENGON:
			Vector bodyVector = bldata.res_2C01(dis);

			//伝言通信取得済みのフラグをON
			AppResource.dengonHttpFlg = true;
			ResManager.addSessoin("FormDengon", bodyVector);
			ResManager.pushForm(new FormDengon());
			break;
		case CODE_SHOZAI:
			// Shozai sets no fetched flag, which matches eventsEx always requesting it.
			ResManager.addSessoin("FormShozai", bldata.res_2C03(dis));
			ResManager.pushForm(new FormShozai());
			break;
		}
	}
}
