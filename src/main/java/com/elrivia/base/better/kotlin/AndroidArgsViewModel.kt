package com.elrivia.base.better.kotlin

import android.app.Application
import android.os.Bundle

/**
 * A NiceAndroidViewModel made with the screen's arguments as well.
 */
open class AndroidArgsViewModel(application: Application, val args: Bundle) : NiceAndroidViewModel(application)
