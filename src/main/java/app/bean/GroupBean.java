/*
 * Data holder for a group's int ID and name; the name starts null.
 */
package app.bean;

public class GroupBean {

    public int groupID;

    public String groupName;

}
