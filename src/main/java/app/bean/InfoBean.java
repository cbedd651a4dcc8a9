/*
 * Data holder for one information item: its ID, importance and read bytes, dates, and list and
 * preview text.
 */
package app.bean;

public class InfoBean {

    public int infoID;

    public byte impotant;

    public byte read;

    public String startDate;

    public String endDate;

    public String listStr;

    public String previewStr;

}
