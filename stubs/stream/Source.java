// Stands in for the maker's stream library's readable source.
package stream;

import java.io.Closeable;

public interface Source extends Closeable {
}
