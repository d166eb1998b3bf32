/*
 * Shows a full-screen splash image that fades in, queues every obstacle for loading, and fades out
 * into the game screen. show() builds the GameScreen, sprite and tween manager and starts a
 * 2-second fade-in whose callback calls initLoad() and records the start time. render() advances
 * the tweens, grows a progress bar from AssetManager.getProgress() while loading is set, and polls
 * the AssetManager. Once loading is finished and at least 3000 ms have passed, a 2-second fade-out
 * runs and its callback makes the GameScreen the current screen.
 */
package com.norvivan.FollowTwoLines;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenCallback;
import aurelienribon.tweenengine.TweenManager;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.resolvers.InternalFileHandleResolver;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.World;

public class Splash implements Screen {

	SpriteBatch batch;
	Sprite main;
	TweenManager manager;
	public GameScreen game;

	/**
	 * Half of p_line's size, used as the bar's size at full progress.
	 */
	Vector2 orig_size = new Vector2();

	OrthographicCamera camera;
	Obstacles obs;
	World world;
	FollowTwoLines follow;

	Face p_rect, p_line;

	BodyEditorLoader loader;
	AssetManager assets_manager;

	/**
	 * Set by initLoad() and cleared in render() once the switch to the game begins; it gates the
	 * progress bar and the AssetManager polling.
	 */
	boolean loading = false;
	/**
	 * Time in milliseconds recorded right after initLoad() returns, used for the 3000 ms minimum
	 * display time.
	 */
	long startLoading;

	/**
	 * The ObstaclesLoader must be registered before anything is queued as Obstacle.class, because
	 * AssetManager needs a loader for each asset type it loads.
	 */
	public Splash(OrthographicCamera camera, Obstacles obs, World world, FollowTwoLines follow) {
		this.camera = camera;
		this.obs = obs;
		this.world = world;
		this.follow = follow;

		assets_manager = new AssetManager();
		assets_manager.setLoader(Obstacle.class, new ObstaclesLoader(new InternalFileHandleResolver()));

		// Sizes use integer division: on a 1080x1920 screen both bars sit at (540, 192) with size
		// (180, 30).
		p_rect = new Face("progress_rect.png", new Vector2(Gdx.graphics.getWidth() / 2, Gdx.graphics.getHeight() / 10),
				new Vector2(Gdx.graphics.getWidth() / 6, (Gdx.graphics.getWidth() / 6) / 6));
		p_line = new Face("progress_line.png", new Vector2(Gdx.graphics.getWidth() / 2, Gdx.graphics.getHeight() / 10),
				new Vector2(Gdx.graphics.getWidth() / 6, (Gdx.graphics.getWidth() / 6) / 6));
		orig_size.set(p_line.sizex, p_line.sizey);
		orig_size.scl(0.5f);
	}

	/**
	 * Runs from the fade-in callback, inside manager.update() during render(), so the flag set
	 * here already applies later in that same frame. Each obstacle gets its constructor's last
	 * argument in call order, from 0 for start up to 28 for turn. Nothing loads here:
	 * assets_manager.update() in render() does the loading.
	 */
	public void initLoad() {
		BodyEditorLoader loader = new BodyEditorLoader(Gdx.files.internal("obstacles.json"));
		loading = true;

		ObstaclesLoader.ObstacleParameter p_start = new ObstaclesLoader.ObstacleParameter();

		p_start.obs = obs;
		p_start.loader = loader;
		p_start.ob = new Obstacle("start", 0, 2, world, camera, this.loader, 0);
		assets_manager.load("start.png", Obstacle.class, p_start);

		createObstacle(new Obstacle("1_2", 1, 2, world, camera, loader, 1), loader, "1_2");

		createObstacle(new Obstacle("2_1", 2, 1, world, camera, loader, 2), loader, "2_1");

		createObstacle(new Obstacle("okulare", 1, 1, world, camera, loader, 3), loader, "okulare");

		createObstacle(new Obstacle("8", 2, 2, world, camera, loader, 4), loader, "8");

		createObstacle(new Obstacle("rabbit", 1, 2, world, camera, loader, 5), loader, "rabbit");

		createObstacle(new Obstacle("elipsa", 2, 1, world, camera, loader, 6), loader, "elipsa");

		createObstacle(new Obstacle("lodicky", 1, 1, world, camera, loader, 7), loader, "lodicky");

		createObstacle(new Obstacle("cikcak", 2, 2, world, camera, loader, 8), loader, "cikcak");

		createObstacle(new Obstacle("devilko", 1, 2, world, camera, loader, 9), loader, "devilko");

		createObstacle(new Obstacle("arana", 2, 1, world, camera, loader, 10), loader, "arana");

		Obstacle hole = new Obstacle("hole", 2, 2, world, camera, loader, 11);
		// ActionBody instances are added before createObstacle queues the obstacle, so the
		// parameter refers to the obstacle with its moving parts already attached.
		hole.addActionBody(new ActionBody(new Vector2(0.5f, 0.6f), world, camera, "hamer", camera.viewportWidth / 2.5f,
				hole.size, new LinearMovement(new Vector2(camera.viewportWidth / 1.5f, 0), camera.viewportWidth / 3.5f), null,
				loader));
		createObstacle(hole, loader, "hole_a");

		createObstacle(new Obstacle("field", 2, 2, world, camera, loader, 12), loader, "field");

		createObstacle(new Obstacle("bludisko", 1, 2, world, camera, loader, 13), loader, "bludisko");

		createObstacle(new Obstacle("m", 2, 1, world, camera, loader, 14), loader, "m");

		createObstacle(new Obstacle("b", 1, 1, world, camera, loader, 15), loader, "b");
		createObstacle(new Obstacle("spider", 2, 2, world, camera, loader, 16), loader, "spider");

		createObstacle(new Obstacle("motanica", 1, 2, world, camera, loader, 17), loader, "motanica");

		Obstacle point = new Obstacle("point", 2, 1, world, camera, loader, 18);
		point.addActionBody(new ActionBody(new Vector2(0.5f, 0.5f), world, camera, "rotator", camera.viewportWidth, point.size, null,
				new AngularVelocity(-3), loader));
		createObstacle(point, loader, "point");

		createObstacle(new Obstacle("bludisko_thin", 1, 1, world, camera, loader, 19), loader, "bludisko_thin");

		Obstacle two_tunnels = new Obstacle("two_tunnels", 2, 2, world, camera, loader, 20);
		two_tunnels.addActionBody(new ActionBody(new Vector2(0.5f, 0.7f), world, camera, "hamer", camera.viewportWidth / 2.5f, two_tunnels.size,
				new LinearMovement(new Vector2(camera.viewportWidth / 1.2f, 0), camera.viewportWidth / 3.5f), null, loader));
		two_tunnels.addActionBody(new ActionBody(new Vector2(0.5f, 0.3f), world, camera, "hamer", camera.viewportWidth / 2.5f, two_tunnels.size,
				new LinearMovement(new Vector2(-camera.viewportWidth / 1.2f, 0), camera.viewportWidth / 3.5f), null, loader));
		createObstacle(two_tunnels, loader, "two_tunnels");

		createObstacle(new Obstacle("doublepoint", 1, 2, world, camera, loader, 21), loader, "doublepoint");

		Obstacle rect = new Obstacle("rect", 2, 1, world, camera, loader, 22);
		rect.addActionBody(new ActionBody(new Vector2(0.5f, 0.5f), world, camera, "cross", camera.viewportWidth, rect.size, null,
				new AngularVelocity(2), loader));
		createObstacle(rect, loader, "rect");

		Obstacle rect2 = new Obstacle("rect2", 1, 1, world, camera, loader, 23);
		rect2.addActionBody(new ActionBody(new Vector2(0.25f, 0.5f), world, camera, "e_left", camera.viewportWidth, rect2.size,
				new LinearMovement(new Vector2(camera.viewportWidth / 2, 0), camera.viewportWidth / 4), null, loader));
		rect2.addActionBody(new ActionBody(new Vector2(0.75f, 0.5f), world, camera, "e_right", camera.viewportWidth, rect2.size,
				new LinearMovement(new Vector2(-camera.viewportWidth / 2, 0), camera.viewportWidth / 4), null, loader));
		createObstacle(rect2, loader, "rect2");

		Obstacle doublerotor = new Obstacle("doublerotor", 2, 2, world, camera, loader, 24);
		doublerotor.addActionBody(new ActionBody(new Vector2(0.308f, 0.31285f), world, camera, "bigrotator", camera.viewportWidth * 3.f / 5.f, doublerotor.size,
				null, new AngularVelocity(-1.90f), loader));
		doublerotor.addActionBody(new ActionBody(new Vector2(0.676f, 0.679f), world, camera, "bigrotator", camera.viewportWidth * 3.f / 5.f, doublerotor.size,
				null, new AngularVelocity(1.90f), loader));
		createObstacle(doublerotor, loader, "doublerotor");

		Obstacle tube = new Obstacle("tube", 1, 2, world, camera, loader, 25);
		tube.addActionBody(new ActionBody(new Vector2(0.5f, 0.7f), world, camera, "line", camera.viewportWidth, tube.size,
				new LinearMovement(new Vector2(camera.viewportWidth / 3.f, 0), camera.viewportWidth / 5.f), null, loader));
		createObstacle(tube, loader, "tube");

		createObstacle(new Obstacle("labak", 2, 1, world, camera, loader, 26), loader, "labak");

		Obstacle bigcircle = new Obstacle("bigcircle", 1, 1, world, camera, loader, 27);
		bigcircle.addActionBody(new ActionBody(new Vector2(0.5f, 0.5f), world, camera, "pepe", camera.viewportWidth, bigcircle.size, null,
				new AngularVelocity(-1.7f), loader));
		createObstacle(bigcircle, loader, "bigcircle");

		createObstacle(new Obstacle("turn", 2, 2, world, camera, loader, 28), loader, "turn");
	}

	/**
	 * Bundles the shared obs, the given loader and the prepared obstacle into one parameter and
	 * queues it under name, which becomes the asset key.
	 */
	public void createObstacle(Obstacle obstacle, BodyEditorLoader loader, String name) {
		ObstaclesLoader.ObstacleParameter parameter = new ObstaclesLoader.ObstacleParameter();
		parameter.obs = obs;
		parameter.loader = loader;
		parameter.ob = obstacle;
		assets_manager.load(name, Obstacle.class, parameter);
	}

	@Override
	public void render(float delta) {
		Gdx.gl.glClearColor(0, 0, 0, 1);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

		// Both fades and the initLoad() callback depend on this update running every frame.
		// manager is created in show(), so render() must not run before show().
		manager.update(delta);

		if (loading) {
			p_rect.update();
			// The bar's width follows load progress and its height stays fixed: at progress 0.4 it
			// is 0.4 * orig_size.x wide.
			p_line.setSize(orig_size.x * assets_manager.getProgress(), orig_size.y);
			p_line.update();
		}
		batch.begin();

		main.draw(batch);
		if (loading) {
			p_rect.render(batch);
			p_line.render(batch);
		}
		batch.end();

		// Because of short-circuiting, update() advances loading only while loading is true. The
		// screen also stays at least 3000 ms after loading was queued, even when loading finishes
		// sooner.
		if (loading && assets_manager.update() && System.currentTimeMillis() - startLoading > 3000) {
			// Clearing the flag stops polling and keeps the fade-out below from being started
			// again on later frames.
			loading = false;

			// Set before the fade-out so the game screen holds this obs reference when it becomes
			// current.
			game.obs = obs;

			// Fades the splash sprite to alpha 0 over 2 seconds. The callback casts the
			// application listener to Game, so the listener must be a Game subclass.
			Tween.to(main, SpriteAccessor.ALPHA, 2.f).target(0).setCallback(new TweenCallback() {

				@Override
				public void onEvent(int type, BaseTween<?> source) {

					((Game) Gdx.app.getApplicationListener()).setScreen(game);
				}
			}).start(manager);
		}

	}

	@Override
	public void resize(int width, int height) {
	}

	@Override
	public void show() {
		// Creates the game screen here, so it exists before the loading that render() checks for.
		game = new GameScreen(camera, obs, world, follow);
		batch = new SpriteBatch();
		main = new Sprite(new Texture("nikita_monster.png"));
		main.setSize(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
		manager = new TweenManager();
		// Registers the accessor with Tween, which must happen before any tween targets a Sprite.
		Tween.registerAccessor(Sprite.class, new SpriteAccessor());
		// A zero-duration set makes the sprite invisible on the first update, so the fade-in
		// starts from alpha 0.
		Tween.set(main, SpriteAccessor.ALPHA).target(0).start(manager);
		// Fades the sprite to full opacity over 2 seconds, then starts loading and records the
		// start time.
		Tween.to(main, SpriteAccessor.ALPHA, 2.f).target(1).setCallback(new TweenCallback() {

			@Override
			public void onEvent(int type, BaseTween<?> source) {
				initLoad();
				startLoading = System.currentTimeMillis();
			}
		}).start(manager);
	}

	@Override
	public void hide() {
	}

	@Override
	public void pause() {

	}

	@Override
	public void resume() {

	}

	@Override
	public void dispose() {

	}
}
