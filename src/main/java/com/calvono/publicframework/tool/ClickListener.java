package com.calvono.publicframework.tool;

/**
 * Result of the order dialogs: click(int) gives the option or rating chosen, click(String) a text.
 */
public interface ClickListener {

    void click(int option);

    void click(String content);
}
