/*
 * Data holder for a mail account: an int ID, the account name, the owner's name and the address.
 */
package app.bean;

public class MailAccountBean {

    public int accountID;

    public String accountName;

    public String name;

    public String address;

}
