/*
 * Lists the places of one theme through SingleThemeFragment. The places PageList is shared with
 * HotPlaceListAdapter, so in-place edits followed by notifyDataSetChanged redraw the rows. The
 * adapter also receives the handler, whose messages 11 to 14 open detail, date, interest screens
 * or toggle membership. Opening a detail stores the row index in SharedPrefs, and onActivityResult
 * uses that index to mirror a joined state changed there. A membership toggle updates the row
 * locally and then sends request 201, whose reply handleResponse checks.
 */
package cn.pelderix.meetoftuhao.module.date.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.StringHelper;
import cn.pelderix.meetoftuhao.activity.BaseActivity;
import cn.pelderix.meetoftuhao.api.ApiRequests;
import cn.pelderix.meetoftuhao.bean.HotPlace;
import cn.pelderix.meetoftuhao.bean.User;
import cn.pelderix.meetoftuhao.module.date.adapter.HotPlaceListAdapter;
import cn.pelderix.meetoftuhao.module.date.cityList.SingleThemeFragment;
import cn.pelderix.meetoftuhao.utils.ActivityLauncher;
import cn.pelderix.meetoftuhao.utils.MyApplication;

import frame.base.bean.PageList;
import frame.net.HttpResponse;
import frame.storage.Logger;
import frame.storage.SharedPrefs;

import java.util.List;

import org.json.JSONObject;

/**
 * 约单主题列表
 */
public class SingleThemeActivity extends BaseActivity {
	private RelativeLayout listContainer;
	private LinearLayout backLayout;
	private ImageView backImage;
	private SingleThemeFragment listFragment;
	private HotPlaceListAdapter adapter;
	private FragmentTransaction fragmentTransaction;
	private String themeId;
	private BackClickListener backListener = new BackClickListener();
	/**
	 * Message 11 opens the detail screen for result 1 and message 12 opens SameThemeDatesActivity
	 * for the id. Message 13 copies the place's id, name, summary and avatar into SharedPrefs
	 * before opening InterestListActivity. Message 14 toggles the place at position arg1.
	 */
	private Handler handler = new Handler() {
		private String selectedId;

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 11:
				selectedId = (String) msg.obj;
				int index = msg.arg1;
				// The index is saved so that onActivityResult can find the same row after the
				// detail screen returns.
				SharedPrefs.setInt(StringHelper.decode(""), index);
				Intent intent = new Intent(getSelf(),
						DateThemeDetailActivity.class);
				intent.putExtra(StringHelper.decode(""), selectedId);
				startActivityForResult(intent, 1);
				break;
			case 12:
				selectedId = (String) msg.obj;
				startActivityWithFlagsAndExtra(SameThemeDatesActivity.class,
						StringHelper.decode(""), selectedId);
				break;
			case 13:
				HotPlace place = (HotPlace) msg.obj;
				selectedId = place.getId() + "";
				SharedPrefs.setString(StringHelper.decode(""), selectedId);
				SharedPrefs.setString(StringHelper.decode(""), place.getName());
				SharedPrefs.setString(StringHelper.decode(""), place.getSummary());
				SharedPrefs.setString(StringHelper.decode(""), place.getAvatar());
				startActivityWithFlags(InterestListActivity.class);
				break;
			case 14:
				// Without a logged-in user only the launcher call runs and the list is left
				// untouched; updateMembers below reads currentUser.
				if (MyApplication.currentUser == null) {
					ActivityLauncher.launchIfLoggedInWithFlag(getSelf(),
							SingleThemeActivity.class,
							StringHelper.decode(""), true);
					return;
				}
				int position = msg.arg1;
				HotPlace data = (HotPlace) msg.obj;
				String flag;
				if ((data.isJoined())) {
					data.setJoined(false);
					flag = StringHelper.decode("");
				} else {
					data.setJoined(true);
					flag = StringHelper.decode("");
				}
				Logger.log(StringHelper.decode(""), StringHelper.decode(""));
				// Removing the item and reinserting it at the same position keeps the row order
				// while the updated item takes its place. The server request is sent only after
				// the list is redrawn.
				places.removeAt(position);
				data = updateMembers(data, flag);
				places.getList().add(position, data);
				adapter.setPageList(places);
				adapter.notifyDataSetChanged();
				updateJoinStatus(flag, data.getId());
				break;
			default:
				break;
			}

		}
	};
	private PageList<HotPlace> places = new PageList<HotPlace>();

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 1:
			if (resultCode == RESULT_OK) {
				boolean joined = data.getBooleanExtra(StringHelper.decode(""),
						false);
				int index = SharedPrefs
						.getInt(StringHelper.decode(""), -1);
				// A stored value of -1 means no index was saved. The size check skips an index
				// past the end, e.g. index 3 with 3 places. Nothing changes when the returned
				// state already matches the row.
				if (index != -1) {
					if (places.getList().size() > index) {
						HotPlace temp = (HotPlace) places.getList().get(index);
						if (joined != temp.isJoined()) {
							places.removeAt(index);
							temp.setJoined(joined);
							String flag;
							Logger.log(StringHelper.decode(""), joined+"  "+index);
							if (joined) {
								flag = StringHelper.decode("");
								Logger.log(StringHelper.decode(""), StringHelper.decode(""));
								temp = updateMembers(temp, flag);
								places.getList().add(index, temp);

							} else {
								flag = StringHelper.decode("");
								Logger.log(StringHelper.decode(""), StringHelper.decode(""));
								temp = updateMembers(temp, flag);
								places.getList().add(index, temp);
							}
							adapter.setPageList(places);
							adapter.notifyDataSetChanged();
						}
					}
				}
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		themeId = getIntent().getStringExtra(StringHelper.decode(""));
		// When the intent carries no theme id, the value written by onSaveInstanceState is used
		// instead.
		if(themeId==null){
			themeId=savedInstanceState.getString(StringHelper.decode(""));
		}
	
		// The layout must be set before checkDateChanged, because its findViewById calls depend on
		// it.
		setContentView(R.layout.yh_date_single_theme);
		onInitData();
		checkDateChanged();
		initList(themeId);
	}

	/**
	 * 发请求,更新约单主题后的状态
	 * 
	 * @param flag
	 * @param id
	 */
	protected void updateJoinStatus(String flag, long id) {
		// The first matching comparison sends queryEvents with 1 and the second with 0; a flag
		// that matches neither sends nothing. The reply comes back as request 201.
		if (StringHelper.decode("").equals(flag)) {
			ApiRequests.queryEvents(id, 1).send(getSelf(), 201);
		} else if (StringHelper.decode("").equals(flag)) {
			ApiRequests.queryEvents(id, 0).send(getSelf(), 201);
		}

	}

	protected HotPlace updateMembers(HotPlace data, String flag) {

		// One branch removes the first member whose id equals the current user's and lowers the
		// count by one, e.g. from 5 to 4; if the user is absent, nothing changes. The other branch
		// puts the current user at the front and raises the count. The same HotPlace is returned.
		List<User> members = data.getMembers();
		if (StringHelper.decode("").equals(flag)) {
			for (int i = 0; i < members.size(); i++) {
				if (MyApplication.currentUser.getUserId().longValue() == members.get(i)
						.getUserId().longValue()) {
					members.remove(i);
					data.setMemberCount(data.getMemberCount() - 1);
					Logger.log(StringHelper.decode(""), StringHelper.decode("")
							+ members.size());
					break;
				}
			}
		} else if (StringHelper.decode("").equals(flag)) {
			members.add(0, MyApplication.currentUser);
			data.setMemberCount(data.getMemberCount() + 1);
		}
		data.setMembers(members);
		return data;
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString(StringHelper.decode(""), themeId);
	}
	
	/**
	 * 加载列表
	 */
	private void initList(String themeId) {
		// The adapter and fragment share places and the handler. commitAllowingStateLoss lets the
		// replace go through even after state has been saved.
		adapter = new HotPlaceListAdapter(getSelf(), places, handler,
				StringHelper.decode("") + themeId);
		listFragment = new SingleThemeFragment(adapter, themeId,
				StringHelper.decode("") + themeId);
		fragmentTransaction = getSupportFragmentManager().beginTransaction();
		fragmentTransaction.replace(R.id.yh_date_theme_single_lv_rl, listFragment);
		fragmentTransaction.commitAllowingStateLoss();

	}

	private void checkDateChanged() {
		listContainer=(RelativeLayout) findViewById(R.id.yh_date_theme_single_lv_rl);
		backImage = (ImageView) findViewById(R.id.yh_date_theme_single_back_img);
		backLayout=(LinearLayout) findViewById(R.id.yh_date_theme_single_back_ll);
		backLayout.setOnClickListener(backListener);
	}

	private void onInitData() {
	}

	@Override
	public void handleResponse(HttpResponse rsp, int request) {
		JSONObject json = rsp.getJson();
		switch (request) {
		case 201:
			dismissProgress();
			int succ = json.optInt(StringHelper.decode(""));

			// A zero value only logs. Any other value shows the reply's message text as a toast.
			if (succ == 0) {
				Logger.log(StringHelper.decode(""), StringHelper.decode(""));
			} else {
				showToast2(json.optString(StringHelper.decode("")));
			}
			break;

		default:
			break;
		}
	}
	/**
	 * Only the back layout uses this listener, and it closes the activity.
	 */
	class BackClickListener implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.yh_date_theme_single_back_ll:
				finish();
				break;
			default:
				break;
			}
		}
		
	}

	
}
