/*
 * Data holder for composing a mail: its ID and type, account and signature IDs, sender, subject,
 * body and recipient strings.
 */
package app.bean;

public class MailEditBean {

    public String mailID;

    public String type;

    public int accountID;

    public int signatureID;

    public String from;

    public String title;

    public String body;

    public String to;

    public String cc;

    public String bcc;

}
