/*
 * Decodes the body of each server response into beans, Vectors or strings, one public method per
 * response kind, while readIdentifer reads the four-byte tag that names a response. Every decoder
 * wraps the given DataInputStream in a LittleDataInputStream and reads fields strictly in wire
 * order: single bytes, readIntLittle ints, fixed-width byte strings, and strings read through
 * ArchiveParser.readIntStrData. Lists arrive in one of two shapes. Either a count is followed by
 * records read inline, or a size int is followed by a block that is read whole and handed to an
 * ArchiveParser method. Several decoders also leave raw blocks or flags in AppResource static
 * fields, or write blocks to KStrage, as a side effect of decoding.
 */
package app.http;

import app.AppResource;
import app.bean.DengonDetailBean;
import app.bean.EquipmentGroupBean;
import app.bean.EquipmentSystemBean;
import app.bean.ErrorBean;
import app.bean.GroupBean;
import app.bean.HolidayBean;
import app.bean.InfoGroupBean;
import app.bean.MailAccountBean;
import app.bean.MailBean;
import app.bean.MailEditBean;
import app.bean.MailSettingBean;
import app.bean.MailSignatureBean;
import app.bean.MasterBean;
import app.bean.NewBean;
import app.bean.ScheduleBean;
import app.bean.ScheduleDetailBean;
import app.bean.ScheduleEditBean;
import app.bean.SettingBean;
import app.bean.UserBean;

import java.io.DataInputStream;
import java.util.Vector;

import ksf.core.KStrage;
import ksf.util.Logger;

/**
 * Has no fields, so one instance can decode any number of responses. All state it leaves behind
 * lives in AppResource and KStrage, not in the parser.
 */
public class BlockParser {

	//------------------------------------------------------------------------------------
	// 共通処理
	//------------------------------------------------------------------------------------
	public String readIdentifer(DataInputStream di) throws Exception {
		// Exactly four bytes are consumed. readFully blocks until all four arrive and throws
		// EOFException if the stream ends first, so a short stream never yields a partial tag.
		byte[] bytes = new byte[4];
		di.readFully(bytes);

		// Decoded with the platform default charset and returned unchanged; the method does not
		// check the tag against any known value.
		String s = new String(bytes);

		Logger.out(0, "------------------------------------------");
		Logger.out(0, "identifier == "+s);

		return s;
	}

	//------------------------------------------------------------------------------------
	// [管理]01ログイン応答
	//------------------------------------------------------------------------------------
	public UserBean res_2A01(DataInputStream dis) throws Exception{

		// The wrapper supplies readIntLittle for the int fields, while single-byte fields still
		// use readByte.
		LittleDataInputStream di = new LittleDataInputStream(	dis );

		// Fields must be read in exactly this order. Each read advances the shared stream, so
		// swapping two reads would shift every later field and corrupt the whole bean.
		int userID					= di.readIntLittle();		// ユーザID
		int groupID					= di.readIntLittle();		// 所属部門ID
		String groupName			= ArchiveParser.readIntStrData(di);	// 所属部門名
		String name					= ArchiveParser.readIntStrData(di);	// ユーザ名
		String whereabout			= ArchiveParser.readIntStrData(di);	// 所在地
		byte status					= di.readByte();			// 利用ステータス
		// The session ID is the last field of this response, so nothing else is consumed after it.
		String sessionID			= ArchiveParser.readIntStrData(di);	// セッションID

		Logger.out(0, "userID == "+userID);
		Logger.out(0, "groupID == "+groupID);
		Logger.out(0, "name == "+name);
		Logger.out(0, "groupName == ["+groupName+"]");
		Logger.out(0, "whereabout == "+whereabout);
		Logger.out(0, "status == "+status);
		// セッションIDの値はログに出力しません
		Logger.out(0, "sessionID == ***");

		// Copies each decoded value into the bean. The location field receives what the stream
		// labels the whereabout.
		UserBean bean				= new UserBean();
		bean.userID					= userID;
		bean.groupID				= groupID;
		bean.groupName				= groupName;
		bean.name					= name;
		bean.location				= whereabout;
		bean.status					= status;
		bean.sessionID				= sessionID;

		return bean;
	}

	//------------------------------------------------------------------------------------
	// [管理]02最新情報取得応答
	//------------------------------------------------------------------------------------
	public NewBean res_2A02(DataInputStream dis) throws Exception{

		LittleDataInputStream di = new LittleDataInputStream(	dis );

		// newBeanのインスタンスを生成します
		NewBean newBean				= new NewBean();
		// One ArchiveParser serves all three blocks below.
		ArchiveParser ap 			= new ArchiveParser();

		// Three size-prefixed blocks follow in fixed order: mail, then message, then information.
		// Each size int is read even when it is zero, so all three ints are consumed whatever the
		// content.
		int newMailDataSize			= di.readIntLittle();				// 最新情報のサイズ
		Logger.out(0, "newMailDataSize == "+newMailDataSize);

		// 「0」の場合は対象が「無い」という意味なので、空の情報を設定します
		if(newMailDataSize == 0) {
			// The nested beans are inner classes and need newBean as their outer instance. An
			// empty section is shown by more 0 and a null list, not by an empty list.
			newBean.newMailbean 		= newBean. new NewMailBean();
			newBean.newMailbean.more 	= 0;
			newBean.newMailbean.mailList = null;
			newBean.newMailbean.errorList = null;

			// 最新情報をRSに保存するためのデータを空にします
			AppResource.newMailData 	= null;
		} else {
			// 最新情報を取得します
			byte[] bytes = new byte[ newMailDataSize ];
			// The array is sized straight from the stream. A negative size makes the allocation
			// throw NegativeArraySizeException before any read; a size larger than the data makes
			// readFully throw EOFException.
			di.readFully(bytes);

			// 最新情報のblockをデータ化します
			newBean.newMailbean = ap.newMail(bytes, newBean);

			// 最新情報をRSに保存するためのデータを取得します
			AppResource.newMailData = bytes;
		}

		// The second size covers the message block and is read only after the mail block has been
		// fully consumed.
		int newDengonDataSize		= di.readIntLittle();		// 最新情報のサイズ
		// 「0」の場合は対象が「無い」という意味なので、空の情報を設定します
		if(newDengonDataSize == 0) {
			newBean.newMessageBean 	= newBean. new NewMessageBean();
			newBean.newMessageBean.more = 0;
			newBean.newMessageBean.newMessageList = null;

			// 伝言新着情報をRSに保存するためのデータを空にします
			AppResource.newDengonData = null;
		} else {
			// 最新情報を取得します
			byte[] bytes = new byte[ newDengonDataSize ];
			di.readFully(bytes);

			// 最新情報のblockをデータ化します
			newBean.newMessageBean = ap.newMsg(bytes, newBean);

			// 伝言新着情報をRSに保存するためのデータを取得します
			AppResource.newDengonData = bytes;
		}

		// The third size covers the information block, which is the last section of this response.
		int newInfoDataSize			= di.readIntLittle();		// 最新情報のサイズ
		// 「0」の場合は対象が「無い」という意味なので、空の情報を設定します
		if(newInfoDataSize == 0) {
			newBean.newInfoBean 	=	newBean. new NewInfoBean();
			newBean.newInfoBean.more = 0;
			newBean.newInfoBean.newInfoList = null;

			// インフォメーション新着情報をRSに保存するためのデータを空にします
			AppResource.newInfoData = null;
		} else {
			// 最新情報を取得します
			byte[] bytes = new byte[ newInfoDataSize ];
			di.readFully(bytes);

			// 最新情報のblockをデータ化します
			newBean.newInfoBean = ap.newInfo(bytes, newBean);

			// インフォメーション新着情報をRSに保存するためのデータを取得します
			AppResource.newInfoData = bytes;
		}

		// Logged only after all three blocks are read, so a failure in any block leaves these two
		// sizes unlogged.
		Logger.out(0, "newDengonDataSize == "+newDengonDataSize);
		Logger.out(0, "newInfoDataSize == "+newInfoDataSize);

		return newBean;
	}

	//------------------------------------------------------------------------------------
	// [日程]01日程一覧応答
	//------------------------------------------------------------------------------------
	public ScheduleBean res_2B01(DataInputStream dis) throws Exception {
		LittleDataInputStream di 	= new LittleDataInputStream(	dis );

		// The registration flag comes first and is kept both in the bean and in
		// AppResource.scheduleRegFlg, so code without the bean can still see it.
		byte regFlg 				= di.readByte();	// 予定登録権限
		int scheduleCount			= di.readIntLittle();	// 日程情報一覧の件数
		Logger.out(0, "scheduleCount == "+scheduleCount);

		ScheduleBean bean			= new ScheduleBean();
		bean.regFlag				= regFlg;
		AppResource.scheduleRegFlg	= regFlg;

		Vector v					= null;
		// Each date entry is exactly eight bytes. With scheduleCount 3, the loop consumes 24 bytes
		// before the block size. A count of zero or below sets dateList to null in both the bean
		// and AppResource.
		if(scheduleCount > 0) {
			v						= new Vector();
			// One buffer is reused for every entry. This works because new String copies the bytes
			// into each new string.
			byte[] bytes			= new byte[8];
			String s				= null;
			for(int i = 0; i < scheduleCount; i++) {
				di.readFully(bytes);
				s					= new String(bytes);
				Logger.out(0, "scheduleStr == "+s);
				v.addElement(s);
			}
			bean.dateList			= v;
			AppResource.dateList	= v;
		} else {
			bean.dateList			= null;
			AppResource.dateList	= null;
		}

		// データが無い場合あり
		int scheduleDataSize		= di.readIntLittle();	// 日程データのデータサイズ
		byte[] bytes				= null;
		// The schedule block follows the date list. A zero size clears AppResource.scheduleData,
		// so a block from an earlier response is not left behind.
		if(scheduleDataSize == 0) {
			bean.dateBeanList		= null;
			AppResource.scheduleData	= null;
		} else {
			bytes					= new byte[scheduleDataSize];
			di.readFully(bytes);

			ArchiveParser ap 		= new ArchiveParser();
			// The bean is passed in alongside the bytes, and the parsed list is stored in
			// dateBeanList.
			bean.dateBeanList		= ap.schedule(bytes, bean);
			AppResource.scheduleData= bytes;
		}

		Logger.out(0, "scheduleDataSize == "+scheduleDataSize);

		return bean;
	}

	//------------------------------------------------------------------------------------
	// [日程]02日程詳細応答
	//------------------------------------------------------------------------------------
	public ScheduleDetailBean res_2B02(DataInputStream dis) throws Exception {
		LittleDataInputStream di 	= new LittleDataInputStream(	dis );
		ScheduleDetailBean bean		= new ScheduleDetailBean();
		// Layout: int ID, approval byte, denial byte, then the detail string.
		int scheduleID				= di.readIntLittle();	// 日程情報ID
		byte approval 				= di.readByte();		// 日程承認ステータス
		byte denial 				= di.readByte();		// 日程拒否ステータス

		Logger.out(0, "scheduleID == "+scheduleID);
		Logger.out(0, "approval == "+approval);
		Logger.out(0, "denial == "+denial);

		bean.scheduleID				= scheduleID;
		bean.approval				= approval;
		bean.denial					= denial;
		// Detail is the last field, so it is read directly into the bean after the three fixed
		// fields.
		bean.detail					= ArchiveParser.readIntStrData(di);	// 詳細
		Logger.out(0, "detail == "+bean.detail);

		return bean;
	}

	//------------------------------------------------------------------------------------
	// [日程]03機材コード取得応答
	//------------------------------------------------------------------------------------
	public Vector res_2B03(DataInputStream dis) throws Exception {
		LittleDataInputStream di 	= new LittleDataInputStream(	dis );

		// A zero size returns null without reading any further bytes.
		int equipmentDataSize		= di.readIntLittle();	// 機材コードデータのデータサイズ
		// 「0」の場合は対象の情報が「無い」という意味なので何もしません
		if(equipmentDataSize == 0) { return null; }

		// BLOCKを取得します
		byte[] b					= new byte[equipmentDataSize];
		di.readFully(b);
		Logger.out(0, "equipmentDataSize == "+equipmentDataSize);

		// 文字データをパースします
		ArchiveParser ap			= new ArchiveParser();
		// Unlike the plan and place decoders, this one keeps no copy of the raw block in
		// AppResource.
		return ap.equipment(b);
	}

	//------------------------------------------------------------------------------------
	// [日程]04計画コード取得応答
	//------------------------------------------------------------------------------------
	public Vector res_2B04(DataInputStream dis) throws Exception {
		LittleDataInputStream di 	= new LittleDataInputStream(	dis );

		int planDataSize			= di.readIntLittle();	// 計画コードデータのデータサイズ
		// The early return happens before planData is assigned, so a zero size leaves any earlier
		// AppResource.planData untouched.
		if(planDataSize == 0) { return null; }

		Logger.out(0, "planDataSize == "+planDataSize);
		byte[] b					= new byte[planDataSize];
		di.readFully(b);

		ArchiveParser ap 			= new ArchiveParser();
		// The raw block is stored before parsing, so it is kept even if ap.plan later throws.
		AppResource.planData		= b;
		return ap.plan(b);
	}

	//------------------------------------------------------------------------------------
	// [日程]05場所コードデータ取得応答
	//------------------------------------------------------------------------------------
	public Vector res_2B05(DataInputStream dis) throws Exception {
		LittleDataInputStream di = new LittleDataInputStream(	dis );
		int placeDataSize		= di.readIntLittle();	// 場所コードデータのデータサイズ

		// As with the plan codes, a zero size returns before AppResource.placeData is touched, so
		// the earlier value stays.
		if(placeDataSize == 0) return null;

		byte[] b					= new byte[placeDataSize];
		di.readFully(b);
		Logger.out(0, "placeDataSize == "+placeDataSize);
		ArchiveParser ap 			= new ArchiveParser();
		// The raw place block is stored before parsing, in the same way as the plan block.
		AppResource.placeData		= b;
		return ap.place(b);
	}

	//------------------------------------------------------------------------------------
	// [日程]06日程詳細取得応答
	//------------------------------------------------------------------------------------
	public ScheduleEditBean res_2B06(DataInputStream dis) throws Exception {
		LittleDataInputStream di 	= new LittleDataInputStream(	dis );
		ScheduleEditBean bean		= new ScheduleEditBean();
		int scheduleID				= di.readIntLittle();	// 日程情報ID
		byte deleteFlag 			= di.readByte();		// 日程削除可能ステータス
		// The byte between the delete and edit flags is read into deleteChk and copied to the bean
		// unchanged.
		byte deleteChk				= di.readByte();
		byte editFlag 				= di.readByte();		// 日程変更可能ステータス
		byte etcEditFlag 			= di.readByte();		// 日程その他変更可能ステータス
		// Start and end date-times are fixed 12-byte fields, read back to back for 24 bytes in
		// total. The second read uses a fresh 12-byte array.
		byte[] bytes				= new byte[12];
		di.readFully(bytes);
		String scheduleStartDate	= new String(bytes);	// 日程開始日時
		bytes						= new byte[12];
		di.readFully(bytes);
		String scheduleEndDate		= new String(bytes);	// 日程終了日時
		String plan					= ArchiveParser.readIntStrData(di);	// 計画コード
		String planDetail			= ArchiveParser.readIntStrData(di);	// 計画書き
		String place				= ArchiveParser.readIntStrData(di);	// 場所コード
		String placeDetail			= ArchiveParser.readIntStrData(di);	// 場所書き

		// The equipment count sits after the four code strings, and its records follow inline
		// straight after it.
		int equipCount				= di.readIntLittle();	// 使用機材一覧 件数

		Logger.out(0, "scheduleID == "+scheduleID);
		Logger.out(0, "deleteFlag == "+deleteFlag);
		Logger.out(0, "deleteChk == "+deleteChk);
		Logger.out(0, "editFlag == "+editFlag);
		Logger.out(0, "etcEditFlag == "+etcEditFlag);
		Logger.out(0, "scheduleStartDate == "+scheduleStartDate);
		Logger.out(0, "scheduleEndDate == "+scheduleEndDate);
		Logger.out(0, "planDetail == "+planDetail);
		Logger.out(0, "plan == "+plan);
		Logger.out(0, "place == "+place);
		Logger.out(0, "placeDetail == "+placeDetail);
		Logger.out(0, "equipCount == "+equipCount);

		bean.scheduleID				= scheduleID;
		bean.deleteFlag				= deleteFlag;
		bean.deleteChk				= deleteChk;
		bean.editFlag				= editFlag;
		bean.etcEditFlag			= etcEditFlag;
		bean.startDate				= scheduleStartDate;
		bean.endDate				= scheduleEndDate;
		bean.plan					= plan;
		bean.planDetail				= planDetail;
		bean.place					= place;
		bean.placeDetail			= placeDetail;

		// Each equipment record is an int ID followed by a name string. A count of zero or below
		// leaves equipList null, and nothing is read for it.
		if(equipCount > 0) {
			bean.equipList			= new Vector();
			EquipmentSystemBean eBean = null;
			int equipID 			= 0;
			String equipName 		= null;
			for(int i = 0; i < equipCount; i++) {
				eBean 				= new EquipmentSystemBean();
				equipID 			= di.readIntLittle();
				equipName			= ArchiveParser.readIntStrData(di);

				Logger.out(0, "equipID == "+equipID);
				Logger.out(0, "equipName == "+equipName);

				eBean.equipmentSystemID = equipID;
				eBean.equipmentSystemName = equipName;
				bean.equipList.addElement(eBean);
			}
		} else {
			bean.equipList	= null;
		}

		// These fields come after the equipment records, so a wrong equipCount would misplace
		// everything from here on.
		String detail				= ArchiveParser.readIntStrData(di);	// 内容記載
		byte goOut 					= di.readByte();		// 外出ステータス
		byte planFlag				= di.readByte();		// 予登録
		byte important				= di.readByte();		// 至急
		byte flag					= di.readByte();		// 要ミーティング
		byte seclet					= di.readByte();		// 要譲請求
		byte regular				= di.readByte();		// 不定期
		String interval				= ArchiveParser.readIntStrData(di);	// 定期間隔
		// Four fixed-width fields of 8, 8, 4 and 4 bytes, read in this order for 24 bytes in
		// total.
		byte[] regularStartDate		= new byte[8];
		byte[] regularEndDate		= new byte[8];
		byte[] regularStartTime		= new byte[4];
		byte[] regularEndTime		= new byte[4];
		di.readFully(regularStartDate);
		di.readFully(regularEndDate);
		di.readFully(regularStartTime);
		di.readFully(regularEndTime);
		byte other					= di.readByte();		// その他
		String registerName			= ArchiveParser.readIntStrData(di);	// 登録者名


		Logger.out(0, "detail == "+detail);
		Logger.out(0, "goOut == "+goOut);
		Logger.out(0, "planFlag == "+planFlag);
		Logger.out(0, "impotant == "+important);
		Logger.out(0, "flag == "+flag);
		Logger.out(0, "seclet == "+seclet);
		Logger.out(0, "regular == "+regular);
		Logger.out(0, "interval == "+interval);
		Logger.out(0, "regularStartDate == "+new String(regularStartDate));
		Logger.out(0, "regularEndDate == "+new String(regularEndDate));
		Logger.out(0, "regularStartTime == "+new String(regularStartTime));
		Logger.out(0, "regularEndTime == "+new String(regularEndTime));
		Logger.out(0, "other == "+other);
		Logger.out(0, "registerName == "+registerName);

		// The confirmation-status count follows the registrant name, and its records are the last
		// part of the response.
		int registCount				= di.readIntLittle();	// 日程確認ステータス情報 件数
		Logger.out(0, "registCount == "+registCount);

		bean.detail					= detail;
		bean.goOut					= goOut;
		bean.planFlag				= planFlag;
		bean.impotant				= important;
		bean.flag					= flag;
		bean.seclet					= seclet;
		bean.regular				= regular;
		bean.interval				= interval;
		// Each fixed-width field becomes a string using the default charset, the same as in the
		// log lines above.
		bean.regularStartDate		= new String(regularStartDate);
		bean.regularEndDate			= new String(regularEndDate);
		bean.regularStartTime		= new String(regularStartTime);
		bean.regularEndTime			= new String(regularEndTime);
		bean.other					= other;
		bean.registName				= registerName;

		if(registCount > 0) {
			bean.registList			= new Vector();
			ScheduleEditBean.RegistBean rBean = null;
			int userID				= 0;
			String userName 		= null;
			for(int i = 0; i < registCount; i++) {
				// RegistBean is an inner class of ScheduleEditBean, so each instance is created
				// through the outer bean.
				rBean 				= bean. new RegistBean();
				userID 				= di.readIntLittle();
				userName 			= ArchiveParser.readIntStrData(di);
				Logger.out(0, "userID == "+userID);
				Logger.out(0, "userName == "+userName);

				rBean.userID 		= userID;
				rBean.userName 		= userName;
				bean.registList.addElement(rBean);
			}
		} else {
			bean.registList	= null;
		}
		return bean;
	}

	//------------------------------------------------------------------------------------
	// [日程]07休日情報取得応答
	//------------------------------------------------------------------------------------
	public HolidayBean res_2B07(DataInputStream dis) throws Exception {
		LittleDataInputStream di 	= new LittleDataInputStream(	dis );
		HolidayBean bean 			= new HolidayBean();

		// Seven single-byte flags come first, followed by the holiday count.
		byte[] bytes				= new byte[7];
		di.readFully(bytes);
		Logger.out(0, "week変換前 == "+new String(bytes));

		String week1				= new String(bytes);

		// Moves the last character to the front, so "ABCDEFG" becomes "GABCDEF". substring(6,7)
		// throws if the decoded string is shorter than seven characters.
		String week 				= week1.substring(6,7)+week1.substring(0,6);
		Logger.out(0, "week変換後 == "+week);

		int holidayCount			= di.readIntLittle();	// 休日情報 件数
		Logger.out(0, "holidayCount == "+holidayCount);

		// The rotated string goes back to bytes with the default charset, so weekHoliday holds the
		// rotated order, not the wire order.
		bean.weekHoliday			= week.getBytes();
		if(holidayCount > 0) {
			bean.holidayList		= new Vector();
			// Each holiday is an eight-byte string. A single buffer is reused because each new
			// String copies its contents.
			bytes					= new byte[8];
			for(int i = 0; i < holidayCount; i++) {
				di.readFully(bytes);
				Logger.out(0, "holiday == "+new String(bytes));
				bean.holidayList.addElement(new String(bytes));
			}
		} else {
			bean.holidayList		= null;
		}

		return bean;
	}

	//------------------------------------------------------------------------------------
	// [日程]08機材グループ情報応答
	//------------------------------------------------------------------------------------
	public Vector res_2B08(DataInputStream dis) throws Exception {
		LittleDataInputStream di 	= new LittleDataInputStream(	dis );
		// The Vector is created before the count check. A zero count returns null, while a
		// negative count skips the loop and returns this empty Vector.
		Vector v					= new Vector();

		int equipmentGroupCount		= di.readIntLittle();	// 機材情報グループ一覧 件数
		// 件数が0の場合は何もしません
		if(equipmentGroupCount == 0) { return null; }

		EquipmentGroupBean bean 	= null;
		Logger.out(0, "equipmentGroupCount == "+equipmentGroupCount);
		// Each group record is an int ID followed by a name string, read inline with no size
		// prefix.
		for(int i = 0; i < equipmentGroupCount; i++) {
			bean 					= new EquipmentGroupBean();
			bean.groupID			= di.readIntLittle();	// 機材グループID
			bean.name				= ArchiveParser.readIntStrData(di);	// 機材グループ名称
			Logger.out(0, "bean.groupID == "+bean.groupID);
			Logger.out(0, "bean.name == "+bean.name);
			v.addElement(bean);
		}

		return v;
	}

	//------------------------------------------------------------------------------------
	// [日程]09日程登録対象ユーザ取得応答
	//------------------------------------------------------------------------------------
	public Vector res_2B09(DataInputStream dis) throws Exception {
		LittleDataInputStream di 	= new LittleDataInputStream(	dis );

		int schMemberDataSize		= di.readIntLittle();	// 日程登録対象ユーザ情報一覧データサイズ
		// 「0」の場合は対象がないので、何もしません
		if(schMemberDataSize == 0) { return null; }

		// BLOCKを取得します
		byte[] b					= new byte[ schMemberDataSize ];
		di.readFully(b);
		Logger.out(0, "schMemberDataSize == "+schMemberDataSize);

		ArchiveParser ap 			= new ArchiveParser();
		return ap.scheduleMember(b);
	}

	//------------------------------------------------------------------------------------
	// [伝言]01一覧応答
	//------------------------------------------------------------------------------------
	public Vector res_2C01(DataInputStream dis) throws Exception {
		byte[] b;
		LittleDataInputStream di 	= new LittleDataInputStream(	dis );
		int messageDataSize			= di.readIntLittle();		// 伝言情報一覧データサイズ
		// 「0」の場合はデータなしという意味なので、何もしません
		if(messageDataSize == 0) { return null; }

		b								= new byte[ messageDataSize ];
		di.readFully(b);
		Logger.out(0, "messageDataSize == "+messageDataSize);

		ArchiveParser ap 			= new ArchiveParser();

		Logger.out(0, "■伝言をRS書き込み");
		// 伝言一覧をRSに保存します
		try {
			// Writes b, starting at offset 0, to the DENGON store with length KStrage.SIZE_DENGON.
			// Any exception is logged at level 3 and swallowed, so a storage failure still returns
			// the parsed list.
			KStrage.write(KStrage.DENGON, 0, b, 0, KStrage.SIZE_DENGON);
		} catch(Exception e) {
			Logger.out(3, 	"★"+getClass().getName()+", "+e.getMessage());
		}
		// Parsing runs after the storage attempt and works on the same byte array.
		return ap.message(b);
	}

	//------------------------------------------------------------------------------------
	// [伝言]02明細応答
	//------------------------------------------------------------------------------------
	public DengonDetailBean res_2C02(DataInputStream dis) throws Exception {
		LittleDataInputStream di 	= new LittleDataInputStream(	dis );
		DengonDetailBean bean		= new DengonDetailBean();

		// Layout: int message ID, confirmation byte, then the detail string.
		int messageID				= di.readIntLittle();	// 伝言ID
		byte confirmFlg 			= di.readByte();		// 確認フラグ
		bean.messageID				= messageID;
		bean.confirmFlg				= confirmFlg;
		bean.detail					= ArchiveParser.readIntStrData(di);	// 伝言明細

		return bean;
	}

	//------------------------------------------------------------------------------------
	// [伝言]03所在地一覧取得応答
	//------------------------------------------------------------------------------------
	public Vector res_2C03(DataInputStream dis) throws Exception {
		LittleDataInputStream di 	= new LittleDataInputStream(	dis );

		int whereaboutDataSize		= di.readIntLittle();	// 所在地データのデータサイズ
		// 「0」の場合は対象の情報が「無い」という意味なので何もしません
		if(whereaboutDataSize == 0) { return null; }

		// BLOCKを取得します
		byte[] b					= new byte[whereaboutDataSize];
		di.readFully(b);
		Logger.out(0, "whereaboutDataSize == "+whereaboutDataSize);

		// 文字データをパースします
		ArchiveParser ap			= new ArchiveParser();
		return ap.where(b);
	}

	//------------------------------------------------------------------------------------
	// [伝言]04伝言登録応答
	//------------------------------------------------------------------------------------
	public String res_2C04(DataInputStream dis) throws Exception {
		LittleDataInputStream di 	= new LittleDataInputStream(	dis );

		// The whole response body is one string field.
		String whereaboutDetail		= ArchiveParser.readIntStrData(di);	// 所在地明細
		Logger.out(0, "whereaboutDetail == "+whereaboutDetail);
		return whereaboutDetail;
	}

	//------------------------------------------------------------------------------------
	// [インフォメーション]01一覧応答
	//------------------------------------------------------------------------------------
	public Vector res_2D01(DataInputStream dis) throws Exception {
		byte[] b;
		LittleDataInputStream di 	= new LittleDataInputStream(	dis );
		int infoDataSize			= di.readIntLittle();		// インフォメーション情報一覧データサイズ
		// 「0」の場合はデータなしという意味なので、何もしません
		if(infoDataSize == 0) { return null; }

		b = new byte[ infoDataSize ];
		di.readFully(b);

		ArchiveParser ap 			= new ArchiveParser();

		Logger.out(0, "■インフォメーションをRS書き込み");
		// インフォメーション一覧をRSに保存します
		try {
			// Same store-then-parse order as the message list, using the INFO store and
			// KStrage.SIZE_INFO. A failure is logged and ignored.
			KStrage.write(KStrage.INFO, 0, b, 0, KStrage.SIZE_INFO);
		} catch(Exception e) {
			Logger.out(3, 	"★"+getClass().getName()+", "+e.getMessage());
		}

		return ap.info(b);
	}

	//------------------------------------------------------------------------------------
	// [インフォメーション]02解析グループ情報応答
	//------------------------------------------------------------------------------------
	public Vector res_2D02(DataInputStream dis) throws Exception {
		LittleDataInputStream di 	= new LittleDataInputStream(	dis );

		// Group records follow inline. Any count of zero or below returns null instead of an empty
		// Vector.
		int infoGroupCount			= di.readIntLittle();	// インフォメーショングループ件数
		Logger.out(0, "infoGroupCount == "+infoGroupCount);

		if(infoGroupCount > 0) {
			int infoGroupID			= 0;
			String infoGroupName	= null;
			Vector v				= new Vector();
			InfoGroupBean bean		= null;
			for(int i = 0; i < infoGroupCount; i++) {
				bean 				= new InfoGroupBean();
				infoGroupID			= di.readIntLittle();	// グループID
				infoGroupName		= ArchiveParser.readIntStrData(di);	// グループ名

				Logger.out(0, "infoGroupID == "+infoGroupID);
				Logger.out(0, "infoGroupName == "+infoGroupName);

				bean.infoGroupID	= infoGroupID;
				bean.infoGroupName	= infoGroupName;
				v.addElement(bean);
			}
			return v;
		}

		return null;
	}

	//------------------------------------------------------------------------------------
	// [インフォメーション]03明細取得応答
	//------------------------------------------------------------------------------------
	public String res_2D03(DataInputStream dis) throws Exception {
		LittleDataInputStream di 	= new LittleDataInputStream(	dis );

		// The whole response body is the article detail string.
		String infoDetail			= ArchiveParser.readIntStrData(di); // インフォメーション記事明細
		Logger.out(0, "infoDetail == "+infoDetail);

		return infoDetail;
	}

	//------------------------------------------------------------------------------------
	// [アドレス帳]01一覧応答
	//------------------------------------------------------------------------------------
	public Vector res_2E01(DataInputStream dis) throws Exception {
		LittleDataInputStream di 	= new LittleDataInputStream(	dis );

		// This decoder has no zero check. A size of 0 allocates an empty array, reads nothing, and
		// still calls ap.address on it.
		int addressDataSize			= di.readIntLittle();	// アドレス帳データのデータサイズ
		byte[] b					= new byte[addressDataSize];
		di.readFully(b);
		Logger.out(0, "addressDataSize == "+addressDataSize);
		ArchiveParser ap 			= new ArchiveParser();
		return ap.address(b);
	}

	//------------------------------------------------------------------------------------
	// [アドレス帳]02明細取得応答
	//------------------------------------------------------------------------------------
	public String res_2E02(DataInputStream dis) throws Exception {
		LittleDataInputStream di 	= new LittleDataInputStream(	dis );

		// The whole response body is one string field.
		String addressDetail		= ArchiveParser.readIntStrData(di);	// アドレス明細
		Logger.out(0, "addressDetail == "+addressDetail);

		return addressDetail;
	}

	//------------------------------------------------------------------------------------
	// [ウェブメール]01一覧応答
	//------------------------------------------------------------------------------------
	public MailBean res_2F01(DataInputStream dis, boolean inbox) throws Exception {
		byte[] b;
		LittleDataInputStream di 	= new LittleDataInputStream(	dis );
		int webmailDataSize			= di.readIntLittle();		// メール情報一覧データサイズ
		// 「0」の場合はデータなしという意味なので、何もしません
		if(webmailDataSize == 0) {
			MailBean bean			= new MailBean();
			bean.errorList			= null;
			bean.mailList			= null;
			return bean;
		}
		b							= new byte[ webmailDataSize ];

		di.readFully(b);
		Logger.out(0, "webmailDataSize == "+webmailDataSize);
		ArchiveParser ap 			= new ArchiveParser();

		// Only the inbox list is persisted. Other folders are parsed but never written to
		// KStrage.MAIL.
		if(inbox) {
			Logger.out(0, "■メールをRS書き込み");

			// メール一覧をRSに保存します
			try {
				// Store failures are logged at level 3 and swallowed, and the list is still parsed
				// and returned.
				KStrage.write(KStrage.MAIL, 0, b, 0, KStrage.SIZE_MAIL);
			} catch(Exception e) {
				Logger.out(3, 	"★"+getClass().getName()+", "+e.getMessage());
			}
		}

		// The inbox flag is also passed to ap.mail along with the block.
		return ap.mail(b, inbox);
	}

	//------------------------------------------------------------------------------------
	// [ウェブメール]02明細取得応答
	//------------------------------------------------------------------------------------
	public String res_2F02(DataInputStream dis) throws Exception {
		LittleDataInputStream di 	= new LittleDataInputStream(	dis );

		String webmailDetail		= ArchiveParser.readIntStrData(di); // ウェブメール明細
		Logger.out(0, "webmailDetail == "+webmailDetail);

		return webmailDetail;
	}

	//------------------------------------------------------------------------------------
	// [ウェブメール]03メールフォルダ一覧取得応答
	//------------------------------------------------------------------------------------
	public Vector res_2F03(DataInputStream dis) throws Exception {
		LittleDataInputStream di 	= new LittleDataInputStream(	dis );

		int webmailFolderDataSize	= di.readIntLittle();	// メールフォルダコードデータのデータサイズ
		// 「0」の場合は対象の情報が「無い」という意味なので何もしません
		if(webmailFolderDataSize == 0) { return null; }

		// BLOCKを取得します
		byte[] b					= new byte[webmailFolderDataSize];
		di.readFully(b);
		Logger.out(0, "webmailFolderDataSize == "+webmailFolderDataSize);

		// 文字データをパースします
		ArchiveParser ap 			= new ArchiveParser();
		return ap.mailFolder(b);
	}

	//------------------------------------------------------------------------------------
	// [ウェブメール]04明細取得応答
	//------------------------------------------------------------------------------------
	public MailEditBean res_2F04(DataInputStream dis) throws Exception {
		LittleDataInputStream di 	= new LittleDataInputStream(	dis );

		int webmailDetailEditSize			= di.readIntLittle();	// Webメール情報一覧サイズ
		Logger.out(0, "webmailDetailEditSize == "+webmailDetailEditSize);

		// A zero size returns null instead of an empty bean, unlike the mail list decoder.
		if(webmailDetailEditSize == 0) {
			return null;
		}

		byte[] b					= new byte[webmailDetailEditSize];
		di.readFully(b);

		ArchiveParser ap 			= new ArchiveParser();
		return ap.mailEdit(b);
	}

	//------------------------------------------------------------------------------------
	// [ウェブメール]05アカウント一覧取得応答
	//------------------------------------------------------------------------------------
	public Vector res_2F05(DataInputStream dis) throws Exception {
		LittleDataInputStream di 	= new LittleDataInputStream(	dis );
		// The Vector is created before the count check. A zero count returns null, while a
		// negative count returns this empty Vector.
		Vector v 					= new Vector();

		int accountCount 			= di.readIntLittle();	// アカウント一覧件数
		if(accountCount == 0) { return null; }
		Logger.out(0, "accoutCount == "+accountCount);

		MailAccountBean bean 	= null;
		for(int i = 0; i < accountCount; i++) {
			bean 					= new MailAccountBean();
			bean.accountID 			= di.readIntLittle();	// アカウントID
			// accountName is set to an empty string for every account and is not read from the
			// stream. Each record carries only an ID, a name and an address.
			bean.accountName		= "";
			bean.name 				= ArchiveParser.readIntStrData(di);	// アカウント名
			bean.address 			= ArchiveParser.readIntStrData(di);	// アドレス

			Logger.out(0, "bean.accountID == "+bean.accountID);
			Logger.out(0, "bean.name == "+bean.name);
			Logger.out(0, "bean.address == "+bean.address);

			v.addElement(bean);
		}
		return v;
	}

	//------------------------------------------------------------------------------------
	// [ウェブメール]06アカウント署名一覧取得応答
	//------------------------------------------------------------------------------------
	public Vector res_2F06(DataInputStream dis) throws Exception {
		LittleDataInputStream di 	= new LittleDataInputStream(	dis );
		Vector v 					= new Vector();

		// Same shape as the account list: a zero count returns null, a negative count returns an
		// empty Vector, and each record is an int ID followed by a name string.
		int signatureCount			= di.readIntLittle();	// 署名一覧件数
		if(signatureCount == 0) { return null; }
		Logger.out(0, "signatureCount == "+signatureCount);

		MailSignatureBean bean 	= null;
		for(int i = 0; i < signatureCount; i++) {
			bean 					= new MailSignatureBean();
			bean.signatureID 		= di.readIntLittle();	// 署名ID
			bean.signatureName 		= ArchiveParser.readIntStrData(di);	// 署名名

			Logger.out(0, "bean.signatureID == "+bean.signatureID);
			Logger.out(0, "bean.signatureName == "+bean.signatureName);

			v.addElement(bean);
		}
		return v;
	}

	//------------------------------------------------------------------------------------
	// [ウェブメール]07自動送受信表示取得応答
	//------------------------------------------------------------------------------------
	public MailSettingBean res_2F07(DataInputStream dis) throws Exception {
		LittleDataInputStream di 	= new LittleDataInputStream( dis );
		MailSettingBean bean		= new MailSettingBean();

		// The whole response body is one byte, stored as is.
		byte sendDisp				= di.readByte();	// 送受信表示
		Logger.out(0, "sendDisp == "+sendDisp);
		bean.sendDisp				= sendDisp;

		return bean;
	}

	//------------------------------------------------------------------------------------
	// [Consol Level]01応答
	//------------------------------------------------------------------------------------
	public String res_2G01(DataInputStream dis) throws Exception {
		LittleDataInputStream di 	= new LittleDataInputStream(	dis );

		// The whole response body is one string field.
		String memberDetail			= ArchiveParser.readIntStrData(di);	// メンバー明細
		Logger.out(0, "memberDetail == "+memberDetail);
		return memberDetail;
	}

	//------------------------------------------------------------------------------------
	// [Setup Level]01アドレスグループ一覧取得応答
	//------------------------------------------------------------------------------------
	public Vector res_2Z01(DataInputStream dis) throws Exception {
		LittleDataInputStream di 	= new LittleDataInputStream(	dis );

		// Group records follow inline. For a count of zero or below, v stays null and null is
		// returned.
		int groupSize				= di.readIntLittle();	// グルーップ一覧件数
		Logger.out(0, "groupSize == "+groupSize);
		Vector v					= null;
		if(groupSize > 0) {
			v						= new Vector();
			GroupBean bean 		= null;
			int groupID				= 0;
			String groupName		= null;
			for(int i = 0; i < groupSize; i++) {
				bean 				= new GroupBean();
				groupID				= di.readIntLittle();	// グループID
				groupName			= ArchiveParser.readIntStrData(di);	// グループ名

				Logger.out(0, "groupID == "+groupID);
				Logger.out(0, "groupName == "+groupName);

				bean.groupID		= groupID;
				bean.groupName		= groupName;
				v.addElement(bean);
			}
		}

		return v;
	}

	//------------------------------------------------------------------------------------
	// [Setup Level]02メンバー一覧取得応答
	//------------------------------------------------------------------------------------
	public Vector res_2Z02(DataInputStream dis) throws Exception {
		LittleDataInputStream di 	= new LittleDataInputStream(	dis );

		int memberDataSize			= di.readIntLittle();	// メンバーデータのデータサイズ
		// 「0」の場合はデータなしと判断し、なにもしません
		if(memberDataSize == 0) { return null; }

		byte[] b					= new byte[memberDataSize];
		di.readFully(b);
		Logger.out(0, "memberDataSize == "+memberDataSize);

		ArchiveParser ap 			= new ArchiveParser();
		return ap.member(b);
	}

	//------------------------------------------------------------------------------------
	// [Setup Level]マスタ設定一覧取得応答
	//------------------------------------------------------------------------------------
	public MasterBean res_2Z03(DataInputStream dis) throws Exception {
		LittleDataInputStream di 	= new LittleDataInputStream(	dis );

		// The setting records come first, followed by the interval fields. If the count is zero or
		// below, settingList is never assigned.
		int masterCount				= di.readIntLittle();	// マスタ設定一覧件数
		Logger.out(0, "masterCount == "+masterCount);

		MasterBean bean 			= new MasterBean();
		if(masterCount > 0) {
			bean.settingList		= new Vector();
			int masterID			= 0;
			byte display			= 0;
			String functionName		= null;
			SettingBean sBean		= null;
			for(int i = 0; i < masterCount; i++) {
				sBean				= new SettingBean();
				masterID 			= di.readIntLittle();	// マスタID
				display				= di.readByte();		// 表示フラグ　（
															//			　　0：通常
															//	　　		1：高押し
															//			　　2：非表示）
				functionName 		= ArchiveParser.readIntStrData(di);	// 機能名

				Logger.out(0, "masterID == "+masterID);
				Logger.out(0, "display == "+display);
				Logger.out(0, "functionName == "+functionName);

				sBean.settingID 	= masterID;
				// The one display byte is stored in both enableFlag and displayFlag, so the two
				// fields always match for beans built here.
				sBean.enableFlag	= display;
				sBean.name 			= functionName;
				sBean.displayFlag	= display;

				bean.settingList.addElement(sBean);
			}
		}

		// The interval int and unit byte are read whatever the count. With masterCount 0, they are
		// the next five bytes after the count.
		int intervalValue 			= di.readIntLittle();	// インターバル間隔
		byte intervalUnit			= di.readByte();		// インターバル間隔単位
		Logger.out(0, "intervalValue == "+intervalValue);
		Logger.out(0, "intervalUnit == "+intervalUnit);

		bean.intervalValue			= intervalValue;
		bean.intervalUnit			= intervalUnit;
		return bean;
	}

	//------------------------------------------------------------------------------------
	// エラーレスポンス
	//------------------------------------------------------------------------------------
	public ErrorBean res_2Z00(DataInputStream dis) throws Exception {
		LittleDataInputStream di 	= new LittleDataInputStream(	dis );
		ErrorBean bean 				= new ErrorBean();

		// Layout: error-type byte, int error number, message string, then the dialog byte. These
		// four fields are read in exactly this order.
		byte errorType				= di.readByte();	// エラー種別
		int errorNum 				= di.readIntLittle();	// エラー番号
		String errorMessage 		= ArchiveParser.readIntStrData(di);	// エラーメッセージ
		byte dialogDisp				= di.readByte();	// ダイアログ表示
		Logger.out(0, "errorType == "+errorType);
		Logger.out(0, "errorNum == "+errorNum);
		Logger.out(0, "errorMessage == "+errorMessage);
		Logger.out(0, "dialogDisp == "+dialogDisp);

		bean.errorType				= errorType;
		bean.errorNum				= errorNum;
		bean.errorMessage			= errorMessage;
		// The dialog byte is stored in the bean's dialog field.
		bean.dialog					= dialogDisp;
		return bean;
	}
}
