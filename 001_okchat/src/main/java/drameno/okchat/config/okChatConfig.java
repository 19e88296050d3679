package drameno.okchat.config;

/**
 * Marks the okChat server, which reads its settings from confserv.txt,
 * confroom.txt, confwelcome.txt and bannedip.txt.
 */
public interface okChatConfig {
}
