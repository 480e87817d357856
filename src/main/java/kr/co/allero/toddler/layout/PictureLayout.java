/*
 * Custom RelativeLayout that shows either a user picture inside a frame or a plus image for the
 * current card panel. initLayout stacks picture, frame and plus in a FrameLayout, sizes this view
 * from the configured images and starts in the plus state. createPic, removePic and changePic
 * store, delete and read a picture path in PicDbAdapter, keyed by content name, card index and
 * panel index, and changePic switches the display to match the stored row. Taps on the picture or
 * plus reach a PicClickCallback once setOnPicClick has been called.
 */
package kr.co.allero.toddler.layout;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.io.IOException;
import java.util.Map;

import kr.co.allero.toddler.R;
import kr.co.allero.toddler.db.PicDbAdapter;
import kr.co.allero.utils.DisplayUtil;
import kr.co.allero.utils.DrawableUtil;
import kr.co.allero.utils.common.Card;
import kr.co.allero.utils.common.Images;
import kr.co.allero.utils.common.ObjectTag;
import kr.co.allero.utils.common.Toddler;

public class PictureLayout extends RelativeLayout implements View.OnClickListener{
	private Context _context;
	/**
	 * flag is true while the picture and frame are shown and false while the plus is shown.
	 */
	private boolean flag = false;
	private static Drawable commonDrawable = null;
	private Toddler toddler;
	private Card card;
	private Images.Obj objImg;  
	private FrameLayout subCardPicFrameLayout;
	private ImageView picture, frame, plus;
	private PicClickCallback picClickCallback;
	private PicDbAdapter dbAdapter;
	
	public PictureLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		_context = context;
		initLayout();
	}
	
	public PictureLayout(Context context) {
		this(context, null);
	}
	
	private void initLayout(){
		Resources res = _context.getApplicationContext().getResources();
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.picture_layout, this, true);
        
        toddler = Toddler.getInstance();
        
        dbAdapter  = new PicDbAdapter(_context);
        
        subCardPicFrameLayout = findViewById(R.id.subCardPicFrameLayout);
        
        picture = new ImageView(_context);
        frame = new ImageView(_context);
        plus = new ImageView(_context);
        
        ObjectTag objTag =  toddler.getContents().getCardConfig().getPicframe();
        
        objImg = (Images.Obj) Toddler.getResource(objTag.getResource(),  objTag.getTarget());
     	// picture and frame both start from the picframe image; picture later gets the stored
     	// bitmap as its background, while frame stays over it.
     	DrawableUtil.drawableImage(res, objImg, commonDrawable, picture, RelativeLayout.class);
     	
     	picture.setBackgroundColor(Color.WHITE);
     	DrawableUtil.drawableImage(res, objImg, commonDrawable, frame, RelativeLayout.class);
     	
     	objTag =  toddler.getContents().getCardConfig().getPlus();
     	objImg = (Images.Obj) Toddler.getResource(objTag.getResource(),  objTag.getTarget());
     	DrawableUtil.drawableImage(res, objImg, commonDrawable, plus, RelativeLayout.class);
     	
     	// addView order sets the stacking in the FrameLayout, so plus is drawn last and sits on
     	// top.
     	subCardPicFrameLayout.addView(picture);
     	subCardPicFrameLayout.addView(frame);
     	subCardPicFrameLayout.addView(plus);
     	
     	RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)getLayoutParams();
		if(params == null){
			params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		}
		
		// objImg now holds the plus image, so its height and margins size this whole view,
		// converted to pixels and then limited by DisplayUtil.
		params.height = DisplayUtil.restraintHeight(res, DisplayUtil.convertToPix(res, objImg.getHeight()));
		params.topMargin = DisplayUtil.restraintHeight(res, DisplayUtil.convertToPix(res, objImg.getMarginTop()));
		params.leftMargin = DisplayUtil.restraintWidth(res, DisplayUtil.convertToPix(res, objImg.getMarginLeft()));
		params.bottomMargin = DisplayUtil.restraintHeight(res, DisplayUtil.convertToPix(res, objImg.getMarginBottom()));
		params.rightMargin = DisplayUtil.restraintWidth(res, DisplayUtil.convertToPix(res, objImg.getMarginRight()));
		
		setLayoutParams(params);
		
		picToggle(false);
	}
	
	public void picToggle(){
		picToggle(!flag);
	}
	
	private void picToggle(boolean _flag){
		flag = _flag;
		if(flag){
			picture.setVisibility(View.VISIBLE);
			frame.setVisibility(View.VISIBLE);
			plus.setVisibility(View.GONE);
		}else{
			picture.setVisibility(View.GONE);
			frame.setVisibility(View.GONE);
			plus.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Listeners are attached only here, so taps do nothing until this is called.
	 */
	public void setOnPicClick(PicClickCallback _picClickCallback){
		picture.setOnClickListener(this);
		plus.setOnClickListener(this);
		this.picClickCallback = _picClickCallback;
	}
	
	/**
	 * Saves the panel's current pic value, so the caller must set it on the panel first. When
	 * isOnepicture is true every panel maps to index 0; for example, panel 2 of such a card reads
	 * and writes row 0. An existing row is updated, otherwise a new one is created, and the
	 * adapter is closed even if a call throws.
	 */
	public void createPic(int _cardsIndex, int _cardIndex){
		card = toddler.getContents().getCards().get(_cardsIndex);
		
		int tempCardIndex = card.isOnepicture() ? 0 : _cardIndex;
		
		String newPic = card.getPanels().get(tempCardIndex).getPic();
		
		try{
			dbAdapter.open();
			Map<String, Object> dbMap = dbAdapter.selectRow(toddler.getContents().getContentName(), _cardsIndex, tempCardIndex);
			
			if(dbMap != null && dbMap.size() > 0){
				dbAdapter.updateRow(toddler.getContents().getContentName(), _cardsIndex, tempCardIndex, newPic);
			}else{
				dbAdapter.createRow(toddler.getContents().getContentName(), _cardsIndex, tempCardIndex, newPic);
			}
		}finally{
			dbAdapter.close();
		}
		
		changePic(_cardsIndex, _cardIndex);
	}
	
	/**
	 * With the row deleted, changePic finds nothing and shows the plus image again.
	 */
	public void removePic(int _cardsIndex, int _cardIndex){
		card = toddler.getContents().getCards().get(_cardsIndex);
		
		int tempCardIndex = card.isOnepicture() ? 0 : _cardIndex;
		
		try{
			dbAdapter.open();
			dbAdapter.deleteRow(toddler.getContents().getContentName(), _cardsIndex, tempCardIndex);
		}finally{
			dbAdapter.close();
		}
		changePic(_cardsIndex, _cardIndex);
	}
	
	public void changePic(int _cardsIndex, int _cardIndex){
		card = toddler.getContents().getCards().get(_cardsIndex);
		
		int tempCardIndex = card.isOnepicture() ? 0 : _cardIndex;
		
		Map<String, Object> dbMap;
		try{
			dbAdapter.open();
			dbMap = dbAdapter.selectRow(toddler.getContents().getContentName(), _cardsIndex, tempCardIndex);
		}finally{
			dbAdapter.close();
		}
		// A found row loads its pic path as a bitmap, shows it behind the frame and copies the
		// path into the panel model; if loading throws IOException the error is only printed, and
		// the picture state is still shown.
		if(dbMap != null && dbMap.size() > 0){
			try {
				String pic = (String) dbMap.get("pic");
				BitmapDrawable bitmapDrawable = DrawableUtil.getResBitmapDrawableImage(_context, pic);
				picture.setBackgroundDrawable(bitmapDrawable);
				card.getPanels().get(tempCardIndex).setPic(pic);
			} catch (IOException e) {
				e.printStackTrace();
			}
			picToggle(true);
		}else{
			picToggle(false);
		}
	}

	@Override
	public void onClick(View v) {
		// The callback is posted through a Handler on the calling thread, so it runs after this
		// click returns; the Boolean in the message is never read.
		Handler handler = new Handler(){
			@Override
	        public void handleMessage(Message msg) {
				picClickCallback.picClickCallback();
	        }
		};
		Message msg = handler.obtainMessage(0, Boolean.valueOf(true));
		handler.sendMessage(msg);
	}
	
	/**
	 * The callback gets no arguments, so the receiver must know which card and panel are current.
	 */
	public interface PicClickCallback {
		public void picClickCallback();
	}
}
