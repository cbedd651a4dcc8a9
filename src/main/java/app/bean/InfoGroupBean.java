/*
 * Data holder for an information group's int ID and its name.
 */
package app.bean;

public class InfoGroupBean {

    public int infoGroupID;

    public String infoGroupName;

}
