/*
 * Exposes the argument bundle's title, or null if absent; the non-greedy pattern removes each
 * full-width bracketed span separately.
 */
package com.elrivia.ui.homedoctor.newpatientfile.publichealth.groupment

import android.os.Bundle
import com.elrivia.base.better.kotlin.ArgsViewModel

class GroupmentViewModel(args: Bundle) : ArgsViewModel(args) {

    // Title without any full-width parenthesised suffix
    val title = args.getString("title")?.replace("（.*?）".toRegex(), "")
}
