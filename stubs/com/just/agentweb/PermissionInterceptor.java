package com.just.agentweb;

/** Stand-in (AgentWeb): accepted by the builder, never asked. */
public interface PermissionInterceptor {
    boolean intercept(String url, String[] permissions, String action);
}
