// Stands in for the crash-report SDK's collector switch.
package org.zalronor.crash;

public interface Condition {
    boolean isMet();
}
