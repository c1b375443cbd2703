// Stands in for the guru upgrade SDK's upgrade listener: told when upgrade info changes and when it should be shown.
package org.guru.core;

import org.guru.a.b.a.c_2;

public interface d_2 {
    void a(c_2 info);

    void b(c_2 info);
}
