// Stand-in for the third-party ad client SDK (not served): keeps the options it was created with.
package com.adclient;

public class AdClient {

    public final ClientOptions options;

    public AdClient(ClientOptions options) {
        this.options = options;
    }

    public static class ClientConfig {
        public String name;
        public String key;
        public String secret;
    }

    public static class ClientOptions {
        public String name;
        public String key;
        public String secret;
    }
}
