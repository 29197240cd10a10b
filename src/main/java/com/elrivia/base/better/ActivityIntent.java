/*
 * An Activity satisfies this contract through its own inherited getIntent method.
 */
package com.elrivia.base.better;

import android.content.Intent;

/**
 * 标记Activity有Intent
 */
public interface ActivityIntent {

    Intent getIntent();

}
