/*
 * Sizes and shows a tip popup: the constructor measures the tip text to size a close icon, then
 * builds popup from the text height and a b wrapping this object. createContentView lays out a
 * tinted RelativeLayout with the close icon on the right and the text in a ScrollView to its left,
 * and stores that TextView in textView. show fills textView only once it is set, then passes the
 * anchor to popup.a. dismiss and isShowing act on popup.a() only when popup and that result are
 * non-null.
 */
package com.unionpay.mobile.android.ui;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

public final class TipPopup {
	Context context = null;
	/**
	 * Side of the square close icon in pixels: twice the tip's text height, so 0 for a null tip.
	 */
	private int iconSize = 0;
	d popup = null;
	/**
	 * Null until createContentView runs; show skips setText while it is null.
	 */
	TextView textView = null;

	public TipPopup( Context context , String tip){
		this.context = context;
	
		iconSize = measureTextHeight(tip)*2;
		
		b textPopup = new b(this);
		TextView myTextView = createTextView();
		TextPaint paint = myTextView.getPaint();
		if (paint != null && tip != null) {
			Rect rect2 = new Rect();
			paint.getTextBounds(tip, 0, tip.length(), rect2);
			rect2.width();
		}
		
		int textHeight = measureTextHeight(tip);
	    popup = new d( textHeight , textPopup);
	}
	
	/**
	 * Measures with a fresh TextView so the bounds use its 14sp size, and returns 0 when tip or
	 * the paint is null. A bound height of 20 px gives iconSize 40.
	 */
	private int measureTextHeight(String tip ){
		int lHeight = 0;
		TextView myTextView = createTextView();
		TextPaint paint = myTextView.getPaint();
		if (paint != null && tip != null) {
			Rect rect2 = new Rect();
			paint.getTextBounds(tip, 0, tip.length(), rect2);
			lHeight = rect2.height(); 
		}
		
		return lHeight;
	}

	// Builds the popup content: scrollable tip text with a close icon on the right.
	static View createContentView( TipPopup tipPopup , int iconId ){
		RelativeLayout layout = new RelativeLayout( tipPopup.context );
		layout.setBackgroundColor( 0xe1fbe9b8 );
		layout.setLayoutParams( new ViewGroup.LayoutParams( ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT ) );
		
		Drawable icon = com.unionpay.mobile.android.resource.c.a( tipPopup.context ).a( iconId );
		ImageView closeView = new ImageView( tipPopup.context );
		// The close view needs an id so the LEFT_OF rule below can place the text beside it.
		closeView.setId( closeView.hashCode() );
		// Falls back to the platform delete icon when the resource lookup yields null.
		if ( icon != null ) {
			closeView.setBackgroundDrawable( icon );
		} else {
			closeView.setBackgroundResource( android.R.drawable.ic_delete );
		}
		closeView.setOnClickListener( new c( tipPopup ) );
		RelativeLayout.LayoutParams closeParams = new RelativeLayout.LayoutParams( tipPopup.iconSize, tipPopup.iconSize );
		closeParams.addRule( RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE );
		closeParams.addRule( RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE );
		layout.addView( closeView, closeParams );
		
		// Replaces textView on each call, so show writes into the most recently built content.
		tipPopup.textView = tipPopup.createTextView();
		ScrollView scrollView = new ScrollView( tipPopup.context );
		scrollView.addView( tipPopup.textView );
		RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams( ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT );
		textParams.addRule( RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE );
		textParams.addRule( RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE );
		textParams.addRule( RelativeLayout.LEFT_OF, closeView.getId() );
		textParams.leftMargin = com.unionpay.mobile.android.global.a.c;
		layout.addView( scrollView, textParams );
		return layout;
	}

	final TextView createTextView() {
		TextView textView = new TextView( context );
		textView.setTextColor( 0xff604a0f );
		textView.setTextSize( 14 );
		return textView;
	}	
	
	public final void dismiss(){
		if ( popup != null && popup.a() != null  && popup.a().isShowing() ) {
			popup.a().dismiss();
		}
	}
	
	public final void show( View anchor, String tip ){
		if ( tip != null && textView != null ){
			textView.setText( tip );
		}
		popup.a( anchor );
	}
	
	public final boolean isShowing(){
		return ( popup != null && popup.a() != null ) ? popup.a().isShowing() : false;
	}
}
