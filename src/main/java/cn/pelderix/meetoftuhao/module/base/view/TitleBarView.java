/*
 * Inflates the top bar into the given container and exposes its parts as public fields for the
 * page to show, hide and fill. The container must be a ViewGroup; all lookups go through it after
 * the inflate.
 */
package cn.pelderix.meetoftuhao.module.base.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;

/**
 * The top bar of the date list: a back button or a left icon with text (the location), a two-tab segment or
 * a title, and a right side with a "finish" text and a button. It fills the container it is given (a
 * ViewGroup of the page's layout) with its own views.
 */
public class TitleBarView {

	/**
	 * The bar's outer layout.
	 */
	public View topLayout;
	/**
	 * Back button area, one choice for the left side alongside leftLayout.
	 */
	public View backLayout;
	/** Left icon and text (id top_segment_left_img_text_ll). */
	public View leftLayout;
	/**
	 * Icon of the left icon-and-text area.
	 */
	public ImageView leftIcon;
	/**
	 * Text of the left area, such as the location.
	 */
	public TextView leftText;
	/**
	 * Title shown in place of the segment.
	 */
	public TextView titleText;
	/** The two tabs (ids top_center_segment_red_first_rb and _second_rb) and a hidden third that unchecks both. */
	public View segmentLayout;
	/**
	 * First tab of the segment.
	 */
	public RadioButton firstTab;
	/**
	 * Second tab, which carries redDot.
	 */
	public RadioButton secondTab;
	public RadioButton extraTab;
	/** Dot on the second tab telling of news there. */
	public View redDot;
	/**
	 * Holds finishText and rightButton.
	 */
	public View rightLayout;
	/** Text shown while a choice is open (id top_segment_finish_tx). */
	public TextView finishText;
	/**
	 * The button on the right side.
	 */
	public View rightButton;

	public TitleBarView(Context context, View container) {
		// Attaching to the container lets the lookups below find the new views through it.
		LayoutInflater.from(context).inflate(R.layout.title_bar_view, (ViewGroup) container, true);
		topLayout = container.findViewById(R.id.title_bar_view_top_rl);
		backLayout = container.findViewById(R.id.title_bar_view_back_ll);
		leftLayout = container.findViewById(R.id.top_segment_left_img_text_ll);
		leftIcon = (ImageView) container.findViewById(R.id.title_bar_view_left_img);
		leftText = (TextView) container.findViewById(R.id.title_bar_view_left_tx);
		titleText = (TextView) container.findViewById(R.id.title_bar_view_title_tx);
		// Holds firstTab, secondTab and extraTab.
		segmentLayout = container.findViewById(R.id.title_bar_view_segment_rg);
		firstTab = (RadioButton) container.findViewById(R.id.top_center_segment_red_first_rb);
		secondTab = (RadioButton) container.findViewById(R.id.top_center_segment_red_second_rb);
		// Checking this hidden tab unchecks both visible ones.
		extraTab = (RadioButton) container.findViewById(R.id.title_bar_view_extra_rb);
		redDot = container.findViewById(R.id.title_bar_view_red_dot);
		rightLayout = container.findViewById(R.id.title_bar_view_right_ll);
		finishText = (TextView) container.findViewById(R.id.top_segment_finish_tx);
		rightButton = container.findViewById(R.id.title_bar_view_right_btn);
	}
}
