/*
 * Holds the application's shared state in static fields: the running application, launch settings,
 * the logged-in user, fetched data, master lists, flags for HTTP exchanges in progress, and fixed
 * UI strings and server option names. Its helpers build request query strings from extension and
 * userBean, convert between Calendar and packed YYYYMM, YYYYMMDD and YYYYMMDDHHMM numbers, and
 * adjust KDateText widgets from masterBean's interval settings. Because everything is static and
 * shared, userBean must be set before getParam or getOwner, and masterBean before setDateUnit. Of
 * the methods that read masterBean, only isEnable copes with it being absent.
 */
package app;

import app.bean.HolidayBean;
import app.bean.MailSettingBean;
import app.bean.MasterBean;
import app.bean.SettingBean;
import app.bean.UserBean;

import com.nttdocomo.ui.IApplication;

import java.util.Calendar;
import java.util.Date;
import java.util.Vector;

import ksf.component.KCheckBox;
import ksf.component.KComboBox;
import ksf.component.KComponent;
import ksf.component.KDataItem;
import ksf.component.KDateText;
import ksf.fw.ResManager;
import ksf.util.DateUtil;
import ksf.util.Logger;

/**
 *  アプリリソース
 */
public class AppResource {

	/**
	 * Stays null until the application assigns it; nothing in this class sets it.
	 */
	public static IApplication midlet = null;

	/**
	 * Zero-length array, so the object carries no data and only its identity matters, as for a
	 * shared monitor.
	 */
	public static byte[] app_lock = new byte[0];

	public static final String LAUNCH_PARAM_URL = "url";

	public static final String LAUNCH_PARAM_EX = "extension";

	public static final String WAKEUPMODE = "4";

	public static String url = null;

	/**
	 * Starts empty, which getExtension treats as having no extension, so no dot is added to
	 * request paths.
	 */
	public static String extension = "";				// 拡張子

	/* 通信関連 */
	public static UserBean userBean = null;				// ユーザードメイン

	// 各種HTTP通信実施式別
	public static boolean scheduleHttpFlg = false;
	public static boolean mailHttpFlg = false;
	public static boolean dengonHttpFlg = false;
	public static boolean infoHttpFlg = false;
	public static boolean shozaiHttpFlg = false;

	/* データBean関連 */
	public static KDataItem scheduleUser = null;
	public static byte[] newMailData;
	public static byte[] newDengonData;
	public static byte[] newInfoData;
	public static byte[] planData;
	public static byte[] placeData;
	public static byte[] scheduleData;
	public static final int RECVFID = 1;				// 受信箱FID

	/* マスタ関連 */
	/** ユーザ一覧マスタ */
	public static Vector groupList = null;

	/** 各種マスタを格納するBean */
	public static MasterBean masterBean = null;

	public static Vector mailAccountList = null;  // 送信者名Beanリスト
	public static Vector signatureList = null; // 署名Beanリスト
	public static Vector equipGroupList = null; // 設備グループBeanリスト
	/** メール設定Bean */
	public static MailSettingBean mailSettingBean = null;

	/** スケジュール登録時に有効なデータを保持  0:登録、1:更新のみ有効、2:更新、削除有効 */
	public static byte scheduleRegFlg = 0;

	public static Vector dateList = null;

	/** 祝日Bean */
	public static HolidayBean holidayBean = null;

	/** 案件一覧マスタ */
	public static Vector planList = null;

	/** 所在一覧マスタ */
	public static Vector placeList = null;

	/* アプリ固有 */
	public static final String APPLI_VER = "2.0";		// アプリバージョン
	public static final String APPLI_APPKIND = "i1";	// アプリ種別

	/* フォルダ属性定義 */
	public static final int ID_SCHEDULE = 1;	// スケジュール
	public static final int ID_MAIL = 10;		// メール
	public static final int ID_INFO = 6;		// 掲示板
	public static final int ID_DENGON = 5;		// 伝言
	public static final int ID_SHOZAI = 600000006;		// 所在
	public static final int ID_ADDRESS = 4;		// アドレス帳
	public static final int ID_MEIBO = -12;		// 名簿
	public static final int ID_SETTING = 600000008;	// アプリ設定

	/* 文言定義 */
	public static final String WORD_FORM_ADDRESS = "アドレス帳";
	public static final String WORD_FORM_ADDRESS_SELECT = "(選択)";
	public static final String WORD_FORM_ADDRESS_READ = "(閲覧)";
	public static final String WORD_FORM_APPSETTING = "アプリで使用している全マスターを更新します。";
	public static final String WORD_FORM_APPSETTING_SCH = "ｽｹｼﾞｭｰﾙ";
	public static final String WORD_FORM_APPSETTING_ML = "ﾒｰﾙ";
	public static final String WORD_FORM_APPSETTING_SHOZAI = "所在";
	public static final String WORD_FORM_APPSETTING_ADDRESS = "ｱﾄﾞﾚｽ帳";
	public static final String WORD_FORM_APPSETTING_MESSAGE = "伝言";
	public static final String WORD_DENIAL_TITLE = "否認確認ダイアログ";
	public static final String WORD_DENIAL_MSG = "このスケジュールは複数のユーザーに登録されているスケジュールです。\n否認する方法を以下から選択して「OK」ボタンを押してください。「キャンセル」ボタンを押下した場合は、操作を取り消します。";
	public static final String WORD_DENIAL_RADIOMSG_ONLY = "このスケジュールのみ否認";
	public static final String WORD_DENIAL_RADIOMSG_ALL = "他の登録先に指定されているスケジュールも全て否認";
	public static final String WORD_DELETE_TITLE = "削除確認ダイアログ";
	public static final String WORD_DELETE_MSG = "このスケジュールは複数のユーザーに登録されているスケジュールです。\n削除する方法を以下から選択して「OK」ボタンを押してください。「キャンセル」ボタンを押下した場合は、操作を取り消します。";
	public static final String WORD_DELETE_RADIOMSG_ONLY = "このスケジュールのみ削除";
	public static final String WORD_DELETE_RADIOMSG_ALL = "他の登録先に指定されているスケジュールも全て削除";
	public static final String WORD_BUTTON_SEARCH = "検索";
	public static final String WORD_GRID_NAMECONPANY = "氏名/会社";
	public static final String WORD_MENU_TITLE = "メニュー";
	public static final String WORD_MENU_MLCREATE = "メール作成";
	public static final String WORD_MENU_TEL = "電話をかける";
	public static final String WORD_MENU_HOME = "ホーム";
	public static final String WORD_MENU_END = "終了";
	public static final String WORD_TITLE_END = "終了確認";
	public static final String WORD_TITLE_CHECK = "確認";
	public static final String WORD_TITLE_INFO = "情報";
	public static final String WORD_TITLE_ERROR = "エラー";
	public static final String WORD_TITLE_CONCHK = "通信確認";
	public static final String WORD_BODY_END = "終了してよろしいですか？";
	public static final String WORD_BODY_CONCHK = "通信を開始します。\nよろしいですか？";
	public static final String WORD_BODY_INPUTERROR = "入力した文字に絵文字や特殊文字が含まれていないか、ご確認下さい。";
	public static final String WORD_BODY_MESSAGE_DELETE = "指定された伝言を削除します。\nよろしいですか？";
	public static final String WORD_BODY_USER_DEST = "件の選択項目が破棄されますが宜しいですか？";
	public static final String WORD_BODY_MAIL_OPENCHK = "開封通知を行いますが宜しいですか？";
	public static final String WORD_BODY_WHICH = "どちらを参照しますか？";
	public static final String WORD_BODY_SCH_UPDATE = "このスケジュールを更新します。\nよろしいですか？";
	public static final String WORD_BODY_SCH_REMOVE = "スケジュールを削除します。\nよろしいですか？";
	public static final String WORD_BODY_SCH_ALLREMOVE = "このスケジュールは複数のユーザー又は設備に登録されているスケジュールです。\nこのスケジュールを削除すると登録先や利用設備に指定されているスケジュールも全て削除します。\nよろしいですか？";
	public static final String WORD_BODY_SCH_REGIST = "このスケジュールを登録します。\nよろしいですか？";
	public static final String WORD_BODY_USER_SELECT_1 ="選択出来る人数は";
	public static final String WORD_BODY_USER_SELECT_2 ="人までです。";

	/* サーバーアクセスに使用するオプション */
	public static final String DNMAPPEML = "dniappeml";
	public static final String DNMAPP = "dniapp";
	public static final String DNMAPPMEMO = "dniappmemo";
	public static final String DNMAPPSCH = "dniappsch";
	public static final String DNMAPPINFO = "dniappinfo";
	public static final String DNMAPPUSET = "dniappuset";

	// 一覧用送信ファイル
	public static byte[] read;
	public static byte[] open;

	// 拡張子取得
	public static String getExtension(){
		// An extension of "cgi" yields ".cgi"; an empty extension yields "" so the path is left
		// unchanged.
		return (!"".equals(AppResource.extension) ? "." + AppResource.extension : "");
	}

	// ユーザ情報付きパラメータ作成
	public static String getParam(){
		// The result looks like ".cgi?ver=2.0&ssid=" followed by the session ID; userBean must
		// already be set, or reading sessionID throws NullPointerException. The session ID is
		// appended as it stands, with no encoding.
		StringBuffer buf = new StringBuffer();
		buf.append(getExtension());
		buf.append("?ver=").append(AppResource.APPLI_VER);
		buf.append("&").append("ssid=").append(AppResource.userBean.sessionID);
		return buf.toString();
	}

	/** YYYYMMとYYYYMMDDを切り替えるときに使用 */
	public static final int YYYYMM = 1;
	public static final int YYYYMMDD = 2;
	public static final int YYYYMMDDHHMM = 3;

	/**
	 * A null date means the current time. Packing uses a long because a 12-digit YYYYMMDDHHMM
	 * value, e.g. 201012310905, exceeds the int maximum of 2147483647. Any type other than YYYYMM
	 * or YYYYMMDD, including YYYYMMDDHHMM, takes the default branch.
	 */
	public static String getFormatDateStr(Date date, int type) {
		Calendar cal = Calendar.getInstance();
		if (date != null) {
			cal.setTime(date);
		}
		long tmpYMD = cal.get(Calendar.YEAR); // 年
		// Calendar months are zero-based, so December comes back as 11 and becomes 12 here.
		long tmpMD = cal.get(Calendar.MONTH) + 1; // 月
		int tmpDD = cal.get(Calendar.DATE); // 日
		int tmpHH = cal.get(Calendar.HOUR_OF_DAY); // 時
		int tmpMM = cal.get(Calendar.MINUTE); // 分

		String rtn = null;
		switch (type) {
		case YYYYMM:
			// Each "multiply by 100 then add" step shifts the next two-digit field in, so 9:05
			// lands as "0905" and 2010-12 as 201012 with no string padding needed.
			tmpYMD *= 100;
			tmpYMD += tmpMD;
			rtn = String.valueOf(tmpYMD);
			break;
		case YYYYMMDD:
			tmpYMD *= 100;
			tmpYMD += tmpMD;
			tmpYMD *= 100;
			tmpYMD += tmpDD;
			rtn = String.valueOf(tmpYMD);
			break;
		default:
			tmpYMD *= 100;
			tmpYMD += tmpMD;
			tmpYMD *= 100;
			tmpYMD += tmpDD;
			tmpYMD *= 100;
			tmpYMD += tmpHH;
			tmpYMD *= 100;
			tmpYMD += tmpMM;
			rtn = String.valueOf(tmpYMD);
		}
		return rtn;
	}

	/**
	 * 引数dateの分を切り捨てた時刻を開始時間としてセッションにセットし、
	 * 終了時間もあわせてセットします。
	 * @param date スケジュールの初期時間の基準となる日付
	 */
	public static void setScheduleInitDate(Date date) {
		// Only minutes are cleared; seconds and milliseconds keep the value from date. For 14:37
		// the session gets From 14:00 and To 15:00. From is read from dateUtil before add is
		// called.
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		cal.set(Calendar.MINUTE, 0);
		DateUtil dateUtil = new DateUtil(cal.getTime());
		ResManager.addSessoin("sessionSelectedYyyymmddhhmmFrom",
				dateUtil.getDate());
		ResManager.addSessoin("sessionSelectedYyyymmddhhmmTo", dateUtil
				.add(DateUtil.HOUR_OF_DAY, 1));
	}

	/**
	 * 渡された「YYYYMMDDHHMM」形式の文字列を「Date」クラスに変換する。
	 * 時刻部分が「----」の場合は「YYYYMMDD0000」として扱う。
	 * @param str 時刻を表す文字列(「YYYYMMDDHHMM」形式または「YYYYMMDD----」形式)
	 * @return 対応するDateクラス、文字列長が12でないときはnull
	 */
	public static Date getStrToDate(String str) {
		Calendar cal = Calendar.getInstance();
		// The length check comes before any substring call, so short input returns null instead of
		// throwing; a null str still throws NullPointerException.
		if (str.length() != 12) {
			return null;
		}
		boolean noTimeFlag = false;
		if (str.substring(8, 12).equals("----")) {
			noTimeFlag = true;
		}

		if(noTimeFlag == true){
			// Replacing "----" with "0000" lets parseLong accept a date-only value as midnight;
			// any other non-digit character makes parseLong throw NumberFormatException.
			str = str.substring(0, 8) + "0000";
		}

		long yyyymmddhhmm = Long.parseLong(str);
		int yyyy, mm, dd, hh, min;
		// Digits are peeled off by division and remainder: 201012310905 gives 2010, then 12, 31, 9
		// and 5.
		yyyy = (int) (yyyymmddhhmm / 100000000L);
		yyyymmddhhmm = yyyymmddhhmm % 100000000L;
		mm = (int) (yyyymmddhhmm / 1000000L);
		yyyymmddhhmm = yyyymmddhhmm % 1000000L;
		dd = (int) (yyyymmddhhmm / 10000L);
		yyyymmddhhmm = yyyymmddhhmm % 10000L;
		hh = (int) (yyyymmddhhmm / 100L);
		yyyymmddhhmm = yyyymmddhhmm % 100L;
		min = (int) (yyyymmddhhmm);
		// The calendar started at the current time, so seconds and milliseconds of the result are
		// those of the moment of the call.
		cal.set(Calendar.YEAR, yyyy);
		cal.set(Calendar.MONTH, mm - 1);
		cal.set(Calendar.DATE, dd);
		cal.set(Calendar.HOUR_OF_DAY, hh);
		cal.set(Calendar.MINUTE, min);

		return cal.getTime();
	}

	/**
	 * True when the last four of the first twelve characters are "----", the date-only form
	 * getStrToDate accepts. A string shorter than 12 characters throws
	 * StringIndexOutOfBoundsException.
	 */
	public static boolean isNoTimeChk(String str) {
		if (str.substring(8, 12).equals("----")) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 受信日時のフォーマットの変更を行う
	 * 例：20101231 → 2010年12月31日
	 * @param str 20101231
	 * @return 2010年12月31日
	 */
	public static String formatYearMonthDate(String str){
		// Month and day are not zero-padded: "20100105" becomes 2010年1月5日. A non-numeric string
		// throws NumberFormatException.
		int num = Integer.parseInt(str);
		int year = num/10000;
		num = num%10000;
		int month = num/100;
		int date = num%100;
		StringBuffer buf = new StringBuffer();
	    buf.append(year).append("年").append(month).append("月").append(date).append("日");
	    return buf.toString();
	}

	// 自分のオーナー情報を取得(ユーザID/氏名/無指定)
	public static KDataItem getOwner() {
		// Builds a fresh item from the logged-in user's ID and name each call; userBean must not
		// be null.
		return new KDataItem(userBean.userID,
				userBean.name, null);
	}

	/**
	 * KDateTextの間隔単位を、サーバにて設定されているマスタと合わせるメソッド。
	 * @param target 表示単位を設定する対象のKDateText
	 */
	public static void setDateUnit(KDateText target) {
		// With no interval value set, the widget gets 1 and 10. Units 0 and 1 pass the interval
		// value as the second attribute, and unit 2 passes it as the first with 0 for the second.
		// Any other unit leaves the widget unchanged, and a null masterBean throws
		// NullPointerException.
		if (masterBean.intervalValue == 0) {
			target.attribute(1302, 1);
			target.attribute(1301, 10);
		} else if (masterBean.intervalUnit == 0
				|| masterBean.intervalUnit == 1) {
			target.attribute(1302, 1);
			target.attribute(1301, masterBean.intervalValue);
		} else if (masterBean.intervalUnit == 2) {
			target.attribute(1302, masterBean.intervalValue);
			target.attribute(1301, 0);
		}
	}

	/**
	 * 渡したKDateTextの分がfirstUnitの倍数になっているかをチェックし
	 * なっていなければ0分に切り捨てる
	 */
	public static void setDateCalibrationUnit(KDateText target, int firstUnit) {
		// Minutes that are not a multiple of firstUnit drop to the top of the hour, not to the
		// nearest multiple. With firstUnit 10, 10:25 becomes 10:00 and 10:30 is kept. A firstUnit
		// of 0 throws ArithmeticException.
		Calendar cal = Calendar.getInstance();
		cal.setTime(target.getTime());
		if(cal.get(Calendar.MINUTE) % firstUnit != 0){
			cal.set(Calendar.MINUTE, 0);
			target.setTime(cal.getTime());
		}
	}

	// URL文字列をログに出力してそのまま返す
	public static String urlCheck(String _url){
		// Has no effect on the value; it only writes it to the log.
		String returl = _url;
		Logger.out(0, "urlCheck == " + returl);
		return returl;
	}

	/** チェックボックスの選択状態がtrueの物が存在するかしないかを調べます
	 * @return チェックがついているチェックボックスが存在する時TRUEそうでない時FALSE
	 */
	public static boolean chkCheckBox(KCheckBox[] argKCheckBoxs) {
		// Stops at the first checked box. An empty array returns false, and a null array or
		// element throws NullPointerException.
		for (int i = 0; i < argKCheckBoxs.length; i++) {
			if (argKCheckBoxs[i].attribute(KComponent.A_CHECKED) == 1) {
				Logger.out(0, "kcs[" + i + "] == true");
				return true;
			}
		}
		return false;
	}

	/**
	 * 先頭(index 0)のアイテムが選択されているかどうかをチェックします
	 * @return 選択中のアイテムindexが0の場合はtrue
	 * それ以外の時はfalseを返します
	 */
	public static boolean chkComboBox(KComboBox combo) {
		Logger.out(0, "現在選択中のアイテムindex = "
				+ combo.attribute(KComponent.A_SELECTED_INDEX));
		// Index 0 is the first entry of the combo box; any other selection returns false.
		if (combo.attribute(KComponent.A_SELECTED_INDEX) == 0) {
			return true;
		}
		return false;
	}

	public static boolean isEnable(int settingID) {
		// The null checks let this run before the masters are loaded, reporting every setting as
		// disabled.
		if (masterBean == null || masterBean.settingList == null) {
			return false;
		}
		Vector vector = masterBean.settingList;
		SettingBean settingBean;
		for (int count = 0; count < vector.size(); count++) {
			settingBean = (SettingBean) vector.elementAt(count);
	        // Both the ID and displayFlag 1 must match. A match with another flag does not end the
	        // loop, so a later entry with the same ID can still enable it.
	        if (settingBean.settingID == settingID && settingBean.displayFlag == 1) {
	            return true;
	        }
		}
		return false;
	}
}
