/*
 * Shows a dialog with year, month and day wheels for picking a birth date and reports the pick as
 * one string. The constructor parses year, month and day from birthday, which bound the range, and
 * from selectedDate, which sets the starting positions. It then builds the item arrays, binds the
 * wheels and hooks the two buttons. Scrolling the year or month wheel runs wheelListener, which
 * swaps the month and day adapters so the day count fits the month and leap years, and cuts both
 * lists short when the last year is chosen.
 */
package cn.pelderix.meetoftuhao.module.user.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnticipateOvershootInterpolator;
import android.widget.Button;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.StringHelper;
import cn.pelderix.meetoftuhao.view.wheel.StringWheelAdapter;
import cn.pelderix.meetoftuhao.view.wheel.WheelListener;
import cn.pelderix.meetoftuhao.view.wheel.WheelView;
import frame.storage.Logger;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

/** 
 * 生日选择器
 */
public class AgePickerDialog extends Dialog
{

	private View contentView;
	/**
	 * Parsed into birthYear, birthMonth and birthDay, which fix the year range and the latest
	 * month and day offered in the last year.
	 */
	private String birthday;// 登录用户出生日期
	private BirthdayListener listener;// 传递出生日期
	private Button cancelButton, confirmButton;
	private WheelView yearWheel;// 年
	private WheelView monthWheel;// 月
	private WheelView dayWheel;// 日
	private String[] yearItems = null; // 年的字符串数组
	/**
	 * monthItems and dayItems are reassigned whenever a wheel adapter is swapped, so they hold the
	 * array last given to the month or day wheel.
	 */
	private String[] monthItems = null; // 月的字符串数组
	private String[] dayItems = null; // 日的字符串数组
	private Calendar calendar;
	/**
	 * Starting positions taken from selectedDate; selectedMonth is 0-based because it comes from
	 * Calendar.MONTH, while selectedDay is 1-based.
	 */
	private int selectedYear, selectedMonth, selectedDay;// 所选择的年月日
	private SimpleDateFormat dateFormat;
	private String selectedDate;// 所选择的日期
	private int birthYear;// 登录用户出生年份
	/**
	 * Comes from Calendar.MONTH, so it is 0-based: June is 5.
	 */
	private int birthMonth;// 登录用户出生月份
	private int birthDay;// 登录用户出生天

	/**
	 * 可能的天数，用于生成日列表
	 */
	private Integer[] dayValues = new Integer[] { 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 21, 22, 23, 24, 25, 26, 27, 28, 29, 30, 31 };
	/**
	 * Maps a day count from 1 to 31 to the labels for days 1..count, built once by initDateData so
	 * adapters can be swapped without rebuilding arrays.
	 */
	private Map<Integer, String[]> dayMap = new HashMap<Integer, String[]>();
	private Integer[] monthValues = new Integer[] { 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12 };
	/**
	 * Same scheme for months: a count from 1 to 12 maps to the labels for months 1..count.
	 */
	private Map<Integer, String[]> monthMap = new HashMap<Integer, String[]>();

	/**
	 * 选择生日后传回日期
	 */
	public interface BirthdayListener
	{
		void onBirthdaySelected(StringBuffer birthday);
	}

	/**
	 * Order matters here: the birth fields must be parsed before initDateData, which derives the
	 * year range from birthYear, and initViews must run before the buttons can get listeners.
	 */
	public AgePickerDialog(Context context, int theme, String birthday, String selectedDate)
	{
		super(context, theme);

		this.birthday = birthday;
		//被选择的生日日期
		this.selectedDate = selectedDate;

		//设置点击窗口之外时，可以取消  
		this.setCanceledOnTouchOutside(true);

		LayoutInflater inflater = (LayoutInflater) context.getSystemService(StringHelper.decode(""));

		contentView = inflater.inflate(R.layout.yh_user_personaldetail_birthdaydialog, null);

		this.setContentView(contentView);
		//设置窗口宽度为充满全屏，高度为包裹内容
		this.getWindow().setLayout(-1, -2);

		//登录用户出生年份
		birthYear = parseDatePart(StringHelper.decode(""), birthday);
		//登录用户出生月份
		birthMonth = parseDatePart(StringHelper.decode(""), birthday);
		//登录用户出生天
		birthDay = parseDatePart(StringHelper.decode(""), birthday);
		// Logs the three parsed birth parts under a decoded tag, joined by decoded separators.
		Logger.log(StringHelper.decode(""), birthYear + StringHelper.decode("") + birthMonth + StringHelper.decode("") + birthDay);

		initDateData();
		initViews();
		cancelButton.setOnClickListener(new View.OnClickListener()
		{

			public void onClick(View arg0)
			{
				AgePickerDialog.this.dismiss();
			}
		});
		confirmButton.setOnClickListener(new View.OnClickListener()
		{

			public void onClick(View v)
			{
				//返回被选择生日日期

				StringBuffer birthdayBuffer = new StringBuffer();

				// Reads the displayed labels, so month and day keep any prefix initDateData gave
				// them; the result is year, separator, month, separator, day.
				birthdayBuffer.append(yearWheel.getCurrentItemValue()).append(StringHelper.decode("")).append(monthWheel.getCurrentItemValue()).append(StringHelper.decode("")).append(dayWheel.getCurrentItemValue());
				// Called without a null check, so setListener must run before the user can
				// confirm.
				listener.onBirthdaySelected(birthdayBuffer);

				AgePickerDialog.this.dismiss();
			}
		});
	}

	/**
	 * Fills yearItems and builds monthMap and dayMap; because the loops end on 12 and 31,
	 * monthItems and dayItems are left holding the full 12-month and 31-day lists, which initViews
	 * then uses.
	 */
	private void initDateData()
	{
		//===========获取年份数据==================
		int yearTop = birthYear - 99;
		// 82 years, from birthYear - 99 to birthYear - 18; for birthYear 2000 that is 1901 through
		// 1982, and index 81 is the last entry, which wheelListener checks for.
		int lens = 82;
		yearItems = new String[lens];
		for (int i = 0; i < lens; i++)
		{
			yearItems[i] = String.valueOf(yearTop + i);
		}
		//===========获取月数据==================
		for (int i = 0; i < monthValues.length; i++)
		{
			// Each count gets its own new array, so no two entries of monthMap share one.
			monthItems = new String[monthValues[i]];
			for (int j = 0; j < monthValues[i]; j++)
			{
				// Numbers 1 to 9 (j from 0 to 8) get a decoded prefix; 10 and above are plain
				// numbers. The day loop below follows the same rule.
				if (j < 9)
				{
					monthItems[j] = StringHelper.decode("") + (j + 1);
				}
				else
				{
					monthItems[j] = String.valueOf(j + 1);
				}
			}
			monthMap.put(monthValues[i], monthItems);
		}
		//===========获取天数据==================
		for (int i = 0; i < dayValues.length; i++)
		{
			dayItems = new String[dayValues[i]];
			for (int j = 0; j < dayValues[i]; j++)
			{
				if (j < 9)
				{
					dayItems[j] = StringHelper.decode("") + (j + 1);
				}
				else
				{
					dayItems[j] = String.valueOf(j + 1);
				}
			}
			dayMap.put(dayValues[i], dayItems);
		}
		//===========END==================
	}

	/**
	 * 初始化组件
	 */
	private void initViews()
	{
		cancelButton = (Button) findViewById(R.id.personaldetail_birthdaydialog_cancel_btn);
		confirmButton = (Button) findViewById(R.id.personaldetail_birthdaydialog_true_btn);
		yearWheel = (WheelView) contentView.findViewById(R.id.yearwheel);// 年
		monthWheel = (WheelView) contentView.findViewById(R.id.monthwheel);// 月
		dayWheel = (WheelView) contentView.findViewById(R.id.daywheel);// 日
		//===========YEAR==================
		// 获取被选择的年份
		selectedYear = parseDatePart(StringHelper.decode(""), selectedDate);
		yearWheel.setAdapter(new StringWheelAdapter(yearItems));
		//+17注意
		yearWheel.setCurrentItem(yearItems.length - birthYear + selectedYear + 17);// 初始化时显示的数据
		yearWheel.setCyclic(true);// 可循环滚动，true：可循环；false：不可循环
		yearWheel.setInterpolator(new AnticipateOvershootInterpolator());// 滚动时的动画样式
		yearWheel.addScrollListener(wheelListener);
		//===========MONTH==================
		// 获取被选择的月份
		selectedMonth = parseDatePart(StringHelper.decode(""), selectedDate);
		monthWheel.setAdapter(new StringWheelAdapter(monthItems));
		// selectedMonth is 0-based, so it is already the index into the 12-entry list: a March
		// date gives 2, the third item.
		monthWheel.setCurrentItem(selectedMonth);// 初始化时显示的数据,根据所选择的日期设置指针定位
		monthWheel.setCyclic(true);// 可循环滚动，true：可循环；false：不可循环
		monthWheel.setInterpolator(new AnticipateOvershootInterpolator());// 滚动时的动画样式
		monthWheel.addScrollListener(wheelListener);
		//===========DAY==================
		// 获取被选择的天
		if (parseDatePart(StringHelper.decode(""), selectedDate) <= dayItems.length)
		{
			selectedDay = parseDatePart(StringHelper.decode(""), selectedDate);
		}
		else
		{
			selectedDay = dayItems.length;
		}
		dayWheel.setAdapter(new StringWheelAdapter(dayItems));
		// Day labels start at 1, so day 15 sits at index 14.
		dayWheel.setCurrentItem(selectedDay - 1);// 初始化时显示的数据
		dayWheel.setCyclic(true);// 可循环滚动，true：可循环；false：不可循环
		// The day wheel gets no scroll listener; only year and month scrolls reshape the lists.
		dayWheel.setInterpolator(new AnticipateOvershootInterpolator());// 滚动时的动画样式

		//===========END==================

	}

	/**
	 * 格式化时间，返回用户被选择的时间
	 * @param str  年、月、日
	 * @param date 被选择的年月日
	 * @return date
	 */
	private int parseDatePart(String str, String date)
	{
		// Parses date with a new Calendar and SimpleDateFormat, stored in the fields calendar and
		// dateFormat, and returns the field that str selects by matching a decoded key; returns 0
		// when parsing fails or str matches no key.
		int date1 = 0;
		//取得实例化
		calendar = Calendar.getInstance();
		//将时间格式化
		dateFormat = new SimpleDateFormat(StringHelper.decode(""));
		try
		{
			//将字符串格式化成日期
			calendar.setTime(dateFormat.parse(date));
			//根据类型取年、月或日
			if (str.equals(StringHelper.decode("")))
			{
				date1 = calendar.get(Calendar.YEAR);
			}
			else if (str.equals(StringHelper.decode("")))
			{
				//返回的月份从0开始
				date1 = calendar.get(Calendar.MONTH);
			}
			else if (str.equals(StringHelper.decode("")))
			{

				date1 = calendar.get(Calendar.DATE);
			}
		}
		catch (ParseException e)
		{
			// A parse failure is only printed; the caller receives 0.
			e.printStackTrace();
		}
		return date1;
	}

	/**
	 * Attached to the year and month wheels; at the end of each scroll it derives the month and
	 * day lists again from the wheel positions.
	 */
	private WheelListener wheelListener = new WheelListener()
	{
		public void onScrollStarted(WheelView wheel)
		{
		}

		public void onScrollFinished(WheelView wheel)
		{
			// All three values are read before any adapter is swapped, so they describe the
			// positions the user left; curr_month and curr_day turn 0-based indices into 1-based
			// numbers.
			int curr_year = Integer.parseInt(yearItems[yearWheel.getCurrentItem()]);// 当前年份
			int curr_month = monthWheel.getCurrentItem() + 1;// 当前月份
			int curr_day = dayWheel.getCurrentItem() + 1;// 当前日
			switch (wheel.getId())
			{
			case R.id.yearwheel:
				// Index 81 is the last entry of yearItems, birthYear - 18, where months and days
				// are capped by birthMonth and birthDay.
				if (yearWheel.getCurrentItem() == 81)
				{
					// With birthDay 1 the months stop before the birth month:
					// monthMap.get(birthMonth) has birthMonth entries, e.g. 5 (01..05) for a June
					// date. Otherwise the birth month is included (birthMonth + 1 entries) and
					// days end at birthDay - 1.
					if (birthDay == 1)
					{
						monthItems = monthMap.get(birthMonth);// 获取 月份的集合
						monthWheel.setAdapter(new StringWheelAdapter(monthItems));

					}
					else
					{
						monthItems = monthMap.get(birthMonth + 1);// 获取 月份的集合
						monthWheel.setAdapter(new StringWheelAdapter(monthItems));
						//设置天
						dayItems = dayMap.get(birthDay - 1); // 获取天集合
						dayWheel.setAdapter(new StringWheelAdapter(dayItems));
					}

					// Moves a day past the cap back to birthDay - 1 (index birthDay - 2): with
					// birthDay 15 and day 20 shown, the wheel lands on 14. Math.max keeps the
					// index at 0 or above.
					if (curr_day > (birthDay - 1))
					{
						dayWheel.setCurrentItem(Math.max(birthDay - 2, 0));
					}

					// Moves the month to the last allowed item when the shown month lies beyond
					// it.
					if (curr_month > (birthMonth + 1))
					{
						monthWheel.setCurrentItem(monthItems.length - 1);
					}

				}
				else
				{
					//恢复原样
					// 显示原月份
					monthItems = monthMap.get(12);// 获取 月份的集合
					// Any other year restores all 12 months and sets the day count from
					// curr_month, which was read before this reset.
					monthWheel.setAdapter(new StringWheelAdapter(monthItems));

					// Each branch swaps the day list only when its length differs, and pulls a day
					// beyond the new end back to the last day: day 31 in April becomes index 29,
					// day 30.
					if (curr_month == 4 || curr_month == 6 || curr_month == 9 || curr_month == 11)//小月 30天
					{
						if (dayWheel.getAdapter().getItemCount() != 30)//列表项数量
						{
							//重置为30天

							dayItems = dayMap.get(30); // 获取天集合
							dayWheel.setAdapter(new StringWheelAdapter(dayItems));
							if (curr_day > 30)
							{
								dayWheel.setCurrentItem(29);

							}
						}
					}
					else if (curr_month == 2)// 平年：28天；润年：29天
					{
						// Gregorian leap rule: 2000 and 2024 are leap years and 1900 is not, so
						// February gets 29 or 28 days.
						if (curr_year % 4 == 0 && curr_year % 100 != 0 || curr_year % 400 == 0)//润年
						{
							if (dayWheel.getAdapter().getItemCount() != 29)//列表项数量
							{
								dayItems = dayMap.get(29); // 获取天集合
								dayWheel.setAdapter(new StringWheelAdapter(dayItems));
								if (curr_day > 29)
								{
									dayWheel.setCurrentItem(28);
								}
							}
						}
						else
						{
							if (dayWheel.getAdapter().getItemCount() != 28)//列表项数量
							{
								dayItems = dayMap.get(28); // 获取天集合
								dayWheel.setAdapter(new StringWheelAdapter(dayItems));
								if (curr_day > 28)
								{
									dayWheel.setCurrentItem(27);
								}
							}
						}
					}
					else
					{
						// A 31-day month needs no day clamp, because no list is longer than 31.
						if (dayWheel.getAdapter().getItemCount() != 31)//列表项数量
						{
							dayItems = dayMap.get(31); // 获取天集合
							dayWheel.setAdapter(new StringWheelAdapter(dayItems));
						}
					}
				}

				break;
			case R.id.monthwheel:
				//===========判断月份==================
				//判断是否为最后一年
				if (yearWheel.getCurrentItem() == 81)
				{
					// The 0-based month index equals birthMonth only on the birth month itself,
					// where days end at birthDay - 1; the break skips the usual month-length logic
					// below.
					if (monthWheel.getCurrentItem() == birthMonth)
					{
						dayItems = dayMap.get(birthDay - 1); // 获取天集合
						dayWheel.setAdapter(new StringWheelAdapter(dayItems));
						if (curr_day > (birthDay - 1))
						{
							dayWheel.setCurrentItem(Math.max(birthDay - 2, 0));
						}
						break;
					}
				}

				// Same month-length rules as the year branch, applied to the newly chosen month.
				if (curr_month == 4 || curr_month == 6 || curr_month == 9 || curr_month == 11)//小月 30天
				{
					if (dayWheel.getAdapter().getItemCount() != 30)//列表项数量
					{
						//重置为30天

						dayItems = dayMap.get(30); // 获取天集合
						dayWheel.setAdapter(new StringWheelAdapter(dayItems));
						if (curr_day > 30)
						{
							dayWheel.setCurrentItem(29);

						}
					}
				}
				else if (curr_month == 2)// 平年：28天；润年：29天
				{
					if (curr_year % 4 == 0 && curr_year % 100 != 0 || curr_year % 400 == 0)//润年
					{
						if (dayWheel.getAdapter().getItemCount() != 29)//列表项数量
						{
							dayItems = dayMap.get(29); // 获取天集合
							dayWheel.setAdapter(new StringWheelAdapter(dayItems));
							if (curr_day > 29)
							{
								dayWheel.setCurrentItem(28);
							}
						}
					}
					else
					{
						if (dayWheel.getAdapter().getItemCount() != 28)//列表项数量
						{
							dayItems = dayMap.get(28); // 获取天集合
							dayWheel.setAdapter(new StringWheelAdapter(dayItems));
							if (curr_day > 28)
							{
								dayWheel.setCurrentItem(27);

							}
						}
					}
				}
				else
				{
					if (dayWheel.getAdapter().getItemCount() != 31)//列表项数量
					{
						dayItems = dayMap.get(31); // 获取天集合
						dayWheel.setAdapter(new StringWheelAdapter(dayItems));
					}
				}
			}
		}
	};

	/**
	 * Replaces any earlier listener; only the confirm button calls it.
	 */
	public void setListener(BirthdayListener l)
	{
		this.listener = l;
	}

}
