// Stand-in for the maker's shell ad library: the uninstall-clean feature's callback; it shows no ads.
package com.shell.ads.ship;

public class UninstallCallback {
}
