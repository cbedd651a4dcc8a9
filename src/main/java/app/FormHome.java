/*
 * Runs the home screen. It builds a dock of feature shortcuts from the master settings, a
 * three-tab preview of new mail, messages and information from the NewBean given as form data, and
 * a soft-key menu. Choosing a feature either opens its form from the record store, when the
 * matching AppResource fetched flag is already set, or calls connect. connect stores the feature
 * code in status and queues a GET request. finishedHttp then parses the response according to
 * status and pushes the target form. initializeComponents sets the three feature flags before it
 * calls createTabData, which reads them.
 */
package app;

import app.bean.ErrorBean;
import app.bean.GroupBean;
import app.bean.HolidayBean;
import app.bean.MailBean;
import app.bean.NewBean;
import app.bean.ScheduleBean;
import app.bean.SettingBean;
import app.bean.UserBean;
import app.http.BlockParser;

import com.nttdocomo.ui.Image;

import java.io.DataInputStream;
import java.util.Hashtable;
import java.util.Vector;

import ksf.component.KComponent;
import ksf.component.KDataItem;
import ksf.component.KDock;
import ksf.component.KEvent;
import ksf.component.KLabel;
import ksf.component.KPopupMenu;
import ksf.component.KTabListView;
import ksf.core.KGraphics;
import ksf.core.KStrage;
import ksf.fw.HttpOp;
import ksf.fw.ResManager;
import ksf.util.Logger;

public class FormHome extends FormBase {

	// 使用部品
	KDock dock1;
	KTabListView tabview1;
	KLabel lblUser;
	// ▼▼▼▼▼メニュー▼▼▼▼▼
	KDataItem menuItem;

	// 項目コード
	private static final int CODE_SCHEDULE = 100; // スケジュール
	/**
	 * These codes serve as the dock item codes, as the status passed to connect and as the switch
	 * key in finishedHttp. The refresh menu code 300 shares that space, so a new code must not
	 * equal 300.
	 */
	private static final int CODE_MAIL = 101; // メール
	private static final int CODE_INFORMATION = 102; // インフォメーション
	private static final int CODE_DENGON = 103; // 伝言
	private static final int CODE_SHOZAI = 104; // 所在
	private static final int CODE_ADDRESS = 105; // アドレス
	private static final int CODE_MEIBO = 106; // 名簿
	private static final int CODE_SETTING = 107; // SETTING

	// 自クラスの変数
	private NewBean newBean;

	/**
	 * Holds the code of the most recently queued request. finishedHttp uses it to choose the
	 * parser, so it must still match the request whose response arrives.
	 */
	private int status;
	/**
	 * Each of these three flags is true only when its feature appears in the dock. They decide
	 * whether the matching tab gets rows and whether selecting that tab opens anything.
	 */
	private boolean mailFlag;
	private boolean infoFlag;
	private boolean dengonFlag;
	/**
	 * Set when the form data carries an error list. The first event of any kind clears it and
	 * shows the first error once.
	 */
	private boolean mailErrorFlag;
	private Vector errorList;

//A***********************************
	/*
	 * コンストラクタ
	 */
//*********************************	
	public FormHome() {
		super(1, "ホーム");
		attribute(A_BGCOLOR, KGraphics.getRGB(0x94, 0xaa, 0xc6));

		property(1251, "ﾒﾆｭｰ");

		// 最初のフォーカスを設定
		setActiveComponent(dock1);
	}

//A***********************************
	/*
	 * 部品の初期化
	 */
//*********************************	
	public void initializeComponents() {

		// The form data must be a NewBean with a non-null newMailbean, or the next line fails.
		newBean = (NewBean) getData();
		errorList = newBean.newMailbean.errorList;
		if (errorList != null) {
			mailErrorFlag = true;
		}

		String stoStr;
		// ▼▼▼▼▼ラベル▼▼▼▼▼	
		KGraphics.getDispWidth();

		// ユーザー情報を取得
		UserBean userBean = AppResource.userBean;
		// A location is appended in parentheses when present; for example, name A and location B
		// give the label "A(B)".
		if (userBean.location != null) {
			stoStr = userBean.name + "(" + userBean.location + ")";
			lblUser = new KLabel(0, 0, 0, 0, stoStr);
		} else {
			lblUser = new KLabel(0, 0, 0, 0, userBean.name);
		}
		lblUser.attribute(A_ALIGN, KLabel.ALIGN_RIGHT);
		lblUser.attribute(A_FONTSIZE, 0x70000000);

		// ドックメニュー
		dock1 = new KDock(0, 0, 0, 0, null);
		dock1.attribute(A_BGCOLOR, KGraphics.getRGB(0x12, 0x27,
				0x3a));

		// ▼▼▼▼▼メニュー項目を取得してドックメニューに表示▼▼▼▼▼
		Vector vSetting = AppResource.masterBean.settingList;
		// Dock order equals this build order. eventsEx maps the selected index back into this same
		// vector.
		Vector dockItems = new Vector();

		KDataItem dItem = null;
		Image iconImg = null;
		int code = 0;

		mailFlag = false;
		infoFlag = false;
		dengonFlag = false;

		// Only settings with displayFlag 1 become dock items. An unknown settingID reaches
		// continue, which skips the addElement below, so it adds nothing. For example, settings
		// mail (flag 0) and schedule (flag 1) give the dock schedule, then settings.
		for (int i = 0; i < vSetting.size(); i++) {
			int settingID = ((SettingBean) vSetting.elementAt(i)).settingID;
			byte displayFlag = ((SettingBean) vSetting.elementAt(i)).displayFlag;
			String name = ((SettingBean) vSetting.elementAt(i)).name;
			if (displayFlag == 1) {
				switch (settingID) {
				// 名簿
				case AppResource.ID_MEIBO:
					iconImg = getIcon(ICON_GO_MEIBO);
					code = CODE_MEIBO;
					break;
				// スケジュール
				case AppResource.ID_SCHEDULE:
					iconImg = getIcon(ICON_GO_SCHEDULE);
					code = CODE_SCHEDULE;
					break;
				// アドレス
				case AppResource.ID_ADDRESS:
					iconImg = getIcon(ICON_GO_ADDRESS);
					code = CODE_ADDRESS;
					break;
				// 伝言
				case AppResource.ID_DENGON:
					dengonFlag = true;
					iconImg = getIcon(ICON_GO_DENGON);
					code = CODE_DENGON;
					break;
				// インフォメーション
				case AppResource.ID_INFO:
					infoFlag = true;
					iconImg = getIcon(ICON_GO_INFORMATION);
					code = CODE_INFORMATION;
					break;
				// メール
				case AppResource.ID_MAIL:
					mailFlag = true;
					iconImg = getIcon(ICON_GO_MAIL);
					code = CODE_MAIL;
					break;
				// 所在
				case AppResource.ID_SHOZAI:
					iconImg = getIcon(ICON_GO_SHOZAI);
					code = CODE_SHOZAI;
					break;
				default:
					continue;
				}
				dItem = new KDataItem(code, name, iconImg);
				dockItems.addElement(dItem);
			}
		}
		// The settings entry is always appended last, after whatever the loop added, so the dock
		// is never empty.
		dItem = new KDataItem(CODE_SETTING, "設定", getIcon(ICON_GO_SETTING));
		dockItems.addElement(dItem);

		dock1.property(P_ITEMS, dockItems);
		// ▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲

		// ▼タブ選択部品を表示▼
		tabview1 = new KTabListView(0, 0, 0, 0);

		// Must run after the loop above, because createTabData reads the mail, message and info
		// flags that the loop sets.
		tabview1.property(P_ITEMS, createTabData());
		// 部品にIDを設定
		lblUser.property(P_INSTANCE_NAME, "lblUser");
		tabview1.property(P_INSTANCE_NAME, "tabview1");
		dock1.property(P_INSTANCE_NAME, "dock1");

		addComponents(new KComponent[] { lblUser, tabview1, dock1 });

		// Code 300 is the refresh entry. eventsEx, connect and finishedHttp all handle it as its
		// own case.
		menuItem = new KDataItem(-1, "メニュー", null);
		KDataItem[] childItem = {
				new KDataItem(300, "最新情報を取得", null),
				new KDataItem(MCODE_APP_EXIT, "終了", null) };
		menuItem.addItems(childItem);
	}

//A***********************************
	/*
	 * イベント処理
	 */
//*********************************	
	public void eventsEx(KEvent e, KComponent source, Object[] data) {
		// Only the first element of the error list is shown. The flag is cleared first, so the
		// dialog appears once, whatever event triggered it.
		if (mailErrorFlag) {
			mailErrorFlag = false;
			NewBean.NewMailBean.NewMailErrorBean errorBean = (NewBean.NewMailBean.NewMailErrorBean) errorList
					.elementAt(0);
			ResManager.showDialog(
					3,
					1,
					0,
					"エラー",
					
					errorBean.errorMessage,
					null);
		}

		if (source == dock1) {
			// 部品の下にフォーカスを移動
			if (checkKeyPressed(e, UP)
					|| checkKeyPressed(e, DOWN)) {

				// タブにフォーカスを設定
				setActiveComponent(tabview1);

				// Turning on inner focus and forwarding the same key event lets the tab view react
				// to the key press that moved focus to it.
				tabview1.attribute(A_INNER_FOCUS, 1);
				tabview1.events(e, data);
			}

			// イベントコード:6（決定）
			if (checkEvent(e, EVT_ON_SELECTED)) {
				// The focus index points into the list set through P_ITEMS above, so the dock
				// order must match the build order in initializeComponents.
				int focus = dock1.attribute(A_SELECTED_INDEX);
				Vector dockDataList = (Vector) dock1.property(P_ITEMS);
				KDataItem selectedItem = (KDataItem) dockDataList
						.elementAt(focus);

				logdbg("selected code=" + selectedItem.code + ", key="
						+ selectedItem.key);
				ResManager.clearEvent();

				// ▼▼▼▼▼ドック選択項目のイベント処理▼▼▼▼▼
				switch (selectedItem.code) {
				// スケジュール
				case CODE_SCHEDULE:
					// Schedule is fetched from the server on first use. Later, it is read from the
					// record store and the calendar opens without a request.
					if (!AppResource.scheduleHttpFlg) {
						Logger.out(
								0,
								"まだ一度も取得していないので、通信でスケジュール取得");
						this.connect(selectedItem.code);
					} else {
						Logger.out(
								0,
								"通信でスケジュール取得済みなので、RSから読み込み");
						// RSからスケジュールdataを読み込む。
						try {
							// データストアファイル読み込み
							KStrage.read(KStrage.SCHEDULE, 0, KStrage.SIZE_SCHEDULE);
						} catch (Exception ex) {
							Logger.out(
									3,
									getClass().getName()
											+ ", " + ex.getMessage());
						}

						// The calendar is shown for the owner, not for a user picked earlier.
						AppResource.scheduleUser = AppResource.getOwner();

						// セッション情報を削除
						ResManager
								.addSessoin(
										"sessinSelectedCalendar",
										null);
						ResManager.pushForm(new FormCalendar(), true);
					}
					break;
				// メール
				case CODE_MAIL:
					changeMail(selectedItem.code);
					break;

				// インフォメーション
				case CODE_INFORMATION:
					changeInfo(selectedItem.code);
					break;
				// 伝言
				case CODE_DENGON:
					changeDengon(selectedItem.code);
					break;
				// 所在
				case CODE_SHOZAI:
					// Location has no cached copy, so every selection sends a new request.
					connect(selectedItem.code);
					break;
				// アドレス
				case CODE_ADDRESS:
					ResManager.pushForm(new FormAddress(MODE_VIEWS), true);
					break;
				// 名簿
				case CODE_MEIBO:
					ResManager.pushForm(new FormMeibo(MODE_VIEWS), true);
					break;
				case CODE_SETTING:
					// 設定
					ResManager.pushForm(new FormAppSetting(), true);
					break;
				}
			}
		}

		// ▼▼▼▼▼タブ選択時のイベント処理▼▼▼▼▼
		if (source == tabview1) {

			if (checkKeyPressed(e, SELECT)) {
				// Indexes 0, 1 and 2 follow the child order in createTabData: mail, message,
				// information. Selecting the tab of a feature hidden from the dock does nothing.
				int state = tabview1.attribute(A_SELECTED_INDEX);
				if (state == 0) {
					if (mailFlag) {
						changeMail(CODE_MAIL);

					}
				} else if (state == 1) {
					if (dengonFlag) {
						changeDengon(CODE_DENGON);
					}
				} else if (state == 2) {
					if (infoFlag) {
						changeInfo(CODE_INFORMATION);
					}
				}
			}
			if (checkKeyPressed(e, LEFT)
					|| checkKeyPressed(e, RIGHT)) {

				// コンポーネントにフォーカスを設定
				setActiveComponent(dock1);
				dock1.attribute(A_INNER_FOCUS, 1);
				dock1.events(e, data);
			} else if (checkKeyPressed(e, UP)) {

				if (tabview1.attribute(A_SELECTED_INDEX) == 0) {
					tabview1.attribute(A_SELECTED_INDEX, -1);
				}
			}
		}

		// ▼▼▼▼▼ソフトメニューイベント処理▼▼▼▼▼
		if (checkKeyPressed(e, KEY_SOFT1)) {
			// ソフトキー1：特になし

		} else if (checkKeyPressed(e, KEY_SOFT2)) {
			// ソフトキー2：メニュー
			int menuSelected = ResManager.showMenu(0, 0,
					KPopupMenu.DOCK_BOTTOM_RIGHT,
					KPopupMenu.TYPE_TILE, menuItem);

			switch (menuSelected) {
			// 最新情報を取得
			case 300:
				// The request is queued first. Then the three fetched flags are reset, so the next
				// open of mail, messages or information goes back to the server instead of the
				// record store.
				this.connect(menuSelected);
				// 各フラグを初期化
				AppResource.infoHttpFlg = false;
				AppResource.mailHttpFlg = false;
				AppResource.dengonHttpFlg = false;
				break;

			case MCODE_APP_EXIT:
				int result = ResManager
						.showDialog(
								1,
								12,
								8,
								"終了確認", "終了してよろしいですか？", null);
				if (result == 4) {
					// アプリ終了
					ResManager.appExit();
				}
				break;
			}
		}
	}

	public void drawEx() {
	}

	// ------------------------------------------
	//
	// ユーテイリティ
	//
	public void changeMail(int code) {
		// First access fetches over HTTP. Once mailHttpFlg is set, the record store is read
		// instead. A read failure is only logged, and the form is pushed anyway.
		if (!AppResource.mailHttpFlg) {
			Logger.out(0,
					"まだ一度も取得していないので、通信でメール取得");
			this.connect(code);
		} else {
			Logger.out(0,
					"通信でメール取得済みなので、RSから読み込み");
			// RSから取得
			try {
				// データストアファイル読み込み
				KStrage.read(KStrage.MAIL, 0, KStrage.SIZE_MAIL);
			} catch (Exception ex) {
				Logger.out(3,
						getClass().getName() + ", " + ex.getMessage());
			}
			ResManager.pushForm(new FormMailRecv(null), true);
		}
	}

	public void changeDengon(int code) {
		// Same flow as changeMail, using dengonHttpFlg and the message store.
		if (!AppResource.dengonHttpFlg) {
			Logger.out(0,
					"まだ一度も取得していないので、通信で伝言取得");
			this.connect(code);
		} else {
			Logger.out(0,
					"通信で伝言取得済みなので、RSから読み込み");
			// RSから取得
			try {
				// データストアファイル読み込み
				KStrage.read(KStrage.DENGON, 0, KStrage.SIZE_DENGON);
			} catch (Exception ex) {
				Logger.out(3,
						getClass().getName() + ", " + ex.getMessage());
			}
			ResManager.pushForm(new FormDengon(), true);
		}
	}

	public void changeInfo(int code) {
		// Same flow as changeMail, using infoHttpFlg and the information store.
		if (!AppResource.infoHttpFlg) {
			Logger.out(0,
					"まだ一度も取得していないので、通信でインフォメーション取得");
			this.connect(code);
		} else {
			Logger.out(0,
					"通信でインフォメーション取得済みなので、RSから読み込み");
			// RSから取得
			try {
				// データストアファイル読み込み
				KStrage.read(KStrage.INFO, 0, KStrage.SIZE_INFO);
			} catch (Exception ex) {
				Logger.out(3,
						getClass().getName() + ", " + ex.getMessage());
			}
			ResManager.pushForm(new FormInformation(), true);
		}

	}

	/**
	 * Returns a root item whose three children, codes 1 to 3, are the mail, message and
	 * information tabs. Each tab gets up to four title rows. An optional extra row shows only
	 * "more…".
	 */
	public KDataItem createTabData() {
		final int tabItemLen = 4;
		String stoStr;

		// A null list means the tab gets a single placeholder row. A feature flag that is false
		// leaves its tab with no rows at all.
		Vector newMailList = newBean.newMailbean.mailList;
		Vector newDengonList = newBean.newMessageBean.newMessageList;
		Vector newInfomationList = newBean.newInfoBean.newInfoList;

		NewBean.NewMailBean.NewMailDataBean newMailData = null;
		NewBean.NewMessageBean.NewMessageDataBean newDengonData = null;
		NewBean.NewInfoBean.NewInfoDataBean newInformationData = null;

		// ▼▼▼▼▼タブの項目を設定▼▼▼▼▼
		KDataItem tabData = new KDataItem(-1, "root", null);

		KDataItem[] childItem = {
				new KDataItem(1, "メール", getIcon(ICON_MAIL)),
				new KDataItem(2, "伝言", getIcon(ICON_DENGON)),
				new KDataItem(3, "インフォメーション",
						getIcon(ICON_INFORMATION)) };

		tabData.addItems(childItem);

		int mailItemCount = 0;
		int dengonItemCount = 0;
		int infoItemCount = 0;

		// ▼未読メールデータの設定▼
		if (mailFlag) {
			if (newMailList != null) {
				// ホーム画面のリスト件数の設定
				mailItemCount = (newMailList.size() > 4) ? 4 : newMailList
						.size();

				// メール情報を表示する
				for (int num = 0; num < mailItemCount; num++) {
					newMailData = (NewBean.NewMailBean.NewMailDataBean) newMailList
							.elementAt(num);
					stoStr = newMailData.title;
					// Only the fourth row (num 3) gets the "more…" suffix. This happens when the
					// server reports more (more == 1) or when the list holds over four items. For
					// example, a list of six with more 0 still marks row 3, because six is over
					// four.
					if ((num == tabItemLen - 1) && (newBean.newMailbean.more == 1)) {
						stoStr = parseStr(stoStr);
					} else if ((num == tabItemLen - 1)
							&& (newMailList.size() > tabItemLen)) {
						stoStr = parseStr(stoStr);
					}
					tabData.findItem(1).addItems(
							new KDataItem(0, stoStr, null));
				}
				// 件数が少なくても続きがあればmore…を表示
				if (mailItemCount < tabItemLen) {
					if (newBean.newMailbean.more == 1) {
						stoStr = parseStr(null);
						tabData.findItem(1).addItems(
								new KDataItem(0, stoStr, null));
					}
				}
			} else {
				stoStr = "未読メールはありません。";
				tabData.findItem(1).addItems(
						new KDataItem(0, stoStr, null));
			}
		}

		if (dengonFlag) {
			// Same row rules as the mail tab, applied to the message list and its more value.
			if (newDengonList != null) {
				// ホーム画面のリスト件数の設定
				dengonItemCount = (newDengonList.size() > 4) ? 4
						: newDengonList.size();

				// 伝言情報を表示する
				for (int num = 0; num < dengonItemCount; num++) {
					newDengonData = (NewBean.NewMessageBean.NewMessageDataBean) newDengonList
							.elementAt(num);

					stoStr = newDengonData.title;
					if ((num == tabItemLen - 1)
							&& (newBean.newMessageBean.more == 1)) {
						stoStr = parseStr(stoStr);
					} else if ((num == tabItemLen - 1)
							&& (newDengonList.size() > tabItemLen)) {
						stoStr = parseStr(stoStr);
					}

					tabData.findItem(2).addItems(
							new KDataItem(0, stoStr, null));
				}
				// 件数が少なくても続きがあればmore…を表示
				if (dengonItemCount < tabItemLen) {
					if (newBean.newMessageBean.more == 1) {
						stoStr = parseStr(null);
						tabData.findItem(2).addItems(
								new KDataItem(0, stoStr, null));
					}
				}
			} else {
				stoStr = "新着伝言はありません。";
				tabData.findItem(2).addItems(
						new KDataItem(0, stoStr, null));
			}
		}

		if (infoFlag) {
			// Same row rules as the mail tab, applied to the information list and its more value.
			if (newInfomationList != null) {
				infoItemCount = (newInfomationList.size() > 4) ? 4
						: newInfomationList.size();

				// インフォメーション情報を表示する
				for (int num = 0; num < infoItemCount; num++) {
					newInformationData = (NewBean.NewInfoBean.NewInfoDataBean) newInfomationList
							.elementAt(num);

					stoStr = newInformationData.title;
					if ((num == tabItemLen - 1)
							&& (newBean.newInfoBean.more == 1)) {
						stoStr = parseStr(stoStr);
					} else if ((num == tabItemLen - 1)
							&& (newInfomationList.size() > tabItemLen)) {
						stoStr = parseStr(stoStr);
					}

					tabData.findItem(3).addItems(
							new KDataItem(0, stoStr, null));
				}
				// 件数が少なくても続きがあればmore…を表示
				if (infoItemCount < tabItemLen) {
					if (newBean.newInfoBean.more == 1) {
						stoStr = parseStr(null);
						tabData.findItem(3).addItems(
								new KDataItem(0, stoStr, null));
					}
				}
			} else {
				stoStr = "新着情報はありません。";
				tabData.findItem(3).addItems(
						new KDataItem(0, stoStr, null));
			}
		}
		return tabData;
	}

	/**
	 * more…パース
	 */
	private String parseStr(String stoStr) {
		// A null or empty title yields the fixed padded "more…" text used for the standalone row.
		// Any other title goes to makeStr.
		if (stoStr == null || stoStr.length() == 0) {
			 stoStr =
			 "\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000more…";
			stoStr = "\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000more…";
		} else {
			try {
				// If makeStr throws, for example because the encoding is unsupported, the
				// assignment is skipped and the title is returned unchanged.
				stoStr = makeStr(stoStr);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		return stoStr;
	}

	private String makeStr(String stoStr) throws Exception {
		StringBuffer buffer = new StringBuffer();
		// Copies characters until the Shift_JIS byte length reaches at least 26. A two-byte
		// character can push it to 27. For example, thirteen double-byte characters stop the loop
		// at exactly 26 bytes.
		for (int i = 0; i < stoStr.length(); i++) {
			buffer.append(stoStr.charAt(i));

			if ((buffer.toString().getBytes("SJIS").length >= 26)) {
				break;
			}
		}
		// 半角スペースを付加
		while (buffer.toString().getBytes("SJIS").length < 32) {
			buffer.append(" ");
		}
		buffer.append("more…");
		return buffer.toString();
	}

	public void connect(int status) {
		// Recorded before the request is queued, because finishedHttp reads it when the response
		// arrives.
		this.status = status;
		String url = null;
		switch (status) {
		// ▼▼▼▼▼スケジュール▼▼▼▼▼
		case CODE_SCHEDULE:
			// Schedule requests send the current month as YYYYMM and the user ID. The mail request
			// below sends a full YYYYMMDD date.
			url = AppResource.url + "dniappsch" + AppResource.getParam()
					+ "&cmd=schlist&date="
					+ AppResource.getFormatDateStr(null, AppResource.YYYYMM) + "&uid="
					+ AppResource.userBean.userID;
			break;

		// ▼▼▼▼▼メール▼▼▼▼▼
		case CODE_MAIL:
			url = AppResource.url + "dniappeml" + AppResource.getParam()
					+ "&cmd=maillist&fid=" + AppResource.RECVFID + "&date="
					+ AppResource.getFormatDateStr(null, AppResource.YYYYMMDD);
			break;
		// ▼▼▼▼▼インフォメーション▼▼▼▼▼
		case CODE_INFORMATION:
			url = AppResource.url + "dniappinfo" + AppResource.getParam()
					+ "&cmd=infolist&igid=" + 0;
			break;

		// ▼▼▼▼▼伝言▼▼▼▼▼
		case CODE_DENGON:
			url = AppResource.url + "dniappmemo" + AppResource.getParam()
					+ "&cmd=memomsglist";
			break;
		// ▼▼▼▼▼所在▼▼▼▼▼
		case CODE_SHOZAI:
			url = AppResource.url + "dniappmemo" + AppResource.getParam()
					+ "&cmd=memowalist&gid=" + ((GroupBean) AppResource.groupList.elementAt(0)).groupID;
			break;
		case 300:
			url = AppResource.url + "dniapp" + AppResource.getParam()
					+ "&cmd=" + "newly";
			break;
		}

		ResManager.pushHttpReq(url, HttpOp.GET, null, HttpOp.BY_STREAM, this);
	}

	public synchronized void finishedHttp(String url, DataInputStream is,
			byte[] data, Hashtable headers) throws Exception {

		Logger.out(0, "in totalLength == " + is.available());

		BlockParser parser = new BlockParser();
		String blockName;

		// The first block identifier decides between the error path and the normal parse.
		blockName = parser.readIdentifer(is);

		// エラー
		if ("2Z00".equals(blockName)) {
			// An error block with dialog 1 is rethrown as an Exception carrying the server
			// message. Any other error block returns quietly, and no form is pushed.
			ErrorBean error = parser.res_2Z00(is);
			if (error.dialog == 1) {
				throw new Exception(error.errorMessage);
			}
			return;
		}

		ScheduleBean scBean;
		MailBean mailBean;
		Vector vInfo;
		Vector vDengon;
		switch (status) {
		// ▼▼▼▼▼スケジュール▼▼▼▼▼
		case CODE_SCHEDULE:
			// The schedule response holds two blocks in sequence. The second identifier is read
			// only to advance the stream to the holiday block, and its value is not checked.
			scBean = parser.res_2B01(is);
			blockName = parser.readIdentifer(is);
			HolidayBean holidayBean = parser.res_2B07(is);

			AppResource.holidayBean = holidayBean;

			Logger.out(0, "■スケジュールをRS書き込み");
			
			try {
				KStrage.write(KStrage.SCHEDULE, 0, null, 0, KStrage.SIZE_SCHEDULE);

			} catch (Exception ex) {
				Logger.out(3,
						"★" + getClass().getName() + ", "
								+ ex.getMessage());
			}

			// The fetched flag is set even if the record-store write above failed. Later
			// selections will then read the store.
			AppResource.scheduleHttpFlg = true;

			// FormCalendar receives its data as a two-element vector: index 0 is the schedule
			// bean, index 1 is the holiday bean.
			Vector vector = new Vector();
			vector.addElement(scBean);
			vector.addElement(holidayBean);
			
			ResManager.addSessoin("FormCalendar", vector);

			AppResource.scheduleUser = AppResource.getOwner();
			// セッション情報を削除
			ResManager.addSessoin("sessinSelectedCalendar", null);
			ResManager.pushForm(new FormCalendar());
			break;
		// ▼▼▼▼▼メール▼▼▼▼▼
		case CODE_MAIL:
			mailBean = parser.res_2F01(is, true);

			// 取得済みフラグを設定
			AppResource.mailHttpFlg = true;

			ResManager.addSessoin("FormMailRecv", mailBean);
			ResManager.pushForm(new FormMailRecv(null));
			break;
		// ▼▼▼▼▼インフォ▼▼▼▼▼
		case CODE_INFORMATION:
			vInfo = parser.res_2D01(is);
			// 取得済みフラグを設定
			AppResource.infoHttpFlg = true;
			ResManager.addSessoin("FormInformation", vInfo);
			ResManager.pushForm(new FormInformation());
			break;
		// ▼▼▼▼▼伝言▼▼▼▼▼
		case CODE_DENGON:
			vDengon = parser.res_2C01(is);
			// 取得済みフラグを設定
			AppResource.dengonHttpFlg = true;
			ResManager.addSessoin("FormDengon", vDengon);
			ResManager.pushForm(new FormDengon());
			break;
		// ▼▼▼▼▼所在▼▼▼▼▼
		case CODE_SHOZAI:
			// The parsed location data is stored in the session under the form's name. No fetched
			// flag is set, matching the uncached location path in eventsEx.
			ResManager.addSessoin("FormShozai", parser
					.res_2C03(is));
			ResManager.pushForm(new FormShozai());
			break;
		case 300:
			// The refreshed summary is stored in the session under "FormHome", and a new home form
			// is pushed to rebuild the dock and tabs.
			NewBean newBean = parser.res_2A02(is);

			// 更新後newBean
			ResManager.addSessoin("FormHome", newBean);
			// 更新後にホーム画面を呼ぶ
			ResManager.pushForm(new FormHome(), true);
			break;
		}
	}
}
