/*
 * Marker interface with no members that bounds the presenter type an ImView holds.
 */
package com.elrivia.base

interface ImPresenter
