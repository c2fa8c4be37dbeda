/*
 * Each call returns a fresh random token.
 */
package push;

import java.util.UUID;

/**
 * Stand-in for the push messaging service, which can't be had here: it hands out a new device token
 * for each registration. No message is ever delivered.
 */
public final class PushService {

	public static String register() {
		return "device-" + UUID.randomUUID();
	}
}
