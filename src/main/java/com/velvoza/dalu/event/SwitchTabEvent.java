/*
 * Carries a tab position; JsToJumpUtil posts 0 to 3 before opening MainActivity.
 */
package com.velvoza.dalu.event;

public class SwitchTabEvent {

    /**
     * 切换tab
     */
    public int position;

    public SwitchTabEvent(int position) {
        super();
        this.position = position;
    }
}
