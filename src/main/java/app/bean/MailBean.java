/*
 * Holds a filtered mail list and per-account errors, each in a raw Vector, plus inner classes for
 * one mail and one error.
 */
package app.bean;

import java.util.Vector;

public class MailBean {

    // filter values: all mail, read mail, unread mail
    public static final int ALL = 0;

    public static final int KIDOKU = 1;

    public static final int MIDOKU = 2;

    /**
     * A new instance starts at 0, which equals ALL.
     */
    public int filter;

    public Vector mailList;

    /**
     * This inner class is non-static, so creating one needs a MailBean, as in bean.new
     * MailDataBean().
     */
    public class MailDataBean {

        public String mailID;

        public byte read;

        public String mailType;

        public byte reFw;

        public int fileCount;

        public byte openFlag;

        public String date;

        public String listStr;

        public String previewStr;

    }

    public Vector errorList;

    public class MailErrorBean {

        public int accountID;

        public String accountName;

        public String errorMessage;

    }

}
