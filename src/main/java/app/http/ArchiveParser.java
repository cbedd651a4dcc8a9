/*
 * Turns compressed HTTP response bytes into the app's bean objects and lists, with one public
 * parser per kind of screen data. Each parser first calls unZip, which returns a little-endian
 * stream over the first archive entry, or over the raw bytes when extraction fails. It then reads
 * fields strictly in wire order: a 4-byte little-endian count, then that many records built from
 * fixed-width byte fields, single flag bytes and length-prefixed SJIS strings. Lists whose count
 * is zero or below come back as null rather than as an empty Vector. Only mail writes shared
 * state, copying per-mail flags into AppResource.
 */
package app.http;

import app.AppResource;
import app.bean.AddressBean;
import app.bean.EquipmentSystemBean;
import app.bean.InfoBean;
import app.bean.MailBean;
import app.bean.MailEditBean;
import app.bean.MailFolderBean;
import app.bean.MemberBean;
import app.bean.MessageBean;
import app.bean.NewBean;
import app.bean.ScheduleBean;
import app.bean.ScheduleMemberBean;
import app.bean.WhereAboutBean;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.InputStream;
import java.util.Vector;

import ksf.util.Archiver;

/**
 * Httpで取得したｗｚｉｐデータを展開し、
 * 機能ごとに変数にセットするクラス。
 *
 */
public class ArchiveParser {

    /**
     * wzipデータを展開し、中身をメモリに書き戻す。
     *
     * @param  httpData   wzipデータ
     * @return 展開されたデータ
     */
    private LittleDataInputStream unZip(byte [] httpData){
        // Stays null if any step in the try block throws, and that null is what selects the
        // raw-data fallback below.
        LittleDataInputStream dataIS = null;
        try{
            Archiver archiver = new Archiver(Archiver.PKZIP, httpData);
            // Only the first entry name is used, so any further entries in the archive are
            // ignored; if no entry name is available, this index throws and the catch below takes
            // over.
            String [] fileName = archiver.getEntry();
            // 展開
            InputStream unzipIS = archiver.uncompressStream(fileName[0]);
            // The returned stream reads the extracted entry, so every later read in a parser
            // consumes decompressed bytes in order.
            dataIS = new LittleDataInputStream(unzipIS);
        }catch(Exception e){
            // The failure is only printed, so callers cannot tell a damaged archive from plain
            // data; both paths go on to be parsed.
            e.printStackTrace();
        }
        // Reading then starts at the first byte of httpData, so uncompressed input must follow the
        // same layout as an extracted entry.
        if(dataIS == null){
            // 圧縮されてないデータなので、そのまま返す
            dataIS = new LittleDataInputStream(new ByteArrayInputStream(httpData));
        }
        // Never null: callers always receive a stream, whichever path was taken.
        return dataIS;
    }

    /**
     * Reads a length-prefixed SJIS string whose 4-byte length is big-endian, as
     * DataInputStream.readInt defines. A length of zero or below yields null and consumes nothing
     * past the length field. The parsers here pass a LittleDataInputStream, so Java picks the more
     * specific little-endian overload instead of this one.
     */
    public static String readIntStrData(DataInputStream dataIS) throws Exception{
        int size = dataIS.readInt();
        String re = null;
        if(size > 0){
            byte [] byteData = new byte[size];
            dataIS.readFully(byteData);
            re = new String(byteData, "SJIS");
        }
        return re;
    }

    /**
     * Same as the int form, but the length is an 8-byte big-endian value that is narrowed to int
     * to size the buffer.
     */
    public static String readLongStrData(DataInputStream dataIS) throws Exception{
        long size = dataIS.readLong();
        String re = null;
        if(size > 0){
            byte [] byteData = new byte[(int)size];
            dataIS.readFully(byteData);
            re = new String(byteData, "SJIS");
        }
        return re;
    }

    /**
     * This is the overload every parser here resolves to. For example, the bytes 03 00 00 00
     * followed by three SJIS bytes give a three-character-or-fewer string, while 00 00 00 00 gives
     * null rather than an empty string, so bean text fields may be null.
     */
    public static String readIntStrData(LittleDataInputStream dataIS) throws Exception{
        int size = dataIS.readIntLittle();
        String re = null;
        if(size > 0){
            byte [] byteData = new byte[size];
            // readFully waits for all size bytes and throws EOFException if the stream ends first,
            // so one truncated string aborts the whole parse.
            dataIS.readFully(byteData);
            re = new String(byteData, "SJIS");
        }
        return re;
    }

    /**
     * Takes its length from the 8-byte little-endian readLongLittle, then narrows it to int for
     * the buffer like the big-endian form.
     */
    public static String readLongStrData(LittleDataInputStream dataIS) throws Exception{
        long size = dataIS.readLongLittle();
        String re = null;
        if(size > 0){
            byte [] byteData = new byte[(int)size];
            dataIS.readFully(byteData);
            re = new String(byteData, "SJIS");
        }
        return re;
    }

    /**
     * パースされた新着メール一覧をセットする。
     *
     * @param  httpData   wzipデータ
     * @return NewBean.NewMailBean(NewBeanのサブクラス)
     */
    public NewBean.NewMailBean newMail(byte [] httpData, NewBean newBean) throws Exception{
        // Wire layout: a count, then records of mail ID, sender name, importance byte, title and
        // 12-byte date. After those come a more-pages byte and a second count of error records,
        // each an int account ID, an account name and a message. Every section is read in
        // sequence, so skipping any field would misalign all later reads.
        LittleDataInputStream lDataIS = unZip(httpData);
        // 以降、展開データに対するparse
        // リストサイズ取得
        int size = lDataIS.readIntLittle();
        // リストをBeanにセット
        NewBean.NewMailBean newMail = newBean.new NewMailBean();
        // With a count of zero or below, mailList keeps its construction value, but the more flag
        // and the error section are still read.
        if(size > 0){
            newMail.mailList = new Vector<NewBean.NewMailBean.NewMailDataBean>();
            // One buffer is reused for every record; new String copies its bytes each time, so
            // earlier beans keep their own dates. Dates are decoded with the platform default
            // charset, not SJIS.
            byte [] date = new byte[12];
            String mailID, userName, title;
            byte important;
            // Each iteration reads a complete record before starting the next, and the reads
            // inside follow the field order above.
            for(int i = 0; i < size; i++){
                NewBean.NewMailBean.NewMailDataBean newMailData = newMail.new NewMailDataBean();
                // メールID
                mailID = readIntStrData(lDataIS);
                // ユーザ名
                userName = readIntStrData(lDataIS);
                // 重要フラグ
                important = lDataIS.readByte();
                // タイトル
                title = readIntStrData(lDataIS);
                // 日時
                lDataIS.readFully(date);
                // パラメータ取得
                newMailData.mailID = mailID;
                newMailData.fromUserName = userName;
                newMailData.impotant = important;
                newMailData.title  = title;
                newMailData.date = new String(date);
                // リストにエレメント追加
                newMail.mailList.addElement(newMailData);
            }
        }
        // 次ページフラグ
        newMail.more = lDataIS.readByte();
        // エラーリストサイズ取得
        size = lDataIS.readIntLittle();
        // Error records are read only after the more flag, and an error count of zero or below
        // leaves errorList at its construction value.
        if(size>0){
            newMail.errorList = new Vector<NewBean.NewMailBean.NewMailErrorBean>();
            // エラーリストをBeanにセット
            int accountID;
            String accountName, errorMessage;
            for(int i = 0; i < size; i++){
                // Each error bean is created from the NewMailBean instance, so it belongs to the
                // same result as the mail list.
                NewBean.NewMailBean.NewMailErrorBean newMailError = newMail.new NewMailErrorBean();
                // アカウントID
                accountID = lDataIS.readIntLittle();
                // アカウント名
                accountName = readIntStrData(lDataIS);
                // エラー文字列
                errorMessage = readIntStrData(lDataIS);
                // パラメータ取得
                newMailError.accountID = accountID;
                newMailError.accountName = accountName;
                newMailError.errorMessage = errorMessage;
                // リストにエレメント追加
                newMail.errorList.addElement(newMailError);
            }
        }
        return newMail;
    }

    /**
     * パースされた新着メッセージ一覧をセットする。
     *
     * @param  httpData   wzipデータ
     * @return NewBean.NewMessageBean(NewBeanのサブクラス)
     */
    public NewBean.NewMessageBean newMsg(byte [] httpData, NewBean newBean) throws Exception{
        // Wire layout: a count, then records of sender name, title and 12-byte date, then a
        // more-pages byte. Unlike newMail, nothing follows the flag.
        LittleDataInputStream lDataIS = unZip(httpData);
        // リストサイズ取得
        int size = lDataIS.readIntLittle();
        // リストをBeanにセット
        NewBean.NewMessageBean newMessage = newBean.new NewMessageBean();
        if(size > 0){
            newMessage.newMessageList = new Vector<NewBean.NewMessageBean.NewMessageDataBean>();
            byte [] date = new byte[12];
            String ownerName, title;
            for(int i = 0; i < size; i++){
                // Both strings may be null when their length prefix is zero or below.
                NewBean.NewMessageBean.NewMessageDataBean newMessageData = newMessage.new NewMessageDataBean();
                // 送信者名
                ownerName = readIntStrData(lDataIS);
                // タイトル
                title = readIntStrData(lDataIS);
                // 日時
                lDataIS.readFully(date);
                newMessageData.ownerName = ownerName;
                newMessageData.title  = title;
                newMessageData.date = new String(date);
                newMessage.newMessageList.addElement(newMessageData);
            }
        }
        // 次ページフラグ
        newMessage.more = lDataIS.readByte();
        return newMessage;
    }

    /**
     * パースされた新着インフォメーション一覧をセットする。
     *
     * @param  httpData   wzipデータ
     * @return NewBean.NewInfoBean(NewBeanのサブクラス)
     */
    public NewBean.NewInfoBean newInfo(byte [] httpData, NewBean newBean) throws Exception{
        // Wire layout: a count, then records of registrant name, importance byte, title and date,
        // then a more-pages byte.
        LittleDataInputStream lDataIS = unZip(httpData);
        // リストサイズ取得
        int size = lDataIS.readIntLittle();
        // リストをBeanにセット
        NewBean.NewInfoBean newInfo = newBean.new NewInfoBean();
        if(size > 0){
            newInfo.newInfoList = new Vector<NewBean.NewInfoBean.NewInfoDataBean>();
            // Information dates are 8 bytes wide here, against 12 for new mail and new messages,
            // so this size must match the sender's layout exactly.
            byte [] date = new byte[8];
            String registName, title;
            byte important;
            for(int i = 0; i < size; i++){
                NewBean.NewInfoBean.NewInfoDataBean newInfoData = newInfo.new NewInfoDataBean();
                // 登録者名
                registName = readIntStrData(lDataIS);
                // 重要フラグ
                important = lDataIS.readByte();
                // タイトル
                title = readIntStrData(lDataIS);
                // 日時
                lDataIS.readFully(date);
                newInfoData.registName = registName;
                newInfoData.impotant = important;
                newInfoData.title  = title;
                newInfoData.date = new String(date);
                newInfo.newInfoList.addElement(newInfoData);
            }
        }
        // 次ページフラグ
        newInfo.more = lDataIS.readByte();
        return newInfo;
    }

    /**
     * パースされたスケジュール一覧をセットする。
     *
     * @param  httpData   wzipデータ
     * @return Vector @see ScheduleBean
     */
    public Vector schedule(byte [] httpData, ScheduleBean schedule) throws Exception{
        // Builds a three-level tree. For each day there is an 8-byte date and a count of 2-byte
        // time slots, and for each slot a count of schedule entries. Each count is read just
        // before its own loop, so a level with a count of zero adds no more bytes and the reader
        // moves straight on to the next sibling.
        LittleDataInputStream lDataIS = unZip(httpData);
        // リストサイズ取得
        int size = lDataIS.readIntLittle();

        // Returned as null when the day count is zero or below. The inner timeBeanList and
        // dataBeanList likewise stay unset when their counts are not positive.
        Vector vScheduleDateBean = null;

        if(size > 0){
            vScheduleDateBean = new Vector();
            byte [] date = new byte[8];
            byte [] time = new byte[2];
            int timeSize, dataSize, scheduleID, fileCount = 0;
            byte edit, delete, other, approval;
            String listStr;
            // Entry start and end stamps are 12 bytes, wider than the 8-byte day key read above.
            byte [] scheduleStartDate = new byte[12];
            byte [] scheduleEndDate = new byte[12];
            // 年月日
            for(int i = 0; i < size; i++){
                // Every nested bean is created from its parent instance, so a time slot belongs to
                // its day and an entry belongs to its slot.
                ScheduleBean.ScheduleDateBean scheduleDate = schedule.new ScheduleDateBean();
                // 日付読み出し
                lDataIS.readFully(date);
                String strDate = new String(date);
                scheduleDate.startDate = strDate;
                // 時分
                timeSize = lDataIS.readIntLittle();
                if(timeSize > 0){
                    scheduleDate.timeBeanList = new Vector();
                    // 時分リストをbean格納
                    for(int j = 0; j < timeSize; j++){
                        ScheduleBean.ScheduleDateBean.ScheduleTimeBean scheduleTime
                            = scheduleDate.new ScheduleTimeBean();
                        lDataIS.readFully(time);
                        String strTime = new String(time);
                        scheduleTime.startTime = strTime;
                        // スケジュール詳細
                        dataSize = lDataIS.readIntLittle();
                        if(dataSize > 0){
                            scheduleTime.dataBeanList = new Vector();
                            for(int k = 0; k < dataSize; k++){
                                // Entry wire order is int ID, edit byte, delete byte, 12-byte
                                // start, 12-byte end, other byte, approval byte, then the list
                                // string.
                                ScheduleBean.ScheduleDateBean.ScheduleTimeBean.ScheduleDataBean scheduleData
                                    = scheduleTime.new ScheduleDataBean();
                                // スケジュールＩＤ
                                scheduleID = lDataIS.readIntLittle();
                                // 編集権限フラグ
                                edit = lDataIS.readByte();
                                // 削除権限フラグ
                                delete = lDataIS.readByte();
                                // 予定開始日時
                                lDataIS.readFully(scheduleStartDate);
                                // 予定終了日時
                                lDataIS.readFully(scheduleEndDate);
                                // その他デフォルト予定フラグ
                                other = lDataIS.readByte();
                                // 内容表示権限フラグ
                                approval = lDataIS.readByte();
                                // リスト表示用文字列
                                listStr = readIntStrData(lDataIS);
                                // The assignments below follow a different order from the reads,
                                // which is harmless because every read for this entry has already
                                // finished.
                                scheduleData.other = other;
                                scheduleData.approval = approval;
                                scheduleData.scheduleID = scheduleID;
                                scheduleData.edit = edit;
                                scheduleData.delete = delete;
                                scheduleData.startDate = new String(scheduleStartDate);
                                scheduleData.endDate = new String(scheduleEndDate);
                                scheduleData.listStr = listStr;
                                // 添付ファイル数は受信データに含まれないため常に0
                                scheduleData.fileCount = fileCount;
                                // dataBeanにセット
                                scheduleTime.dataBeanList.addElement(scheduleData);
                            }
                        } // for dataSize
                        // timeBeanにセット
                        scheduleDate.timeBeanList.addElement(scheduleTime);
                    } // for timeSize
                } // if timeSize
                // dateBeanにセット
                vScheduleDateBean.addElement(scheduleDate);
            } // for size
        } // if size

        return vScheduleDateBean;
    }

    /**
     * パースされた設備一覧をセットする。
     *
     * @param  httpData   wzipデータ
     * @return Vector @see EquipmentSystemBean
     */
    public Vector equipment(byte [] httpData) throws Exception{
        int i;
        // Each equipment record is an int ID, an SJIS name and one space byte; a count of zero or
        // below returns null.
        LittleDataInputStream lDataIS = unZip(httpData);
        // リストをBeanにセット
        Vector vEquipment = null;
        int size, equipmentID;
        String equipmentName;
        byte space;
        size = lDataIS.readIntLittle();
        if(size > 0){
            vEquipment = new Vector();
            for(i = 0; i < size; i++){
                EquipmentSystemBean equipment = new EquipmentSystemBean();
                equipmentID = lDataIS.readIntLittle();
                equipmentName = readIntStrData(lDataIS);
                space = lDataIS.readByte();
                equipment.equipmentSystemID = equipmentID;
                equipment.equipmentSystemName = equipmentName;
                equipment.space = space;
                vEquipment.addElement(equipment);
            }
        }
        return vEquipment;
    }

    /**
     * パースされたプランナー名一覧をセットする。
     *
     * @param  httpData   wzipデータ
     * @return Vector データが存在しない場合は null
     */
    public Vector plan(byte [] httpData) throws Exception{
        LittleDataInputStream lDataIS;
        // データが空の場合は null を返す
        if(httpData == null || httpData.length == 0){
            return null;
        }else{
            lDataIS = unZip(httpData);
        }
        // プラン数
        int size = lDataIS.readIntLittle();
        // リストをBeanにセット
        Vector vPlanName = null;
        // The list holds plain Strings rather than beans: one per plan, in wire order.
        if(size>0){
            vPlanName = new Vector();
            for(int i = 0; i < size; i++){
                // プラン名
                String planName = readIntStrData(lDataIS);
                // Vector accepts null, so a plan name whose length is zero or below is stored as a
                // null element, and callers iterating this list must allow for that.
                vPlanName.addElement(planName);
            }
        }
        return vPlanName;
    }

    /**
     * パースされた場所名一覧をセットする。
     *
     * @param  httpData   wzipデータ
     * @return Vector データが存在しない場合は null
     */
    public Vector place(byte [] httpData) throws Exception{
        LittleDataInputStream lDataIS;
        // データが空の場合は null を返す
        if(httpData == null || httpData.length == 0){
            return null;
        }else{
            lDataIS = unZip(httpData);
        }
        // 場所数
        int size = lDataIS.readIntLittle();
        // リストをBeanにセット
        Vector vPlaceName = null;
        if(size>0){
            vPlaceName = new Vector();
            for(int i = 0; i < size; i++){
                // 場所名
                String placeName = readIntStrData(lDataIS);
                vPlaceName.addElement(placeName);
            }
        }
        return vPlaceName;
    }

    /**
     * パースされたメッセージ一覧をセットする。
     *
     * @param  httpData   wzipデータ
     * @return Vector MessageBeanのVector
     */
    public Vector message(byte [] httpData) throws Exception{
        int i;
        // Each message record is an int ID, a status byte, a list string and a preview string.
        LittleDataInputStream lDataIS = unZip(httpData);
        // リストをBeanにセット
        Vector vMessage = null;
        int size;
        int messageID;
        byte status;
        String listStr, previewStr;
        size = lDataIS.readIntLittle();
        if(size > 0){
            vMessage = new Vector();
            // A count of zero or below skips this loop and returns null.
            for(i = 0; i < size; i++){
                MessageBean message = new MessageBean();
                messageID = lDataIS.readIntLittle();
                status = lDataIS.readByte();
                listStr = readIntStrData(lDataIS);
                previewStr = readIntStrData(lDataIS);
                message.messageID = messageID;
                message.status = status;
                message.listStr = listStr;
                message.previewStr = previewStr;
                vMessage.addElement(message);
            }
        }
        return vMessage;
    }

    /**
     * パースされた居場所一覧をセットする。
     *
     * @param  httpData   wzipデータ
     * @return Vector
     */
    public Vector where(byte [] httpData) throws Exception{
        int size, userID;
        int i;
        // Each whereabouts record is an int user ID, a display string and a preview string.
        LittleDataInputStream lDataIS = unZip(httpData);
        Vector vWhere = null;
        String listStr, previewStr;
        size = lDataIS.readIntLittle();
        if(size > 0){
            vWhere = new Vector();
            for(i = 0; i < size; i++){
                WhereAboutBean where = new WhereAboutBean();
                // ユーザＩＤ
                userID = lDataIS.readIntLittle();
                // 表示文字列
                listStr = readIntStrData(lDataIS);
                // プレビュー文字列
                previewStr = readIntStrData(lDataIS);
                // データセット
                where.userID = userID;
                where.listStr = listStr;
                where.previewStr = previewStr;
                vWhere.addElement(where);
            }
        }
        return vWhere;
    }

    /**
     * パースされたインフォメーション一覧をセットする。
     *
     * @param  httpData   wzipデータ
     * @return Vector
     */
    public Vector info(byte [] httpData) throws Exception{
        int size, infoID;
        byte important, read;
        // Both date buffers are 8 bytes and are reused across records; new String copies them into
        // each bean.
        byte [] startDate = new byte[8];
        byte [] endDate = new byte[8];
        String listStr, previewStr;
        Vector vInfo = null;

        // Each information record is an int ID, an importance byte, a read byte, start and end
        // dates, then the list and preview strings.
        LittleDataInputStream lDataIS = unZip(httpData);
        // リストをBeanにセット
        size = lDataIS.readIntLittle();
        if(size > 0){
            vInfo = new Vector();
            for(int i = 0; i < size; i++){
                InfoBean info = new InfoBean();
                // インフォメーションＩＤ
                infoID = lDataIS.readIntLittle();
                // 重要フラグ
                important = lDataIS.readByte();
                // 既読フラグ
                read = lDataIS.readByte();
                // 開始日
                lDataIS.readFully(startDate);
                // 終了日
                lDataIS.readFully(endDate);
                // リスト表示用文字列
                listStr = readIntStrData(lDataIS);
                // プレビュー用文字列
                previewStr = readIntStrData(lDataIS);

                info.infoID = infoID;
                info.impotant = important;
                info.read = read;
                info.startDate = new String(startDate);
                info.endDate = new String(endDate);
                info.listStr = listStr;
                info.previewStr = previewStr;

                vInfo.addElement(info);
            }
        }
        return vInfo;
    }

    /**
     * パースされた住所一覧をセットする。
     *
     * @param  httpData   wzipデータ
     * @return Vector
     */
    public Vector address(byte [] httpData) throws Exception{
        int size, addressID;
        String name, company, telCompany, telHome, telCellPhone, telPost;
        String mailCompany, mailHome, mailCellPhone;

        Vector vAddress = null;
        // Each address record is an int ID followed by nine SJIS strings in the fixed order read
        // below, and any of them may be null.
        LittleDataInputStream lDataIS = unZip(httpData);
        // リストをBeanにセット
        size = lDataIS.readIntLittle();
        if(size > 0){
            vAddress = new Vector();
            // サイズ分chanelをbeanに入れる
            for(int i = 0; i < size; i++){
                AddressBean address = new AddressBean();
                // 住所ＩＤ
                addressID = lDataIS.readIntLittle();
                // 名前
                name = readIntStrData(lDataIS);
                // 会社名
                company = readIntStrData(lDataIS);
                // 会社電話
                telCompany = readIntStrData(lDataIS);
                // 自宅電話
                telHome = readIntStrData(lDataIS);
                // 携帯電話
                telCellPhone = readIntStrData(lDataIS);
                // 個人情報
                telPost = readIntStrData(lDataIS);
                // 会社メール
                mailCompany = readIntStrData(lDataIS);
                // 自宅メール
                mailHome = readIntStrData(lDataIS);
                // 携帯メール
                mailCellPhone = readIntStrData(lDataIS);

                // データセット
                address.addressID = addressID;
                address.name = name;
                address.company = company;
                address.telCompany = telCompany;
                address.telHome = telHome;
                address.telCellPhone = telCellPhone;
                address.telPost = telPost;
                address.mailCompany = mailCompany;
                address.mailHome = mailHome;
                address.mailCellPhone = mailCellPhone;

                vAddress.addElement(address);
            }
        }
        return vAddress;
    }

    /**
     * パースされたメール詳細をセットする。
     *
     * @param  httpData   wzipデータ
     * @return MailBean
     */
    public MailBean mail(byte [] httpData, boolean allFlag) throws Exception{
        // Unlike the Vector parsers, this method always returns a MailBean; an empty response only
        // leaves its lists unset.
        int size;
        String mailID, mailType, listStr, previewStr;
        // Received dates here are 14 bytes, wider than the 12-byte dates in newMail.
        byte [] date = new byte[14];
        byte [] openFlags;
        byte [] readFlags;
        byte openFlag;
        byte read;
        byte reFw;
        int fileCount;

        // Wire layout: a count, then records of mail ID, read byte, type string, reply/forward
        // byte, int attachment count, unopened byte, 14-byte date, list string and preview string.
        // After those come an error count and error records in the same form as newMail.
        LittleDataInputStream dataIS = unZip(httpData);

        size = dataIS.readIntLittle();
        // リストをBeanにセット
        MailBean mail = new MailBean();
        if(size > 0){
            mail.mailList = new Vector<MailBean.MailDataBean>();
            // サイズ分chanelをbeanに入れる
            openFlags = new byte[size];
            readFlags = new byte[size];
            for(int i = 0; i < size; i++){
                MailBean.MailDataBean mailData = mail.new MailDataBean();
                // メールＩＤ
                mailID = readIntStrData(dataIS);
                // 既読フラグ
                read = dataIS.readByte();
                // メール種別フラグ
                mailType = readIntStrData(dataIS);
                // 返信、転送フラグ
                reFw = dataIS.readByte();
                // 添付ファイル数
                fileCount = dataIS.readIntLittle();
                // 未開封フラグ
                openFlag = dataIS.readByte();
                // 受信日時
                dataIS.readFully(date);
                // リスト表示用文字列
                listStr = readIntStrData(dataIS);
                // プレビュー文字列
                previewStr = readIntStrData(dataIS);
                // データセット
                mailData.mailID = mailID;
                mailData.read = read;
                mailData.mailType = mailType;
                mailData.reFw = reFw;
                mailData.fileCount = fileCount;
                mailData.openFlag = openFlag;
                mailData.date = new String(date);
                mailData.listStr = listStr;
                mailData.previewStr = previewStr;
                // mail.mailListに格納
                mail.mailList.addElement(mailData);
                // 未開封フラグ,既読フラグを退避
                openFlags[i] = openFlag;
                readFlags[i] = read;
            }
            // Because this block sits inside the count check, AppResource keeps its previous
            // arrays when allFlag is true but the count is zero or below.
            if(allFlag==true){
                // 未開封、未読フラグを全レコード退避
                // 全件参照を行った場合のみ更新
                AppResource.open = openFlags;
                AppResource.read = readFlags;
            }
        }
        // 個数取得
        size = dataIS.readIntLittle();
        // エラーリストをBeanにセット
        if(size>0){
            // The error section is read whether or not any mails were present; a count of zero or
            // below leaves errorList unset.
            mail.errorList = new Vector<MailBean.MailErrorBean>();
            // サイズ分chanelをbeanに入れる
            for(int i = 0; i < size; i++){
                MailBean.MailErrorBean mailError = mail.new MailErrorBean();
                // アカウントＩＤ
                int accountID = dataIS.readIntLittle();
                // アカウント名
                String accountName = readIntStrData(dataIS);
                // エラー文字列
                String errorMessage = readIntStrData(dataIS);
                // パラメータ格納
                mailError.accountID = accountID;
                mailError.accountName = accountName;
                mailError.errorMessage = errorMessage;
                // リストに格納
                mail.errorList.addElement(mailError);
            }
        }
        return mail;
    }

    /**
     * パースされたメールフォルダ一覧をセットする。
     *
     * @param  httpData   wzipデータ
     * @return Vector
     */
    public Vector mailFolder(byte [] httpData) throws Exception{
        LittleDataInputStream lDataIS;
        // Each folder record is three ints (folder ID, unread count, mail count) followed by the
        // folder name.
        lDataIS = unZip(httpData);
        // フォルダ数
        int size = lDataIS.readIntLittle();

        // リストをBeanにセット
        Vector vMailFolder = null;
        // A folder count of zero or below returns null.
        if(size>0){
            vMailFolder = new Vector();
            for(int i = 0; i < size; i++){
                MailFolderBean folder = new MailFolderBean();
                // フォルダＩＤ
                int folderID = lDataIS.readIntLittle();
                // 未読メール数
                int unreadMailCount = lDataIS.readIntLittle();
                // メール数
                int mailCount = lDataIS.readIntLittle();
                // フォルダ名
                String folderName = readIntStrData(lDataIS);
                folder.folderID = folderID;
                folder.unreadMailCount = unreadMailCount;
                folder.mailCount = mailCount;
                folder.folderName = folderName;
                vMailFolder.addElement(folder);
            }
        }
        return vMailFolder;
    }

    /**
     * パースされたメール編集をセットする。
     *
     * @param  httpData   wzipデータ
     * @return MailEditBean
     */
    public MailEditBean mailEdit(byte [] httpData) throws Exception{
        LittleDataInputStream lDataIS;
        // No list here: one record of mail ID, type, int account ID, int signature ID, then title,
        // body, to, cc and bcc strings.
        lDataIS = unZip(httpData);

        MailEditBean mailEdit = new MailEditBean();

        // メールID
        int len = lDataIS.readIntLittle();
        // The mail ID length is read inline instead of through readIntStrData, so a zero length
        // gives an empty string rather than null. Its bytes are also decoded with the platform
        // default charset instead of SJIS.
        byte [] mailIDbyte = new byte[len];
        lDataIS.readFully(mailIDbyte);
        String mailID = new String(mailIDbyte);
        // メールタイプ
        String type = readIntStrData(lDataIS);
        // アカウントID
        int accountID = lDataIS.readIntLittle();
        // 署名ID
        int signatureID = lDataIS.readIntLittle();
        // 件名
        String title = readIntStrData(lDataIS);
        // 本文
        String body = readIntStrData(lDataIS);
        // Toアドレス
        String to = readIntStrData(lDataIS);
        // Ccアドレス
        String cc = readIntStrData(lDataIS);
        // Bccアドレス
        String bcc = readIntStrData(lDataIS);

        mailEdit.mailID = mailID;
        mailEdit.type = type;
        mailEdit.accountID = accountID;
        mailEdit.signatureID = signatureID;
        // Fromアドレスは受信データに含まれない
        mailEdit.from = null;
        mailEdit.title = title;
        mailEdit.body = body;
        mailEdit.to = to;
        mailEdit.cc = cc;
        mailEdit.bcc = bcc;

        return mailEdit;
    }

    /**
     * パースされたメンバ一覧をセットする。
     *
     * @param  httpData   wzipデータ
     * @return Vector @see MemberBean
     */
    public Vector member(byte [] httpData) throws Exception{
        int i;
        int size, userID;
        String name, mailCompany, mailCellPhone;
        String mailHome, mailEtc, telPost, telFax, telExtention, telPost2;
        String telHome, telHomeFax, telCellPhone;

        // Each member record is an int user ID followed by twelve SJIS strings in the order read
        // below, and any of them may be null.
        LittleDataInputStream lDataIS = unZip(httpData);
        // リストをBeanにセット
        Vector vMember = null;
        size = lDataIS.readIntLittle();
        if(size > 0){
            // サイズ分chanelをbeanに入れる
            vMember = new Vector();
            // A count of zero or below skips the loop and returns null.
            for(i = 0; i < size; i++){
                MemberBean member = new MemberBean();
                // ユーザＩＤ
                userID = lDataIS.readIntLittle();
                // 名前
                name = readIntStrData(lDataIS);
                // 仕事メール
                mailCompany = readIntStrData(lDataIS);
                // 携帯メール
                mailCellPhone = readIntStrData(lDataIS);
                // 自宅メール
                mailHome = readIntStrData(lDataIS);
                // その他メール
                mailEtc = readIntStrData(lDataIS);
                // 仕事電話
                telPost = readIntStrData(lDataIS);
                // 仕事FAX
                telFax = readIntStrData(lDataIS);
                // 内線番号
                telExtention = readIntStrData(lDataIS);
                // 個人携帯電話
                telPost2 = readIntStrData(lDataIS);
                // 自宅電話
                telHome = readIntStrData(lDataIS);
                // 自宅FAX
                telHomeFax = readIntStrData(lDataIS);
                // 自宅携帯電話
                telCellPhone = readIntStrData(lDataIS);

                member.userID = userID;
                member.name = name;
                member.mailCompany = mailCompany;
                member.mailCellPhone = mailCellPhone;
                member.mailHome = mailHome;
                member.mailEtc = mailEtc;
                member.telPost = telPost;
                member.telFax = telFax;
                member.telExtention = telExtention;
                member.telPost2 = telPost2;
                member.telHome = telHome;
                member.telHomeFax = telHomeFax;
                member.telCellPhone = telCellPhone;

                vMember.addElement(member);
            }
        }
        return vMember;
    }

    public Vector scheduleMember(byte [] httpData) throws Exception{
        int size, userID;
        String name;

        Vector vScheduleMember = null;
        // Each record is only an int user ID and an SJIS name; a count of zero or below returns
        // null.
        LittleDataInputStream lDataIS = unZip(httpData);
        // リストをBeanにセット
        size = lDataIS.readIntLittle();
        // サイズ分chanelをbeanに入れる
        if(size > 0){
            vScheduleMember = new Vector();
            for(int i = 0; i < size; i++){
                ScheduleMemberBean schedulemember = new ScheduleMemberBean();
                // ユーザＩＤ
                userID = lDataIS.readIntLittle();
                // 名前
                name = readIntStrData(lDataIS);
                schedulemember.userID =userID;
                schedulemember.name = name;
                vScheduleMember.addElement(schedulemember);
            }
        }
        return vScheduleMember;
    }

}
