package com.calvono.publicframework.beans;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Order counts per state (get_num): to pay, to share, to handle, to ship, to receive, to
 * evaluate.
 */
public class OrderListNum {
    private int dfk;
    private int dfx;
    private int dcl;
    private int dfh;
    private int dsh;
    private int dpj;

    public int getDfk() {
        return dfk;
    }

    public int getDfx() {
        return dfx;
    }

    public int getDcl() {
        return dcl;
    }

    public int getDfh() {
        return dfh;
    }

    public int getDsh() {
        return dsh;
    }

    public int getDpj() {
        return dpj;
    }

    /**
     * The counts in the order of the order list's tabs after 全部.
     */
    public List<Integer> gl() {
        return new ArrayList<>(Arrays.asList(dfk, dfx, dcl, dfh, dsh, dpj));
    }
}
