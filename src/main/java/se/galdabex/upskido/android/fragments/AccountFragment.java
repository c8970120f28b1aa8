/*
 * Shows the customer's account details and lets four of them be edited. onCreateView binds the
 * TitleDescriptionItem views, sets up the toolbar, creates an AccountPresenter and asks it for the
 * user. updateUI, the AccountView callback, fills the fields and caches the Customer. When the
 * keyboard's Done or Next action fires in an input, onEditorAction writes the new text into that
 * cached customer and passes the whole object to presenter.saveUser. The renew button opens the
 * order page in another app, carrying the stored login auth.
 */
package se.galdabex.upskido.android.fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import se.galdabex.upskido.android.R;
import se.galdabex.upskido.android.activities.BaseDrawerActivity;
import se.galdabex.upskido.android.holders.TitleDescriptionItem;
import se.galdabex.upskido.android.interfaces.IAccountPresenter;
import se.galdabex.upskido.android.models.userModel.Customer;
import se.galdabex.upskido.android.models.userModel.User;
import se.galdabex.upskido.android.presenters.AccountPresenter;
import se.galdabex.upskido.android.utils.UserPreferences;
import se.galdabex.upskido.android.utils.Utils;
import se.galdabex.upskido.android.views.AccountView;

public class AccountFragment extends BaseFragment<IAccountPresenter> implements AccountView, TextView.OnEditorActionListener {

	/**
	 * All seven are bound in initUI; only the last four have editable input sections wired to
	 * onEditorAction.
	 */
	private TitleDescriptionItem customerNumber, addresses, status, companyName, contactFirstName, contactLastName, contactEmail;
	/**
	 * Null until updateUI receives a user with a customer, so edits made before that are ignored
	 * by onEditorAction.
	 */
	private Customer customer;
	/**
	 * Used only to display the expiry date as two-digit day, month and year separated by dots.
	 */
	private DateFormat dateFormat = new SimpleDateFormat("dd.MM.yy");

	public static AccountFragment newInstance() {
		return new AccountFragment();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Make sure this Fragment has Options Menu items.
		setHasOptionsMenu(true);
	}

	@Override
	public View onCreateView(LayoutInflater layoutInflater, ViewGroup container, Bundle bundle) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		View view = layoutInflater.inflate(R.layout.fragment_account, container, false);

		initUI(view);
		initToolbar();

		// Created only after initUI, so every field that updateUI writes to is already bound if
		// the presenter answers during getUser.
		presenter = new AccountPresenter(this);

		// load user
		presenter.getUser();

		return view;
	}

	/**
	 * Setting up all the UI
	 *
	 * @param view - current inflated view
	 */
	private void initUI(View view) {
		customerNumber = (TitleDescriptionItem) view.findViewById(R.id.addresses_customer_layout);
		addresses = (TitleDescriptionItem) view.findViewById(R.id.addresses_layout);
		status = (TitleDescriptionItem) view.findViewById(R.id.status_layout);
		companyName = (TitleDescriptionItem) view.findViewById(R.id.companyname_layout);
		// The ids of these four layouts must match the cases in onEditorAction, which finds the
		// edited field through this listener.
		companyName.getInputSection().setOnEditorActionListener(this);
		companyName.getInputSection().setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PERSON_NAME);

		contactFirstName = (TitleDescriptionItem) view.findViewById(R.id.customer_first_name_layout);
		contactFirstName.getInputSection().setOnEditorActionListener(this);
		contactFirstName.getInputSection().setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PERSON_NAME);

		contactLastName = (TitleDescriptionItem) view.findViewById(R.id.last_name_layout);
		contactLastName.getInputSection().setOnEditorActionListener(this);
		contactLastName.getInputSection().setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PERSON_NAME);

		contactEmail = (TitleDescriptionItem) view.findViewById(R.id.email_layout);
		contactEmail.getInputSection().setOnEditorActionListener(this);
		contactEmail.getInputSection().setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);

		// ACTION_VIEW with an https URI lets whichever app handles web links, such as a browser,
		// open the order page.
		view.findViewById(R.id.renew_subscription).setOnClickListener(v -> {
			Intent intent = new Intent(Intent.ACTION_VIEW);

			// The stored login auth is passed to the order page as an encoded query parameter.
			String auth = UserPreferences.getStringLoginPreference(context(), "user_auth");
			// Uri.encode escapes characters such as & or # in the auth value so it stays a single
			// query parameter.
			intent.setData(Uri.parse(String.format("https://service.example/en/app.html?auth=%s#/order", Uri.encode(auth))));

			startActivity(intent);
		});
	}

	/**
	 * Initiating correct values for custom Toolbar
	 */
	private void initToolbar() {
		((BaseDrawerActivity) getActivity()).setUpToolbarArrow();
		((BaseDrawerActivity) getActivity()).disableToolbarCountContainer();
		((BaseDrawerActivity) getActivity()).disableMenuSwipe();
		((BaseDrawerActivity) getActivity()).getSupportActionBar().setTitle(getResources().getString(R.string.customer_info_title));

		// Disable Options Menu items.
		setMenuVisibility(false);
	}

	@Override
	public void updateUI(User user) {
		// If either the user or its customer is null, nothing is shown and any previously cached
		// customer is kept.
		if (user != null && user.getCustomer() != null) {
			customer = user.getCustomer();
			companyName.setInputText(user.getCustomer().getName());
			customerNumber.setDescription(user.getCustomer().getCustomerNumber());
			contactFirstName.setInputText(user.getCustomer().getInvoiceInformation().getContactFirstName());
			contactLastName.setInputText(user.getCustomer().getInvoiceInformation().getContactLastName());
			contactEmail.setInputText(user.getCustomer().getInvoiceInformation().getContactEmail());

			// The account count and account limit fill the resource string's two format arguments.
			addresses.setDescription(getContext().getResources().getString(R.string.settings_accountInfo_subscription_accounts_text, user.getCustomer().getAccountCount(), user.getCustomer().getAccountLimit()));

			Date date;
			try {
				// The expiry date is parsed with the app-wide format and shown in the short
				// format; on a ParseException only the status line stays unset, since every field
				// above is already filled.
				date = Utils.getDateFormat().parse(user.getCustomer().getExpireDate());
				status.setDescription(getContext().getResources().getString(R.string.settings_accountInfo_subscription_status_text, user.getCustomer().getStatus(), dateFormat.format(date)));
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// Only Done and Next are handled; any other action id, or a missing customer, falls
		// through to return false.
		if (customer != null && (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_NEXT)) {

			// Determine which field was edited by its layout id
			// and store the new value in the customer
			switch (((LinearLayout) v.getParent().getParent()).getId()) {
				// Each case changes the cached customer in place and then saves the whole object,
				// so every save carries the latest values of all edited fields.
				case R.id.companyname_layout:
					customer.setName(v.getText().toString());
					presenter.saveUser(customer);
					break;

				case R.id.last_name_layout:
					customer.getInvoiceInformation().setContactLastName(v.getText().toString());
					presenter.saveUser(customer);
					break;

				case R.id.email_layout:
					customer.getInvoiceInformation().setContactEmail(v.getText().toString());
					presenter.saveUser(customer);
					break;

				case R.id.customer_first_name_layout:
					customer.getInvoiceInformation().setContactFirstName(v.getText().toString());
					presenter.saveUser(customer);
					break;
			}
		}
		// Returning false leaves the action unconsumed, so the keyboard still does its default
		// work, such as moving focus on Next.
		return false;
	}
}
