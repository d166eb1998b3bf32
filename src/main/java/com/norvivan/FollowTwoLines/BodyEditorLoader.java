package com.norvivan.FollowTwoLines;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.ObjectMap;

/**
 * Reads the rigid bodies that the Physics Body Editor exports: each has a name, an origin and
 * convex polygons, with points in units of its image's width.
 */
public class BodyEditorLoader {
	private static class RigidBody {
		Vector2 origin = new Vector2();
		Array<float[]> polygons = new Array<float[]>();
	}

	private final ObjectMap<String, RigidBody> bodies = new ObjectMap<String, RigidBody>();

	public BodyEditorLoader(FileHandle file) {
		for (JsonValue body : new JsonReader().parse(file).get("rigidBodies")) {
			RigidBody rigid = new RigidBody();
			rigid.origin.set(body.get("origin").getFloat("x"), body.get("origin").getFloat("y"));
			for (JsonValue polygon : body.get("polygons")) {
				float[] points = new float[polygon.size * 2];
				int i = 0;
				for (JsonValue point : polygon) {
					points[i++] = point.getFloat("x");
					points[i++] = point.getFloat("y");
				}
				rigid.polygons.add(points);
			}
			bodies.put(body.getString("name"), rigid);
		}
	}

	/**
	 * Adds one fixture for each polygon. Vertices are measured from the origin and scaled, so the origin
	 * lands on the body's position, as the sprites drawn over the body expect.
	 */
	public void attachFixture(Body body, String name, FixtureDef fd, float scale) {
		RigidBody rigid = bodies.get(name);
		PolygonShape shape = new PolygonShape();
		for (float[] points : rigid.polygons) {
			float[] vertices = new float[points.length];
			for (int i = 0; i < points.length; i += 2) {
				vertices[i] = (points[i] - rigid.origin.x) * scale;
				vertices[i + 1] = (points[i + 1] - rigid.origin.y) * scale;
			}
			shape.set(vertices);
			fd.shape = shape;
			body.createFixture(fd);
		}
		shape.dispose();
	}

	public Vector2 getOrigin(String name, float scale) {
		return bodies.get(name).origin.cpy().scl(scale);
	}
}
