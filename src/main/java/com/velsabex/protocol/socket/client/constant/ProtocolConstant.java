/*
 * Holds one mutable static flag that decides how the platform socket finds its address.
 */
package com.velsabex.protocol.socket.client.constant;

public class ProtocolConstant {
    /**
     * true: the platform socket takes its address from the LoadBalancer; false: the fixed platform
     * host.
     */
    public static boolean isLoadBalancer = true;
}
