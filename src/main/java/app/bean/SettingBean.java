/*
 * Data holder for one setting: an int ID, a name, and byte enable and display flags.
 */
package app.bean;

public class SettingBean {

    public int settingID;

    public byte enableFlag;

    public String name;

    public byte displayFlag;

}
