/*
 * Inflates the navigation layout and adds no behaviour of its own.
 */
package se.galdabex.upskido.android.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import se.galdabex.upskido.android.R;

public class NavigationFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater layoutInflater, ViewGroup container, Bundle bundle) {
		return layoutInflater.inflate(R.layout.fragment_navigation, container, false);
	}
}
