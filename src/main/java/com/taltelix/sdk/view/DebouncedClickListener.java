/*
 * Click listener that passes a click on to onValidClick only if at least clickInterval (900 ms)
 * has gone by since the last accepted click.
 */
package com.taltelix.sdk.view;

import android.view.View;

public abstract class DebouncedClickListener implements View.OnClickListener {

    /**
     * Static, so every instance shares this time: a click accepted on one listener also holds back
     * clicks on the others.
     */
    private static long lastClickTime;
    private long clickInterval = 900L;
    private boolean enabled = false;
    private boolean clicked = false;

    private boolean isTooFrequent() {
        long currentTime = System.currentTimeMillis();
        long timeDiffer = currentTime - lastClickTime;
        // Example: after a click accepted at 1000, a click at 1500 (500 ms later) is dropped and
        // one at 1900 passes. A zero or negative gap, as when the clock goes back, is also
        // accepted.
        if (0 >= timeDiffer || timeDiffer >= clickInterval) {
            lastClickTime = currentTime;
            clicked = true;
            return false;
        } else {
            return true;
        }
    }

    public abstract void onValidClick(View view);

    @Override
    public void onClick(View view) {
        if (isBlocked() || isTooFrequent()) {
            return;
        }
        onValidClick(view);
    }

    private boolean isBlocked() {
        boolean blocked;
        if (enabled) {
            if (clicked) {
                blocked = true;
            } else {
                blocked = false;
            }
        } else {
            blocked = false;
        }
        return blocked;
    }
}
