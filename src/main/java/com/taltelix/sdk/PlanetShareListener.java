package com.taltelix.sdk;

import com.taltelix.sdk.annotation.INoProguard;

/**
 * Exactly one of onResult, onCancel or onError is expected after onStart.
 */
public interface PlanetShareListener extends INoProguard {

    /**
     * share activity start successfully
     */
    void onStart(PlanetShareType shareType);

    /**
     * share success
     */
    void onResult(PlanetShareType shareType);

    /**
     * share cancelled
     */
    void onCancel(PlanetShareType shareType);

    /**
     * share failed
     */
    void onError(PlanetShareType shareType, Throwable throwable);
}
