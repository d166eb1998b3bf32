package com.norvivan.FollowTwoLines;

import com.badlogic.gdx.backends.lwjgl.LwjglApplication;
import com.badlogic.gdx.backends.lwjgl.LwjglApplicationConfiguration;

/**
 * Starts the game in a portrait desktop window, with the logging ad stand-in as its ad hook.
 */
public class DesktopLauncher {
	public static void main(String[] arg) {
		LwjglApplicationConfiguration config = new LwjglApplicationConfiguration();
		config.title = "Follow Two Lines";
		config.width = 480;
		config.height = 800;
		new LwjglApplication(new FollowTwoLines(new AdsStandIn()), config);
	}
}
