// Stand-in for the Evernote SDK's application info (not available here): consumer credentials,
// service host and the app's name and version.
package com.evernote.client.a;

public class a_2
{
    private final String consumerKey;
    private final String consumerSecret;
    private final String host;
    private final String appName;
    private final String appVersion;

    public a_2(String consumerKey, String consumerSecret, String host, String appName, String appVersion)
    {
        this.consumerKey = consumerKey;
        this.consumerSecret = consumerSecret;
        this.host = host;
        this.appName = appName;
        this.appVersion = appVersion;
    }

    /** The user agent sent with store requests. */
    public String a()
    {
        return appName + " " + appVersion + "; Android";
    }
}
