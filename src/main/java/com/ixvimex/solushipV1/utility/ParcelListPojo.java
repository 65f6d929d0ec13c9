package com.ixvimex.solushipV1.utility;

import java.util.List;

/**
 * The parcels of the home form. ParcelValues is an inner class, so callers create one through an
 * instance: parcelpojo.new ParcelValues().
 */
public class ParcelListPojo {

	private List<ParcelValues> values;

	public void setValues(List<ParcelValues> values) {
		this.values = values;
	}

	/**
	 * One parcel; the values are the normalised numbers as text, without units.
	 */
	public class ParcelValues {
		String length;
		String width;
		String height;
		String weight;

		public String getlength() {
			return length;
		}

		public void setlength(String length) {
			this.length = length;
		}

		public String getwidth() {
			return width;
		}

		public void setwidth(String width) {
			this.width = width;
		}

		public String getheight() {
			return height;
		}

		public void setheight(String height) {
			this.height = height;
		}

		public String getweight() {
			return weight;
		}

		public void setweight(String weight) {
			this.weight = weight;
		}
	}
}
