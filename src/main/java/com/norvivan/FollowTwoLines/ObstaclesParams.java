/*
 * Declares an empty class with no fields or methods.
 */
package com.norvivan.FollowTwoLines;

public class ObstaclesParams  {
}
