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

	public synchronized void run() {
		int currentPhase = SoundPlayer.phase;
		setPriority(1);
		while (true) {
			try {
				wait(sleepInterval);
			} catch (InterruptedException ex) {
				System.out.println(unscramble("")
						+ ex.toString());
			}
			if (currentPhase != 0) {
				client.send(160, unscramble(""));
				continue;
			}
			if (!client.handshakeDone) {
				if (!client.loginAccepted) {
					client.log(unscramble(""));
					client.send(100, (new StringBuffer(
                            String.valueOf(client.userId))).append("").append(client.nickname)
                            .append("").append(client.room).append(
									"").append(client.colorIndex).append("")
							.append(client.profile).append("").append(
									client.clientInfo).append("").append(
									Client.version).append("").append(
									client.clientCode).toString());
				}
				if (client.loginAccepted && !client.ack380) {
					client.log(unscramble(""));
					client.send(380, unscramble(""));
				}
				if (client.loginAccepted && !client.ack200) {
					client.log(unscramble(""));
					client.send(200, client.room);
				}
				if (client.loginAccepted && !client.ack300) {
					client.log(unscramble(""));
					client.send(300, "");
				}
				if (client.loginAccepted && !client.ack170) {
					client.log(unscramble(""));
					client.send(170, unscramble(""));
				}
				if (client.loginAccepted && client.ack300 && client.ack200 && client.ack380) {
					client.handshakeDone = true;
					client.pingInterval = 30000;
					sleepInterval = 30000;
				}
				failures++;
			} else {
				client.log(unscramble("")
						+ (new Date()));
				client.send(160, unscramble(""));
			}
			if (!client.connected || failures >= 5)
				break;
		}

		if (Client.statusFlag)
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
