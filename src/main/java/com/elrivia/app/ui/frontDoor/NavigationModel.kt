/*
 * Navigation request that pairs a front-door destination with an optional argument bundle.
 */
package com.elrivia.app.ui.frontDoor

import android.os.Bundle

data class NavigationModel(var navigator: FrontDoorNavigator, var arg: Bundle? = null)
