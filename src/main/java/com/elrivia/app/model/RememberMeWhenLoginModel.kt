/*
 * Mutable username plus remember flag, defaulting to empty and false.
 */
package com.elrivia.app.model

data class RememberMeWhenLoginModel(var username:String = "",
                                    var rememberEnabled:Boolean = false,)
