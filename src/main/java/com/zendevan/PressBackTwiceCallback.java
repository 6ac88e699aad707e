package com.zendevan;

/**
 * <p>描述: 连续按两次返回键的回调 </p>
 **/
public interface PressBackTwiceCallback {
    /**
     * Called when back is pressed twice in a row.
     */
    void pressBackTwice();
}
