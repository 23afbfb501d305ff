/*
 * Single-method callback: implementers put the action in click, which takes nothing and returns
 * nothing.
 */
package com.zenvitia.caoqiaocommunity.inter;

public interface OnClickRightTV {
    public void click();
}
