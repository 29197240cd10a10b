/*
 * Factory function that builds a new PreviewAdapter from the stored context on each call.
 */
package com.elrivia.ui.skillsandexperience.view

import android.content.Context

internal class PreviewAdapterProvider(private val context: Context) : () -> TopicPositionPreviewView.PreviewAdapter {
    override fun invoke(): TopicPositionPreviewView.PreviewAdapter = TopicPositionPreviewView.PreviewAdapter(context)
}
