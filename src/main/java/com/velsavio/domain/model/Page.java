/*
 * Holds the items of one page and a flag for whether it is the final page. Both stay null until
 * their setters run.
 */
package com.velsavio.domain.model;

import java.util.List;

/**
 * One page of a paged server answer.
 */
public class Page<T> {
    private List<T> content;
    private Boolean last;

    public List<T> getContent() {
        return content;
    }

    public void setContent(List<T> content) {
        this.content = content;
    }

    public Boolean getLast() {
        return last;
    }

    public void setLast(Boolean last) {
        this.last = last;
    }
}
