package se.galdabex.upskido.android.events;

/**
 * Event for moving to the next message
 */
public class NextMessageEvent {
}
