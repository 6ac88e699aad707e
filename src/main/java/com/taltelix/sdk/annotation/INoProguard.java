package com.taltelix.sdk.annotation;

/**
 * Marks the SDK's public API and its JSON beans, whose names must survive shrinking.
 */
public interface INoProguard {
}
