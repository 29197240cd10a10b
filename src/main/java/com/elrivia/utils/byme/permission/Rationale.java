package com.elrivia.utils.byme.permission;

/**
 * A request waiting while the user is told why the permissions are needed: confirm asks the
 * system, cancel ends it as refused.
 */
public interface Rationale {
    void confirm();

    void cancel();
}
