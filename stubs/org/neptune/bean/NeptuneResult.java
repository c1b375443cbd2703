// Stands in for the Neptune activation/update SDK's parsed server answer.
package org.neptune.bean;

public class NeptuneResult {
    public int code;
}
