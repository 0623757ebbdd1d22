package com.velsabex.c1952d.sdk.utils;

/**
 * The SDK's name for the protocol's string helper (isEmpty).
 */
public class StringUtil extends com.velsabex.protocol.utils.StringUtil {
}
