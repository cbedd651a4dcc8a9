/*
 * Holds an interval value with a byte unit, and a raw Vector of settings.
 */
package app.bean;

import java.util.Vector;

public class MasterBean {

    public int intervalValue;

    public byte intervalUnit;

    public Vector settingList;

}
