/*
 * Thread that plays the audio file soundUrl relative to the client's document base; the
 * constructor does not start it. While the shared static phase is 0, both flags false plays
 * through client.play, and any other combination fetches an AudioClip and calls play on it; a
 * nonzero phase plays nothing.
 */
package drameno.okchat.net;

import drameno.okchat.client.Client;

import java.applet.AudioClip;

public class SoundPlayer extends Thread {

	public SoundPlayer(Client cfgClient, String cfgSoundUrl,
			boolean cfgPlayOnce, boolean cfgContinuous) {
		client = cfgClient;
		soundUrl = cfgSoundUrl;
		looping = cfgPlayOnce;
		stopAfter = cfgContinuous;
	}

	public final void run() {
		if (phase != 0) {
			if (looping)
				client.getAudioClip(client.getDocumentBase(), soundUrl);
			else
				stop();
			return;
		}
		if (looping && !stopAfter) {
			AudioClip audioclip = client.getAudioClip(client.getDocumentBase(),
					soundUrl);
			if (audioclip != null)
				audioclip.play();
			stop();
			return;
		}
		if (!looping && !stopAfter) {
			client.play(client.getDocumentBase(), soundUrl);
			stop();
			return;
		}
		if (stopAfter) {
			AudioClip audioclip = client.getAudioClip(
					client.getDocumentBase(), soundUrl);
			if (audioclip != null)
				audioclip.play();
		}
		stop();
	}

	public Client client;
	public String soundUrl;
	public boolean looping;
	public boolean stopAfter;
	/**
	 * Shared with ChatState and HeartbeatThread, which read it, and HeartbeatThread, which sets
	 * it.
	 */
	public static int phase = 0;
}
