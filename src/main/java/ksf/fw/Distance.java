/*
 * Mutable x/y pair, used as a component's drawing origin.
 */
package ksf.fw;

/**
 * 座標の組。
 */
public class Distance {
	public int xPos = 0;
	public int yPos = 0;
	public Distance(int x, int y){
		xPos = x;
		yPos = y;
	}
}
