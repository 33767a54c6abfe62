/*
 * Lets the signed-in user edit their profile. onCreate copies fields from
 * MyApplication.currentUser into a local draft `user` and fills each row. Each row then writes
 * back into that draft, either through a picker dialog or through an inline editor that commits
 * when it loses focus. The finish row, or confirming the exit dialog, sends the draft with
 * ApiRequests.updateUser (tag 112), and handleResponse merges the server's copy into currentUser
 * and saves it. The avatar takes a separate path: camera or album, then crop, then upload (tag
 * 222), which writes straight to currentUser and never passes through the draft.
 */
package cn.pelderix.meetoftuhao.module.user.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.StringHelper;
import cn.pelderix.meetoftuhao.activity.BaseActivity;
import cn.pelderix.meetoftuhao.api.ApiRequests;
import cn.pelderix.meetoftuhao.bean.User;
import cn.pelderix.meetoftuhao.module.base.activity.HomeActivity;
import cn.pelderix.meetoftuhao.module.base.common.AdClickUtils;
import cn.pelderix.meetoftuhao.module.base.photoselector.ui.PhotoSelectorActivity;
import cn.pelderix.meetoftuhao.module.base.view.ConfirmDialog;
import cn.pelderix.meetoftuhao.module.user.view.AgePickerDialog;
import cn.pelderix.meetoftuhao.module.user.view.AvatarPickDialog;
import cn.pelderix.meetoftuhao.module.user.view.FemaleTemperamentDialog;
import cn.pelderix.meetoftuhao.module.user.view.HeightWeightDialog;
import cn.pelderix.meetoftuhao.module.user.view.HometownDialog;
import cn.pelderix.meetoftuhao.module.user.view.MaleTemperamentDialog;
import cn.pelderix.meetoftuhao.module.user.view.MaritalStatusDialog;
import cn.pelderix.meetoftuhao.module.user.view.SexDialog;
import cn.pelderix.meetoftuhao.parser.JsonBeanParser;
import cn.pelderix.meetoftuhao.utils.MyApplication;
import cn.pelderix.meetoftuhao.utils.ViewUtils;

import com.facebook.drawee.view.SimpleDraweeView;

import frame.net.HttpResponse;
import frame.storage.Logger;
import frame.storage.SharedPrefs;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.UserInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.text.DecimalFormat;
import java.text.Format;
import java.util.List;

import org.json.JSONObject;

/**
 * Network replies arrive through handleResponse with the integer tag passed to execute, so each
 * request below is matched to its handler by that number.
 */
public class PersonalDetailsEditorActivity extends BaseActivity {

	/**
	 * Draft of the edited profile. onCreate copies only the fields it sets explicitly, and the
	 * rows' listeners update it. onBackRequested compares it with currentUser, and updateUser
	 * sends it.
	 */
	private User user = new User();
	/**
	 * Set to true after a successful avatar upload (tag 222).
	 */
	private Boolean avatarChanged = false;

	/**
	 * Underline views under the inline editors. focusListener colours them while their editor has
	 * focus.
	 */
	private View nicknameView, signatureView, interestView, oftenView,
			occupationView;

	private LinearLayout scrollLayout;
	private LinearLayout finishLayout;
	private LinearLayout backLayout;

	private SimpleDraweeView headImage;
	private RelativeLayout headLayout, sexLayout, nicknameLayout,
			birthdayLayout, signatureLayout, maritalLayout, pointLayout,
			heightWeightLayout, occupationLayout, interestLayout, oftenLayout;
	/**
	 * Static, so the field is shared by all instances and holds the view bound by the most recent
	 * checkDateChanged call.
	 */
	public static RelativeLayout hometownLayout;
	private TextView sexHintText, sexText, nicknameText, birthdayHintText,
			birthdayText, signatureText, maritalHintText, maritalText,
			pointHintText, pointText, heightWeightHintText, heightText,
			weightText, occupationText, hometownHintText, hometownText,
			interestText, oftenText;

	private EditText nicknameEdit, signatureEdit, occupationEdit, interestEdit,
			oftenEdit;

	private SexDialog sexDialog;
	private AvatarPickDialog avatarDialog;
	private AgePickerDialog birthdayDialog;
	private MaritalStatusDialog maritalDialog;
	private FemaleTemperamentDialog pointDialog;
	private MaleTemperamentDialog scoreDialog;
	private HeightWeightDialog heightWeightDialog;
	private HometownDialog hometownDialog;
	/**
	 * Activity class read from the launching intent. Tag 111 opens it (clearing the back stack
	 * above it) instead of HomeActivity when it is non-null.
	 */
	private Class targetClass;
	/**
	 * Text taken from the tag 121 response and handed to AgePickerDialog. It stays null if the
	 * birthday row is tapped before that response arrives.
	 */
	private String birthday;
	/**
	 * Seeded from currentUser only when both height and weight are present. The height/weight
	 * dialog replaces them and they prefill that dialog on the next open.
	 */
	private Double height;
	private Double weight;
	/**
	 * DecimalFormat built from a decoded pattern. It formats height and weight back into the
	 * dialog's edit fields.
	 */
	private Format numberFormat = new DecimalFormat(StringHelper.decode(""));

	/**
	 * Absolute path of the file most recently sent to uploadImage.
	 */
	private String imagePath;
	/**
	 * Source image for the crop step: the camera's output target (set in openCamera) or the album
	 * file (set in request 3).
	 */
	private Uri imageUri;
	/**
	 * Output file of the crop step, created fresh by every cropImage call. Request 4 uploads it.
	 */
	private File cameraFile;

	/**
	 * Set by mergeUser when the server's nickname differs from the current one. Tag 112 then
	 * refreshes the RongIM user cache.
	 */
	private boolean userInfoChanged;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yh_user_personaldetail_editor);
		// Fires before anything else. The reply lands asynchronously in handleResponse tag 121 and
		// fills `birthday` for the birthday picker.
		ApiRequests.queryMenu().execute(getSelf(), 121);
		// Binds every view field and attaches listeners. It must run before any line below touches
		// a view, or those fields are still null.
		checkDateChanged();
		targetClass = (Class) getIntent().getSerializableExtra(StringHelper.decode(""));
		// Clears the sex row's click listener that checkDateChanged just attached. This call has
		// to come after the binding, or sexLayout would be null.
		sexLayout.setOnClickListener(null);
		// Only these thirteen fields seed the draft. Any other User field keeps the value a new
		// User starts with.
		user.setPlatform(MyApplication.currentUser.getPlatform());
		user.setNickname(MyApplication.currentUser.getNickname());
		user.setAddress(MyApplication.currentUser.getAddress());
		user.setCompany(MyApplication.currentUser.getCompany());
		user.setCharm(MyApplication.currentUser.getCharm());
		user.setJob(MyApplication.currentUser.getJob());
		user.setHeight(MyApplication.currentUser.getHeight());
		user.setWeight(MyApplication.currentUser.getWeight());
		user.setHobby(MyApplication.currentUser.getHobby());
		user.setInterest(MyApplication.currentUser.getInterest());
		user.setDream(MyApplication.currentUser.getDream());
		user.setHabit(MyApplication.currentUser.getHabit());
		user.setPet(MyApplication.currentUser.getPet());
		headImage.setImageURI(Uri.parse(ViewUtils
				.sanitizeUrl(MyApplication.currentUser.getAvatar())));
		sexHintText.setVisibility(View.GONE);
		sexText.setVisibility(View.VISIBLE);
		// Platform 0 and 1 each select a decoded label. The point row later matches sexText
		// against decoded labels to choose between the female and male temperament dialogs.
		if (0 == MyApplication.currentUser.getPlatform()) {
			sexText.setText(StringHelper.decode(""));
		} else if (1 == MyApplication.currentUser.getPlatform()) {
			sexText.setText(StringHelper.decode(""));
		}
		nicknameText.setVisibility(View.VISIBLE);
		nicknameEdit.setVisibility(View.GONE);
		nicknameText.setText(MyApplication.currentUser.getNickname());
		// Each optional text row shows its value only when it is non-null and non-empty. Otherwise
		// the hint or the inline editor stays as the layout defined it.
		if (MyApplication.currentUser.getAddress() != null&& !"".equals(MyApplication.currentUser.getAddress())) {
			birthdayHintText.setVisibility(View.GONE);
			birthdayText.setVisibility(View.VISIBLE);
			birthdayText.setText(MyApplication.currentUser.getAddress());
		}
		if (MyApplication.currentUser.getCompany() != null&& !"".equals(MyApplication.currentUser.getCompany())) {
			signatureEdit.setVisibility(View.GONE);
			signatureText.setVisibility(View.VISIBLE);
			signatureText.setText(MyApplication.currentUser.getCompany());
		}
		// Needs both values. They are also copied into the `height`/`weight` fields so the dialog
		// can prefill them.
		if (MyApplication.currentUser.getHeight() != null && MyApplication.currentUser.getWeight() != null) {
			heightText.setVisibility(View.VISIBLE);
			heightWeightHintText.setVisibility(View.GONE);
			heightText.setText(StringHelper.decode("") + MyApplication.currentUser.getHeight() + StringHelper.decode(""));
			weightText.setText(StringHelper.decode("") + MyApplication.currentUser.getWeight() + StringHelper.decode(""));
			height = MyApplication.currentUser.getHeight();
			weight = MyApplication.currentUser.getWeight();
		}
		if (MyApplication.currentUser.getHobby() != null&& !"".equals(MyApplication.currentUser.getHobby())) {
			occupationEdit.setVisibility(View.GONE);
			occupationText.setVisibility(View.VISIBLE);
			occupationText.setText(MyApplication.currentUser.getHobby());
		}
		// Displays interest and dream joined by a decoded separator, the same format the hometown
		// dialog listener writes.
		if (MyApplication.currentUser.getInterest() != null
				&& MyApplication.currentUser.getDream() != null	&& !"".equals(MyApplication.currentUser.getDream())) {
			hometownHintText.setVisibility(View.VISIBLE);
			hometownHintText.setVisibility(View.GONE);
			hometownText.setText(MyApplication.currentUser.getInterest() + StringHelper.decode("") + MyApplication.currentUser.getDream());
		}
		if (MyApplication.currentUser.getHabit() != null&& !"".equals(MyApplication.currentUser.getHabit())) {
			interestEdit.setVisibility(View.GONE);
			interestText.setVisibility(View.VISIBLE);
			interestText.setText(MyApplication.currentUser.getHabit());
		}
		if (MyApplication.currentUser.getPet() != null&& !"".equals(MyApplication.currentUser.getPet())) {
			oftenEdit.setVisibility(View.GONE);
			oftenText.setVisibility(View.VISIBLE);
			oftenText.setText(MyApplication.currentUser.getPet());
		}
		// Null and 0 both mean unset and keep the hint. Values 1 to 5 map to labels. Any other
		// value shows the text view with whatever text it already holds.
		if (MyApplication.currentUser.getJob() != null&& MyApplication.currentUser.getJob() != 0) {
			maritalHintText.setVisibility(View.GONE);
			maritalText.setVisibility(View.VISIBLE);
			switch (MyApplication.currentUser.getJob()) {
			case 1:
				maritalText.setText(StringHelper.decode(""));
				break;
			case 2:
				maritalText.setText(StringHelper.decode(""));
				break;
			case 3:
				maritalText.setText(StringHelper.decode(""));
				break;
			case 4:
				maritalText.setText(StringHelper.decode(""));
				break;
			case 5:
				maritalText.setText(StringHelper.decode(""));
				break;
			}
		}
		if (MyApplication.currentUser.getCharm() != null&& MyApplication.currentUser.getCharm() != 0) {
			pointHintText.setVisibility(View.GONE);
			pointText.setVisibility(View.VISIBLE);
			// Charm is used directly as an index, so it must lie within stringTableB's bounds. For
			// example, charm 3 shows stringTableB[3].
			pointText.setText(MyApplication.stringTableB[MyApplication.currentUser.getCharm()]);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case 1:
				// The camera has written to imageUri, set in openCamera, and the crop intent reads
				// that same URI.
				cropImage(720, 720, 4);
				break;
			case 2:
				// The bitmap comes from the result extras under a decoded key. It is saved as a
				// full-quality PNG under externalDir, uploaded with tag 222, and any exception
				// shows an error toast.
				Bundle extras = data.getExtras();
				if (extras != null) {
					Bitmap photo = extras.getParcelable(StringHelper.decode(""));
					try {
						File file = new File(MyApplication.externalDir,StringHelper.decode(""));
						file.getParentFile().mkdirs();
						FileOutputStream out = new FileOutputStream(file);
						photo.compress(Bitmap.CompressFormat.PNG, 100, out);
						imagePath = file.getAbsolutePath();
						showLoadingDialog(StringHelper.decode(""));
						ApiRequests.uploadImage(file,MyApplication.getCurrentUserId(),MyApplication.getCurrentUserName()).execute(getSelf(),222, StringHelper.decode(""));
					} catch (Exception e) {
						e.printStackTrace();
						showToast2(StringHelper.decode(""));
					}
				}
				break;
			case 3:
				// The album returns a path string. A null path makes the File constructor throw
				// NullPointerException, which the catch turns into a toast.
				String fileList = data.getStringExtra(StringHelper.decode(""));
				try {
					imageUri = Uri.fromFile(new File(fileList));
					cropImage(720, 720, 4);
				} catch (Exception e) {
					showToast2(StringHelper.decode(""));
				}
				break;
			case 4:
				// cameraFile is assigned only by cropImage, so null means no crop was started from
				// this instance and nothing is uploaded.
				if (cameraFile != null) {
					imagePath = cameraFile.getAbsolutePath();
					showLoadingDialog(StringHelper.decode(""));
					ApiRequests.uploadImage(cameraFile,MyApplication.getCurrentUserId(), MyApplication.getCurrentUserName()).execute(getSelf(), 222, StringHelper.decode(""));
				}
				break;
			}
		}
	}

	@Override
	public void handleResponse(HttpResponse c, int tag) {
		// Parsed once, though the branches below also call c.getJson() again.
		JSONObject result = c.getJson();
		switch (tag) {
		// On result code 0, the toast text depends on userConfig. The parsed user is merged into
		// currentUser, which is then saved, and the activity navigates on with the stack cleared.
		case 111:
			dismissProgress();
			if (0 == c.getJson().optInt(StringHelper.decode(""))) {
				if (MyApplication.userConfig != null&& MyApplication.userConfig.isEnabled()) {
					showToast2(StringHelper.decode(""));
				} else {
					showToast2(StringHelper.decode(""));
				}
				User u1 = JsonBeanParser.parseUser2(result);
				// Has to precede the setters below, because they dereference currentUser.
				if (MyApplication.currentUser == null) {
					MyApplication.currentUser = u1;
				}
				// The id and avatar come from values stored by MyApplication, not from the
				// response.
				MyApplication.currentUser.setUserId(MyApplication.getStoredLong());
				MyApplication.currentUser.setAvatar(MyApplication.getStoredString7());
				MyApplication.currentUser.setEmail(c.getJson().optString(StringHelper.decode("")));
				// When currentUser was just replaced by u1, mergeUser compares u1's nickname with
				// itself, so userInfoChanged stays false.
				mergeUser(u1);
				MyApplication.saveUserData();
				MyApplication.registerRongListeners();
				if (targetClass != null) {
					startActivityClearTop(targetClass);
				} else {
					startActivityClearTop(HomeActivity.class);
				}
				finish();
			} else {
				// On a non-zero code the error text is shown and the activity stays open with the
				// draft intact.
				showToast2(c.getErrorMessage(StringHelper.decode("")));
				return;
			}
			break;
		// Reply to updateUser, sent by the finish row and by the exit dialog's confirm.
		case 112:
			dismissProgress();
			if (0 == c.getJson().optInt(StringHelper.decode(""))) {
				if (MyApplication.userConfig != null&& MyApplication.userConfig.isEnabled()) {
					showToast2(StringHelper.decode(""));
				} else {
					showToast2(StringHelper.decode(""));
				}
                User u2 = JsonBeanParser.parseUser2(result);
				mergeUser(u2);
				MyApplication.currentUser.setEmail(c.getJson().optString(StringHelper.decode("")));
				MyApplication.saveUserData();
				// The nickname is part of the RongIM UserInfo, so the chat cache is refreshed only
				// when mergeUser saw it change.
				if (userInfoChanged) {
					RongIM.getInstance().refreshUserInfoCache(new UserInfo(""+ MyApplication.currentUser.getUserId(),MyApplication.currentUser.getNickname(),Uri.parse(MyApplication.currentUser.getAvatar())));
					AdClickUtils.refresh();
				}
				finish();
			} else {
				showToast2(c.getErrorMessage(StringHelper.decode("")));
				return;
			}
			break;
		case 121:
			// optString returns "" when the key is missing. No progress dialog was shown for this
			// request, so there is none to dismiss.
			birthday = c.getJson().optString(StringHelper.decode(""));
			Logger.log(StringHelper.decode(""), birthday);
			break;
		case 222:
			dismissProgress();
			// A successful upload stores the returned URL in SharedPrefs under two decoded keys
			// and as both avatar and phone on currentUser, then saves. The draft `user` is not
			// touched.
			if (0 == c.getJson().optInt(StringHelper.decode(""))) {
				avatarChanged = true;
				String uri = c.getJson().optString(StringHelper.decode(""));
				SharedPrefs.setString(StringHelper.decode(""), uri);
				MyApplication.currentUser.setAvatar(uri);
				MyApplication.currentUser.setPhone(uri);
				String nuri = c.getJson().optString(StringHelper.decode(""));
				if (null != nuri) {
					MyApplication.currentUser.setEmail(nuri);
				}
				MyApplication.saveUserData();
				SharedPrefs.setString(StringHelper.decode(""), uri);
				if (MyApplication.userConfig != null&& MyApplication.userConfig.isEnabled()) {
					showToast2(StringHelper.decode(""));
				} else {
					showToast2(StringHelper.decode(""));
				}
				// Refreshes the header image and the RongIM cache with the new URL right away,
				// without waiting for the profile save.
				headImage.setImageURI(Uri.parse(ViewUtils.sanitizeUrl(uri)));
				RongIM.getInstance().refreshUserInfoCache(new UserInfo(""+ MyApplication.currentUser.getUserId(),MyApplication.currentUser.getNickname(),Uri.parse(uri)));
				AdClickUtils.refresh();
			} else {
				showToast2(c.getErrorMessage(StringHelper.decode("")));
				return;
			}
			break;
		}
	}

	private void openCamera() {
		// Builds a capture intent with a decoded action. Its output target is a timestamped file
		// in externalDir, kept in imageUri because request 1 crops from it.
		Intent it = new Intent(StringHelper.decode(""));
		imageUri = Uri.fromFile(new File(MyApplication.externalDir, StringHelper.decode("") + String.valueOf(System.currentTimeMillis())+ StringHelper.decode("")));
		it.putExtra(StringHelper.decode(""), imageUri);
		try {
			it.putExtra(StringHelper.decode(""), true);
			startActivityForResult(it, 1);
		} catch (ActivityNotFoundException ex) {
			ex.printStackTrace();
		}
	}

	private void openAlbum() {
		// Opens the in-app photo picker with a decoded boolean extra set to false. Its result
		// comes back as request 3 with a path string.
		Intent it = new Intent(this, PhotoSelectorActivity.class);
		it.putExtra(StringHelper.decode(""), false);
		startActivityForResult(it, 3);
	}

	private void cropImage(int width, int height, int requestCode) {
		// A new timestamped output file on every call. It is assigned even when no crop activity
		// is found.
		cameraFile = new File(MyApplication.externalDir,StringHelper.decode("") + String.valueOf(System.currentTimeMillis())+ StringHelper.decode(""));
		final Uri uri = Uri.fromFile(cameraFile);
		Intent it = new Intent(StringHelper.decode(""));
		it.setDataAndType(imageUri, StringHelper.decode(""));
		it.putExtra(StringHelper.decode(""), StringHelper.decode(""));
		// Checks whether any activity can handle the crop intent before launching it. If none can,
		// the user gets a toast and no result will arrive.
		List<ResolveInfo> resInfoList = getPackageManager().queryIntentActivities(it, 0);
		if (resInfoList.size() == 0) {
			Toast.makeText(this, StringHelper.decode(""), Toast.LENGTH_SHORT)
					.show();
		} else {
			// Two extras set to 1, then the output width and height (720 × 720 from both callers),
			// then the output URI and JPEG format. The cropped file therefore lands in cameraFile.
			it.putExtra(StringHelper.decode(""), 1);
			it.putExtra(StringHelper.decode(""), 1);
			it.putExtra(StringHelper.decode(""), width);
			it.putExtra(StringHelper.decode(""), height);
			it.putExtra(StringHelper.decode(""), true);
			it.putExtra(StringHelper.decode(""), true);
			it.putExtra(StringHelper.decode(""), uri);
			it.putExtra(StringHelper.decode(""), false);
			it.putExtra(StringHelper.decode(""),Bitmap.CompressFormat.JPEG.toString());
			// Both callers pass 4, so the result always comes back to the upload branch.
			startActivityForResult(it, requestCode);
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * Binds every view field and attaches the shared click and focus listeners. Despite its name
	 * it reads no dates.
	 */
	void checkDateChanged() {
		nicknameView = findViewById(R.id.personaldetail_editor_nickname_view);
		signatureView = findViewById(R.id.personaldetail_editor_signature_view);
		interestView = findViewById(R.id.personaldetail_editor_interest_view);
		oftenView = findViewById(R.id.personaldetail_editor_often_view);
		occupationView = findViewById(R.id.personaldetail_editor_occupation_view);
		
		backLayout = (LinearLayout) findViewById(R.id.personaldetails_back_ly);
		backLayout.setOnFocusChangeListener(focusListener);
		backLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Routes the toolbar back button through the same unsaved-changes check as the
				// hardware back key.
				onBackRequested();
			}
		});
		scrollLayout = (LinearLayout) findViewById(R.id.personaldetail_editor_ll);
		// scrollLayout's id matches no case in clickListener, so a tap on it only runs the focus
		// move at the top of that listener, which commits any open editor.
		scrollLayout.setOnClickListener(clickListener);

		finishLayout = (LinearLayout) findViewById(R.id.personaldetail_editor_finish_ll);
		finishLayout.setOnClickListener(clickListener);

		headLayout = (RelativeLayout) findViewById(R.id.personaldetail_editor_head_rl);
		headLayout.setOnClickListener(clickListener);
		headImage = (SimpleDraweeView) findViewById(R.id.personaldetail_editor_head_img);
		sexLayout = (RelativeLayout) findViewById(R.id.personaldetail_editor_sex_rl);
		sexLayout.setOnClickListener(clickListener);

		sexHintText = (TextView) findViewById(R.id.personaldetail_editor_sexhint_text);
		sexText = (TextView) findViewById(R.id.personaldetail_editor_sex_text);
		nicknameLayout = (RelativeLayout) findViewById(R.id.personaldetail_editor_nickname_rl);
		nicknameLayout.setOnClickListener(clickListener);
		nicknameEdit = (EditText) findViewById(R.id.personaldetail_editor_nickname_edt);
		nicknameEdit.setOnFocusChangeListener(focusListener);

		nicknameText = (TextView) findViewById(R.id.personaldetail_editor_nickname_text);
		birthdayLayout = (RelativeLayout) findViewById(R.id.personaldetail_editor_birthday_rl);
		birthdayLayout.setOnClickListener(clickListener);
		birthdayHintText = (TextView) findViewById(R.id.personaldetail_editor_birthdayhint_text);
		birthdayText = (TextView) findViewById(R.id.personaldetail_editor_birthday_text);
		signatureLayout = (RelativeLayout) findViewById(R.id.personaldetail_editor_signature_rl);
		signatureLayout.setOnClickListener(clickListener);
		signatureEdit = (EditText) findViewById(R.id.personaldetail_editor_signature_edt);
		signatureEdit.setOnFocusChangeListener(focusListener);

		signatureText = (TextView) findViewById(R.id.personaldetail_editor_signature_text);
		maritalLayout = (RelativeLayout) findViewById(R.id.personaldetail_editor_maritalstatus_rl);
		maritalLayout.setOnClickListener(clickListener);
		maritalHintText = (TextView) findViewById(R.id.personaldetail_editor_maritalstatushint_text);
		maritalText = (TextView) findViewById(R.id.personaldetail_editor_maritalstatus_text);
		pointLayout = (RelativeLayout) findViewById(R.id.personaldetail_editor_piont_rl);
		pointLayout.setOnClickListener(clickListener);
		pointHintText = (TextView) findViewById(R.id.personaldetail_editor_pionthint_text);
		pointText = (TextView) findViewById(R.id.personaldetail_editor_piont_text);
		heightWeightLayout = (RelativeLayout) findViewById(R.id.personaldetail_editor_heightweight_rl);
		heightWeightLayout.setOnClickListener(clickListener);
		heightWeightHintText = (TextView) findViewById(R.id.personaldetail_editor_heightweighthint_text);
		heightText = (TextView) findViewById(R.id.personaldetail_editor_height_text);
		weightText = (TextView) findViewById(R.id.personaldetail_editor_weight_text);
		occupationLayout = (RelativeLayout) findViewById(R.id.personaldetail_editor_occupation_rl);
		occupationLayout.setOnClickListener(clickListener);
		occupationEdit = (EditText) findViewById(R.id.personaldetail_editor_occupation_edt);
		occupationEdit.setOnFocusChangeListener(focusListener);
		occupationText = (TextView) findViewById(R.id.personaldetail_editor_occupation_text);
		hometownLayout = (RelativeLayout) findViewById(R.id.personaldetail_editor_hometown_rl);
		hometownLayout.setOnClickListener(clickListener);
		hometownHintText = (TextView) findViewById(R.id.personaldetail_editor_hometownhint_text);
		hometownText = (TextView) findViewById(R.id.personaldetail_editor_hometown_text);
		interestLayout = (RelativeLayout) findViewById(R.id.personaldetail_editor_interest_rl);
		interestLayout.setOnClickListener(clickListener);
		interestEdit = (EditText) findViewById(R.id.personaldetail_editor_interest_edt);
		interestEdit.setOnFocusChangeListener(focusListener);
		interestText = (TextView) findViewById(R.id.personaldetail_editor_interest_text);
		oftenLayout = (RelativeLayout) findViewById(R.id.personaldetail_editor_often_rl);
		oftenLayout.setOnClickListener(clickListener);
		oftenEdit = (EditText) findViewById(R.id.personaldetail_editor_often_edt);
		oftenEdit.setOnFocusChangeListener(focusListener);
		oftenText = (TextView) findViewById(R.id.personaldetail_editor_often_text);
	}

	View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Moving focus to scrollLayout first makes any focused EditText lose focus.
            // focusListener then commits its text into the draft before this row's action runs,
            // which the finish branch relies on when it reads nicknameText.
            scrollLayout.setFocusable(true);
            scrollLayout.setFocusableInTouchMode(true);
            scrollLayout.requestFocus();
            switch (v.getId()) {
                case R.id.personaldetail_editor_head_rl:
                    avatarDialog = new AvatarPickDialog(PersonalDetailsEditorActivity.this,
                            R.style.Dialog);
                    avatarDialog.setListener(new AvatarPickDialog.AvatarPickListener() {
                        @Override
                        public void onHeadTypeSelected(String result) {

                            if (TextUtils.equals(result, StringHelper.decode(""))) {
                                openCamera();
                            } else if (TextUtils.equals(result, StringHelper.decode(""))) {
                                openAlbum();
                            }

                        }

                    });
                    if (!avatarDialog.isShowing()) {
                        avatarDialog.show();
                    }
                    break;
                case R.id.personaldetail_editor_sex_rl:
                    // Charm depends on sex, because the point row picks the female or male dialog
                    // from sexText. The old charm is therefore cleared when the hint has text or a
                    // charm is set.
                    if (!pointHintText.getText().toString().equals("")|| user.getCharm() != null) {
                        pointHintText.setVisibility(View.VISIBLE);
                        pointHintText.setText("");
                        pointText.setText("");
                        user.setCharm(null);
                    }
                    sexLayout.setBackgroundResource(R.drawable.interface_normal_bg);
                    sexDialog = new SexDialog(PersonalDetailsEditorActivity.this,
                            R.style.Dialog);
                    sexDialog
                            .setOnSexSelectListener(new SexDialog.OnSexSelectListener() {
                                @Override
                                public void onSexSelected(String content) {
                                    sexHintText.setVisibility(View.GONE);
                                    sexText.setText(content);
                                    // One decoded label sets platform 1, and any other selection
                                    // sets 0.
                                    if (content.equals(StringHelper.decode(""))) {
                                        user.setPlatform(1);
                                    } else {
                                        user.setPlatform(0);
                                    }
                                }
                            });
                    if (!sexDialog.isShowing()) {
                        sexDialog.show();
                    }
                    break;
                case R.id.personaldetail_editor_nickname_rl:
                    // Swaps the label for the editor and prefills it with the label's text. The
                    // edit is committed by focusListener when focus leaves.
                    nicknameEdit.setVisibility(View.VISIBLE);
                    nicknameText.setVisibility(View.GONE);
                    nicknameEdit.setText(nicknameText.getText().toString());
                    nicknameEdit.setFocusable(true);
                    nicknameEdit.setFocusableInTouchMode(true);
                    nicknameEdit.requestFocus();
                    showKeyboard(nicknameEdit);
                    break;
                case R.id.personaldetail_editor_birthday_rl:
                    // Seeds the picker with currentUser's address when it is non-empty, otherwise
                    // with a decoded default, plus the `birthday` text from tag 121.
                    String sdf = MyApplication.currentUser.getAddress() != null&& !"".equals(MyApplication.currentUser.getAddress()) ? MyApplication.currentUser.getAddress(): StringHelper.decode("");
                    birthdayDialog = new AgePickerDialog(PersonalDetailsEditorActivity.this,	R.style.Dialog, birthday, sdf);
                    birthdayDialog.setListener(new AgePickerDialog.BirthdayListener() {
                        @Override
                        public void onBirthdaySelected(StringBuffer content) {
                            birthdayHintText.setVisibility(View.GONE);
                            birthdayText.setText(content);
                            // The picked value goes into the draft through setAddress, which is
                            // also the field onCreate displays in the birthday row.
                            user.setAddress(content + "");
                        }
                    });
                    if (!birthdayDialog.isShowing()) {
                        birthdayDialog.show();
                    }
                    break;
                case R.id.personaldetail_editor_signature_rl:
                    signatureEdit.setVisibility(View.VISIBLE);
                    signatureText.setVisibility(View.GONE);
                    signatureEdit.setText(signatureText.getText().toString());
                    signatureEdit.setFocusable(true);
                    signatureEdit.setFocusableInTouchMode(true);
                    signatureEdit.requestFocus();
                    showKeyboard(signatureEdit);
                    break;
                case R.id.personaldetail_editor_maritalstatus_rl:
                    maritalDialog = new MaritalStatusDialog(
                            PersonalDetailsEditorActivity.this, R.style.Dialog);
                    maritalDialog
                            .setOnMaritalStatusSelectListener(new MaritalStatusDialog.OnMaritalStatusSelectListener() {
                                @Override
                                public void onMaritalStatusSelected(String content, int i) {
                                    maritalHintText.setVisibility(View.GONE);
                                    maritalText.setText(content);
                                    // The index stored in job is the number onCreate maps back to
                                    // a label (1 to 5) on the next open.
                                    user.setJob(i);
                                }
                            });
                    if (!maritalDialog.isShowing()) {
                        maritalDialog.show();
                    }
                    break;
                case R.id.personaldetail_editor_piont_rl:
                    // sexText chooses between the female and male temperament dialogs by exact
                    // label match. If it matches neither label, only a toast appears. Both dialogs
                    // store their Integer into charm.
                    if (sexText.getText().toString().equals(StringHelper.decode(""))) {
                        pointDialog = new FemaleTemperamentDialog(
                                PersonalDetailsEditorActivity.this, R.style.Dialog);
                        pointDialog
                                .setOnTemperamentSelectListener(new FemaleTemperamentDialog.OnTemperamentSelectListener() {
                                    @Override
                                    public void onTemperamentSelected(String content,
                                                                      Integer i) {
                                        pointHintText.setVisibility(View.GONE);
                                        pointText.setText(content);
                                        user.setCharm(i);
                                    }
                                });
                        if (!pointDialog.isShowing()) {
                            pointDialog.show();
                        }
                    } else if (sexText.getText().toString().equals(StringHelper.decode(""))) {
                        scoreDialog = new MaleTemperamentDialog(
                                PersonalDetailsEditorActivity.this, R.style.Dialog);
                        scoreDialog
                                .setOnTemperamentSelectListener(new MaleTemperamentDialog.OnTemperamentSelectListener() {
                                    @Override
                                    public void onTemperamentSelected(String content,
                                                                      Integer i) {
                                        pointHintText.setVisibility(View.GONE);
                                        pointText.setText(content);
                                        user.setCharm(i);
                                    }
                                });
                        if (!scoreDialog.isShowing()) {
                            scoreDialog.show();
                        }
                    } else {
                        Toast.makeText(PersonalDetailsEditorActivity.this,
                                StringHelper.decode(""), Toast.LENGTH_LONG).show();
                    }
                    break;
                case R.id.personaldetail_editor_heightweight_rl:
                    heightWeightDialog = new HeightWeightDialog(
                            PersonalDetailsEditorActivity.this, R.style.Dialog);
                    // Prefills only when both values are known, formatted through numberFormat.
                    if (height != null && weight != null) {
                        heightWeightDialog.heightEdit.setText(numberFormat
                                .format(height));
                        heightWeightDialog.weightEdit.setText(numberFormat
                                .format(weight));
                    }
                    heightWeightDialog
                            .setListener(new HeightWeightDialog.HeightWeightListener() {
                                @Override
                                public void onHeightWeightConfirmed(String height2, String weight2) {
                                    // Applies only when both fields are non-empty. Text that is
                                    // not a number makes Double.valueOf throw
                                    // NumberFormatException.
                                    if (!"".equals(height2) && !"".equals(weight2)) {
                                        heightWeightHintText.setVisibility(View.GONE);
                                        height = Double.valueOf(height2);
                                        weight = Double.valueOf(weight2);
                                        heightText.setText(StringHelper.decode("")
                                                + String.valueOf(height)
                                                + StringHelper.decode(""));
                                        user.setHeight(Double.valueOf(height2));
                                        weightText.setText(StringHelper.decode("")
                                                + String.valueOf(weight)
                                                + StringHelper.decode(""));
                                        user.setWeight(Double.valueOf(weight2));
                                    }
                                }
                            });
                    if (!heightWeightDialog.isShowing()) {
                        heightWeightDialog.show();
                    }
                    break;
                case R.id.personaldetail_editor_occupation_rl:
                    occupationEdit.setVisibility(View.VISIBLE);
                    occupationText.setVisibility(View.GONE);
                    occupationEdit.setText(occupationText.getText().toString());
                    occupationEdit.setFocusable(true);
                    occupationEdit.setFocusableInTouchMode(true);
                    occupationEdit.requestFocus();
                    showKeyboard(occupationEdit);
                    break;
                case R.id.personaldetail_editor_hometown_rl:
                    // The dialog and its listener are created once and reused. The first tap shows
                    // it immediately, and later taps show it after a 500 ms delay unless it is
                    // already showing.
                    if (hometownDialog == null) {
                        hometownDialog = new HometownDialog(PersonalDetailsEditorActivity.this,R.style.Dialog);
                        hometownDialog	.setOnHometownSelectListener(new HometownDialog.OnHometownSelectListener() {
                                    @Override
                                    public void onHometownSelected(String province, String city) {
                                        hometownHintText.setVisibility(View.GONE);
                                        hometownText.setText(province	+ StringHelper.decode("") + city);
                                        // The province goes into interest and the city into dream,
                                        // the same pair onCreate joins for display.
                                        user.setInterest(province);
                                        user.setDream(city);
                                    }
                                });
                        hometownDialog.show();
                    } else {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (!hometownDialog.isShowing()) {
                                    hometownDialog.show();
                                }
                            }
                        }, 500);
                    }
                    break;
                case R.id.personaldetail_editor_interest_rl:
                    interestEdit.setVisibility(View.VISIBLE);
                    interestText.setVisibility(View.GONE);
                    interestEdit.setText(interestText.getText().toString());
                    interestEdit.setFocusable(true);
                    interestEdit.setFocusableInTouchMode(true);
                    interestEdit.requestFocus();
                    showKeyboard(interestEdit);
                    break;
                case R.id.personaldetail_editor_often_rl:
                    oftenEdit.setVisibility(View.VISIBLE);
                    oftenText.setVisibility(View.GONE);
                    oftenEdit.setText(oftenText.getText().toString());
                    oftenEdit.setFocusable(true);
                    oftenEdit.setFocusableInTouchMode(true);
                    oftenEdit.requestFocus();
                    showKeyboard(oftenEdit);
                    break;
                // Hides the keyboard (any failure is ignored), then requires both sex and
                // nickname. For example, empty sex with nickname "Ann" flags only the sex row.
                // When both are present, the draft is sent with tag 112.
                case R.id.personaldetail_editor_finish_ll:
                    try {
                        InputMethodManager imm = (InputMethodManager) getSystemService(StringHelper.decode(""));
                        imm.hideSoftInputFromWindow(oftenEdit.getWindowToken(), 0);
                    } catch (Exception e) {
                    }
                    if (sexText.getText().toString().equals("") && nicknameText.getText().toString().equals("")) {
                        Toast.makeText(PersonalDetailsEditorActivity.this, StringHelper.decode(""), Toast.LENGTH_LONG).show();
                        sexLayout.setBackgroundResource(R.drawable.interface_error_bg);
                        nicknameLayout.setBackgroundResource(R.drawable.interface_error_bg);
                    } else if (nicknameText.getText().toString().equals("") || sexText.getText().toString().equals("")) {
                        if (sexText.getText().toString().equals("")) {
                            Toast.makeText(PersonalDetailsEditorActivity.this, StringHelper.decode(""), Toast.LENGTH_LONG).show();
                            sexLayout.setBackgroundResource(R.drawable.interface_error_bg);
                        } else {
                            Toast.makeText(PersonalDetailsEditorActivity.this, StringHelper.decode(""), Toast.LENGTH_LONG).show();
                            nicknameLayout.setBackgroundResource(R.drawable.interface_error_bg);
                        }
                    } else {
                        showProgressDialog(StringHelper.decode(""), "");
                        // A charm of 0 is sent as null, matching onCreate's treatment of 0 as
                        // unset.
                        if (user.getCharm() != null && user.getCharm() == 0) {
                            user.setCharm((Integer) null);
                        }
                        ApiRequests.updateUser(MyApplication.getCurrentUserId(),MyApplication.getCurrentUserName(),user).execute(getSelf(), 112);
                    }
                    break;
            }
        }
    };
     
     
	
	/**
	 * Gaining focus colours the underline. Losing focus copies the editor text into both the label
	 * and the draft, hides the editor only if its text is non-empty, and resets the colour.
	 */
	View.OnFocusChangeListener focusListener = new View.OnFocusChangeListener() {
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			switch (v.getId()) {
			case R.id.personaldetail_editor_nickname_edt:
				if (hasFocus) {
					nicknameView.setBackgroundColor(getResources().getColor(R.color.subject_color));
				} else {
					// Only the nickname is trimmed and passed through stripSpecialChars.
					// Visibility is still decided on the raw text, so "  " hides the editor and
					// leaves an empty label.
					String result = nicknameEdit.getText().toString().trim();
					nicknameText.setText(ViewUtils.stripSpecialChars(result));
					user.setNickname(ViewUtils.stripSpecialChars(result));
					if (!"".equals(nicknameEdit.getText().toString())) {
						nicknameEdit.setVisibility(View.GONE);
						nicknameText.setVisibility(View.VISIBLE);
					}
					nicknameView.setBackgroundColor(getResources().getColor(R.color.newbar));
				}
				break;
			case R.id.personaldetail_editor_signature_edt:
				if (hasFocus) {
					signatureView.setBackgroundColor(getResources().getColor(R.color.subject_color));
				} else {
					signatureText.setText(signatureEdit.getText().toString());
					user.setCompany(signatureEdit.getText().toString());
					if (!"".equals(signatureEdit.getText().toString())) {
						signatureEdit.setVisibility(View.GONE);
						signatureText.setVisibility(View.VISIBLE);
					}
					signatureView.setBackgroundColor(getResources().getColor(R.color.newbar));
				}
				break;
			case R.id.personaldetail_editor_occupation_edt:
				if (hasFocus) {
					occupationView.setBackgroundColor(getResources().getColor(R.color.subject_color));
				} else {
					occupationText.setText(occupationEdit.getText().toString());
					user.setHobby(occupationEdit.getText().toString());
					if (!"".equals(occupationEdit.getText().toString())) {
						occupationEdit.setVisibility(View.GONE);
						occupationText.setVisibility(View.VISIBLE);
					}
					occupationView.setBackgroundColor(getResources().getColor(R.color.newbar));
				}
				break;
			case R.id.personaldetail_editor_interest_edt:
				if (hasFocus) {
					interestView.setBackgroundColor(getResources().getColor(R.color.subject_color));
				} else {
					interestText.setText(interestEdit.getText().toString());
					user.setHabit(interestEdit.getText().toString());
					if (!"".equals(interestEdit.getText().toString())) {
						interestEdit.setVisibility(View.GONE);
						interestText.setVisibility(View.VISIBLE);
					}
					interestView.setBackgroundColor(getResources().getColor(R.color.newbar));
				}
				break;
			case R.id.personaldetail_editor_often_edt:
				if (hasFocus) {
					oftenView.setBackgroundColor(getResources().getColor(R.color.subject_color));
				} else {
					oftenText.setText(oftenEdit.getText().toString());
					user.setPet(oftenEdit.getText().toString());
					if (!"".equals(oftenEdit.getText().toString())) {
						oftenEdit.setVisibility(View.GONE);
						oftenText.setVisibility(View.VISIBLE);
					}
					oftenView.setBackgroundColor(getResources().getColor(R.color.newbar));
				}
				break;
			}
		}
	};

	void showKeyboard(View et) {
		// The system service is looked up by a decoded name, and showSoftInput is called with no
		// flags.
		InputMethodManager imm = (InputMethodManager) getSystemService(StringHelper.decode(""));
		imm.showSoftInput(et, 0);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			onBackRequested();
			break;
		}
		return false;
	}

	/**
	 * Hides the keyboard and moves focus so any open editor commits, then decides whether there is
	 * anything unsaved.
	 */
	void onBackRequested() {
		try {
			InputMethodManager imm = (InputMethodManager) getSystemService(StringHelper.decode(""));
			imm.hideSoftInputFromWindow(oftenEdit.getWindowToken(), 0);
		} catch (Exception e) {
		}
		scrollLayout.setFocusable(true);
		scrollLayout.setFocusableInTouchMode(true);
		scrollLayout.requestFocus();
		// Different describe() output means unsaved edits, so the exit dialog appears. Even when
		// they match, a non-empty draft nickname that differs from the current one also counts as
		// a change.
		if (!user.describe().equals(MyApplication.currentUser.describe())) {
			showExitDialog();
		} else {
			if (user.getNickname() != null && !user.getNickname().equals("")) {
				if (!TextUtils.equals(user.getNickname(),
						MyApplication.currentUser.getNickname())) {
					showExitDialog();
				} else {
					finish();
				}
			} else {
				finish();
			}
		}
	}

	void showExitDialog() {
		// Confirm saves the draft exactly as the finish row does (tag 112) but skips the sex and
		// nickname checks. The left button discards and finishes.
		final ConfirmDialog dialog = new ConfirmDialog(this, R.style.Dialog);
		dialog.setMessage(StringHelper.decode(""));
		dialog.leftButton.setText(StringHelper.decode(""));
		dialog.rightButton.setText(StringHelper.decode(""));
		dialog.setOnConfirmListener(new ConfirmDialog.ConfirmDialogListener() {
			@Override
			public void onConfirm() {
				showProgressDialog(StringHelper.decode(""), "");
				if (user.getCharm() != null && user.getCharm() == 0) {
					user.setCharm((Integer) null);
				}
				ApiRequests.updateUser(MyApplication.getCurrentUserId(),MyApplication.getCurrentUserName(), user).execute(getSelf(), 112);
			}
		});
		dialog.leftButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				finish();
			}
		});
		dialog.show();
	}

	/**
	 * The parameter `user` hides the draft field, so here it is the user parsed from the response.
	 * Non-empty strings and non-null numbers overwrite currentUser, and missing values leave the
	 * current ones in place.
	 */
	void mergeUser(User user) {
		// TextUtils.equals treats two nulls as equal, so a null nickname on both sides leaves the
		// flag unchanged.
		if (user != null && !TextUtils.equals(MyApplication.currentUser.getNickname(), user.getNickname())) {
			userInfoChanged = true;
		}
		if (user != null) {
			if (!TextUtils.isEmpty(user.getNickname())) {
				MyApplication.currentUser.setNickname(user.getNickname());
			}
			if (!TextUtils.isEmpty(user.getAddress())) {
				MyApplication.currentUser.setAddress(user.getAddress());
			}
			if (!TextUtils.isEmpty(user.getCompany())) {
				MyApplication.currentUser.setCompany(user
						.getCompany());
			}
			// getJob() + "" gives "null" when job is null, which is never empty, so job is always
			// copied, null included. The same holds for charm below.
			if (!TextUtils.isEmpty(user.getJob() + "")) {
				MyApplication.currentUser.setJob(user.getJob());
			}
			if (!TextUtils.isEmpty(user.getCharm() + "")) {
				MyApplication.currentUser.setCharm(user.getCharm());
			}
			// In effect a null check, because any comparison with NaN using != is true. The same
			// applies to weight, lng and lat.
			if ((null != user.getHeight())
					&& (user.getHeight() != Double.NaN)) {
				MyApplication.currentUser.setHeight(user
						.getHeight());
			}
			if ((null != user.getWeight())
					&& (user.getWeight() != Double.NaN)) {
				MyApplication.currentUser.setWeight(user
						.getWeight());
			}
			if (!TextUtils.isEmpty(user.getHabit())) {
				MyApplication.currentUser.setHabit(user.getHabit());
			}
			if (!TextUtils.isEmpty(user.getPet())) {
				MyApplication.currentUser.setPet(user.getPet());
			}
			if (!TextUtils.isEmpty(user.getHobby())) {
				MyApplication.currentUser.setHobby(user.getHobby());
			}
			if (!TextUtils.isEmpty(user.getDream())) {
				MyApplication.currentUser.setDream(user.getDream());
			}
			if (!TextUtils.isEmpty(user.getInterest())) {
				MyApplication.currentUser.setInterest(user.getInterest());
			}
			if ((null != user.getLng())
					&& (user.getLng() != Double.NaN)) {
				MyApplication.currentUser.setLng(user.getLng());
			}
			if ((null != user.getLat())
					&& (user.getLat() != Double.NaN)) {
				MyApplication.currentUser.setLat(user.getLat());
			}
			if (!TextUtils.isEmpty(user.getAvatar())) {
				MyApplication.currentUser.setAvatar(user.getAvatar());
			}
			if (!TextUtils.isEmpty(user.getPhone())) {
				MyApplication.currentUser.setPhone(user.getPhone());
			}
			if (null != user.getCoin()) {
				MyApplication.currentUser.setCoin(user.getCoin());
			}
			if (null != user.getUpdateTime()) {
				MyApplication.currentUser.setUpdateTime(user
						.getUpdateTime());
			}
			if (null != user.getLevel()) {
				MyApplication.currentUser.setLevel(user.getLevel());
			}
		}
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Enter and D-pad centre are consumed here and never reach the views, so they neither
		// insert newlines nor trigger actions in the editors. All other keys, back included,
		// dispatch normally.
		int keyCode = event.getKeyCode();
		switch (keyCode) {
		case KeyEvent.KEYCODE_ENTER:
		case KeyEvent.KEYCODE_DPAD_CENTER:
			return true;
		default:
			return super.dispatchKeyEvent(event);
		}
	}
}
