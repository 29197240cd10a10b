/*
 * Keeps process-wide static state: a username and one shared, mutable list of drug type names.
 */
package com.calvono.publicframework.requestdata;

import java.util.ArrayList;
import java.util.List;

public class CacheData {

    public static String username = "demo_user";

    public static List<String> drugTypeList = new ArrayList<>();

}
