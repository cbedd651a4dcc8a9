/*
 * String helpers for a Shift_JIS environment. They split on a delimiter, count substrings,
 * left-pad, check characters against an allowed set, pull mail addresses, URLs and phone numbers
 * out of free text, URL-encode and decode, and format a calendar date. checkFormat is the shared
 * character test that the three extractors build on, and split relies on strCount to size its
 * result. Each extractor returns null, not an empty array, when it finds nothing.
 */
package ksf.util;

import com.nttdocomo.net.URLEncoder;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.Vector;

/**
 * <p>文字列操作ユーティリティ</p>
 *
 */

public class Str {
    public static final String FORMAT_ALPHA = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";
    public static final String FORMAT_DIGIT = "0123456789";
    /**
     * Characters extractMail accepts on either side of '@'.
     */
    public static final String FORMAT_MAIL = FORMAT_ALPHA + FORMAT_DIGIT + "_-.";
    /**
     * Characters extractURL keeps extending a URL over after its scheme prefix.
     */
    public static final String FORMAT_URL = FORMAT_ALPHA + FORMAT_DIGIT + ":/-_.!~*();?\\@&=+$,%#";
    /**
     * Scheme prefixes extractURL searches for, in this order, so its results are grouped by scheme
     * rather than by position in the text.
     */
    static final String[] EXP_LINKS = new String[]{"https://", "http://", "ftp://"};

    /**
     * 「区切り文字列」で分割した文字列を配列で返します。
     *
     * @param delimiter 区切り文字列（連続３文字とか、改行（'\n'）とか）を指定します。
     * @param source    区切り文字を含む文字列
     * @return 区切り文字を除外した、文字列の配列を返します。
     */
    public static String[] split(String delimiter, String source) {
        String[] ret = null;
        int c = 0;

        // 1. strTokenCnt
        int strTokenCnt = strCount(delimiter, source);
        // When no delimiter is found, the whole source becomes the single element.
        if (strTokenCnt == 0) {
            ret = new String[1];
            ret[0] = source;
            return ret;
        }

        // 2. 置換文字種類一致時, 文字列取り出しループ
        ret = new String[strTokenCnt + 1];
        c = 0;
        int beginIndex = 0;
        int endIndex = 0;
        beginIndex = 0;
        while ((endIndex = source.indexOf(delimiter, beginIndex)) >= 0) {
            ret[c++] = source.substring(beginIndex, endIndex);
            beginIndex = endIndex + delimiter.length();
        }
        // The text after the last delimiter is always the last element.
        ret[c++] = source.substring(beginIndex);
        return ret;
    }

    /**
     * 文字列 s に含まれる、文字列 str の個数を返す。
     */
    public static int strCount(String str, String s) {
        int c = 0;
        // Starting at minus the length makes the first search begin at index 0.
        int i = -str.length();
        // Searches resume after each match, so matches do not overlap, as split() cuts them:
        // strCount("aa", "aaaa") is 2.
        while ((i = s.indexOf(str, i + str.length())) >= 0) {
            c++;
        }
        return c;
    }

    /**
     * 文字列stringに対し、maxLengthにあうように左（頭）からpadを埋めます。
     */
    public static String leftPadding(String string, int maxLength, String pad) {
        String ret = string;
        int curLength = string.length();
        // pad is prepended once per missing character, so a pad longer than one character
        // overshoots maxLength, and strings already that long come back unchanged. For example,
        // leftPadding(7, 3, "0") gives "007".
        for (int i = curLength; i < maxLength; i++) {
            ret = pad + ret;
        }
        return ret;
    }

    /**
     * 数字intから文字列にコンバートし、maxLengthにあうように左（頭）からpadを埋めます。
     */
    public static String leftPadding(int i, int maxLength, String pad) {
        return leftPadding(Integer.toString(i), maxLength, pad);
    }

    /**
     * 与えられた文字列がFORMAT_*形式かチェック
     *
     * @param format formatに含まれる文字を許可セットとする
     */
    public static boolean checkFormat(String target, String format) {
        // Every character must appear in format. An empty target passes, and the first disallowed
        // character ends the check.
        boolean ret = true;
        for (int i = 0; i < target.length(); i++) {
            String t = target.substring(i, i + 1);
            boolean formatSet = false;
            for (int j = 0; j < format.length(); j++) {
                if (t.equals(format.substring(j, j + 1))) {
                    formatSet = true;
                    break;
                }
            }
            if (!formatSet) {
                ret = false;
                break;
            }
        }
        return ret;
    }

    /**
     * 与えられた文字列からメールアドレス文字種でパターンマッチして抽出。
     * @param target メールアドレス文字種に当てはまらない文字を区切り文字とする
     *
     * @return (String[]) 当てはまった文字種列。
     */
    public static String[] extractMail(String target) {
        String[] result = null;
        if (target == null || target.length() == 0) {
            return result;
        }
        Vector v = new Vector();
        for (int i = 0; i < target.length(); i++) {
            // Each '@' anchors a candidate address, which grows left and right over FORMAT_MAIL
            // characters.
            if (!target.substring(i, i + 1).equals("@")) {
                continue;
            }
            int beginIndex = -1;
            int endIndex = i + 1;

            // find beginIndex
            for (int rewind = i - 1; rewind >= 0; rewind--) {
                if (checkFormat(target.substring(rewind, rewind + 1), FORMAT_MAIL)) {
                    continue;
                } else {
                    // 境界を越えて巻き戻りが停止するまで待つ
                    beginIndex = rewind + 1;
                    break;
                }
            }

            // find endIndex
            for (int forward = i + 1; forward < target.length(); forward++) {
                if (!checkFormat(target.substring(forward, forward + 1), FORMAT_MAIL)) {
                    break;
                }
                endIndex = forward + 1;
            }
            // beginIndexは、endIndexから4文字以上前方
            if (beginIndex < 0) {
                beginIndex = 0;
            }
            if (endIndex - beginIndex >= 4) {
                v.addElement(target.substring(beginIndex, endIndex));
            }
            i = endIndex + 1;
        }
        if (v.size() > 0) {
            result = new String[v.size()];
            for (int i = 0; i < v.size(); i++) {
                result[i] = (String) v.elementAt(i);
            }
        }
        return result;
    }

    /**
     * 与えられた文字列内の URL 文字種でパターンマッチして抽出。
     *
     * @param target URL文字種にないものを区切り文字とする
     * @return (String[]) 当てはまった文字種列。
     */
    public static String[] extractURL(String target) {
        String[] result = null;
        if (target == null || target.length() == 0) {
            return result;
        }
        Vector v = new Vector();
        for (int l = 0; l < EXP_LINKS.length; l++) {
            String s = EXP_LINKS[l];
            int beginIndex = -1;
            int e = 0;
            int is = 0;
            // beginIndex walks through the text: each URL found is cut from its prefix to the
            // first character outside FORMAT_URL, and the next search starts beyond it.
            for (beginIndex = 0; beginIndex < target.length(); beginIndex++) {
                if ((is = target.indexOf(s, beginIndex)) < 0) {
                    break;
                }
                int ib = is;
                // find endIndex
                for (e = is + s.length(); e < target.length(); e++) {
                    if (checkFormat(target.substring(e, e + 1), FORMAT_URL)) {
                    } else {
                        break;
                    }
                }
                // A bare prefix with nothing valid after it is still recorded.
                v.addElement(target.substring(ib, e));
                beginIndex = e;
            }
        }
        if (v.size() > 0) {
            result = new String[v.size()];
            for (int i = 0; i < v.size(); i++) {
                result[i] = (String) v.elementAt(i);
            }
        }
        return result;
    }

    /**
     * 与えられた文字列から電話番号パターンをパターンマッチで抽出。
     * @param target 数字以外を区切り文字とする
     * @return (String[]) 当てはまった文字種列。
     */
    public static String[] extractPhone(String target) {
        String[] result = null;

        if (target == null || target.length() == 0) {
            return result;
        }
        Vector v = new Vector();
        for (int i = 0; i < target.length(); i++) {
            // A run starts at a digit and continues over digits and hyphens; c counts only the
            // digits.
            if (checkFormat(target.substring(i, i + 1), FORMAT_DIGIT)) {
                int beginIndex = -1;
                int endIndex = i + 1;

                int c = 1;
                // find endIndex
                for (int forward = i + 1; forward < target.length(); forward++) {
                    boolean check = false;
                    String t = target.substring(forward, forward + 1);
                    if (checkFormat(t, FORMAT_DIGIT)) {
                        check = true;
                        c++;
                    } else if (t.equals("-")) {
                        check = true;
                    }
                    if (!check) {
                        break;
                    } else {
                        endIndex = forward + 1;
                    }
                }
                // 数字が10桁または11桁なら電話番号とみなす
                if (c >= 10 && c <= 11) {
                    beginIndex = i;
                    v.addElement(target.substring(beginIndex, endIndex));
                }
                // The loop's increment then moves past the character that ended the run, which is
                // neither a digit nor a hyphen.
                i = endIndex;
            }
        }
        if (v.size() > 0) {
            result = new String[v.size()];
            for (int i = 0; i < v.size(); i++) {
                result[i] = (String) v.elementAt(i);
            }
        }
        return result;
    }

    /**
     * URLエンコード
     *
     * @return エンコードした文字列
     */
    public static String urlEncode(String str) throws Exception {
        // Delegates to the platform's com.nttdocomo.net.URLEncoder.
        return URLEncoder.encode(str);
    }


    /**
     * URLデコード
     */
    public static String urlDecode(String str) throws Exception {
        ByteArrayOutputStream bout = null;
        byte[] buffer = null;
        String ret = null;
        try {
            bout = new ByteArrayOutputStream();
            // Working on Shift_JIS bytes lets each %XX escape stand for one byte, and the bytes
            // are rejoined before decoding. A two-byte pair such as %82%A0 therefore becomes one
            // character.
            buffer = str.getBytes("Shift_JIS");
            if (buffer != null) {
                for (int i = 0; i < buffer.length; ++i) {
                    if (buffer[i] == '%') {
                        // The two bytes after '%' are parsed as hex. Fewer than two bytes, or
                        // non-hex digits, throw, and the exception is printed in the catch below
                        // and rethrown.
                        bout.write((byte) Integer.parseInt(new String(buffer, i + 1, 2), 16));
                        i += 2;
                    } else if (buffer[i] == '+') {
                        // '+' stands for a space, as in form encoding.
                        bout.write(' ');
                    } else {
                        bout.write(buffer[i]);
                    }
                }
                ret = bout != null ? new String(bout.toByteArray(), "Shift_JIS") : null;
            }

        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        } finally {
            if (bout != null) {
                try {
                    bout.close();
                } catch (IOException e) {
                }
                bout = null;
                buffer = null;
            }
        }
        return ret;

    }

    public static String calendarToString(String format, Calendar d) {
        int y = d.get(Calendar.YEAR);
        int m = d.get(Calendar.MONTH) + 1;
        int day = d.get(Calendar.DATE);
        int h = d.get(Calendar.HOUR_OF_DAY);
        int min = d.get(Calendar.MINUTE);
        int sec = d.get(Calendar.SECOND);

        // Builds the year followed by the month and day, each zero-padded to two digits: month 3,
        // day 7 gives the year followed by "0307". MONTH is zero-based, hence the +1 above.
        return y+leftPadding(m, 2, "0")+leftPadding(day, 2, "0");
    }
}
