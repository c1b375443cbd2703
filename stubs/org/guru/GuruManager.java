// Stands in for the guru upgrade SDK's entry point: holds the configuration and the registered operator.
package org.guru;

import org.guru.openapi.AbstractGuruLibOperator;

public class GuruManager {
    private static GuruManager instance;
    private static a_2 config;

    public AbstractGuruLibOperator operator;

    public static synchronized GuruManager getInstance() {
        if (instance == null) {
            instance = new GuruManager();
        }
        return instance;
    }

    public static void setConfig(a_2 guruConfig) {
        config = guruConfig;
    }
}
