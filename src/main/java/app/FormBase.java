/*
 * Base class for the app's screen forms. It loads a shared set of icon images once, into a static
 * array, the first time any subclass is constructed. Its draw method paints a header band with a
 * logo, a heading icon and the title over the form's components. It also holds the icon indexes,
 * soft-key labels, session keys and menu codes that subclasses use. initialize and getData both
 * look up data by the subclass's class name without its package, and destroyEx clears the shared
 * images so that the next construction loads them again.
 */
package app;

import com.nttdocomo.ui.Image;

import ksf.component.KComponent;
import ksf.component.KForm;
import ksf.core.KFont;
import ksf.core.KGraphics;
import ksf.fw.Distance;
import ksf.fw.ResManager;

public class FormBase extends KForm {
//
// base public
	protected String _title = null;
	/**
	 * Set by the constructor. It starts at -1, and the common values are MODE_SELECTION and
	 * MODE_VIEWS.
	 */
	protected int _type = -1;
	// icon define
	public static final int ICON_LOGO = 0;
	public static final int ICON_MIDASHI = 1;
	public static final int ICON_DENGON = 2;
	public static final int ICON_INFORMATION = 3;
	public static final int ICON_MAIL = 4;
	public static final int ICON_ML_CLIP = 5;
	public static final int ICON_ML_REPLY = 6;
	public static final int ICON_ML_REPLY2 = 7;
	public static final int ICON_ML_FORWARD = 8;
	public static final int ICON_ML_MIDOKU = 9;
	public static final int ICON_ML_KIDOKU = 10;
	public static final int ICON_GO_SCHEDULE = 11;
	public static final int ICON_GO_MAIL = 12;
	public static final int ICON_GO_INFORMATION = 13;
	public static final int ICON_GO_DENGON = 14;
	public static final int ICON_GO_SHOZAI = 15;
	public static final int ICON_GO_ADDRESS = 16;
	public static final int ICON_GO_MEIBO = 17;
	public static final int ICON_GO_SETTING = 18;
	public static final int ICON_S_IMPORTANT = 19;
	public static final int ICON_S_OUTSIDE = 20;
	public static final int ICON_S_TENTATIVE = 21;
	public static final int ICON_S_SECRET = 22;
	public static final int ICON_S_FLAG = 23;
	public static final int ICON_A_TEL = 24;
	public static final int ICON_A_MAIL = 25;
	
	public final static int ICON_G_CHKON = 27;
	public final static int ICON_G_CHKOFF = 28;

	//
	// ソフトキーのラベル
	public static final String SK_BOX = "ﾎｰﾑ";
	public static final String SK_BACK = "戻る";
	public static final String SK_MENU = "ﾒﾆｭｰ";
	public static final String SK_SUBMIT = "確定";
	public static final String SK_CLOSE = "閉じる";
	public static final String SK_SELECT = "選択";
	public static final String SK_EXIT = "終了";
	// 色
	public static int COLOR_HEADDER_BACK = KGraphics.getRGB(148, 170, 198);
	// session key
	public static final String SESSION_SELECTED_DATE = "sessinSelectedCalendar";
	public static final String SESSION_SELECTED_DATE_UNSET = "sessinSelectedCalendarUnset";
	public static final String SESSION_SELECTED_YYYYMMDDHHMM_FROM = "sessionSelectedYyyymmddhhmmFrom";
	public static final String SESSION_SELECTED_YYYYMMDDHHMM_TO = "sessionSelectedYyyymmddhhmmTo";
	public static final String SESSION_EQUIP_YYYYMMDDHHMM_FROM = "sessionEquipYyyymmddhhmmFrom";
	public static final String SESSION_EQUIP_YYYYMMDDHHMM_TO = "sessionEquipYyyymmddhhmmTo";
	public static final String SESSION_SELECTED_SCHEDULE_EDIT = "sessionSelectedScheduleEdit";
	public static final String SESSION_EQUIP_SELECTED = "sessionEquipSelected";
	public static final String SESSION_USERS_SELECTED = "sessionUsersSelected";
	public static final String SESSION_ADDRESS_SELECTED = "sessionAddressSelected";
	public static final String SESSION_MAIL_DATA = "sessionMailData";
	public static final String SESSION_GRID_SELECTED = "sessionGridSelected";
	public static final String SESSION_FORM_ADDRESS = "FormAddress";
	public static final String SESSION_FORM_CALENDAR = "FormCalendar";
	public static final String SESSION_FORM_DENGON = "FormDengon";
	public static final String SESSION_FORM_DOCK="FormDock";
	public static final String SESSION_FORM_EQUIP="FormEquip";
	public static final String SESSION_FORM_HOME = "FormHome";
	public static final String SESSION_FORM_INFORMATION = "FormInformation";
	public static final String SESSION_FORM_LOGIN = "FormLogin";
	public static final String SESSION_FORM_MAIL_FURIWAKE = "FormMailFuriwake";
	public static final String SESSION_FORM_MAIL_RECEIVE = "FormMailRecv";
	public static final String SESSION_FORM_MAIL_SEND = "FormMailSend";
	public static final String SESSION_FORM_MEIBO = "FormMeibo";
	public static final String SESSION_FORM_SCHEDULE = "FormSchedule";
	public static final String SESSION_FORM_SCHEDULE_EDIT = "FormScheduleEdit";
	public static final String SESSION_FORM_SCHEDULE_REG = "FormScheduleReg";
	public static final String SESSION_FORM_SHOZAI = "FormShozai";
	public static final String SESSION_FORM_USERS = "FormUsers";
	public static final String SESSION_FORM_MAIL_SELECT_LIST = "FormMailSelectList";
	
	
	// main.menu code
	/** home画面へ */
	public static final int MCODE_GO_HOME = 1;
	/** 予定一覧画面へ */
	public static final int MCODE_GO_SCHEDULE = 2;
	/** 予定編集画面へ */
	public static final int MCODE_GO_SCHEDULE_EDIT = 3;
	/** 予定登録画面へ */
	public static final int MCODE_GO_SCHEDULE_REG = 4;
	/** 総合案内画面へ */
	public static final int MCODE_GO_INFORMATION = 5;
	/** 伝言掲示板画面へ */
	public static final int MCODE_GO_DENGON = 6;
	/** 所在案内画面へ */
	public static final int MCODE_GO_SHOZAI = 7;
	/** メール一覧画面へ */
	public static final int MCODE_GO_MAIL = 8;
	/** メール振り分け編集画面へ */
	public static final int MCODE_GO_MAIL_FURIWAKE = 9;
	/** メール送信画面へ */
	public static final int MCODE_GO_MAIL_SEND = 10;
	/** メール下書き画面へ */
	public static final int MCODE_GO_MAIL_EDIT = 11;
	/** メール転送画面へ */
	public static final int MCODE_GO_MAIL_FORWARD = 12;
	/** メール返信画面へ */
	public static final int MCODE_GO_MAIL_REPLY = 13;
	/** メール返信（全）画面へ */
	public static final int MCODE_GO_MAIL_REPLY_ALL = 14;
	/** 共有カレンダー画面へ */
	public static final int MCODE_GO_CALENDAR = 15;
	/** アドレス帳画面へ */
	public static final int MCODE_GO_ADDRESS = 16;
	/** 設備予約画面へ */
	public static final int MCODE_GO_EQUIP = 17;
	/** ユーザ予約画面へ */
	public static final int MCODE_GO_USERS = 18;
	/** ユーザ予約編集画面へ */	
	public static final int MCODE_GO_USER_ADDRESS = 19;
	/** ドック画面へ */
	public static final int MCODE_GO_DOCK=20;
	/** 送信済み一覧 */
	public static final int MCODE_GO_MAIL_TRAY_SENT = 21;
	/** 下書き一覧 */
	public static final int MCODE_GO_MAIL_TRAY_DRAFT = 22;
	/** その他メールフォルダ */
	public static final int MCODE_GO_MAIL_OTHER = 23;
	/** メール選択フォルダ */
	public static final int MCODE_GO_MAIL_SELECT_LIST = 24;

	/** メール削除フォルダ */
	public static final int MCODE_GO_REMOVE=25;
	//
	// MCODE
	public static final int MCODE_FORM_CLOSE=200;
	/**
	 * Codes from 200 up are kept apart from the screen-navigation codes, which run from 1 to 25,
	 * so one menu handler can tell them apart by value.
	 */
	public static final int MCODE_APP_EXIT=201;
	public static final int MCODE_REMOVE=202;
	public static final int MCODE_REFRESH=203;
	public static final int MCODE_EXEC_RECV=204;

	public static final int MCODE_FILTER = 250;
	public static final int MCODE_DISP_READMAIL = 251;
	public static final int MCODE_DISP_UNREADMAIL = 252;
	public static final int MCODE_DISP_ALLMAIL = 253;
	
	public static final int MCODE_CALL_TELEPHONE = 254;

	// 選択したメールの削除
	public static final int MCODE_DELETE_CHOICE_MAIL = 260;	//選択したメールを削除する(メール編集時)
	public static final int MCODE_CHECK_ALL_ON = 261;		//全てON
	public static final int MCODE_CHECK_ALL_OFF = 262;		//全てOFF
		
	/** メール,ユーザ予約,設備予約用の宛先取得処理*/
	public static final int MCODE_GET_GROUPDAT=300;
	
	//common — _type
	public static final int MODE_SELECTION = 1;	//	選択用
	public static final int MODE_VIEWS = 2;		//	詳細表示用
	//
	private static final String[] imgNames = { // ICON_* の番号順
		"logo.gif",
		"midashi.gif",
		"dengon.gif",
		"information.gif",
		"mail.gif",
		
		"ml_clip.gif",
		"ml_reply.gif",
		"ml_reply2.gif",
		"ml_forward.gif",
		"mail_close.gif",

		"mail_open.gif",
		"d_schedule.gif",
		"d_mail.gif",
		"d_information.gif",
		"d_dengon.gif",

		"d_shozai.gif",
		"d_address.gif",
		"d_meibo.gif",
		"d_setting.gif",

		"s_important.gif",
		"s_outside.gif",
		
		"s_tentative.gif",
		"s_secret.gif",
		"s_flag.gif",
		
		"mobile.gif",
		"mail_close.gif",
		"mail_open.gif",
		"chkbox_checkon.gif",
		"chkbox_checkoff.gif",

	};
	/**
	 * Shared by every FormBase instance. null means not loaded, and in that state getIcon returns
	 * null. The first constructor fills it and destroyEx empties it again.
	 */
	private static Image[] imgs = null;
	/**
	　　* コンポーネントの属性をリソースから読み込む.
	　　*/
	public void initialize() {
		logdbg("@@@ initialize");
		// 各コンポーネントのプロパティを参照する
		for (int i=0; i < allComponents().size(); i++) {
			((KComponent)(allComponents().elementAt(i))).property(P_INSTANCE_NAME).toString();
			((KComponent)(allComponents().elementAt(i))).property(A_XPOS).toString();
			((KComponent)(allComponents().elementAt(i))).property(A_YPOS).toString();
			((KComponent)(allComponents().elementAt(i))).property(A_WIDTH).toString();
			((KComponent)(allComponents().elementAt(i))).property(A_HEIGHT).toString();
		}
		
		
		// パッケージ名 "app." を除いたクラス名で属性を読み込む
		String wfn = getClass().getName().toString();
		// The section name is the class name from index 4 on, so "app.FormHome" gives "FormHome".
		// This only gives the intended key for classes in package app.
		ResManager.loadAttribute("componentProperties.txt"
				, allComponents(), wfn.substring(4));

		logdbg("@@@ initialize end");
	}
	public FormBase(int type,String title) {
		super();
		logdbg("FormBase type=" + type + ", title=" + title);
		_title = title;
		_type = type;
		// The images are loaded only once per process. imgs is assigned before the loop runs, so
		// if loading an image throws, later constructions see a non-null array and skip loading.
		if (imgs == null) {
			// ロード。
			loginf("Image[] loading...");
			imgs = new Image[imgNames.length];
			for (int i=0;i<imgNames.length;i++) {
				imgs[i] = KGraphics.getImage(imgNames[i]);
				loginf("image["+i+"] Loading from " + imgNames[i]
					+ " (" + imgs[i].getWidth() + ", " + imgs[i].getHeight() + ")"
					);
			}
		}
		else {
			// ロード済み。
			loginf("Image[] already loaded : length=" + imgs.length);
		}
	}
	/**************************************************************************
	 * 画面の描画。(Title部分も表示) *
	***************************************************************************/
	public void draw() {
		// The components are drawn first, so the header band and title are painted on top of them.
		super.draw();
		KFont.setStyle(KFont.FACE_SYSTEM, KFont.STYLE_PLAIN, KFont.SIZE_MEDIUM);
		int dispWidth = KGraphics.getDispWidth();
		KGraphics.getDispHeight();
		
		int fontHeight = KFont.property(KFont.FNT_HEIGHT, null);
		Distance pos = getDistance();
		int x = pos.xPos;
		int y = pos.yPos;

		// The header band is 40 pixels tall and spans the whole display width, starting at the
		// form's own position.
		int ffrontHeight = 40;
		KGraphics.setColor(KGraphics.getRGB(240, 248, 255));
		KGraphics.fillRect(x + 0, y + 0, dispWidth, ffrontHeight);
		// テキスト右寄せ
		int textPixWidth = KFont.property(KFont.FNT_WIDTH, _title);
		// The title is laid out right-aligned. Its width plus a 40-pixel icon slot plus a 20-pixel
		// right margin is subtracted from the display width. For example, with dispWidth 240, x 0
		// and a title 80 pixels wide, the start is 240-80-40-20 = 100, the icon sits at 100, and
		// the text runs from 140 to 220.
		int textStartX = x + dispWidth - textPixWidth - 40 - 20;
		// アイコン
		Image iconImg = getIcon(ICON_MIDASHI);
		// Each image is centred vertically in the band: its top is y + 20 minus half its height.
		KGraphics.drawImage(
			textStartX,
			y + ffrontHeight/2 - iconImg.getHeight()/2,
			iconImg
		);
		Image homeImg = getIcon(ICON_LOGO);
		KGraphics.drawImage(
			x + 10,
			y + ffrontHeight/2 - homeImg.getHeight()/2,
			homeImg
		);
		
		// The title text goes just after the 40-pixel icon slot. Its vertical position is centred
		// using the font height taken after the medium system font was selected.
		KGraphics.setColor(KGraphics.getRGB(255,255,255));
		KGraphics.drawString(
			textStartX + 40,
			y + ffrontHeight/2 - fontHeight /2,
			_title);
	}
	/**
	 * Because imgs is static, this releases the icons for every open form, not just this one.
	 * getIcon returns null until another FormBase is constructed.
	 */
	public void destroyEx() {
		super.destroy();
		// 共有の画像を解放する
		if (imgs!=null) {
			for(int i=0;i<imgs.length;i++) {
				imgs[i] = null;
			}
			imgs = null;
		}
	}
	/**
	 * The index is read directly against the load order of imgNames, which has 29 entries (0 to
	 * 28). An index outside that range throws ArrayIndexOutOfBoundsException while images are
	 * loaded.
	 */
	public static Image getIcon(int index) {
		if (imgs!=null) {
			return imgs[index];
		}
		else {
			return null;
		}
	}
	public void showDock() {
		// A new dock form is built on each call. Its A_HEIGHT must be known here, because it is
		// used to place the dock against the bottom edge. For example, a 320-pixel display and a
		// 60-pixel dock give A_YPOS 260.
		FormDock dock = new FormDock();
		dock.attribute(A_XPOS, 0);
		// The vertical attribute is the display height minus the dock's own A_HEIGHT.
		dock.attribute(A_YPOS, (KGraphics.getDispHeight()
			- dock.attribute(A_HEIGHT)));
		logdbg("pushFor : " + dock);
		// The dock is pushed onto ResManager's form stack with the bottom-to-top transition
		// constant.
		ResManager.pushForm(dock, false, ResManager.TRANS_BOTTOM_TO_TOP);		
	}
	/**
	 * The session key is the class name after its last dot. t2 keeps the full name only when there
	 * is no dot. For example, "app.FormMailSend" has its last dot at index 3, which gives
	 * "FormMailSend", the same string as SESSION_FORM_MAIL_SEND. The method returns whatever
	 * ResManager.getSession holds for that key and is synchronized on this form.
	 */
	public synchronized Object getData() {
		String t = getClass().getName();
		String t2 = getClass().getName();
		int p = t.lastIndexOf('.');
		if (p >= 0) {
			t2 = t.substring(p+1);
		}
		
		Object data = ResManager.getSession(t2);
		logdbg("getData() sessionKey=" + t2 + ", data=" + data);
		return data;
	}	
}
