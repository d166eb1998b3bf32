/*
 * Draws one textured sprite centred on a stored or given point, with optional offsets. Sizes are
 * half-extents, so a size of (1, 1) gives a 2 by 2 sprite. offx and offy shift the drawn sprite
 * and origx and origy shift its rotation pivot, each as a fraction of sizex plus half the width,
 * or the y counterparts. The update methods then position and rotate it and render draws it; each
 * instance loads its own texture, released by dispose.
 */
package com.norvivan.FollowTwoLines;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;

public class Face 
{
	float offx = 0, offy = 0;
	float origx = 0, origy = 0;
	Sprite main;
	Texture texture;
	public Vector2 position;
	float sizex,sizey;
	boolean custom_size = false;
	public Face(String src,Vector2 position_,Vector2 size)
	{
		texture = new Texture(src);
		texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		main = new Sprite(texture);
		main.setSize(size.x*2,size.y*2);
		sizex = main.getWidth();
		sizey = main.getHeight();
		position = new Vector2();
		position.set(position_);
		// origx and origy are still zero here, so the pivot starts at the sprite centre.
		main.setOrigin(main.getWidth()/2.0f+sizex*origx,main.getHeight()/2.0f+sizey*origy);
	}

	public void dispose()
	{
		texture.dispose();
	}
	
	public void setAlpha(float i)
	{
		main.setAlpha(i);
	}
	
	public Color getColor()
	{
		return main.getColor();
	}
	
	public void setColor(float r,float g,float b,float a)
	{
		main.setColor(r,g,b,a);
	}
	
	public void sclSize(float x,float y)
	{
		// Scales only the sprite; sizex and sizey keep their values.
		main.setSize(main.getWidth()*x,main.getHeight()*y);
		main.setOrigin(main.getWidth()/2.0f+(sizex + main.getWidth()/2.0f)*origx,main.getHeight()/2.0f+(sizey + main.getHeight()/2.0f)*origy);
	}
	
	public void setSize(float x,float y)
	{
		sizex = x;
		sizey = y;
		main.setSize(x*2,y*2);
		main.setOrigin(main.getWidth()/2.0f+(sizex + main.getWidth()/2.0f)*origx,main.getHeight()/2.0f+(sizey + main.getHeight()/2.0f)*origy);
	}
	
	public void setCustomOffSize(float sizex,float sizey)
	{
		this.sizex = sizex;
		this.sizey = sizey;
		custom_size = true;
		main.setOrigin(main.getWidth()/2.0f+(main.getWidth()/2.0f+sizex)*origx,main.getHeight()/2.0f + (main.getHeight()/2.0f+sizey)*origy);
	}
	
	public void setOffSc(float x,float y,boolean setorigin)
	{
		offx = x;
		offy = y;
		if(setorigin)
		{
			// With setorigin the pivot follows the same offsets; without it only the drawn
			// position moves.
			origx = offx;
			origy = offy;
			main.setOrigin(main.getWidth()/2.0f+(sizex+main.getWidth()/2.0f)*origx,main.getHeight()/2.0f + (sizey + main.getHeight()/2.0f)*origy);
		}
	}
	
	public void update()
	{
		// Example: width 2, sizex 1 and offx 0.5 put the left edge at position.x - 1 - 2*0.5, two
		// units left of position.
		main.setPosition(position.x-main.getWidth()/2.0f-(sizex+main.getWidth()/2.0f)*offx,position.y- main.getHeight()/2.0f-(sizey+main.getHeight()/2.0f)*offy);
		main.setRotation(0);
	}
	
	public void update(float x,float y,float angle)
	{
		position.set(x,y);
		main.setPosition(x-main.getWidth()/2.0f-(sizex + main.getWidth()/2.0f)*offx,y-main.getHeight()/2.0f -(sizey + main.getHeight()/2.0f)*offy);
		// angle is in radians, as Box2D gives it, and Sprite rotation takes degrees.
		main.setRotation(angle*MathUtils.radiansToDegrees);
	}
	
	public void update(Body body)
	{
		main.setPosition(body.getPosition().x-main.getWidth()/2.0f-(sizex + main.getWidth()/2.0f)*offx,body.getPosition().y-main.getHeight()/2.0f-(sizey + main.getHeight()/2.0f)*offy);
		main.setRotation(body.getAngle()*MathUtils.radiansToDegrees);
	}
	
	public void render(SpriteBatch batch)
	{
		main.draw(batch);
	}
}
