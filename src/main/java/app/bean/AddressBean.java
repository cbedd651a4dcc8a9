/*
 * Data holder for one address entry: an int ID, a name and company, four phone strings and three
 * mail strings, all null until assigned.
 */
package app.bean;

public class AddressBean {

    public int addressID;

    public String name;

    public String company;

    public String telCompany;

    public String telHome;

    public String telCellPhone;

    public String telPost;

    public String mailCompany;

    public String mailHome;

    public String mailCellPhone;

}
