/*
 * Holds three colour strings, for buttons, menu and header, as raw text with getters only; nothing
 * here parses or checks them.
 */
package com.ixvimex.solushipV1.model;

public class ThemeModel {
	private String buttonColor;
	private String menu;
	private String header;

	public String getButtonColor() {
		return buttonColor;
	}

	public String getMenu() {
		return menu;
	}

	public String getHeader() {
		return header;
	}
}
