/*
 * Shows a touch-driven marker in a Box2D world and detects when its path hits a fixture. onPress,
 * onDrag and setScreenPosition store a screen position; update converts it to the world target
 * through the camera, records a trail of up to ten Face sprites, and while dragging tests the
 * segment between the last two trail points with a ray cast and an AABB query. A hit turns the
 * marker red and calls GameScreen.beginCrash. render draws the fading trail while dragging and a
 * pulsing marker otherwise.
 */
package com.norvivan.FollowTwoLines;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.QueryCallback;
import com.badlogic.gdx.physics.box2d.RayCastCallback;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.physics.box2d.joints.MouseJoint;

import java.util.ArrayList;

public class Finger 
{
	Body body;
	public boolean dragged = false;
	private MouseJoint mouseJoint;
	Body ground;
	public ArrayList<Vector2> history = new ArrayList<Vector2>();
	public ArrayList<Vector2> locations = new ArrayList<Vector2>();
	
	public ArrayList<Face> path = new ArrayList<Face>();
	long first,second;
	Vector2 position,size;
	World world;
	OrthographicCamera camera;
	Face face,face_wide;
	Vector2 collision = new Vector2();
	/**
	 * Lets the anonymous callbacks reach this Finger; they read it only when Box2D calls them,
	 * after the constructor has set it.
	 */
	private final Finger that;
	
	boolean allow_change = true;
	Color normal,temp;
	public Finger(Vector2 position_,float size_,World world,OrthographicCamera camera,GameScreen game)
	{
		// Kept by reference, so setScreenPosition writes into the caller's vector.
		position = position_;
		target.set(position);
		size = new Vector2(size_,size_);
		this.world = world;
		this.camera = camera;
		normal = new Color(0.1f,0.8f,0.1f,0.7f);
		face = new Face("finger.png",position,size);
		face_wide = new Face("finger.png",position,size);
		
		face.setAlpha(0.7f);
		face_wide.setAlpha(0.4f);
		
		this.game = game;
		face.setColor(normal.r,normal.g,normal.b,normal.a);
		face_wide.setColor(normal.r,normal.g,normal.b,normal.a);
		
		that = this;
	}
	
	Vector3 tmp = new Vector3();
	
	public void setPosition(float x,float y)
	{
		this.target.set(x, y);
	}
	
	Vector2 target = new Vector2();
	
	/**
	 * Starts at 5 so the first update already records a trail point; after that one point is
	 * recorded every 4th update.
	 */
	int sum = 5;
	QueryCallback query_callback = new QueryCallback() 
	{
		@Override
		public boolean reportFixture(Fixture fixture) 
		{
			boolean f = true;
			// Only a fixture that contains target counts; returning false then stops the query.
			if(fixture.testPoint(target.x, target.y))
			{
				that.setCrashColor();
				game.beginCrash();
				f = false;
			}
			
			return f;
		}
	};
	
	public void setCrashColor()
	{
		// Blocks setColor until setNormalColor, so the red stays after a crash.
		allow_change = false;
		face.setColor(0.9f,0.2f,0.2f,0.7f);
		face_wide.setColor(0.9f,0.2f,0.2f,0.7f);
	}
	
	public void setColor(Color color)
	{
		if(allow_change)
		{
			// Channels are rotated: the face gets green, blue, red of the given colour, so red (1,
			// 0, 0) shows as blue (0, 0, 1).
			face.setColor(color.g,color.b,color.r,0.7f);
			face_wide.setColor(color.g,color.b,color.r,0.7f);
			temp = face.getColor();
		}
	}
	
	public void setNormalColor()
	{
		allow_change = true;
		if(temp!=null)
		{
			face.setColor(temp.r,temp.g,temp.b,temp.a);
			face_wide.setColor(temp.r,temp.g,temp.b,temp.a);
		}
	}
	
	RayCastCallback ray_callback = new RayCastCallback() 
	{
		@Override
		public float reportRayFixture(Fixture fixture, Vector2 collision_, Vector2 normals,float fraction) 
		{
			that.setCrashColor();
			game.beginCrash();
			collision.set(collision_);
			target.set(collision);
			// Returning 0 ends the ray cast at the first fixture reported, after target has moved
			// to the hit point.
			return 0f;
		}
	};
	Vector2 lower = new Vector2();
	Vector2 upper = new Vector2();
	Vector2 ray_start = new Vector2(), ray_end = new Vector2();
	boolean falling = false;
	GameScreen game;
	public void update()
	{
		if(dragged)
		{
			camera.unproject(tmp.set(position.x,position.y,0));
			target.set(tmp.x, tmp.y);
		}
		
		if(sum >=4)
		{
			sum = 0;
			// Once ten faces exist, each takes the position of the next and the last takes target,
			// so index 0 holds the oldest point.
			if(path.size()>=10)
			{
				for(int i =0;i<path.size();i++)
				{			
					if(path.size()-1 == i)
						path.get(i).update(target.x, target.y,0);
					else
						path.get(i).update(path.get(i+1).position.x,path.get(i+1).position.y,0);
				}
			}
			else
			{
				// Each new trail face loads its own texture, released in dispose.
				Face temp = new Face("finger.png",new Vector2(target),new Vector2(size));
				temp.update(target.x, target.y,0);
				temp.setAlpha(0.5f);
				temp.setColor(normal.r,normal.g,normal.b,normal.a);
				path.add(temp);
				// the next render sizes the trail again for the new count
				been_there = false;
			}
		}
		sum++;
		
		if(dragged)
		{
			// bounding box of the last trail segment, used for collision checks
			if(path.size() >= 2)
			{
				lower.set(Math.min(path.get(path.size()-1).position.x, path.get(path.size()-2).position.x),Math.min(path.get(path.size()-1).position.y, path.get(path.size()-2).position.y));
				upper.set(Math.max(path.get(path.size()-1).position.x,path.get(path.size()-2).position.x),Math.max(path.get(path.size()-1).position.y,path.get(path.size()-2).position.y));
				// x and y change in opposite directions, so the segment is the box's other diagonal
				falling = (path.get(path.size()-1).position.x-path.get(path.size()-2).position.x)*(path.get(path.size()-1).position.y-path.get(path.size()-2).position.y)<0;
			}
			lower.x +=0.0001f;
			lower.y +=0.0001f;
			
			upper.x -=0.0001f;
			upper.y -=0.0001f;
			
			// When falling, the ray runs from top-left to bottom-right of the box instead of
			// bottom-left to top-right, so it follows the segment between the two trail points.
			world.rayCast(ray_callback,falling?ray_start.set(lower.x,upper.y):lower ,falling?ray_end.set(upper.x,lower.y):upper);
			world.QueryAABB(query_callback, lower.x,lower.y,upper.x,upper.y);
		}
	}
	
	
	
	public void renderFlowChart(ShapeRenderer renderer)
	{
		if(history.size()>0)
		{
			renderer.circle(history.get(history.size()-1).x,history.get(history.size()-1).y,2);
		}
	}
	boolean been_there = false;
	int count = 0;
	float angle = 0;
	float rate = 0.5f;
	public void render(SpriteBatch batch)
	{
		if(dragged)
		{
			count =0;
			angle = 0;
			face_wide.setSize(size.x,size.x);
			rate = 0.5f;
			for(int i = 0;i<path.size();i++)
			{
				if(!been_there)
				path.get(i).setSize(size.x*rate,size.y*rate);
				
				// temp is assigned only by setColor, so setColor must run before a dragged render.
				path.get(i).setColor(temp.r,temp.g,temp.b,rate);
				path.get(i).render(batch);
				// Size and alpha rise along the trail: with 10 faces rate goes 0.5, 0.555 and so
				// on up to 0.995, so the newest points are largest and most opaque; sizes are set
				// only while been_there is false.
				rate +=(0.05+0.5)/path.size();
			}
			been_there = true;
		}
		else
		{
			// pulse the wide face while idle
			if(count>=2)
			{
				// On every second render angle steps by 0.08 from 0 to about pi, so the size given
				// to face_wide grows from size.x to 2*size.x and back.
				angle +=0.08f;
				count = 0;
				if(angle >=3.14)
					angle = 0;
				face_wide.setSize((float)Math.sin(angle)*size.x+size.x,(float)Math.sin(angle)*size.x+size.x);
			}
			face_wide.update(target.x, target.y,0);
			face_wide.render(batch);
			count++;
			face.update(target.x,target.y,0);
			face.render(batch);
		}
	}
	Vector2 history_temp;
	
	public void setScreenPosition(float x,float y)
	{
		position.set(x, y);
		camera.unproject(tmp.set(position.x,position.y,0));
		target.set(tmp.x, tmp.y);
	}
	
	public boolean onPress(float x,float y)
	{
		boolean valid = true;
		if(!dragged)
		{
			camera.unproject(tmp.set(x,y,0));
			// A press counts only within size.x world units of the current target; true is
			// returned only when this press starts a drag.
			if(target.dst(tmp.x, tmp.y) > size.x)
			{
				valid = false;
			}
			else
			{
				dragged = true;
				
				setScreenPosition(x, y);
			}
		}
		else valid =false;
		
		return valid;
	}
	
	public void onDrag(float x,float y)
	{
		if(dragged)
		{
			setScreenPosition(x, y);
		}
	}
	
	public void dispose()
	{
		face.dispose();
		face_wide.dispose();
		// Each trail face owns a texture, so all are disposed along with both markers.
		for(Face elements : path)
		{
			elements.dispose();
		}
	}

	public void onRelease() 
	{
		// Only dragging stops; the trail faces are kept.
		if(dragged)
		{
			dragged = false;
		}
	}
	
}
