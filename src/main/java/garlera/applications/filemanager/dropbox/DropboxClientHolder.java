package garlera.applications.filemanager.dropbox;

/**
 * Holds one shared Dropbox client for the process.
 */
public final class DropboxClientHolder {

    private static com.dropbox.core.e.a_2 client;

    public static com.dropbox.core.e.a_2 getClient() {
        if (client == null) {
            throw new IllegalStateException("Client not initialized.");
        }
        return client;
    }

    /**
     * Only the first call creates the client. Later calls keep the existing client even when the
     * token has changed.
     */
    public static void initClient(String accessToken) {
        if (client == null) {
            com.dropbox.core.l requestConfig = com.dropbox.core.l.a("examples-v2-demo").a(new com.dropbox.core.a.e(com.dropbox.core.a.e.a())).a();
            client = new com.dropbox.core.e.a_2(requestConfig, accessToken);
        }
    }
}
