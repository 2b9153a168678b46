// Stand-in for the Baidu location SDK, written for this project: only the members the app calls.
package com.baidu.location;

/** Gets the fixes a {@link LocationClient} finds. */
public interface BDLocationListener {
    void onReceiveLocation(BDLocation location);

    void onReceivePoi(BDLocation poi);
}
