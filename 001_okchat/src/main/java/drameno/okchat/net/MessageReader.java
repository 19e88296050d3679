/*
 * Thread, started by its constructor, that reads strings with DataInputStream.readUTF and passes
 * each to client.handleServerLine. An IOException calls client.disconnect, and the loop continues
 * only while client.connected is true.
 */
package drameno.okchat.net;

import drameno.okchat.client.Client;

import java.io.DataInputStream;
import java.io.IOException;

public class MessageReader extends Thread
{

    public MessageReader(Client cfgClient, DataInputStream cfgInputStream)
    {
        input = null;
        client = cfgClient;
        input = cfgInputStream;
        start();
    }

    public void run()
    {
        // connected is tested after each read, so one read is attempted even if the client is
        // already disconnected.
        do
            try
            {
                String s = input.readUTF();
                if(s != null)
                    client.handleServerLine(s);
            }
            catch(IOException ioexception)
            {
                client.disconnect(unscramble(""));
            }
        while(client.connected);
    }

    // XOR-decodes a string with a repeating five-character key
    private static String unscramble(String cfgText)
    {
        char chars[] = cfgText.toCharArray();
        int length = chars.length;
        int j = 0;
        do
        {
            chars[j] ^= "ba\002R?".charAt(j % 5);
            j++;
        }
        while(j < length);

        return new String(chars);
    }

    Client client;
    DataInputStream input;
}
