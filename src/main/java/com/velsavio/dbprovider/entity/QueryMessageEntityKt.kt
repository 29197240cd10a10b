/*
 * Holds the QueryMessages table name as a compile-time constant that Java code reaches through the
 * class QueryMessageEntityKt.
 */
@file:JvmName("QueryMessageEntityKt")

package com.velsavio.dbprovider.entity

const val QUERY_MESSAGES_TABLE_NAME = "QueryMessages"
