/*
 * Custom RelativeLayout that shows one card: a panel picture, an optional sub-word image and a
 * word image, each of which can play a buzzer sound. drawCard selects the card from the shared
 * Toddler contents and draws all three; tapping the picture advances to the next panel, redraws
 * the picture and sub-word, and reports the new panel index through CardIndexChangeCallback. One
 * SoundPool owned by this view loads and plays every sound, and a sound id field above 0 tells the
 * click listeners that a sound is loaded. The pool is released when the view leaves its window.
 */
package kr.co.allero.toddler.layout;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import kr.co.allero.toddler.R;
import kr.co.allero.utils.DrawableUtil;
import kr.co.allero.utils.common.Card;
import kr.co.allero.utils.common.Images;
import kr.co.allero.utils.common.Medias;
import kr.co.allero.utils.common.ObjectTag;
import kr.co.allero.utils.common.Toddler;

public class CardLayout extends RelativeLayout {
	private Resources res;
	private ImageView cardView, subWord, word;
	private Card card;
	/**
	 * cardIndex is the panel index within the current card, not the card's position in the
	 * contents.
	 */
	private int cardIndex = 0, cardSoundId, subWordSoundId, wordSoundId;
	private Toddler toddler;
	private Images.Obj objImg;  
	private Medias.Obj objMedia;
	private SoundPool soundpool;
	private Context _context;
	private static Drawable commonDrawable = null;
	
	CardIndexChangeCallback cardIndexChangeCallback;
	
	public CardLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		_context = context;
		initLayout();
	}
	
	public CardLayout(Context context) {
		this(context, null);
	}
	
	private void initLayout(){
		res = _context.getApplicationContext().getResources();
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.card_layout, this, true);
        // The pool allows one active stream, so starting a sound while another plays can stop the
        // earlier one.
        soundpool = new SoundPool(1, AudioManager.STREAM_MUSIC,0);
        toddler = Toddler.getInstance();
        
        cardView = findViewById(R.id.subCardImageView);
        cardView.setOnClickListener(new OnClickListener(){
        	
			@Override
			public void onClick(View arg0) {
				// A sound id above 0 means a buzzer was loaded for this view. The loop count comes
				// from objMedia, which is the media resolved most recently by any set method.
				if(cardSoundId > 0){
					soundpool.play(cardSoundId, 10, 10, 0, objMedia.getLoop(), 1);
				}
				setCardIndexChange();
			}
        });
        
        subWord = findViewById(R.id.subCardSubWordView);
        subWord.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				if(subWordSoundId > 0){
					soundpool.play(subWordSoundId, 10, 10, 0, objMedia.getLoop(), 1);
				}
			}
        });
        
        word = findViewById(R.id.subCardWordView);
        word.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				if(wordSoundId > 0){
					soundpool.play(wordSoundId, 10, 10, 0, objMedia.getLoop(), 1);
				}
			}
        });
	}
	
	/**
	 * Must run before the picture is tapped, since the tap handler reads the card and the callback
	 * set here. The word is drawn only here because it belongs to the card, not to a panel.
	 */
	public void drawCard(int _cardIndex, CardIndexChangeCallback _cardIndexChangeCallback){
		card = toddler.getContents().getCards().get(_cardIndex);
		cardIndex = 0;
		
		setCard();
		setSubWord();
		setWord();
		
		this.cardIndexChangeCallback = _cardIndexChangeCallback;
	}
	
	
	/**
	 * Advances the panel index with wrap-around: for a card with 3 panels, index 2 becomes 3,
	 * which is reset to 0. The callback is posted through a Handler on the calling thread's
	 * looper, so it runs after this click handler returns rather than inside it.
	 */
	private void setCardIndexChange(){
		cardIndex ++;
		
		if(cardIndex >= card.getPanels().size()){
			cardIndex = 0;
		}
		
		setCard();
		setSubWord();
		
		Handler handler = new Handler(){
			@Override
	        public void handleMessage(Message msg) {
				cardIndexChangeCallback.cardIndexChangeCallback((Integer) msg.obj);
	        }
		};
		Message msg = handler.obtainMessage(0, Integer.valueOf(cardIndex));
		handler.sendMessage(msg);
	}
	
	private void setCard(){
		ObjectTag objTag =  card.getPanels().get(cardIndex).getPicture();
		objImg = (Images.Obj) Toddler.getResource(objTag.getResource(),  objTag.getTarget());
    	DrawableUtil.drawableImage(res, objImg, commonDrawable, cardView, RelativeLayout.class);
    	
    	if(cardSoundId > 0) {
    		soundpool.unload(cardSoundId);
    	}
    	// When the panel has a buzzer, the view's standard click sound is turned off so only the
    	// buzzer is heard.
    	if(objTag.getBuzzer() != null && !objTag.getBuzzer().equals("")){
    		cardView.setSoundEffectsEnabled(false);
    		objMedia = (Medias.Obj) Toddler.getResource(objTag.getBuzzer(),  "Medias");
    		cardSoundId =  soundpool.load(_context, objMedia.getResourceId(res), 1);
    	}
	}
	
	private void setSubWord(){
		ObjectTag objTag =  card.getPanels().get(cardIndex).getSubword();
		// A null or empty name means the panel has no sub-word, and the view is hidden with GONE.
		if(objTag.getName() != null && !objTag.getName().equals("")){
			objImg = (Images.Obj) Toddler.getResource(objTag.getResource(),  objTag.getTarget());
	     	DrawableUtil.drawableImage(res, objImg, commonDrawable, subWord, RelativeLayout.class);
	     	subWord.setVisibility(View.VISIBLE);
	     	
	     	// The previous panel's sound is released even when this sub-word has none.
	     	if(subWordSoundId > 0) {
	    		soundpool.unload(subWordSoundId);
	    		subWordSoundId = 0;
	    	}
	     	if(objTag.getBuzzer() != null && !objTag.getBuzzer().equals("")){
	     		subWord.setSoundEffectsEnabled(false);
	     		objMedia = (Medias.Obj) Toddler.getResource(objTag.getBuzzer(),  "Medias");
	     		subWordSoundId = soundpool.load(_context, objMedia.getResourceId(res), 1);
	     		// wait for the sound to load, then play it once
	     		Thread thread = new Thread(){
	     			public void run(){
	     	    		try {
	     					// Each pass sleeps 500 ms; the id is assigned before the thread
	     					// starts, so the first check plays the sound, and interrupting itself
	     					// makes interrupted() true so the loop ends.
	     					while(!interrupted()){
	     						Thread.sleep(500);
	     						if(subWordSoundId > 0){
	     							soundpool.play(subWordSoundId, 10, 10, 0, objMedia.getLoop(), 1);
	     							this.interrupt();
	     						}
	     					}
	     				} catch (InterruptedException e) {
	     					e.printStackTrace();
	     				}
	     	    	}
	     	    };
	     	    thread.start();
	     	}
		}else{
			subWord.setVisibility(View.GONE);
		}
	}
	
	private void setWord(){
		ObjectTag objTag =  card.getWord();
		objImg = (Images.Obj) Toddler.getResource(objTag.getResource(),  objTag.getTarget());
     	DrawableUtil.drawableImage(res, objImg, commonDrawable, word, RelativeLayout.class);
     	
     	if(objTag.getBuzzer() != null && !objTag.getBuzzer().equals("")){
     		if(wordSoundId > 0) {
	    		soundpool.unload(wordSoundId);
	    	}
     		
     		word.setSoundEffectsEnabled(false);
     		objMedia = (Medias.Obj) Toddler.getResource(objTag.getBuzzer(),  "Medias");
     		wordSoundId = soundpool.load(_context, objMedia.getResourceId(res), 1);
     		// Same delayed single playback as the sub-word: sleep 500 ms, play, then interrupt to
     		// leave the loop.
     		new Thread(){
    			public void run(){
    	    		try {
    					while(!interrupted()){
    						Thread.sleep(500);

    						if(wordSoundId > 0){
    							soundpool.play(wordSoundId, 10, 10, 0, objMedia.getLoop(), 1);
    							this.interrupt();
    						}
    					}
    				} catch (InterruptedException e) {
    					e.printStackTrace();
    				}
    	    	}
    		}.start();
     	}
	}
	
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Releasing the pool frees every sound it loaded.
		soundpool.release();
	}
	
	/**
	 * Receives the panel index after a tap, from 0 up to the panel count minus one.
	 */
	public interface CardIndexChangeCallback {
		public void cardIndexChangeCallback(int _cardIndex);
	}
}
