/*
 * Stores the application's state in the handset's scratch pad areas, opened through Connector with
 * a scratchpad URL and a byte position, in place of a record store. Each area is addressed by an
 * id from ETC to MAIL and holds fixed-size records laid out by the POS_ and SIZE_ constants.
 * Strings are stored as Shift_JIS bytes zero-padded to a fixed width, and integers as 4-byte
 * big-endian values. write builds each record from AppResource fields or the caller's bytes and
 * streams the records in a fixed order, and read streams them back in that same order, rebuilding
 * beans into AppResource and ResManager sessions. initialize must run before format or checks,
 * because both size areas from the array it stores.
 */
package ksf.core;

import app.AppResource;
import app.bean.EquipmentGroupBean;
import app.bean.GroupBean;
import app.bean.HolidayBean;
import app.bean.MailAccountBean;
import app.bean.MailSettingBean;
import app.bean.MailSignatureBean;
import app.bean.MasterBean;
import app.bean.ScheduleBean;
import app.bean.SettingBean;
import app.bean.UserBean;
import app.http.ArchiveParser;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.io.Connector;

import ksf.fw.ResManager;
import ksf.util.Logger;

/**
 * KStrageクラス
 *      UL端末固有のScratch pad機能に対してのRecordStore代用的なクラス
 *      Connectorで行うためIOExceptionを返す
 */

public class KStrage {

    public KStrage() {}

    // エリアを定義
    public static final int ETC         = 0;
    public static final int SCHEDULE    = 1;
    public static final int DENGON      = 2;
    public static final int INFO        = 3;
    public static final int MAIL        = 4;

    // サイズを定義
    public static final int SIZE_ETC        = 99712;
    /**
     * SCHEDULE holds exactly the schedule record followed by the holiday record, 144037 + 259 =
     * 144296; DENGON, INFO and MAIL each equal the size of their single record, length prefix
     * included.
     */
    public static final int SIZE_SCHEDULE   = 144296;
    public static final int SIZE_DENGON     = 22656;
    public static final int SIZE_INFO       = 24506;
    public static final int SIZE_MAIL       = 145258;

    // ETC エリア(利用者関連を集めたエリア)のsubID
    /**
     * 利用者Ｄ
     */
    public static final int RID_USER                = 1;
    /**
     * グループ一覧情報
     */
    public static final int RID_GROUP               = 2;
    /**
     * 掲示板一覧＆新着メール＆新着伝言
     */
    public static final int RID_NEW                 = 3;
    /**
     * 予定項目
     */
    public static final int RID_PLAN                = 4;
    /**
     * 場所項目
     */
    public static final int RID_PLACE               = 5;
    /**
     * 端末にて利用可能なサービス一覧
     */
    public static final int RID_FUNCTION            = 6;
    /**
     * 設備グループのリスト
     */
    public static final int RID_EQUIPMENT_GROUP     = 7;
    /**
     * メールアカウント
     */
    public static final int RID_ACCOUNT             = 8;
    /**
     * 署名情報
     */
    public static final int RID_SIGNATURE           = 9;
    /**
     * 設定
     */
    public static final int RID_PROPERTY            = 10;
    /**
     * メール設定情報
     */
    public static final int RID_MAILSETTING         = 11;
    /**
     * With RID_ALL, write lays out every ETC record in turn: user, function, group, plan, place,
     * equipment group, account, signature, property and mail setting. That is
     * 874+309+2804+25912+51812+1404+2044+284+10240+1 = 95684 bytes, inside the 99712-byte ETC
     * area. read treats any rid other than RID_USER the same way.
     */
    public static final int RID_ALL                 = 99;

    // SCHEDULE エリア(1個1個scheduleを管理するエリア)のsubID
    private static final int RID_SCHEDULE   = 1;
    /**
     * write and read handle the SCHEDULE area as a whole, with the schedule record at position 0
     * and the holiday record right after it, whatever rid is passed.
     */
    private static final int RID_HOLIDAY    = 2;

    // DENGON エリア(1個伝言)のsubID
    private static final int RID_DENGON     = 1;

    // INFO エリア(1個アルバム)のsubID
    private static final int RID_INFO       = 1;

    // MAIL エリア(1個メール)のsubID
    private static final int RID_MAIL       = 1;

// 書き込みサイズ(ETC)
    // 利用者Ｄ
    private static final int SIZE_RID_USER            = 874;

    // グループ一覧情報
    private static final int SIZE_RID_GROUP           = 2804;

    // 掲示板一覧＆新着メール＆新着伝言
    private static final int SIZE_RID_NEW             = 4028;

    // 予定項目
    private static final int SIZE_RID_PLAN            = 25912;

    // 場所項目
    private static final int SIZE_RID_PLACE           = 51812;

    // 端末にて利用可能なサービス一覧
    private static final int SIZE_RID_FUNCTION        = 309;

    // 設備グループのリスト
    private static final int SIZE_RID_EQUIPMENT_GROUP = 1404;

    // メールアカウント
    private static final int SIZE_RID_ACCOUNT         = 2044;

    // 署名情報
    private static final int SIZE_RID_SIGNATURE       = 284;

    // 設定
    private static final int SIZE_RID_PROPERTY        = 10240;

    // メール設定情報
    private static final int SIZE_RID_MAILSETTING     = 1;

// 書き込みサイズ(SCHEDULE)
    // スケジュール情報＆選択した月の有スケジュール日付
    private static final int SIZE_RID_SCHEDULE  = 144037;
    // 祝日情報(祝日の有無・状態)
    private static final int SIZE_RID_HOLIDAY   = 259;

// 書き込みサイズ(DENGON)
    // 伝言
    private static final int SIZE_RID_DENGON    = 4 + 22652;
// 書き込みサイズ(INFO)
    // アルバム
    private static final int SIZE_RID_INFO      = 24506;
// 書き込みサイズ(MAIL)
    // メール
    private static final int SIZE_RID_MAIL   = 145258;

    // 位置情報 ＆ サイズ定義
// ETCエリア
    // glist回収
    private static final int POS_GROUP_COUNT                 = 0;
    /**
     * Each group entry is 28 bytes (a 4-byte id, a 4-byte name length and a 20-byte Shift_JIS
     * name) following the 4-byte count, and entry i sits 28*i past the first one. Because
     * SIZE_RID_GROUP is 2804 = 4 + 28*100, at most 100 groups fit.
     */
    private static final int POS_GROUP_ID                    = POS_GROUP_COUNT     + 4;
    private static final int POS_GROUP_NAME_SIZE             = POS_GROUP_ID        + 4;
    private static final int POS_GROUP_NAME                  = POS_GROUP_NAME_SIZE + 4;
    /**
     * This works out to 32, the end of entry 0. The write and read loops step by the literal 28
     * (32 - 4) rather than by this constant, so the two must change together.
     */
    private static final int POS_GROUP_END                   = POS_GROUP_NAME      + 20; // サイズ重要

    // UserBean回収
    private static final int POS_USER_ID                = 0;
    /**
     * Resolved offsets: id 0, group id 4, group name 12 (20 bytes), name 36 (40), location 80
     * (20), status byte 100, session id 105 (128), check byte 233, login id 238 (126), URL 364
     * (255) and extension 619 (255).
     */
    private static final int POS_USER_GROUP_ID          = POS_USER_ID + 4;
    private static final int POS_USER_GROUP_SIZE        = POS_USER_GROUP_ID + 4; // グループ名
    private static final int POS_USER_GROUP             = POS_USER_GROUP_SIZE + 4; // サイズ重要
    private static final int POS_USER_NAME_SIZE         = POS_USER_GROUP + 20;
    private static final int POS_USER_NAME              = POS_USER_NAME_SIZE + 4;// ユーザ名
    private static final int POS_USER_SHOZAI_SIZE       = POS_USER_NAME + 40; // 所在地
    private static final int POS_USER_SHOZAI            = POS_USER_SHOZAI_SIZE + 4; // サイズ重要
    private static final int POS_USER_SHOZAI_SET        = POS_USER_SHOZAI + 20; // 在席状況
    private static final int POS_USER_SESSION_ID_SIZE   = POS_USER_SHOZAI_SET + 1; // ｾｯｼｮﾝID
    private static final int POS_USER_SESSION_ID        = POS_USER_SESSION_ID_SIZE + 4; // サイズ重要
    private static final int POS_USER_CONNECT_CHECK     = POS_USER_SESSION_ID + 128; // 接続状況ﾁｪｯｸ価
    private static final int POS_USER_LOGIN_ID_SIZE     = POS_USER_CONNECT_CHECK + 1; // ﾛｸﾞｲﾝID
    private static final int POS_USER_LOGIN_ID          = POS_USER_LOGIN_ID_SIZE + 4; // サイズ重要
    private static final int POS_USER_URL               = POS_USER_LOGIN_ID + 126; // 我々が利用するURL
    private static final int POS_USER_URLEX             = POS_USER_URL + 255; // 拡張URL
    /**
     * This comes to 874, exactly SIZE_RID_USER, which is why a function-only write starts at byte
     * 874.
     */
    private static final int POS_USER_END               = POS_USER_URLEX + 255;

    // インフォメーション回収
    private static final int POS_NEW_MAIL_SIZE          = 0;
    /**
     * Resolved offsets: mail bytes at 4 (2116 bytes), message length at 2120, message bytes at
     * 2124 (968 bytes), info length at 3092 and info bytes at 3096. SIZE_RID_NEW of 4028 leaves
     * 932 bytes for the info part.
     */
    private static final int POS_NEW_MAIL               = POS_NEW_MAIL_SIZE + 4;
    private static final int POS_NEW_DENGON_SIZE        = POS_NEW_MAIL + 2116;
    private static final int POS_NEW_DENGON             = POS_NEW_DENGON_SIZE + 4;
    private static final int POS_NEW_INFO_SIZE          = POS_NEW_DENGON + 968;
    private static final int POS_NEW_INFO               = POS_NEW_INFO_SIZE + 4;

    // 予定項目回収
    private static final int POS_PLAN_SIZE          = 0;
    /**
     * The plan record is a 4-byte byte count followed by the archive bytes, so up to 25912 - 4 =
     * 25908 bytes of plan data fit.
     */
    private static final int POS_PLAN               = POS_PLAN_SIZE + 4;

    // 場所項目回収
    private static final int POS_PLACE_SIZE          = 0;
    /**
     * The place record has the same shape as the plan record, with room for 51812 - 4 = 51808
     * bytes of place data.
     */
    private static final int POS_PLACE               = POS_PLACE_SIZE + 4;

    // 使用機能情報回収
    private static final int POS_FUNCTION_TIME_INTERVAL = 0;
    /**
     * The 9-byte header is a 4-byte interval, a 1-byte unit and a 4-byte count. After it come
     * 30-byte entries: id 4, enable flag 1, name length 4, name 20 and display flag 1. Entry i
     * starts at 9 + 30*i, and 9 + 30*10 = 309 = SIZE_RID_FUNCTION, so ten entries fit.
     */
    private static final int POS_FUNCTION_TIME_UNIT     = POS_FUNCTION_TIME_INTERVAL + 4;
    private static final int POS_FUNCTION_COUNT         = POS_FUNCTION_TIME_UNIT + 1;
    private static final int POS_FUNCTION_ID            = POS_FUNCTION_COUNT + 4;
    private static final int POS_FUNCTION_UMU           = POS_FUNCTION_ID + 4;
    private static final int POS_FUNCTION_NAME_SIZE     = POS_FUNCTION_UMU + 1;
    private static final int POS_FUNCTION_NAME          = POS_FUNCTION_NAME_SIZE + 4; // サイズ重要
    private static final int POS_FUNCTION_DISPLAY       = POS_FUNCTION_NAME + 20;
    /**
     * This comes to 39, and 39 - 9 = 30 is the stride the write and read loops use as a literal.
     */
    private static final int POS_FUNCTION_END           = POS_FUNCTION_DISPLAY + 1;

    // 設備グループリスト回収
    private static final int POS_EQUIPMENT_GROUP_COUNT         = 0;
    /**
     * The equipment group record uses the same 28-byte entry shape as the group list, and 4 +
     * 28*50 = 1404 means at most 50 equipment groups fit.
     */
    private static final int POS_EQUIPMENT_GROUP_ID            = POS_EQUIPMENT_GROUP_COUNT + 4;
    private static final int POS_EQUIPMENT_GROUP_NAME_SIZE     = POS_EQUIPMENT_GROUP_ID + 4;
    private static final int POS_EQUIPMENT_GROUP_NAME          = POS_EQUIPMENT_GROUP_NAME_SIZE + 4; // サイズ重要
    private static final int POS_EQUIPMENT_GROUP_END           = POS_EQUIPMENT_GROUP_NAME + 20;

    // メールアカウント回収
    private static final int POS_ACCOUNT_COUNT = 0;
    /**
     * Each account entry is 204 bytes: id 4, account name length 4 plus 20, name length 4 plus 40,
     * and address length 4 plus 128. Since 4 + 204*10 = 2044 = SIZE_RID_ACCOUNT, ten accounts fit.
     */
    private static final int POS_ACCOUNT_ID              = POS_ACCOUNT_COUNT + 4;
    private static final int POS_ACCOUNT_NAME_SIZE       = POS_ACCOUNT_ID + 4;
    private static final int POS_ACCOUNT_NAME            = POS_ACCOUNT_NAME_SIZE + 4; // サイズ重要
    private static final int POS_NAME_SIZE               = POS_ACCOUNT_NAME + 20;
    private static final int POS_NAME                    = POS_NAME_SIZE + 4;
    private static final int POS_MAIL_ADDRESS_SIZE       = POS_NAME + 40;
    private static final int POS_MAIL_ADDRESS            = POS_MAIL_ADDRESS_SIZE + 4; // サイズ重要
    /**
     * This comes to 208 = 4 + 204, the end of the first account entry, which matches the 204
     * stride used in the loops.
     */
    private static final int POS_ACCOUNT_END             = POS_MAIL_ADDRESS + 128;

    // 署名情報回収
    private static final int POS_SIGNATURE_COUNT               = 0;
    /**
     * Signatures use the 28-byte entry shape again, and 4 + 28*10 = 284 = SIZE_RID_SIGNATURE, so
     * ten signatures fit.
     */
    private static final int POS_SIGNATURE_ID                  = POS_SIGNATURE_COUNT + 4;
    private static final int POS_SIGNATURE_NAME_SIZE           = POS_SIGNATURE_ID + 4;
    private static final int POS_SIGNATURE_NAME                = POS_SIGNATURE_NAME_SIZE + 4;  // サイズ重要
    private static final int POS_SIGNATURE_END                 = POS_SIGNATURE_NAME + 20;


    // 設定回収
    private static final int POS_PROPERTY           = 0;
    /**
     * The property record is one 10240-byte block with no length prefix or count in front of it.
     */
    private static final int POS_PROPERTY_END       = POS_PROPERTY + 10240;

    // メール設定情報
    private static final int POS_MAILSETTING_SENDDISP              = 0;
    /**
     * Mail setting is a single byte, the send display mode, so its record size is 1.
     */
    private static final int POS_MAILSETTING_END                   = POS_MAILSETTING_SENDDISP + 1;

// SCHEDULEエリア
    // スケジュール＆祝日を回収
    private static final int POS_SCHEDULE_REGFLG  = 0;
    /**
     * Layout: the registration flag byte at 0, the date count at 1, up to 31 eight-byte dates from
     * 5, the schedule byte count at 5 + 8*31 = 253 and the archive from 257. SIZE_RID_SCHEDULE of
     * 144037 leaves 143780 bytes for the archive.
     */
    private static final int POS_SCHEDULE_COUNT   = POS_SCHEDULE_REGFLG + 1;
    private static final int POS_SCHEDULE_DATE    = POS_SCHEDULE_COUNT  + 4;
    private static final int POS_SCHEDULE_DATE_END = POS_SCHEDULE_DATE + 8;
    private static final int POS_SCHEDULE_SIZE    = POS_SCHEDULE_DATE + (8 * 31);
    private static final int POS_SCHEDULE         = POS_SCHEDULE_SIZE + 4;

    /**
     * The holiday record holds 7 bytes of weekday settings, a count at 7, then eight-byte dates
     * from 11. Since 11 + 8*31 = 259 = SIZE_RID_HOLIDAY, 31 dates fit.
     */
    private static final int POS_HOLIDAY_SETTING  = 0;
    private static final int POS_HORIDAY_COUNT    = POS_HOLIDAY_SETTING + 7;
    private static final int POS_YYMMDD           = POS_HORIDAY_COUNT + 4;
    private static final int POS_HORIDAY_END      = POS_YYMMDD + 8;

// DENGONエリア
    // 伝言回収
    private static final int POS_DENGON_SIZE           = 0;
    /**
     * A 4-byte payload length is followed by up to 22652 payload bytes, matching SIZE_RID_DENGON =
     * 4 + 22652.
     */
    private static final int POS_DENGON                = POS_DENGON_SIZE + 4;
// INFOエリア
    // 撮影情報回収
    private static final int POS_INFO_SIZE             = 0;
    /**
     * The 4-byte length counts inside SIZE_RID_INFO, so the payload can be at most 24502 bytes.
     */
    private static final int POS_INFO                  = POS_INFO_SIZE + 4;
// MAILエリア
    // メール回収
    private static final int POS_MAIL_SIZE             = 0;
    /**
     * The mail record likewise has room for at most 145258 - 4 = 145254 payload bytes after the
     * length.
     */
    private static final int POS_MAIL                  = POS_MAIL_SIZE + 4;

    /**
     * Holds per-area sizes indexed by area id, set only by initialize. format and checks read it,
     * and checks throws while it is still null or empty.
     */
    static int[] areaSize = null;
    public  static void initialize(int[] area) {
        // The array is kept by reference, so later changes to its elements by the caller change
        // the sizes that format and checks use.
        areaSize = area;
    }

    /**
     * Fills the whole area with zeros, as never written.
     */
    public static void format(int id) throws IOException {
        // Written directly: write() lays out records from the app's data, not a blank area.
        checks(id, 0, areaSize[id]);
        // Starting at position 0 and running the full area length covers the whole area. The zero
        // array makes every later length prefix and count read back as 0 and every string as
        // empty.
        DataOutputStream dos = Connector.openDataOutputStream("scratchpad:///" + id + ";pos=" + 0);
        try {
            dos.write(new byte[areaSize[id]], 0, areaSize[id]);
            dos.flush();
        } finally {
            // Closing in finally releases the scratchpad stream even when the write throws, and
            // the exception still propagates to the caller.
            dos.close();
        }
    }

    /**
     * パラメータが正しいかをチェックする
     * @param id
     * @param offset
     * @param length
     */
    public static void checks(int id, int offset, int length) {
        // A missing initialize call is logged at level 3 and then reported as
        // NullPointerException.
        if(areaSize == null || areaSize.length == 0) {
            Logger.out(3, "areaSizeが未定義です。KStrageのinitialize()が呼び出されてない可能性があります");
            throw new NullPointerException();
        }
        // An id outside 0 to areaSize.length - 1 is also reported as NullPointerException, after a
        // log line giving the id and the current area count.
        if(id < 0 || id >= areaSize.length) {
            Logger.out(3, "指定されたエリア番号" + id + "が範囲を超えています。現在の最大エリア数は" + areaSize.length + "です");
            throw new NullPointerException();
        }
        // An overrun is only logged and the method returns normally. For example, areaSize[id] =
        // 100 with offset 90 and length 20 gives 110 > 100, which produces one log line and
        // nothing else.
        if(areaSize[id] < (offset + length)) {
            Logger.out(3, "エリア番号" + id + "の領域をオーバーしています " + "offset=" + offset + ", leng=" + length);
        }
    }

    /**
     * Builds the records for area id in memory and streams them to the scratchpad from a start
     * position chosen by id and rid. For ETC, content comes from AppResource fields and rid
     * selects the user record, the function record or all records. For SCHEDULE, both records come
     * from AppResource, and for DENGON, INFO and MAIL the record wraps data behind a 4-byte
     * length. Any exception, including a null bean or an entry running past its record, comes back
     * as IOException carrying only the message.
     */
    public static void write(int id, int rid, byte[] data, int offset, int length) throws IOException, NullPointerException {

        // Events are held off and pending ones dropped while the stream is open; the finally block
        // turns them back on whatever the outcome.
        ResManager.setEventEnabled(false);
        ResManager.clearEvent();
        DataOutputStream dos =null;
        try {
            // 使用機能情報のみの場合は利用者エリアの後ろから書き込む
            int wp = 0;
            // The condition reduces to ETC with RID_FUNCTION. Starting at 874, the end of the user
            // record, lets a function-only write replace that record in place and leave the user
            // record before it and the group record after it untouched.
            if(id == ETC && rid != RID_ALL && rid != RID_USER && rid == RID_FUNCTION) {
        		wp = SIZE_RID_USER;
            }

            // The stream moves forward from wp, so each record below lands right after the
            // previous one. The order of the blocks is therefore the on-storage layout that read
            // depends on.
            dos = Connector.openDataOutputStream("scratchpad:///" + id + ";pos=" + wp);

            // 【ETC】
            if(id == KStrage.ETC) {
        	    // UserBean保存
                if(rid == KStrage.RID_USER || rid == KStrage.RID_ALL) {
        			Logger.out(2, "■writeRS ETC 利用者 start");
                    UserBean userBean = AppResource.userBean;

                    // A new array is zero-filled, so any field shorter than its slot is padded
                    // with zeros, which read later trims away.
                    byte[] data_user = new byte[SIZE_RID_USER];
                    writeInt(data_user, POS_USER_ID, userBean.userID);
                    writeInt(data_user, POS_USER_GROUP_ID, userBean.groupID);
                    // checkStr stores the character count, not the Shift_JIS byte count, in the
                    // size slot, while read ignores that slot and decodes the whole fixed-width
                    // field. Names must fit their field in bytes or they run into the next field.
                    checkStr(data_user, POS_USER_GROUP_SIZE, POS_USER_GROUP, userBean.groupName);
                    checkStr(data_user, POS_USER_NAME_SIZE, POS_USER_NAME, userBean.name);
                    checkStr(data_user, POS_USER_SHOZAI_SIZE, POS_USER_SHOZAI, userBean.location);
                    // Status and the connection check are single bytes stored as-is at offsets 100
                    // and 233.
                    writeBuf(data_user, POS_USER_SHOZAI_SET, userBean.status);
                    checkStr(data_user, POS_USER_SESSION_ID_SIZE, POS_USER_SESSION_ID, userBean.sessionID);
                    writeBuf(data_user, POS_USER_CONNECT_CHECK, userBean.chkDialog);
                    checkStr(data_user, POS_USER_LOGIN_ID_SIZE, POS_USER_LOGIN_ID, userBean.loginID);

                    // A null URL or extension leaves its 255-byte slot all zeros, which read turns
                    // back into an empty string, not null.
                    if(AppResource.url != null) {
                        writeBuf(data_user, POS_USER_URL, AppResource.url.getBytes("SJIS"));
                    } else {
                    	writeBuf(data_user, POS_USER_URL, "".getBytes("SJIS"));
                    }
                    if(AppResource.extension != null) {
                        writeBuf(data_user, POS_USER_URLEX, AppResource.extension.getBytes("SJIS"));
                    } else {
                    	writeBuf(data_user, POS_USER_URLEX, "".getBytes("SJIS"));
                    }
                    // Only 874 bytes are written, so when rid is RID_USER every record after the
                    // user record keeps its earlier contents.
                    dos.write(data_user, 0, data_user.length);
                    dos.flush();
                    Logger.out(2, "■writeRS ETC 利用者 end");
                }
                // 端末にて利用可能なサービス一覧
                if(rid == KStrage.RID_FUNCTION || rid == KStrage.RID_ALL) {
        			Logger.out(2, "■writeRS ETC 使用機能情報 start");
                    MasterBean masterBean = AppResource.masterBean;

                    byte[]functionData = new byte[SIZE_RID_FUNCTION];
                    writeInt(functionData, POS_FUNCTION_TIME_INTERVAL, masterBean.intervalValue);
                    writeBuf(functionData, POS_FUNCTION_TIME_UNIT, masterBean.intervalUnit);
                    Vector settingList = masterBean.settingList;
                    // A null list writes count 0 and leaves the entries zeroed, and read then
                    // builds an empty settingList rather than null.
                    if(settingList !=  null) {
                        writeInt(functionData, KStrage.POS_FUNCTION_COUNT , settingList.size());
                        for(int i = 0; i < settingList.size(); i++) {
                            // Entry i's fields sit 30*i past the first entry's offsets; for
                            // example, entry 2's id is at 9 + 60 = 69. More than ten settings run
                            // past the 309-byte array and end the write with IOException.
                            writeInt(functionData, 30 * i + POS_FUNCTION_ID, ((SettingBean)settingList.elementAt(i)).settingID);
                            writeBuf(functionData, 30 * i + POS_FUNCTION_UMU, ((SettingBean)settingList.elementAt(i)).enableFlag);
                            checkStr(functionData, 30 * i +POS_FUNCTION_NAME_SIZE, 30 *  i + POS_FUNCTION_NAME,
                                    ((SettingBean)settingList.elementAt(i)).name);
                            writeBuf(functionData, 30 * i + POS_FUNCTION_DISPLAY, ((SettingBean)settingList.elementAt(i)).displayFlag);
                        }
                    }else {
                        writeInt(functionData, KStrage.POS_FUNCTION_COUNT, 0);
                    }
                    dos.write(functionData, 0, functionData.length);
                    dos.flush();
                    Logger.out(2, "■writeRS ETC 使用機能情報 end");
                }
                // glist保存
                if(rid == KStrage.RID_ALL) {
        			// Records from the group list onward are written only for RID_ALL, and they
        			// continue on the same stream directly after the function record.
        			Logger.out(2, "■writeRS ETC グループ情報 start");
                    Vector groupList = AppResource.groupList;

                    byte[] data_glist = new byte[SIZE_RID_GROUP];
                    if(groupList != null) {
                        writeInt(data_glist, POS_GROUP_COUNT, groupList.size());
                        for(int i = 0; i < groupList.size(); i++) {
                            writeInt(data_glist, POS_GROUP_ID + (28 * i), ((GroupBean)groupList.elementAt(i)).groupID);
                            // Unlike the checkStr fields, this length comes from groupName
                            // directly, so a null groupName throws here and the whole write ends
                            // as IOException.
                            writeInt(data_glist, POS_GROUP_NAME_SIZE + (28 * i), ((GroupBean)groupList.elementAt(i)).groupName.length());
                            writeBuf(data_glist, POS_GROUP_NAME + (28 * i), ((GroupBean)groupList.elementAt(i)).groupName.getBytes("SJIS"));
                        }
                    } else {
                        writeInt(data_glist, POS_GROUP_COUNT, 0);
                    }
                    dos.write(data_glist, 0, data_glist.length);
                    dos.flush();
                    Logger.out(2, "■writeRS ETC グループ情報 end");

                    // 予定項目保存
        			Logger.out(2, "■writeRS ETC 予定項目 start");
                    byte[]planData = AppResource.planData;
                    byte[] data_plan = new byte[SIZE_RID_PLAN];
                    // A null plan archive is stored as length 0 with an all-zero body, which read
                    // turns into an empty byte array.
                    if(AppResource.planData == null) {
                        Logger.out(2, "■■■■writeRS ETC 予定項目 0件！");
                        writeInt(data_plan, POS_PLAN_SIZE, 0);
                    } else {
                        // The byte-count prefix lets read cut back exactly planData.length bytes.
                        // Data longer than 25908 bytes runs off the array and fails the write.
                        writeInt(data_plan, POS_PLAN_SIZE, planData.length);
                        writeBuf(data_plan, POS_PLAN, planData);
                    }
                    dos.write(data_plan, 0, data_plan.length);
                    dos.flush();
                    Logger.out(2, "■writeRS ETC 予定項目 end");

                    // 場所項目保存
        			Logger.out(2, "■writeRS ETC 場所項目 start");
                    byte[]placeData = AppResource.placeData;
                    byte[] data_place = new byte[SIZE_RID_PLACE];
                    if(AppResource.placeData == null) {
                        writeInt(data_place, POS_PLACE_SIZE, 0);
                    } else {
                        writeInt(data_place, POS_PLACE_SIZE, placeData.length);
                        writeBuf(data_place, POS_PLACE, placeData);
                    }
                    dos.write(data_place, 0, data_place.length);
                    dos.flush();
                    Logger.out(2, "■writeRS ETC 場所項目 end");

                    // 設備グループ情報保存
        			Logger.out(2, "■writeRS ETC 設備グループ情報 start");
                    Vector equipGroupList = AppResource.equipGroupList;
                    byte[] equipGroup = new byte[SIZE_RID_EQUIPMENT_GROUP];
                    if(equipGroupList !=  null) {
                        writeInt(equipGroup, POS_EQUIPMENT_GROUP_COUNT , equipGroupList.size());
                        for(int i = 0; i < equipGroupList.size(); i++) {
                            writeInt(equipGroup, POS_EQUIPMENT_GROUP_ID +  (28 * i), ((EquipmentGroupBean)equipGroupList.elementAt(i)).groupID);
                            checkStr(equipGroup, POS_EQUIPMENT_GROUP_NAME_SIZE + (28 * i), POS_EQUIPMENT_GROUP_NAME + (28 * i), ((EquipmentGroupBean)equipGroupList.elementAt(i)).name);
                        }
                    }else {
                        writeInt(equipGroup, POS_EQUIPMENT_GROUP_COUNT, 0);
                    }
                    dos.write(equipGroup, 0, equipGroup.length);
                    dos.flush();
                    Logger.out(2, "■writeRS ETC 設備グループ情報 end");

                    // メールアカウント保存
        			Logger.out(2, "■writeRS ETC メールアカウント情報 start");
                    Vector mailAccountList = AppResource.mailAccountList;
                    byte[] mailAccount = new byte[SIZE_RID_ACCOUNT];
                    if(mailAccountList !=  null) {
                        writeInt(mailAccount, POS_ACCOUNT_COUNT , mailAccountList.size());
                        for(int i = 0; i < mailAccountList.size(); i++) {
                            // Each account field is offset by 204*i; for example, the second
                            // account's id lands at 4 + 204 = 208.
                            writeInt(mailAccount, POS_ACCOUNT_ID
                                     + 204 * i, ((MailAccountBean)mailAccountList.elementAt(i)).accountID);
                            checkStr(mailAccount, POS_ACCOUNT_NAME_SIZE + 204 * i, POS_ACCOUNT_NAME
                                     + 204 * i, ((MailAccountBean)mailAccountList.elementAt(i)).accountName);
                            checkStr(mailAccount, POS_NAME_SIZE + 204 * i, POS_NAME
                                     + 204 * i, ((MailAccountBean)mailAccountList.elementAt(i)).name);
                            checkStr(mailAccount, POS_MAIL_ADDRESS_SIZE + 204 * i, POS_MAIL_ADDRESS
                                     + 204 * i, ((MailAccountBean)mailAccountList.elementAt(i)).address);
                        }
                    }
                    else {
                        writeInt(mailAccount, POS_ACCOUNT_COUNT, 0);
                    }
                    dos.write(mailAccount, 0, mailAccount.length);
                    dos.flush();
                    Logger.out(2, "■writeRS ETC メールアカウント情報 end");

                    // 署名情報保存
        			Logger.out(2, "■writeRS ETC 署名情報 start");
                    Vector signatureList = AppResource.signatureList;
                    byte[] signature = new byte[SIZE_RID_SIGNATURE];
                    if(signatureList !=  null) {
                        writeInt(signature, POS_SIGNATURE_COUNT , signatureList.size());
                        for(int i = 0; i < signatureList.size(); i++) {
                            writeInt(signature, POS_SIGNATURE_ID + (28 * i), ((MailSignatureBean)signatureList.elementAt(i)).signatureID);
                            checkStr(signature, POS_SIGNATURE_NAME_SIZE + (28 * i), POS_SIGNATURE_NAME + (28 * i), ((MailSignatureBean)signatureList.elementAt(i)).signatureName);
                        }
                    }else {
                        writeInt(signature, POS_SIGNATURE_COUNT, 0);
                    }
                    dos.write(signature, 0, signature.length);
                    dos.flush();
                    Logger.out(2, "■writeRS ETC 署名情報 end");

                    // 設定情報保存
        			Logger.out(2, "■writeRS ETC 設定情報 start");
                    // The property record always holds this fixed text encoded as Shift_JIS and
                    // zero-padded to 10240 bytes; no AppResource value goes into it.
                    String message = "color:redとかそんなかな？";

                    byte[] property = new byte[SIZE_RID_PROPERTY];
                    writeBuf(property, POS_PROPERTY, message.getBytes("SJIS"));
                    dos.write(property, 0, property.length);
                    dos.flush();
                    Logger.out(2, "■writeRS ETC 設定情報 end");

                    // メール設定保存
        			Logger.out(2, "■writeRS ETC メール設定 start");
                    // mailSettingBean must be non-null here. Otherwise reading sendDisp throws,
                    // and the write ends as IOException after the earlier records have already
                    // been flushed to the area.
                    MailSettingBean mailSettingBean = AppResource.mailSettingBean;
                    byte[] mailSetting = new byte[SIZE_RID_MAILSETTING];
                    // メール送信先表示方法
                    writeBuf(mailSetting, POS_MAILSETTING_SENDDISP, mailSettingBean.sendDisp);
                    dos.write(mailSetting, 0, mailSetting.length);
                    dos.flush();
                    Logger.out(2, "■writeRS ETC メール設定 end");
                }
            }
            // 【SCHEDULE】
            else if(id == KStrage.SCHEDULE) {
                // スケジュール＆祝日情報
                // スケジュール情報
                Logger.out(2, "■writeRS SCHEDULE スケジュール情報 start");
                Logger.out(2, "■writeRS SCHEDULE1");
                // The schedule archive is taken only once: AppResource.scheduleData is cleared
                // before the record is built, so a second SCHEDULE write without new data stores
                // size 0.
                byte[] scheduleData = AppResource.scheduleData;
                AppResource.scheduleData = null;
                Logger.out(2, "■writeRS SCHEDULE2");
                byte[] schedule = new byte[SIZE_RID_SCHEDULE];

                // The registration flag goes in the first byte, ahead of the date list, and read
                // restores it into both ScheduleBean and AppResource.
                writeBuf(schedule, POS_SCHEDULE_REGFLG, AppResource.scheduleRegFlg);
                Logger.out(2, "■writeRS SCHEDULE3");
                if(AppResource.dateList != null) {
                    writeInt(schedule, POS_SCHEDULE_COUNT, AppResource.dateList.size());
                    Logger.out(2, "■有スケジュール日付件数 = " + AppResource.dateList.size());
                    for(int i = 0; i < AppResource.dateList.size(); i++) {
                        Logger.out(2, "■有スケジュール日付 = " + AppResource.dateList.elementAt(i));
                        // Each date string is copied as Shift_JIS into an 8-byte slot, and only 31
                        // slots exist before the size field at 253. A string longer than 8 bytes
                        // spills into the next slot.
                        writeBuf(schedule, POS_SCHEDULE_DATE + (8 * i), ((String)AppResource.dateList.elementAt(i)).getBytes("SJIS"));
                    }
                } else {
                    writeInt(schedule, POS_SCHEDULE_COUNT, 0);
                }

                if(scheduleData != null) {
                    writeInt(schedule, POS_SCHEDULE_SIZE, scheduleData.length);
                    writeBuf(schedule, POS_SCHEDULE, scheduleData);
                }
                else {
                    writeInt(schedule, POS_SCHEDULE_SIZE, 0);
                }

                dos.write(schedule, 0, schedule.length);
                dos.flush();
                AppResource.scheduleData = null;
                Logger.out(2, "■writeRS SCHEDULE スケジュール情報 end");

                // 祝日情報
                Logger.out(2, "■writeRS SCHEDULE 祝日設定情報 start");
                HolidayBean holidayBean = AppResource.holidayBean;

                // weekHoliday is copied as-is from position 0 and must be at most 7 bytes, or it
                // overlaps the count at offset 7.
                byte[] holiday = new byte[SIZE_RID_HOLIDAY];
                // 祝日設定保存
                writeBuf(holiday, POS_HOLIDAY_SETTING, holidayBean.weekHoliday);
                // A null holiday list stores count 0, and read then sets holidayList to null
                // rather than to an empty Vector.
                if(holidayBean.holidayList != null) {
                    writeInt(holiday, POS_HORIDAY_COUNT, holidayBean.holidayList.size());
                    for(int i = 0; i < holidayBean.holidayList.size(); i++) {
                        writeBuf(holiday, POS_YYMMDD + (8 * i),
                                 ((String)holidayBean.holidayList.elementAt(i)).getBytes("SJIS"));
                    }
                } else {
                    writeInt(holiday, POS_HORIDAY_COUNT, 0);
                }
                dos.write(holiday, 0, holiday.length);
                dos.flush();
                AppResource.scheduleData = null;
                // After a SCHEDULE write, AppResource.holidayBean is null, so it must be set again
                // before the next SCHEDULE write, or reading its weekHoliday throws and the call ends in
                // IOException.
                AppResource.holidayBean = null;
                Logger.out(2, "■writeRS SCHEDULE 祝日設定情報 end");
            }
            // 【DENGON】
            else if(id == KStrage.DENGON) {
        	    Logger.out(0, "■writeRS DENGON start");
        	    // data is the whole payload. The record is always the full 22656 bytes, so a
        	    // shorter message is followed by zeros.
        	    byte[]messageData = data;
        	    byte[] dengon = new byte[SIZE_RID_DENGON];
        	    if(messageData != null) {
        	        Logger.out(0, "■write messageData.length = " + messageData.length);
        	        writeInt(dengon, POS_DENGON_SIZE, messageData.length);
        	        writeBuf(dengon, POS_DENGON, messageData);
        	    } else {
        	        writeInt(dengon, POS_DENGON_SIZE, 0);
        	    }
        	    dos.write(dengon, 0, dengon.length);
        	    dos.flush();
        	    Logger.out(0, "■writeRS DENGON end");
        	}

            // 【INFO】
            else if(id == KStrage.INFO) {
                Logger.out(0, "■writeRS INFO start");
                // As with DENGON, the caller's data is stored behind a 4-byte length, and null
                // becomes length 0.
                byte[] infoData = data;
                byte[] info = new byte[SIZE_RID_INFO];
                if(infoData != null) {
                    Logger.out(0, "■write infoData.length = " + infoData.length);
                    writeInt(info, POS_INFO_SIZE, infoData.length);
                    writeBuf(info, POS_INFO, infoData);
                } else {
                    writeInt(info, POS_INFO_SIZE, 0);
                }
                dos.write(info, 0, info.length);
                dos.flush();
                Logger.out(0, "■writeRS INFO end");
            }

            // 【MAIL】
            else if(id == KStrage.MAIL) {
                Logger.out(0, "■writeRS MAIL start");
                // The whole 145258-byte record is written every time, even when the mail payload
                // is short or absent.
                byte[] mailData = data;
                byte[] mail = new byte[SIZE_RID_MAIL];
                if(mailData != null) {
                    writeInt(mail, POS_MAIL_SIZE, mailData.length);
                    writeBuf(mail, POS_MAIL, mailData);
                } else {
                    writeInt(mail, POS_MAIL_SIZE, 0);
                }
                dos.write(mail, 0, mail.length);
                dos.flush();
                Logger.out(0, "■writeRS MAIL end");
            }
        } catch(Exception e) {
    	    // Only the message survives the rethrow; the original exception type is lost, and an
    	    // exception with no message yields an IOException with a null message.
    	    throw new IOException(e.getMessage());
        } finally {
        	ResManager.setEventEnabled(true);
            // A failure while closing is ignored so that it cannot replace an exception already
            // thrown from the try block.
            if(dos != null) { try { dos.close(); } catch(Exception e) {} }
        }
    }

    /**
     * Reads the records of area id from position 0, in the order write lays them out, and rebuilds
     * their contents into AppResource fields or ResManager sessions. Every record is read into the
     * front of one buffer of the caller's length, so length must cover the largest record read:
     * 51812 for a full ETC read and 144037 for SCHEDULE. The returned buffer holds whatever the
     * last read left in it. For ETC, RID_USER stops after the user record, and any other rid reads
     * every record.
     */
    public static byte[] read(int id, int rid, int length) throws IOException {
        ResManager.setEventEnabled(false);
        ResManager.clearEvent();
        byte[] data = new byte[length];
        DataInputStream dis = null;
        try {
            // Reading always starts at 0 because the stream advances with each read. Skipping one
            // record's read would shift every record after it.
            dis = Connector.openDataInputStream("scratchpad:///" + id + ";pos=" + 0);

            // 【ETC】
            if(id == KStrage.ETC) {
                Logger.out(2, "■read ETC");
                // 利用者エリア回収
                Logger.out(2, "■readRS ETC 利用者情報 start");
                // The user record is the first 874 bytes, and it is decoded before the rid check,
                // so every ETC read restores the user and URLs.
                dis.read(data, 0, SIZE_RID_USER);

                final int userID = readInt(data, POS_USER_ID);
                final int groupID = readInt(data, POS_USER_GROUP_ID);
                // Fixed-width fields are decoded whole and then trimmed; trim drops the zero
                // padding because decoded NUL characters fall below a space.
                final String groupStr = newString(readBuf(data, POS_USER_GROUP, 20)).trim();
                final String nameStr = newString(readBuf(data, POS_USER_NAME, 40)).trim();
                final String location = newString(readBuf(data, POS_USER_SHOZAI, 20)).trim();
                final byte status = readBuf(data, POS_USER_SHOZAI_SET, 1)[0];
                final String sessionIDStr = newString(readBuf(data, POS_USER_SESSION_ID, 128)).trim();
                final byte chkDialog = readBuf(data, POS_USER_CONNECT_CHECK, 1)[0];
                final String loginID = newString(readBuf(data, POS_USER_LOGIN_ID, 126)).trim();
                final String url = newString(readBuf(data, POS_USER_URL, 255)).trim();
                final String urlex = newString(readBuf(data, POS_USER_URLEX, 255)).trim();

                // 利用者情報Bean初期化
                UserBean userBean = new UserBean();

                // 利用者
                userBean.userID = userID;

                // 所属グループコード＆名
                userBean.groupID = groupID;
                userBean.groupName = groupStr;

                // ユーザ名
                userBean.name = nameStr;

                // 所在地
                userBean.location = location;

                // 在席フラグ
                userBean.status = status;

                // 接続状況チェック結果
                userBean.chkDialog = chkDialog;

                // セッションID
                userBean.sessionID = sessionIDStr;

                // ログインID
                userBean.loginID = loginID;

                // ユーザ情報を保存する
                AppResource.userBean = userBean;

                // The URL and extension are restored into AppResource directly rather than into
                // the UserBean, mirroring where write took them from.
                AppResource.url = url;
                AppResource.extension = urlex;

                Logger.out(2, "■readRS ETC 利用者情報 end");

                // Only RID_USER stops here, so a read with RID_FUNCTION still walks through all
                // the later ETC records.
                if(rid != RID_USER) {
                    // 使用機能情報
                    Logger.out(2, "■readRS ETC 使用機能情報 start");
                    // Each record overwrites the front of the same buffer, so the offsets used
                    // below always count from the start of the current record.
                    dis.read(data, 0, SIZE_RID_FUNCTION);
                    MasterBean masterBean = new MasterBean();
                    // タイムアウト間隔
                    masterBean.intervalValue = readInt(data, POS_FUNCTION_TIME_INTERVAL);
                    masterBean.intervalUnit = readBuf(data, POS_FUNCTION_TIME_UNIT, 1)[0];
                    // The stored count drives the loop; a formatted area gives 0 and an empty
                    // settingList.
                    int functionCount = readInt(data, POS_FUNCTION_COUNT);
                    Logger.out(0, "functionCount = " + functionCount);
                    masterBean.settingList = new Vector();
                    SettingBean settingBean = null;
                    for(int i = 0; i < functionCount; i++) {
                        settingBean = new SettingBean();

                        // 機能ID
                        final int settingID = readInt(data, 30 * i +  POS_FUNCTION_ID);

                        // 有無
                        final byte enableFlag = readBuf(data, 30 * i + POS_FUNCTION_UMU, 1)[0];

                        // 機能名
                        final String functionName = newString(readBuf(data, 30 * i + POS_FUNCTION_NAME, 20)).trim();
                        Logger.out(0, "functionName = " + functionName);

                        // 表示フラグ
                        final byte displayFlag = readBuf(data, 30 * i + POS_FUNCTION_DISPLAY, 1)[0];

                        settingBean.settingID = settingID;
                        settingBean.enableFlag = enableFlag;
                        settingBean.name = functionName;
                        settingBean.displayFlag = displayFlag;
                        masterBean.settingList.addElement(settingBean);
                    }

                    // MasterBean保存
                    AppResource.masterBean = masterBean;
                    Logger.out(2, "■readRS ETC 使用機能情報 end");

                    // glist回収
                    Logger.out(2, "■readRS ETC グループ情報 start");
                    dis.read(data, 0, SIZE_RID_GROUP);

                    GroupBean groupBean = null;

                    int count = readInt(data, POS_GROUP_COUNT);
                    Logger.out(0, "groupCount = " + count);

                    // A new Vector replaces the previous group list entirely instead of appending
                    // to it.
                    AppResource.groupList = new Vector();
                    for(int i = 0; i < count; i++) {
                        groupBean = new GroupBean();

                        // glist回収
                        final int gListID = readInt(data, POS_GROUP_ID + (28 * i));

                        final String gListName = newString(readBuf(data, POS_GROUP_NAME + (28 * i), 20)).trim();

                        // グループを保存して次へ
                        groupBean.groupID = gListID;
                        groupBean.groupName = gListName;
                        AppResource.groupList.addElement(groupBean);

                    } // for i ends
                    Logger.out(2, "■readRS ETC グループ情報 end");

                    // 予定項目回収
                    Logger.out(2, "■readRS ETC 予定項目情報 start");
                    new ArchiveParser();
                    dis.read(data, 0, SIZE_RID_PLAN);
                    // The length prefix selects exactly the stored bytes, and a length of 0 gives
                    // an empty array that is still passed to ArchiveParser.plan. Both the parsed
                    // list and the raw bytes are kept, so a later RID_ALL write stores planData
                    // again unchanged.
                    int planDataLength = readInt(data, POS_PLAN_SIZE);
                    byte[]planData = readBuf(data, POS_PLAN, planDataLength);

                    // 画面で使えるように分解する
                    AppResource.planList = new ArchiveParser().plan(planData);
                    // アーカイブデータも保持しておく
                    AppResource.planData = planData;
                    Logger.out(2, "■readRS ETC 予定項目情報 end");

                    // 場所項目回収
                    Logger.out(2, "■readRS ETC 場所項目 start");
                    dis.read(data, 0, SIZE_RID_PLACE);
                    // The place record is handled like the plan record: its length prefix selects
                    // the archive bytes, which are kept raw and also parsed for display.
                    int placeDataLength = readInt(data, POS_PLACE_SIZE);
                    byte[] placeData = readBuf(data, POS_PLACE, placeDataLength);

                    // 画面で使えるように分解する
                    AppResource.placeList = new ArchiveParser().place(placeData);
                    // アーカイブデータも保持しておく
                    AppResource.placeData = placeData;
                    Logger.out(2, "■readRS ETC 場所項目 end");

                    // 設備グループ回収
                    Logger.out(2, "■readRS ETC 設備グループ情報 start");
                    dis.read(data, 0, SIZE_RID_EQUIPMENT_GROUP);
                    int equipGroupcount = readInt(data, POS_EQUIPMENT_GROUP_COUNT);
                    AppResource.equipGroupList = new Vector();
                    EquipmentGroupBean equipGroupBean = null;
                    for(int i = 0; i < equipGroupcount; i++) {
                        equipGroupBean = new EquipmentGroupBean();

                        // 設備グループ回収
                        final int equipGroupID = readInt(data, 28 * i + POS_EQUIPMENT_GROUP_ID);

                        final String equipGroupName = newString(readBuf(data, 28 * i + POS_EQUIPMENT_GROUP_NAME, 20)).trim();

                        // 設備グループを保存して次へ
                        equipGroupBean.groupID = equipGroupID;
                        equipGroupBean.name = equipGroupName;
                        AppResource.equipGroupList.addElement(equipGroupBean);
                    }
                    Logger.out(2, "■readRS ETC 設備グループ情報 end");

                    // メールアカウント回収
                    Logger.out(2, "■readRS ETC メールアカウント情報 start");
                    dis.read(data, 0, SIZE_RID_ACCOUNT);
                    AppResource.mailAccountList = new Vector();
                    MailAccountBean mailAccountBean = null;
                    int mailAccountcount = readInt(data, POS_ACCOUNT_COUNT);
                    for(int i = 0; i < mailAccountcount; i++) {
                        mailAccountBean = new MailAccountBean();

                        // メールアカウンｔ回収
                        final int mailAccountID = readInt(data, 204 * i + POS_ACCOUNT_ID);

                        final String mailAccountName = newString(readBuf(data, 204 * i + POS_ACCOUNT_NAME, 20)).trim();

                        final String userName = newString(readBuf(data, 204 * i + POS_NAME, 40)).trim();

                        final String mailAddress = newString(readBuf(data, 204 * i + POS_MAIL_ADDRESS, 128)).trim();

                        // メールアカウントを保存して次へ
                        mailAccountBean.accountID = mailAccountID;
                        mailAccountBean.accountName = mailAccountName;
                        mailAccountBean.name = userName;
                        mailAccountBean.address = mailAddress;
                        AppResource.mailAccountList.addElement(mailAccountBean);

                    }
                    Logger.out(2, "■readRS ETC メールアカウント情報 end");

                    // 署名回収
                    Logger.out(2, "■readRS ETC 署名情報 start");
                    dis.read(data, 0, SIZE_RID_SIGNATURE);
                    AppResource.signatureList = new Vector();
                    MailSignatureBean mailSignatureBean = null;
                    int signatureCount = readInt(data, POS_SIGNATURE_COUNT);
                    for(int i = 0; i < signatureCount; i++) {
                        mailSignatureBean = new MailSignatureBean();

                        // 署名回収
                        final int signatureID = readInt(data, 28 * i + POS_SIGNATURE_ID);

                        final String signatureName = newString(readBuf(data, 28 * i + POS_SIGNATURE_NAME, 20)).trim();

                        // 署名を保存して次へ
                        mailSignatureBean.signatureID = signatureID;
                        mailSignatureBean.signatureName = signatureName;
                        AppResource.signatureList.addElement(mailSignatureBean);
                    }
                    Logger.out(2, "■readRS ETC 署名情報 end");

                    // 設定回収
                    Logger.out(2, "■readRS ETC 設定情報 start");
                    // The property block is read so that the stream stays aligned for the mail
                    // setting byte that follows; its contents are not placed into AppResource.
                    dis.read(data, 0, SIZE_RID_PROPERTY);
                    readBuf(data, POS_PROPERTY, SIZE_RID_PROPERTY);
                    Logger.out(2, "■readRS ETC 設定情報 end");

                    // メール設定回収
                    Logger.out(2, "■readRS ETC メール設定 start");
                    dis.read(data, 0, SIZE_RID_MAILSETTING);
                    // 送信先表示方法
                    final byte sendDisp = readBuf(data, POS_MAILSETTING_SENDDISP, 1)[0];
                    // A new MailSettingBean replaces the existing one, so fields not stored in
                    // this one-byte record start at their default values.
                    MailSettingBean mailSettingBean = new MailSettingBean();
                    mailSettingBean.sendDisp = sendDisp;
                    AppResource.mailSettingBean = mailSettingBean;
                    Logger.out(2, "■readRS ETC メール設定 end");
                }
            }

            // 【SCHEDULE】
            else if(id == KStrage.SCHEDULE) {
                Logger.out(2, "■readRS SCHEDULE スケジュール情報 start");
                // The schedule record occupies the first 144037 bytes, so the buffer passed in
                // must be at least that long.
                dis.read(data, 0, SIZE_RID_SCHEDULE);

                final byte regFlag = readBuf(data, POS_SCHEDULE_REGFLG, 1)[0];
                final int dateCount = readInt(data, POS_SCHEDULE_COUNT);
                ScheduleBean scheduleBean = new ScheduleBean();

                scheduleBean.regFlag = regFlag;
                // The flag goes both into the bean for the calendar session and into AppResource,
                // where a later SCHEDULE write reads it back.
                AppResource.scheduleRegFlg = regFlag;
                // A count of 0, as on a formatted area, sets both date lists to null, matching
                // what write does when dateList is null.
                if(dateCount > 0) {
                    Vector dateList = new Vector();
                    for(int i = 0; i < dateCount; i++) {
                        final String yymmdd = newString(readBuf(data, POS_SCHEDULE_DATE + (8 * i), 8)).trim();
                        dateList.addElement(yymmdd);
                    }
                    scheduleBean.dateList = dateList;
                    AppResource.dateList = dateList;
                }
                else {
                    scheduleBean.dateList = null;
                    AppResource.dateList = null;
                }

                // A size of 0 leaves dateBeanList and AppResource.scheduleData null. A nonzero
                // size is parsed by ArchiveParser.schedule, which also receives scheduleBean, and
                // AppResource.scheduleData keeps its previous value.
                final int sch_size = readInt(data, POS_SCHEDULE_SIZE);
                if(sch_size == 0) {
                    scheduleBean.dateBeanList = null;
                    AppResource.scheduleData = null;
                }
                else {
                    // 画面で使えるように分解する
                    byte[] specialSchedule = readBuf(data, POS_SCHEDULE, sch_size);
                    scheduleBean.dateBeanList = new ArchiveParser().schedule(specialSchedule, scheduleBean);
                }

                // The holiday record follows immediately in the stream and again overwrites the
                // front of the buffer.
                dis.read(data, 0, SIZE_RID_HOLIDAY);

                HolidayBean holidayBean = new HolidayBean();
                byte[] week = readBuf(data, POS_HOLIDAY_SETTING, 7);
                // weekHoliday gets its own 7-byte array, separate from the shared read buffer.
                holidayBean.weekHoliday = readBuf(week, 0, 7);

                final int holidayCount = readInt(data, POS_HORIDAY_COUNT);
                if(holidayCount > 0) {
                    holidayBean.holidayList = new Vector();
                    for(int i = 0; i < holidayCount; i++) {
                        final String yymmdd = newString(readBuf(data, POS_YYMMDD + (8 * i), 8)).trim();
                        holidayBean.holidayList.addElement(yymmdd);
                    }
                } else {
                    holidayBean.holidayList = null;
                }

                AppResource.holidayBean = holidayBean;

                Vector sessionData = new Vector();
                sessionData.addElement(scheduleBean);
                sessionData.addElement(holidayBean);
                // The calendar form's session receives a two-element Vector: scheduleBean at index
                // 0 and holidayBean at index 1.
                ResManager.addSessoin("FormCalendar", sessionData);
            }
            // 【DENGON】
            else if(id == KStrage.DENGON) {
                Logger.out(0, "■readRS DENGON start");
                dis.read(data, 0, SIZE_RID_DENGON);
                final int dengonDataLength = readInt(data, POS_DENGON_SIZE);
                byte[] dengonData = readBuf(data, POS_DENGON, dengonDataLength);
                // The message archive is parsed directly into the FormDengon session; nothing from
                // it is placed into AppResource.
                ResManager.addSessoin("FormDengon", new ArchiveParser().message(dengonData));

                Logger.out(0, "■readRS DENGON end");
            }

            // 【INFO】
            else if(id == KStrage.INFO) {
                Logger.out(0, "■readRS INFO start");
                dis.read(data, 0, SIZE_RID_INFO);
                final int infoDataLength = readInt(data, POS_INFO_SIZE);
                byte[] infoData = readBuf(data, POS_INFO, infoDataLength);
                // The info archive is parsed straight into the FormInformation session, in the
                // same way as the message area.
                ResManager.addSessoin("FormInformation", new ArchiveParser().info(infoData));
                Logger.out(0, "■readRS INFO end");
            }
            // 【MAIL】
            else if(id == KStrage.MAIL) {
                Logger.out(0, "■readRS MAIL start");
                dis.read(data, 0, SIZE_RID_MAIL);
                final int mailDataLength = readInt(data, POS_MAIL_SIZE);
                byte[] mailData = readBuf(data, POS_MAIL, mailDataLength);
                // The mail archive is parsed with a false flag and placed into the FormMailRecv
                // session.
                ResManager.addSessoin("FormMailRecv", new ArchiveParser().mail(mailData,false));
                Logger.out(0, "■readRS MAIL end");
            }

        } catch(Exception e) {
            Logger.out(3, "read IOException");
            // Any failure, including a buffer shorter than a record, is logged and then rethrown
            // as IOException with only its message.
            throw new IOException(e.getMessage());
        } finally {
        	ResManager.setEventEnabled(true);
	        if (dis!=null){ try{dis.close(); }catch(Exception e){}}
        }
    	// The returned array holds the raw bytes of the last record read, not the whole area.
    	return data;
    }

    /** データを切り取る
     * @param value 切り取るデータ
     * @param startIdx startIdxから切り取り始め
     * @param length 切り取る長さ
     * @return 切り抜いたデータ
     */
    public static byte[] binaryCutter(byte[] value, int startIdx, final int length) {

        if ( null == value ){
            return null;
        }
        byte[] returnData = null;
        // Null input gives null, and so does a startIdx at or past the end of value, because
        // returnData stays null.
        if(value.length > startIdx) {

            // 切り抜く場所がdataサイズ以内の場合はそのまま、以上の場合はサイズ調整
            if ( value.length - startIdx < length ){
                // The copy is clipped to what remains; for example, a value of 10 bytes with
                // startIdx 7 and length 5 copies 3 bytes.
                returnData = new byte[value.length - startIdx];
            }
            else {
                returnData = new byte[length];
            }
            System.arraycopy(value, startIdx, returnData, 0, returnData.length);
        }

        return returnData;
    }

    /**
     * byte[]を書き込む
     */
    private static void writeBuf(byte[] buf, int p, byte[] in) {
        // The only limit is the array itself: bytes beyond the intended field overwrite the next
        // field, and bytes past the array end throw ArrayIndexOutOfBoundsException.
        for (int i = 0; i < in.length; i++) {
            buf[p + i] = in[i];
        }
    }

    /**
     * byteを書き込む
     */
    private static void writeBuf(byte[] buf, int p, byte in) {
        // A single byte is stored at p, which is how flags such as status and sendDisp take up
        // exactly one position.
        buf[p] = in;
    }

    /**
     * byte[]を読み取る
     */
    private static byte[] readBuf(byte[] buf, int p, int leng) {
        int offset = 0;
        // The result is a new array of leng bytes copied from p, and a negative leng throws
        // NegativeArraySizeException.
        byte[] value = new byte[leng];
        for (int i = 0; i < leng; i++) {
            value[i] = buf[p + i];
            offset++;
        }
        return value;

    }

    /**
     * byte[]から2byteを読み取る
     */
    private static short readShort(byte[] buf, int p) {
        // The value is big-endian: bytes 0x01 0x2C give 256 + 44 = 300.
        return (short) ( ((int) (buf[p] & 0xFF)) << 8 | ((int) (buf[p + 1] & 0xFF)));
    }

    /**
     * byte[]に2byteを書き込む
     */
    private static void writeShort(byte[] buf, int p, short in) {
        // The high byte is written first, the inverse of readShort, so 300 becomes 0x01 0x2C.
        buf[p++] = (byte) (in >> 8);
        buf[p] = (byte) in;
    }

    /**
     * byte[]から4byteを読み取る
     */
    private static int readInt(byte[] buf, int p) {
        // Each byte is masked with 0xff before shifting so that a negative byte does not
        // sign-extend. Bytes 00 00 01 2C give 300, and FF FF FF FF give -1.
        return (((int) (buf[p]) & 0xff) << 24)
        		| (((int) (buf[p + 1]) & 0xff) << 16)
	        	| (((int) (buf[p + 2]) & 0xff) << 8)
		        | ((int) (buf[p + 3]) & 0xff);
    }

    /**
     * byte[]に4byteを書き込む
     */
    private static void writeInt(byte[] buf, int p, int in) {
        // The most significant byte is written first, the inverse of readInt, so 300 becomes 00 00
        // 01 2C.
        buf[p++] = (byte) ( (in >> 24) & 0xFF);
        buf[p++] = (byte) ( (in >> 16) & 0xFF);
        buf[p++] = (byte) ( (in >> 8) & 0xFF);
        buf[p] = (byte) (in & 0xFF);
    }

    /**
     * byte[]から8byteを読み取る
     */
    private static long readLong(byte[] buf, int p) {
        // The low half is masked to an unsigned value; without the mask, a low word of -1 would
        // sign-extend and set every bit of the high half.
        return ((long) readInt(buf, p) << 32) | (readInt(buf, p + 4) & 0xFFFFFFFFL);
    }

    /**
     * byte[]に8byteを書き込む
     */
    private static void writeLong(byte[] buf, int p, long in) {
        // The value is stored as two big-endian ints, high word first, so readLong at the same
        // position restores it.
        writeInt(buf, p, (int) (in >> 32));
        writeInt(buf, p + 4, (int) in);
    }

    /**
     * byte[]からStringを読み取る
     */
    public static String newString(byte[] buf) {
        // The whole array is decoded as Shift_JIS, and a null buf throws NullPointerException when
        // its length is read.
        return newString(buf, 0, buf.length);
    }

    /**
     * byte[]からStringを読み取る
     */
    public static String newString(byte[] buf, int offset, int leng) {
    	// A decoding failure, such as an unsupported SJIS encoding or an out-of-range offset,
    	// gives an empty string instead of an exception.
    	try{return new String(buf, offset, leng,"SJIS");}catch(Exception e){return "";}
    }

    /**
     * 書き込む
     */
    private static void checkStr(byte[] data, int p, int p1, String str)
        throws Exception {
        // A null string is recorded as length 0 with no bytes, so the field stays as the
        // zero-filled array left it and reads back as an empty string.
        if (str != null) {
            writeInt(data, p, str.length());
            writeBuf(data, p1, str.getBytes("SJIS"));
        }
        else {
            writeInt(data, p, 0);
            writeBuf(data, p1, "".getBytes("SJIS"));
        }
    }
}
