/*
 * Builds the shared top bar by inflating its layout straight into a page's container and keeping
 * its child views in public fields, which pages then read and change directly. All lookups run
 * once, in the constructor, against that container, so the container must be a ViewGroup and the
 * bar should be built once per container.
 */
package cn.pelderix.meetoftuhao.module.base.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;

/**
 * The top bar of the date pages: a left button (back, or a menu icon) that a "finish" text can stand in for,
 * a title with an optional subtitle, and a right side with an icon and a create-date button. It fills the
 * container it is given (a ViewGroup of the page's layout) with its own views.
 */
public class TopBarView {

	/** The left button (id top_main_left_ll); backButton and menuIcon are the same view. */
	public View leftLayout;
	public ImageView backButton;
	public ImageView menuIcon;
	/** Text in place of the left button while a choice is open (id top_main_finish_tx). */
	public TextView finishText;
	/** The title; titleTx and titleText are the same view. */
	public TextView title;
	public TextView titleTx;
	public TextView titleText;
	public TextView subtitle;
	/** The right side; rightView is the same view. */
	public View rightLayout;
	public View rightView;
	public ImageView rightIcon;
	/** The create-date button (id top_main_cratedate_img). */
	public ImageView createButton;

	/**
	 * Any field whose id is missing from the layout is left null by findViewById.
	 */
	public TopBarView(Context context, View container) {
		// With attachToRoot true the inflated views become children of container itself, which is
		// why every lookup below goes through container.
		LayoutInflater.from(context).inflate(R.layout.top_bar_view, (ViewGroup) container, true);
		backButton = menuIcon = (ImageView) container.findViewById(R.id.top_main_left_ll);
		leftLayout = backButton;
		finishText = (TextView) container.findViewById(R.id.top_main_finish_tx);
		title = titleTx = titleText = (TextView) container.findViewById(R.id.top_bar_view_title_tx);
		subtitle = (TextView) container.findViewById(R.id.top_bar_view_subtitle_tx);
		rightLayout = rightView = container.findViewById(R.id.top_bar_view_right_ll);
		rightIcon = (ImageView) container.findViewById(R.id.top_bar_view_right_img);
		createButton = (ImageView) container.findViewById(R.id.top_main_cratedate_img);
	}
}
