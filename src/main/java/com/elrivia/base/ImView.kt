/*
 * View side of the MVP contract, where every view exposes its presenter p, typed by P.
 */
package com.elrivia.base

interface ImView<P : ImPresenter> {
    val p: P


}
