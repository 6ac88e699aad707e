/*
 * Holds one shared instance and has no other members.
 */
package com.norbetro.util;

public final class ReceiverGuard {
    public static final ReceiverGuard INSTANCE = new ReceiverGuard();

    private ReceiverGuard() {
    }
}
