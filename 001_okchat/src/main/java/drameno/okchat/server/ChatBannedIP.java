/*
 * Records one ban: the banned host, nickname, who imposed it, and the ban time in milliseconds
 * since the epoch.
 */
package drameno.okchat.server;

import java.util.Date;

/**
 * Keeps track of a ban
 */
public class ChatBannedIP {
    protected String IP;
    protected String bannedBy;
    protected String nick;
    protected long timeOfBan;
    
    
    public ChatBannedIP(String host, String nickname, String who) {
        timeOfBan = (new Date()).getTime();
        IP = host;
        nick = nickname;
        bannedBy = who;
    }
    
}
