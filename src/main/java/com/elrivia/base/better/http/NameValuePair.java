/*
 * Base for a key with a value, where the key alone decides equality and hashing so that
 * collections can find pairs by key. NO_VALUE marks a pair with nothing to send, and validValue()
 * turns it into null.
 */
package com.elrivia.base.better.http;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.util.ObjectsCompat;
import android.text.TextUtils;

@SuppressWarnings("unused")
public abstract class NameValuePair {
    public static final String NO_VALUE = "NO_VALUE";

    public abstract String key();

    public abstract String value();

    @SuppressWarnings("WeakerAccess")
    @Nullable
    public final String validValue() {
        String value = value();
        return NO_VALUE.equals(value) ? null : value;
    }

    @Override
    public boolean equals(@Nullable Object other) {
        if (this == other) return true;
        // Equal only when both objects have exactly the same runtime class and TextUtils.equals
        // finds the keys equal, two null keys included; values are ignored, so a=1 equals a=2.
        if (other == null || getClass() != other.getClass()) return false;

        NameValuePair that = (NameValuePair) other;
        return TextUtils.equals(that.key(), this.key());
    }

    @Override
    public int hashCode() {
        return ObjectsCompat.hashCode(key());
    }

    @SuppressWarnings("StringBufferReplaceableByString")
    @NonNull
    @Override
    public String toString() {
        return "NameValuePair{" +
                "key=" + key() +
                ", value=" + value() +
                '}';
    }
}
