package se.galdabex.upskido.android.events;

/**
 * Event for moving to the previous message
 */
public class PreviousMessageEvent {
}
