/*
 * Stores and reads a per-user table of recently chosen cities through RecentCitiesDatabase. A city
 * whose name is already in the table is updated; otherwise it is inserted as a new row.
 */
package com.ixvimex.solushipV1.utility;

import android.content.Context;

import com.ixvimex.solushipV1.dao.RecentCitiesDatabase;
import com.ixvimex.solushipV1.model.RecentCitiesModel;

import java.util.List;

public class RecentCitiesDAO {

	RecentCitiesDatabase connection;
	Context context;
	String recentCityTablename;
	private List<RecentCitiesModel> recentCities;

	public RecentCitiesDAO(Context context, String username) {

		this.context = context;
		// Whitespace is stripped from the username to form the table name, so "a b" gives
		// "abrecentcities".
		recentCityTablename = username.replaceAll("\\s+", "") + "recentcities";
		connection = new RecentCitiesDatabase(context, recentCityTablename);

	}

	/**
	 * Returns the database's answer for whether this user's table exists, opening a writable
	 * database to check.
	 */
	public boolean checktable() {
		if (connection.isTableExists(connection.getWritableDatabase(),
				recentCityTablename)) {
			return true;
		} else {
			return false;
		}

	}

	/*
	 * storeandUpdateList store selected city list in the data base
	 */
	public void storeandUpdateList(RecentCitiesModel recentCity) {

		boolean tableExists = connection.isTableExists(
				connection.getWritableDatabase(), recentCityTablename);

		if (tableExists) {
			recentCities = connection.getAllCities(recentCityTablename);

			if ((recentCities.size()) != 0) {

				String flagvalue = null;

				// The loop stops at the first match. Because the list is non-empty here, flagvalue
				// is always set when it is read below.
				for (int i = 0; i < recentCities.size(); i++) {
					if (recentCities.get(i).getCityName().toLowerCase()
							.equals(recentCity.getCityName().toLowerCase())) {

						flagvalue = "Update";

						break;

					} else {
						flagvalue = "Create";
					}
				}

				if (flagvalue.equals("Update")) {

					connection.updateList(recentCity);

				} else {
					// A new RecentCitiesModel is built from the given city's id, name, postal
					// code, state code and creation time, and that copy is passed on for
					// insertion.
					connection
							.createListView(new RecentCitiesModel(
									recentCity.getCityId(), recentCity
											.getCityName(), recentCity
											.getCityPostalCode(),
									recentCity.getCityStateCode(),
									recentCity.getCreatedAt()));

				}
			} else {

				connection.onUpgrade(connection.getWritableDatabase(), 1, 2);
				connection
						.createListView(new RecentCitiesModel(recentCity
								.getCityId(), recentCity.getCityName(),
								recentCity.getCityPostalCode(),
								recentCity.getCityStateCode(),
								recentCity.getCreatedAt()));

			}
		} else if (!tableExists) {

			connection.onUpgrade(connection.getWritableDatabase(), 1, 2);
			connection.createListView(new RecentCitiesModel(recentCity
					.getCityId(), recentCity.getCityName(), recentCity
					.getCityPostalCode(), recentCity.getCityStateCode(),
					recentCity.getCreatedAt()));

		}

	}

	/*
	 * getRecentCitiesList retrieve all saved city list.
	 */

	public List<RecentCitiesModel> getRecentCitiesList() {
		return connection
				.getAllCities(recentCityTablename);
	}

	/*
	 * getRecentCitiesByDate retrieve all saved city list by date.
	 */

	public List<RecentCitiesModel> getRecentCitiesByDate() {
		return connection
				.getAllCitiesbydate(recentCityTablename);
	}
}
