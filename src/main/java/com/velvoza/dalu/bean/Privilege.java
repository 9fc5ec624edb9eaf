/*
 * Serializable privilege entry with display fields and rule texts. Most fields are private with
 * getters and setters. The exception is privilege_name, which is public.
 */
package com.velvoza.dalu.bean;

import java.io.Serializable;

/**店铺详情特权
 *
 */
public class Privilege implements Serializable {
   /** 特权标题*/
    private String title;
    /** 图标*/
    private String icon;
    /** 特权名称*/
    private String name;


    //以下为特权规则项
    /** 是否可用*/
    private String group_text;
    /** 特权详情*/
    private String desctxt;
    /**
     * time_desc, rule_desc and other_desc are free rule texts, stored and returned as given.
     */
    private String time_desc;
    private String rule_desc;
    private String other_desc;

    /** 规则的class名字,根据规则class显示不同的规则view*/
    public String privilege_name;


    /**
     * Since the field is public, code can also read or write it directly without going through
     * these accessors.
     */
    public String getPrivilege_name() {
        return privilege_name;
    }

    public void setPrivilege_name(String privilege_name) {
        this.privilege_name = privilege_name;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getGroup_text() {
        return group_text;
    }

    public void setGroup_text(String group_text) {
        this.group_text = group_text;
    }

    public String getDesctxt() {
        return desctxt;
    }

    public void setDesctxt(String desctxt) {
        this.desctxt = desctxt;
    }

    public String getTime_desc() {
        return time_desc;
    }

    public void setTime_desc(String time_desc) {
        this.time_desc = time_desc;
    }

    public String getRule_desc() {
        return rule_desc;
    }

    public void setRule_desc(String rule_desc) {
        this.rule_desc = rule_desc;
    }

    public String getOther_desc() {
        return other_desc;
    }

    public void setOther_desc(String other_desc) {
        this.other_desc = other_desc;
    }
}
