/*
 * RxJava Action whose run does nothing, so invoking it has no effect.
 */
package com.velsavio.dbprovider

import io.reactivex.functions.Action

internal object DeleteGroupUsersAction : Action {
  override fun run() {
  }
}
