package com.just.agentweb;

/** Stand-in (AgentWeb): only the option that the app passes. */
public class DefaultWebClient {
    public enum OpenOtherPageWays { DERECT }
}
