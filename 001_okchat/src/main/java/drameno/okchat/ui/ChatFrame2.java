package drameno.okchat.ui;

import java.awt.Event;
import java.awt.Frame;

/**
 * The Frame that holds the ChatPanel when the chat floats outside the applet.
 * Closing it hands the panel its own event: 10015 (back into the applet) when
 * the panel was taken out of the applet (type 254), else 10030 (leave the chat).
 */
public class ChatFrame2 extends Frame {

    private int type;
    private ChatPanel chatPanel;

    public ChatFrame2(int type, ChatPanel chatPanel) {
        this.type = type;
        this.chatPanel = chatPanel;
    }

    public boolean handleEvent(Event event) {
        if (event.id == Event.WINDOW_DESTROY) {
            // The frame is not disposed here. The panel receives 10015 for type 254 and 10030 for
            // any other type.
            chatPanel.postEvent(new Event(chatPanel, type == 254 ? 10015 : 10030, null));
            // Returning true keeps the default window handling from running.
            return true;
        }
        return super.handleEvent(event);
    }
}
