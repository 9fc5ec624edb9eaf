/*
 * Serializable holder for a single signatures string, which starts empty, not null, until set.
 */
package com.velvoza.dalu.bean;

import java.io.Serializable;

public class AlipayData implements Serializable {
    private static final long serialVersionUID = 1L;
    private String signatures = "";

    public String getSignatures() {
        return signatures;
    }

    public void setSignatures(String signatures) {
        this.signatures = signatures;
    }

}
