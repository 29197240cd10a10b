/*
 * Holds process-wide static values: a server address, a page size kept as a string, a root folder
 * path left null until assigned, a message attribute key and the footer view states.
 */
package com.calvono.publicframework.globalvariable;

public class Constant {
    public static String server_url = "https://www.api-server.example";
    public static String pageItemCount = "10";
    public static String project_root_folder;
    public static final String MESSAGE_ATTR_IS_SPELL_GROUP_SHARE  = "em_is_spell_group_share";//拼团分享人标志

    public enum FootViewType {
        blank,
        loading,
        load_over,
        no_data,
        unable,
        no_more_data
    }
}
