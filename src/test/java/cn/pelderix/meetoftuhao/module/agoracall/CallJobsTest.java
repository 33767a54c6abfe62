/*
 * Runs the call features against a signed-in user under Robolectric. me signs in, registers the IM
 * listeners and runs the signalling service that start asks for. frontScreen makes the activity
 * manager report a chosen screen in front. Each test then drives clicks, an IM message or relay
 * events, and asserts the dialog, started screen, backend request or call state that results.
 */
package cn.pelderix.meetoftuhao.module.agoracall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import java.util.Collections;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.shadows.ShadowDialog;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.bean.User;
import cn.pelderix.meetoftuhao.module.agoracall.activity.ChatSingleCallActivity;
import cn.pelderix.meetoftuhao.module.agoracall.call.CallEventDispatcher;
import cn.pelderix.meetoftuhao.module.agoracall.event.CallEventRelay;
import cn.pelderix.meetoftuhao.module.agoracall.manager.AgoraCallManager;
import cn.pelderix.meetoftuhao.module.agoracall.service.SignalingService;
import cn.pelderix.meetoftuhao.module.agoracall.util.CallState;
import cn.pelderix.meetoftuhao.module.message.activity.NewsActivity;
import cn.pelderix.meetoftuhao.module.message.activity.VideoCallActivity;
import cn.pelderix.meetoftuhao.module.pay.activity.RechargeVoiceActivity;
import cn.pelderix.meetoftuhao.module.pay.activity.VipActivity;
import cn.pelderix.meetoftuhao.module.pay.view.FcoinPromptDialog;
import cn.pelderix.meetoftuhao.module.user.activity.OthersHomeActivity;
import cn.pelderix.meetoftuhao.support.AppTestSupport;
import cn.pelderix.meetoftuhao.utils.MyApplication;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.CommandMessage;
import io.rong.message.RichContentMessage;

/** Voice and video calls: the signalling, placing a call with its balance checks, being called, the call state. */
public class CallJobsTest extends AppTestSupport {

	/** Logged in as the login code does (the IM token is the user id); the host runs the services it starts. */
	private User me(String id) {
		// Robolectric records a started service without running it, so the recorded intent is
		// taken and the service is created and started by hand, and idle lets what it posted run.
		// Long.valueOf throws for an id that is not numeric.
		User user = signIn();
		user.setUserId(Long.valueOf(id));
		user.setEmail(id);
		MyApplication.registerRongListeners();
		Intent started = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		Robolectric.buildService(SignalingService.class, started).create().startCommand(0, 1);
		idle();
		return user;
	}

	/** The code asks the host for the task's front screen under a hidden service name: the host answers it there. */
	private static void frontScreen(Class<?> front) {
		// Builds one running task whose top activity is the given class and gives it to the shadow
		// activity manager. That manager is then also registered on the base context under a
		// second service name, so both lookups see the same task list.
		Application app = RuntimeEnvironment.getApplication();
		ActivityManager manager = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = new ComponentName(app, front);
		Shadows.shadowOf(manager).setTasks(Collections.singletonList(task));
		((ShadowContextImpl) Shadow.extract(app.getBaseContext())).setSystemService("", manager);
	}

	@Test
	public void loginStartsTheCallSignallingWhichTurnsCallsOn() {
		signIn();
		MyApplication.registerRongListeners();
		Intent started = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(SignalingService.class.getName(), started.getComponent().getClassName());
		assertEquals(1000, started.getIntExtra(SignalingService.actionKey, -1));

		Robolectric.buildService(SignalingService.class, started).create().startCommand(0, 1);
		idle();
		assertNotNull(SignalingService.agoraSignal);
		assertTrue(CallState.isCallEnabled());
		// the service reads the account under a hidden (emptied) name, the same one as the action: no account
		// reaches the log-in, which the signalling refuses, so no call can be placed
		assertEquals(0, SignalingService.agoraSignal.isOnline());
		assertFalse(CallState.isSignalingReady());
	}

	@Test
	public void placingACallFromAProfileChecksTheBalance() throws Exception {
		User user = me("50101");
		// the user's fcoins, which the code keeps as the user's lat
		user.setLat(Double.valueOf(0));
		setField(MyApplication.userConfig, "callPrice", Double.valueOf(5));
		// opened with no id handed on: one would meet the screen's default-config flag (see ProfileJobsTest)
		OthersHomeActivity profile = open(OthersHomeActivity.class);

		click(profile, R.id.user_others_home_chat_voice_call_ll);
		Dialog recharge = ShadowDialog.getLatestDialog();
		assertTrue(recharge instanceof FcoinPromptDialog);
		recharge.findViewById(R.id.yh_pay_fcoin_prompt_dialog_stay_btn).performClick();
		idle();
		assertEquals(RechargeVoiceActivity.class.getName(), nextScreen(profile).getComponent().getClassName());

		user.setLat(Double.valueOf(10));
		click(profile, R.id.user_others_home_chat_voice_call_ll);
		Dialog call = ShadowDialog.getLatestDialog();
		// The identity check proves that a second dialog was built, not the recharge prompt shown
		// again.
		assertTrue(call != recharge && call.isShowing());
		call.findViewById(R.id.yh_pay_fcoin_prompt_dialog_stay_btn).performClick();
		idle();
		// the signalling is not logged in (see above): the call request is not sent
		assertFalse(call.isShowing());
		// With no /paged among the paths the backend received, no call request ever left the app.
		assertFalse(requestedPaths().contains("/paged"));
	}

	@Test
	public void aCallCommandOverTheImShowsTheInviteAndOpensTheCallScreen() throws Exception {
		String me = "50102";
		me(me);
		setField(MyApplication.userConfig, "callInviteEnabled", Boolean.TRUE);
		NewsActivity news = open(NewsActivity.class);
		// Set after the news screen opens and before the message is sent, so the front-screen
		// lookup finds news when the command is handled.
		frontScreen(NewsActivity.class);
		// the command's name is read under a hidden (emptied) name: this build knows the call command as ""
		RongIM.getInstance().sendMessage(Conversation.ConversationType.PRIVATE, me,
				CommandMessage.obtain("", "{\"nick\":\"Anna\"}"), null, null, null);
		idle();

		Message invite = conversationMessages(me).get(0);
		assertTrue(invite.getContent() instanceof RichContentMessage);
		assertTrue(((RichContentMessage) invite.getContent()).getExtra().contains("Anna"));
		Intent callScreen = nextScreen(news);
		assertEquals(ChatSingleCallActivity.class.getName(), callScreen.getComponent().getClassName());
		Intent chat = nextScreen(news);
		assertEquals("rong", chat.getData().getScheme());
	}

	@Test
	public void videoCallAnswerNeedsVipAndRefuseHangsUp() {
		me("50103");
		// CommandMessageHandler.launchVideoCall puts every extra under one hidden (emptied) name: the video file's
		// path, put last, is all that arrives
		VideoCallActivity call = open(VideoCallActivity.class, new Intent().putExtra("", (String) null));
		click(call, R.id.yh_conversation_video_call_receive_tv);
		assertEquals(VipActivity.class.getName(), nextScreen(call).getComponent().getClassName());
		assertEquals("", lastToast());

		click(call, R.id.yh_conversation_video_call_refuse_tv);
		// The path list is the assertion message, so a failure shows every request the backend
		// received.
		assertTrue(requestedPaths().toString(), requestedPaths().contains("/tag"));
	}

	@Test
	public void callStateFollowsTheSignallingEvents() {
		me("50104");
		AgoraCallManager manager = AgoraCallManager.getInstance();
		CallEventRelay relay = CallEventRelay.getInstance();
		assertTrue(CallState.isCallIdle());

		// Every event uses the same room, peer and 7, so they all concern one call.
		relay.onInviteReceived("room", "60104", 7, "{}");
		assertEquals(AgoraCallManager.STATE_INCOMING, manager.callState);
		assertFalse(CallState.isCallEnabled());
		relay.onInviteAcceptedByPeer("room", "60104", 7, "");
		assertEquals(AgoraCallManager.STATE_TALKING, manager.callState);
		relay.onInviteEndByPeer("room", "60104", 7, "");
		assertEquals(AgoraCallManager.STATE_IDLE, manager.callState);
		assertTrue(CallState.isCallEnabled());

		// a call placed while the signalling is not logged in is not started
		manager.startCall("room", "60104");
		assertEquals(AgoraCallManager.STATE_IDLE, manager.callState);

		// After the peer's receipt event and the dispatcher losing its listener, the state must
		// still be idle, since the call above never started.
		relay.onInviteReceivedByPeer("room", "60104", 7);
		CallEventDispatcher.getInstance().setListener(null);
		assertEquals(AgoraCallManager.STATE_IDLE, manager.callState);
	}
}
