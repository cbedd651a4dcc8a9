/*
 * Data holder for a user's int ID with its list and preview text.
 */
package app.bean;

public class WhereAboutBean {

    public int userID;

    public String listStr;

    public String previewStr;

}
