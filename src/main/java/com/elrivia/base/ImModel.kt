/*
 * Marker interface with no members that bounds the model type in AbsPresenter.
 */
package com.elrivia.base

interface ImModel
