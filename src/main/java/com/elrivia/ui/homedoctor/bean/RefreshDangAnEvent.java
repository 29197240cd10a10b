package com.elrivia.ui.homedoctor.bean;

/**
 * Has no fields; the type of the object alone carries the meaning.
 */
public class RefreshDangAnEvent {
}
