/*
 * Activity that shows a picture-choice dialog built from the shared Toddler dialog configuration
 * and hands the tapped choice back to its caller. onCreate inflates the linear layout, then
 * initActivity adds one title image followed by one image per configured button, each with this
 * activity as its click listener. onClick maps the tapped view's id to a choice constant, sets
 * RESULT_OK with that extra, and finishes.
 */
package kr.co.allero.toddler.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import kr.co.allero.toddler.R;
import kr.co.allero.utils.DrawableUtil;
import kr.co.allero.utils.common.Images;
import kr.co.allero.utils.common.ObjectTag;
import kr.co.allero.utils.common.Static;
import kr.co.allero.utils.common.Toddler;

public class PlusPictureDialog extends Activity implements View.OnClickListener {
	private Context _context;
	private static Drawable commonDrawable = null;
	private Toddler toddler;
	private Images.Obj objImg;  
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.linear);
		
		_context = this;
		
		initActivity();
	}
	
	private void initActivity(){
		
		Resources res = _context.getApplicationContext().getResources();
		toddler = Toddler.getInstance();
		
		LinearLayout linear = findViewById(R.id.linearLayout);
		
		ObjectTag objTag =  toddler.getDialog().getTitle();
		ImageView oneTitle = new ImageView(_context);
		// objImg is overwritten for the title and again for each button, so it only keeps the
		// image resolved most recently.
		objImg = (Images.Obj) Toddler.getResource(objTag.getResource(),  objTag.getTarget());
     	DrawableUtil.drawableImage(res, objImg, commonDrawable, oneTitle, LinearLayout.class);
     	linear.addView(oneTitle);
     	
     	// each button's id is its index, reported back as the "choice" extra
     	for(int i=0; i<toddler.getDialog().getButtons().size(); i++){
     		ImageView oneButton = new ImageView(_context);
     		ObjectTag buttonTag = toddler.getDialog().getButtons().get(i);
     		objImg = (Images.Obj) Toddler.getResource(buttonTag.getResource(),  buttonTag.getTarget());
         	DrawableUtil.drawableImage(res, objImg, commonDrawable, oneButton, LinearLayout.class);
         	oneButton.setId(i);
         	linear.addView(oneButton);
         	oneButton.setOnClickListener(this);
         	// The button at index 0 is still added and given the listener, but GONE hides it and
         	// removes it from the layout, so it cannot be tapped.
         	if( i == 0){
         		oneButton.setVisibility(View.GONE);
         	}
     	}
	}

	@Override
	public void onClick(View v) {
		Intent data = new Intent();
		switch (v.getId()) {
		case 0:
			data.putExtra("choice", Static.CHOICE_CAMERA);
			break;
		case 1:
			data.putExtra("choice", Static.CHOICE_GALLERY);
			break;
		case 2:
			data.putExtra("choice", Static.CHOICE_RESET);
			break;
		case 3:
			data.putExtra("choice", Static.CHOICE_CANCEL);
			break;	
		// Any other id adds no extra, yet the result is still RESULT_OK, so a fifth or later
		// button returns without a choice.
		default:
			break;
		}
		setResult(Activity.RESULT_OK, data);
		finish();
	}
}
