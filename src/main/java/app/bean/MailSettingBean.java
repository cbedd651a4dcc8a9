/*
 * Holds a single byte sendDisp setting, which starts at 0.
 */
package app.bean;

public class MailSettingBean {

    public byte sendDisp;

}
