/*
 * Marker interface the presenter receives and casts to an Activity.
 */
package com.elrivia.ui.productswhichis.mvp.addproduct

public interface AddProductView{
}
