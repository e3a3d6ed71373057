/*
 * Wires three WheelViews found in a given view into a date picker: years from 1900 to the current
 * year, months 1 to 12, and days sized to the chosen month. Wheel indexes are zero-based, so the
 * year index is added to 1900 and the month index matches Calendar's zero-based month.
 * initDateTimePicker must run before getTime, because until then the wheels have no adapters.
 */
package com.selronex.assistant.ui.view.datapicker;

import android.view.View;

import com.selronex.assistant.R;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;

/**
 * 日期选择：年、月、日三个滚轮，日的个数随年月变化
 */
public class WheelMain {

	private static final int START_YEAR = 1900;
	private WheelView wv_year;
	private WheelView wv_month;
	private WheelView wv_day;

	public WheelMain(View view) {
		wv_year = (WheelView) view.findViewById(R.id.year);
		wv_month = (WheelView) view.findViewById(R.id.month);
		wv_day = (WheelView) view.findViewById(R.id.day);
	}

	/**
	 * 初始化为今天的日期
	 */
	public void initDateTimePicker() {
		Calendar calendar = Calendar.getInstance();
		int year = calendar.get(Calendar.YEAR);
		wv_year.setAdapter(new NumericWheelAdapter(START_YEAR, year));
		wv_year.setCurrentItem(year - START_YEAR);
		wv_month.setAdapter(new NumericWheelAdapter(1, 12));
		wv_month.setCurrentItem(calendar.get(Calendar.MONTH));
		// Days are sized first, because setCurrentItem on a wheel with no adapter does nothing.
		updateDays();
		wv_day.setCurrentItem(calendar.get(Calendar.DAY_OF_MONTH) - 1);
		// Listeners are added only after the initial positions are set, so setup itself triggers
		// no extra updates.
		OnWheelChangedListener listener = new OnWheelChangedListener() {

			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				updateDays();
			}
		};
		wv_year.addChangingListener(listener);
		wv_month.addChangingListener(listener);
	}

	/**
	 * 按所选年月设置日数（大小月、闰年二月）
	 */
	private void updateDays() {
		Calendar calendar = new GregorianCalendar(START_YEAR + wv_year.getCurrentItem(), wv_month.getCurrentItem(), 1);
		int days = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
		wv_day.setAdapter(new NumericWheelAdapter(1, days));
		// For example, day index 30 with a switch to a 29-day month becomes index 28, the last
		// day.
		if (wv_day.getCurrentItem() >= days) {
			wv_day.setCurrentItem(days - 1);
		}
	}

	public void setVisitemCount(int count) {
		wv_year.setVisibleItems(count);
		wv_month.setVisibleItems(count);
		wv_day.setVisibleItems(count);
	}

	public void setTextSize(int size) {
		wv_year.setTextSize(size);
		wv_month.setTextSize(size);
		wv_day.setTextSize(size);
	}

	/**
	 * @return yyyy-MM-dd
	 */
	public String getTime() {
		return String.format(Locale.US, "%d-%02d-%02d", START_YEAR + wv_year.getCurrentItem(),
				wv_month.getCurrentItem() + 1, wv_day.getCurrentItem() + 1);
	}
}
