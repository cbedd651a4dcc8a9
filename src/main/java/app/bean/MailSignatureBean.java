/*
 * Data holder for a mail signature's int ID and its name.
 */
package app.bean;

public class MailSignatureBean {

    public int signatureID;

    public String signatureName;
    
}
