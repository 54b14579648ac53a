/*
 * Custom view that paints a clock face on its top edge: a dark-blue disc, a smaller white disc, a
 * white ring and a yellow ring, all sharing one centre, with the current time and date written
 * over them. Sizes come from the display, not from the view's own bounds. Every draw creates fresh
 * paints and formatters and reads the clock again.
 */
package com.sybedex.vbuspro.navigation;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.view.View;

import java.text.SimpleDateFormat;
import java.util.Date;

class CircleView extends View {

	Context _context;
	/**
	 * The x and y arguments are ignored; only the context is kept, and it must be an Activity
	 * because onDraw casts it.
	 */
	public CircleView(Context context, int x, int y) {
		super(context);
		_context = context;
		
	}
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		//get your center points and your desired radius here
		int x = 0;
		int y = 0;
		
		
		// Display size comes from the window manager, so the cast below fails for any context that
		// is not an Activity.
		Point size = new Point();

		((Activity) _context).getWindowManager().getDefaultDisplay().getSize(size);

		// The smaller screen side sets the scale. For a 1080 by 1920 screen, radius is 1080,
		// radius1 is 720 and the centre is (1080, 0). The discs then have radii 770 and 680, the
		// white ring 720 and the yellow ring 745.
		int radius = Math.min(size.x, size.y);
		float radius1 = (radius * 2)/3f;
		x = radius;
        Paint pDarkBlue = new Paint();
        pDarkBlue.setColor(Color.parseColor("#000077"));
        pDarkBlue.setStyle(Paint.Style.FILL);

        Paint pWhite = new Paint();
        pWhite.setColor(Color.WHITE);
        pWhite.setStyle(Paint.Style.FILL);

        Paint pWhiteStroke5 = new Paint();
        pWhiteStroke5.setColor(Color.parseColor("#FFFFFF"));
        pWhiteStroke5.setStyle(Paint.Style.STROKE);
        pWhiteStroke5.setStrokeWidth(15f);

        Paint pYellowStroke = new Paint();
        pYellowStroke.setColor(Color.YELLOW);
        pYellowStroke.setStyle(Paint.Style.STROKE);
        pYellowStroke.setStrokeWidth(5f);

        float radius1A = radius1+25f;
        canvas.drawCircle(x, y, radius1 +50f, pDarkBlue);
        canvas.drawCircle(x, y, radius1-40f, pWhite);
        
        // Bounds are centred on y = 0, so each arc is a full circle cut by the top edge, and
        // sweeping 0 to 360 degrees draws the whole ring.
        RectF rect1 = new RectF(x-radius1,  -radius1, x+radius1, radius1);
        RectF rect1A = new RectF(x-radius1A,  -radius1A, x+radius1A, radius1A);
        float startAngle=0.0f;
        float endAngle=360.0f;
        canvas.drawArc(rect1, startAngle, endAngle, false, pWhiteStroke5);
        canvas.drawArc(rect1A, startAngle, endAngle, false, pYellowStroke);
        
        // 24-hour time, then day, abbreviated month and year in the default locale.
        SimpleDateFormat sdfTime = new SimpleDateFormat("HH:mm");
        SimpleDateFormat sdfDate = new SimpleDateFormat("dd MMM yyyy");

        String sTime = sdfTime.format(new Date()); 
        String sDate = sdfDate.format(new Date()); 

        Paint ptns = new Paint();
        ptns.setColor(Color.parseColor("#0202B0"));
        ptns.setTextSize(72);
        ptns.setTypeface(Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD));
        ptns.setTextAlign(Paint.Align.LEFT);

        // Both lines start 220 pixels left of the centre: the time baseline is at 130 and the date
        // at 60, so the date sits above the time. With radius 1080 the text begins at x 860.
        float textX = radius - 220f;
        float textY = 130;
        float[] textPositions = buildTextPositions(sTime, textX, textY, ptns);


        Paint ptns1 = new Paint();
        ptns1.setColor(Color.BLACK);
        ptns1.setTextSize(26);
        ptns1.setTypeface(Typeface.create(Typeface.MONOSPACE, Typeface.BOLD));
        ptns1.setTextAlign(Paint.Align.LEFT);

         textY = 60;
        float[] textPositions1 = buildTextPositions(sDate, textX, textY, ptns1);

        canvas.drawPosText(sTime, textPositions, ptns);
        canvas.drawPosText(sDate, textPositions1, ptns1);

	}
	
	private float[] buildTextPositions(String text, float textX, float textY,
			Paint ptns) {
		float[] widths = new float[text.length()];
		// getTextWidths fills in one advance per character and returns how many it used.
		int nums = ptns.getTextWidths(text, widths);
		float[] positions = new float[nums * 2];
		// Fills x, y pairs: x grows by each glyph's width while y stays fixed. For 12:30 at x 860
		// with widths 40, 40, 20, 40 and 40, the x values are 860, 900, 940, 960 and 1000.
		for(int i = 0; i < nums; i++) {
			int j = i * 2;
			positions[0 + j] = textX;
			positions[1 + j] = textY;
			textX += widths[i];
		}
		return positions;
	}
}
