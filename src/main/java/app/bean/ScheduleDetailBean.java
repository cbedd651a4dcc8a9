/*
 * Data holder for a schedule's ID, its approval and denial bytes, and its detail text.
 */
package app.bean;

public class ScheduleDetailBean {

    public int scheduleID;

    public byte approval;

    public byte denial;

    public String detail;

}
