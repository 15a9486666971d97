package com.brasaria.liferpgtasks.remote;

import c.d.a.l;
import c.d.a.y.b_2;

public class ClientProvider {
    private static c.d.a.d0.a client;

    public static c.d.a.d0.a getClient(){
        if (client == null){
            throw new IllegalStateException("Client not initialized.");
        }
        return client;
    }

    /**
     * Only the first call builds the client; later calls keep it and ignore their baseUrl.
     */
    public static void initClient(final String baseUrl){
        if (client == null){
            l config = l.e("LifeRPG Tasks/1")
                    .b(new b_2(b_2.f()))
                    .a();
            client = new c.d.a.d0.a(config, baseUrl);
        }
    }
}
