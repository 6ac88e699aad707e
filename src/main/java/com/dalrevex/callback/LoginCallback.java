/*
 * Reports a login outcome: success carries mid and the user, error carries nothing.
 */
package com.dalrevex.callback;

import com.zendevan.library1.model.User;

public interface LoginCallback {

    void onSuccess(String mid, User user);

    void onError();
}
