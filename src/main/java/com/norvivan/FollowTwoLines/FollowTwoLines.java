package com.norvivan.FollowTwoLines;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.World;

/**
 * The game: builds the camera, the Box2D world and the obstacles that every screen shares, and
 * opens with the splash screen. The platform's launcher hands in its ad hook, which may be null.
 */
public class FollowTwoLines extends Game {
	public IActivityRequest myRequestHandler;

	public FollowTwoLines(IActivityRequest myRequestHandler) {
		this.myRequestHandler = myRequestHandler;
	}

	@Override
	public void create() {
		// The world is a twelfth of the window in each direction: a 480 px wide window gives a
		// viewport 40 units wide, which every obstacle spans.
		OrthographicCamera camera = new OrthographicCamera();
		camera.setToOrtho(false, Gdx.graphics.getWidth() / 12f, Gdx.graphics.getHeight() / 12f);
		World world = new World(new Vector2(0, 0), true);
		Obstacles obs = new Obstacles(camera);
		setScreen(new Splash(camera, obs, world, this));
	}
}
