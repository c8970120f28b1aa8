package se.galdabex.upskido.android.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import se.galdabex.upskido.android.R;

public class TutorialFragment extends Fragment {
	/**
	 * One layout per page. Positions run from 0 to length - 1, and the last page finishes the
	 * tutorial.
	 */
	public static int[] tutorialViews = {
		R.layout.tutorial_view_1,
		R.layout.tutorial_view_2,
		R.layout.tutorial_view_3,
		R.layout.tutorial_view_4,
	};

	private TutorialCallbacks callbacks;
	private int position;

	public static Fragment newInstance(int position) {
		TutorialFragment fragment = new TutorialFragment();
		Bundle args = new Bundle();
		args.putInt("position", position);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		// Verify that the host activity implements the callback interface
		try {
			// Make an instance of our callback so we can send events to the host
			callbacks = (TutorialCallbacks) activity;
		} catch (ClassCastException e) {
			// The hosting activity does not implement our interface, throw exception
			throw new ClassCastException(activity.toString()
				+ " must implement TutorialCallbacks");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		position = getArguments().getInt("position");
		// position must index into tutorialViews, or the inflate lookup throws.
		ViewGroup root = (ViewGroup) inflater.inflate(tutorialViews[position], null);

		View btn = root.findViewById(R.id.tutorial_button_next);
		btn.setOnClickListener(v -> {
			// Advances on every page but the last. With four pages, position 3 calls
			// finishTutorial.
			if (position < tutorialViews.length - 1) {
				callbacks.next();
			} else {
				callbacks.finishTutorial();
			}
		});

		return root;
	}

	public interface TutorialCallbacks {

		void next();

		void finishTutorial();
	}
}
