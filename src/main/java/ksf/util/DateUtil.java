/*
 * Holds one Date and derives new dates from it. add shifts the held value by a chosen field and
 * amount and replaces it with the result. checkNowYYYYMM tests whether a date falls in the current
 * year and month of the default calendar. The static checkNowYYYYMM runs the same test on any Date
 * without needing an instance.
 */
package ksf.util;

import java.util.Calendar;
import java.util.Date;

/**
 * ツールボックス
 */
public class DateUtil {
    //	・フィールド定数
    public static final int YEAR = 1;
    /**
     * These values are the field codes that add() takes.
     */
    public static final int MONTH = 2;
    public static final int DAY_OF_MONTH = 3;
    public static final int HOUR_OF_DAY = 4;
    public static final int MINUTE = 5;
    public static final int SECOND = 6;

    /**
     * add replaces this reference rather than mutating it, so a Date passed to the constructor is
     * not changed by add.
     */
    private Date _d;

    //	・コンストラクタ
    public DateUtil(long time) {
        _d = new Date(time);
    }

    public DateUtil(Date d) {
        // The caller's Date is stored by reference, so later changes the caller makes to that
        // object show through getDate.
        _d = d;
    }

    //	・現在保持している日付を返す
    public Date getDate() {
        return _d;
    }

    //	・日付計算
    public synchronized Date add(int field, int amount) {
        Calendar gc = Calendar.getInstance();
        gc.setTime(_d);
        switch (field) {
            case YEAR: //	年計算
                // Years and months go through Calendar.set on a lenient calendar, so overflow
                // rolls over: month 11 (December) plus 2 becomes February of the next year.
                gc.set(Calendar.YEAR, gc.get(Calendar.YEAR) + amount);
                break;

            case MONTH: //	月計算
                gc.set(Calendar.MONTH, gc.get(Calendar.MONTH) + amount);
                break;

            case DAY_OF_MONTH: //(1日) 24*60*60*1000
                // Days and smaller units add a fixed number of milliseconds. amount is widened to
                // long before the multiply, so large amounts do not overflow int. A day is
                // 86400000 ms here, so across a daylight-saving change the wall-clock hour moves.
                gc.setTime(new Date(gc.getTime().getTime() + amount * 86400000L));
                break;

            case HOUR_OF_DAY: //	(1時間) 60*60*1000
                gc.setTime(new Date(gc.getTime().getTime() + amount * 3600000L));
                break;

            case MINUTE: //	(1分) 60*1000
                gc.setTime(new Date(gc.getTime().getTime() + amount * 60000L));
                break;

            case SECOND: //	(1秒) 1000
                gc.setTime(new Date(gc.getTime().getTime() + amount * 1000L));
                break;
            // An unknown field leaves the time unchanged, but _d is still replaced by a copy.
            default:
                break;
        }
        _d = new Date(gc.getTime().getTime());
        return _d;
    }

    //	・NOWのYYYYMMチェック
    public boolean checkNowYYYYMM() {
        // Compares the held date's year and month with the current moment, both read in the
        // default time zone; the +1 on MONTH only converts zero-based months and cancels out in
        // the comparison.
        Calendar gc = Calendar.getInstance();
        gc.setTime(_d);
        int rs_YYYY = gc.get(Calendar.YEAR);
        int rs_MM = gc.get(Calendar.MONTH) + 1;

        Calendar cal = Calendar.getInstance();
        int y = cal.get(Calendar.YEAR);
        int m = cal.get(Calendar.MONTH) + 1;
        if (y == rs_YYYY && m == rs_MM) {
            return true;
        }
        return false;
    }

    //	・NOWのYYYYMMチェック
    public static boolean checkNowYYYYMM(Date dt) {

        Calendar gc = Calendar.getInstance();
        gc.setTime(dt);

        int rs_YYYY = gc.get(Calendar.YEAR);
        int rs_MM = gc.get(Calendar.MONTH) + 1;

        Calendar cal = Calendar.getInstance();

        int y = cal.get(Calendar.YEAR);
        int m = cal.get(Calendar.MONTH) + 1;

        if (y == rs_YYYY && m == rs_MM) {
            return true;
        }
        return false;

    }
}
