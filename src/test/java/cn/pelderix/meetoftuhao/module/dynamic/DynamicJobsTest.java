/*
 * Robolectric tests for the dynamics screens: they open screens through the shared test support,
 * act on views, handlers and adapters, and assert request paths, started screens, view visibility
 * and the state of the static PublishQueue. Server answers are handed as built HttpResponse
 * objects to handleResponse or onResponse with the request code each screen expects. Requests that
 * do go out are awaited with idle, idleUntil or short sleeps before requestedPaths is checked.
 * Several helpers clear preferences or register system services at a precise point in the
 * lifecycle, so the order of calls is part of each test.
 */
package cn.pelderix.meetoftuhao.module.dynamic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Vector;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.bean.Dynamic;
import cn.pelderix.meetoftuhao.bean.DynamicComment;
import cn.pelderix.meetoftuhao.bean.Topic;
import cn.pelderix.meetoftuhao.bean.TopicList;
import cn.pelderix.meetoftuhao.bean.TopicSpan;
import cn.pelderix.meetoftuhao.bean.Topics;
import cn.pelderix.meetoftuhao.bean.User;
import cn.pelderix.meetoftuhao.bean.UserSpan;
import cn.pelderix.meetoftuhao.module.base.activity.HomeActivity;
import cn.pelderix.meetoftuhao.module.dynamic.activity.DynamicDetailActivity;
import cn.pelderix.meetoftuhao.module.dynamic.activity.DynamicMyselfActivity;
import cn.pelderix.meetoftuhao.module.dynamic.activity.DynamicPraiseActivity;
import cn.pelderix.meetoftuhao.module.dynamic.activity.DynamicTopicActivity;
import cn.pelderix.meetoftuhao.module.dynamic.activity.DynamicTopicListActivity;
import cn.pelderix.meetoftuhao.module.dynamic.activity.DynamicUploadStateActivity;
import cn.pelderix.meetoftuhao.module.dynamic.activity.DynamicVideoPicDetailActivity;
import cn.pelderix.meetoftuhao.module.dynamic.activity.PublishDynamicActivity;
import cn.pelderix.meetoftuhao.module.dynamic.activity.TopicsActivity;
import cn.pelderix.meetoftuhao.module.dynamic.adapter.PraiseUserAdapter;
import cn.pelderix.meetoftuhao.module.dynamic.bean.PublishImgFileBean;
import cn.pelderix.meetoftuhao.module.dynamic.detail.DynamicListFragment2;
import cn.pelderix.meetoftuhao.module.dynamic.bean.PublishStateBean;
import cn.pelderix.meetoftuhao.module.dynamic.publish.PublishQueue;
import cn.pelderix.meetoftuhao.module.dynamic.publish.PublishStateTask;
import cn.pelderix.meetoftuhao.module.dynamic.view.DynamicItemHolder;
import cn.pelderix.meetoftuhao.module.user.activity.LoginEnterActivity;
import cn.pelderix.meetoftuhao.module.user.activity.MeHomeActivity;
import cn.pelderix.meetoftuhao.module.user.activity.OthersHomeActivity;
import cn.pelderix.meetoftuhao.support.AppTestSupport;
import com.facebook.drawee.view.SimpleDraweeView;
import frame.base.bean.PageList;
import frame.net.HttpResponse;
import frame.storage.CacheStore;
import frame.storage.SharedPrefs;

/** The dynamics jobs: my dynamics, publishing and its queue, upload state, detail and praise, topics, the home feed. */
public class DynamicJobsTest extends AppTestSupport {

	/**
	 * Runs both before and after each test. pending is a static list, so a bean left behind would
	 * change counts such as pending.size() in the next test.
	 */
	@Before
	@After
	public void emptyPublishQueueAndCache() {
		PublishQueue.pending.clear();
		CacheStore.remove("");
	}

	/** A signed-in user who has bound an invitation code, as the server's user answer says (no setter). */
	private User signInBound() {
		// Only bindStatus is set here; coins, balance and platform stay as signIn leaves them.
		User user = signIn();
		setField(user, "bindStatus", Integer.valueOf(1));
		return user;
	}

	/**
	 * A system service from the application context, returned as Object for serveUnderHiddenName.
	 */
	private static Object service(String name) {
		return RuntimeEnvironment.getApplication().getSystemService(name);
	}

	private static Object inflater() {
		return LayoutInflater.from(RuntimeEnvironment.getApplication());
	}

	/** My dynamics as the profile screen opens them: the user id kept in the preferences. */
	private DynamicMyselfActivity openMyDynamics(long userId) {
		return openMyDynamicsController(userId).get();
	}

	/**
	 * Returns the controller rather than the screen, so a test can drive more lifecycle steps such
	 * as recreate. The id is stored before create so that onCreate finds it.
	 */
	private ActivityController<DynamicMyselfActivity> openMyDynamicsController(long userId) {
		SharedPrefs.setLong("", userId);
		serveUnderHiddenName(service(Context.CONNECTIVITY_SERVICE));
		ActivityController<DynamicMyselfActivity> controller = Robolectric.buildActivity(DynamicMyselfActivity.class).create();
		// the list's request reads the location as text from that (hidden, one) entry: cleared once onCreate read the id
		clearPreferences();
		controller.start().postCreate(null).resume().visible();
		idle();
		return controller;
	}

	/** The publish screen as the home and my-dynamics buttons open it (their extra under the hidden key). */
	private PublishDynamicActivity openPublish() {
		// Preferences are cleared and the inflater served before open, so the screen starts with
		// no entries left by an earlier helper.
		clearPreferences();
		serveUnderHiddenName(inflater());
		return open(PublishDynamicActivity.class, new Intent().putExtra("", ""));
	}

	private void pressPublish(PublishDynamicActivity publish) {
		// The input-method service is bound to the publish screen itself, just before the press
		// that needs it.
		serveUnderHiddenName(service(Context.INPUT_METHOD_SERVICE), publish);
		click(publish, R.id.dynamic_publish_publish_btn1);
	}

	/**
	 * Writes the given number of zero bytes, creating the parent folders first; the tests use it
	 * only to make a file of that size exist.
	 */
	private static void write(File file, int bytes) throws IOException {
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		out.write(new byte[bytes]);
		out.close();
	}

	/**
	 * A queued text dynamic that gets the server's success answer, which this build's requests cannot bring
	 * back (see README): the publish task takes it as it would.
	 */
	private void publishedWithAnswer(String content) {
		// The bean is added to pending before onResponse, as the queue would hold it. Request code
		// 333 carries the success answer, and idle lets the screens that listen for it update.
		PublishStateBean state = new PublishStateBean();
		state.setContent(content);
		PublishQueue.pending.add(state);
		new PublishStateTask(state).onResponse(new HttpResponse("{\"\":0}"), 333);
		idle();
	}

	private String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void myDynamicsAsksForMyPostsAndOpensPublish() {
		User user = signInBound();
		DynamicMyselfActivity screen = openMyDynamics(user.getUserId());

		// Opening sends /posts, and the publish row shows because the stored id is the signed-in
		// user's.
		assertTrue(requestedPaths().contains("/posts"));
		assertEquals(View.VISIBLE, screen.findViewById(R.id.yh_dynamic_publish_rl).getVisibility());
		click(screen, R.id.yh_dynamic_publish_rl);
		assertEquals(PublishDynamicActivity.class.getName(), nextScreen(screen).getComponent().getClassName());

		// left in the preferences, the id is read as the longitude by the list's request
		SharedPrefs.setLong("", user.getUserId());
		try {
			open(DynamicMyselfActivity.class);
			fail("a number read as the longitude");
		} catch (ClassCastException stop) {
			// thrownIn ties the ClassCastException to ApiRequests.queryPosts.
			assertTrue(thrownIn(stop, "ApiRequests", "queryPosts"));
		}
	}

	@Test
	public void myDynamicsAreRebuiltWithTheScreen() {
		User user = signInBound();
		ActivityController<DynamicMyselfActivity> controller = openMyDynamicsController(user.getUserId());
		// as Android rebuilds the screen after a rotation: its list is made again from what it kept, and then
		// replaced by the new screen's list before its cached page has been read
		Shadow.<ShadowContextImpl>extract(controller.get().getBaseContext()).setSystemService("", service(Context.INPUT_METHOD_SERVICE));
		// The input-method service was registered on the current screen's base context before
		// recreate; this test checks only that the rebuilt screen does not finish.
		controller.recreate();
		idle();
		assertFalse(controller.get().isFinishing());
	}

	@Test
	public void myDynamicsSendASignedOutUserToLogIn() {
		// created only: a screen that finishes in onCreate is not resumed
		DynamicMyselfActivity screen = Robolectric.buildActivity(DynamicMyselfActivity.class).create().get();

		// No user is signed in, so the screen finishes in onCreate and starts LoginEnterActivity.
		assertTrue(screen.isFinishing());
		assertEquals(LoginEnterActivity.class.getName(), nextScreen(screen).getComponent().getClassName());
	}

	@Test
	public void someoneElsesDynamicsHaveNoPublishButton() {
		signInBound();
		// 2002 is not the signed-in user's id, so the publish row is hidden.
		DynamicMyselfActivity screen = openMyDynamics(2002L);

		assertEquals(View.GONE, screen.findViewById(R.id.yh_dynamic_publish_rl).getVisibility());
	}

	@Test
	public void publishTextQueuesItSendsItAndMarksItFailedWithoutAnswer() {
		User user = signInBound();
		DynamicMyselfActivity mine = openMyDynamics(user.getUserId());
		click(mine, R.id.yh_dynamic_publish_rl);
		// Preferences are cleared and the inflater served again, because open is called directly
		// with the intent my dynamics started.
		clearPreferences();
		serveUnderHiddenName(inflater());
		PublishDynamicActivity publish = open(PublishDynamicActivity.class, nextScreen(mine));

		((EditText) publish.findViewById(R.id.dynamic_publish_content_et)).setText("hello");
		// The counter shows 5 for the five letters of "hello".
		assertEquals("5", text(publish, R.id.dynamic_publish_content_tv));
		pressPublish(publish);

		assertTrue(publish.isFinishing());
		// The press finishes the screen and queues exactly one bean, of type 0, for the text
		// alone.
		assertEquals(1, PublishQueue.pending.size());
		PublishStateBean state = PublishQueue.pending.get(0);
		assertEquals(0, state.getType());
		assertTrue(requestedPaths().contains("/publishDynamic"));
		idle();
		// After idle the status is 2, which this test reads as failed, the state my dynamics then
		// shows above its list.
		assertEquals(2, state.getStatus());
		// my dynamics hears of the failure and shows it above the list
		assertEquals(View.VISIBLE, mine.findViewById(R.id.dynamic_publish_status_notifi).getVisibility());
		assertEquals(View.VISIBLE, mine.findViewById(R.id.dynamic_publish_failed_icon).getVisibility());
		click(mine, R.id.dynamic_publish_status_notifi);
		// The upload-state screen opened from the notice lists the failed text item instead of its
		// empty message.
		DynamicUploadStateActivity states = open(DynamicUploadStateActivity.class, nextScreen(mine));
		assertEquals(View.GONE, states.findViewById(R.id.nullTx).getVisibility());
		assertEquals(View.VISIBLE, states.findViewById(R.id.upload_state_item_text_rl).getVisibility());
		assertEquals(View.VISIBLE, states.findViewById(R.id.upload_state_item_text_icon).getVisibility());
	}

	@Test
	public void publishedDynamicShowsOnTopOfMyDynamicsAndTakesAPraise() {
		User user = signInBound();
		DynamicMyselfActivity mine = openMyDynamics(user.getUserId());
		publishedWithAnswer("first words");

		// The success answer empties the queue and puts the post at the top of my dynamics, under
		// the signed-in user's name.
		assertTrue(PublishQueue.pending.isEmpty());
		assertEquals("Tester", text(mine, R.id.dynamic_item_name_tx));
		assertEquals("0", text(mine, R.id.dynamic_item_zan_no_tx));
		// A praise tap raises the count from 0 to 1 and sends /log, and the top of the item opens
		// DynamicDetailActivity.
		click(mine, R.id.dynamic_item_zan_ly);
		assertEquals("1", text(mine, R.id.dynamic_item_zan_no_tx));
		assertTrue(requestedPaths().contains("/log"));
		click(mine, R.id.dynamic_item_top_rl);
		assertEquals(DynamicDetailActivity.class.getName(), nextScreen(mine).getComponent().getClassName());
	}

	@Test
	public void commentOnMyDynamicOpensTheInputAndSendsIt() throws InterruptedException {
		User user = signInBound();
		DynamicMyselfActivity mine = openMyDynamics(user.getUserId());
		publishedWithAnswer("first words");
		serveUnderHiddenName(service(Context.INPUT_METHOD_SERVICE), mine);

		View input = mine.findViewById(R.id.comment_ly);
		assertEquals(View.GONE, input.getVisibility());
		// only what is due now: a moment later the input hides again, as the host shows no soft keyboard
		mine.findViewById(R.id.dynamic_item_comment_btn_ly).performClick();
		// ShadowLooper.idleMainLooper runs only the tasks due now and leaves the delayed hide for
		// later.
		ShadowLooper.idleMainLooper();
		assertEquals(View.VISIBLE, input.getVisibility());
		// While the comment input shows, the publish row is hidden.
		assertEquals(View.GONE, mine.findViewById(R.id.yh_dynamic_publish_rl).getVisibility());
		((EditText) input.findViewById(R.id.editText)).setText("nice");
		// The send button is pressed after text is typed into the input's own EditText.
		input.findViewById(R.id.dynamic_frament_send_btn).performClick();
		// the comment goes to the server; drawing it stops at DynamicItemHolder's hidden no-reply mark
		for (int i = 0; i < 50 && !requestedPaths().contains("/remark"); i++) {
			// The comment is sent off the main thread, so the test polls up to 50 times, 20 ms
			// apart, about a second in all, for /remark.
			Thread.sleep(20);
		}
		assertTrue(requestedPaths().contains("/remark"));
	}

	@Test
	public void aGuestSeesWhoCommentedButNotWhat() {
		DynamicComment comment = new DynamicComment();
		comment.setUserId("2002");
		comment.setUserName("Ann");
		// the hidden mark of a comment that answers no one
		comment.setReplyUserId("");
		comment.setContent("nice");
		ArrayList<DynamicComment> comments = new ArrayList<DynamicComment>(Collections.singletonList(comment));
		DynamicItemHolder holder = new DynamicItemHolder(RuntimeEnvironment.getApplication());
		// The assertion expects the row's text to be exactly "Ann", the commenter's name without
		// the comment's content.
		holder.bindComments(comments, 1, Long.valueOf(2001L));
		ViewGroup shown = (ViewGroup) holder.rootView.findViewById(R.id.dynamic_item_comment_ly);
		assertEquals(1, shown.getChildCount());
		assertEquals("Ann", ((TextView) shown.getChildAt(0).findViewById(R.id.circle_item_commentContentTx)).getText()
				.toString());
	}

	@Test
	public void homeFeedAsksForDynamicsAndLeadsToPublishingAndTopics() {
		signInBound();
		HomeActivity home = open(HomeActivity.class);

		// HomeActivity sends /nearbyPage on open; its publish button and its more-topics row each
		// start their screens.
		assertTrue(requestedPaths().contains("/nearbyPage"));
		click(home, R.id.yh_dynamic_main_top_right_public_btn);
		assertEquals(PublishDynamicActivity.class.getName(), nextScreen(home).getComponent().getClassName());
		click(home, R.id.yh_home_header_dynamic_sift_more_ll);
		assertEquals(DynamicTopicListActivity.class.getName(), nextScreen(home).getComponent().getClassName());
	}

	@Test
	public void publishWithACameraPictureUploadsThePictureFirst() throws IOException {
		signInBound();
		PublishDynamicActivity publish = openPublish();
		click(publish, R.id.publish_pic_adapter_item_add_tx);
		Dialog picker = ShadowDialog.getLatestDialog();
		assertTrue(picker.isShowing());

		// the picker's choices all carry the same (hidden) type name: the first, the camera, answers each
		picker.findViewById(R.id.personaldetail_editor_headdialog_album_rl).performClick();
		// The picker's choice starts an activity for result with request code 1, and that intent
		// is handed back with RESULT_OK and no data.
		ShadowActivity.IntentForResult camera = Shadows.shadowOf(publish).getNextStartedActivityForResult();
		assertEquals(1, camera.requestCode);
		GridView grid = (GridView) publish.findViewById(R.id.dynamic_publish_pic_gv);
		Shadows.shadowOf(publish).receiveResult(camera.intent, Activity.RESULT_OK, null);
		idle();
		// The grid then holds two entries; the first one is the picture's path, which is written
		// with 2048 bytes so a file exists there when the publish runs.
		assertEquals(2, grid.getAdapter().getCount());
		write(new File((String) grid.getAdapter().getItem(0)), 2048);
		pressPublish(publish);

		PublishStateBean state = PublishQueue.pending.get(0);
		// A picture publish queues a bean of type 1 with one image, and idle runs its upload,
		// which sends /photoUpload and leaves status 2.
		assertEquals(1, state.getType());
		assertEquals(1, state.getImages().size());
		idle();
		assertTrue(requestedPaths().contains("/photoUpload"));
		assertEquals(2, state.getStatus());
	}

	@Test
	public void aChosenPictureCanBeRemoved() {
		signInBound();
		PublishDynamicActivity publish = openPublish();
		click(publish, R.id.publish_pic_adapter_item_add_tx);
		// Here the photograph item is pressed; its result goes back the same way as in the camera
		// test.
		ShadowDialog.getLatestDialog().findViewById(R.id.personaldetail_editor_headdialog_photograph_rl).performClick();
		Shadows.shadowOf(publish).receiveResult(Shadows.shadowOf(publish).getNextStartedActivityForResult().intent,
				Activity.RESULT_OK, null);
		idle();
		GridView grid = (GridView) publish.findViewById(R.id.dynamic_publish_pic_gv);
		assertEquals(2, grid.getAdapter().getCount());

		// (a tap on the picture opens PhotoDetailDialog, whose loader stops at its hidden keys)
		click(publish, R.id.publish_pic_adapter_item_delete_tx);
		// The delete item takes the grid from two entries to one.
		assertEquals(1, grid.getAdapter().getCount());
	}

	@Test
	public void queuedVideoIsUploadedBeforeItsDynamicAndFailsWithoutItsFile() throws IOException {
		signInBound();
		// A video whose file was never written: enqueue sets status 2 at once and sends nothing.
		PublishStateBean gone = new PublishStateBean();
		gone.setType(2);
		gone.setVideoPath(new File(RuntimeEnvironment.getApplication().getCacheDir(), "gone.mp4").getPath());
		PublishQueue.enqueue(gone);
		assertEquals(2, gone.getStatus());
		assertTrue(requestedPaths().isEmpty());

		File clip = new File(RuntimeEnvironment.getApplication().getCacheDir(), "clip.mp4");
		// With a 4096-byte file in place, the video goes to /photoUpload before its dynamic; it
		// ends at status 2 and both beans stay in pending.
		write(clip, 4096);
		PublishStateBean video = new PublishStateBean();
		video.setType(2);
		video.setVideoPath(clip.getPath());
		PublishQueue.enqueue(video);
		idle();
		assertTrue(requestedPaths().contains("/photoUpload"));
		assertEquals(2, video.getStatus());
		assertEquals(2, PublishQueue.pending.size());
	}

	@Test
	public void queuedPicturesUploadedBeforeArePublished() {
		signInBound();
		// The image already carries a remote URL from the test backend, and enqueue must lead to
		// /publishDynamic, which idleUntil waits for.
		PublishImgFileBean uploaded = new PublishImgFileBean();
		uploaded.setPath("kept.jpg");
		uploaded.setRemoteUrl(backend.address() + "kept.jpg");
		PublishStateBean pictures = new PublishStateBean();
		pictures.setType(1);
		// as the publish screen fills it, with the topics found in the text
		pictures.setTopicNames(new ArrayList<String>());
		pictures.setImages(new ArrayList<PublishImgFileBean>(Collections.singletonList(uploaded)));
		PublishQueue.enqueue(pictures);
		idleUntil(() -> requestedPaths().contains("/publishDynamic"));
		assertTrue(requestedPaths().contains("/publishDynamic"));
	}

	@Test
	public void videoDetailAsksForTheDynamicAndOffersTheWayBack() {
		signInBound();
		Dynamic video = new Dynamic();
		video.setId(Long.valueOf(31L));
		video.setType(Integer.valueOf(0));
		video.setVideoUrl(backend.address() + "v.mp4");
		ArrayList<Dynamic> videos = new ArrayList<Dynamic>();
		videos.add(video);
		// The window service is served before open, as the detail screen needs it while starting.
		serveUnderHiddenName(service(Context.WINDOW_SERVICE));
		// the caller's list (its position goes under the same hidden key and would replace it)
		DynamicVideoPicDetailActivity detail = open(DynamicVideoPicDetailActivity.class, new Intent().putExtra("", videos));
		// Opening sends /filter; the blocking layer and the back row are both shown, and the back
		// row finishes the screen.
		assertTrue(requestedPaths().contains("/filter"));

		assertEquals(View.VISIBLE, detail.findViewById(R.id.unclick_rl).getVisibility());
		assertEquals(View.VISIBLE, detail.findViewById(R.id.dynamic_detail_back11_ly).getVisibility());
		click(detail, R.id.dynamic_detail_back11_ly);
		assertTrue(detail.isFinishing());
	}

	@Test
	public void praiseListAsksForTheDynamicsPraises() {
		signInBound();
		serveUnderHiddenName(service(Context.CONNECTIVITY_SERVICE));
		// The network is served before open, and the extra carries the dynamic id 31.
		DynamicPraiseActivity praise = open(DynamicPraiseActivity.class, new Intent().putExtra("", 31L));

		assertTrue(requestedPaths().contains("/trade"));
		// a row the list recycles for a user with no avatar no longer shows the previous user's
		PageList<User> users = new PageList<User>();
		User anna = new User();
		anna.setAvatar("http://img.example/anna.jpg");
		users.add(anna);
		users.add(new User());
		// The adapter is built directly on a two-user list; the row from position 0 is passed back
		// in for position 1, so the same avatar view is checked both times.
		PraiseUserAdapter adapter = new PraiseUserAdapter(praise, users);
		View row = adapter.getView(0, null, null);
		SimpleDraweeView avatar = (SimpleDraweeView) row.findViewById(R.id.praise_user_adapter_item_avatar_img);
		assertTrue(String.valueOf(avatar.getController()).contains("anna.jpg"));
		adapter.getView(1, row, null);
		assertFalse(String.valueOf(avatar.getController()).contains("anna.jpg"));
		click(praise, R.id.dynamic_praise_top_return_ll);
		assertTrue(praise.isFinishing());
		// Opened without the extra, the screen finishes at once.
		assertTrue(open(DynamicPraiseActivity.class).isFinishing());
	}

	@Test
	public void topicListShowsKeptTopicsAndOpensOne() {
		signInBound();
		Topic walks = new Topic();
		walks.setId(Long.valueOf(7L));
		walks.setName("walks");
		TopicList kept = new TopicList();
		kept.setTopics(new ArrayList<Topic>());
		kept.getTopics().add(walks);
		// The topic list is put in the cache before open, so the screen shows walks before any
		// answer arrives.
		CacheStore.put("", kept);
		DynamicTopicListActivity topics = open(DynamicTopicListActivity.class);

		assertTrue(requestedPaths().contains("/mode"));
		// pulled down to refresh, the list's refused answer ends the refresh
		serveUnderHiddenName(service(Context.CONNECTIVITY_SERVICE), topics);
		View list = topics.findViewById(R.id.yh_dynamic_topics_list_lv);
		pullDown(list);
		// headProgress is the list view's private progress bar, read by reflection: it shows while
		// refreshing and hides once the refused answer to code 10 arrives.
		ProgressBar refreshing = ReflectionHelpers.getField(list, "headProgress");
		assertEquals(View.VISIBLE, refreshing.getVisibility());
		topics.handleResponse(new HttpResponse("{\"\":1}"), 10);
		assertEquals(View.GONE, refreshing.getVisibility());
		assertEquals("walks", text(topics, R.id.dynamic_topic_adapter_item_name_tx));
		((View) topics.findViewById(R.id.dynamic_topic_adapter_item_name_tx).getParent()).performClick();
		idle();
		assertEquals(DynamicTopicActivity.class.getName(), nextScreen(topics).getComponent().getClassName());
		// Opening a topic stores its name in the preferences as well as starting
		// DynamicTopicActivity.
		assertEquals("walks", SharedPrefs.getString(""));

		// the server's answers, which this build's requests cannot bring back (see README): a refreshed list with a
		// topic, an empty last page after it, then an empty refresh
		View empty = topics.findViewById(R.id.yh_dynamic_topics_list_lv_nullTx);
		// Code 10 is the refresh and 11 the next page. A refresh with one topic hides the empty
		// text, an empty next page keeps it hidden, and an empty refresh shows it.
		topics.handleResponse(new HttpResponse("{\"\":[{\"\":8}]}"), 10);
		assertEquals(View.GONE, empty.getVisibility());
		topics.handleResponse(new HttpResponse("{\"\":[]}"), 11);
		assertEquals(View.GONE, empty.getVisibility());
		topics.handleResponse(new HttpResponse("{\"\":[]}"), 10);
		assertEquals(View.VISIBLE, empty.getVisibility());
	}

	@Test
	public void topicDynamicsAskForTheTopicsPostsAndOpenPublish() throws InterruptedException {
		signInBound();
		serveUnderHiddenName(service(Context.CONNECTIVITY_SERVICE));
		DynamicTopicActivity topic = open(DynamicTopicActivity.class);
		assertTrue(requestedPaths().contains("/joinGroup"));

		// the title brings the list back to its top and refreshes it: a pull meanwhile asks for nothing more;
		// once the server refuses a refresh, a pull asks again
		DynamicListFragment2 posts = ReflectionHelpers.getField(topic, "topicFragment");
		// asked counts the /joinGroup requests so far, so the later checks count only new ones.
		int asked = Collections.frequency(requestedPaths(), "/joinGroup");
		// The title click starts a refresh, so the pull right after it asks for nothing more;
		// endRunningRequests and idle let the three tries of that refresh finish, giving asked +
		// 3.
		topic.findViewById(R.id.dynamic_topics_theme_ly).performClick();
		pullDown(posts.listView);
		endRunningRequests();
		idle();
		// each request is tried three times
		assertEquals(asked + 3, Collections.frequency(requestedPaths(), "/joinGroup"));
		// A refresh is started by hand, and the loop waits up to 5 s, 250 times 20 ms, until its
		// three tries reach the server at asked + 6.
		posts.listView.refresh();
		// its tries reach the server before the refusal stands for its answer (a second ask would cancel the first)
		for (int i = 0; i < 250 && Collections.frequency(requestedPaths(), "/joinGroup") < asked + 6; i++) {
			Thread.sleep(20);
		}
		// The refused answer to code 2 ends that refresh, so the next pull asks again, and its
		// three tries make asked + 9.
		posts.handleResponse(new HttpResponse("{\"\":1}"), 2);
		pullDown(posts.listView);
		endRunningRequests();
		idle();
		assertEquals(asked + 9, Collections.frequency(requestedPaths(), "/joinGroup"));

		click(topic, R.id.yh_dynamic_publish_rl);
		assertEquals(PublishDynamicActivity.class.getName(), nextScreen(topic).getComponent().getClassName());

		// a comment typed on a post's own box: the server's answer gives it its id
		Dynamic post = new Dynamic();
		post.setComments(new ArrayList<DynamicComment>());
		post.setCommentText("nice");
		// The fragment's page list is replaced by the one post; handler2 message 603 with index 0
		// sends its comment text, and the success answer to code 111 gives the new comment the id
		// 0.
		posts.adapter.pageList.setList(new Vector<Dynamic>(Collections.singletonList(post)));
		Handler postHandler = ReflectionHelpers.getField(posts, "handler2");
		postHandler.handleMessage(Message.obtain(postHandler, 603, 0, 0, post));
		posts.handleResponse(new HttpResponse("{\"\":0}"), 111);
		assertEquals(Long.valueOf(0L), post.getComments().get(0).getId());
	}

	@Test
	public void topicsScreenAsksForTopics() {
		signInBound();
		serveUnderHiddenName(service(Context.CONNECTIVITY_SERVICE));
		TopicsActivity topics = open(TopicsActivity.class);

		// Opening sends /mode, and the back row finishes the screen.
		assertTrue(requestedPaths().contains("/mode"));
		click(topics, R.id.topics_back_ly);
		assertTrue(topics.isFinishing());
	}

	@Test
	public void topicAndUserLinksOpenTheirScreens() {
		User me = signInBound();
		serveUnderHiddenName(service(Context.CONNECTIVITY_SERVICE));
		TopicsActivity screen = open(TopicsActivity.class);
		View text = new View(screen);
		Topics walks = new Topics();
		walks.setId(7L);
		walks.setName("walks");

		// A topic link opens DynamicTopicActivity and stores the topic's name.
		new TopicSpan(screen, new Dynamic(), 0, walks).onClick(text);
		assertEquals(DynamicTopicActivity.class.getName(), nextScreen(screen).getComponent().getClassName());
		assertEquals("walks", SharedPrefs.getString(""));
		// A user link with the signed-in user's own id opens MeHomeActivity, while another id
		// opens OthersHomeActivity and stores 2002, which getLong2 reads back.
		new UserSpan(screen, "" + me.getUserId(), "Tester").onClick(text);
		assertEquals(MeHomeActivity.class.getName(), nextScreen(screen).getComponent().getClassName());
		new UserSpan(screen, "2002", "Other").onClick(text);
		assertEquals(OthersHomeActivity.class.getName(), nextScreen(screen).getComponent().getClassName());
		assertEquals(2002L, SharedPrefs.getLong2(""));
	}
}
