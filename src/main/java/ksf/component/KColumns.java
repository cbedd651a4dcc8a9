/*
 * Holds a column width and its text in two public fields.
 */
package ksf.component;

public class KColumns{
	public int width;
	public String txt;
	public KColumns(int w,String t){
		this.width = w;
		this.txt = t;
	}
}
