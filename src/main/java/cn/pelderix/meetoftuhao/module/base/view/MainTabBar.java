/*
 * A bottom navigation bar bound to views inside a given root: five radio buttons in a group plus
 * three text views, each found by id. Every tab click goes through onClick, which compares the
 * view id with selectedId. A repeated tap only notifies the TabListener; a new tab records its id,
 * logs, and opens its activity through the BaseClickHandler base. selectTab checks a button and
 * records it without opening anything, which lets the owning screen mark its own tab.
 */
package cn.pelderix.meetoftuhao.module.base.view;

import android.content.Context;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.StringHelper;
import cn.pelderix.meetoftuhao.module.base.activity.HomeActivity;
import cn.pelderix.meetoftuhao.module.base.common.AdClickUtils;
import cn.pelderix.meetoftuhao.module.date.activity.DateListActivity;
import cn.pelderix.meetoftuhao.module.freshfeel.activity.NearbyActivity;
import cn.pelderix.meetoftuhao.module.message.activity.NewsActivity;
import cn.pelderix.meetoftuhao.module.user.activity.MineActivity;
import cn.pelderix.meetoftuhao.utils.EventTracker;

import frame.analytics.Analytics;
import frame.base.BaseClickHandler;
import frame.storage.Logger;
import frame.storage.SharedPrefs;

public class MainTabBar extends BaseClickHandler{

    public RadioButton tabDate;
    public RadioButton tabNews;
    public RadioButton tabHome;
    public RadioButton tabMine;
    public RadioButton tabCity;
    public RadioGroup tabGroup;
    public TextView messageNewsText;
    public TextView findNewsText;
    public TextView miniNewsText;

    /**
     * -1 matches no view id, so the first tap on any tab counts as a new tab.
     */
    public int selectedId = -1;
    TabListener tabListener;
    public View rootView;

    public MainTabBar(Context context,View root){
        super(context);
        rootView =  root;
        initViews();
    }

    void initViews(){
        tabGroup = (RadioGroup) rootView.findViewById(R.id.main_bottom_radioGroup);
        tabCity = (RadioButton)rootView.findViewById(R.id.main_bottom_city_btn);
        tabDate = (RadioButton) rootView.findViewById(R.id.main_bottom_btn1);
        tabNews = (RadioButton) rootView.findViewById(R.id.main_bottom_btn2);
        tabHome = (RadioButton) rootView.findViewById(R.id.main_bottom_btn3);
        tabMine = (RadioButton) rootView.findViewById(R.id.main_bottom_btn4);
        messageNewsText = (TextView)rootView.findViewById(R.id.main_bottom_message_news_tx);
        findNewsText = (TextView)rootView.findViewById(R.id.main_bottom_find_news_tx);
        miniNewsText = (TextView)rootView.findViewById(R.id.main_bottom_mini_news_tx);
        tabCity.setOnClickListener(this);
        tabDate.setOnClickListener(this);
        tabNews.setOnClickListener(this);
        tabHome.setOnClickListener(this);
        tabMine.setOnClickListener(this);

    }

    /**
     * 选中底部item
     */
    public void selectTab(RadioButton btn){
        // RadioGroup.check does not fire the buttons' click listeners, so selecting a tab here
        // opens no activity.
        tabGroup.check(btn.getId());
        selectedId = btn.getId();
        // The home tab's label is one of two decoded strings, chosen by AdClickUtils.isEnabled()
        // each time a tab is selected.
        tabHome.setText(AdClickUtils.isEnabled()?(StringHelper.decode("")):(StringHelper.decode("")));
    }


    @Override
    public void onClick(View v) {
        // For example, if selectedId holds the home button's id, tapping home again calls
        // onReselect and opens nothing; with no listener set, the tap has no effect.
        if(selectedId == v.getId()){
            if(tabListener!=null)tabListener.onReselect();
            return;
        }

        if(v.getId() == R.id.main_bottom_btn1){
            Logger.log(StringHelper.decode(""),StringHelper.decode(""));
            // selectedId is set before the activity opens, so a second tap on the same tab counts
            // as a reselect.
            selectedId = v.getId();
            Analytics.onDateTabClick();
            openActivity(DateListActivity.class);
        }
        else if(v.getId()==R.id.main_bottom_btn2){
            selectedId = v.getId();
            EventTracker.reportFilterEvents();
            Analytics.onNewsTabClick();
            Logger.log(StringHelper.decode(""),StringHelper.decode(""));
            // If the stored flag is true, it is cleared first and NewsActivity is reopened through
            // reopenActivity; later taps open it the normal way until the flag is set again.
            if(SharedPrefs.getBoolean2(StringHelper.decode(""))){
                SharedPrefs.setBoolean(StringHelper.decode(""),false);
                reopenActivity(NewsActivity.class);
            }
            else{
                openActivity(NewsActivity.class);
            }

        }
        else if(v.getId()==R.id.main_bottom_btn3){
            selectedId = v.getId();
            Analytics.onHomeTabClick();
            Logger.log(StringHelper.decode(""),StringHelper.decode(""));
            openActivity(HomeActivity.class);
        }
        else if(v.getId()==R.id.main_bottom_btn4){
            // Unlike the other four tabs, the mine tab sends no Analytics event.
            Logger.log(StringHelper.decode(""),StringHelper.decode(""));
            selectedId = v.getId();
            openActivity(MineActivity.class);
        }
        else if(v.getId() == R.id.main_bottom_city_btn){
            Logger.log(StringHelper.decode(""),StringHelper.decode(""));
            selectedId = v.getId();
            Analytics.onNearbyTabClick();
            openActivity(NearbyActivity.class);
        }
    }

    public void setTabListener(TabListener t){
        tabListener = t;
    }

    public interface TabListener{
        void onReselect();
    }
}
