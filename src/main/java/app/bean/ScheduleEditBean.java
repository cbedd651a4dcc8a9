/*
 * Holds the fields of one schedule edit: an ID, byte flags for delete, edit, approval and options,
 * strings for dates, plan, place and recurrence, and raw Vectors of equipment and registrants.
 */
package app.bean;

import java.util.Vector;

public class ScheduleEditBean {

    public int scheduleID;

    /**
     * In a new instance every byte flag starts at 0.
     */
    public byte deleteFlag;

    public byte deleteChk;

    public byte editFlag;

    public byte etcEditFlag;

    public byte approval;

    public byte denialChk;

    public String startDate;

    public String endDate;

    public String plan;

    public String planDetail;

    public String place;

    public String placeDetail;

    public Vector equipList;

    public String detail;

    public byte goOut;

    public byte planFlag;

    public byte impotant;

    public byte flag;

    public byte seclet;

    public byte regular;

    public String interval;

    public String regularStartDate;

    public String regularEndDate;

    public String regularStartTime;

    public String regularEndTime;

    public byte other;

    public String registName;

    public Vector registList;

    /**
     * This inner class is non-static, so an instance needs a ScheduleEditBean, as in edit.new
     * RegistBean().
     */
    public class RegistBean {

        public int userID;

        public String userName;

    }

}
