/*
 * Exposes a Sprite's alpha channel to the tween engine as a single float, so tweens of type ALPHA
 * can fade a sprite.
 */
package com.norvivan.FollowTwoLines;

import aurelienribon.tweenengine.TweenAccessor;

import com.badlogic.gdx.graphics.g2d.Sprite;

public class SpriteAccessor implements TweenAccessor<Sprite> {

	public static final int ALPHA = 0;
	
	@Override
	public int getValues(Sprite sprite, int tweenType, float[] values) {
		switch (tweenType) {
		case ALPHA:
			values[0] = sprite.getColor().a;
			return 1;
		default:
			assert false;
			return -1;
		}
	}

	@Override
	public void setValues(Sprite sprite, int tweenType, float[] values) {
        switch (tweenType) {
            // Keeps the red, green and blue of the current color and replaces only the alpha.
            case ALPHA: sprite.setColor(sprite.getColor().r,sprite.getColor().g,sprite.getColor().b, values[0]); break;
            default   : assert false; break;
        }
	}

}
