package com.just.agentweb;

/** Stand-in for AgentWeb's permission interceptor; the SDK only hands it on. */
public interface PermissionInterceptor {
}
