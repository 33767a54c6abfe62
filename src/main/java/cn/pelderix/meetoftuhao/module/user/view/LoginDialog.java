/*
 * Reuses the hometown layout as a province and city picker with the cancel button hidden and the
 * title replaced by a decoded string, leaving confirm as the only button. Unlike HometownDialog2,
 * the constructor does not call setCanceledOnTouchOutside. Province names come from
 * MyApplication.stringTableD; clicking a province stores it and reloads the city wheel from
 * MyApplication.getCityMap(). Confirm passes the stored province and the city wheel's current
 * label to OnSimpleHometownSelectedListener.
 */
package cn.pelderix.meetoftuhao.module.user.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.animation.AnticipateOvershootInterpolator;
import android.widget.Button;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.StringHelper;
import cn.pelderix.meetoftuhao.utils.MyApplication;
import cn.pelderix.meetoftuhao.view.wheel.StringWheelAdapter;
import cn.pelderix.meetoftuhao.view.wheel.WheelView;

public class LoginDialog extends Dialog {

    public View contentView;
    private Button cancelButton;
    private Button sureButton;
    private Window window = null;
    private WheelView provinceWheel;// 省
    private WheelView cityWheel;// 市
    private OnSimpleHometownSelectedListener listener;// 传递被选择的城市值
    /**
     * Keeps its decoded default until a province is clicked, and confirm reports it either way.
     */
    private String selectedProvince = StringHelper.decode("");// 被选择的省
    private String selectedCity = StringHelper.decode("");// 被选择的城市
    private TextView titleText;// 标题

    public LoginDialog(Context context, int theme) {
        super(context, theme);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(StringHelper.decode(""));

        contentView = inflater.inflate(R.layout.yh_user_personaldetail_hometowndialog, null);

        this.setContentView(contentView);
        /**
         * 获取窗口对象,修改对话框的布局设置
         */
        window = this.getWindow();
        // 设置窗口宽度为充满全屏，高度为包裹内容
        window.setLayout(-1, -2);

        initViews();
        cancelButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View arg0) {
                LoginDialog.this.dismiss();
            }
        });
        sureButton.setOnClickListener(new View.OnClickListener() {

            // The listener is invoked without a null check, so setListener must be called before
            // confirming.
            public void onClick(View v) {
                // 返回被选择城市
                listener.onHometownSelected(selectedProvince, cityWheel.getCurrentItemValue());

                LoginDialog.this.dismiss();
            }
        });
    }

    public LoginDialog(Context context, int theme, String selectedCity) {

        // initViews runs twice: once with the default city key, then again with selectedCity,
        // which hides the cancel button, resets the title and replaces both adapters anew.
        this(context, theme);
        // 被选择的城市
        this.selectedCity = selectedCity;
        initViews();
    }

    void initViews() {
        titleText = (TextView) findViewById(R.id.personaldetail_hometowndialog_text);
        cancelButton = (Button) findViewById(R.id.personaldetail_hometowndialog_cancel_btn);
        sureButton = (Button) findViewById(R.id.personaldetail_hometowndialog_sure_btn);
        provinceWheel = (WheelView) contentView.findViewById(R.id.provincewheel);// 省
        cityWheel = (WheelView) contentView.findViewById(R.id.citywheel);// 市
        // ======省=======
        provinceWheel.setAdapter(new StringWheelAdapter(MyApplication.stringTableD));
        provinceWheel.setCurrentItem(MyApplication.stringTableD.length);// 初始化时显示的数据，对应MyApplication中的地理数据数组
        provinceWheel.setCyclic(true);// 可循环滚动，true：可循环；false：不可循环
        provinceWheel.setInterpolator(new AnticipateOvershootInterpolator());// 滚动时的动画样式

        // =======删除该段代码则正常省份城市弹出框
        cancelButton.setVisibility(View.GONE);

        // Looking up titleText, hiding cancel and setting this title are the only changes from
        // HometownDialog2's initViews.
        titleText.setText(StringHelper.decode(""));
        // ================================================

        provinceWheel.setNowitemClickListener(new WheelView.OnNowItemClickListener() {
            /**
             * 省份改变时加载对应的城市
             *
             * @param item
             *            the selected item
             */
            public void onNowItemClick(String item) {
                selectedProvince = item;
                // City arrays are keyed by province name; the index passed to setCurrentItem is
                // the array's length.
                cityWheel.setAdapter(new StringWheelAdapter((String[]) MyApplication.getCityMap().get(item)));
                cityWheel.setCurrentItem(((String[]) MyApplication.getCityMap().get(item)).length);
            }
        });

        // ======市=======
        // 为城市加载数据
        cityWheel.setAdapter(new StringWheelAdapter((String[]) MyApplication.getCityMap().get(selectedCity)));
        // The first city list is looked up with selectedCity as the key.
        cityWheel.setCurrentItem(((String[]) MyApplication.getCityMap().get(selectedCity)).length);// 初始化时显示的数据
        cityWheel.setCyclic(true);// 可循环滚动，true：可循环；false：不可循环
        cityWheel.setInterpolator(new AnticipateOvershootInterpolator());// 滚动时的动画样式
    }

    /**
     * 选择城市后传回省和市
     */
    public interface OnSimpleHometownSelectedListener {
        public void onHometownSelected(String province, String city);
    }

    /**
     * Replaces any earlier listener.
     */
    public void setListener(OnSimpleHometownSelectedListener l) {
        this.listener = l;
    }

}
