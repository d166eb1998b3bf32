/*
 * Wraps one kinematic Box2D body, whose fixtures come from a BodyEditorLoader shape looked up by
 * name, together with a sprite that follows it. The body position is kept as fractions of a parent
 * size and turned into world units on construction and again on each load. load must run before
 * setActive, the apply methods or render, because it builds main. setActive places the body
 * relative to a given point, and render draws the sprite and turns linear motion back once it
 * passes its allowed distance.
 */
package com.norvivan.FollowTwoLines;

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

public class ActionBody 
{
	/**
	 * Pairs the body with its sprite and the loader origin that offsets the sprite from the body
	 * position.
	 */
	public class Model
	{
		public Vector2 origin = new Vector2();
		public Sprite face;
		public Body model; 
		
		public  Model(Body model_,Vector2 origin,Sprite face)
		{
			this.face = face;
			this.origin = origin;
			this.model = model_;
		}
	}
	
	Model main;
	boolean active = false;
		
	AngularVelocity angular = null;
	LinearMovement linear = null;
	
	Vector2 temp_pos = new Vector2();
	
	Vector2 tmp_pos = new Vector2();
	public float size;
	Vector2 size_parent;
	Vector2 position_scale;
	Vector2 position;
	World world;
	OrthographicCamera camera;
	String name;
	public BodyEditorLoader loader;
	
	public ActionBody(Vector2 position_,World world_,OrthographicCamera camera_,String name_,float size_,Vector2 size_parent_,LinearMovement linear_,AngularVelocity angular_,BodyEditorLoader loader_)
	{
		this.size = size_;
		this.size_parent = size_parent_;
		position_scale = position_;
		// Scale fractions times parent size give world units: (0.5, 0.25) with parent (10, 20)
		// gives (5, 5).
		position = new Vector2(position_.x*size_parent.x,position_.y*size_parent.y);
		world = world_;
		camera = camera_;
		this.name = name_;
		this.linear = linear_;
		this.angular = angular_;
		loader = loader_;
	}
	
	public void load(BodyEditorLoader loader_,Vector2 size_parent_,Texture face)
	{
		this.loader = loader_;
		// Recomputed from the stored fractions, so a different parent size moves the body in
		// proportion.
		position.set(position_scale.x*size_parent_.x,position_scale.y*size_parent_.y);
		createModel(name, face);
		// The new body takes the activity last set, and the stored velocities are applied again
		// because any earlier body was destroyed in createModel.
		main.model.setActive(active);
		
		if(linear!=null)
			main.model.setLinearVelocity(linear.velocity);
		
		if(angular != null)
			main.model.setAngularVelocity(angular.speed);
	}
	
	public void setActive(boolean v,Vector2 pos)
	{
		active = v;
		// temp_pos keeps the start point that render measures the travelled distance from.
		temp_pos.set(pos.x + position.x,pos.y + position.y);
		main.model.setTransform(temp_pos, 0);
		main.model.setActive(v);
	}
	
	public void applyAngularMovement(float angular_)
	{
		angular = new AngularVelocity(angular_);
		main.model.setAngularVelocity(angular_);
	}
	
	public void applyLinearMovement(float x_,float y_,float distance_)
	{
		linear = new LinearMovement(new Vector2(x_,y_), distance_);
		
		main.model.setLinearVelocity(x_,y_);
	}
	
	public void createModel(String name,Texture texture)
	{
		BodyDef bd = new BodyDef();
		bd.position.set(position);
	
		bd.type = BodyDef.BodyType.KinematicBody;
		FixtureDef fd = new FixtureDef();
		fd.density = 1;
		fd.friction = 0.5f;
		fd.restitution = 0.3f;
		
		Body model= world.createBody(bd);
		loader.attachFixture(model, name, fd, size);
		
		// cpy keeps main.origin separate from the vector the loader returned.
		Vector2 origin = loader.getOrigin(name, size).cpy();
		
		Sprite face = new Sprite(texture);
		// Height follows the texture aspect ratio: a 64x32 texture with size 2 gives a 2 by 1
		// sprite.
		face.setSize(size,size*face.getHeight()/face.getWidth());
		
		// A reload replaces main, so the body it held leaves the world.
		if(main!=null)
			world.destroyBody(main.model);
		main = new Model(model,origin,face);
	}
	
	
	public void render(SpriteBatch batch)
	{
		// reverse direction once the body has moved past its allowed distance
		if(linear!=null && active)
		{
			if(linear.distance < temp_pos.dst(main.model.getPosition()))
				main.model.setLinearVelocity(main.model.getLinearVelocity().rotate(180));
		}
		
		// Placing the sprite at position minus origin and pivoting on origin keeps it aligned with
		// the body as it turns.
		tmp_pos.set(main.model.getPosition().sub(main.origin));
		
		main.face.setPosition(tmp_pos.x, tmp_pos.y);
		main.face.setOrigin(main.origin.x,main.origin.y);
		// Box2D angles are radians and Sprite rotation is degrees.
		main.face.setRotation(main.model.getAngle()*MathUtils.radiansToDegrees);
		
		main.face.draw(batch);
	}
	
}
