// Stand-in for the Umeng push SDK's UMessage (com.umeng.message.entity), which no registry serves:
// custom is the message's own payload.
package com.umeng.message.entity;

public class UMessage {

    public String custom;
}
