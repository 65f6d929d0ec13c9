/*
 * Pairs a background colour string with a ColorModel held as button; both start null.
 */
package com.ixvimex.solushipV1.model;

public class PageColorModel {
	private String bgcolor;
	private ColorModel button;
	public String getBgcolor() {
		return bgcolor;
	}
	public void setBgcolor(String bgcolor) {
		this.bgcolor = bgcolor;
	}
	public ColorModel getButton() {
		return button;
	}
	public void setButton(ColorModel button) {
		this.button = button;
	}
	
	
}
