/*
 * Results screen shown between runs. GameScreen.crash calls setScore and then switches here. show
 * resets the counters and loads the next obstacle preview. render then counts the displayed
 * distance up to the run's score, one step every 15 ms or more. While it counts, a cover sprite
 * over the preview shrinks with the remaining unlock distance. Pressing the try-again button
 * resets the shared game objects and switches back to the GameScreen. hide disposes both batches,
 * so render works only after show has rebuilt them.
 */
package com.norvivan.FollowTwoLines;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;

public class Menu extends InputListener implements Screen{
	    Preferences prefs=Gdx.app.getPreferences("follow2line");
		SpriteBatch batch,second_batch;
		Stage stage;
		CustomButton try_again;//button take to the game
		int score=0;
		int score_board=0;
		boolean counter=true;
		Obstacle next;
		boolean release_new=false;
		long first,second;
		int  sum_distance=200,steps=10;
		int fontsize=150;
		Sprite main,cover,unlocked,back,brain;
		OrthographicCamera camera;
		World world;
		FollowTwoLines follow;
		GameScreen game;
		Obstacles obs;
		Sound counting;
		int bestscore;
	    private BitmapFont font; 
		public Menu(FollowTwoLines follow,GameScreen game,Obstacles obs,World world){
			// Screen size is integer-divided before widening to float, so a width of 1081 gives
			// 270.
			float w=Gdx.graphics.getWidth()/4,h=Gdx.graphics.getHeight()/4;
			 camera=new OrthographicCamera();
			 this.world=world;
			 camera.setToOrtho(false,w,h);//match the camera with the 4 unit
			 camera.position.set(w/2 - w/9, h/2 - w/7,0);//set the camera to the right place from its unit' size
			 this.follow=follow;
			 this.game=game;
			 this.obs=obs;
			 counting=Gdx.audio.newSound(Gdx.files.internal("score_counting.mp3"));
		 	 bestscore=prefs.getInteger("highscore");
			 font = new BitmapFont(Gdx.files.internal("follow.fnt"),false);
		     font.setColor(Color.WHITE);
		     font.setScale(0.3f);	 
		     font.getRegion().getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		     TextureAtlas atlas=new TextureAtlas("buttons.atlas");
		     stage=new Stage();
		     try_again=new CustomButton(new Skin(atlas), "tryagain_up", "tryagain_down",stage,atlas,new BitmapFont(),Gdx.graphics.getWidth()/1.8f, Gdx.graphics.getHeight()/8, Gdx.graphics.getWidth()/2.5f,  1.2f);
             try_again.button.addListener(this);
		     main=new Sprite(new Texture(Gdx.files.internal("menu.png")));
		     main.setSize(Gdx.graphics.getWidth(),Gdx.graphics.getHeight());
		  	 cover=new Sprite(new Texture("nex_obs.png"));
		  	 unlocked=new Sprite(new Texture("unlocked.png"));
		  	back=new Sprite(new Texture("backnext.png")); 
		  	brain=new Sprite(new Texture("separated.png")); 
		}
		/**
		 * Adds every run's score to the stored distance_sum. The highscore is replaced when the
		 * score beats it, or when bestscore is still 0.
		 */
		public void setScore(int score){
			if(score>prefs.getInteger("highscore")||bestscore==0){
			prefs.putInteger("highscore", score);
	 		prefs.putInteger("distance_sum", (prefs.getInteger("distance_sum")+score));
	 		prefs.flush();
			this.score=score;//last score
			bestscore=score;	
			}
			else {
			prefs.putInteger("distance_sum", (prefs.getInteger("distance_sum")+score));
	 		prefs.flush();
			this.score=score;//last
			}
		}
		
		@Override
		public void render(float delta) {
		    Gdx.gl.glClearColor(1, 0.6f, 0, 1);
		    Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
			camera.update();
	        world.step(1/120f, 3, 3);
			batch.begin();
			font.setColor(Color.WHITE);
			// Font scale follows the screen width. Each line is centred by the width of a fixed
			// placeholder such as "00mm", not by the real text.
			font.setScale((Gdx.graphics.getWidth()/800f));
        	font.draw(batch,"Distance", Gdx.graphics.getWidth()/2-font.getBounds("Distance").width/2,Gdx.graphics.getHeight()/1.1f-font.getBounds("Distance").height/2);
    		font.setScale((Gdx.graphics.getWidth()/1000f));
	        font.draw(batch,score_board+"mm", Gdx.graphics.getWidth()/2-font.getBounds("00mm").width/2,Gdx.graphics.getHeight()/1.1f-font.getBounds("00mm").height*2.2f);
			font.setColor(Color.YELLOW);
    		font.setScale((Gdx.graphics.getWidth()/1800f));
    		font.draw(batch,"personal best:"+bestscore+"mm", Gdx.graphics.getWidth()/2-font.getBounds("personal best:00mm").width/2,Gdx.graphics.getHeight()/1.5f-font.getBounds("personal best:00mm").height/1.2f);
			font.setColor(Color.RED);
    		font.draw(batch,"Level:"+prefs.getInteger("next"), Gdx.graphics.getWidth()/2-font.getBounds("Level:00").width/2,Gdx.graphics.getHeight()/1.7f-font.getBounds("Level:00").height/2);
			batch.end();
		    // The preview is drawn in menu-camera units, while batch keeps its default screen
		    // projection.
		    second_batch.setProjectionMatrix(camera.combined);
		        second_batch.begin();
		      if(next!=null){
			        back.draw(second_batch);
			        next.render(second_batch);
			        next.renderAction(second_batch);
			        cover.draw(second_batch);
			        if(release_new)
			        unlocked.draw(second_batch);
		      }
		      else {
		    	brain.draw(second_batch);  
		      }
				second_batch.end();
	        	stage.draw();
		  // Each pass that is 15 ms or more after the last raises score_board by one. A score of 0
		  // ends the count on the first pass.
		  if(counter&&System.currentTimeMillis()-first>15){
			  first=System.currentTimeMillis();
		      // When counting finishes, the stored distance_sum already includes score, so the
		      // remaining value reduces to distance_to_open minus distance_sum.
		      if(score_board==score){
 		      score_board=score;
		      counter=false;
			  counting.stop();
		      if(next!=null&&!release_new){
		      cover.setSize(next.size.x, next.size.y*(next.distance_to_open-prefs.getInteger("distance_sum")+score-score_board)/next.distance_to_open);
		      }
		      else if(next!=null){
		     // For an unlocked obstacle, the overshoot past distance_to_open is kept as the new
		     // distance_sum. For example, a sum of 120 against 100 stores 20.
		     obs.setNext(next);
	         prefs.putInteger("distance_sum", (Math.abs(next.distance_to_open-prefs.getInteger("distance_sum")+score-score_board)));
	     	 prefs.flush();
		      }
		      }
		      else{
		   	   // The remaining value is distance_to_open minus the pre-run sum minus score_board.
		   	   // For example, with 100 to open, a pre-run sum of 40 and score_board 10, it is 50,
		   	   // and the cover is drawn at half height.
		   	   if(next!=null&&(next.distance_to_open-prefs.getInteger("distance_sum")+score-score_board)>=0)
		    		  cover.setSize(next.size.x, next.size.y*(next.distance_to_open-prefs.getInteger("distance_sum")+score-score_board)/next.distance_to_open);
		    	   else
		    		   release_new=true;
			   score_board++;
		      }
		    
		   }
		}
		@Override
		public void resize(int width, int height) {
			
		}
		@Override
		public void show() {
			counter=true;
			score_board=0;
			//set the score to zero
			release_new=false;
 			first=System.currentTimeMillis();
			// Clearing stopped lets GameScreen.render advance the camera and physics again after
			// the switch back.
			game.obs.deactivateAll();
			game.stopped=false;
			batch=new SpriteBatch();
			second_batch=new SpriteBatch();
	        try_again.button.setChecked(false);//reset the button state
            // Only the stage receives input here, so the try-again button is the only control.
            Gdx.input.setInputProcessor(stage);
            // With no next obstacle, render draws the brain sprite instead of the preview.
            next=obs.getNext();
            if(next!=null){
            back.setSize(next.size.x, next.size.y);
            unlocked.setSize(next.size.x, next.size.y);
            // Adding score back gives the remaining distance as it was before this run. A negative
            // result is clamped to a zero-height cover.
            if(next.size.y*(next.distance_to_open-prefs.getInteger("distance_sum")+score)/next.distance_to_open>0){
            cover.setSize(next.size.x, next.size.y*(next.distance_to_open-prefs.getInteger("distance_sum")+score)/next.distance_to_open);
            }
            else {
            	cover.setSize(next.size.x, 0);	
            }
            next.setActive(true,new Vector2(0,0));}
            // A true "music" preference means sound is off, matching GameScreen's toggle.
            if(!prefs.getBoolean("music")){
            long id = counting.play(0.5f);
            counting.setLooping(id, true);
            }
            brain.setSize(camera.viewportWidth/3,camera.viewportHeight/3);
    		 if(follow.myRequestHandler!=null)
  			follow.myRequestHandler.showAds(true);//start the ads in the game
		}
		@Override
		public void hide() {
			// show makes both batches again
			batch.dispose();
			second_batch.dispose();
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
		/**
		 * Returning true makes scene2d deliver the matching touchUp to this listener.
		 */
		@Override
		public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {

		      return true;
		}
	/**
	 * Restores the finger colours, reloads the obstacles and hides the preview before the switch.
	 * GameScreen.show then rebuilds the fingers and the input multiplexer.
	 */
	@Override
	public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
		game.fingers[0].setNormalColor();
        game.fingers[1].setNormalColor();
 	 	game.obs.reloadStart();
        if(next!=null)
        next.setActive(false,new Vector2(0,0));//set the new blockes deactivatied
  		counting.stop();	
  		 if(follow.myRequestHandler!=null)
    	    follow.myRequestHandler.showOrLoadInterstital();
    	    follow.setScreen(game);	
	}
}
