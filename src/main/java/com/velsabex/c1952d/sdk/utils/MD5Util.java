package com.velsabex.c1952d.sdk.utils;

/**
 * The SDK's name for the protocol's MD5 helper (MD5Encode, byteArrayToHexString).
 */
public class MD5Util extends com.velsabex.protocol.utils.MD5Util {
}
