package com.velvoza.dalu.model;

/**
 * 登录用户。字段与 bean.User 相同，故沿用它。
 */
public class User extends com.velvoza.dalu.bean.User {
}
