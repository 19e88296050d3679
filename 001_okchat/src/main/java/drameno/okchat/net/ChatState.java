/*
 * Public-field record of connection settings (address, port, password, nickname, retry and error
 * counts) and display state (bounds, offsets, selection, page, position, message), with no
 * methods; callers read and write the fields directly.
 */
package drameno.okchat.net;

import drameno.okchat.client.Client;

import java.awt.Rectangle;

public class ChatState
{

    public ChatState()
    {
        int currentPhase = SoundPlayer.phase;
        title         = "";
        address       = null;
        password      = null;
        retryCount    = 0;
        errorCount    = 0;
        offsetX       = 0;
        offsetY       = 0;
        selected      = 0;
        position      = 0;
        nickname      = "";
        message       = "";
        bounds        = null;
        // Each construction while SoundPlayer.phase is nonzero flips the shared static
        // Client.flag, so two such constructions leave it unchanged.
        if(currentPhase != 0)
            Client.flag = !Client.flag;
    }
    
    public  int lineCount;
    public  int port, maxRetries, retryCount, errorCount;
    public  Rectangle bounds;
    public  String  address, nickname, password, title, message, hostName;
    public  int selected, offsetX, offsetY, pageIndex, position;
}
