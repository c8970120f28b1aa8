package se.galdabex.upskido.android.events;

/**
 * Event telling whether the account list should be updated
 */
public class UpdateAccountListEvent {
	/**
	 * Set only in the constructor with no setter, so each event carries one fixed decision.
	 */
	private boolean isUpdate;

	/**
	 * UpdateAccountListEvent constructor
	 *
	 * @param isUpdate - if update needed
	 */
	public UpdateAccountListEvent(boolean isUpdate) {
		this.isUpdate = isUpdate;
	}

	/**
	 * @return 'if should update' boolean
	 */
	public boolean isUpdate() {
		return isUpdate;
	}
}
