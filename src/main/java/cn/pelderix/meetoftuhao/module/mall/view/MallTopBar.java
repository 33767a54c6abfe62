/*
 * Binds the mall header's views from a given root view and switches the header between a title row
 * and a search row. The constructor looks up each widget by id and registers itself as their click
 * listener. onClick sends back clicks to goBack, makes the search button show the search row and
 * the soft keyboard, and makes cancel hide the keyboard and restore the title row. The two rows
 * are swapped as a pair, so after either click one is visible and the other gone.
 */
package cn.pelderix.meetoftuhao.module.mall.view;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.StringHelper;

import frame.base.BaseController;

/**
 * 商城顶部
 */
public class MallTopBar extends BaseController{
	
	public Context context;
	public View rootView;
	
	public LinearLayout backLayout;//返回
	public Button backButton,cancelButton,searchButton;//按钮
	public LinearLayout confirmLayout;//确认
	public TextView titleText;
	public EditText searchEdit;//搜索
	public RelativeLayout baseLayout,searchLayout;//容器
	
	public MallTopBar(Context context,View rootView){
		super(context);
		this.context = context;
		this.rootView = rootView;
		//init
		backLayout = (LinearLayout) rootView.findViewById(R.id.mall_top_back_ly);
		backButton = (Button) rootView.findViewById(R.id.mall_top_back_btn);
		searchButton = (Button) rootView.findViewById(R.id.mall_top_search_btn);
		cancelButton = (Button) rootView.findViewById(R.id.mall_top_cancel_btn);
		baseLayout = (RelativeLayout)rootView.findViewById(R.id.mall_top_base_rl);
		searchLayout = (RelativeLayout)rootView.findViewById(R.id.mall_top_search_rl);
		confirmLayout = (LinearLayout) rootView.findViewById(R.id.mall_top_confirm_ly);
		titleText = (TextView) rootView.findViewById(R.id.mall_top_title_tx);
		searchEdit = (EditText) rootView.findViewById(R.id.mall_top_search_et);
		
		confirmLayout.setOnClickListener(this);
		searchButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
		backButton.setOnClickListener(this);
		backLayout.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The back layout and the back button share one case, so a tap on either area calls
		// goBack.
		switch (v.getId()) {
			case R.id.mall_top_back_ly:
			case R.id.mall_top_back_btn:
				goBack();
				break;
			
			case R.id.mall_top_search_btn://显示输入框
				searchLayout.setVisibility(View.VISIBLE);
				baseLayout.setVisibility(View.GONE);
				// The search row is made visible before the field is focused, because a view that
				// is gone cannot take focus.
				showKeyboard();
				break;
				
			case R.id.mall_top_cancel_btn://影藏
				hideKeyboard();
				searchLayout.setVisibility(View.GONE);
				baseLayout.setVisibility(View.VISIBLE);
				break;
	
			default:break;
		}
	}
	
	/** 键盘的方法 **/
	private Handler handler = new Handler();
	private void showKeyboard(){
		searchEdit.requestFocus();
		// Focus is requested at once, and the input method is asked 100 ms later to show the
		// keyboard, both through showSoftInput and through a forced toggle.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				InputMethodManager imm = (InputMethodManager) context.getSystemService(StringHelper.decode(""));
			    imm.showSoftInput(searchEdit, InputMethodManager.SHOW_FORCED);
			    imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}, 100);
	}
	
    /**
     * Uses the search field's window token, so it only takes effect while that field is attached
     * to a window.
     */
    void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager)context.getSystemService(StringHelper.decode(""));
        imm.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
    }
}
