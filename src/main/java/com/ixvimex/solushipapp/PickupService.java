/*
 * Keeps the user's choices in the SQLite table that tableName derives from the service type,
 * location level and country. Every tap writes through the connection, and showList then reloads
 * the whole list and rebuilds the adapter. The static chosenServices and chosenDangerousGoods
 * rebuild the same table names from MainActivity's static fields, so the home form reads back what
 * was ticked here without this screen running. Dangerous goods go through a dialog that writes the
 * class table before the service itself is ticked.
 */
package com.ixvimex.solushipapp;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.ixvimex.solushipV1.R;
import com.ixvimex.solushipV1.common.AdditionalServiceCustomList;
import com.ixvimex.solushipV1.common.ColorChange;
import com.ixvimex.solushipV1.dao.AddtionalserviceConnection;
import com.ixvimex.solushipV1.model.AdditonalserviceListValues;
import com.ixvimex.solushipV1.utility.AppLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Lists the pickup or delivery additional services that AdditionalServiceWebservice stored and lets
 * the user tick them; each tap is stored at once in the service table (statusId 1 = chosen).
 * Choosing "Dangerous Goods" asks for its class from the DangerousGoodsPickup table. Done returns
 * RESULT_OK to the home form (request 5).
 */
public class PickupService extends Activity {
	private static final String TAG = "PickupService.java";
	/**
	 * Compared exactly with the stored service name to send a tap to the class dialog.
	 */
	public static final String DANGEROUS_GOODS = "Dangerous Goods";

	/**
	 * Both are set in onCreate. fromCountry is kept for the dangerous-goods table, which uses the
	 * pickup country even on the delivery list.
	 */
	private String tableName, fromCountry;
	private AddtionalserviceConnection connection;
	/**
	 * Replaced by every showList, so a tapped position always matches the rows last shown.
	 */
	private List<AdditonalserviceListValues> services;
	private ListView listView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pickupservice_list);
		Bundle extras = getIntent().getExtras();
		String serviceType = extras.getString("Extras");
		fromCountry = extras.getString("fromcountryname");
		// Any type other than "Pickup" is treated as delivery and takes the destination country.
		String country = serviceType.equals("Pickup") ? fromCountry : extras.getString("tocountryname");
		tableName = tableName(serviceType, extras.getString("locationlevel"), country);
		ActionBar actionBar = getActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setBackgroundDrawable(new ColorChange().changeactioncolor(this));
		actionBar.setTitle(serviceType.equals("Pickup") ? R.string.quotes_pickup_services : R.string.quotes_delivery_services);

		connection = new AddtionalserviceConnection(this, tableName);
		listView = (ListView) findViewById(R.id.pickupservice_listview);
		showList();
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				AdditonalserviceListValues service = services.get(position);
				// Unticking writes status 0 for this service only, Dangerous Goods included; the
				// class table is left as it is.
				if (service.getStatusId() == 1) {
					connection.updateList(0, service.getServicename());
					showList();
				} else if (service.getServicename().equals(DANGEROUS_GOODS)) {
					chooseDangerousGoods(service);
				} else {
					connection.updateList(1, service.getServicename());
					showList();
				}
			}
		});
		Button done = (Button) findViewById(R.id.pickupservice_done);
		done.setBackgroundDrawable(new ColorChange().changebuttoncolor(this));
		done.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				close();
			}
		});
	}

	private void showList() {
		// Reread from the database after every write, so the ticks shown match what is stored.
		services = connection.getAllservice(tableName);
		List<String> names = new ArrayList<String>();
		List<Integer> status = new ArrayList<Integer>();
		for (AdditonalserviceListValues service : services) {
			names.add(service.getServicename());
			status.add(service.getStatusId());
		}
		listView.setAdapter(new AdditionalServiceCustomList(this, names, status));
	}

	/**
	 * One class of dangerous goods is chosen; "Dangerous Goods" is ticked only when one is.
	 */
	private void chooseDangerousGoods(final AdditonalserviceListValues service) {
		// The class table is named after the pickup country, whichever list is open.
		final String goodsTable = dangerousGoodsTable(fromCountry);
		final AddtionalserviceConnection goodsConnection = new AddtionalserviceConnection(this, goodsTable);
		final List<AdditonalserviceListValues> goods = goodsConnection.getAllservice(goodsTable);
		// Names keep the order of goods, so the dialog's which indexes goods directly.
		String[] names = new String[goods.size()];
		for (int i = 0; i < goods.size(); i++) {
			names[i] = goods.get(i).getServicename();
		}
		new AlertDialog.Builder(this).setTitle(R.string.quotes_dangerous_goods_title)
				.setItems(names, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Exactly one class ends with status 1. With three classes and which 1,
						// the writes are 0, 1, 0.
						for (int i = 0; i < goods.size(); i++) {
							goodsConnection.updateList(i == which ? 1 : 0, goods.get(i).getServicename());
						}
						// The parent service is ticked only after its class is stored.
						connection.updateList(1, service.getServicename());
						AppLog.i(TAG, "Dangerous goods: " + goods.get(which).getServicename());
						showList();
					}
				}).show();
	}

	private void close() {
		// Returns the starting intent unchanged. The choices travel through the tables, not the
		// result, and back and home also end here, so every exit reports RESULT_OK.
		setResult(RESULT_OK, getIntent());
		finish();
		overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
	}

	@Override
	public void onBackPressed() {
		close();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			close();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * The table AdditionalServiceWebservice fills, e.g. "DeliveryDomesticUnitedStates_en".
	 */
	private static String tableName(String serviceType, String locationlevel, String country) {
		// Only Tamil keeps its own code; any other language maps to "en", so a French device still
		// reads the _en table.
		String languageCode = Locale.getDefault().getLanguage();
		if (!languageCode.equals("ta")) {
			languageCode = "en";
		}
		// Whitespace is stripped from the country: "Delivery", "Domestic" and "United States" give
		// "DeliveryDomesticUnitedStates_en".
		return serviceType + locationlevel + country.replaceAll("\\s", "") + "_" + languageCode;
	}

	private static String dangerousGoodsTable(String pickupCountry) {
		// Unlike tableName there is no level or language suffix, e.g.
		// "DangerousGoodsPickupUnitedStates".
		return "DangerousGoodsPickup" + pickupCountry.replaceAll("\\s", "");
	}

	/**
	 * The services chosen for the home form's current level and countries; empty when none were
	 * loaded.
	 */
	public static List<AdditonalserviceListValues> chosenServices(Context context, String serviceType) {
		List<AdditonalserviceListValues> chosen = new ArrayList<AdditonalserviceListValues>();
		String country = serviceType.equals("Pickup") ? MainActivity.pickupcountryName : MainActivity.deliverycountryName;
		// Without a country on the home form there is no table to name, so the list stays empty.
		if (country == null) {
			return chosen;
		}
		// Uses the same name the list screen built, because both read the level and country the
		// home form holds.
		String table = tableName(serviceType, MainActivity.locationlevel, country);
		addChosen(context, table, chosen);
		return chosen;
	}

	/**
	 * The chosen class of dangerous goods (its id), or 0.
	 */
	public static int chosenDangerousGoods(Context context) {
		List<AdditonalserviceListValues> chosen = new ArrayList<AdditonalserviceListValues>();
		addChosen(context, dangerousGoodsTable(MainActivity.pickupcountryName), chosen);
		// The dialog leaves one class at status 1, so the first chosen row is that class.
		return chosen.isEmpty() ? 0 : chosen.get(0).getServiceId();
	}

	private static void addChosen(Context context, String table, List<AdditonalserviceListValues> chosen) {
		AddtionalserviceConnection connection = new AddtionalserviceConnection(context, table);
		// A table that does not exist adds nothing, so nothing is read from it.
		if (connection.isTableExists(connection.getWritableDatabase(), table)) {
			for (AdditonalserviceListValues service : connection.getAllservice(table)) {
				if (service.getStatusId() == 1) {
					chosen.add(service);
				}
			}
		}
	}
}
