/*
 * Declares one operation that takes a raw list and returns an untyped result.
 */
package app.copy;

import java.util.List;

public interface ListCopier {
    Object copy(List list);
}
