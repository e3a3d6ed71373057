/*
 * Custom-drawn wheel: onDraw paints the adapter's items with the current one centred between two
 * lines, and onTouchEvent turns vertical drags into one-row steps through setCurrentItem, which
 * alone notifies change listeners. Row height is always twice the text size, so text size and
 * visible count decide the measured height. Scroll listeners hear only the start and end of each
 * drag.
 */
package com.selronex.assistant.ui.view.datapicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.LinkedList;
import java.util.List;

/**
 * 滚轮：显示WheelAdapter的数据，上下拖动切换当前项，并通知监听器
 */
public class WheelView extends View {

	private WheelAdapter adapter;
	/**
	 * Not reset by setAdapter; it is clamped only on the next setCurrentItem call.
	 */
	private int currentItem = 0;
	private int visibleItems = 5;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/** 拖动中不足一行的偏移 */
	private float scrollOffset = 0;
	private float lastY;
	private final List<OnWheelChangedListener> changingListeners = new LinkedList<OnWheelChangedListener>();
	private final List<OnWheelScrollListener> scrollingListeners = new LinkedList<OnWheelScrollListener>();

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setColor(Color.WHITE);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(24);
	}

	public WheelAdapter getAdapter() {
		return adapter;
	}

	public void setAdapter(WheelAdapter adapter) {
		this.adapter = adapter;
		requestLayout();
		invalidate();
	}

	public void setVisibleItems(int count) {
		visibleItems = count;
		requestLayout();
	}

	public void setTextSize(int size) {
		paint.setTextSize(size);
		requestLayout();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void setCurrentItem(int index) {
		if (adapter == null || adapter.getItemsCount() == 0) {
			return;
		}
		// Out-of-range indexes clamp to the ends; an unchanged index fires no listener.
		index = Math.max(0, Math.min(index, adapter.getItemsCount() - 1));
		if (index != currentItem) {
			int oldValue = currentItem;
			currentItem = index;
			for (OnWheelChangedListener listener : changingListeners) {
				listener.onChanged(this, oldValue, currentItem);
			}
			invalidate();
		}
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.add(listener);
	}

	private int getItemHeight() {
		return (int) (paint.getTextSize() * 2);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The width allows the longest item plus two digit widths; with no adapter it asks for
		// zero.
		int width = adapter == null ? 0 : (int) (paint.measureText("0") * (adapter.getMaximumLength() + 2));
		setMeasuredDimension(resolveSize(width, widthMeasureSpec),
				resolveSize(getItemHeight() * visibleItems, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (adapter == null) {
			return;
		}
		int itemHeight = getItemHeight();
		float center = getHeight() / 2f;
		// 当前项上下的分隔线
		canvas.drawLine(0, center - itemHeight / 2f, getWidth(), center - itemHeight / 2f, paint);
		canvas.drawLine(0, center + itemHeight / 2f, getWidth(), center + itemHeight / 2f, paint);
		// Subtracting half of ascent plus descent centres the glyphs on the line, since ascent is
		// negative.
		float baseline = center + scrollOffset - (paint.ascent() + paint.descent()) / 2;
		// With 5 visible items, rows -2 to 2 are drawn; indexes outside the adapter give null and
		// stay blank.
		for (int i = -visibleItems / 2; i <= visibleItems / 2; i++) {
			String item = adapter.getItem(currentItem + i);
			if (item != null) {
				canvas.drawText(item, getWidth() / 2f, baseline + i * itemHeight, paint);
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (adapter == null) {
			return true;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = event.getY();
			scrollOffset = 0;
			for (OnWheelScrollListener listener : scrollingListeners) {
				listener.onScrollingStarted(this);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			scrollOffset += event.getY() - lastY;
			lastY = event.getY();
			int itemHeight = getItemHeight();
			// 向下拖动到前一项，向上拖动到后一项
			while (scrollOffset > itemHeight / 2f && currentItem > 0) {
				scrollOffset -= itemHeight;
				setCurrentItem(currentItem - 1);
			}
			while (scrollOffset < -itemHeight / 2f && currentItem < adapter.getItemsCount() - 1) {
				scrollOffset += itemHeight;
				setCurrentItem(currentItem + 1);
			}
			// At the first or last item the leftover is capped at half a row, so the text cannot
			// be dragged further.
			scrollOffset = Math.max(-itemHeight / 2f, Math.min(itemHeight / 2f, scrollOffset));
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			scrollOffset = 0;
			invalidate();
			for (OnWheelScrollListener listener : scrollingListeners) {
				listener.onScrollingFinished(this);
			}
			break;
		default:
			break;
		}
		// Always consuming the event keeps the move and up events coming to this view.
		return true;
	}
}
