/*
 * Shared HTTP connection timeout value of 20000 and Chinese error messages for connect-timeout,
 * host-connection, socket-timeout and client-protocol exceptions.
 */
package com.velsabex.protocol.http;

public interface HttpConstant {

    public static final int CONNECTION_TIMEOUT      = 1000 * 20;
    public static final String ConnectTimeoutException    = "链接超时异常";
    public static final String HttpHostConnectException   = "主机链接异常";
    public static final String SocketTimeoutException     = "套接字链接超时异常";
    public static final String CLIENT_PROTOCOL_EXCEPTION  = "客户端协议异常";

}
