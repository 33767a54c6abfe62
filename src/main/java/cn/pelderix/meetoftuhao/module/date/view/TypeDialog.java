/*
 * Presents twelve date-type choices in a full-screen dialog that does not close on an outside
 * touch, and reports the chosen one as a label and a number. The constructor inflates and sizes
 * the window and creates one shared TypeClickListener. It then looks up all twelve text views and
 * attaches that listener to each. The listener switches on the tapped view's id, sends a fixed
 * label and value to the OnTypeSelectListener and then dismisses.
 */
package cn.pelderix.meetoftuhao.module.date.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.StringHelper;

/**
 *自定义弹窗，选择约会类型
 *
 *
 */
public class TypeDialog extends Dialog {

	
	//用餐
	private TextView diningText;
	//电影
	private TextView movieText;
	//购物
	private TextView shoppingText;
	//游玩
	private TextView playText;
	//ktv
	private TextView ktvText;
	//度假
	private TextView holidayText;
	//探险
	private TextView adventureText;
	//健康
	private TextView healthText;
	//酒吧
	private TextView barText;
	//演出
	private TextView showText;
	//运动
	private TextView sportText;
	//自定义
    private TextView customText;
	private Window window = null;
	private View contentView;
	/**
	 * Set only through setOnTypeSelectListener; every tap calls it, so it must be set before the
	 * dialog is shown.
	 */
	private OnTypeSelectListener listener;
	private TypeClickListener clickListener;

	public TypeDialog(Context context, int theme) {
		super(context, theme);
		setCanceledOnTouchOutside(false);
		contentView = ((LayoutInflater) context.getSystemService(StringHelper.decode("")))
				.inflate(R.layout.yh_date_createdate_type, null);
		setContentView(contentView);
		window =this.getWindow();
		window.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		
		// Must exist before setListeners attaches it. setListeners must in turn follow initViews,
		// because it calls methods on the fields that initViews fills.
		clickListener = new TypeClickListener();
		initViews();
		
		//设置监听
		setListeners();
		
	}

	void initViews() {
		diningText = (TextView) contentView.findViewById(R.id.createdate_type_dining_tx);
		movieText = (TextView) contentView.findViewById(R.id.createdate_type_movie_tx);
		shoppingText = (TextView) contentView.findViewById(R.id.createdate_type_shopping_tx);
		playText = (TextView) contentView.findViewById(R.id.createdate_type_play_tx);
		ktvText = (TextView) contentView.findViewById(R.id.createdate_type_ktv_tx);
		holidayText = (TextView) contentView.findViewById(R.id.createdate_type_holiday_tx);
		adventureText = (TextView) contentView.findViewById(R.id.createdate_type_adventure_tx);
		healthText = (TextView) contentView.findViewById(R.id.createdate_type_health_tx);
		barText = (TextView) contentView.findViewById(R.id.createdate_type_bar_tx);
		showText = (TextView) contentView.findViewById(R.id.createdate_type_show_tx);
		sportText = (TextView) contentView.findViewById(R.id.createdate_type_sport_tx);
		customText = (TextView) contentView.findViewById(R.id.createdate_type_custom_tx);
		
	}
	/**
	 * 设置监听
	 */
	private void setListeners(){
		// All twelve views share one listener instance, which tells them apart by view id.
		diningText.setOnClickListener(clickListener);
		movieText.setOnClickListener(clickListener);
		shoppingText.setOnClickListener(clickListener);
		playText.setOnClickListener(clickListener);
		ktvText.setOnClickListener(clickListener);
		holidayText.setOnClickListener(clickListener);
		adventureText.setOnClickListener(clickListener);
		healthText.setOnClickListener(clickListener);
		barText.setOnClickListener(clickListener);
		showText.setOnClickListener(clickListener);
		sportText.setOnClickListener(clickListener);
		customText.setOnClickListener(clickListener);
		
	}
	
	
	public interface OnTypeSelectListener {
		void onSelect(String type,Integer type_value);
	}

	public void setOnTypeSelectListener(OnTypeSelectListener listener) {
		this.listener = listener;
	}

	/**
	 * 选择约会类型点击
	 *
	 */
	public class TypeClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			
			// Values are fixed per id and do not follow layout order: dining 1, movie 2, ktv 3,
			// sport 4, bar 6, show 9, shopping 13, play 14, holiday 15, health 16, adventure 17
			// and custom 0. Changing one changes what callers receive for that choice.
			switch (v.getId()) {
			case R.id.createdate_type_dining_tx:
				// The listener is notified before dismiss, so it runs while the dialog is still
				// showing.
				listener.onSelect(StringHelper.decode(""), 1);
				TypeDialog.this.dismiss();
				break;
			case R.id.createdate_type_movie_tx:
				listener.onSelect(StringHelper.decode(""), 2);
				TypeDialog.this.dismiss();
				break;
			case R.id.createdate_type_shopping_tx:
				listener.onSelect(StringHelper.decode(""), 13);
				TypeDialog.this.dismiss();
				break;
			case R.id.createdate_type_play_tx:
				listener.onSelect(StringHelper.decode(""), 14);
				TypeDialog.this.dismiss();
				break;
			case R.id.createdate_type_ktv_tx:
				listener.onSelect(StringHelper.decode(""), 3);
				TypeDialog.this.dismiss();
				break;
			case R.id.createdate_type_holiday_tx:
				listener.onSelect(StringHelper.decode(""), 15);
				TypeDialog.this.dismiss();
				break;
			case R.id.createdate_type_adventure_tx:
				listener.onSelect(StringHelper.decode(""), 17);
				TypeDialog.this.dismiss();
				break;
			case R.id.createdate_type_health_tx:
				listener.onSelect(StringHelper.decode(""), 16);
				TypeDialog.this.dismiss();
				break;
			case R.id.createdate_type_bar_tx:
				listener.onSelect(StringHelper.decode(""), 6);
				TypeDialog.this.dismiss();
				break;
			case R.id.createdate_type_show_tx:
				listener.onSelect(StringHelper.decode(""), 9);
				TypeDialog.this.dismiss();
				break;
			case R.id.createdate_type_sport_tx:
				listener.onSelect(StringHelper.decode(""), 4);
				TypeDialog.this.dismiss();
				break;
			case R.id.createdate_type_custom_tx:
				// Custom sends 0, which sets it apart from every preset type value above.
				listener.onSelect(StringHelper.decode(""),0);
				TypeDialog.this.dismiss();
				break;
			// Ids outside this list fall through and leave the dialog open.
			default:
				break;
			}
		}
		
	}
	
}
