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
import ksf.core.KGraphics;
import ksf.core.KStrage;
import ksf.fw.Distance;
import ksf.fw.ResManager;
import ksf.util.Logger;

/**
 * Settings form that shows one checkbox and label per feature listed in the master settings, and
 * offers a full master refresh.
 */
public class FormAppSetting extends FormBase  {
	KLabel lbl1;
	KLabel lbl2;
	KDataItem menuItem;

	KButton btnRefresh;

	KCheckBox chkSchedule;
	KCheckBox chkMail;
	KCheckBox chkInformation;
	KCheckBox chkDengon;
	KCheckBox chkAddress;
	KCheckBox chkMeibo;

	KLabel lblSchedule;
	KLabel lblMail;
	KLabel lblInformation;
	KLabel lblDengon;
	KLabel lblAddress;
	KLabel lblMeibo;

	private UserBean user;

	/**
	 * Icon IDs are drawn in this order by drawEx, two per row, so changing the order moves icons
	 * between grid cells.
	 */
	private static final int[] imgList = {
		 11, 14, 12, 17, 16, 13
	};

	public FormAppSetting() {
		super(6, "アプリ設定");

		property(1250, "ﾎｰﾑ");
		property(1251, "ﾒﾆｭｰ");
		attribute(
			110, KGraphics.getRGB(148, 170, 198)
		);

		// イベントセット
		setActiveComponent(chkSchedule);

	}

	public void initializeComponents() {
		int xx = 0;
		int yy = 0;

		int dispWidth = KGraphics.getDispWidth();

		lbl1 = new KLabel(0, 0, 0, 0, "使用する基本設定");
		lbl1.attribute(108, 2);

		lbl2 = new KLabel(0, 0, 0, 0, "マスター更新");
		lbl2.attribute(108, 2);

		int backColor = KGraphics.getRGB(148, 170, 198);

		// チェックボックス
		chkSchedule = new KCheckBox(xx, yy, 0, 0, true, "");
		chkSchedule.attribute(110, backColor);

		chkMail = new KCheckBox(xx, yy, 0, 0, true, "");
		chkMail.attribute(110, backColor);

		chkAddress = new KCheckBox(xx, yy, 0, 0, true, "");
		chkAddress.attribute(110, backColor);

		chkDengon = new KCheckBox(xx, yy, 0, 0, true, "");
		chkDengon.attribute(110, backColor);

		chkMeibo = new KCheckBox(xx, yy, 0, 0, true, "");
		chkMeibo.attribute(110, backColor);

		chkInformation = new KCheckBox(xx, yy, 0, 0, true, "");
		chkInformation.attribute(110, backColor);

		// Labels are created only for setting IDs 1, 10, 6, 5, 4 and -12; other IDs in the list
		// are logged and skipped.
		MasterBean m = AppResource.masterBean;

		if(m != null) {
			Vector v = m.settingList;

			if(v != null) {
				for(int i = 0;i < v.size();i++) {
					Logger.out(0, "■使用機能ID" + i + " = " + ((SettingBean)v.elementAt(i)).settingID);
					Logger.out(0, "■使用機能表示フラグ" + i + " = " + ((SettingBean)v.elementAt(i)).enableFlag);
					Logger.out(0, "■使用機能" + i + " = " + ((SettingBean)v.elementAt(i)).name);
					
					int model = ((SettingBean)v.elementAt(i)).settingID;
					byte dispFlg = ((SettingBean)v.elementAt(i)).displayFlag;
					byte enableFlag = ((SettingBean)v.elementAt(i)).enableFlag;
					String name = ((SettingBean)v.elementAt(i)).name;
					switch(model) {
					case 1: // schedule
						lblSchedule = new KLabel(xx, yy, 0, 0, name);
						initLabel(lblSchedule);

						// A stored flag of 0 sets attribute 123 to 0 and an enable flag of 0 sets
						// attribute 106 to 0; updateMasterBean reads these same attributes back.
						if(dispFlg == 0) {
							chkSchedule.attribute(123, 0);
						}
						if(enableFlag == 0) {
							chkSchedule.attribute(106, 0);
						}

						break;
					case 10: // mail
						lblMail = new KLabel(xx, yy, 0, 0, name);
						initLabel(lblMail);

						if(dispFlg == 0) {
							chkMail.attribute(123, 0);
						}
						if(enableFlag == 0) {
							chkMail.attribute(106, 0);
						}

						break;
					case 6: // information
						lblInformation = new KLabel(xx, yy, 0, 0, name);
						initLabel(lblInformation);

						if(dispFlg == 0) {
							chkInformation.attribute(123, 0);
						}
						if(enableFlag == 0) {
							chkInformation.attribute(106, 0);
						}

						break;
					case 5: // dengon
						lblDengon = new KLabel(xx, yy, 0, 0, name);
						initLabel(lblDengon);

						if(dispFlg == 0) {
							chkDengon.attribute(123, 0);
						}
						if(enableFlag == 0) {
							chkDengon.attribute(106, 0);
						}

						break;
					case 4: // address
						lblAddress = new KLabel(xx, yy, 0, 0, name);
						initLabel(lblAddress);

						if(dispFlg == 0) {
							chkAddress.attribute(123, 0);
						}
						if(enableFlag == 0) {
							chkAddress.attribute(106, 0);
						}

						break;
					case -12: // meibo
						lblMeibo = new KLabel(xx, yy, 0, 0, name);
						initLabel(lblMeibo);

						if(dispFlg == 0) {
							chkMeibo.attribute(123, 0);
						}

						if(enableFlag == 0) {
							chkMeibo.attribute(106, 0);
						}

						break;
					}
				}
			}
		}


		btnRefresh = new KButton(xx, yy, 0, 0, "マスター更新");
		// Centres the button horizontally, e.g. a 240-wide display and an 80-wide button give x =
		// 120 - 40 = 80.
		btnRefresh.attribute(101, dispWidth / 2 - btnRefresh.attribute(103) / 2);

		lbl1.property(155, "lbl1");
		lbl2.property(155, "lbl2");

		chkSchedule.property(155, "chkSchedule");
		chkDengon.property(155, "chkDengon");
		chkMail.property(155, "chkMail");
		chkMeibo.property(155, "chkMeibo");
		chkInformation.property(155, "chkInformation");
		chkAddress.property(155, "chkAddress");

		if(lblSchedule != null) lblSchedule.property(155, "lblSchedule");
		if(lblDengon != null) lblDengon.property(155, "lblDengon");
		if(lblMail != null) lblMail.property(155, "lblMail");
		if(lblMeibo != null) lblMeibo.property(155, "lblMeibo");
		if(lblInformation != null) lblInformation.property(155, "lblInformation");
		if(lblAddress != null) lblAddress.property(155, "lblAddress");

		btnRefresh.property(155, "btnRefresh");

		addComponents(
			new KComponent[] {
			  lbl1, lbl2, chkSchedule, chkDengon, chkMail, chkMeibo, chkAddress, chkInformation,
			  lblSchedule, lblDengon, lblMail, lblMeibo, lblAddress, lblInformation,
			  btnRefresh
			}
		);

		menuItem = new KDataItem(-1, "メニュー", null);
		menuItem.addItems(
			new KDataItem[] {
			  new KDataItem(1, "ホーム", null),
			  new KDataItem(201, "終了", null)
			}
		);

	}


	/**
	 * The refresh-button branch does not return, so keys 21 and 22 are still checked for the same
	 * event.
	 */
	public void eventsEx(KEvent e, KComponent c, Object[] param) {
		if(c == btnRefresh) {
			if(checkKeyPressed(e, 20)) {
				int ans = ResManager.showDialog(2, 12, 8, "確認", "マスター更新通信を行います。\nよろしいですか？", null);

				if(ans == 4) {
					connect();
				}
			}
		}

		// Both leaving paths save the checkbox states into the master settings before the next
		// screen is shown.
		if(checkKeyPressed(e, 21)) {
			updateMasterBean();
			showDock();
		} else if(checkKeyPressed(e, 22)) {
			int cmd = ResManager.showMenu(0, 0, 4, 0, menuItem);
			switch(cmd) {
			case 1:
				updateMasterBean();
				ResManager.pushForm(new FormHome(), true);
				break;

			case 201:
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

		int x = xx + 100;
		int y = yy + 100;

		int countCol = 0;

		// Every second icon wraps to a new row 120 lower, so six icons fill three rows at x
		// offsets 100 and 320 and y offsets 100, 220 and 340.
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

		KGraphics.setColor(KGraphics.getRGB(0, 0, 0));
		KGraphics.drawString(xx + 45, yy + 520, "アプリで使用している全マスターを");
		KGraphics.drawString(xx + 45, yy + 548, "更新します。");
	}


	// 各種設定変更を反映して、MasterBeanを更新する
	private void updateMasterBean() {
		// Any entry whose enable flag is not 1 gets display flag 0, whatever its checkbox shows.
		// When the flag is 1 and the ID is not one of the six handled here, the stored display
		// flag is kept.
		Vector v = AppResource.masterBean.settingList;

		for(int i = 0;i < v.size();i++) {
			Logger.out(0, "■使用機能ID" + i + " = " + ((SettingBean)v.elementAt(i)).settingID);
			Logger.out(0, "■使用機能" + i + " = " + ((SettingBean)v.elementAt(i)).name);
			Logger.out(0, "■サーバーからもらう表示フラグ" + i + " = " + ((SettingBean)v.elementAt(i)).enableFlag);
			Logger.out(0, "■ドックに表示するかフラグ" + i + " = " + ((SettingBean)v.elementAt(i)).displayFlag);

			int model = ((SettingBean)v.elementAt(i)).settingID;
			byte dispFlg = ((SettingBean)v.elementAt(i)).displayFlag;
			byte enableFlag = ((SettingBean)v.elementAt(i)).enableFlag;

			// For an enabled feature whose checkbox has attribute 106 at 0, the display flag is
			// forced to 1. Otherwise the flag follows attribute 123.
			if(enableFlag == 1) {
				switch(model) {
				case 1: // schedule
					if(chkSchedule.attribute(106) == 0) {
						// インアクティブ
						dispFlg = 1;
					} else {
						if(chkSchedule.attribute(123) == 1) {
							dispFlg = 1;
						} else {
							dispFlg = 0;
						}
					}

					break;
				case 10: // mail
					if(chkMail.attribute(106) == 0) {
						// インアクティブ
						dispFlg = 1;
					} else {
						if(chkMail.attribute(123) == 1) {
							dispFlg = 1;
						} else {
							dispFlg = 0;
						}
					}

					break;
				case 6: // information
					if(chkInformation.attribute(106) == 0) {
						// インアクティブ
						dispFlg = 1;
					} else {
						if(chkInformation.attribute(123) == 1) {
							dispFlg = 1;
						} else {
							dispFlg = 0;
						}
					}

					break;
				case 5: // dengon
					if(chkDengon.attribute(106) == 0) {
						// インアクティブ
						dispFlg = 1;
					} else {
						if(chkDengon.attribute(123) == 1) {
							dispFlg = 1;
						} else {
							dispFlg = 0;
						}
					}

					break;
				case 4: // address
					if(chkAddress.attribute(106) == 0) {
						// インアクティブ
						dispFlg = 1;
					} else {
						if(chkAddress.attribute(123) == 1) {
							dispFlg = 1;
						} else {
							dispFlg = 0;
						}
					}

					break;
				case -12: // meibo
					if(chkMeibo.attribute(106) == 0) {
						// インアクティブ
						dispFlg = 1;
					} else {
						if(chkMeibo.attribute(123) == 1) {
							dispFlg = 1;
						} else {
							dispFlg = 0;
						}
					}

					break;
				}
			} else {
				dispFlg = 0;
			}

			((SettingBean)v.elementAt(i)).displayFlag = dispFlg;

			Logger.out(0, "■使用機能変更後フラグ" + i + " = " + ((SettingBean)v.elementAt(i)).enableFlag);
		}

		AppResource.masterBean.settingList = v;

		// masterBeanを保存
		try {
			// A failed write is only logged; the display flags changed in memory above stay in
			// place.
			KStrage.write(0, 6, null, 0, 99712);
		} catch(Exception e) {
			Logger.out(3, getClass().getName() + ", " + e.getMessage());
		}
	}

	private void initLabel(KLabel lbl) {
		int backColor = KGraphics.getRGB(148, 170, 198);
		int fontColor = KGraphics.getRGB(0, 0, 0);

		lbl.attribute(110, backColor);
		lbl.attribute(112, backColor);
		lbl.attribute(114, fontColor);

		lbl.attribute(108, 2);
	}

	// マスター更新通信を行う
	public void connect() {
		String url = AppResource.url + "dniapp" + AppResource.getParam();

		ResManager.pushHttpReq(url + "&cmd=initdata", 1, null, 1, this);
	}

	/**
	 * Blocks are parsed in the fixed order the response carries them, so each read must stay in
	 * sequence with the stream.
	 */
	public synchronized void finishedHttp(String url, DataInputStream stream, byte[] body, Hashtable header) throws Exception {
		Logger.out(0, "in totalLength == " + stream.available());

		BlockParser bp = new BlockParser();

		String res = bp.readIdentifer(stream);

		// An error block with dialog set to 1 becomes an exception. With any other value the
		// method returns and leaves every resource unchanged.
		if("2Z00".equals(res)) {
			ErrorBean eb = bp.res_2Z00(stream);
			if(eb.dialog == 1) {
				throw new Exception(eb.errorMessage);
			}
			return;
		}

		// Only the first identifier is checked. Every later identifier is read and discarded so
		// that the following parser starts at the block body.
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
			// A failed write is only logged, and the newly received lists stay in memory.
			KStrage.write(0, 99, null, 0, 99712);
		} catch(Exception e) {
			Logger.out(3, getClass().getName() + ", " + e.getMessage());
		}

		// Runs after masterBean has been replaced, so the current checkbox states are applied to
		// the newly received setting list and saved again.
		updateMasterBean();

		ResManager.pushForm(new FormHome(), true);
	}

}
