package com.norvivan.FollowTwoLines;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.utils.Disposable;

import java.util.ArrayList;
import java.util.Random;

/**
 * Main play screen. It gets raw touches as an InputProcessor and clicks on the music button as an
 * InputListener.
 */
public class GameScreen extends InputListener implements Screen, InputProcessor,Disposable{
	
	BodyEditorLoader loader;
	Face info;
	ActionBody actionbody;
	Obstacle tunnel;
	public Obstacles obs;
	Finger  fingers[]=new Finger[2];
	/**
	 * Maps a touch pointer (0 or 1) to the index of the finger it grabbed. Pointers 2 and up are
	 * ignored.
	 */
	int pointers[]=new int[2];
	float camera_speed=0;
	boolean stopped=false;
	public int score=0;
	Preferences prefs=Gdx.app.getPreferences("follow2line");
	Random rand=new Random();
	Color color=Color.TEAL;
	int color_change=0;
	String score_text="";
	com.badlogic.gdx.utils.StringBuilder tempBuilder=new com.badlogic.gdx.utils.StringBuilder(100);
	int score_prev=0;
	String units="mm";
	float last_random_x=0,last_random_y=0;
	float r=0,g=0,b=0;
	ArrayList<Color> colors=new ArrayList<Color>();
	int color_step=280,color_index=0;
	int color_change_rate=300;
	private OrthographicCamera camera;
	ShapeRenderer shape;
	Sound crash_sound;
	Music music;
	Stage stage;
	InputMultiplexer multiplexer;
	World world;
	FollowTwoLines followline;
	Menu menu;
    private BitmapFont font; 
    SpriteBatch fontbatch;
	CustomButton music_btn;
	SpriteBatch batch;
	public GameScreen(OrthographicCamera camera,Obstacles obs,World world,FollowTwoLines follow) {
			this.camera=camera;
			shape=new ShapeRenderer();
			this.crash_sound=Gdx.audio.newSound(Gdx.files.internal("hit.mp3"));
			this.music=Gdx.audio.newMusic(Gdx.files.internal("music.mp3"));
			music.setLooping(true);
			stage=new Stage();
			multiplexer=new InputMultiplexer();
			// This screen goes before the stage so the fingers see touches first. Every handler
			// here returns false, so the stage still receives them.
			multiplexer.addProcessor(this);
			multiplexer.addProcessor(stage);
			this.world=world;
			this.followline=follow;
			menu=new Menu(followline,this,obs,world);
		    font = new BitmapFont(Gdx.files.internal("follow.fnt"),false);
		    font.setColor(Color.YELLOW);
		    font.setScale(0.4f);
		    fontbatch=new SpriteBatch();
		    TextureAtlas atlas=new TextureAtlas("music_btn.atlas");
		    music_btn=new CustomButton(new Skin(atlas), "music_on", "music_off",stage,atlas,new BitmapFont(),Gdx.graphics.getWidth()-(Gdx.graphics.getWidth()/6), (Gdx.graphics.getWidth()/6f), Gdx.graphics.getWidth()/6.8f,  1);
	    	music_btn.button.addListener(this);
	    	 fingers[0]=new Finger(new Vector2((camera.viewportWidth/1.5f),camera.viewportHeight/3.5f),camera.viewportWidth/14,world,camera,this);
	    	 fingers[1]=new Finger(new Vector2((camera.viewportWidth/3),camera.viewportHeight/3.5f),camera.viewportWidth/14 ,world,camera,this); 
	    	 batch=new SpriteBatch();
	    	 
			 colors.add(Color.YELLOW);
			 colors.add(Color.ORANGE);
			 colors.add(new Color(1.0f, 0.4f, 0.4f, 1));
			 colors.add(Color.ORANGE);
			 colors.add(Color.RED);
			 colors.add(Color.BLUE);
			 colors.add(new Color(0.11f, 0.2f, 0.89f, 1));
			 colors.add(Color.GREEN);
			}
	/**
	 * Returns a value in [min, max). For (-0.4, 0.4) that is rand*0.8 - 0.4.
	 */
	public float nextFloat(float min, float max) {
	    return rand.nextFloat() * (max - min) + min;
	}
	@Override
	public void render(float delta) {
	    
	    Gdx.gl.glClearColor(1, 1, 1, 1);
	    // The coverage bit is only added when the buffer uses coverage sampling.
	    Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT | GL20.GL_DEPTH_BUFFER_BIT | (Gdx.graphics.getBufferFormat().coverageSampling?GL20.GL_COVERAGE_BUFFER_BIT_NV:0));
	    	if(!stopped){
		    	    // Speed is set at the end of the frame, so a change takes effect on the next
		    	    // frame.
		    	    camera.position.y+=camera_speed;//camera speed   
	    	       	camera.update();
	    	       	obs.update();//update obstacles
	    	    	world.step(1/120f, 8, 8);
	    	    	for (int i =0;i<fingers.length;i++) {
	    		    fingers[i].update();//update line
	    		}
	    	    	
	    	    	//set line speed
	    	    	if(fingers[0].dragged&&fingers[1].dragged)
	    	    	camera_speed =camera.viewportHeight/210;
	    	    	else
	    	    	camera_speed=0;
	    	    
	    	 }
	 else{
	        	// After beginCrash the camera shakes for 0.5 s, rests, then the menu opens at 3 s.
	        	if(System.currentTimeMillis()-startTime>3000){
	        		crash();//crash after  3 seconds	  
	        	}
	    if(System.currentTimeMillis()-startTime<500){
	    	
	      float nx=nextFloat(-0.4f, 0.4f),ny=nextFloat(-0.4f, 0.4f);//random distance for camera
	      // Moving by the change from the last offset keeps the camera within ±0.4 of its rest
	      // point instead of drifting.
	      camera.position.add((nx-last_random_x), (ny-last_random_y), 0);//move to the new random point
		    last_random_x=nx;
		    last_random_y=ny;
		    camera.update();
	    }
	    else{
	    	// Undoes the last shake offset once. The offsets are then zero, so later frames add
	    	// nothing.
	    	camera.position.add(-last_random_x, -last_random_y, 0);
	    	last_random_y=0;last_random_x=0;
	    	camera.update();
	    }
		}
	  batch.setProjectionMatrix(camera.combined);//set batch centered on camera
	      batch.begin();
	    // color_change goes back to 1 after each call, so changeColor runs every second frame.
	    if(color_change>1&&!stopped){
		     changeColor();	    
		   color_change=0;
	    }
	 color_change++;
	   	obs.render(batch,color);//render obstacles
	        // The face and music button stay usable only until the first finger is dragged.
	        if(!fingers[0].dragged){//draw the face
	        info.render(batch);
			music_btn.setActive(true);//render music button
	        }
	      else{
			music_btn.setActive(false);//prevent music_btn from being activated when the game starts
	      }
	        for (int i =0;i<fingers.length;i++) {
	    		    fingers[i].render(batch);//draw line
	    		}
	        obs.renderAction(batch);//render the animated objects
	         batch.end();
	         stage.draw();//render music_btn on stage
	    	if(score_prev!=score){//check if the score_board have updated
		    		 score_prev=score;
		    		 score_text=score+units;//set score text 
	    		 }
	    		  fontbatch.begin();
	    		  // The score is computed after the text check, so the text lags one frame. The
	    		  // cast applies before the integer division: a camera y of 500 with a 400
	    		  // viewport gives (500-200)/10 = 30, shown as "30mm".
	    		  score=(int) (camera.position.y-camera.viewportHeight/2)/10;
	    		  font.draw(fontbatch, score_text, 20,Gdx.graphics.getHeight()-30);//draw the scoreboard
		    	  fontbatch.end(); 
	}
	public void crash(){//switch screen to menu
		// Resets the camera so the next run starts again at score 0.
		camera.position.y=camera.viewportHeight/2;//to make the next camera positon refrence
		// Must run before score is cleared.
		menu.setScore(score);//restore the last score on the game
		score=0;//restore the game score
		  followline.setScreen(menu);//switch screen to menu
	}
	long startTime;
 	/**
 	 * Per-step increments that reach the target after color_change_rate steps. Going from 0.2 to
 	 * 0.8 over 300 steps gives 0.002 per step.
 	 */
 	private void colorRates(Color color){
	    //r,g,b  increase rates
	     r=((color.r-this.color.r)/color_change_rate);
	     g=((color.g-this.color.g)/color_change_rate);
	     b=((color.b-this.color.b)/color_change_rate);
 	}
 	/**
 	 * color_step starts at 280, so the first fade begins after 20 calls. The index is reset before
 	 * it is incremented, so the targets cycle from index 1 to the last entry and back to 1.
 	 */
 	public void changeColor(){
	    if(color_index>=colors.size()-1){
	    	 color_index=0;
	    }
	 if(color_step>=color_change_rate){   
	    color_step=0;
	    color_index++;
    	colorRates(colors.get(color_index));
	 }
	    color.add(r, g, b, color.a);//change game color
	    color_step++;//color_step used to move to the next color in the list
	    fingers[0].setColor(color);//change the team hand color
	    fingers[1].setColor(color);//change the team hand color
	    // Channels are rotated (g, b, r) so the button and the text differ from the game color.
	    music_btn.setColor(color.g,color.b,color.r,color.a);
	    font.setColor(color.g,color.b,color.r,color.a);
 	}
 	/**
 	 * Stops play. The camera then shakes, and render switches to the menu after 3 s.
 	 */
 	public void beginCrash(){
		 
		 music.pause();

		 // A stored "music" of true means sound is off.
		 if(!prefs.getBoolean("music"))
		crash_sound.play(1);

		 stopped=true;
		 // Fingers are released before stopped takes effect in the handlers, so none stays held.
		 for (int i =0;i<fingers.length;i++) {//band fingers
		     fingers[i].onRelease();
		}
		 startTime= System.currentTimeMillis();
		 
 	}
	
	@Override
	public void resize(int width, int height) {
		

	}

	@Override
	public void show() {
		if(followline.myRequestHandler!=null)
		followline.myRequestHandler.showAds(false);//stop the ads in the game
	      Gdx.input.setInputProcessor(multiplexer);//start accepting inputs from both registed InputProcessors
	      if(info!=null)
	      info.dispose();
	      info=new Face("info.png",new Vector2(0, 0), new Vector2(camera.viewportWidth/2,camera.viewportHeight/2));
	   // fingers.length is always 2, so this always runs: both fingers are rebuilt at their start
	   // positions on every show.
	   if(fingers.length<=2){//prevent more than two fingers
	      fingers[0].dispose();
	      fingers[1].dispose();
	  	  fingers[0]=new Finger(new Vector2((camera.viewportWidth/1.5f),camera.viewportHeight/3.5f),camera.viewportWidth/14,world,camera,this);
	  	  fingers[1]=new Finger(new Vector2((camera.viewportWidth/3),camera.viewportHeight/3.5f),camera.viewportWidth/14 ,world,camera,this);
	   }
     	// Each call activates one obstacle, so two are active at the start.
     	obs.setRandomToActive();//active random two objects
     	obs.setRandomToActive();
     	if(!prefs.getBoolean("music"))
     	music.play();
     	else 
     	music_btn.button.setChecked(true);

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
	world.dispose();//dispose the world	
	fingers[0].dispose();//dispose the fingers
    fingers[1].dispose();
	batch.dispose();
	}


	@Override
	public boolean keyDown(int keycode) {
		return false;
	}
	@Override
	public boolean keyUp(int keycode) {
		return false;
	}
	@Override
	public boolean keyTyped(char character) {
		return false;
	}
	@Override
	public boolean touchDown(int screenX, int screenY, int pointer, int button) {
		// If a press hits neither finger, pointers[pointer] keeps its old value (0 at first), and
		// later drag and up events for that pointer go to that finger.
		if(!stopped&&pointer<pointers.length)
		for (int i =0;i<fingers.length;i++) {
		    if(fingers[i].onPress(screenX, screenY)){
		    	pointers[pointer]=i;
		    return false;
		    }
		}
		return false;
	}
	@Override
	public boolean touchUp(int screenX, int screenY, int pointer, int button) {
		// Ignored once stopped, because beginCrash already released both fingers.
		if(!stopped)
		if(pointer<fingers.length)//pointer starts from 0 so we the fingers.length-1 can satify it
		fingers[pointers[pointer]].onRelease();
		return false;
	}
	@Override
	public boolean touchDragged(int screenX, int screenY, int pointer) {
		if(!stopped)
		if(pointer<fingers.length)//pointer starts from 0 so we the fingers.length-1 can satify it
		fingers[pointers[pointer]].onDrag(screenX, screenY);
		return false;
	}
	@Override
	public boolean mouseMoved(int screenX, int screenY) {
		return false;
	}
	@Override
	public boolean scrolled(int amount) {
		return false;
	}
	/**
	 * The checked state here is still the one from before this press. So an unchecked button means
	 * this press turns the music off.
	 */
	@Override
	public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
		if(!music_btn.button.isChecked()){
			prefs.putBoolean("music", true);//pause the music in the whole app
	 		prefs.flush();//gurantees that the data is saved
	 		 music.stop();
		}
		else {
			prefs.putBoolean("music", false);//resume the music in the whole app
	 		prefs.flush();//gurantees that the data is saved		
	 		 music.play();
		}
		// Returning true lets the button also receive the touchUp.
		return true;
	}
	
	
	
	
	
}
