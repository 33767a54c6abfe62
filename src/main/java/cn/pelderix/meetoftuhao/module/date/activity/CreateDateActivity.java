/*
 * Drives a form for publishing a date: the user picks a category, theme, day, time slot, place,
 * payment split, car option and an optional photo, and the form's state decides whether the issue
 * button is enabled. Draft place, photo and category values are read from shared preferences in
 * onCreate and lock the matching fields. Recommended places arrive through handleResponse and are
 * shown by a PlaceAdapter, which posts selection messages back to the handler; a selection fills
 * the place fields. Issuing either diverts to a VIP or charge screen when the user's date quota is
 * used up, or uploads the photo first (request 333) and then publishes (request 112).
 * fillCreateDate copies all current state into the shared CreateDate object right before each
 * publish.
 */
package cn.pelderix.meetoftuhao.module.date.activity;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.StringHelper;
import cn.pelderix.meetoftuhao.activity.BaseActivity;
import cn.pelderix.meetoftuhao.api.ApiRequests;
import cn.pelderix.meetoftuhao.bean.CreateDate;
import cn.pelderix.meetoftuhao.bean.RecommendPlace;
import cn.pelderix.meetoftuhao.module.base.photoselector.ui.PhotoSelectorActivity;
import cn.pelderix.meetoftuhao.module.date.adapter.PlaceAdapter;
import cn.pelderix.meetoftuhao.module.date.view.DateSelectDialog;
import cn.pelderix.meetoftuhao.module.date.view.HorizontalListView;
import cn.pelderix.meetoftuhao.module.date.view.PayTypeDialog;
import cn.pelderix.meetoftuhao.module.date.view.SolveHLvScrollView;
import cn.pelderix.meetoftuhao.module.date.view.TimeSelectDialog;
import cn.pelderix.meetoftuhao.module.date.view.TypeDialog;
import cn.pelderix.meetoftuhao.module.pay.activity.VipActivity;
import cn.pelderix.meetoftuhao.module.user.activity.BindInvitationCodeActivity;
import cn.pelderix.meetoftuhao.module.user.activity.SelectImgActivity;
import cn.pelderix.meetoftuhao.module.user.view.AvatarPickDialog;
import cn.pelderix.meetoftuhao.parser.JsonBeanParser;
import cn.pelderix.meetoftuhao.utils.ActivityLauncher;
import cn.pelderix.meetoftuhao.utils.EventTracker;
import cn.pelderix.meetoftuhao.utils.MyApplication;
import cn.pelderix.meetoftuhao.utils.ViewUtils;

import com.facebook.drawee.view.SimpleDraweeView;

import frame.analytics.Analytics;
import frame.image.BitmapUtils;
import frame.net.HttpResponse;
import frame.storage.CacheStore;
import frame.storage.Logger;
import frame.storage.SharedPrefs;
import frame.storage.UriPathResolver;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * Acts as the TextWatcher for the category, theme and address fields. It is also the adapter's
 * flag listener, so a touch handled inside a list item can suppress the next list item click.
 */
public class CreateDateActivity extends BaseActivity implements TextWatcher, PlaceAdapter.ItemClickFlagListener {
    private LinearLayout backLayout;
    private SimpleDraweeView picImage;
    private String serverToken;
    private String serverCode;
    private ImageView backImage;
    private LinearLayout topLayout;
    private SolveHLvScrollView contentScrollView;
    /**
     * Payment split sent with the date. The three inline choices set 2, 0 and 1, and the starting
     * value 2 is the same one the A choice sets.
     */
    private int payType = 2;
    /**
     * 1 when the car option is on and 0 otherwise; each tap flips it.
     */
    private int byCar = 0;
    /**
     * dateFormat formats the date list entries, todayText and the one-week-ahead date.
     * dateTimeFormat must accept the date button text, one space and the time button text joined
     * together, because getMinutesUntilStart parses exactly that string.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat(StringHelper.decode(""));
    private SimpleDateFormat timeFormat = new SimpleDateFormat(StringHelper.decode(""));
    private SimpleDateFormat dateTimeFormat = new SimpleDateFormat(StringHelper.decode(""));
    /**
     * One request body is reused by every publish. fillCreateDate overwrites each field it
     * reaches, so a field it skips keeps its earlier value; for example, timeType is left
     * unchanged when timeIndex matches none of its cases.
     */
    private CreateDate createDate = new CreateDate();
    /**
     * -1 means no time slot is chosen. fillCreateDate maps -1, 0, 1 and 2 to timeType 1, 3, 4 and
     * 5.
     */
    private int timeIndex = -1;
    /**
     * Position in dateList. checkDateChanged sets it to 0, the undated entry that publishes as one
     * week ahead.
     */
    private int dateIndex = -1;
    /**
     * Category position taken from the type dialog or from the draft. When restored from a draft,
     * it indexes MyApplication.categoryNames.
     */
    private int dateTypeIndex;
    private ArrayList<String> dateList = null;
    private TimeSelectDialog timeDialog;
    private DateSelectDialog dateDialog;
    private TypeDialog typeDialog;
    private HorizontalListView placeListView;
    private RelativeLayout uploadPicLayout;
    /**
     * Recommended places shown by placeAdapter. A successful request 51 replaces the whole list,
     * while the handler only flips selection flags on the existing objects.
     */
    private List<RecommendPlace> places = new ArrayList();
    private TextView payTypeAText;
    private TextView payTypeMeText;
    private TextView payTypeYouText;
    private TextView byCarText;
    private TextView payTypeText;
    private LinearLayout payTypeLayout;
    private EditText addressEdit;
    private LinearLayout descLayout;
    private LinearLayout recommendLayout;
    private RelativeLayout picDisplayLayout;
    private HashMap<String, String> timeTable = new HashMap();
    /**
     * Output location handed to the camera in openCamera. It is resolved into photoFile when
     * request 1 returns.
     */
    private Uri cameraUri;
    /**
     * The selected or drafted place. placeId is null or a decimal id string, and the coordinates
     * are null or numbers in text form. A place counts as located only when both coordinates are
     * non-empty (see hasLocation).
     */
    private String placeId;
    private String placeLongitude;
    private String placeLatitude;
    private String placeAddress;
    /**
     * Original picture from the camera or the gallery, uploaded at issue time when it is non-null
     * and the image tag matches. It is set before cropping, so the cropped file only feeds the
     * preview.
     */
    private File photoFile;
    /**
     * Runs on the thread that created the activity. PlaceAdapter posts what 111 for a tap on a
     * place, with the place in obj and its list index in arg1, and what 112 to hide the
     * recommended block.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 111: {
                    RecommendPlace place = (RecommendPlace) msg.obj;
                    int index = msg.arg1;
                    // Tapping the place that is already selected deselects it and returns the
                    // address field to free text.
                    if (place.isSelected()) {
                        place.setSelected(false);
                        // Removes and reinserts the same object at the same index, so the list's
                        // size and order stay the same.
                        CreateDateActivity.this.places.remove(index);
                        CreateDateActivity.this.places.add(index, place);

                        // With all four place fields cleared, fillCreateDate sends placeId 0 and
                        // falls back to the map coordinates.
                        CreateDateActivity.this.placeId = null;
                        CreateDateActivity.this.addressEdit.setText("");
                        CreateDateActivity.this.addressEdit.setHint(StringHelper.decode(""));
                        CreateDateActivity.this.placeLongitude = null;
                        CreateDateActivity.this.placeLatitude = null;
                        CreateDateActivity.this.placeAddress = null;
                        CreateDateActivity.this.addressButton.setEnabled(true);

                        CreateDateActivity.this.addressEdit.setText("");
                        // Input type 1 is plain text input, which undoes the keyboard lock applied
                        // when the place was selected.
                        CreateDateActivity.this.addressEdit.setInputType(1);
                        CreateDateActivity.this.picImage.setTag(StringHelper.decode(""));
                        // Shows the upload placeholder again in place of the place's picture.
                        CreateDateActivity.this.toggleImageVisibility(false);

                    } else {
                        // Single selection: every other place is cleared and only the tapped index
                        // ends up selected.
                        for (int i = 0; i < CreateDateActivity.this.places.size(); i++) {
                            RecommendPlace p = (RecommendPlace) CreateDateActivity.this.places.get(i);
                            if (p.isSelected()) {
                                p.setSelected(false);
                            }
                            if (i == index) {
                                p.setSelected(true);
                            }
                        }

                        // An id of 0 counts as no id, and fillCreateDate turns null back into 0L.
                        // So a place with id 42 publishes placeId 42, and one with id 0 publishes
                        // 0.
                        CreateDateActivity.this.placeId = place.getId() == 0L ? null : "" + place.getId();
                        CreateDateActivity.this.addressEdit.setText(place.getName());
                        CreateDateActivity.this.placeLongitude = place.getLongitude() == null ? null : "" + place.getLongitude();
                        CreateDateActivity.this.placeLatitude = place.getLatitude() == null ? null : "" + place.getLatitude();
                        CreateDateActivity.this.placeAddress = place.getAddress();
                        // Input type 0 gives the field no keyboard input, so the chosen place's
                        // name stays fixed in the address field.
                        CreateDateActivity.this.addressEdit.setInputType(0);
                        // Enabled only when both coordinates exist. With both present, a click
                        // opens DateMapActivity on this place instead of the map picker.
                        CreateDateActivity.this.addressButton.setEnabled(CreateDateActivity.this.hasLocation(CreateDateActivity.this.placeLongitude, CreateDateActivity.this.placeLatitude));
                        CreateDateActivity.this.toggleImageVisibility(true);
                        CreateDateActivity.this.picImage.setImageURI(Uri.parse(ViewUtils.sanitizeUrl(place.getPhotoUrl())));
                        CreateDateActivity.this.picImage.setTag(StringHelper.decode(""));
                    }

                    // The adapter is notified after the flags change so that items redraw.
                    // requestLayout applies the margin that toggleImageVisibility changed on the
                    // existing params.
                    CreateDateActivity.this.placeAdapter.notifyDataSetChanged();
                    CreateDateActivity.this.picImage.requestLayout();

                    // Scroll so that the description block comes into view
                    CreateDateActivity.this.contentScrollView.post(new Runnable() {
                        @Override
                        public void run() {
                            // Posted so it runs after the pending layout pass. The target is the
                            // description block's on-screen top minus the viewport height, clamped
                            // at 0. For example, a top of 1800 with a height of 1200 scrolls to
                            // 600, while a top of 900 gives -300 and scrolls to 0.
                            int[] location = new int[2];
                            CreateDateActivity.this.descLayout.getLocationOnScreen(location);
                            int height = CreateDateActivity.this.contentScrollView.getMeasuredHeight();
                            int y = location[1];
                            int bottom = y - height;
                            if (bottom < 0) {
                                bottom = 0;
                            }
                            CreateDateActivity.this.contentScrollView.smoothScrollTo(0, bottom);
                        }
                    });
                    break;
                }
                case 112: {
                    RecommendPlace p = (RecommendPlace) msg.obj;
                    int index = msg.arg1;
                    // Hides the whole recommended block.
                    CreateDateActivity.this.recommendLayout.setVisibility(View.GONE);
                    break;
                }
                default:
                    break;
            }

        }
    };
    /**
     * One listener serves every clickable view set up in checkDateChanged and dispatches by view
     * id.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        @SuppressLint("ResourceAsColor")
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.createdate_back_ll:
                    CreateDateActivity.this.finish();
                    break;
                case R.id.createdate_dateType_rl:
                    // Built on first use when checkDateChanged has not already made one, then
                    // reused for later clicks.
                    if (CreateDateActivity.this.typeDialog == null) {
                        CreateDateActivity.this.typeDialog = new TypeDialog(CreateDateActivity.this, R.style.Dialog);

                        CreateDateActivity.this.typeDialog.setOnTypeSelectListener(new TypeDialog.OnTypeSelectListener() {
                            @Override
                            public void onSelect(String type, Integer index) {
                                CreateDateActivity.this.dateTypeIndex = index.intValue();
                                // An empty type still stores the index but leaves the field text
                                // unchanged.
                                if (!"".equals(type)) {
                                    CreateDateActivity.this.dateTypeEdit.setText(type);
                                    CreateDateActivity.this.dateTypeEdit.setEnabled(true);
                                }

                            }
                        }
                        );
                    }

                    CreateDateActivity.this.typeDialog.show();
                    break;
                case R.id.createdate_date_btn:
                    // dateDialog and timeDialog are built in checkDateChanged, so these clicks
                    // depend on it having run.
                    CreateDateActivity.this.dateDialog.show();
                    break;
                case R.id.createdate_time_btn:
                    CreateDateActivity.this.timeDialog.show();
                    break;
                case R.id.createdate_address_btn:
                    // Without a fully located place (an address and both coordinates), the user
                    // picks a point on a map and the result returns as request 3333. Otherwise
                    // DateMapActivity is started with the place's coordinates and address, and no
                    // result is expected.
                    if ((TextUtils.isEmpty(CreateDateActivity.this.placeAddress) || TextUtils.isEmpty(CreateDateActivity.this.placeLongitude) || TextUtils.isEmpty(CreateDateActivity.this.placeLatitude))) {
                        Intent intent = new Intent(CreateDateActivity.this, MapActivity.class);
                        CreateDateActivity.this.startActivityForResult(intent, 3333);

                    } else {

                        Intent addressIntent = new Intent(CreateDateActivity.this, DateMapActivity.class);
                        // parseDouble throws on non-numeric text. These strings come from numeric
                        // getters or from preferences.
                        addressIntent.putExtra(StringHelper.decode(""), Double.parseDouble(CreateDateActivity.this.placeLongitude));
                        addressIntent.putExtra(StringHelper.decode(""), Double.parseDouble(CreateDateActivity.this.placeLatitude));
                        addressIntent.putExtra(StringHelper.decode(""), CreateDateActivity.this.placeAddress);
                        addressIntent.putExtra(StringHelper.decode(""), StringHelper.decode(""));

                        CreateDateActivity.this.startActivity(addressIntent);
                    }
                    break;
                case R.id.createdate_bycar_tx:
                    // Flips between the off look with 0 and the on look with 1.
                    if (CreateDateActivity.this.byCar == 1) {
                        CreateDateActivity.this.byCarText.setTextColor(CreateDateActivity.this.getResources().getColor(R.color.default_checkbox2));
                        CreateDateActivity.this.byCarText.setCompoundDrawablesWithIntrinsicBounds(CreateDateActivity.this.getResources().getDrawable(R.drawable.issue_date_btn_choose_nor), null, null, null);
                        CreateDateActivity.this.byCar = 0;
                    } else {
                        CreateDateActivity.this.byCarText.setTextColor(CreateDateActivity.this.getResources().getColor(R.color.default_text));
                        CreateDateActivity.this.byCarText.setCompoundDrawablesWithIntrinsicBounds(CreateDateActivity.this.getResources().getDrawable(R.drawable.issue_date_btn_choose_pre), null, null, null);
                        CreateDateActivity.this.byCar = 1;
                    }

                    break;
                case R.id.createdate_pay_type_ll:
                    CreateDateActivity.this.showPayTypeDialog();
                    break;
                case R.id.yh_createdate_upload_pic_rl:
                case R.id.createdate_pic_img:

                    // The placeholder and the preview open the same picker. The chosen type string
                    // decides between the camera (request 1) and the gallery selector (request 3).
                    AvatarPickDialog dialog = new AvatarPickDialog(CreateDateActivity.this, R.style.Dialog);
                    dialog.show();
                    dialog.setListener(new AvatarPickDialog.AvatarPickListener() {
                        @Override
                        public void onHeadTypeSelected(String type) {
                            if (TextUtils.equals(type, StringHelper.decode(""))) {
                                CreateDateActivity.this.openCamera();
                            } else if (TextUtils.equals(type, StringHelper.decode(""))) {
                                CreateDateActivity.this.openPhotoSelector();
                            }
                        }
                    });
                    break;
                case R.id.createdate_issue_btn:
                    // The progress dialog is shown first. Every branch below that sends no request
                    // dismisses it here, and the others leave it to the reply in handleResponse.
                    CreateDateActivity.this.showProgressDialog(StringHelper.decode(""));
                    // The photo path applies when the image tag equals this marker and a picture
                    // file exists; otherwise the date is published without an upload.
                    if (StringHelper.decode("").equals((String) CreateDateActivity.this.picImage.getTag()) && CreateDateActivity.this.photoFile != null) {
                        // A limit of -1 means unlimited; otherwise a count at or above the limit
                        // diverts. For example, limit 3 with count 3 diverts, while count 2 goes
                        // on to the upload.
                        if ((MyApplication.userConfig.getDateLimit() != -1) && (MyApplication.userConfig.getDateLimit() <= MyApplication.userConfig.getDateCount())) {
                            CreateDateActivity.this.dismissProgress();
                            CreateDateActivity.this.fillCreateDate();
                            // The picture file and the filled date are both cached before leaving,
                            // so the form's data is held in CacheStore along the VIP or charge
                            // path.
                            CacheStore.put(StringHelper.decode(""), CreateDateActivity.this.photoFile);
                            CacheStore.put(StringHelper.decode(""), CreateDateActivity.this.createDate);
                            EventTracker.reportPhotoEvents();
                            CreateDateActivity.this.goToVipOrCharge();
                        } else {
                            try {
                                // The upload reply arrives as request 333, whose handler then
                                // fills and publishes the date. If the file cannot be opened, the
                                // stack trace is printed and the progress dialog is only
                                // dismissed.
                                ApiRequests.uploadFile(CreateDateActivity.this.photoFile).send(CreateDateActivity.this.getSelf(), 333, StringHelper.decode(""));
                            } catch (FileNotFoundException fileNotFoundException) {
                                fileNotFoundException.printStackTrace();
                                CreateDateActivity.this.dismissProgress();
                            }
                        }
                    } else {
                        Logger.log(StringHelper.decode(""), StringHelper.decode("") + MyApplication.userConfig.getDateLimit() + StringHelper.decode("") + MyApplication.userConfig.getDateCount());
                        if ((MyApplication.userConfig.getDateLimit() != -1) && (MyApplication.userConfig.getDateLimit() <= MyApplication.userConfig.getDateCount())) {
                            CreateDateActivity.this.dismissProgress();
                            CreateDateActivity.this.fillCreateDate();

                            // Without a photo, only the filled date is cached.
                            CacheStore.put(StringHelper.decode(""), CreateDateActivity.this.createDate);
                            EventTracker.reportPhotoEvents();
                            CreateDateActivity.this.goToVipOrCharge();

                        } else {

                            // Filled right before the send so the body carries the current form
                            // state. uploadedPhoto holds whatever an earlier upload left, or null.
                            CreateDateActivity.this.fillCreateDate();

                            // The publish reply arrives as request 112.
                            ApiRequests.publishDate(CreateDateActivity.this.createDate).send(CreateDateActivity.this.getSelf(), 112, StringHelper.decode(""));
                        }
                    }
                    break;
                // The three payment choices share one pattern: the chosen view gets the checked
                // background and the default text color, the other two are reset, and payType
                // takes that choice's value.
                case R.id.createdate_paytypeA_tx:
                    CreateDateActivity.this.payTypeAText.setBackgroundResource(R.drawable.yh_default_checkbox2);
                    CreateDateActivity.this.payTypeMeText.setBackgroundResource(R.drawable.yh_default_checkbox1);
                    CreateDateActivity.this.payTypeYouText.setBackgroundResource(R.drawable.yh_default_checkbox1);

                    CreateDateActivity.this.payTypeAText.setTextColor(CreateDateActivity.this.getResources().getColor(R.color.default_text));
                    CreateDateActivity.this.payTypeMeText.setTextColor(CreateDateActivity.this.getResources().getColor(R.color.default_checkbox2));
                    CreateDateActivity.this.payTypeYouText.setTextColor(CreateDateActivity.this.getResources().getColor(R.color.default_checkbox2));

                    CreateDateActivity.this.payType = 2;
                    break;
                case R.id.createdate_paytypeMe_tx:
                    CreateDateActivity.this.payTypeAText.setBackgroundResource(R.drawable.yh_default_checkbox1);
                    CreateDateActivity.this.payTypeMeText.setBackgroundResource(R.drawable.yh_default_checkbox2);
                    CreateDateActivity.this.payTypeYouText.setBackgroundResource(R.drawable.yh_default_checkbox1);

                    CreateDateActivity.this.payTypeAText.setTextColor(CreateDateActivity.this.getResources().getColor(R.color.default_checkbox2));
                    CreateDateActivity.this.payTypeMeText.setTextColor(CreateDateActivity.this.getResources().getColor(R.color.default_text));
                    CreateDateActivity.this.payTypeYouText.setTextColor(CreateDateActivity.this.getResources().getColor(R.color.default_checkbox2));

                    CreateDateActivity.this.payType = 0;
                    break;
                case R.id.createdate_paytypeYou_tx:
                    CreateDateActivity.this.payTypeAText.setBackgroundResource(R.drawable.yh_default_checkbox1);
                    CreateDateActivity.this.payTypeMeText.setBackgroundResource(R.drawable.yh_default_checkbox1);
                    CreateDateActivity.this.payTypeYouText.setBackgroundResource(R.drawable.yh_default_checkbox2);

                    CreateDateActivity.this.payTypeAText.setTextColor(CreateDateActivity.this.getResources().getColor(R.color.default_checkbox2));
                    CreateDateActivity.this.payTypeMeText.setTextColor(CreateDateActivity.this.getResources().getColor(R.color.default_checkbox2));
                    CreateDateActivity.this.payTypeYouText.setTextColor(CreateDateActivity.this.getResources().getColor(R.color.default_text));

                    CreateDateActivity.this.payType = 1;
                    break;
                default:
                    break;
            }

        }
    };
    private Button issueButton;
    private RelativeLayout dateTypeLayout;
    private EditText dateTypeEdit;
    private EditText themeEdit;
    private Button dateButton;
    private Button timeButton;
    private Button addressButton;
    WindowManager windowManager;
    /**
     * True when preferences held both a place address and a place id at startup. It selects the
     * locked-category path in checkDateChanged and is reset after a successful publish.
     */
    private boolean hasDraft = false;
    /**
     * Server value from the upload reply (request 333), copied into createDate.photo by
     * fillCreateDate.
     */
    private String uploadedPhoto;
    /**
     * Set by the adapter through setItemClickFlags. If either this or ItemClickFlag is true, the
     * next list item click is swallowed and both are reset.
     */
    private boolean itemTouchFlag;
    private PlaceAdapter placeAdapter;
    private String draftDateType;
    private String draftPhotoUrl;
    /**
     * Path returned by the crop screen (request 4), used only to load the preview bitmap.
     */
    private String croppedPath;
    /**
     * Point picked in the map screen (request 3333). It is used only when the selected place lacks
     * coordinates.
     */
    private String mapLatitude;
    private String mapLongitude;
    /**
     * Filled from the request 111 reply. serverKey and serverToken go into the publish body;
     * serverTime and serverCode are only stored.
     */
    private String serverKey;
    private String serverTime;
    boolean ItemClickFlag = false;
    /**
     * Today's date in dateFormat. The date button shows it when entry 1 is picked, in place of
     * that entry's suffixed text.
     */
    private String todayText;
    private String defaultText = "";

    /**
     * True only when both strings are non-null and non-empty; no numeric check is made.
     */
    protected boolean hasLocation(String longitude, String latitude) {
        return !TextUtils.isEmpty(longitude) && !TextUtils.isEmpty(latitude);
    }

    /**
     * Checks the user before building the UI. Without a current user it relaunches through
     * ActivityLauncher, and with bind status 0 and no invitation code it opens the binding screen.
     * Both of these paths finish at once without calling setContentView, so no view field is ever
     * assigned on them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.log(StringHelper.decode(""), StringHelper.decode(""));
        if (MyApplication.currentUser == null) {

            ActivityLauncher.launchIfLoggedIn(getSelf(), CreateDateActivity.class);
            finish();
        } else if ((MyApplication.currentUser.getBindStatus().intValue() == 0) && TextUtils.isEmpty(MyApplication.currentUser.getInvitationCode())) {
            startActivity2(BindInvitationCodeActivity.class);
            finish();

        } else {
            // Drops two cached entries so a fresh screen does not pick up leftovers from an
            // earlier run.
            CacheStore.remove(StringHelper.decode(""));
            CacheStore.remove(StringHelper.decode(""));
            // Draft values must be loaded before checkDateChanged, because that method decides the
            // address lock, the category path and the preview from them.
            placeAddress = SharedPrefs.getString2(StringHelper.decode(""), null);
            placeId = SharedPrefs.getString2(StringHelper.decode(""), null);
            placeLatitude = SharedPrefs.getString2(StringHelper.decode(""), null);
            placeLongitude = SharedPrefs.getString2(StringHelper.decode(""), null);
            draftPhotoUrl = SharedPrefs.getString2(StringHelper.decode(""), null);
            draftDateType = SharedPrefs.getString2(StringHelper.decode(""), null);
            setContentView(R.layout.yh_date_createdate);
            // Binds all views, builds the dialogs and restores the draft. setupPlaceList and
            // updateIssueButton both need the views it looks up.
            checkDateChanged();

            // Creates the adapter over the still-empty list. The item click listener is only added
            // once request 51 fills the list.
            setupPlaceList(false);

            // Sets the button's initial state, since the text watchers only fire on later edits.
            updateIssueButton();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // When the current intent carries this source marker, the screen opens DetailTestActivitiy
        // and closes. The extra is nulled first, so the check does not repeat if the activity
        // resumes again before it finishes.
        String from = getIntent().getStringExtra(StringHelper.decode(""));
        if (TextUtils.equals(from, StringHelper.decode(""))) {
            Logger.log(StringHelper.decode(""), StringHelper.decode(""));
            this.startActivity2(DetailTestActivitiy.class);
            getIntent().putExtra(StringHelper.decode(""), (Serializable) null);
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes the following onResume read the new intent's extras instead of those of
        // the launching intent.
        setIntent(intent);
        Logger.log(StringHelper.decode(""), StringHelper.decode(""));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Logger.log(StringHelper.decode(""), StringHelper.decode(""));
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Looks up every view and wires them to clickListener, restores the draft into the address,
     * category and photo fields, builds the date, time and type dialogs, and attaches the text
     * watchers last. It must run after setContentView.
     */
    void checkDateChanged() {
        descLayout = (LinearLayout) findViewById(R.id.yh_date_createdate_desc_ll);
        recommendLayout = (LinearLayout) findViewById(R.id.recommend_place_ll);

        picDisplayLayout = (RelativeLayout) findViewById(R.id.yh_createdate_pic_display_rl);
        uploadPicLayout = (RelativeLayout) findViewById(R.id.yh_createdate_upload_pic_rl);
        uploadPicLayout.setOnClickListener(clickListener);
        picImage = (SimpleDraweeView) findViewById(R.id.createdate_pic_img);
        picImage.setOnClickListener(clickListener);
        picImage.setTag(StringHelper.decode(""));
        topLayout = (LinearLayout) findViewById(R.id.createdate_top_ly);
        contentScrollView = (SolveHLvScrollView) findViewById(R.id.createdate_content_sv);
        backImage = (ImageView) findViewById(R.id.createdate_back_img);
        backLayout = (LinearLayout) findViewById(R.id.createdate_back_ll);
        backLayout.setOnClickListener(clickListener);

        windowManager = getWindowManager();

        dateButton = (Button) findViewById(R.id.createdate_date_btn);
        dateButton.setOnClickListener(clickListener);


        timeButton = (Button) findViewById(R.id.createdate_time_btn);
        timeButton.setOnClickListener(clickListener);

        issueButton = (Button) findViewById(R.id.createdate_issue_btn);
        issueButton.setOnClickListener(clickListener);


        addressButton = (Button) findViewById(R.id.createdate_address_btn);
        addressButton.setOnClickListener(clickListener);

        payTypeAText = (TextView) findViewById(R.id.createdate_paytypeA_tx);
        payTypeAText.setOnClickListener(clickListener);

        payTypeMeText = (TextView) findViewById(R.id.createdate_paytypeMe_tx);
        payTypeMeText.setOnClickListener(clickListener);

        payTypeYouText = (TextView) findViewById(R.id.createdate_paytypeYou_tx);
        payTypeYouText.setOnClickListener(clickListener);


        byCarText = (TextView) findViewById(R.id.createdate_bycar_tx);
        byCarText.setOnClickListener(clickListener);

        addressEdit = (EditText) findViewById(R.id.createdate_address_et);

        payTypeLayout = (LinearLayout) findViewById(R.id.createdate_pay_type_ll);
        payTypeLayout.setOnClickListener(clickListener);

        payTypeText = (TextView) findViewById(R.id.createdate_pay_type_tx);

        // A saved place draft locks the address field
        if (!TextUtils.isEmpty(placeAddress) &&
                !TextUtils.isEmpty(placeId)) {
            // Draft mode needs both an address and an id, and it locks the address text against
            // keyboard input. With both coordinates present the map button is disabled; otherwise
            // it stays enabled.
            hasDraft = true;
            addressEdit.setText(placeAddress);
            addressEdit.setInputType(0);
            if (!TextUtils.isEmpty(placeLongitude) && !TextUtils.isEmpty(placeLatitude)) {
                addressButton.setEnabled(false);
            } else {
                addressButton.setEnabled(true);
            }
        }

        dateTypeLayout = (RelativeLayout) findViewById(R.id.createdate_dateType_rl);
        dateTypeLayout.setOnClickListener(clickListener);

        dateTypeEdit = (EditText) findViewById(R.id.createdate_dateType_et);
        themeEdit = (EditText) findViewById(R.id.createdate_theme_et);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());

        // This label is entry 0 and is shown at first, with dateIndex set to match.
        String selectdate = StringHelper.decode("");
        dateButton.setText(selectdate);
        dateIndex = 0;
        dateList = new ArrayList();
        dateList.add(selectdate);
        dateList.add(dateFormat.format(calendar.getTime()) + StringHelper.decode(""));
        todayText = dateFormat.format(calendar.getTime());
        // Entry 1 is today with a suffix, and 13 more days follow, for 15 entries in all.
        // Calendar.set on field 5 (DATE) is lenient, so on the 30th of a 30-day month the next
        // step becomes the 1st of the following month.
        for (int i = 0; i < 13; i++) {
            calendar.set(5, calendar.get(5) + 1);
            dateList.add(dateFormat.format(calendar.getTime()));
        }
        dateDialog = new DateSelectDialog(CreateDateActivity.this, R.style.Dialog, dateList);
        dateDialog.setOnDateSelectListener(new DateSelectDialog.OnDateSelectListener() {
            @Override
            public void onSelect(String date, Integer index) {
                // Entry 0 hides the time button because fillCreateDate ignores the time for it.
                // Entry 1 puts the bare todayText on the button, so getMinutesUntilStart gets a
                // plain formatted date. Picking a date does not call updateIssueButton; the button
                // refreshes on the next text edit.
                dateIndex = index;
                dateButton.setText(date);

                if (index == 0) {
                    timeButton.setVisibility(View.GONE);

                } else if (index == 1) {
                    timeButton.setVisibility(View.VISIBLE);
                    dateButton.setText(todayText);
                } else {
                    timeButton.setVisibility(View.VISIBLE);

                }
            }
        });

        timeButton.setText(StringHelper.decode(""));
        timeTable.put(StringHelper.decode(""), StringHelper.decode(""));
        timeTable.put(StringHelper.decode(""), StringHelper.decode(""));
        timeTable.put(StringHelper.decode(""), StringHelper.decode(""));
        timeTable.put(StringHelper.decode(""), StringHelper.decode(""));
        timeTable.put(StringHelper.decode(""), StringHelper.decode(""));
        timeTable.put(StringHelper.decode(""), StringHelper.decode(""));
        timeTable.put(StringHelper.decode(""), StringHelper.decode(""));
        timeTable.put(StringHelper.decode(""), StringHelper.decode(""));
        timeTable.put(StringHelper.decode(""), StringHelper.decode(""));
        timeTable.put(StringHelper.decode(""), StringHelper.decode(""));
        timeTable.put(StringHelper.decode(""), StringHelper.decode(""));

        // Without a draft, the category dialog opens at once. With a draft, the category is
        // restored and locked, and removing the layout's click listener keeps the dialog from
        // being reopened.
        if (!hasDraft) {

            typeDialog = new TypeDialog(CreateDateActivity.this, R.style.Dialog);

            typeDialog.setOnTypeSelectListener(new TypeDialog.OnTypeSelectListener() {
                @Override
                public void onSelect(String type, Integer index) {
                    dateTypeIndex = index.intValue();
                    if (!"".equals(type)) {
                        dateTypeEdit.setText(type);
                        dateTypeEdit.setEnabled(true);
                    }
                }
            }
            );
            typeDialog.show();
        } else {
            // Whenever a place draft exists, draftDateType must hold an integer that indexes
            // categoryNames. parseInt throws on null or non-numeric text.
            dateTypeIndex = Integer.parseInt(draftDateType);
            dateTypeEdit.setText(MyApplication.categoryNames[dateTypeIndex]);
            dateTypeEdit.setInputType(0);
            dateTypeEdit.setEnabled(false);
            dateTypeLayout.setOnClickListener(null);
        }


        timeDialog = new TimeSelectDialog(CreateDateActivity.this, R.style.Dialog);
        timeDialog.setOnTimeSelectListener( new TimeSelectDialog.OnTimeSelectListener() {
            @Override
            public void onSelect(String time, Integer index) {
                timeIndex = index;
                // Index -1 from the dialog puts the default label back on the button.
                if (index.intValue() == -1) {
                    timeButton.setText(StringHelper.decode(""));
                } else {
                    timeButton.setText( time);
                }
            }
        });
        if (!TextUtils.isEmpty(draftPhotoUrl)) {
            Logger.log(StringHelper.decode(""), StringHelper.decode(""));

            // A drafted photo is shown straight away with a zero margin, as toggleImageVisibility
            // does for a visible picture.
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) picDisplayLayout.
                    getLayoutParams();
            lp.setMargins( 0, 0, 0, 0 );
            // The preview height keeps a 312:720 ratio to the screen width; for example, a screen
            // 1080 px wide gives 1080*312/720 = 468 px.
            picDisplayLayout.getLayoutParams().height = MyApplication.deviceInfo.screenWidth * 312 / 720;
            picImage.setImageURI(Uri.parse(ViewUtils.sanitizeUrl(draftPhotoUrl)));
            picImage.setTag(StringHelper.decode(""));
            picImage.setClickable(true);
            picImage.setVisibility(View.VISIBLE);
        }

        Logger.log(StringHelper.decode(""), StringHelper.decode("") + recommendLayout.getScrollY());
        // Watchers are attached last, so the setText calls above do not trigger updateIssueButton;
        // onCreate runs it once afterwards.
        dateTypeEdit.addTextChangedListener( this );
        themeEdit.addTextChangedListener( this );
        addressEdit.addTextChangedListener(this);
    }

    /**
     * With update false, it binds the list view and creates the adapter over places; this must
     * happen once before any update. With update true, it hands the replaced list to the adapter
     * and installs the item click listener again.
     */
    private void setupPlaceList(boolean update) {

        if (!update) {
            placeListView = (HorizontalListView) findViewById(R.id.hlv);
            placeAdapter = new PlaceAdapter(this, this.handler, this.places);
            placeListView.setAdapter(placeAdapter);
        } else {

            placeAdapter.setData(this.places);
            placeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // A click that follows a touch the adapter already handled is dropped once and
                    // both flags are reset. Any other click opens the place's detail screen.
                    if (!ItemClickFlag && !itemTouchFlag) {
                        if (!CreateDateActivity.this.places.isEmpty()) {
                            Intent e = new Intent(CreateDateActivity.this.getSelf(), DateThemeDetailActivity.class);
                            e.putExtra(StringHelper.decode(""), "" + CreateDateActivity.this.places.get(position).getId());
                            e.putExtra(StringHelper.decode(""), false);
                            // 131072 is Intent.FLAG_ACTIVITY_REORDER_TO_FRONT, which brings an
                            // existing detail screen forward instead of stacking a new one.
                            e.setFlags(131072);
                            startActivity(e);
                        }
                    } else {
                        ItemClickFlag = false;
                        itemTouchFlag = false;
                    }

                }
            }
            );
        }

    }

    /**
     * Switches between the upload placeholder and the preview. The display block's bottom margin
     * becomes 0 with a picture and 15 dp without one. The margin is changed on the existing params
     * object, and the handler follows with requestLayout.
     */
    private void toggleImageVisibility(boolean visible) {

        if (visible) {
            uploadPicLayout.setVisibility( View.GONE );
            picImage.setVisibility( View.VISIBLE );

            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) picDisplayLayout.
                    getLayoutParams();
            lp.setMargins( 0, 0, 0, 0 );
        } else {
            uploadPicLayout.setVisibility( View.VISIBLE );
            picImage.setVisibility( View.GONE );

            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) picDisplayLayout.
                    getLayoutParams();
            lp.setMargins( 0, 0, 0, MyApplication.deviceInfo.dpToPx( 15 ) );
        }


    }

    /**
     * A new dialog is made on each call. Its chosen index is stored in payType as is, alongside
     * the 0, 1 and 2 values set by the inline choices.
     */
    private void showPayTypeDialog( ){
        PayTypeDialog payTypeDialog = new PayTypeDialog( this, R.style.Dialog );
        payTypeDialog.show();
        payTypeDialog.setOnPayTypeSelectListener(
                new PayTypeDialog.OnPayTypeSelectListener() {
                    @Override
                    public void onSelect(String payType, Integer payindex) {
                        payTypeText.setText( payType );
                        CreateDateActivity.this.payType = payindex;
                    }
                }
        );

    }

    /**
     * Unpaid users go to VipActivity with this class passed as an extra; paid users go to
     * ChargeCreateDateActivity.
     */
    protected void goToVipOrCharge() {
        if (!MyApplication.isPaidUser()) {
            startActivityWithClassExtra( VipActivity.class, StringHelper.decode( "" ), CreateDateActivity.class);
        } else {
            startActivity2(ChargeCreateDateActivity.class);
        }

    }

    /**
     * Copies the current form and server state into createDate. It has to run after the upload or
     * request 111 reply has set uploadedPhoto or the key and token, which is how the send paths in
     * handleResponse order it.
     */
    public void fillCreateDate() {
        // An empty placeId sends 0. parseLong throws on a non-numeric value, and placeId is set
        // only from numeric ids or from preferences.
        createDate.placeId = !TextUtils.isEmpty(placeId) ? Long.parseLong(placeId) : 0L;
        createDate.dateType = CreateDateActivity.this.dateTypeIndex;
        createDate.theme = themeEdit.getText().toString();
        String timeR = "";
        // When timeIndex matches none of these cases, timeR stays empty and timeType keeps its
        // previous value.
        if (timeIndex == -1) {
            timeR = StringHelper.decode("");
            createDate.timeType = 1;
        } else if (timeIndex == 0) {
            timeR = StringHelper.decode("");
            createDate.timeType = 3;
        } else if (timeIndex == 1) {
            timeR = StringHelper.decode("");
            createDate.timeType = 4;
        } else if (timeIndex == 2) {
            timeR = StringHelper.decode("");
            createDate.timeType = 5;
        }
        // 一周后
        if (dateIndex == 0) {
            // Entry 0 overrides any time slot with timeType 2 and a date seven days ahead. Field 5
            // is Calendar.DATE, so for example the 28th of a 31-day month becomes the 4th of the
            // next month.
            createDate.timeType = 2;
            Calendar c = Calendar.getInstance();
            c.set(
                    5,
                    c.get(5) + 7);
            createDate.dateTime = this.dateFormat.format(c.getTime()) + StringHelper.decode("");
        } else {
            // Any other entry sends the date button text plus the time suffix; for entry 1 that
            // text is todayText.
            createDate.dateTime = dateButton.getText().toString() + timeR;
        }
        createDate.address = addressEdit.getText().toString();

        // The place's coordinates are used when both exist. Otherwise the map pick is sent, which
        // stays null if no pick was made.
        if ( (!TextUtils.isEmpty(placeLatitude)) && (!TextUtils.isEmpty(placeLongitude))) {
            createDate.longitude = placeLongitude;
            createDate.latitude = placeLatitude;
        } else {
            createDate.longitude = mapLongitude;
            createDate.latitude = mapLatitude;
        }
        createDate.dateTypeName = dateTypeEdit.getText().toString();
        createDate.payType = payType;
        createDate.byCar = byCar;
        createDate.token = serverToken;
        createDate.key = serverKey;
        createDate.photo = uploadedPhoto;
    }

    /**
     * Returns the whole minutes between now and the date and time on the two buttons, truncated
     * toward zero, or 0 when parsing fails. Now is formatted and parsed again so both times have
     * the format's precision. For example, a start 90 minutes ahead gives 5400 s and 90 minutes,
     * while one 30 s in the past gives -30 s, and -30/60 is 0.
     */
    long getMinutesUntilStart() {
        // Minutes from now until the selected date and time
        Date start = null;
        Date end = null;
        long minutes = 0L;
        try {
           start = dateTimeFormat.parse(dateButton.getText().toString() + " " + timeButton.getText().toString());
           end = dateTimeFormat.parse(dateTimeFormat.format(new Date()).toString());
           long between = (start.getTime() - end.getTime()) / 1000L;
           minutes = between / 60L;
            return minutes;
        } catch ( ParseException pe ) {
            pe.printStackTrace();
        } catch ( Exception e ) {
            e.printStackTrace();
        }
        return minutes;
    }

    /**
     * Only RESULT_OK (-1) is handled, so a cancelled camera, gallery, crop or map screen leaves
     * the state as it was. Both picture sources end in the crop screen as request 4.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == -1) {
            switch (requestCode) {
                case 1:
                    // Resolves the file the camera wrote to cameraUri and passes its path on for
                    // cropping.
                    photoFile = new File(UriPathResolver.resolvePath(getSelf(), this.cameraUri));
                    Intent i = new Intent(this, SelectImgActivity.class);
                    i.putExtra(StringHelper.decode(""), photoFile.getPath());
                    startActivityForResult(i, 4);
                    break;
                case 2:
                    Bundle extras = data.getExtras();
                    if (extras != null) {
                        // Writes the returned bitmap as a PNG at quality 100 into the external
                        // dir. photoFile and the preview are not touched in this case.
                        Bitmap photo = (Bitmap) extras.getParcelable(StringHelper.decode("") );

                        try {
                            File dstPath = new File( MyApplication.externalDir, StringHelper.decode("") );
                            dstPath.getParentFile().mkdirs();
                            FileOutputStream fos = new FileOutputStream(dstPath);
                            photo.compress(Bitmap.CompressFormat.PNG, 100, fos);
                        } catch (Exception e) {
                            e.printStackTrace();
                            showToast2(StringHelper.decode("") );
                        }
                    }

                    break;
                case 3:
                    String selectPhotoPath = data.getStringExtra( StringHelper.decode("") );
                    try {
                        // The selector's path becomes photoFile, and its URI-decoded form is
                        // passed on for cropping. Any failure only shows a toast.
                        photoFile = new File(selectPhotoPath);
                        Logger.log(StringHelper.decode(""), "" + Uri.decode(photoFile.getPath()));
                        Intent i3 = new Intent(this, SelectImgActivity.class);
                        i3.putExtra(StringHelper.decode(""), Uri.decode(photoFile.getPath()));
                        startActivityForResult(i3, 4);
                    } catch (Exception exception) {
                        showToast2(StringHelper.decode(""));
                    }
                    break;
                case 4:
                    croppedPath = data.getStringExtra( StringHelper.decode("") );
                    Logger.log(StringHelper.decode(""), "" + croppedPath );
                    // The preview updates only when a source picture was recorded. The new tag is
                    // what the issue click compares to decide on uploading.
                    if (photoFile != null) {
                        Bitmap bitmap = BitmapUtils.loadBitmap(croppedPath );
                        picImage.setVisibility( View.VISIBLE );
                        picImage.setImageBitmap( bitmap );
                        picImage.setTag(StringHelper.decode("") );
                        toggleImageVisibility(true);
                    }
                    break;
                case 3333:
                    // Stores the map pick and shows its address text; these coordinates are used
                    // when no located place is selected.
                    mapLatitude = data.getExtras().getString(StringHelper.decode(""));
                    mapLongitude = data.getExtras().getString(StringHelper.decode(""));
                    addressEdit.setText(data.getExtras().getString(StringHelper.decode("")));

                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Dispatches replies by the request id passed to send. Ids 111 and 333 lead into a publish as
     * 112, 112 ends the flow, and 51 loads the recommended places. In each case a status of 0 in
     * the reply means success.
     */
    @Override
    public void handleResponse(HttpResponse response, int reqId) {
        if (reqId == 111) {
            if (response.getJson().optInt(StringHelper.decode(""))==0 ) {
                serverKey = response.getJson().optString(StringHelper.decode(""));
                serverTime = response.getJson().optString(StringHelper.decode(""));
                serverCode = response.getJson().optString(StringHelper.decode(""));
                serverToken = response.getJson().optString(StringHelper.decode(""));

                // Runs after the four server fields are stored, so the key and token reach the
                // body.
                fillCreateDate();
                ApiRequests.publishDate(createDate).send(getSelf(),112,StringHelper.decode(""));
            } else {
                dismissProgress();
                showToast2(response.getJson().optString(StringHelper.decode("")));
            }

        } else if (reqId == 112) {
            // Progress is dismissed first, on success and on failure alike.
            dismissProgress();
            if (response.getJson().optInt(StringHelper.decode(""))==0) {
                if (MyApplication.userConfig != null && MyApplication.userConfig.isVip()) {
                    showToast2(StringHelper.decode("") );
                }
                else {
                    showToast2(StringHelper.decode("") );
                }
                SharedPrefs.setLong(StringHelper.decode("") , response.getJson().optLong(StringHelper.decode("")));
                SharedPrefs.setLong(StringHelper.decode("") , MyApplication.getCurrentUserId().longValue());
                SharedPrefs.setString(StringHelper.decode(""), StringHelper.decode(""));
                // Clears the stored draft values so the next visit starts without a locked place;
                // the fields below mirror this in memory.
                SharedPrefs.setString(StringHelper.decode(""),null);
                SharedPrefs.setString(StringHelper.decode(""),null);
                SharedPrefs.setString(StringHelper.decode(""),null);
                SharedPrefs.setString(StringHelper.decode(""),null);
                SharedPrefs.setString(StringHelper.decode("") , null);
                placeAddress = null;
                placeLatitude = null;
                placeLongitude = null;
                placeId = null;
                draftPhotoUrl = null;
                hasDraft =false;
                startActivity2(DetailTestActivitiy.class);
                // Counts this date toward the quota that the issue click checks against the limit,
                // and persists the new count.
                MyApplication.userConfig.setDateCount(MyApplication.userConfig.getDateCount() + 1);
                MyApplication.saveUserData();
                EventTracker.reportFriendEvents();
                Analytics.trackDateCreated();
                CreateDateActivity.this.finish();
            }
            else {

                showToast2(response.getJson().optString(StringHelper.decode("")));
            }
        } else if (reqId == 333) {
            if (response.getJson().optInt( StringHelper.decode(""))==0 ) {
                // The upload reply's value becomes createDate.photo through fillCreateDate.
                uploadedPhoto = response.getJson().optString(StringHelper.decode("") );
                fillCreateDate();
                ApiRequests.publishDate(createDate).send(getSelf(),112,StringHelper.decode(""));
            } else {
                dismissProgress();
                showToast2(response.getJson().optString(StringHelper.decode("") ));
            }
        } else if (reqId == 51) {
            dismissProgress();
            if (response.getJson().optInt(StringHelper.decode("")) == 0 ) {
                // Replaces the list object. placeAdapter still holds the old list until
                // setupPlaceList(true) passes the new one in through setData.
                places = JsonBeanParser.parseRecommendPlaceList(response.getJson());
                if (this.places == null || this.places.size() <= 0) {
                    this.recommendLayout.setVisibility(View.GONE);
                } else {
                    setupPlaceList( true );
                }
            } else {
                showToast2( response.getJson().optString( StringHelper.decode( "" ) ) );

            }

            Logger.log( StringHelper.decode( "" ), "" + this.recommendLayout.getScrollY() );
        }
    }

    @Override
    public void onRequestError(int whatRequest) {
        super.onRequestError(whatRequest);
        this.recommendLayout.setVisibility(View.GONE);
    }

    /**
     * Each capture gets a fresh file in the external dir, named with the current milliseconds, and
     * the result arrives as request 1. If no activity handles the intent, the exception is only
     * printed and nothing opens.
     */
    private void openCamera() {
        Intent typeIntent = new Intent(StringHelper.decode("") );
        this.cameraUri = Uri.fromFile(new File(MyApplication.externalDir, StringHelper.decode("") + String.valueOf(System.currentTimeMillis()) + StringHelper.decode("")));
        typeIntent.putExtra(StringHelper.decode(""), this.cameraUri);
        try {
            typeIntent.putExtra(StringHelper.decode("") , true);

            this.startActivityForResult(typeIntent, 1);
        } catch (ActivityNotFoundException notFoundException) {
            notFoundException.printStackTrace();
        }
    }


    /**
     * The result arrives as request 3, with the chosen path in an extra.
     */
    private void openPhotoSelector(){
        Intent intent = new Intent(this, PhotoSelectorActivity.class);
        intent.putExtra(StringHelper.decode(""), false);
        this.startActivityForResult(intent, 3);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {

        // Any edit to one of the three watched fields re-checks the issue button.
        updateIssueButton();

    }


    /**
     * Enables issuing only when the category, address and theme are non-empty and the start lies 0
     * to 43200 minutes ahead (30 days × 1440). A parse failure gives 0 minutes, which is inside
     * that range.
     */
    private void updateIssueButton() {
        String dateType = dateTypeEdit.getText().toString();
        String address = addressEdit.getText().toString();
        String details = themeEdit.getText().toString();
        boolean valid = true;
        if ( TextUtils.isEmpty( dateType ) ||
                TextUtils.isEmpty( address ) ||
                TextUtils.isEmpty( details )) {
            valid = false;
        } else {
            // The start must lie within the next 30 days
            long minutes = getMinutesUntilStart();
            if ( (minutes < 0) || (minutes > 43200)  ) {
                valid = false;
            }
        }

        if ( valid ) {
            issueButton.setEnabled( true );
            issueButton.setBackgroundResource( R.drawable.yh_setting_main_btnbg );
        } else {
            issueButton.setEnabled( false );
            issueButton.setBackgroundResource( R.drawable.yh_createdate_issue_bg );
        }
    }

    /**
     * Consumes ENTER and DPAD_CENTER, both down and up, before any view sees them, so they never
     * reach the edit fields or buttons. Other keys follow normal dispatch.
     */
    @Override
    public boolean dispatchKeyEvent( KeyEvent event ){
        switch ( event.getKeyCode() ) {
            case KeyEvent.KEYCODE_ENTER:
            case KeyEvent.KEYCODE_DPAD_CENTER:
                return true;
            default:
                ;
        }

        return super.dispatchKeyEvent( event );
    }

    @Override
    public void setItemClickFlags(boolean itemClickFlag, boolean flag) {
        ItemClickFlag = itemClickFlag;
        itemTouchFlag = flag;
    }
}
