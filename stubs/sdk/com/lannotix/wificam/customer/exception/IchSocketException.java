/* Stand-in for the Wi-Fi camera SDK's IchSocketException (the SDK is native and not served by any registry). */
package com.lannotix.wificam.customer.exception;

public class IchSocketException extends Exception {
}
