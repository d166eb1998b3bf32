/*
 * Holds a velocity vector and a distance as public fields, with no behaviour.
 */
package com.norvivan.FollowTwoLines;

import com.badlogic.gdx.math.Vector2;

public class LinearMovement {
	public Vector2 velocity;
	public float distance;
	public LinearMovement(Vector2 velocity,float distance){
		this.velocity=velocity;
		this.distance=distance;
	}

}
