// Stands in for the guru upgrade SDK's cloud-file listener base, told the name of each updated config file.
package org.guru.openapi;

public abstract class c_2 {
    protected abstract void a(String filename);
}
