/*
 * Holds one process-wide Dropbox client, built once by initClient with an OkHttp requestor and the
 * client identifier "LifeRPG Tasks/1".
 */
package com.brasaria.liferpgtasks.remote;

import com.dropbox.core.DbxRequestConfig;
import com.dropbox.core.http.OkHttp3Requestor;
import com.dropbox.core.v2.DbxClientV2;

public class ClientProvider {
    private static DbxClientV2 client;

    /**
     * Throws IllegalStateException until initClient has run.
     */
    public static DbxClientV2 getClient(){
        if (client == null){
            throw new IllegalStateException("Client not initialized.");
        }
        return client;
    }

    /**
     * Calls after the first are ignored, so a different string passed later does not change the
     * existing client.
     */
    public static void initClient(final String baseUrl){
        if (client == null){
            DbxRequestConfig config = DbxRequestConfig.newBuilder("LifeRPG Tasks/1")
                    .withHttpRequestor(new OkHttp3Requestor(OkHttp3Requestor.defaultOkHttpClient()))
                    .build();
            client = new DbxClientV2(config, baseUrl);
        }
    }
}
