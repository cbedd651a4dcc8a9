/*
 * Data holder pairing a message ID and a byte confirmation flag with its detail text.
 */
package app.bean;

public class DengonDetailBean {

    public int messageID;

    public byte confirmFlg;

    public String detail;

}
