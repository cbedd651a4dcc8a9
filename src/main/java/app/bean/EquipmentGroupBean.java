/*
 * Data holder for an equipment group's int ID and its name.
 */
package app.bean;

public class EquipmentGroupBean {

    public int groupID;

    public String name;

}
