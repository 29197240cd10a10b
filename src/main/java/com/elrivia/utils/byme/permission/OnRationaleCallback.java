package com.elrivia.utils.byme.permission;

/**
 * Told when the system advises explaining the permissions before asking again.
 */
public interface OnRationaleCallback {
    void onRationale(Rationale rationale);
}
