/*
 * Flattens an optional page of threads into its content list.
 */
package com.elrivia.app.conversations

import com.velsavio.domain.model.AbstractThread
import com.velsavio.domain.model.Page
import com.velsavio.utils.Optional
import io.reactivex.functions.Function

internal object ConversationsManagerLoadThreadsPage4 : Function<Optional<Page<AbstractThread>>, List<AbstractThread>> {
    /**
     * An absent page yields an empty list rather than an error, so downstream receives no threads.
     */
    override fun apply(it: Optional<Page<AbstractThread>>) = if (it.isPresent) {
        it.get().content
    } else emptyList()


}
