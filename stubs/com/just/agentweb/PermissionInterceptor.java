package com.just.agentweb;

/**
 * Stand-in for AgentWeb's permission interceptor type (the library is not served).
 */
public interface PermissionInterceptor {
    boolean intercept(String url, String[] permissions, String action);
}
