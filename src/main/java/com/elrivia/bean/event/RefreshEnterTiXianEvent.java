/*
 * Empty class with no fields or methods; only its type identifies it.
 */
package com.elrivia.bean.event;

public class RefreshEnterTiXianEvent {

}
