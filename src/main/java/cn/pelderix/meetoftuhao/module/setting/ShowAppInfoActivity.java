/*
 * Shows a hidden settings screen with the channel id, a radio group of thirteen location options
 * kept as an int from 0 to 12 in SharedPrefs, and actions to restart or quit the app. onCreate
 * inflates the layout, binds views and listeners in checkDateChanged, then restores the saved
 * choice in initLocationChoice. This order matters because check() fires onCheckedChanged once the
 * listener is set, so restoring also writes the value back. Restart and quit each ask for
 * confirmation in an AlertDialog before relaunching the app's launch activity.
 */
package cn.pelderix.meetoftuhao.module.setting;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.StringHelper;
import cn.pelderix.meetoftuhao.activity.BaseActivity;
import cn.pelderix.meetoftuhao.config.EnvironmentConfig;
import cn.pelderix.meetoftuhao.utils.MyApplication;

import frame.storage.SharedPrefs;

public class ShowAppInfoActivity extends BaseActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {
    private LinearLayout backLayout;
    private TextView channelText, restartText, quitText;
    private RadioGroup locationGroup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.yh_setting_show_appinfo_layout);
        this.checkDateChanged();
        this.initLocationChoice();
    }

    /**
     * Binds the five views and registers this activity as click and checked-change listener; it
     * must run before initLocationChoice, which uses locationGroup.
     */
    private void checkDateChanged() {
        backLayout = findViewById(R.id.setting_show_appinfo_back_ly);
        channelText = findViewById(R.id.setting_show_appinfo_channel_tv);
        locationGroup = findViewById(R.id.setting_show_appinfo_location_rg);
        restartText = findViewById(R.id.setting_show_appinfo_restart_tv);
        quitText = findViewById(R.id.setting_show_appinfo_quit_tv);

        // Appending "" turns the channel id into a String, so the CharSequence overload of setText
        // is used whatever the field's type.
        channelText.setText(EnvironmentConfig.channelId + "");

        backLayout.setOnClickListener(this);
        restartText.setOnClickListener(this);
        quitText.setOnClickListener(this);
        locationGroup.setOnCheckedChangeListener(this);
    }

    /**
     * Maps the stored int to a button: 1 to 12 each check their own button, while 0, a missing
     * value (read as 0) or any other number checks the default button. Because the listener is
     * already set, the check writes the matching int back; for example, a stored 3 re-saves 3 and
     * a stored 15 is replaced by 0.
     */
    private void initLocationChoice() {
        int lo = SharedPrefs.getInt(StringHelper.decode(""),
                0);
        switch (lo) {
            case 1:
                locationGroup.check(R.id.setting_show_appinfo_location_beij_rb);
                break;
            case 2:
                locationGroup.check(R.id.setting_show_appinfo_location_shangh_rb);
                break;
            case 3:
                locationGroup.check(R.id.setting_show_appinfo_location_guangz_rb);
                break;
            case 4:
                locationGroup.check(R.id.setting_show_appinfo_location_shenz_rb);
                break;
            case 5:
                locationGroup.check(R.id.setting_show_appinfo_location_tianj_rb);
                break;
            case 6:
                locationGroup.check(R.id.setting_show_appinfo_location_chengd_rb);
                break;
            case 7:
                locationGroup.check(R.id.setting_show_appinfo_location_hangz_rb);
                break;
            case 8:
                locationGroup.check(R.id.setting_show_appinfo_location_qingd_rb);
                break;
            case 9:
                locationGroup.check(R.id.setting_show_appinfo_location_wuh_rb);
                break;
            case 10:
                locationGroup.check(R.id.setting_show_appinfo_location_baod_rb);
                break;
            case 11:
                locationGroup.check(R.id.setting_show_appinfo_location_kaif_rb);
                break;
            case 12:
                locationGroup.check(R.id.setting_show_appinfo_location_dat_rb);
                break;

            default:
                locationGroup.check(R.id.setting_show_appinfo_location_default_rb);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.setting_show_appinfo_back_ly:
                // Back only closes this screen and leaves stored settings as they are.
                finish();
                break;
            case R.id.setting_show_appinfo_restart_tv:
                // The negative button gets a null listener, so it just closes the dialog with no
                // other action.
                new AlertDialog.Builder(this).setTitle(StringHelper.decode(""))
                        .setMessage(StringHelper.decode("")).setNegativeButton(StringHelper.decode(""), null)
                        .setPositiveButton(StringHelper.decode(""), new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface arg0, int arg1) {
                                // Relaunches the package's launch activity with
                                // FLAG_ACTIVITY_CLEAR_TOP, which finishes activities above it if
                                // it is already in the task, and then calls
                                // MyApplication.finishAllActivities.
                                Intent in = getBaseContext().getPackageManager().getLaunchIntentForPackage(
                                        getBaseContext().getPackageName());
                                in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(in);
                                MyApplication.finishAllActivities();
                            }
                        }).show();

                break;
            case R.id.setting_show_appinfo_quit_tv:
                new AlertDialog.Builder(this).setTitle(StringHelper.decode(""))
                        .setMessage(StringHelper.decode("")).setNegativeButton(StringHelper.decode(""), null)
                        .setPositiveButton(StringHelper.decode(""), new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface arg0, int arg1) {
                                // Unlike restart, quit clears the user session before relaunching,
                                // resets a stored boolean to false, and finishes only this
                                // activity instead of calling finishAllActivities.
                                MyApplication.clearUserSession();
                                Intent in = getBaseContext().getPackageManager().getLaunchIntentForPackage(
                                        getBaseContext().getPackageName());
                                in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(in);

                                SharedPrefs.setBoolean(StringHelper.decode(""),
                                        false);
                                finish();
                            }
                        }).show();

                break;
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkId) {
        switch (checkId) {
            case R.id.setting_show_appinfo_location_beij_rb:
                SharedPrefs.setInt(StringHelper.decode(""), 1);
                break;
            case R.id.setting_show_appinfo_location_default_rb:
                SharedPrefs.setInt(StringHelper.decode(""), 0);
                break;
            case R.id.setting_show_appinfo_location_shangh_rb:
                SharedPrefs.setInt(StringHelper.decode(""), 2);
                break;
            case R.id.setting_show_appinfo_location_guangz_rb:
                SharedPrefs.setInt(StringHelper.decode(""), 3);
                break;
            case R.id.setting_show_appinfo_location_shenz_rb:
                SharedPrefs.setInt(StringHelper.decode(""), 4);
                break;
            case R.id.setting_show_appinfo_location_tianj_rb:
                SharedPrefs.setInt(StringHelper.decode(""), 5);
                break;
            case R.id.setting_show_appinfo_location_chengd_rb:
                SharedPrefs.setInt(StringHelper.decode(""), 6);
                break;
            case R.id.setting_show_appinfo_location_hangz_rb:
                SharedPrefs.setInt(StringHelper.decode(""), 7);
                break;
            case R.id.setting_show_appinfo_location_qingd_rb:
                SharedPrefs.setInt(StringHelper.decode(""), 8);
                break;
            case R.id.setting_show_appinfo_location_wuh_rb:
                SharedPrefs.setInt(StringHelper.decode(""), 9);
                break;
            case R.id.setting_show_appinfo_location_baod_rb:
                SharedPrefs.setInt(StringHelper.decode(""), 10);
                break;
            case R.id.setting_show_appinfo_location_kaif_rb:
                SharedPrefs.setInt(StringHelper.decode(""), 11);
                break;
            case R.id.setting_show_appinfo_location_dat_rb:
                SharedPrefs.setInt(StringHelper.decode(""), 12);
                break;
            default:
                SharedPrefs.setInt(StringHelper.decode(""), 0);
                break;
        }
    }

}
