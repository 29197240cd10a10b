/*
 * Declares an empty class with no fields and no methods.
 */
package com.elrivia.ui.homedoctor.chinesepatient.bean;

public class Zy_Course_Record_Bean {
}
