/*
 * Lets callers read a Bundle from an implementor; Fragments already supply getArguments.
 */
package com.elrivia.base.better;

import android.os.Bundle;

/**
 * 标记Fragment有Arguments
 */
public interface FragmentArguments {

    Bundle getArguments();

}
