/*
 * Inflates the title bar layout into the given container and keeps the views it needs. The
 * container must be a ViewGroup, and the fields are set only by the constructor.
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
 * The plain top bar of a page: a back button on the left and a centred title. It fills the container it is
 * given (a ViewGroup of the page's layout) with its own views.
 */
public class TitleBar {

	/** The back button; backView and leftView are the same view. */
	public View backButton;
	public View backView;
	public View leftView;
	public ImageView backIcon;
	public TextView titleText;

	public TitleBar(Context context, View container) {
		// Attaches to the container, so the lookups below search the inflated views through it.
		LayoutInflater.from(context).inflate(R.layout.title_bar, (ViewGroup) container, true);
		backButton = backView = leftView = container.findViewById(R.id.title_bar_back_ll);
		backIcon = (ImageView) container.findViewById(R.id.title_bar_back_img);
		titleText = (TextView) container.findViewById(R.id.title_bar_title_tx);
	}

	/** Shows the back button with the given icon, and the title. */
	public void setLeft(int iconRes, String title) {
		backButton.setVisibility(View.VISIBLE);
		// The icon is set even when the button was already visible.
		backIcon.setImageResource(iconRes);
		titleText.setText(title);
	}

	/** As {@link #setLeft}. */
	public void setup(Integer iconRes, String title) {
		setLeft(iconRes, title);
	}
}
