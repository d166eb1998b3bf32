package com.norvivan.FollowTwoLines;

import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;

/**
 * An image button on a stage, drawn from two of the skin's regions: up, and down while pressed or
 * checked. Position and width are in stage pixels; the height is the width divided by ratio.
 */
public class CustomButton {
	public Button button;

	public CustomButton(Skin skin, String up, String down, Stage stage, TextureAtlas atlas, BitmapFont font, float x,
			float y, float width, float ratio) {
		Button.ButtonStyle style = new Button.ButtonStyle();
		style.up = skin.getDrawable(up);
		style.down = skin.getDrawable(down);
		style.checked = skin.getDrawable(down);
		button = new Button(style);
		button.setBounds(x, y, width, width / ratio);
		stage.addActor(button);
	}

	/**
	 * An inactive button is neither drawn nor hit by touches.
	 */
	public void setActive(boolean active) {
		button.setVisible(active);
	}

	public void setColor(float r, float g, float b, float a) {
		button.setColor(r, g, b, a);
	}
}
