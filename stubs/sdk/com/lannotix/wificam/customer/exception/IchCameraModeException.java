/* Stand-in for the Wi-Fi camera SDK's IchCameraModeException (the SDK is native and not served by any registry). */
package com.lannotix.wificam.customer.exception;

public class IchCameraModeException extends Exception {
}
