// Stand-in for the ChargeLock ad SDK's ad unit configuration. It only keeps the ad unit ids.
package com.batmobi.lock.common;

public class LockAdConfig
{
	public final String[] _adUnitIds;

	public LockAdConfig( String adUnitId1, String adUnitId2, String adUnitId3 )
	{
		_adUnitIds = new String[] { adUnitId1, adUnitId2, adUnitId3 };
	}
}
