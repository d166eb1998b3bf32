/*
 * Builds one obstacle from a physics outline and a texture, keeps its static Box2D bodies paired
 * with sprites, and draws each sprite where its body sits. Load runs first: createModel makes the
 * main body and sets size from the viewport width, then each action body gets its own texture and
 * that size. setActive moves every body to one position, switches physics on or off and passes the
 * same call to the action bodies, while render draws only when active.
 */
package com.norvivan.FollowTwoLines;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.utils.Disposable;

import java.util.ArrayList;

public class Obstacle implements Disposable{
	
	boolean active=false;
	Vector2 size=new Vector2(),position=new Vector2();
	public int distance_to_open=600;
	public ArrayList<ActionBody> actionbodies=new ArrayList<ActionBody>();
	ArrayList<Model> models=new ArrayList<Model>();
	Vector2 tmp_pos=new Vector2();
	public int rank;
	public BodyEditorLoader loader;
	/**
	 * Pairs a body with its sprite and the outline origin from the loader, which render uses to
	 * line the sprite up with the body.
	 */
	private class Model implements Disposable{
		public Vector2 origin=new Vector2();
		public Sprite face;
		private Body model;
		public Model(Body model,Vector2 origin,Sprite face){
			this.face=face;
			this.origin=origin;
			this.model=model;
		}
		@Override
		public void dispose() {
		}
	};	
	String name;
	OrthographicCamera camera;
	World world;
	/**
	 * Bucket indices in Obstacles, 0 to 2: setRandomToActive picks the next obstacle from the
	 * bucket whose index equals this finish.
	 */
	public int start,finish;
	public Obstacle(String name,int start,int finish,World world,OrthographicCamera camera,BodyEditorLoader loader,int rank){
		this.rank=rank;
		this.loader=loader;
		this.name=name;
		this.camera=camera;
		this.world=world;
		this.start=start;
		this.finish=finish;
	}
	public void setColor(Color color){
		for (int i=0;i<models.size();i++){
			models.get(i).face.setColor(color);
		}
	}
	/**
	 * createModel must run before the action bodies load, since it fills size, which each action
	 * body receives.
	 */
	public void load(Texture tx){
		createModel(name, true,tx);
		Texture texture;
		for(ActionBody action:actionbodies){
			texture = new Texture(Gdx.files.internal(action.name+".png"));
			texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
			action.load(loader,size,texture);
		}
	}
	public void addActionBody(ActionBody act){
		actionbodies.add(act);
	}
	public void addActionBody(Vector2 position,String name,float size,LinearMovement linear,AngularVelocity velocity)
	{
		actionbodies.add(new ActionBody(position,world,camera,name,size,this.size,linear,velocity,loader));
	}
	public void createModel(String name,boolean main,Texture texture){
		BodyDef bd = new BodyDef();
		bd.position.set(0, camera.viewportHeight/2);
		// Only the position update depends on main; body type, fixtures and sprite setup run for
		// every model.
		if (main)
			position.set(0, camera.viewportHeight/2);
			bd.type = BodyDef.BodyType.StaticBody;

			FixtureDef fd = new FixtureDef();
			fd.density = 1;
			fd.friction = 0.5f;
			fd.restitution = 0.3f;

			Body model = world.createBody(bd);
			loader.attachFixture(model, name, fd,camera.viewportWidth);
			Vector2 origin=loader.getOrigin(name, camera.viewportWidth).cpy();
			Sprite face=new Sprite(texture);
			// Keeps the texture's aspect ratio at full viewport width, e.g. a width of 480 and a
			// 256x128 texture give 480x240.
			face.setSize(camera.viewportWidth, (camera.viewportWidth *face.getHeight()/face.getWidth()));
			face.setColor(Color.TEAL);
			if (main)
				size.set(camera.viewportWidth, (camera.viewportWidth *face.getHeight()/face.getWidth()));
			// Bodies start inactive, so they take no part in the simulation until setActive
			// switches them on.
			model.setActive(false);
			models.add(new Model(model, origin, face));
	}
	public void render(SpriteBatch batch){
		if (active){
			for (int i=0;i<models.size();i++){
				// Body position minus origin is the sprite corner, e.g. body (0,240) and origin
				// (10,5) draw at (-10,235); setting the sprite origin to the same point makes it
				// rotate about the body position.
				tmp_pos.set(models.get(i).model.getPosition().sub(models.get(i).origin));
				models.get(i).face.setPosition(tmp_pos.x, tmp_pos.y);
				models.get(i).face.setOrigin(models.get(i).origin.x, models.get(i).origin.y);
				// body angle in radians, sprite rotation in degrees
				models.get(i).face.setRotation(models.get(i).model.getAngle()*MathUtils.radiansToDegrees);
				models.get(i).face.draw(batch);
			}

		}else return;
	}
	public void renderAction(SpriteBatch batch){
		for(int i=0;i<actionbodies.size();i++)
			actionbodies.get(i).render(batch);
	}
	public void setActive(boolean active,Vector2 position){
		this.active=active;
		this.position.set(position);
		int i;
		for (i=0;i<models.size();i++){
			models.get(i).model.setActive(active);
			// The angle is reset to 0 on activation and deactivation alike.
			models.get(i).model.setTransform(position.x,position.y, 0);
		}
		for(i=0;i<actionbodies.size();i++)
			actionbodies.get(i).setActive(active,position);
	}
	public void update(){
		if (active){

		}else return;
	}
	@Override
	public void dispose() {
	}
}
