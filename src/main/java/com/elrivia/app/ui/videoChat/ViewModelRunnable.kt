package com.elrivia.app.ui.videoChat

internal class ViewModelRunnable(private val function: () -> Any?) : Runnable {
    override fun run() {
        function()
    }
}
