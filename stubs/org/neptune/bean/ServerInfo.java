// Stands in for the Neptune activation/update SDK's server addresses: two hosts and three paths.
package org.neptune.bean;

public class ServerInfo {
    public final String reportHost;
    public final String updateHost;
    public final String reportPath;
    public final String checkPath;
    public final String filePath;

    public ServerInfo(String reportHost, String updateHost, String reportPath, String checkPath, String filePath) {
        this.reportHost = reportHost;
        this.updateHost = updateHost;
        this.reportPath = reportPath;
        this.checkPath = checkPath;
        this.filePath = filePath;
    }
}
