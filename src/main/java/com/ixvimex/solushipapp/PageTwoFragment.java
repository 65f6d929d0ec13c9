/*
 * Fills the packages tab from the package list in ShipmentDetailsTab's static response bean. The
 * list is shown through a PackageListview adapter, or the whole section is hidden when the list is
 * null or empty. After the adapter is set, every row is measured and the ListView's height is
 * fixed to their total, so the list is tall enough to lay out every package row at once.
 */
package com.ixvimex.solushipapp;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.ixvimex.solushipV1.R;
import com.ixvimex.solushipV1.common.PackageListview;
import com.ixvimex.solushipV1.model.PackagesBean;

import java.util.ArrayList;
import java.util.List;

public class PageTwoFragment extends Fragment {
	private LinearLayout packageFragment;
	public ListView packageList;
	private TextView noPackagesTextview;
	private List<PackagesBean> packagesBean = new ArrayList<PackagesBean>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		View view = inflater.inflate(R.layout.pagetwo_fragment, container,
				false);

			packageList = (ListView) view.findViewById(R.id.package_listview);
			noPackagesTextview = (TextView) view
					.findViewById(R.id.nopackages_textview);
			packageFragment = (LinearLayout) view
					.findViewById(R.id.first_fragment);
			packagesBean = ShipmentDetailsTab.shippingDetailsResponseBean
					.getPackages();
			// A null list and an empty list are handled the same way: both hide the section that
			// holds the list.
			if (packagesBean != null && packagesBean.size() > 0) {

				noPackagesTextview.setVisibility(View.GONE);
				PackageListview packageListview = new PackageListview(getActivity(),
						packagesBean);
				packageList = (ListView) view
						.findViewById(R.id.package_listview);
				packageList.setAdapter(packageListview);
				ListAdapter listadp = packageList.getAdapter();
				if (listadp == null) {
					return view;
				}
				// size the list to fit all its rows
				int totalHeight = 0;
				for (int i = 0; i < listadp.getCount(); i++) {
					View listItem = listadp.getView(i, null, packageList);
					// measure(0, 0) passes UNSPECIFIED for both width and height, so each row
					// reports its natural height with no parent constraint.
					listItem.measure(0, 0);
					totalHeight += listItem.getMeasuredHeight();
				}

				ViewGroup.LayoutParams params = packageList.getLayoutParams();
				// The height is the row heights plus one divider between each pair of rows, e.g.
				// three rows of 120 px with 2 px dividers give 360 + 2*2 = 364 px.
				params.height = totalHeight
						+ (packageList.getDividerHeight() * (listadp.getCount() - 1));
				packageList.setLayoutParams(params);
				packageList.requestLayout();

			} else {
				packageFragment.setVisibility(View.GONE);
			}

		return view;

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

}
