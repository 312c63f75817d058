/*
 * Event with no payload, identified on the bus only by its type.
 */
package com.galsatix.sokobanmini.messages;

public class ShowMenuEvent {
}
