package com.just.agentweb;

/**
 * Stand-in for AgentWeb's default client (the library is not served): only the ways of opening
 * other apps' pages that a builder may name.
 */
public class DefaultWebClient {
    public enum OpenOtherPageWays {DERECT, ASK, DISALLOW}
}
