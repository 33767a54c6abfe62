/*
 * Drives the app's chat flows under Robolectric: every test first signs in a user id of its own
 * through me, which registers the app's IM listeners and drains the main looper, then seeds or
 * sends messages through RongIM and checks screens, adapters, notifications and the message
 * limiter. Conversations persist in the IM's process-wide store, so the @Before hook clears it
 * using conversations(), whose callback fills the list only once the main looper is idled.
 * frontScreen shapes what the host reports as the running task, and pushNotice reads back the
 * broadcasts the app's notification receiver was sent. Calls must run in order: me before any
 * send, then idle before reading results.
 */
package cn.pelderix.meetoftuhao.module.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.ActivityManager;
import android.app.Dialog;
import android.app.Application;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.shadows.ShadowDialog;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.bean.Goods;
import cn.pelderix.meetoftuhao.config.EnvironmentConfig;
import cn.pelderix.meetoftuhao.bean.Present;
import cn.pelderix.meetoftuhao.bean.User;
import cn.pelderix.meetoftuhao.module.base.view.FreeLimitDialog;
import cn.pelderix.meetoftuhao.module.message.activity.ChatFragmentActivity;
import cn.pelderix.meetoftuhao.module.message.activity.NewsActivity;
import cn.pelderix.meetoftuhao.module.message.activity.RecallActivity;
import cn.pelderix.meetoftuhao.module.message.adapter.FilteredMessageAdapter;
import cn.pelderix.meetoftuhao.module.message.adapter.GiftsAdapter;
import cn.pelderix.meetoftuhao.module.message.adapter.PresentsAdapter;
import cn.pelderix.meetoftuhao.module.message.fragment.ChatConversationFragment;
import cn.pelderix.meetoftuhao.module.message.notification.MessageLimiter;
import cn.pelderix.meetoftuhao.module.message.notification.RemoteFileCache;
import cn.pelderix.meetoftuhao.recevier.RongIMNotificationReceiver;
import cn.pelderix.meetoftuhao.support.AppTestSupport;
import cn.pelderix.meetoftuhao.utils.MessageHelper;
import cn.pelderix.meetoftuhao.utils.MyApplication;

import io.rong.imkit.RongIM;
import io.rong.imkit.model.UIMessage;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;
import io.rong.message.ImageMessage;
import io.rong.message.RichContentMessage;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;

/** Chat over the IM stand-in: conversations, the chat screen, sending and receiving, commands and notifications. */
public class MessageJobsTest extends AppTestSupport {

	/** The IM keeps its conversations in this process: each test starts from an empty conversation list. */
	@Before
	public void emptyConversationList() {
		// Each removal passes no callback, so the loop does not wait for removal results; the list
		// being iterated is a copy built by conversations(), not the IM's own.
		for (Conversation conversation : conversations()) {
			RongIM.getInstance().removeConversation(conversation.getConversationType(), conversation.getTargetId(), null);
		}
	}

	/**
	 * Signed in as the login code does with the server's answer (the IM token is the user id) and on the IM. The
	 * app keeps each conversation's state by user in this process: each test signs in as a user of its own.
	 */
	private User me(String id) {
		// Long.valueOf throws NumberFormatException on a non-numeric id, so callers pass digit
		// strings such as "50001"; the same string also becomes the e-mail.
		User user = signIn();
		user.setUserId(Long.valueOf(id));
		user.setEmail(id);
		// Listeners are registered after the id is set, and idle then runs any work they posted,
		// so sends made later in a test reach them.
		MyApplication.registerRongListeners();
		idle();
		return user;
	}

	private static List<Conversation> conversations() {
		final List<Conversation> list = new ArrayList<Conversation>();
		// The list is only filled inside the callback, which is why the looper is idled before
		// returning; onError leaves the list empty, so an IM error reads the same as having no
		// conversations.
		RongIM.getInstance().getConversationList(new RongIMClient.ResultCallback<List<Conversation>>() {
			@Override
			public void onSuccess(List<Conversation> conversations) {
				list.addAll(conversations);
			}

			@Override
			public void onError(RongIMClient.ErrorCode errorCode) {
			}
		});
		Shadows.shadowOf(Looper.getMainLooper()).idle();
		return list;
	}

	/**
	 * Linear search by target id; returns null when no conversation matches, and the tests
	 * dereference the result directly, so a message that never landed shows up as a
	 * NullPointerException.
	 */
	private static Conversation conversation(String targetId) {
		for (Conversation conversation : conversations()) {
			if (targetId.equals(conversation.getTargetId())) {
				return conversation;
			}
		}
		return null;
	}

	/** A message from another user that the IM kept while the app was away. */
	private static void arrived(String from, MessageContent content, long sentTime) {
		// The sender id is passed as both the conversation target and the sender, so each call
		// lands in the private conversation with that user; sentTime decides its place in the
		// conversation list.
		RongIM.getInstance().insertIncomingMessage(Conversation.ConversationType.PRIVATE, from, from, null, content,
				sentTime, null);
	}

	/** The code asks the host for the task's front screen under a hidden service name: the host answers it there. */
	private static void frontScreen(Class<?> front) {
		Application app = RuntimeEnvironment.getApplication();
		// The manager is taken from the application itself, so the shadow configured below is the
		// same object then registered on the base context.
		ActivityManager manager = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = new ComponentName(app, front);
		// With a single task in the list, whatever the code reads as the top activity is always
		// front.
		Shadows.shadowOf(manager).setTasks(Collections.singletonList(task));
		((ShadowContextImpl) Shadow.extract(app.getBaseContext())).setSystemService("", manager);
	}

	/**
	 * Assumes the id exists in row and is a TextView: a missing id gives NullPointerException,
	 * another view type a ClassCastException.
	 */
	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	// ---------------------------------------------------------------- conversations

	@Test
	public void conversationListShowsEachChatWithItsLatestMessageAndOpensIt() {
		me("50001");
		// Only 60001 gets a cached name, which is why the newest row (60004) shows its raw id as
		// its name.
		RongIM.getInstance().refreshUserInfoCache(new UserInfo("60001", "Anna", Uri.parse("http://127.0.0.1/a.png")));
		long now = System.currentTimeMillis();
		StringBuilder longText = new StringBuilder("Are you free tonight?");
		// Grows the text past 120 characters: 21 to start plus 13 per append, so 112 after seven
		// appends and 125 after eight, giving the summary something to cut at 100.
		while (longText.length() < 120) {
			longText.append(" Let me know.");
		}
		// Sent times are one second apart with the image newest, so the list order is 60004,
		// 60003, 60002, 60001 at positions 0 to 3.
		arrived("60001", TextMessage.obtain(longText.toString()), now - 3000);
		arrived("60002", RichContentMessage.obtain("Dinner date", "By the river", "http://127.0.0.1/d.png"), now - 2000);
		arrived("60003", VoiceMessage.obtain(Uri.parse("file:///voice.amr"), 3), now - 1000);
		arrived("60004", ImageMessage.obtain(Uri.parse("file:///t.jpg"), Uri.parse("file:///p.jpg")), now);

		NewsActivity news = open(NewsActivity.class);
		ListView list = (ListView) news.findViewById(R.id.news_activity_conversation_lv);
		assertEquals(4, list.getAdapter().getCount());
		View newest = list.getAdapter().getView(0, null, list);
		assertEquals("60004", text(newest, R.id.news_activity_item_name_tx));
		// Each conversation got exactly one incoming message, so each unread count is 1.
		assertEquals("1", text(newest, R.id.news_activity_item_unread_tx));
		View rich = list.getAdapter().getView(2, null, list);
		// A rich message's summary is the kit's fixed rich-text string, not its title.
		assertEquals(news.getString(R.string.rc_message_content_rich_text), text(rich, R.id.news_activity_item_summary_tx));
		View anna = list.getAdapter().getView(3, null, list);
		assertEquals("Anna", text(anna, R.id.news_activity_item_name_tx));
		assertEquals(longText.substring(0, 100), text(anna, R.id.news_activity_item_summary_tx));

		// The click's intent carries the target in the data URI's targetId query parameter;
		// resolving it through the package manager checks that the manifest routes that URI to
		// ChatFragmentActivity.
		list.performItemClick(anna, 3, 3);
		Intent chat = nextScreen(news);
		assertEquals("60001", chat.getData().getQueryParameter("targetId"));
		ResolveInfo screen = news.getPackageManager().resolveActivity(chat, 0);
		assertEquals(ChatFragmentActivity.class.getName(), screen.activityInfo.name);
	}

	@Test
	public void chatScreenOpensWithItsConversationButReadsTheTargetUnderAHiddenName() {
		me("50002");
		// The intent comes from the IM kit, so the screen is tested with the same URI form the
		// list click produces.
		Intent intent = RongIM.conversationIntent(RuntimeEnvironment.getApplication(),
				Conversation.ConversationType.PRIVATE, "60001", "Anna");
		ChatFragmentActivity chat = open(ChatFragmentActivity.class, intent);
		assertTrue(chat.getSupportFragmentManager().findFragmentById(R.id.conversation_layout)
				instanceof ChatConversationFragment);
		// The message of the assertion is the full path list, so a failure shows what was asked
		// instead.
		assertTrue(requestedPaths().toString(), requestedPaths().contains("/tagged"));
		// the screen reads the target and the title under a hidden (emptied) name: no target, a system-like chat
		assertNull(chat.targetId);
		assertEquals(View.VISIBLE, chat.findViewById(R.id.conversation_common_buttom_rl).getVisibility());
		assertEquals(View.GONE, chat.findViewById(R.id.yh_chat_buyvip_prompt_ll).getVisibility());
		assertEquals(View.GONE, chat.findViewById(R.id.yh_chat_bottom_voice_btn).getVisibility());
		click(chat, R.id.yh_chat_back_ly);
		assertTrue(chat.isFinishing());
	}

	// ---------------------------------------------------------------- sending and receiving

	@Test
	public void messageHelperSendsTextAndRichMessagesIntoTheConversation() {
		User user = me("50003");
		// The handler records msg.what; the three sends pass 1, 2 and 3, so "[1, 2, 3]" proves
		// every send reported back, in send order, once the looper is idled.
		final List<Integer> told = new ArrayList<Integer>();
		Handler handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(android.os.Message msg) {
				told.add(msg.what);
			}
		};
		MessageHelper.sendTextMessage("See you at eight", "60005", "{\"date\":7}", handler, 1);
		User partner = new User();
		partner.setUserId(60005L);
		partner.setNickname("Bea");
		// A screen is opened to serve as the context for the rich sends; the chat intent checked
		// below is read from it.
		NewsActivity news = open(NewsActivity.class);
		MessageHelper.sendRichContentMessage(news, "Dinner date", "By the river", "http://127.0.0.1/d.png", partner,
				"{\"date\":7}", true, handler, 2);
		// a rich message of title, description and picture needs no payload
		MessageHelper.sendRichContentMessage(news, "Dinner date", "By the river", "http://127.0.0.1/d.png", partner,
				null, false, handler, 3);
		idle();

		assertEquals("[1, 2, 3]", told.toString());
		Intent chat = nextScreen(news);
		assertEquals("60005", chat.getData().getQueryParameter("targetId"));
		// The latest message is the last rich send: it must be marked SENT and carry the signed-in
		// user's id as sender.
		Message latest = conversation("60005").getLatestMessage();
		assertTrue(latest.getContent() instanceof RichContentMessage);
		assertEquals(Message.SentStatus.SENT, latest.getSentStatus());
		assertEquals(String.valueOf(user.getUserId()), latest.getSenderUserId());
	}

	@Test
	public void receivedTextReachesTheConversationAndTheNotificationReceiver() {
		String me = "50004";
		me(me);
		// The text is sent to the user's own id, so it comes back as a received message in the
		// conversation with that same id.
		RongIM.getInstance().sendMessage(Conversation.ConversationType.PRIVATE, me,
				TextMessage.obtain("Are you free tonight?"), null, null, null);
		// not a command: the app's listener leaves it to the push notice, which the app's receiver shows with
		// NotificationHelper; that asks for the app's name under a hidden resource name and stops there
		assertThrows(Resources.NotFoundException.class, this::idle);

		Intent notice = pushNotice();
		assertNotNull(notice);
		assertEquals("Are you free tonight?", notice.getStringExtra("pushContent"));
		Conversation conversation = conversation(me);
		// One unread message shows the single send was stored once, as incoming.
		assertEquals(1, conversation.getUnreadMessageCount());
		assertEquals(Message.MessageDirection.RECEIVE, conversation.getLatestMessage().getMessageDirection());
	}

	@Test
	public void recallCommandIsTakenAndNotifiedThroughTheKit() {
		String me = "50005";
		me(me);
		// Gives the command handling a front screen to find before the command arrives.
		frontScreen(NewsActivity.class);
		TextMessage text = TextMessage.obtain("Call me");
		// the command name and its tag are read under hidden (emptied) names: this build knows them as ""
		text.setExtra("{\"\":\"\"}");
		RongIM.getInstance().sendMessage(Conversation.ConversationType.PRIVATE, me, text, null, null, null);
		idle();

		NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// Exactly one notification was posted, and its text is the message's own text.
		assertEquals(1, Shadows.shadowOf(notifications).size());
		assertEquals("Call me", Shadows.shadowOf(Shadows.shadowOf(notifications).getAllNotifications().get(0))
				.getContentText().toString());
		// taken by the recall helper: no push notice; the message waits in the conversation's state for its chat
		assertNull(pushNotice());
		// A non-null state for the user's own conversation holds the waiting message.
		assertNotNull(MessageHelper.getConversationState(me));
		assertEquals("Call me", conversation(me).getLatestMessage().getContent().getSummary());
	}

	@Test
	public void recallNoticeOpensAsTheCommandHandlerStartsItAndCloses() {
		me("50006");
		// CommandMessageHandler.showRecallNotice puts the message's uuid, the sender and the lock state under one
		// hidden (emptied) name: the lock state, put last, is all that arrives
		RecallActivity notice = open(RecallActivity.class,
				new Intent().putExtra("", "uuid-1").putExtra("", "60006").putExtra("", false));
		// The sender name shows empty because every extra was put under one key and only the last
		// value survived.
		assertEquals("", ((TextView) notice.findViewById(R.id.recall_activity_name_tx)).getText().toString());
		click(notice, R.id.recall_activity_open_btn);
		// No screen is started from the open button; the notice simply finishes.
		assertNull(nextScreen(notice));
		assertTrue(notice.isFinishing());
	}

	@Test
	public void callVideoIsDownloadedOnceAndThenTakenFromTheCache() {
		me("50010");
		RemoteFileCache cache = new RemoteFileCache();
		// The URL is built from the configured tag URL, so the download is a request the test
		// records.
		String url = EnvironmentConfig.instance.tagUrl + "?video=ring";
		assertFalse(cache.isCached(url));
		// download returns the same path getCachePath computes, and the file must be non-empty.
		String path = cache.download(url);
		assertEquals(cache.getCachePath(url), path);
		assertTrue(cache.isCached(url));
		assertTrue(new File(path).length() > 0);
		// The request count before the second download must equal the count after it, so the
		// repeat is served from the cache.
		int asked = requestedPaths().size();
		assertEquals(path, cache.download(url));
		assertEquals(asked, requestedPaths().size());
	}

	// ---------------------------------------------------------------- how the chat shows messages

	@Test
	public void chatListShowsTextAndRichMessagesAndHidesBackgroundOnes() {
		me("50007");
		long now = System.currentTimeMillis();
		arrived("60007", TextMessage.obtain("Hello"), now - 2000);
		TextMessage background = TextMessage.obtain("sync");
		// This extra marks the message as background traffic, the kind the adapter is expected to
		// leave out.
		background.setExtra("{\"\":\"\"}");
		arrived("60007", background, now - 1000);
		// a rich message that came without extra data
		RichContentMessage rich = RichContentMessage.obtain("Dinner date", "By the river", null);
		arrived("60007", rich, now);

		NewsActivity news = open(NewsActivity.class);
		FilteredMessageAdapter adapter = new FilteredMessageAdapter(news);
		List<Message> messages = conversationMessages("60007");
		// Messages are added in reverse of the order conversationMessages returns them.
		for (int i = messages.size() - 1; i >= 0; i--) {
			adapter.add(UIMessage.obtain(messages.get(i)));
		}
		ListView list = new ListView(news);
		// Three messages were stored but only two rows exist: the background one is filtered out.
		assertEquals(2, adapter.getCount());
		ViewGroup text = (ViewGroup) adapter.getView(0, null, list);
		// Relies on the text row's layout: the message text is the first child of the row's second
		// child.
		assertEquals("Hello", ((TextView) ((ViewGroup) text.getChildAt(1)).getChildAt(0)).getText().toString());
		View richRow = adapter.getView(1, null, list);
		assertEquals("Dinner date", ((TextView) richRow.findViewById(R.id.rc_title)).getText().toString());
		assertEquals("By the river", ((TextView) richRow.findViewById(R.id.rc_content)).getText().toString());
		assertEquals(View.VISIBLE, richRow.findViewById(R.id.rc_layout).getVisibility());
		// With no extra data the rich row hides its date section while the content layout stays
		// visible.
		assertEquals(View.GONE, richRow.findViewById(R.id.rc_item_rich_content_date_layout).getVisibility());
	}

	@Test
	public void giftAndPresentListsBindTheirItemsAndSelection() {
		me("50008");
		NewsActivity news = open(NewsActivity.class);
		final List<Object> picked = new ArrayList<Object>();
		Handler handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(android.os.Message msg) {
				// The handler collects msg.obj, so the list ends up holding the goods item each
				// click picked.
				picked.add(msg.obj);
			}
		};
		Goods rose = new Goods();
		rose.setName("Rose");
		rose.setPrice(2.5);
		Goods ring = new Goods();
		ring.setName("Ring");
		ring.setPrice(8);
		ArrayList<Goods> goods = new ArrayList<Goods>(java.util.Arrays.asList(rose, ring));
		GiftsAdapter gifts = new GiftsAdapter(news, handler, goods);
		ListView list = new ListView(news);
		View second = gifts.getView(1, null, list);
		assertEquals("Ring", text(second, R.id.jm_conversation_gifts_item_commodity_name_tx));
		// No background before selection; after the click the re-fetched row has one, so selection
		// is drawn when a row is bound again.
		assertNull(second.findViewById(R.id.conversation_gifts_item_rl).getBackground());
		second.findViewById(R.id.conversation_gifts_item_rl).performClick();
		idle();
		assertEquals(java.util.Arrays.asList((Object) ring), picked);
		assertNotNull(gifts.getView(1, null, list).findViewById(R.id.conversation_gifts_item_rl).getBackground());

		Present kiss = new Present();
		kiss.setName("Kiss");
		kiss.setPrice(10);
		Present star = new Present();
		star.setName("Star");
		star.setPrice(99);
		PresentsAdapter presents = new PresentsAdapter(news, handler, java.util.Arrays.asList(kiss, star));
		// Selection is set by position: row 1 must come back selected and row 0 not.
		presents.setSelectedPosition(1);
		View starRow = presents.getView(1, null, list);
		assertEquals("Star", text(starRow, R.id.jm_conversation_present_item_name_tv));
		assertTrue(starRow.isSelected());
		assertFalse(presents.getView(0, null, list).isSelected());
	}

	// ---------------------------------------------------------------- limits for unpaid users

	@Test
	public void unpaidLimitedUsersMayWriteToFewChatsWithFewMessagesEach() throws Exception {
		User user = me("50009");
		// Fields are set by reflection: userType 1 plus limits of two chat targets and two
		// messages per target.
		setField(user, "userType", Integer.valueOf(1));
		setField(MyApplication.userConfig, "maxChatTargets", Integer.valueOf(2));
		setField(MyApplication.userConfig, "maxMessagesPerTarget", Integer.valueOf(2));
		frontScreen(NewsActivity.class);

		assertTrue(MessageLimiter.isLimitActive("60009"));
		assertFalse(MessageLimiter.isLimitActive("900"));
		assertTrue(MessageLimiter.canSend("60009"));
		// The first message passes the quota and gets an extra attached; the second also passes;
		// the third to the same target returns null.
		Message first = MessageLimiter.applyQuota(Message.obtain("60009", Conversation.ConversationType.PRIVATE,
				TextMessage.obtain("Hi")));
		assertNotNull(((TextMessage) first.getContent()).getExtra());
		assertNotNull(MessageLimiter.applyQuota(Message.obtain("60009", Conversation.ConversationType.PRIVATE,
				TextMessage.obtain("Still there?"))));
		assertNull(MessageLimiter.applyQuota(Message.obtain("60009", Conversation.ConversationType.PRIVATE,
				TextMessage.obtain("Hello?"))));
		assertFalse(MessageLimiter.canSend("60009"));
		// A second target is still allowed, but once two targets have been written to, a third
		// (60011) is refused.
		assertTrue(MessageLimiter.canSend("60010"));
		assertNotNull(MessageLimiter.applyQuota(Message.obtain("60010", Conversation.ConversationType.PRIVATE,
				TextMessage.obtain("Hi"))));
		assertFalse(MessageLimiter.canSend("60011"));

		NewsActivity news = open(NewsActivity.class);
		MessageLimiter.showLimitDialog(news);
		Dialog limits = ShadowDialog.getLatestDialog();
		assertTrue(limits instanceof FreeLimitDialog);
		limits.dismiss();
		// Showing the limit dialog again after dismissing it reuses the same dialog instance.
		MessageLimiter.showLimitDialog(news);
		assertTrue(ShadowDialog.getLatestDialog() == limits);

		// Raising the VIP level lifts the limit for a target that was limited before.
		user.setVipLevel(Integer.valueOf(1));
		assertFalse(MessageLimiter.isLimitActive("60009"));
	}

	/** The push notice the IM handed to the app's notification receiver, or null. */
	private static Intent pushNotice() {
		Intent notice = null;
		// The loop keeps the last matching broadcast, so with several notices the most recently
		// recorded wins; null when none matched.
		for (Intent broadcast : Shadows.shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
			// Implicit broadcasts have no component, so the null check must come first.
			if (broadcast.getComponent() != null
					&& RongIMNotificationReceiver.class.getName().equals(broadcast.getComponent().getClassName())) {
				notice = broadcast;
			}
		}
		return notice;
	}
}
