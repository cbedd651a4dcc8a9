/*
 * Shows and edits which app features are turned on, and refreshes master data from the server.
 * initializeComponents builds one checkbox per feature and one label per feature found in the
 * settingList of AppResource.masterBean, unchecking or disabling a box from that entry's flags.
 * Leaving through soft key 1 or the Home menu item calls updateMasterBean, which writes each box's
 * state back into displayFlag and saves it to storage. The refresh button, once confirmed, sends a
 * request whose response finishedHttp parses block by block into AppResource. It then saves
 * everything, re-applies the boxes to the new list and opens FormHome.
 */
package app;

import app.bean.ErrorBean;
import app.bean.MasterBean;
import app.bean.SettingBean;
import app.bean.UserBean;
import app.http.BlockParser;

import java.io.DataInputStream;
import java.util.Hashtable;
import java.util.Vector;

import ksf.component.KButton;
import ksf.component.KCheckBox;
import ksf.component.KComponent;
import ksf.component.KDataItem;
import ksf.component.KEvent;
import ksf.component.KLabel;
import ksf.component.KPopupMenu;
import ksf.core.KGraphics;
import ksf.core.KStrage;
import ksf.fw.Distance;
import ksf.fw.HttpOp;
import ksf.fw.ResManager;
import ksf.util.Logger;

public class FormAppSetting extends FormBase  {
	KLabel lbl1;
	KLabel lbl2;
	KDataItem menuItem;

	KButton btnRefresh;

	/**
	 * One box per feature; updateMasterBean matches each SettingBean to its box by settingID, so
	 * every case in the settings loop needs a matching case there.
	 */
	KCheckBox chkSchedule;
	KCheckBox chkMail;
	KCheckBox chkInformation;
	KCheckBox chkDengon;
	KCheckBox chkAddress;
	KCheckBox chkMeibo;

	/**
	 * A label is created only for a feature whose ID appears in settingList, with the name sent
	 * for it; otherwise it stays null.
	 */
	KLabel lblSchedule;
	KLabel lblMail;
	KLabel lblInformation;
	KLabel lblDengon;
	KLabel lblAddress;
	KLabel lblMeibo;

	private UserBean user;

	/**
	 * drawEx paints these icons in this order, two per row.
	 */
	private static final int[] imgList = {
		 ICON_GO_SCHEDULE, ICON_GO_DENGON, ICON_GO_MAIL, ICON_GO_MEIBO, ICON_GO_ADDRESS, ICON_GO_INFORMATION
	};

	public FormAppSetting() {
		super(6, "アプリ設定");

		property(1250, "ﾎｰﾑ");
		property(1251, "ﾒﾆｭｰ");
		attribute(
			A_BGCOLOR, KGraphics.getRGB(148, 170, 198)
		);

		// イベントセット
		setActiveComponent(chkSchedule);

	}

	public void initializeComponents() {
		int xx = 0;
		int yy = 0;

		// Used only to center btnRefresh horizontally.
		int dispWidth = KGraphics.getDispWidth();

		lbl1 = new KLabel(0, 0, 0, 0, "使用する基本設定");
		lbl1.attribute(A_ALIGN, KLabel.ALIGN_CENTER);

		lbl2 = new KLabel(0, 0, 0, 0, "マスター更新");
		lbl2.attribute(A_ALIGN, KLabel.ALIGN_CENTER);

		int backColor = KGraphics.getRGB(148, 170, 198);

		// チェックボックス
		chkSchedule = new KCheckBox(xx, yy, 0, 0, true, "");
		// Every box starts checked and enabled at (0,0); only the settings loop below can clear
		// either state, never set it back.
		chkSchedule.attribute(A_BGCOLOR, backColor);

		chkMail = new KCheckBox(xx, yy, 0, 0, true, "");
		chkMail.attribute(A_BGCOLOR, backColor);

		chkAddress = new KCheckBox(xx, yy, 0, 0, true, "");
		chkAddress.attribute(A_BGCOLOR, backColor);

		chkDengon = new KCheckBox(xx, yy, 0, 0, true, "");
		chkDengon.attribute(A_BGCOLOR, backColor);

		chkMeibo = new KCheckBox(xx, yy, 0, 0, true, "");
		chkMeibo.attribute(A_BGCOLOR, backColor);

		chkInformation = new KCheckBox(xx, yy, 0, 0, true, "");
		chkInformation.attribute(A_BGCOLOR, backColor);

		// With no master bean or no list, all six boxes stay checked and enabled and every feature
		// label stays null.
		MasterBean m = AppResource.masterBean;

		if(m != null) {
			Vector v = m.settingList;

			if(v != null) {
				// An ID matching no case is skipped. If an ID repeats, the later entry replaces
				// the label, while a 0 flag from any entry stays applied to the box.
				for(int i = 0;i < v.size();i++) {
					Logger.out(0, "■使用機能ID" + i + " = " + ((SettingBean)v.elementAt(i)).settingID);
					Logger.out(0, "■使用機能表示フラグ" + i + " = " + ((SettingBean)v.elementAt(i)).enableFlag);
					Logger.out(0, "■使用機能" + i + " = " + ((SettingBean)v.elementAt(i)).name);
					
					int model = ((SettingBean)v.elementAt(i)).settingID;
					byte dispFlg = ((SettingBean)v.elementAt(i)).displayFlag;
					byte enableFlag = ((SettingBean)v.elementAt(i)).enableFlag;
					String name = ((SettingBean)v.elementAt(i)).name;
					switch(model) {
					case AppResource.ID_SCHEDULE: // schedule
						lblSchedule = new KLabel(xx, yy, 0, 0, name);
						initLabel(lblSchedule);

						// A stored flag of 0 sets A_CHECKED to 0 and an enable flag of 0 sets
						// A_ENABLED to 0; updateMasterBean reads these same attributes back.
						if(dispFlg == 0) {
							chkSchedule.attribute(A_CHECKED, 0);
						}
						if(enableFlag == 0) {
							chkSchedule.attribute(A_ENABLED, 0);
						}

						break;
					case AppResource.ID_MAIL: // mail
						lblMail = new KLabel(xx, yy, 0, 0, name);
						initLabel(lblMail);

						if(dispFlg == 0) {
							chkMail.attribute(A_CHECKED, 0);
						}
						if(enableFlag == 0) {
							chkMail.attribute(A_ENABLED, 0);
						}

						break;
					case AppResource.ID_INFO: // information
						lblInformation = new KLabel(xx, yy, 0, 0, name);
						initLabel(lblInformation);

						if(dispFlg == 0) {
							chkInformation.attribute(A_CHECKED, 0);
						}
						if(enableFlag == 0) {
							chkInformation.attribute(A_ENABLED, 0);
						}

						break;
					case AppResource.ID_DENGON: // dengon
						lblDengon = new KLabel(xx, yy, 0, 0, name);
						initLabel(lblDengon);

						if(dispFlg == 0) {
							chkDengon.attribute(A_CHECKED, 0);
						}
						if(enableFlag == 0) {
							chkDengon.attribute(A_ENABLED, 0);
						}

						break;
					case AppResource.ID_ADDRESS: // address
						lblAddress = new KLabel(xx, yy, 0, 0, name);
						initLabel(lblAddress);

						if(dispFlg == 0) {
							chkAddress.attribute(A_CHECKED, 0);
						}
						if(enableFlag == 0) {
							chkAddress.attribute(A_ENABLED, 0);
						}

						break;
					case AppResource.ID_MEIBO: // meibo
						lblMeibo = new KLabel(xx, yy, 0, 0, name);
						initLabel(lblMeibo);

						if(dispFlg == 0) {
							chkMeibo.attribute(A_CHECKED, 0);
						}

						if(enableFlag == 0) {
							chkMeibo.attribute(A_ENABLED, 0);
						}

						break;
					}
				}
			}
		}


		btnRefresh = new KButton(xx, yy, 0, 0, "マスター更新");
		// Centers the button, e.g. a display 480 wide and a button 200 wide give an x of 240 - 100
		// = 140.
		btnRefresh.attribute(A_XPOS, dispWidth / 2 - btnRefresh.attribute(A_WIDTH) / 2);

		lbl1.property(P_INSTANCE_NAME, "lbl1");
		lbl2.property(P_INSTANCE_NAME, "lbl2");

		chkSchedule.property(P_INSTANCE_NAME, "chkSchedule");
		chkDengon.property(P_INSTANCE_NAME, "chkDengon");
		chkMail.property(P_INSTANCE_NAME, "chkMail");
		chkMeibo.property(P_INSTANCE_NAME, "chkMeibo");
		chkInformation.property(P_INSTANCE_NAME, "chkInformation");
		chkAddress.property(P_INSTANCE_NAME, "chkAddress");

		// Labels are null for features absent from settingList, so each is guarded before naming.
		if(lblSchedule != null) lblSchedule.property(P_INSTANCE_NAME, "lblSchedule");
		if(lblDengon != null) lblDengon.property(P_INSTANCE_NAME, "lblDengon");
		if(lblMail != null) lblMail.property(P_INSTANCE_NAME, "lblMail");
		if(lblMeibo != null) lblMeibo.property(P_INSTANCE_NAME, "lblMeibo");
		if(lblInformation != null) lblInformation.property(P_INSTANCE_NAME, "lblInformation");
		if(lblAddress != null) lblAddress.property(P_INSTANCE_NAME, "lblAddress");

		btnRefresh.property(P_INSTANCE_NAME, "btnRefresh");

		addComponents(
			new KComponent[] {
			  lbl1, lbl2, chkSchedule, chkDengon, chkMail, chkMeibo, chkAddress, chkInformation,
			  lblSchedule, lblDengon, lblMail, lblMeibo, lblAddress, lblInformation,
			  btnRefresh
			}
		);

		// The root item's -1 code is not handled in eventsEx; only the two child codes are.
		menuItem = new KDataItem(-1, "メニュー", null);
		menuItem.addItems(
			new KDataItem[] {
			  new KDataItem(MCODE_GO_HOME, "ホーム", null),
			  new KDataItem(MCODE_APP_EXIT, "終了", null)
			}
		);

	}


	/**
	 * The refresh-button branch does not return, so KEY_SOFT1 and KEY_SOFT2 are still checked for the same
	 * event.
	 */
	public void eventsEx(KEvent e, KComponent c, Object[] param) {
		if(c == btnRefresh) {
			if(checkKeyPressed(e, SELECT)) {
				// Only a dialog result of 4 starts the master refresh; any other result leaves the
				// form unchanged.
				int ans = ResManager.showDialog(2, 12, 8, "確認", "マスター更新通信を行います。\nよろしいですか？", null);

				if(ans == 4) {
					connect();
				}
			}
		}

		// Checkbox states are written to the master bean and saved before the dock is shown.
		if(checkKeyPressed(e, KEY_SOFT1)) {
			updateMasterBean();
			showDock();
		} else if(checkKeyPressed(e, KEY_SOFT2)) {
			// The popup returns the code of the chosen child item of menuItem.
			int cmd = ResManager.showMenu(0, 0, KPopupMenu.DOCK_BOTTOM_RIGHT, KPopupMenu.TYPE_TILE, menuItem);
			switch(cmd) {
			case MCODE_GO_HOME:
				updateMasterBean();
				ResManager.pushForm(new FormHome(), true);
				break;

			// Exiting does not call updateMasterBean, so checkbox changes made on this form are
			// not saved on this path.
			case MCODE_APP_EXIT:
				int ans = ResManager.showDialog(1, 12, 8, "終了確認", "終了してよろしいですか？", null);
				if(ans == 4) {
					ResManager.appExit();
				}
				break;

			}
		}
	}

	public void drawEx() {
		Distance d = getDistance();
		int xx = d.xPos;
		int yy = d.yPos;

		// Icons start 100 pixels in from the form's offset, step 220 across and 120 down. For six
		// icons: (100,100), (320,100), then (100,220), (320,220), then (100,340), (320,340), all
		// relative to xx and yy.
		int x = xx + 100;
		int y = yy + 100;

		int countCol = 0;

		for(int i = 0;i < imgList.length;i++) {
			if(countCol >= 2) {
				countCol = 0;
				x = xx + 100;
				y += 120;
			}

			KGraphics.drawImage(x, y, getIcon(imgList[i]));

			x += 220;
			countCol++;
		}

		// The caption is drawn in black below the icon grid, at fixed offsets of 520 and 548.
		KGraphics.setColor(KGraphics.getRGB(0, 0, 0));
		KGraphics.drawString(xx + 45, yy + 520, "アプリで使用している全マスターを");
		KGraphics.drawString(xx + 45, yy + 548, "更新します。");
	}


	// 各種設定変更を反映して、MasterBeanを更新する
	private void updateMasterBean() {
		// Requires AppResource.masterBean and its settingList to be non-null; there is no check
		// here, unlike initializeComponents.
		Vector v = AppResource.masterBean.settingList;

		for(int i = 0;i < v.size();i++) {
			Logger.out(0, "■使用機能ID" + i + " = " + ((SettingBean)v.elementAt(i)).settingID);
			Logger.out(0, "■使用機能" + i + " = " + ((SettingBean)v.elementAt(i)).name);
			Logger.out(0, "■サーバーからもらう表示フラグ" + i + " = " + ((SettingBean)v.elementAt(i)).enableFlag);
			Logger.out(0, "■ドックに表示するかフラグ" + i + " = " + ((SettingBean)v.elementAt(i)).displayFlag);

			int model = ((SettingBean)v.elementAt(i)).settingID;
			byte dispFlg = ((SettingBean)v.elementAt(i)).displayFlag;
			byte enableFlag = ((SettingBean)v.elementAt(i)).enableFlag;

			// For an enabled feature whose checkbox has A_ENABLED at 0, the display flag is
			// forced to 1. Otherwise the flag follows A_CHECKED.
			if(enableFlag == 1) {
				// An ID that matches no case keeps the displayFlag it already had.
				switch(model) {
				case AppResource.ID_SCHEDULE: // schedule
					if(chkSchedule.attribute(A_ENABLED) == 0) {
						// インアクティブ
						dispFlg = 1;
					} else {
						if(chkSchedule.attribute(A_CHECKED) == 1) {
							dispFlg = 1;
						} else {
							dispFlg = 0;
						}
					}

					break;
				case AppResource.ID_MAIL: // mail
					if(chkMail.attribute(A_ENABLED) == 0) {
						// インアクティブ
						dispFlg = 1;
					} else {
						if(chkMail.attribute(A_CHECKED) == 1) {
							dispFlg = 1;
						} else {
							dispFlg = 0;
						}
					}

					break;
				case AppResource.ID_INFO: // information
					if(chkInformation.attribute(A_ENABLED) == 0) {
						// インアクティブ
						dispFlg = 1;
					} else {
						if(chkInformation.attribute(A_CHECKED) == 1) {
							dispFlg = 1;
						} else {
							dispFlg = 0;
						}
					}

					break;
				case AppResource.ID_DENGON: // dengon
					if(chkDengon.attribute(A_ENABLED) == 0) {
						// インアクティブ
						dispFlg = 1;
					} else {
						if(chkDengon.attribute(A_CHECKED) == 1) {
							dispFlg = 1;
						} else {
							dispFlg = 0;
						}
					}

					break;
				case AppResource.ID_ADDRESS: // address
					if(chkAddress.attribute(A_ENABLED) == 0) {
						// インアクティブ
						dispFlg = 1;
					} else {
						if(chkAddress.attribute(A_CHECKED) == 1) {
							dispFlg = 1;
						} else {
							dispFlg = 0;
						}
					}

					break;
				case AppResource.ID_MEIBO: // meibo
					if(chkMeibo.attribute(A_ENABLED) == 0) {
						// インアクティブ
						dispFlg = 1;
					} else {
						if(chkMeibo.attribute(A_CHECKED) == 1) {
							dispFlg = 1;
						} else {
							dispFlg = 0;
						}
					}

					break;
				}
			} else {
				// A feature whose enableFlag is anything other than 1 is always stored with
				// displayFlag 0, whatever its box shows.
				dispFlg = 0;
			}

			((SettingBean)v.elementAt(i)).displayFlag = dispFlg;

			Logger.out(0, "■使用機能変更後フラグ" + i + " = " + ((SettingBean)v.elementAt(i)).enableFlag);
		}

		AppResource.masterBean.settingList = v;

		// masterBeanを保存
		try {
			// A failed write is only logged at level 3; the in-memory flags stay changed either
			// way.
			KStrage.write(KStrage.ETC, KStrage.RID_FUNCTION, null, 0, KStrage.SIZE_ETC);
		} catch(Exception e) {
			Logger.out(3, getClass().getName() + ", " + e.getMessage());
		}
	}

	private void initLabel(KLabel lbl) {
		// Background and border share the form's background color, so the label shows only its
		// black, centered text.
		int backColor = KGraphics.getRGB(148, 170, 198);
		int fontColor = KGraphics.getRGB(0, 0, 0);

		lbl.attribute(A_BGCOLOR, backColor);
		lbl.attribute(A_BORDER_COLOR, backColor);
		lbl.attribute(A_FORECOLOR, fontColor);

		lbl.attribute(A_ALIGN, KLabel.ALIGN_CENTER);
	}

	// マスター更新通信を行う
	public void connect() {
		// The request goes to the "dniapp" path with the parameters from AppResource.getParam,
		// plus a cmd of initdata.
		String url = AppResource.url + "dniapp" + AppResource.getParam();

		// This form is passed as the receiver of the streamed GET response.
		ResManager.pushHttpReq(url + "&cmd=initdata", HttpOp.GET, null, HttpOp.BY_STREAM, this);
	}

	public synchronized void finishedHttp(String url, DataInputStream stream, byte[] body, Hashtable header) throws Exception {
		// Logs how many bytes the stream reports as readable without blocking.
		Logger.out(0, "in totalLength == " + stream.available());

		BlockParser bp = new BlockParser();

		String res = bp.readIdentifer(stream);

		// An error block stops processing before any AppResource field changes. A dialog value of
		// 1 raises an exception carrying the server message; any other value returns silently.
		if("2Z00".equals(res)) {
			ErrorBean eb = bp.res_2Z00(stream);
			if(eb.dialog == 1) {
				throw new Exception(eb.errorMessage);
			}
			return;
		}

		// The identifier already read is taken to be this block's. Each later readIdentifer only
		// consumes the next identifier without checking it, so the blocks must arrive in exactly
		// this order.
		AppResource.masterBean = bp.res_2Z03(stream); // マスター表示設定

		bp.readIdentifer(stream);
		AppResource.groupList = bp.res_2Z01(stream); // 所属グループ

		// スケジュールマスター
		bp.readIdentifer(stream);
		AppResource.planList = bp.res_2B04(stream);

		// 場所マスター
		bp.readIdentifer(stream);
		AppResource.placeList = bp.res_2B05(stream);

		bp.readIdentifer(stream);
		AppResource.mailAccountList = bp.res_2F05(stream); // メールアカウント設定

		bp.readIdentifer(stream);
		AppResource.signatureList = bp.res_2F06(stream); // メール署名設定

		bp.readIdentifer(stream);
		AppResource.equipGroupList = bp.res_2B08(stream); // 用品グループ情報

		bp.readIdentifer(stream);
		AppResource.mailSettingBean = bp.res_2F07(stream); // メール設定

		// 状態を保存
		try {
			// Everything is saved before updateMasterBean runs, and a failed save is only logged,
			// so parsing results stay in AppResource.
			KStrage.write(KStrage.ETC, KStrage.RID_ALL, null, 0, KStrage.SIZE_ETC);
		} catch(Exception e) {
			Logger.out(3, getClass().getName() + ", " + e.getMessage());
		}

		// Applies the current checkbox states to the newly downloaded settingList, then saves the
		// flags again.
		updateMasterBean();

		// Leaves the settings form for the home form once the refresh is complete.
		ResManager.pushForm(new FormHome(), true);
	}

}
