/*
 * Background thread, started by its constructor, that wakes every sleepInterval ms to drive the
 * client's join handshake and then keep the connection alive. Until client.autoRejoin is set, each
 * round resends the command for every join step the Client's flags show as incomplete; after that,
 * each round logs a timestamp and sends command 160.
 */
package drameno.okchat.net;

import drameno.okchat.client.Client;

import java.util.Date;

public class HeartbeatThread extends Thread {

	public HeartbeatThread(Client cfgClient, int cfgSleepInterval) {
		worker = null;
		client = cfgClient;
		failures = 0;
		sleepInterval = cfgSleepInterval;
		start();
	}

	/**
	 * Synchronized so wait(sleepInterval) can hold this object's monitor; the wait serves as a
	 * timed sleep.
	 */
	public synchronized void run() {
		int currentPhase = SoundPlayer.phase;
		setPriority(Thread.MIN_PRIORITY);
		while (true) {
			try {
				wait(sleepInterval);
			} catch (InterruptedException ex) {
				System.out.println(unscramble("")
						+ ex.toString());
			}
			// currentPhase is read once at start; when nonzero, every round only sends command 160
			// and skips the exit test below.
			if (currentPhase != 0) {
				client.sendCommand(160, unscramble(""));
				continue;
			}
			if (!client.autoRejoin) {
				if (!client.joined) {
					client.log(unscramble(""));
					client.sendCommand(100, (new StringBuffer(
                            String.valueOf(client.nickname))).append("").append(client.password)
                            .append("").append(client.room).append(
									"").append(client.rank).append("")
							.append(client.extra).append("").append(
									client.index).append("").append(
									Client.frameType).append("").append(
									client.systemProperty).toString());
				}
				if (client.joined && !client.greetingShown) {
					client.log(unscramble(""));
					client.sendCommand(380, unscramble(""));
				}
				if (client.joined && !client.historyReceived) {
					client.log(unscramble(""));
					client.sendCommand(200, client.room);
				}
				if (client.joined && !client.namesReceived) {
					client.log(unscramble(""));
					client.sendCommand(300, "");
				}
				if (client.joined && !client.infoReceived) {
					client.log(unscramble(""));
					client.sendCommand(170, unscramble(""));
				}
				// infoReceived is not required here; switching to keepalive mode raises both the
				// client's ping interval and this thread's wait to 30000 ms.
				if (client.joined && client.namesReceived && client.historyReceived && client.greetingShown) {
					client.autoRejoin = true;
					client.pingInterval = 30000;
					sleepInterval = 30000;
				}
				// Never reset, so together with the test below the handshake gets at most five
				// rounds.
				failures++;
			} else {
				client.log(unscramble("")
						+ (new Date()));
				client.sendCommand(160, unscramble(""));
			}
			if (!client.connected || failures >= 5)
				break;
		}

		// Only a break reaches this, which needs currentPhase 0, so when Client.flag is set phase
		// becomes 1.
		if (Client.flag)
			SoundPlayer.phase = currentPhase + 1;
	}

	public void shutdown() {
		stop();
		worker = null;
	}

	protected void finalize() {
		shutdown();
	}

	// XOR-decodes a string with a repeating five-character key
	private static String unscramble(String cfgText) {
		char chars[] = cfgText.toCharArray();
		int length = chars.length;
		int j = 0;
		do {
			chars[j] ^= "?XA\0215"
					.charAt(j % 5);
			j++;
		} while (j < length);

		return new String(chars);
	}

	private Thread worker;
	private Client client;
	private int failures;
	private int sleepInterval;
}
