package com.elrivia.app.utils.abs;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of the chat program's themed screens (they set R.style.ActivityTheme or take the
 * manifest's theme).
 */
public abstract class AbstractThemeActivity extends AppCompatActivity {

    protected final String tag = getClass().getSimpleName();
}
