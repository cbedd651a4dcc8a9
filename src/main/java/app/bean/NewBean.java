/*
 * Groups three summaries, for new mail, new messages and new information. Each summary is a nested
 * non-static class with a byte more field and raw Vector lists.
 */
package app.bean;

import java.util.Vector;

public class NewBean {

    public NewMailBean newMailbean;

    /**
     * This class is non-static, so build it with newBean.new NewMailBean(). Its own inner data and
     * error beans then need a NewMailBean instance.
     */
    public class NewMailBean {

        public byte more;

        public Vector mailList;

        public class NewMailDataBean {

            public String mailID;

            public String fromUserName;

            public byte impotant;

            public String title;

            public String date;

        }

        public Vector errorList;

        public class NewMailErrorBean {

            public int accountID;

            public String accountName;

            public String errorMessage;

        }

    }

    public NewMessageBean newMessageBean;

    /**
     * Follows the same pattern as NewMailBean, but it has no error list.
     */
    public class NewMessageBean {

        public byte more;

        public Vector newMessageList;

        public class NewMessageDataBean {

            public String ownerName;

            public String title;

            public String date;

        }

    }

    public NewInfoBean newInfoBean;

    public class NewInfoBean {

        public byte more;

        public Vector newInfoList;

        /**
         * Each entry carries a registrant name, an importance byte, a title and a date.
         */
        public class NewInfoDataBean {

            public String registName;

            public byte impotant;

            public String title;

            public String date;

        }

    }

}
