package se.galdabex.upskido.android.events;

/**
 * Event telling whether the message list should be updated
 */
public class UpdateMessageListEvent {
	/**
	 * Set only in the constructor with no setter, so each event carries one fixed decision.
	 */
	private boolean isUpdate;

	/**
	 * UpdateMessageListEvent constructor
	 *
	 * @param isUpdate - if update needed
	 */
	public UpdateMessageListEvent(boolean isUpdate) {
		this.isUpdate = isUpdate;
	}

	/**
	 * @return 'if should update' boolean
	 */
	public boolean isUpdate() {
		return isUpdate;
	}
}
