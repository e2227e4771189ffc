/*
 * Builds a scrollable list of prebuilt rows, placed from design coordinates scaled by per-axis
 * factors. Callers first call setListData for placement and scale, and optionally setCellBgImage
 * to paint one background bitmap that every row shares. Each row is then made by bigenCellItem,
 * any setCell* calls, and endCellITem, which stacks the collected views in one frame layout and
 * appends the row to items. The inner ListAdapter hands each stored layout to the ListView, clean
 * releases row and background bitmaps, and setToucheEventProc switches touch handling for the list
 * and its row buttons.
 */
package com.vellafen.digimon_crusader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.PaintDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Random;

public class baseListView extends ListView
{
	static final String LOG_TAG = "LIST";
	/**
	 * Factors applied to design coordinates; they stay 0 until setListData runs, so scaled values
	 * computed before that come out as 0.
	 */
	private float scaleW;
	private float scaleH;
	
	public ArrayList<AdapterItem> items;
	/**
	 * The row under construction, this list's own.
	 */
	private AdapterItem tmpItem = null;
	private AdapterCellBitmap cellBgBase = null;
	/**
	 * Nonzero lets the ListView process touches such as scrolling; 0 makes onTouchEvent swallow
	 * them. firstInit starts it at 1.
	 */
	private int iTocheEventProcMode;
	Context context;
	
	private boolean QUEST_IVENT_NOT_ANIMATION_4_UNDER_GINGERBREAD = true;
	
	private static final int CELLPNG_MAX = 20;
	private static final int CELL_BUTTON_MAX = 2;
	private static final int CELL_TEXT_MAX = 20;
	private static final int CELL_IMAGE_NUM_MAX = 30;

	/**
	 * cellW keeps the unscaled design width, while cellH holds the height already multiplied by
	 * scaleH; setCellBgImage needs cellW to be nonzero.
	 */
	private int cellW = 0;
	private int cellH = 0;
	
	public int listW = 0;
	public int listH = 0;
	public int listX = 0;
    public int listY = 0;
    
    private int cellNum = 0;
	public baseFrameLayout _ownerFrameLayout;
	private ArrayList<BitmapServer> bmpList;
	
	public baseListView(Context context, AttributeSet attrs,int defStyle)
	{
		super(context, attrs, defStyle);
		this.context = context;
		firstInit();
	}

	public baseListView(Context context, AttributeSet attrs) 
	{
		super(context, attrs);
		this.context = context;
		firstInit();
	}
	
	/**
	 * Only this constructor installs the adapter and the list styling: no divider, no fading edge,
	 * scrollbars that stay visible, and a transparent selector so pressed rows show no highlight.
	 * The attribute-taking constructors set none of this.
	 */
	public baseListView(Context context) 
	{
		super(context);
		firstInit();
		this.context = context;
		setAdapter( new ListAdapter() );
		setScrollingCacheEnabled(false);
		setDividerHeight(0);
		setScrollbarFadingEnabled(false);
		setFadingEdgeLength(0);
		setSelector(new PaintDrawable(Color.TRANSPARENT));
	}

	private void firstInit()
	{
		cellBgBase	= null;
		tmpItem = null;
		items = new ArrayList<AdapterItem>();
		iTocheEventProcMode = 1;
		bmpList = new ArrayList<BitmapServer>();
	}
	
	/**
	 * Always reports the event as consumed, so it never reaches the parent; with mode 0 the
	 * ListView never sees it either, and scrolling stops.
	 */
	public boolean onTouchEvent(MotionEvent event)
    {
    	if (iTocheEventProcMode != 0)
		{
    		super.onTouchEvent(event);
		}
		return true;
    }
	
    /**
     * The mode is also pushed to the buttons of rows already added; rows added later keep the mode
     * their buttons were created with.
     */
    public void  setToucheEventProc(int mode)
	{
		iTocheEventProcMode = mode;
		for(int i = 0; i < items.size();i++)
		{
			AdapterItem item = items.get(i);
			if(item.aButton != null)
			{
				if(item.aButton[0] != null)item.aButton[0].setToucheEventProc(mode);
				if(item.aButton[1] != null)item.aButton[1].setToucheEventProc(mode);
			}
		}
	}
    /**
     * Rows hold the shared cellBgBase as their bg, so cleaning any row recycles the background
     * bitmap for all rows.
     */
    public void clean()
	{
		if( items != null )
		{
			for( int i = 0; i < items.size(); i++ )
			{
				AdapterItem item = items.get( i );
				if(item != null)
					item.clean();
			}
		}
		if(cellBgBase != null)cellBgBase.clean();
		if(tmpItem != null)tmpItem.clean();
	}
    	
	/**
	 * getView ignores the recycled view argument and returns each row's own prebuilt layout, so
	 * every row keeps its views for the list's lifetime; the position doubles as the item id.
	 */
	public class ListAdapter extends BaseAdapter
	{		
		//リストアイテム数を返す
		@Override
		public int getCount()
		{
			return items.size();
		}
 
		//引数で指定された位置のアイテムを入れたオブジェクトが返る
		@Override
		public AdapterItem getItem(int pos)
		{
			return items.get( pos );
		}
 
		//アイテムIDとして位置を返す
		@Override
		public long getItemId(int pos)
		{
			return pos;
		}
 
		//リスビュー毎のビューを返す（メイン処理）
		@Override
		public View getView(int pos, View view, ViewGroup parent)
		{
			AdapterItem item = items.get(pos);
			return item.layout;
		}
	}
	
	/**
	 * A row: the cell pieces gathered between bigenCellItem and endCellITem, plus the assembled
	 * layout. Arrays are indexed by the caller's slot numbers, and empty slots stay null and are
	 * skipped when building and cleaning. animeFrameidx is -1 until the row's first animated
	 * image, then holds that image's slot.
	 */
	public class AdapterItem
	{
		AdapterCellBitmap		bg;					//背景
		AdapterCellBitmap		icon;		//アイコン
		AdapterCellText[]		text;		//文字列
		AdapterCellImage[]		image;		//画像
		AdapterCellImage[]		imagenum;	//数
		baseButton		[]		aButton;	//ボタン
		AnimationDrawable       animeFrame;
		baseFrameLayout			layout;
		int                     animeFrameidx = -1;
		int						tagId;
		int						cellH;
		AdapterItem()
		{
			bg = new AdapterCellBitmap();
			icon = new AdapterCellBitmap();
			text = new AdapterCellText[CELL_TEXT_MAX];
			image = new AdapterCellImage[CELL_TEXT_MAX];
			imagenum = new AdapterCellImage[CELL_IMAGE_NUM_MAX];
			aButton = new baseButton[CELL_BUTTON_MAX];
		}
		public void clean()
		{
			mvLogUtil.i(LOG_TAG, "start List Adapter Clean" );
			if(bg != null)	bg.clean();
			if(icon != null)icon.clean();
			if(text != null)
			{
				for(int i = 0;i < CELL_TEXT_MAX;i++)
				{
					if(text[i] != null)text[i].clean();
				}
			}
			if(image != null)
			{
				for(int i = 0;i < CELL_TEXT_MAX;i++)
				{
					if(image[i] != null)image[i].clean();
				}
			}
			if(aButton != null)
			{
				for(int i = 0;i < CELL_BUTTON_MAX;i++)
				{
					if(aButton[i] != null)aButton[i].clean();
				}
			}
			if(imagenum != null)
			{
				for(int i = 0;i < CELL_IMAGE_NUM_MAX;i++)
				{
					if(imagenum[i] != null)imagenum[i].clean();
				}
			}
			if( animeFrame != null )
			{
				animeFrame.stop();
				animeFrame = null;
				animeFrameidx = -1;
			}
			mvLogUtil.i(LOG_TAG, "end List Adapter Clean" );
		}
		
	}
	public class AdapterCellImage
	{
		baseImageView _imageView;
		public void clean()
		{
			if(_imageView != null)
			{
				_imageView.setImageDrawable(null);
				_imageView.cleanBitmap();
			}
		}
	}
	public class AdapterCellText
	{
		String text;
		baseTextView _textView;
		public void clean()
		{
		}
	}
	/**
	 * x and y are never set for the shared background, so it sits at the row's top-left corner.
	 */
	public class AdapterCellBitmap
	{
		Bitmap bitmap = null;
		int h = 0;
		int w = 0;
		int y = 0;
		int x = 0;
		AdapterCellBitmap(){
		}
		public void clean()
		{
			if(bitmap != null)
			{
				bitmap.recycle();
			
			}
		}
	}
	
	/**
	 * Scales position, size and row height; for example x=100, w=320 and scaleW=1.5 give listX=150
	 * and listW=480, and the view is placed at those margins in a top-left-aligned FrameLayout.
	 * cellW stays 320, unscaled. This must run before setCellBgImage and the setCell* calls, which
	 * read the stored scales and cellW.
	 */
	public void setListData(int num,int x,int y,int w,int h,int cellH,float scaleW,float scaleH)
	{
		this.scaleW = scaleW;
		this.scaleH = scaleH;
		cellNum = num;
		listX = (int)((float)x * this.scaleW);
		listY = (int)((float)y * this.scaleH );
		listW = (int)((float)w *this.scaleW);
		listH = (int)((float)h *this.scaleH );
		this.cellH = (int)((float)cellH  *this.scaleH);
		cellW = w;
		FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(listW,
				listH, Gravity.LEFT | Gravity.TOP);			
		flp.topMargin = listY;
		flp.leftMargin = listX;
		setLayoutParams(flp);
	}
	/**
	 * The first call allocates the shared bitmap at cellW by cell_h design pixels and records its
	 * on-screen size scaled. With cellW=320 and scaleW=1.5 it is 320 wide but shown 480 wide
	 * through FIT_XY. Later calls keep that bitmap and draw more layers on it, and a null name
	 * only allocates it.
	 */
	public void setCellBgImage(String cell_pngname,float cell_px,float cell_py,float cell_w,float cell_h,int cx,int cy,int cw,int ch,float anim_time
			)
	{

			//背景セット
		if(cellBgBase == null )
		{
			cellBgBase = new AdapterCellBitmap();
			Bitmap bm =	Bitmap.createBitmap(cellW,(int)cell_h,Bitmap.Config.ARGB_8888);
			cellBgBase.bitmap = bm;
			cellBgBase.h = (int)(cell_h *scaleH );
			cellBgBase.w = (int)((float)cellW *scaleW);
		}

		if(cell_pngname != null)
		{
			Canvas mCanvas = new Canvas(cellBgBase.bitmap);
			//背景
			Bitmap bi = null;
			// A zero crop width or height means the whole image stretched to cell_w by cell_h.
			// Otherwise the crop is scaled only when it is smaller than the target on either axis:
			// a 100-wide crop with cell_w=120 becomes 120 wide.
			if( cw == 0 || ch == 0 )
			{
				bi = dialogCenter.getBitMap(cell_pngname+".png", context);
				bi = Bitmap.createScaledBitmap(bi, (int)cell_w, (int)cell_h, false);
			}
			else {
				bi = dialogCenter.getBitMapForRect(cell_pngname+".png", context, cx, cy, cw, ch );
				if( cw < cell_w || ch < cell_h )
				bi = Bitmap.createScaledBitmap(bi, (int)cell_w, (int)cell_h, false);
			}
			mCanvas.drawBitmap(bi, cell_px, cell_py, null);
		}
	}
	
	public void bigenCellItem()
	{
		if( tmpItem != null ) 
		{
			mvLogUtil.e(LOG_TAG, "NO ADD CELL ITEM" );
		}
		
		tmpItem = null;
		tmpItem = new AdapterItem();
	
	}
	
	/**
	 * The icon loads at design size w by h, while its placement is scaled; endCellITem stretches
	 * it, so w=40 at scaleW=1.5 shows 60 wide.
	 */
	public void setCellIcon(String pngname,int x,int y,int w,int h)
	{
		if( tmpItem == null )
		{
			mvLogUtil.e(LOG_TAG, "no cleate tmpItem" );
		}
		tmpItem.icon.bitmap = dialogCenter.getBitmapForSize(pngname+".png", context, w, h);
		tmpItem.icon.x = (int)((float)x * this.scaleW);
		tmpItem.icon.y = (int)((float)y * this.scaleH );
		tmpItem.icon.w = (int)((float)w * this.scaleW);
		tmpItem.icon.h = (int)((float)h * this.scaleH );
    	mvLogUtil.i(LOG_TAG, String.format("SET ICON[%d] FILE[%s]",items.size(),pngname) );
    		
	}
	
	/**
	 * A nonzero frame marks the image as an animation frame. x, y, w and h go to makeImageView
	 * unscaled, unlike text and number views.
	 */
	public void setCellImage(int index,String pngname,int x,int y,int w,int h,int cx,int cy,int cw,int ch,float frame)
	{
		if(index < 0 || index >= CELLPNG_MAX) 
		{
			mvLogUtil.e(LOG_TAG, "setCellImage HAIRETU INDEX OUT :"+ index );
		}
		if( tmpItem == null )
		{
			mvLogUtil.e(LOG_TAG, "no tmpItem is NULL" );
		}

		baseImageView tmpImageView = null;
		if( frame != 0)
		{
			// On API 10 and below, with the flag set, frames are shown as separate still images
			// stacked 20 pixels per slot below the first frame, starting 5 pixels higher. If the
			// first frame is slot 2, slot 4 goes to y - 5 + 40.
			if(Build.VERSION.SDK_INT <= 10 && QUEST_IVENT_NOT_ANIMATION_4_UNDER_GINGERBREAD)
			{
				if( tmpItem.animeFrameidx == -1 )
				{
					tmpItem.animeFrameidx = index;
				}
				tmpImageView = dialogCenter.makeImageView(
						pngname, x, y - 5 + ( ( index - tmpItem.animeFrameidx ) * 20),
						w, h,cx, cy, cw, ch, context);
			}
			else
			{
				// Otherwise every frame of the row joins one looping AnimationDrawable, each
				// lasting frame30 times frame times 10 milliseconds; it starts with the first
				// frame.
				tmpImageView = dialogCenter.makeImageView(
						pngname,
						x  ,y,
						w,h,cx,cy,cw , ch, context);
				if( tmpItem.animeFrame == null )
				{
					tmpItem.animeFrame = new AnimationDrawable();	
					tmpItem.animeFrame.setOneShot(false);
				}
				tmpItem.animeFrame.addFrame(new BitmapDrawable(dialogCenter.getBitMapForRect(pngname+".png",context, cx, cy, cw, ch )),
						(int)( baseFrameLayout.frame30*frame *10.0f
						));
				tmpImageView.setImageBitmap(null);
				tmpImageView.setImageDrawable(tmpItem.animeFrame);
				if( tmpItem.animeFrame.isRunning() == false )
				{
					tmpItem.animeFrame.start();
				}
				if( tmpItem.animeFrameidx == -1 )
				{
					tmpItem.animeFrameidx = index;
				}
				else
				{
					// Later frames store their view in the first frame's slot, replacing the
					// earlier view, so the row keeps one view showing the shared animation.
					index = tmpItem.animeFrameidx;
				}
			}
		}
		else
		{
			tmpImageView = dialogCenter.makeImageView(
					pngname,
					x  ,y,
					w,h,cx,cy,cw , ch, context);
		}
		if(tmpItem.image[index] == null ) tmpItem.image[index] = new AdapterCellImage();
		tmpItem.image[index]._imageView = tmpImageView;
		

	}
	/**
	 * Position, width and font size are scaled, the height wraps the content, and the scaled y and
	 * x are passed again as margins. The string is also kept in the cell.
	 */
	public void setCellItemText(int index,String text,int x,int y,int w,int h,int colARGB,int size,int pos,int useShadow)
	{
		if(index < 0 || index >= CELL_TEXT_MAX) 
		{
			mvLogUtil.e(LOG_TAG, "setCellItemText HAIRETU INDEX OUT:"+ index);
		}
		if( tmpItem == null )
		{
			mvLogUtil.e(LOG_TAG, "no tmpItem is NULL" );
		}
		baseTextView tmpTextView = dialogCenter.makeTextView(context, text,
				(int)((float)x * scaleW),(int)((float)y * this.scaleH),(int)((float)w * scaleW),ViewGroup.LayoutParams.WRAP_CONTENT,
				null, (int)((float)size * scaleH) , colARGB, pos, 
				(int)((float)y * this.scaleH),(int)((float)x * this.scaleW),
				0);
		if(tmpItem.text[index] == null ) tmpItem.text[index] = new AdapterCellText();
		tmpItem.text[index]._textView = tmpTextView;
		tmpItem.text[index].text = text;
	}
	/**
	 * The four geometry values are scaled; the remaining arguments go to makeNumFontImageView
	 * unchanged.
	 */
	public void setCellNumFont(int index,int kazu_px,int kazu_py,int kazu_w,int kazu_h,int kazu_keta,int kazu_num,String kazu_fnt_name,float kazu_fnt_scale)
	{
		if(index < 0 || index >= CELL_IMAGE_NUM_MAX) 
		{
			mvLogUtil.e(LOG_TAG, "CELL_IMAGE_NUM_MAX INDEX OVER");
		}
		if( tmpItem == null )
		{
			mvLogUtil.e(LOG_TAG, "no tmpItem is NULL" );
		}
		baseImageView tmpImageView = dialogCenter.makeNumFontImageView(
				(int)((float)kazu_px * this.scaleW )	,
				(int)((float)kazu_py *  this.scaleH),
				(int)((float)kazu_w * scaleW)			,
				(int)((float)kazu_h *  scaleH),
				kazu_keta	,
				kazu_num	,
				kazu_fnt_name,
				kazu_fnt_scale ,
				context);
		if(tmpItem.imagenum[index] == null ) tmpItem.imagenum[index] = new AdapterCellImage();
		tmpItem.imagenum[index]._imageView = tmpImageView;
	}
	public void setCellItemButton(
			int btn_no				,
			int btn1_px				,
			int btn1_py				,
			int btn1_w				,
			int btn1_h				,
			boolean btn1_on			,
			String title1_normal			,
			String title1_highlighted	,
			String title1_disabled	,
			String png1_normal			,
			String png1_highlighted		,
			String png1_disabled		,
			String png1_text_normal		,
			String png1_text_highlighted		,
			String png1_text_disabled		,
			int p1u				,
            int p1v				,
            int p1w				,
            int p1h				,
            int p2u				,
            int p2v				,
            int p2w				,
            int p2h				,
            int p3u				,
            int p3v				,
			int p3w				,
			int p3h
			)
	{		
		if(btn_no < 0 || btn_no >= CELL_BUTTON_MAX) 
		{
			mvLogUtil.e(LOG_TAG, String.format( "setCellItemButton rangeNo@%d]" ,btn_no ) );
		}
		if( tmpItem == null )
		{
			mvLogUtil.e(LOG_TAG, "no tmpItem is NULL" );
		}
		// Coordinates go to makeButton unscaled with touch-driven mode, replacing any earlier
		// button in slot btn_no.
		tmpItem.aButton[btn_no] = dialogCenter.makeButton(
				  btn1_px	 					,
				  btn1_py						,
				  btn1_w						,
				  btn1_h						,
				  btn1_on						,
				  title1_normal					,
				  title1_highlighted			,
				  title1_disabled				,
				  png1_normal					,
				  png1_highlighted				,
				  png1_disabled					,
				  png1_text_normal					,
				  png1_text_highlighted			,
				  png1_text_disabled				,
				  p1u							,
				  p1v							,
				  p1w							,
				  p1h							,
				  p2u							,
				  p2v							,
				  p2w							,
				  p2h							,
				  p3u							,
				  p3v							,
				  p3w							,
				  p3h							,
				  dialogCenter.BUTTON_MAKE_MODE.USE_onTOUCHE.ordinal()   ,
				  context		
				);
		// A focusable child in a ListView row stops the row from receiving item clicks, so the
		// button is made unfocusable.
		tmpItem.aButton[btn_no].setFocusable(false);
	}
	/**
	 * Throws if bigenCellItem was not called first. _ownerFrameLayout must be set before any row
	 * has text.
	 */
	public void endCellITem(int tag)
	{
    	mvLogUtil.i(LOG_TAG, String.format("ADD IN ITEM[%d]",items.size()) );
		if(items != null)
		{
			tmpItem.bg = cellBgBase;
			tmpItem.tagId = tag;
			tmpItem.cellH = cellH;
			tmpItem.layout = new baseFrameLayout(context);
			tmpItem.layout.setMinimumHeight(tmpItem.cellH);
			
			// Alpha 0 makes the random colour fully transparent.
			baseFrameLayout view = new baseFrameLayout(context);
			Random r = new Random();
			view.setBackgroundColor(Color.argb(0, r.nextInt(255), r.nextInt(255), r.nextInt(255)));
			view.setMinimumHeight(tmpItem.cellH);
			
			// Children are added back to front: background, icon, images, number images, texts,
			// then buttons, so buttons draw on top and get touches first.
			if(tmpItem.bg != null)
			{
				ImageView view_img = new ImageView(context);
				view_img.setTag("bgiv");
				FrameLayout.LayoutParams FLP = dialogCenter.getTopLeftFrameLayoutParam(tmpItem.bg.w,tmpItem.bg.h,  tmpItem.bg.y, tmpItem.bg.x);
				view_img.setScaleType(ScaleType.FIT_XY );
				view_img.setLayoutParams( FLP);
				view_img.setImageBitmap(tmpItem.bg.bitmap);
				view.addView(view_img);
			}
			// AdapterItem always creates icon, so an icon view is added even without setCellIcon,
			// then showing no bitmap.
			if(tmpItem.icon != null)
			{
				ImageView view_img = new ImageView(context);
				FrameLayout.LayoutParams iconFLP = dialogCenter.getTopLeftFrameLayoutParam(tmpItem.icon.w,tmpItem.icon.h, tmpItem.icon.y, tmpItem.icon.x);
				view_img.setScaleType(ScaleType.FIT_XY);
				view_img.setTag("iconiv");
				view_img.setLayoutParams( iconFLP);
				view_img.setImageBitmap(tmpItem.icon.bitmap);
				view.addView(view_img);
			}
			baseImageView	tmpImageView;
			for(int i = 0;i < CELLPNG_MAX;i++)
			{
				if( tmpItem.image[i] != null )
				{
					tmpImageView = tmpItem.image[i]._imageView;
					if( tmpImageView != null )
					{
						// A view can have only one parent and addView throws if it already has
						// one, so any earlier parent is detached first.
						ViewGroup vgp = (ViewGroup)tmpImageView.getParent();
						if( vgp != null ) vgp.removeView(tmpImageView);
						view.addView(tmpImageView);
					}
				}
			}
			
			//数
			for(int i = 0;i < CELL_IMAGE_NUM_MAX;i++)
			{
				if( tmpItem.imagenum[i] != null )
				{
					tmpImageView = tmpItem.imagenum[i]._imageView;
					if( tmpImageView != null )
					{
						ViewGroup vgp = (ViewGroup)tmpImageView.getParent();
						if( vgp != null ) vgp.removeView(tmpImageView);
						view.addView(tmpImageView);
					}
				}
			}			
			baseTextView tmpTextView;
			for(int i=0;i<CELL_TEXT_MAX;i++)
			{
				if( tmpItem.text[i] != null )
				{
					tmpTextView = tmpItem.text[i]._textView;
					if( tmpTextView != null) 
					{
						ViewGroup vgp = (ViewGroup)tmpTextView.getParent();
						if( vgp != null ) vgp.removeView(tmpTextView);
						view.addView(tmpTextView);
						_ownerFrameLayout.applyTextShadow(tmpTextView);
					}
				}
			}
			for(int i=0;i<CELL_BUTTON_MAX;i++)
			{
				if ( tmpItem.aButton[i] != null)
				{
					ViewGroup vgp = (ViewGroup)tmpItem.aButton[i].getParent();
					if( vgp != null ) vgp.removeView(tmpItem.aButton[i]);
					view.addView(tmpItem.aButton[i]);
				}
			}
			// The container replaces the placeholder layout made above; the row's index in items
			// becomes its list position.
			tmpItem.layout = view;
			
			items.add(tmpItem);
			tmpItem = null;
		}
	}
	public class BitmapServer
	{
		Bitmap bmp = null;
		String name = null;
		int count = 0;
		BitmapServer(){}
	}
	
	
}
