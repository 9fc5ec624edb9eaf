/*
 * Wraps the list of shop detail privileges.
 */
package com.velvoza.dalu.bean;

import java.util.List;

public class Privileges {

    private List<ShopDetailPrivilege> privileges;

    public List<ShopDetailPrivilege> getPrivileges() {
        return privileges;
    }

    public void setPrivileges(List<ShopDetailPrivilege> privileges) {
        this.privileges = privileges;
    }
}
