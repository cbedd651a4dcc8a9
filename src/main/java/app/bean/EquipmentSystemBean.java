/*
 * Data holder for an equipment system's int ID, its name and a byte space value.
 */
package app.bean;

public class EquipmentSystemBean {

    public int equipmentSystemID;

    public String equipmentSystemName;

    public byte space;

}
