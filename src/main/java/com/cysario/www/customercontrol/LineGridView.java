/*
 * Draws a white grid over a GridView's cells after the children have drawn. The column count comes
 * from dividing the grid's width by the first child's width. Each cell's index then picks which
 * edges it strokes: a top edge in the first row, a left edge in the first column, and a right and
 * bottom edge for every cell, so each shared edge is drawn once.
 */
package com.cysario.www.customercontrol;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

import com.cysario.www.util.BitmapUtils;
import com.cysario.www.portableultrasoundimagingsystem.R;

public class LineGridView extends GridView {

	public LineGridView(Context context) {
		super(context);
	}

	public LineGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public LineGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		// Children draw first so the lines land on top of them.
		super.dispatchDraw(canvas);
		View localView = getChildAt(0);
		// 没有子view或尚未布局时不画网格线
		if (localView == null || localView.getWidth() == 0) {
			return;
		}
		// Integer division drops any leftover space: a 600 px grid with 190 px cells gives 3
		// columns.
		int column = getWidth() / localView.getWidth();// 计算每行多少列
		// A child wider than the grid gives 0 columns, which would make the modulo below divide by
		// zero.
		if (column == 0) {
			return;
		}
		int childcount = getChildCount();
		System.out.println("子view的总数childCount==" + childcount);
		Paint localPaint;
		localPaint = new Paint();
		localPaint.setStrokeWidth(BitmapUtils.dpToPx(1f));
		localPaint.setStyle(Paint.Style.STROKE);
		localPaint.setColor(getContext().getResources().getColor(R.color.color_text_white)); //设置画笔颜色

		// Indices count only the children currently attached to the view.
		for (int i = 0; i < childcount; i++) {
			View cellView = getChildAt(i);
			if (i < column) {
				//第一行 上边框
				canvas.drawLine(cellView.getLeft(), cellView.getTop(),
						cellView.getRight(), cellView.getTop(), localPaint);
			}
			// With 3 columns, cells 0, 3 and 6 get a left edge.
			if ((i % column) == 0) {
				//左边框
				canvas.drawLine(cellView.getLeft(), cellView.getTop(), cellView.getLeft(),
						cellView.getBottom(), localPaint);
			}
			// All three branches draw the right and bottom edges and differ only in order. With 7
			// children and 3 columns, cell 6 falls in the partial last row because 7 > 7 - 7 % 3 =
			// 6.
			if ((i + 1) % column == 0) {
				//右边框
				canvas.drawLine(cellView.getLeft(), cellView.getBottom(),
						cellView.getRight(), cellView.getBottom(), localPaint);
				canvas.drawLine(cellView.getRight(), cellView.getTop(),
						cellView.getRight(), cellView.getBottom(), localPaint);
			} else if ((i + 1) > (childcount - (childcount % column))) {
				//底边框
				canvas.drawLine(cellView.getRight(), cellView.getTop(),
						cellView.getRight(), cellView.getBottom(), localPaint);
				canvas.drawLine(cellView.getLeft(), cellView.getBottom(),
						cellView.getRight(), cellView.getBottom(), localPaint);
			} else {
				canvas.drawLine(cellView.getRight(), cellView.getTop(),
						cellView.getRight(), cellView.getBottom(), localPaint);
				canvas.drawLine(cellView.getLeft(), cellView.getBottom(),
						cellView.getRight(), cellView.getBottom(), localPaint);

			}

		}

	}

}
