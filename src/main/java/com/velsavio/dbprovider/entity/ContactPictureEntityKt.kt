@file:JvmName("ContactPictureEntityKt")

package com.velsavio.dbprovider.entity

/**
 * The name of the user picture table
 */
const val CONTACT_PICTURES_TABLE_NAME = "ContactPictures"
