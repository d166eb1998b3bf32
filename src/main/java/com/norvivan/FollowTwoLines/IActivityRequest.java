/*
 * Ad requests that the screens send through an optional platform handler.
 */
package com.norvivan.FollowTwoLines;

public interface IActivityRequest {

public void showAds(boolean show);
public void showOrLoadInterstital();
}
