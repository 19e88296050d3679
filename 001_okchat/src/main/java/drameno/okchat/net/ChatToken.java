package drameno.okchat.net;

import drameno.okchat.client.Client;

public class ChatToken
{

    public ChatToken(Client cfgClient, String cfgName, boolean cfgIsRoom)
    {
        name = cfgName;
        enabled = cfgIsRoom;
    }

    public String getName()
    {
        return name;
    }

    public boolean getEnabled()
    {
        return enabled;
    }

    private String  name;
    private boolean enabled;
    private Client  client;
}
