/*
 * Holds a name and a needs-password flag, set once by the constructor and read through two
 * getters.
 */
package drameno.okchat.net;

import drameno.okchat.client.Client;

public class ChatToken
{

    public ChatToken(Client cfgClient, String cfgName, boolean cfgNeedsPassword)
    {
        name = cfgName;
        needsPassword = cfgNeedsPassword;
    }

    public String getName()
    {
        return name;
    }

    public boolean getNeedsPassword()
    {
        return needsPassword;
    }

    private String  name;
    private boolean needsPassword;
    private Client  client;
}
