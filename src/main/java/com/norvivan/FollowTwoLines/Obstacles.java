/*
 * Recycles a scrolling chain of obstacles: those that drop below the camera are deactivated and
 * replaced by a random deactivated obstacle placed on top of the last one, taken from the bucket
 * matching the last one's finish. Only obstacles whose rank lies from next to next plus
 * level_count sit in the buckets; the rest wait in storage. setNext advances next, saves it in
 * preferences and moves an obstacle that just left the window to storage.
 */
package com.norvivan.FollowTwoLines;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector2;

import java.util.ArrayList;
import java.util.Random;

/**
 * Keeps obstacles in three buckets indexed by start and finish, each with active and deactivated
 * lists. Ranks outside the current window wait in storage.
 */
public class Obstacles {
	private class ObstacleBucket{
		ArrayList<Obstacle> obstacles_active = new ArrayList<Obstacle>();
		ArrayList<Obstacle> obstacles_deactive = new ArrayList<Obstacle>();		
	}
	int index;
	ArrayList<Obstacle> storage=new ArrayList<Obstacle>();
	public int next=1;
	public int level_count=11;
	public Preferences prefs;
	ArrayList<ObstacleBucket> hash_list = new ArrayList<ObstacleBucket>();
	Random rand=new Random();
	Obstacle last=null;
	private Vector2 tmp=new Vector2();
	public int activated = 0;
	public int deactivated = 0;
	OrthographicCamera camera;
	/**
	 * getInteger returns 0 for a missing key, so a first run stores 1; the three buckets make 0 to
	 * 2 the only usable start and finish values.
	 */
	public Obstacles(OrthographicCamera camera) {
		prefs=Gdx.app.getPreferences("follow2line");
		if(prefs.getInteger("next")==0)
		{
			prefs.putInteger("next", 1);
			prefs.flush();
		}
		next=prefs.getInteger("next");
		this.camera=camera;
		hash_list.add(new ObstacleBucket());
		hash_list.add(new ObstacleBucket());
		hash_list.add(new ObstacleBucket());
	}
	/**
	 * Only buckets 1 and 2 are searched, and only the first obstacle with the previous rank moves,
	 * e.g. next going from 3 to 4 sends one rank-3 obstacle to storage.
	 */
	public void setNext(Obstacle obs) {
		next++;
		prefs.putInteger("next", next);
		prefs.flush();
		add(obs);
		for (int key = 1; key < hash_list.size(); key++) {
			for (int index = 0; index < hash_list.get(key).obstacles_deactive
					.size(); index++) {
				if (hash_list.get(key).obstacles_deactive.get(index).rank == next - 1) {
					storage.add(hash_list.get(key).obstacles_deactive
							.get(index));
					hash_list.get(key).obstacles_deactive.remove(index);
					return;
				}
			}
		}
	}
	/**
	 * Looks for the rank just past the window, e.g. next 1 and level_count 11 give rank 13;
	 * returns null when storage has none.
	 */
	public Obstacle getNext() {
		for (int i=0;i<storage.size();i++){
			if (storage.get(i).rank==next+level_count+1){
				return storage.get(i);
			}
		}
		return null;
	}
	public void add(Obstacle obstacle) {
		// The window is inclusive at both ends, so with next 1 and level_count 11 it holds ranks 1
		// to 12.
		if(obstacle.rank>=next && obstacle.rank <=  next + level_count)
			hash_list.get(obstacle.start).obstacles_deactive.add(obstacle);
		else
			storage.add(obstacle);
	}
	/**
	 * Clearing both lists of the start bucket leaves this obstacle as its only member, placed at
	 * the origin and used as the head of the chain.
	 */
	public void addStart(Obstacle obstacle){
		activated++;
		hash_list.get(obstacle.start).obstacles_active.clear();
		hash_list.get(obstacle.start).obstacles_deactive.clear();
		hash_list.get(obstacle.start).obstacles_active.add(obstacle);
		obstacle.setActive(true, new Vector2(0, 0));
		last=obstacle;
	}
	public void reloadStart(){
		// Throws IndexOutOfBoundsException if bucket 0 has neither an active nor a deactivated
		// obstacle.
		if (hash_list.get(0).obstacles_active.size()<=0){
			hash_list.get(0).obstacles_active.add(hash_list.get(0).obstacles_deactive.get(0));
			hash_list.get(0).obstacles_deactive.remove(0);
			hash_list.get(0).obstacles_active.get(0).setActive(true, new Vector2(0, 0));
			last=hash_list.get(0).obstacles_active.get(0);
		}
	}
	public int countActive(){
		int count = 0;
		for (int key = 0; key < hash_list.size(); key++) {
			count +=hash_list.get(key).obstacles_active.size();
		}
		return count;
	}
	public int nextInt(int min, int max) {
		// Both ends are inclusive: min 0 and max 3 give rand.nextInt(4), so 0 to 3; an empty list
		// gives max -1, and nextInt(0) throws IllegalArgumentException.
		return rand.nextInt((max - min) + 1) + min;
	}
	public void setRandomToActive() {
		activated++;
		if(last!=null){
			// Picks from the bucket matching last.finish, so one obstacle's finish chains to the
			// next one's start.
			index = nextInt(0, hash_list.get(last.finish).obstacles_deactive
					.size() - 1);
			int t = last.finish;
			// Stacks the new obstacle directly on top, e.g. last at y 240 with height 480 gives y
			// 720; tmp can be reused because Obstacle.setActive copies it into its own position.
			tmp.set(0, last.size.y + last.position.y);
			hash_list.get(t).obstacles_deactive.get(index).setActive(true, tmp);
			last = hash_list.get(t).obstacles_deactive.get(index);
			hash_list.get(t).obstacles_active.add(
					hash_list.get(t).obstacles_deactive.get(index));
			hash_list.get(t).obstacles_deactive.remove(index);
		}else{
			// start must be 1
			index = nextInt(0, hash_list.get(1).obstacles_deactive.size() - 1);
			// With no previous obstacle, the chain starts at half the viewport height.
			tmp.set(0, camera.viewportHeight/2);
			hash_list.get(1).obstacles_deactive.get(index).setActive(true, tmp);
			last = hash_list.get(1).obstacles_deactive.get(index);
			hash_list.get(1).obstacles_active.add(
					hash_list.get(1).obstacles_deactive.get(index));
			hash_list.get(1).obstacles_deactive.remove(index);
		}
	}
	public void deactivate(int key, int index) {
		deactivated++;
		activated--;
		hash_list.get(key).obstacles_active.get(index).setActive(false,
				tmp.set(0, 0));
		hash_list.get(key).obstacles_deactive.add(
				hash_list.get(key).obstacles_active.get(index));
		hash_list.get(key).obstacles_active.remove(index);
	}
	public void deactivateAll() {
		int i;
		for (int key = 0; key < hash_list.size(); key++) {
			for (i = 0; i < hash_list.get(key).obstacles_active.size(); i++) {
				hash_list.get(key).obstacles_active.get(i).setActive(false,
						tmp.set(0, 0));
				hash_list.get(key).obstacles_deactive
						.add(hash_list.get(key).obstacles_active.get(i));
				activated--;
				deactivated++;
			}
			// Clearing after the loop keeps indices stable while each obstacle is copied to the
			// deactivated list.
			hash_list.get(key).obstacles_active.clear();
		}
	}
	public void update() {
		float y;
		for (int key = 0; key < hash_list.size(); key++) {
			for (int index = 0; index < hash_list.get(key).obstacles_active
					.size(); index++) {
				y = hash_list.get(key).obstacles_active.get(index).position.y;
				// True once the obstacle's top edge is below the camera's bottom edge, e.g. camera
				// y 1000 and viewport height 800 give 600, so an obstacle at y 100 with height 480
				// (top 580) is recycled.
				if (hash_list.get(key).obstacles_active.get(index).size.y + y   <   camera.position.y-camera.viewportHeight/2) {
					deactivate(key,index);
					setRandomToActive();
				}
			}
		}
	}
	public void render(SpriteBatch batch,Color color) {
		
		for (int key = 0; key < hash_list.size(); key++) {
			for (int index = 0; index < hash_list.get(key).obstacles_active.size(); index++) {
				// The color is applied to every active obstacle each frame before it draws.
				hash_list.get(key).obstacles_active.get(index).setColor(color);
				hash_list.get(key).obstacles_active.get(index).render(batch);
			}
		}
	}
	public void renderAction(SpriteBatch batch){
		for (int hash = 0; hash < hash_list.size(); hash++) {
			for (int index = 0; index < hash_list.get(hash).obstacles_active
					.size(); index++) {
				hash_list.get(hash).obstacles_active.get(index).renderAction(batch);
			}
		}
	}
}
