/*
 * Data holder pairing a schedule member's int user ID with a name.
 */
package app.bean;

public class ScheduleMemberBean {

    public int userID;

    public String name;

}
