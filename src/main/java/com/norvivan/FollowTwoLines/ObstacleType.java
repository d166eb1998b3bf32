/*
 * Lists four obstacle layout kinds, each named by a pair of counts.
 */
package com.norvivan.FollowTwoLines;

public enum ObstacleType {
	TwoByTwo,OneByOne,TwoByOne,OneByTwo;
}
