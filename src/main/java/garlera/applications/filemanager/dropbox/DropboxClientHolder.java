/*
 * Holds one process-wide Dropbox client, created lazily from an access token. initClient must run
 * before getClient, which otherwise throws IllegalStateException. Later initClient calls keep the
 * first client, even when they are given a different token.
 */
package garlera.applications.filemanager.dropbox;

import com.dropbox.core.DbxRequestConfig;
import com.dropbox.core.v2.DbxClientV2;

public final class DropboxClientHolder {

    private static DbxClientV2 client;

    public static DbxClientV2 getClient() {
        if (client == null) {
            throw new IllegalStateException("Client not initialized.");
        }
        return client;
    }

    public static void initClient(String accessToken) {
        if (client == null) {
            DbxRequestConfig requestConfig = DbxRequestConfig.newBuilder("examples-v2-demo").withHttpRequestor(new com.dropbox.core.a.e(com.dropbox.core.a.e.a())).build();
            client = new DbxClientV2(requestConfig, accessToken);
        }
    }
}
