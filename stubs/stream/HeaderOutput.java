// Stands in for the maker's stream library's request-header writer: big-endian values onto a stream.
package stream;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class HeaderOutput {
    private final DataOutputStream out;

    public HeaderOutput(OutputStream out) {
        this.out = new DataOutputStream(out);
    }

    public void writeInt(int value) throws IOException {
        out.writeInt(value);
    }
}
