/*
 * Draws one vote option's result: a numbered title line, a bar whose length is proportional to the
 * option's share of all votes, and that share as a percentage with two decimals. Data arrives only
 * through the five-argument constructor. The XML constructors leave entity null, so onDraw then
 * draws nothing.
 */
package com.lanvidor.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.lanvidor.entity.VoteItemEntity;
import com.lanvidor.ui.R;
import com.lanvidor.util.SharedPrefUtilis;

import java.text.DecimalFormat;

public class CustomView extends View {
	private Context context;
	private VoteItemEntity entity;
	private int count;
	private int index;
	private int color;


	public CustomView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context=context;
	}

	public CustomView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context=context;

	}
	public CustomView(Context context,VoteItemEntity entity,int count,int index,int color) {
		super(context);
		this.context=context;
		this.entity=entity;
		this.count=count;
		this.index=index;
		this.color=color;
	}
	@SuppressLint("DrawAllocation")
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		int width=getWidth();
		int left=getLeft();
		int height=getHeight();
		int statrX=5;
		// The title baseline sits a third of the way down the view, and the bar starts 20 pixels
		// below it.
		int statrY=height/3;
			if(null!=entity){
			//绘制投票标题
			mPaint.setColor(SharedPrefUtilis.getNightTheme()? getResources().getColor(R.color.text_color):getResources().getColor(R.color.black));
            mPaint.setTextSize(30);
			canvas.drawText(getResources().getString(R.string.vote_statistica, (index+1),entity.getDanr()), statrX,statrY, mPaint);
			mPaint.setColor(color);
			
			//比例
			statrY+=20;
		    int zcrs=entity.getZcsl();
			// The share is a fraction from 0 to 1, e.g. 15 of 60 votes gives 0.25; 0 while nobody
			// has voted.
			float zclv=count==0?0:Float.parseFloat(zcrs+"")/count; //支持率
		    // Bar end x: (width - left - 100) / 100 * share * 100. For example, width 600, left 0
		    // and share 0.25 give 500/100*0.25*100 = 125. The rectangle then spans x 5 to 125.
		    float dwidth=width-left-100;
		    dwidth=dwidth/100;
		    dwidth=dwidth*zclv*100;
			canvas.drawRect(statrX, statrY, dwidth, statrY+30, mPaint);

			//百分比
			mPaint.setTextSize(30);
			mPaint.setColor(getResources().getColor(R.color.text_color));
			DecimalFormat df = new DecimalFormat("0.00");
			// The label is drawn 8 pixels past the bar's end, with its baseline 25 pixels below
			// the bar top; a share of 0.25 prints "25.00%".
			canvas.drawText(df.format(zclv*100)+"%",8+dwidth, statrY+25, mPaint);
		}
	}
}
