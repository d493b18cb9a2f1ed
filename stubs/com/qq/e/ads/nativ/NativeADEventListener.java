/*
 * Stand-in for the gdt ad network SDK, which is not available here: only the members the library
 * calls. See StubGdtAdData for the ad behind it.
 */
package com.qq.e.ads.nativ;

import com.qq.e.comm.util.AdError;

public interface NativeADEventListener {
    void onADExposed();

    void onADClicked();

    void onADError(AdError adError);

    void onADStatusChanged();
}
