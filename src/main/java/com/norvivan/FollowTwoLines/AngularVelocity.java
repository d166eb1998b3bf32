/*
 * Holds one angular speed that ActionBody passes to Box2D setAngularVelocity.
 */
package com.norvivan.FollowTwoLines;

public class AngularVelocity 
{
	public float speed;
	
	public AngularVelocity(float speed_)
	{
		speed = speed_;
	}
}
