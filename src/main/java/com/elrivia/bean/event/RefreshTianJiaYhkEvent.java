/*
 * Empty class with no fields or methods; only its type carries meaning.
 */
package com.elrivia.bean.event;

public class RefreshTianJiaYhkEvent {

}
