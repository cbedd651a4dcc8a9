/*
 * Data holder for a user: user and group IDs, the group name, a name, a location, two byte values,
 * and session and login IDs.
 */
package app.bean;

public class UserBean {

    public int userID;

    public int groupID;

    public String groupName;

    public String name;

    public String location;

    public byte status;

    public byte chkDialog;

    public String sessionID;

    public String loginID;

}
