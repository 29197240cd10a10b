/*
 * Empty class with no fields or methods.
 */
package com.elrivia.ui;

public class DataBindingInfo
{
}
