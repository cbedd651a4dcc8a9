/*
 * Data holder for a mail folder's ID, its name, and its total and unread mail counts.
 */
package app.bean;

public class MailFolderBean {

    public int folderID;

    public int unreadMailCount;

    public int mailCount;

    public String folderName;

}
