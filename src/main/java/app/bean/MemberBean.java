/*
 * Data holder for one member: an int user ID, a name, four mail addresses and seven phone or fax
 * numbers, all Strings starting null.
 */
package app.bean;

public class MemberBean {

    public int userID;

    public String name;

    public String mailCompany;

    public String mailCellPhone;

    public String mailHome;

    public String mailEtc;

    public String telPost;

    public String telFax;

    public String telExtention;

    public String telPost2;

    public String telHome;

    public String telHomeFax;

    public String telCellPhone;

}
