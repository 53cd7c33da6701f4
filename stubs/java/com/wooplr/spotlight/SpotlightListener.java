// Stand-in for Spotlight's listener: told the usage id when the user dismisses the spotlight.
package com.wooplr.spotlight;

public interface SpotlightListener {
    void onUserClicked(String usageId);
}
