/* Stand-in for the ad-mediation core's extra settings: the banner's background and text colours. */
package com.adsmogo.model.obj;

public class Extra {
	public int bgRed = 0;
	public int bgGreen = 0;
	public int bgBlue = 0;
	public int fgRed = 255;
	public int fgGreen = 255;
	public int fgBlue = 255;
}
