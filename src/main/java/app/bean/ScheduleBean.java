package app.bean;

import java.util.Vector;

/**
 * Holds a registration flag, two raw Vectors and three nested non-static classes: one for a date,
 * one for a time within it and one for a schedule entry within that.
 */
public class ScheduleBean {

    public byte regFlag;

    public Vector dateList;

    public class ScheduleDateBean {

        public String startDate;

        public Vector timeBeanList;

        public class ScheduleTimeBean {

            public String startTime;

            public Vector dataBeanList;

            /**
             * Creating one needs a ScheduleTimeBean, which needs a ScheduleDateBean, which in turn
             * needs a ScheduleBean.
             */
            public class ScheduleDataBean {

                public int scheduleID;

                public byte edit;

                public byte delete;

                public String startDate;

                public String endDate;

                public byte other;

                public byte approval;

                public String listStr;

                public int fileCount;

            }

        }

    }

    public Vector dateBeanList;

}
