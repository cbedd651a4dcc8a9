/*
 * Holds a byte array of weekly holiday values and a raw Vector of holidays, both null until
 * assigned.
 */
package app.bean;

import java.util.Vector;

public class HolidayBean {

    public byte[] weekHoliday;

    public Vector holidayList;

}
