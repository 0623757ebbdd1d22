/* Stand-in for the Wi-Fi camera SDK's ICatchStreamParam (the SDK is native and not served by any registry): the
   parameters a preview stream is started with. */
package com.lannotix.wificam.customer.type;

public interface ICatchStreamParam {

    String getCmdLineParam();

    int getVideoWidth();

    int getVideoHeight();
}
