package se.galdabex.upskido.android.fragments.settings;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;

import se.galdabex.upskido.android.R;
import se.galdabex.upskido.android.activities.BaseDrawerActivity;
import se.galdabex.upskido.android.fragments.BaseFragment;
import se.galdabex.upskido.android.holders.TitleDescriptionItem;
import se.galdabex.upskido.android.interfaces.ISettingsPresenter;
import se.galdabex.upskido.android.models.userModel.Account;
import se.galdabex.upskido.android.models.userModel.User;
import se.galdabex.upskido.android.models.userModel.UserData;
import se.galdabex.upskido.android.presenters.SettingsPresenter;
import se.galdabex.upskido.android.views.SettingsView;

/**
 * Settings screen for the signed-in user. Every edit is written straight into the cached User and
 * saved whole through the presenter. Until the presenter calls updateUI, user stays null and edits
 * are ignored.
 */
public class SettingsFragment extends BaseFragment<ISettingsPresenter> implements SettingsView, TextView.OnEditorActionListener
{
	private User user;

	/** The Custom Checked Text View */
	private CheckedTextView newsletterEnabledBox;

	/** The items for the user information */
	private TitleDescriptionItem firstNameText, lastNameText, emailText, loginText;

	/** The spinner containing information about when reports are to be sent */
	private Spinner sendReportsSpinner;

	/** ArrayList that holds the accounts which belongs to the user */
	private ArrayList<Account> accountList = new ArrayList<>();

	/** Fields for keeping information about the current number of accounts, and the maximum number of allowed accounts */
	int currentAccounts = 0, maxAccounts = 0;

	/** The listener for changes of the fragment back stack */
	private FragmentManager.OnBackStackChangedListener backStackListener;

	/**
	 * Takes no arguments. All data is loaded by the presenter after the view is created.
	 */
	public static SettingsFragment newInstance()
	{
		return new SettingsFragment();
	}

	/**
	 * Creates the settings fragment UI
	 */
	@Override
	public View onCreateView(LayoutInflater layoutInflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = layoutInflater.inflate(R.layout.fragment_settings, container, false);

		//init UI
		initUI(view);

		//set listener for fragment stack
		setUpFragmentStackListener();

		// The presenter must exist before getUser is called. The fetched data comes back through
		// updateUI.
		presenter = new SettingsPresenter(this);

		presenter.getUser();

		return view;
	}

	/**
	 * Custom method for initializing the UI
	 */
	private void initUI(View view)
	{
		//intialize info
		firstNameText = (TitleDescriptionItem) view.findViewById(R.id.settings_first_name_layout);
		// The editor listener is shared by all four inputs. onEditorAction tells them apart by the
		// id of the enclosing item layout.
		firstNameText.getInputSection().setOnEditorActionListener(this);
		firstNameText.getInputSection().setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PERSON_NAME);
		lastNameText = (TitleDescriptionItem) view.findViewById(R.id.settings_last_name_layout);
		lastNameText.getInputSection().setOnEditorActionListener(this);
		lastNameText.getInputSection().setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PERSON_NAME);
		emailText = (TitleDescriptionItem) view.findViewById(R.id.settings_email_layout);
		emailText.getInputSection().setOnEditorActionListener(this);
		emailText.getInputSection().setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
		loginText = (TitleDescriptionItem) view.findViewById(R.id.settings_login);
		loginText.getInputSection().setOnEditorActionListener(this);
		loginText.getInputSection().setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PERSON_NAME);

		sendReportsSpinner = (Spinner) view.findViewById(R.id.settings_send_reports_spinner);
		newsletterEnabledBox = (CheckedTextView) view.findViewById(R.id.settings_send_newsletter_toggle);

		TextView manageAddresses = (TextView) view.findViewById(R.id.manage_addresses);
		LinearLayout messagesBlackListSection = (LinearLayout) view.findViewById(R.id.messages_listed_addresses_blacklist_section);
		LinearLayout messagesWhiteListSection = (LinearLayout) view.findViewById(R.id.messages_listed_addresses_whitelist_section);

		//setup the spinners
		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(context(), R.array.interval_array, R.layout.android_spinner_interval_item);

		sendReportsSpinner.setAdapter(adapter);

		//set listeners
		newsletterEnabledBox.setOnClickListener((View v) -> {
			// The click can arrive before the user is loaded. Then only the checkbox toggles and
			// nothing is saved.
			if(user != null)
			{
				// The checkbox has not flipped yet at this point. So the negated current state is
				// the value it is about to show, and that is what gets saved.
				user.setNewsletterFilterEnabled(!newsletterEnabledBox.isChecked());
				presenter.saveUser(user);
			}
			newsletterEnabledBox.setChecked(!newsletterEnabledBox.isChecked() ? true : false);
		});
		// The child screens are added, not replaced, on top of this fragment, so back returns
		// here. The back stack listener then restores this toolbar.
		messagesBlackListSection.setOnClickListener((View v) -> {
			getActivity().getSupportFragmentManager().beginTransaction()
				.add(R.id.main_content, BlackListedAddressesFragment.newInstance(), null)
				.addToBackStack(null).commit();
		});
		messagesWhiteListSection.setOnClickListener((View v) -> {
			getActivity().getSupportFragmentManager().beginTransaction()
				.add(R.id.main_content, WhiteListedAddressesFragment.newInstance(), null)
				.addToBackStack(null).commit();
		});
		// Before updateUI runs, this passes an empty list and zero counts.
		manageAddresses.setOnClickListener((View v) -> {
			// Put a list of all of the user's accounts into the fragment
			getActivity().getSupportFragmentManager().beginTransaction()
				.add(R.id.main_content, ManageAddressesFragment.newInstance(accountList, currentAccounts, maxAccounts), null)
				.addToBackStack(null).commit();
		});
	}

	/**
	 * Sets up the toolbar for this fragment
	 */
	private void initToolbar()
	{
		((BaseDrawerActivity) getActivity()).setUpToolbarArrow();
		((BaseDrawerActivity) getActivity()).disableToolbarCountContainer();
		((BaseDrawerActivity) getActivity()).disableMenuSwipe();
		((BaseDrawerActivity) getActivity()).getSupportActionBar().setTitle(getResources().getString(R.string.user_info_title));

		setMenuVisibility(false);
	}

	/**
	 * Update the fragment's UI after the presenter has fetched the user data
	 *
	 * @param data The user data
	 */
	@Override
	public void updateUI(UserData data)
	{
		// Fills the fields from the fetched data and stores the user that later edits modify.
		user = data.getUser();

		accountList.clear();
		accountList.addAll(data.getAccounts());
		currentAccounts = data.getUser().getCustomer().getAccountCount();
		maxAccounts = data.getUser().getCustomer().getAccountLimit();

		//add info to the fields
		emailText.setInputText(user.getEmail());
		loginText.setInputText(user.getLogin());
		firstNameText.setInputText(user.getFirstName());
		lastNameText.setInputText(user.getLastName());

		//add spinner values
		sendReportsSpinner.setSelection(user.getPreferences().getReportIntervalOption());

		//set up the newsletter checkbox checked state
		newsletterEnabledBox.setChecked(user.getNewsletterFilterEnabled());

		//clear focus from email input after ui has been set
		emailText.clearFocus();

		// Requires a non-null email. The login row is only shown when it differs from the email.
		if(user.getEmail().equals(user.getLogin()))
		{
			loginText.setVisibility(View.GONE);
		}
		else
		{
			loginText.setVisibility(View.VISIBLE);
		}

		//add listeners for spinners
		sendReportsSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
		{
			// Registered only after the stored option has been applied. The spinner position is
			// used directly as the report interval option, as an index into interval_array.
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
			{
				user.getPreferences().setReportIntervalOption(position);
				presenter.saveUser(user);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent)
			{
			}
		});
	}

	/**
	 * Called when the user for example presses ENTER, and the keyboard finishes
	 *
	 * @param v        The view in focus (our user info text views)
	 * @param actionId actionId of which event happened (ENTER, DONE and so forth)
	 * @param event    The event
	 *
	 * @return always false, so the default handling still runs
	 */
	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
	{
		// Only DONE and NEXT commit an edit. Other editor actions change nothing.
		if(actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_NEXT)
		{
			if(user != null)
			{
				//Find the right userdata setter depending on the current item that the user interacted with
				switch(((LinearLayout) v.getParent().getParent()).getId())
				{
					case R.id.settings_first_name_layout:
						user.setFirstName(v.getText().toString());
						presenter.saveUser(user);
						break;
					case R.id.settings_last_name_layout:
						user.setLastName(v.getText().toString());
						presenter.saveUser(user);
						break;
					case R.id.settings_email_layout:
						user.setEmail(v.getText().toString());
						presenter.saveUser(user);
						break;
					case R.id.settings_login:
						user.setLogin(v.getText().toString());
						presenter.saveUser(user);
						break;
				}
			}
		}
		// Returning false lets the keyboard carry out its own DONE or NEXT handling, such as
		// moving focus.
		return false;
	}

	/**
	 * Listener for when this item is on top of the stack
	 */
	private void setUpFragmentStackListener()
	{
		// Runs on every back stack change. The toolbar is set up again only when this fragment is
		// back on top of main_content.
		backStackListener = () -> {
			// The listener can fire when this fragment has no activity, so each step is checked
			// for null.
			if(getActivity() != null && getActivity().getSupportFragmentManager() != null && getActivity().getSupportFragmentManager().findFragmentById(R.id.main_content) != null)
			{
				Fragment fragment = getActivity().getSupportFragmentManager().findFragmentById(R.id.main_content);
				if(fragment instanceof SettingsFragment)
				{
					initToolbar();
				}
			}
		};
		getActivity().getSupportFragmentManager().addOnBackStackChangedListener(backStackListener);
	}

	@Override
	public void onDestroyView()
	{
		super.onDestroyView();
		if(getActivity() != null)
		{
			getActivity().getSupportFragmentManager().removeOnBackStackChangedListener(backStackListener);
		}
	}
}
