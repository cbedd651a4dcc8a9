/*
 * Data holder for one message: an int ID, an int status, and list and preview text.
 */
package app.bean;

public class MessageBean {

    public int messageID;

    public int status;

    public String listStr;

    public String previewStr;

}
