/*
 * Turns the colour strings that SolushipSession holds for menu, header and buttons into a colour
 * int or a ColorDrawable. Each public method builds a new SolushipSession from the given context
 * and passes the stored string through parse, so a bad value never reaches the view.
 */
package com.ixvimex.solushipV1.common;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

// Theme colours stored at login; an empty or unreadable colour falls back to DEFAULT_COLOR.
public class ColorChange {
	private static final int DEFAULT_COLOR = Color.parseColor("#1565C0");

	public int changeiconcolor(Context context) {
		return parse(new SolushipSession(context).getmenuColor());
	}

	public Drawable changeactioncolor(Activity activity) {
		return new ColorDrawable(parse(new SolushipSession(activity).getheaderColor()));
	}

	public Drawable changebuttoncolor(Activity activity) {
		return new ColorDrawable(parse(new SolushipSession(activity).getbuttonColor()));
	}

	/**
	 * Color.parseColor throws IllegalArgumentException for text it cannot read, such as "" or
	 * "bluish". Catching RuntimeException returns DEFAULT_COLOR instead of crashing the screen.
	 */
	private int parse(String color) {
		try {
			return Color.parseColor(color);
		} catch (RuntimeException e) {
			return DEFAULT_COLOR;
		}
	}
}
