package com.baidu.location;

/**
 * Stand-in for the Baidu location SDK's listener: LocationClient calls it back with each fix.
 */
public interface BDLocationListener {

	void onReceiveLocation(BDLocation location);
}
