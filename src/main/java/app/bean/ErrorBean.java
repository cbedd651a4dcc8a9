/*
 * Data holder for one error: a byte type, an int number, message text and a byte dialog value.
 */
package app.bean;

public class ErrorBean {

    public byte errorType;

    public int errorNum;

    public String errorMessage;

    public byte dialog;

}
