package com.norvivan.FollowTwoLines;

import com.badlogic.gdx.Gdx;

/**
 * Stand-in for the phone's ad service, which is not rebuilt here: it shows no ads and only logs
 * each call that the screens make.
 */
public class AdsStandIn implements IActivityRequest {
	@Override
	public void showAds(boolean show) {
		Gdx.app.log("AdsStandIn", "showAds(" + show + ")");
	}

	@Override
	public void showOrLoadInterstital() {
		Gdx.app.log("AdsStandIn", "showOrLoadInterstital()");
	}
}
