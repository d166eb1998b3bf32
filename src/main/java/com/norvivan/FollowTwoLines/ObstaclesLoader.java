/*
 * Lets an AssetManager load an obstacle that is already built and handed in through the parameter.
 * load gives it the body loader, creates its texture from the obstacle's name, builds its bodies
 * and registers it with the Obstacles instance. A file name containing "start" makes it the start
 * obstacle, and any other goes through the rank window.
 */
package com.norvivan.FollowTwoLines;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetDescriptor;
import com.badlogic.gdx.assets.AssetLoaderParameters;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.assets.loaders.SynchronousAssetLoader;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.utils.Array;

public class ObstaclesLoader extends SynchronousAssetLoader<Obstacle, ObstaclesLoader.ObstacleParameter>{
	Obstacle obstacle;
	public ObstaclesLoader(FileHandleResolver resolver) {
		super(resolver);
	}

	@Override
	public Obstacle load(AssetManager assetManager, String fileName,
			FileHandle file, ObstacleParameter parameter) {
		obstacle=parameter.ob;
		obstacle.loader=parameter.loader;
		
		Texture texture = new Texture(Gdx.files.internal(obstacle.name+".png"));
		texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		obstacle.load(texture);
		if (fileName.contains("start"))
			parameter.obs.addStart(obstacle);
		else
			parameter.obs.add(obstacle);	
		return obstacle;
	}

	@Override
 	public Array<AssetDescriptor> getDependencies(String fileName,
			FileHandle file, ObstacleParameter parameter) {
		// Returning null declares no assets that must load first.
		return null;
	}
	static public class ObstacleParameter extends AssetLoaderParameters<Obstacle> {
		public Obstacles obs;
		public Obstacle ob;
		BodyEditorLoader loader;
	}
}
