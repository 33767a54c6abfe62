/*
 * Shows a list of topics and opens the dynamics of the one the user picks. onCreate inflates the
 * layout, makes the back row finish the activity, and places a TopicFragment into topics_rl. The
 * TopicAdapter behind that fragment gets this activity's handler. A message with what 666 carries
 * the chosen topic; the handler writes the topic's id and title to SharedPrefs before it starts
 * DynamicTopicActivity.
 */
package cn.pelderix.meetoftuhao.module.dynamic.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.LinearLayout;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.StringHelper;
import cn.pelderix.meetoftuhao.activity.BaseActivity;
import cn.pelderix.meetoftuhao.bean.Topics;
import cn.pelderix.meetoftuhao.module.dynamic.adapter.TopicAdapter;
import cn.pelderix.meetoftuhao.module.dynamic.detail.TopicFragment;

import frame.base.bean.PageList;
import frame.storage.SharedPrefs;

/**
 * 话题fragment activity
 *
 */
public class TopicsActivity extends BaseActivity {

	private TopicFragment topicFragment;
	private LinearLayout backLayout;
	private Topics topic;
	private int selectedPosition;
	private TopicAdapter topicAdapter;
	/**
	 * Starts empty and is handed to the adapter; this class never adds to it.
	 */
	private PageList<Topics> topics =  new PageList<Topics>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yh_topic_topic);
		
		backLayout = (LinearLayout) findViewById(R.id.topics_back_ly);
		backLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		checkDateChanged();
	}

	@SuppressWarnings("deprecation")
	protected void checkDateChanged() {
		// Each call builds a new adapter and fragment, and replace drops whatever fragment
		// topics_rl held before.
		topicAdapter = new TopicAdapter(getSelf(),topics,handler,StringHelper.decode(""));
		topicFragment = new TopicFragment(topicAdapter,StringHelper.decode(""));
		FragmentTransaction tran = getSupportFragmentManager().beginTransaction();
		tran.replace(R.id.topics_rl, topicFragment);
		// Unlike commit, this does not throw if the activity's state is already saved, but the
		// change can then be lost on restore.
		tran.commitAllowingStateLoss();
	}

	/**
	 * A Handler made with no Looper binds to the thread that builds the activity, so the adapter's
	 * messages are handled on that thread.
	 */
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 666:
				topic = (Topics) msg.obj;
				// Only the second integer argument is read; the position is kept but not used
				// elsewhere in this class.
				selectedPosition = msg.arg2;
				SharedPrefs.setString(StringHelper.decode(""), topic.getId());
				SharedPrefs.setString(StringHelper.decode(""), topic.getTitle());
				startActivity2(DynamicTopicActivity.class);
				break;
			default:
				break;
			}
		}
	};
}
