/*
 * Runs the chat screen for one private conversation. It hosts a conversation fragment and switches
 * the bottom area between normal input, a cover, a buy-VIP prompt, free chat, a temp prompt, gift
 * prompts and panels, a quick reply, a question option group, and date reply or agree prompts.
 * Lifecycle methods, network replies and chat-listener callbacks all end in onMessageExtra, which
 * posts what=11 to messageHandler. That handler reads the stored conversation state and the cached
 * message extra, then calls showBottom. Server replies arrive in handleResponse, keyed by the
 * request code each call passed. stateMap, messageExtra, currentGoods and the inflate flags are
 * shared across these paths.
 */
package cn.pelderix.meetoftuhao.module.message.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.StringHelper;
import cn.pelderix.meetoftuhao.activity.BaseActivity;
import cn.pelderix.meetoftuhao.api.ApiRequests;
import cn.pelderix.meetoftuhao.bean.Agora;
import cn.pelderix.meetoftuhao.bean.Goods;
import cn.pelderix.meetoftuhao.bean.Greet;
import cn.pelderix.meetoftuhao.bean.MessageExtra;
import cn.pelderix.meetoftuhao.bean.Present;
import cn.pelderix.meetoftuhao.bean.QuestionOption;
import cn.pelderix.meetoftuhao.bean.User;
import cn.pelderix.meetoftuhao.database.UserInfoDao;
import cn.pelderix.meetoftuhao.listener.ChatListener;
import cn.pelderix.meetoftuhao.manager.ChatSoundManager;
import cn.pelderix.meetoftuhao.module.agoracall.activity.ChatSingleCallActivity;
import cn.pelderix.meetoftuhao.module.agoracall.service.SignalingService;
import cn.pelderix.meetoftuhao.module.agoracall.util.CallState;
import cn.pelderix.meetoftuhao.module.date.view.HorizontalListView;
import cn.pelderix.meetoftuhao.module.message.adapter.GiftsAdapter;
import cn.pelderix.meetoftuhao.module.message.adapter.OptionsAdapter;
import cn.pelderix.meetoftuhao.module.message.adapter.PresentsAdapter;
import cn.pelderix.meetoftuhao.module.message.fragment.ChatConversationFragment;
import cn.pelderix.meetoftuhao.module.message.notification.MessageLimiter;
import cn.pelderix.meetoftuhao.module.message.notification.MessageRecallHelper;
import cn.pelderix.meetoftuhao.module.pay.activity.QuickPayFcoinActivity;
import cn.pelderix.meetoftuhao.module.pay.activity.RechargeVoiceActivity;
import cn.pelderix.meetoftuhao.module.pay.activity.VipActivity;
import cn.pelderix.meetoftuhao.module.pay.view.FcoinPromptDialog;
import cn.pelderix.meetoftuhao.parser.JsonBeanParser;
import cn.pelderix.meetoftuhao.utils.EventTracker;
import cn.pelderix.meetoftuhao.utils.JsonBuilder;
import cn.pelderix.meetoftuhao.utils.MessageHelper;
import cn.pelderix.meetoftuhao.utils.MyApplication;
import cn.pelderix.meetoftuhao.utils.ViewUtils;
import cn.pelderix.meetoftuhao.view.LinearLayoutForListView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.umeng.analytics.MobclickAgent;

import frame.analytics.Analytics;
import frame.listener.DebounceClickListener;
import frame.net.HttpResponse;
import frame.storage.CacheStore;
import frame.storage.Logger;
import frame.storage.SharedPrefs;

import io.rong.imkit.RongIM;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.UserInfo;
import io.rong.message.RichContentMessage;
import io.rong.message.TextMessage;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance handles clicks for every bottom view and panel, inflate events for the three
 * ViewStubs, and item clicks in the presents list. It is registered as the ChatListener with
 * ChatSoundManager only between onResume and onPause.
 */
public class ChatFragmentActivity extends BaseActivity implements View.OnClickListener, ViewStub.OnInflateListener,
		AdapterView.OnItemClickListener, ChatListener {

	private TextView quickReplyText;
	private LinearLayout giftPromptLayout;
	/**
	 * The cache key received with each what=11 message. It is used to look up messageExtra, and
	 * later to put the extra back or remove it after a reply, a gift answer or an option send.
	 */
	private String messageExtraKey;
	/**
	 * Null when the cache holds nothing for messageExtraKey; in that case the what=11 handler
	 * decides from the stored state alone.
	 */
	private MessageExtra messageExtra;
	/**
	 * The gift in focus. It is set from the first item of a loaded gift list, from a what=12
	 * selection, or from the extra's goods before the accept-gift panel is shown.
	 */
	private Goods currentGoods;
	private RelativeLayout acceptGiftMainLayout;
    private ViewStub giftStub;
    private GiftsAdapter giftsAdapter;
    private HorizontalListView giftListView;
    private Button giftCancelButton;
    private Button giftGiveButton;
    private TextView giftRechargeText, giftBalanceText;
    private LinearLayout replyDateLayout, agreeDateLayout, tempPromptLayout;
    private RelativeLayout commonBottomLayout;
    private TextView replyDatePromptText, agreeDatePromptText, tempPromptText;
    /**
     * pendingBuyVip is set in the what=3 handler so that the later status reply (code 200) shows
     * the buy-VIP prompt once. balanceEnough is computed in what=12 and read by the give button.
     */
    private boolean pendingBuyVip, balanceEnough;
    private RelativeLayout optionGroupLayout;
    /**
     * Set by the free-chat click; the next successful status reply adds one to the used free-chat
     * count and clears it, so each click is counted at most once.
     */
    private boolean isFreeChat;
    private RelativeLayout sayHelloBottomLayout;
    private RelativeLayout dateOperationBottomLayout;
    private RelativeLayout voiceButton, giftButton;
    private LinearLayout freeChatLayout;
    private TextView freeChatPromptText;
    /**
     * Holds one of two decoded currency labels chosen in what=12. The give button compares against
     * it to pick the pay flag and the recharge screen.
     */
    String coinType = "";
    private PopupWindow presentsPopup;
    private Present selectedPresent;
    private PresentsAdapter presentsAdapter;
    /**
     * Set to 1 or 0 from the present-panel reply (code 501).
     */
    private int presentsAvailable = 0;
    /**
     * Vertical offset for the presents popup, measured lazily on the first show; zero means it has
     * not been measured yet.
     */
    private int popupOffset;

    private ViewStub optionGroupStub;
    private ViewStub acceptGiftStub;
    private Button acceptGiftCancelButton;
    private Button acceptGiftAcceptButton;
    private SimpleDraweeView acceptGiftImage;
    private TextView acceptGiftCoinText;
    private TextView acceptGiftNameText;
    private TextView acceptGiftDescText;

    private LinearLayoutForListView optionListView;
    private TextView optionHelloText;
    public String targetId;
    /**
     * A snapshot of the stored per-conversation state from MessageHelper. It is re-read before
     * most decisions because other paths save new state between reads.
     */
    private ConcurrentHashMap<String, Object> stateMap;
    private User targetUser;
    private RelativeLayout bottomCoverLayout;
    private LinearLayout backLayout;
    private TextView titleText;
    private Greet greet;
    private String defaultTitle;
    private RelativeLayout quickReplyLayout;
    private LinearLayout buyVipLayout;
    private TextView giftPromptText, buyVipPromptText;
    private TextView reportText;
    private LinearLayout tipsLayout;
    private ImageView tipsCloseImage;
    private LinearLayout bottomMenuLayout;
    /**
     * Created once and reused by onNewIntent; loadConversation clears its adapter before
     * re-pointing it at a new target.
     */
    private ChatConversationFragment conversationFragment = null;
    private boolean chatOpen;
    /**
     * Created lazily in the what=11 handler and then reused for every extra lookup.
     */
    private CacheStore<MessageExtra> messageExtraCache;
    /**
     * showCommonBottom, showDateBottom and showSayHelloBottom switch on the same numbers as
     * literal case labels, so changing a value here also means changing those labels.
     */
    private int STATE_NONE = 0, STATE_CHAT = 1, STATE_GIFT_PROMPT = 2, STATE_BUY_VIP = 3, STATE_QUICK_REPLY = 4, STATE_OPTION_GROUP = 5,
    STATE_ACCEPT_GIFT = 6, STATE_FREE_CHAT = 7, STATE_REPLY_DATE = 8, STATE_AGREE_DATE = 9, STATE_TEMP_PROMPT = 10;

	/**
	 * Starts true. It is cleared when onCreate or onNewIntent triggers a status request whose
	 * reply replays the extra itself, and set back to true in onPause, so onResume replays the
	 * stored extra only when no such request is pending.
	 */
	private boolean needsRefresh = true;
	/**
	 * Set by onInflate. A ViewStub can be inflated only once, so the show methods call inflate
	 * only while the matching flag is false and toggle visibility afterwards.
	 */
	private boolean optionGroupInflated = false, giftInflated = false, acceptGiftInflated = false;

	/**
	 * Created during field initialisation on the main thread, so all cases run there. The what
	 * codes are: 3 after the temp-prompt message is sent, 10 for an option choice, 11 to recompute
	 * the bottom from an extra, and 12 for a gift selection. It also delays the report toast.
	 */
	private Handler messageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Used only as the fallback diamond count in what=12 when the user has no diamond
			// value.
			double defaultBalance = 0.0;
			switch (msg.what) {
			// Reached through the handler and code 3 passed to MessageHelper.sendTextMessage by
			// the temp-prompt click. It marks the stored temp sequence as handled before deciding
			// the bottom.
			case 3: {
				pendingBuyVip = false;
				stateMap = MessageHelper.getConversationState(targetId);
				String state = (String) stateMap.get(StringHelper.decode(""));
				MessageHelper.updateTempState(targetId, null, "" + messageExtra.getTempSequence(), true);
				// When the stored state differs, a new state is saved and a cached status update
				// is sent. pendingBuyVip then makes the status reply, rather than this handler,
				// show the prompt.
				if (!TextUtils.equals(state, StringHelper.decode("")) || !TextUtils.equals(state, StringHelper.decode(""))) {
					MessageHelper.updateTempState(targetId, StringHelper.decode(""), null, null);
					pendingBuyVip = true;
					updateChatStatus(1, 200, null, true);
				}
				if (!pendingBuyVip) {
					if (MyApplication.isVip() && TextUtils.equals(state, StringHelper.decode(""))
							|| TextUtils.equals(state, StringHelper.decode(""))) {
						showBottom(STATE_CHAT, null);
						break;
					}
					showBottom(STATE_BUY_VIP, MyApplication.userConfig.getDefaultVipPrompt());
				}
				break;
			}
			case 10: {
				// The option comes from the single-option tap or from OptionsAdapter. Action 1
				// makes the send callback clear the options, so the option group is not offered
				// again.
				QuestionOption option = (QuestionOption) msg.obj;
				sendTextMessage(option.getReplyText(), messageExtra.getContent(), 1);
				MessageHelper.markReplied(targetId);
				// Only extras with source 1 report the chosen answer to the server (code 102) and
				// to analytics.
				if (messageExtra.getSource() == 1) {
					ApiRequests.answerQuestion(targetId, option.getId(), messageExtra.getQuestionId())
							.sendTagged(getThisActivity(), 102, StringHelper.decode(""));
					Analytics.trackOptionChosen();
				}
				break;
			}
			case 11: {
				Logger.log(StringHelper.decode(""), StringHelper.decode(""));
				Logger.log(StringHelper.decode(""), StringHelper.decode("") + targetId);
				// msg.obj is the string from onMessageExtra and may be null or empty; the cache
				// lookup then finds no extra.
				messageExtraKey = (String) msg.obj;
				Logger.log(StringHelper.decode("") + targetId + StringHelper.decode(""), "" + messageExtraKey);
				stateMap = MessageHelper.getConversationState(targetId);
				// A missing state is replaced with an empty map so the following gets return null
				// instead of failing.
				if (stateMap == null) {
					stateMap = new ConcurrentHashMap<>();
				}
				String state = (String) stateMap.get(StringHelper.decode(""));
				Boolean flag = (Boolean) stateMap.get(StringHelper.decode(""));
				String subState = (String) stateMap.get(StringHelper.decode(""));
				String giftState = (String) stateMap.get(StringHelper.decode(""));
				Logger.log(StringHelper.decode(""), StringHelper.decode("") + state + StringHelper.decode("") + flag
						+ StringHelper.decode("") + subState + StringHelper.decode("") + giftState);
				// Derived from the stored state so that the gate below uses the latest value.
				chatOpen = isOpenState(state);
				if (messageExtraCache == null) {
					messageExtraCache = new CacheStore<>();
				}
				Logger.log(StringHelper.decode(""), StringHelper.decode("") + messageExtraKey);
				messageExtra = messageExtraCache.get(messageExtraKey);
				String extraType;
				if (messageExtra != null) {
					extraType = messageExtra.getType();
				} else {
					extraType = null;
				}
				// The type-specific logic runs when the chat is not open and the target is not
				// exempt, or when the extra has a prompt type. Anything else falls through to
				// plain chat.
				if (!chatOpen && !MessageLimiter.isExempt(targetId) || !isPlainMessage(messageExtra, extraType)) {
					// With no extra, the bottom is chosen from the stored flag, main state,
					// sub-state and gift state only.
					if (messageExtra == null) {
						Logger.log(StringHelper.decode(""), StringHelper.decode(""));
						// A true flag leads to a gift prompt or a VIP check. The order matters: a
						// matching main state is checked first, then the gift state, then VIP.
						if (flag != null && flag) {
							if (TextUtils.equals(state, StringHelper.decode(""))) {
								if (TextUtils.equals(subState, StringHelper.decode(""))) {
									showBottom(STATE_GIFT_PROMPT, MyApplication.userConfig.getGiftPrompt());
									break;
								}
								if (TextUtils.equals(subState, StringHelper.decode(""))) {
									if (MyApplication.isVip()) {
										showBottom(STATE_CHAT, null);
										break;
									}
									showBottom(STATE_BUY_VIP, MyApplication.userConfig.getVipPrompt());
								}
								break;
							}
							if (!TextUtils.isEmpty(giftState) && TextUtils.equals(giftState, StringHelper.decode(""))) {
								Logger.log(StringHelper.decode(""), StringHelper.decode(""));
								showBottom(STATE_GIFT_PROMPT, MyApplication.userConfig.getGiftPrompt());
								break;
							}
							Logger.log(StringHelper.decode(""), StringHelper.decode(""));
							if (!MyApplication.isVip() && !TextUtils.equals(state, StringHelper.decode(""))) {
								showBottom(STATE_BUY_VIP, MyApplication.userConfig.getVipPrompt());
								break;
							}
							showBottom(STATE_CHAT, null);
							break;
						}
						// With no flag set, plain chat needs either the stored state to match or
						// the user to be VIP with the other matching state; otherwise the buy-VIP
						// prompt appears.
						if (!TextUtils.equals(state, StringHelper.decode(""))
								&& (!MyApplication.isVip() || !TextUtils.equals(state, StringHelper.decode("")))) {
							showBottom(STATE_BUY_VIP, MyApplication.userConfig.getVipPrompt());
							break;
						}
						showBottom(STATE_CHAT, null);
						break;
					}
					// The first prompt type: the display name is read from the JSON content, with
					// a decoded default when parsing fails or the field is empty.
					if (messageExtra != null && TextUtils.equals(extraType, StringHelper.decode(""))) {
						JSONObject content;
						try {
							content = new JSONObject(messageExtra.getContent());
						} catch (JSONException e) {
							e.printStackTrace();
							content = null;
						}
						String name = content != null && !TextUtils.isEmpty(content.optString(StringHelper.decode("")))
								? content.optString(StringHelper.decode("")) : StringHelper.decode("");
						MessageHelper.saveConversationState(targetId, null, name, false, null, null, null, null, null);
						// An extra that still carries options shows the option group. Options are
						// nulled after a reply, so the same extra then falls to the VIP or cover
						// choice.
						if (messageExtra.getOptions() != null) {
							Logger.log(StringHelper.decode(""), StringHelper.decode(""));
							showBottom(STATE_OPTION_GROUP, null);
						} else if (MyApplication.isVip()) {
							showBottom(STATE_CHAT, null);
						} else {
							// The cover flag is set by handleSentAction when covering is enabled;
							// a covered conversation shows STATE_NONE rather than the buy-VIP
							// prompt.
							Boolean covered = (Boolean) stateMap.get(StringHelper.decode(""));
							if (covered != null && covered) {
								showBottom(STATE_NONE, null);
							} else {
								showBottom(STATE_BUY_VIP, MyApplication.userConfig.getVipPrompt());
							}
						}
					} else if (messageExtra != null && TextUtils.equals(extraType, StringHelper.decode(""))) {
						Logger.log(StringHelper.decode(""), StringHelper.decode(""));
						Logger.log(StringHelper.decode(""), StringHelper.decode("") + messageExtra.getContent());
						// The template id is taken from the extra only when both content and
						// template id exist; otherwise a decoded default is used. One decoded
						// value sends a greet request, whose reply (code 101) picks the bottom.
						String templateId;
						if (messageExtra.getContent() != null && messageExtra.getTemplateId() != null) {
							templateId = "" + messageExtra.getTemplateId().intValue();
						} else {
							templateId = StringHelper.decode("");
						}
						if (MyApplication.isVip()) {
							MessageHelper.saveConversationState(targetId, StringHelper.decode(""), templateId, true, null, null, null, null, null);
							showBottom(STATE_CHAT, null);
						} else if (TextUtils.equals(templateId, StringHelper.decode(""))) {
							Logger.log(StringHelper.decode(""), StringHelper.decode(""));
							requestGreet(Integer.parseInt(templateId));
						} else {
							MessageHelper.saveConversationState(targetId, StringHelper.decode(""), templateId, true, null, null, null, null, null);
							updateChatStatus(1, 200, null, true);
							showBottom(STATE_BUY_VIP, MyApplication.userConfig.getVipPrompt());
						}
					} else if (messageExtra != null && TextUtils.equals(extraType, StringHelper.decode(""))) {
						Logger.log(StringHelper.decode(""), StringHelper.decode(""));
						// Deciding whether a gift offer is still open needs server time, so the
						// bottom is set in the code 204 reply.
						checkTreatStatus();
					} else if (messageExtra != null && TextUtils.equals(extraType, StringHelper.decode(""))) {
						// The state and status are written once; later extras see the saved state
						// and skip the write.
						if (!TextUtils.equals(state, StringHelper.decode(""))) {
							MessageHelper.saveConversationFlags(targetId, StringHelper.decode(""), null, true, null);
							updateChatStatus(1, 200, null, true);
						}
						if (!TextUtils.equals(state, StringHelper.decode("")) && !MyApplication.isVip()) {
							showBottom(STATE_BUY_VIP, MyApplication.userConfig.getDateVipPrompt());
						} else {
							showBottom(STATE_CHAT, null);
						}
					} else if (messageExtra != null && TextUtils.equals(extraType, StringHelper.decode(""))) {
						// agreed takes priority. A false sponsored flag needs VIP or chat
						// privilege to chat, and a true one asks to agree to the date. When both
						// are null the bottom is left as it was.
						Boolean agreed = (Boolean) stateMap.get(StringHelper.decode(""));
						Boolean sponsored = (Boolean) stateMap.get(StringHelper.decode(""));
						if (agreed != null && agreed) {
							if (MyApplication.isVip() && TextUtils.equals(state, StringHelper.decode(""))
									|| TextUtils.equals(state, StringHelper.decode(""))) {
								showBottom(STATE_CHAT, null);
							} else {
								showBottom(STATE_BUY_VIP, MyApplication.userConfig.getDateVipPrompt());
							}
						} else if (sponsored != null && !sponsored) {
							if (!TextUtils.equals(state, StringHelper.decode(""))
									&& (!MyApplication.isVip() || !TextUtils.equals(state, StringHelper.decode("")))
									&& !MyApplication.hasChatPrivilege()) {
								showBottom(STATE_BUY_VIP, MyApplication.userConfig.getVipPrompt());
							} else {
								showBottom(STATE_CHAT, null);
							}
						} else if (sponsored != null && sponsored) {
							showBottom(STATE_AGREE_DATE, MyApplication.userConfig.getAgreeDatePrompt());
						}
					} else if (messageExtra != null && TextUtils.equals(extraType, StringHelper.decode(""))) {
						StringHelper.decode("");
					} else if (messageExtra != null && TextUtils.equals(extraType, StringHelper.decode(""))) {
						// A dateId of 0 is treated as no date (null). If the saved date id equals
						// the extra's id (saved "17", extra 17), the replied flag decides. A new
						// id (extra 18) resets the flags to "18" and shows the reply prompt again.
						Boolean replied = (Boolean) stateMap.get(StringHelper.decode(""));
						String savedDateId = (String) stateMap.get(StringHelper.decode(""));
						String dateId;
						if (messageExtra.getDateId() != 0L) {
							dateId = "" + messageExtra.getDateId();
						} else {
							dateId = null;
						}
						if (TextUtils.equals(savedDateId, dateId)) {
							if (replied != null && replied) {
								if (MyApplication.isVip() && TextUtils.equals(state, StringHelper.decode(""))
										|| TextUtils.equals(state, StringHelper.decode("")) || MyApplication.hasChatPrivilege()) {
									showBottom(STATE_CHAT, null);
								} else {
									showBottom(STATE_BUY_VIP, MyApplication.userConfig.getDateVipPrompt());
								}
							} else {
								showBottom(STATE_REPLY_DATE, MyApplication.userConfig.getReplyDatePrompt());
							}
						} else {
							MessageHelper.saveConversationFlags(targetId, null, false, false, dateId);
							showBottom(STATE_REPLY_DATE, MyApplication.userConfig.getReplyDatePrompt());
						}
					} else if (messageExtra != null && TextUtils.equals(extraType, StringHelper.decode(""))) {
						// The sequence is compared as a string: stored "5" and extra sequence 5
						// match, so the handled flag decides. Any other sequence is stored as
						// unhandled and the temp prompt is shown.
						Boolean tempHandled = (Boolean) stateMap.get(StringHelper.decode(""));
						if (TextUtils.equals((String) stateMap.get(StringHelper.decode("")),
								"" + messageExtra.getTempSequence())) {
							if (tempHandled) {
								if (MyApplication.isVip() && TextUtils.equals(state, StringHelper.decode(""))
										|| TextUtils.equals(state, StringHelper.decode(""))) {
									showBottom(STATE_CHAT, null);
								} else {
									showBottom(STATE_BUY_VIP, MyApplication.userConfig.getDefaultVipPrompt());
								}
							} else {
								showBottom(STATE_TEMP_PROMPT, MyApplication.userConfig.getTempPrompt());
							}
						} else {
							MessageHelper.updateTempState(targetId, StringHelper.decode(""),
									"" + messageExtra.getTempSequence(), false);
							showBottom(STATE_TEMP_PROMPT, MyApplication.userConfig.getTempPrompt());
						}
					} else if (messageExtra != null && TextUtils.equals(extraType, StringHelper.decode(""))) {
						// Writes the state and sends a cached status update, then picks chat or
						// buy-VIP from the state read before the write.
						if (!TextUtils.equals(state, StringHelper.decode("")) || !TextUtils.equals(state, StringHelper.decode(""))) {
							MessageHelper.saveConversationFlags(targetId, StringHelper.decode(""), null, null, null);
							updateChatStatus(1, 200, null, true);
						}
						if (MyApplication.isVip() && TextUtils.equals(state, StringHelper.decode(""))
								|| TextUtils.equals(state, StringHelper.decode(""))) {
							showBottom(STATE_CHAT, null);
						} else {
							showBottom(STATE_BUY_VIP, MyApplication.userConfig.getDefaultVipPrompt());
						}
					}
					Logger.log(StringHelper.decode(""), StringHelper.decode(""));
					break;
				}
				showBottom(STATE_CHAT, null);
				break;
			}
			case 12: {
				// A what=12 message carries the selected goods from GiftsAdapter, showGifts or
				// refreshGiftBalance.
				currentGoods = (Goods) msg.obj;
				String balanceText;
				// A non-zero coin price means the gift is paid in coin balance; otherwise diamonds
				// are used.
				if (usesBalance(currentGoods.getPrice(), currentGoods.getDiamondPrice())) {
					coinType = StringHelper.decode("");
					balanceText = ViewUtils.formatNumber(MyApplication.currentUser.getBalance().doubleValue()) + StringHelper.decode("");
					// Double.compare returns a positive value when the price exceeds the balance.
					// For example, price 10 and balance 8 give a positive result: the recharge
					// link shows and balanceEnough becomes false.
					if (Double.compare(currentGoods.getPrice(),
							MyApplication.currentUser.getBalance() == null ? 0.0 : MyApplication.currentUser.getBalance().doubleValue()) > 0) {
						giftRechargeText.setVisibility(View.VISIBLE);
						giftGiveButton.setTag(StringHelper.decode(""));
						giftGiveButton.setText(StringHelper.decode(""));
						balanceEnough = false;
					} else {
						giftRechargeText.setVisibility(View.GONE);
						giftGiveButton.setTag(StringHelper.decode(""));
						giftGiveButton.setText(StringHelper.decode(""));
						balanceEnough = true;
					}
				} else {
					coinType = StringHelper.decode("");
					balanceText = ViewUtils.formatNumber(MyApplication.currentUser.getDiamonds().doubleValue()) + StringHelper.decode("");
					if (Double.compare(currentGoods.getDiamondPrice(),
							MyApplication.currentUser.getDiamonds() != null ? MyApplication.currentUser.getDiamonds().doubleValue() : defaultBalance) > 0) {
						giftRechargeText.setVisibility(View.VISIBLE);
						balanceEnough = false;
						giftGiveButton.setText(StringHelper.decode(""));
						giftGiveButton.setTag(StringHelper.decode(""));
					} else {
						giftRechargeText.setVisibility(View.GONE);
						giftGiveButton.setTag(StringHelper.decode(""));
						giftGiveButton.setText(StringHelper.decode(""));
						balanceEnough = true;
					}
				}
				// Shows the formatted balance of whichever currency was chosen above.
				giftBalanceText.setText(StringHelper.decode("") + balanceText);
				break;
			}
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The order matters: initViews must run before initData, which writes to the title, report
		// and button views. initData sets targetId before the bottom state, the refresh check and
		// the fragment URI use it.
		super.onCreate(savedInstanceState);
		EventTracker.chatPageShown();
        setContentView(R.layout.activity_test2_fragment);
		initViews();
		initData();
		initBottomState();
		// When a refresh is due, needsRefresh is cleared so onResume does not replay the extra;
		// the status reply (code 100) replays it instead.
		if (shouldRefreshState()) {
			needsRefresh = false;
			showLoading(null);
			updateChatStatus(-1, 100, null, false);
		}
		loadConversation();
		trackPromptViewed();
	}

	/**
	 * Counts a prompt view once per extra. It looks up the extra whose id is stored under the
	 * user-plus-target key, and only when the type is one of four decoded types and the extra is
	 * not yet marked viewed does it record the notification and the analytics event. It then sets
	 * the viewed flag and stores the extra back.
	 */
	private void trackPromptViewed() {
		if (!MessageLimiter.isExempt(targetId)) {
			Analytics.trackChatOpened();
		}
		String mid = SharedPrefs.getString(StringHelper.decode("") + MyApplication.getCurrentUserId().longValue() + targetId);
		CacheStore<MessageExtra> cache = new CacheStore<MessageExtra>();
		MessageExtra msgExtra = cache.get(mid);
		if (msgExtra != null && !msgExtra.isViewed()) {
			if (TextUtils.equals(msgExtra.getType(), StringHelper.decode("")) || TextUtils.equals(msgExtra.getType(), StringHelper.decode("")) || TextUtils.equals(msgExtra.getType(), StringHelper.decode("")) || TextUtils.equals(msgExtra.getType(), StringHelper.decode("")) ) {
				MessageHelper.markConversationNotified(targetId);
				// Two of the four types report a source-specific event (source 1 or 2); the other
				// two only mark the conversation notified.
				if (TextUtils.equals(msgExtra.getType(), StringHelper.decode(""))) {
					if (msgExtra.getSource() == 1) {
						Analytics.trackFirstPromptViewed();
					} else if (msgExtra.getSource() == 2) {
						Analytics.trackSourceTwoPromptViewed();
					}
				} else if (TextUtils.equals(msgExtra.getType(), StringHelper.decode("")) ) {
					if (msgExtra.getSource() == 1) {
						Analytics.trackSecondPromptViewed();
					} else if (msgExtra.getSource() == 2) {
						Analytics.trackSourceTwoPromptViewed();
					}
				}
				msgExtra.setViewed(true);
				CacheStore.put(mid, msgExtra);
			}
		}
	}

	/**
	 * @return 消息为空或不属于任何提示类型时返回 true
	 */
	protected boolean isPlainMessage(MessageExtra msgExtra, String extra) {
        // Starts as true for a null extra or one not of the first type, and each of the four later
        // checks forces false. So a non-null extra whose type matches any of the five compared
        // names returns false.
        boolean result = msgExtra == null || !TextUtils.equals(extra, StringHelper.decode(""));
		if (msgExtra != null && TextUtils.equals(extra, StringHelper.decode(""))) {
			result = false;
		}
		if (msgExtra != null && TextUtils.equals(extra, StringHelper.decode(""))) {
			result = false;
		}
		if (msgExtra != null && TextUtils.equals(extra, StringHelper.decode(""))) {
			result = false;
		}
		if (msgExtra != null && TextUtils.equals(extra, StringHelper.decode(""))) {
			result = false;
		}
		return result;
	}

	/**
	 * Builds the conversation URI for the current target and swaps the fragment into
	 * conversation_layout.
	 */
	private void loadConversation() {
		if (conversationFragment == null) {
			conversationFragment = new ChatConversationFragment();
		}

		Conversation.ConversationType mConversationType;
		Intent intent = getIntent();
		// The conversation type comes from the last path segment of the intent URI, upper-cased to
		// match the enum constant names; without intent data it defaults to PRIVATE.
		if (intent.getData() != null) {
			String type = intent.getData().getLastPathSegment().toUpperCase(Locale.US);
			mConversationType = Conversation.ConversationType.valueOf(type);
		} else {
			mConversationType = Conversation.ConversationType.PRIVATE;
		}

		// Clears messages shown for a previous target when onNewIntent reuses the fragment.
		if (conversationFragment.getMessageAdapter() != null) {
			conversationFragment.getMessageAdapter().clear();
			conversationFragment.getMessageAdapter().notifyDataSetChanged();
		}

		Uri uri = Uri.parse(StringHelper.decode("") + getApplicationInfo().packageName).buildUpon().appendPath(StringHelper.decode(""))
				.appendPath(mConversationType.getName().toLowerCase()).appendQueryParameter(StringHelper.decode(""), targetId)
				.appendQueryParameter(StringHelper.decode(""), titleText.toString()).build();
		conversationFragment.setUri(uri);

		FragmentTransaction mFragmentTransaction = getSupportFragmentManager().beginTransaction();
		mFragmentTransaction.replace(R.id.conversation_layout, conversationFragment);

		// commitAllowingStateLoss avoids the IllegalStateException a normal commit throws after
		// the activity state is saved, which matters because this also runs from onNewIntent.
		mFragmentTransaction.commitAllowingStateLoss();
	}

	protected void checkTreatStatus() {
		showLoading(null);
		ApiRequests.getServerTime().send(getThisActivity(), 204);
	}

	@Override
	protected void onResume() {
		// Registers as the chat listener here and clears it in onPause, so sound-manager callbacks
		// arrive only while the screen is in front.
		super.onResume();
		ChatSoundManager.getInstance().setChatListener(this);
		MobclickAgent.onResume(this);
		MobclickAgent.onEvent(this, StringHelper.decode(""));
		Logger.log(StringHelper.decode(""), StringHelper.decode("") + targetId);
		// The gift panel exists only once inflated; refreshing it recomputes the balance and
		// button after a return from recharge.
		if (giftInflated) {
			Logger.log(StringHelper.decode(""), StringHelper.decode(""));
			refreshGiftBalance();
		}

		if (needsRefresh) {
			String extra = SharedPrefs.getString(StringHelper.decode("") + MyApplication.getCurrentUserId().longValue() + targetId);
            onMessageExtra(extra);
        }

		// Covers a return from the VIP screen: if the buy-VIP prompt is still visible but the user
		// is now VIP, the status is pushed, the state saved and chat shown.
		if (buyVipLayout.getVisibility() == View.VISIBLE && MyApplication.isVip()) {
			updateChatStatus(1, 200, null, true);
			MessageHelper.saveConversationState(targetId, StringHelper.decode(""), null, null, null, null, null, null, null);
			showBottom(STATE_CHAT, null);
		}
		// Retries any message or status update that failed earlier, then processes pending recalls
		// for this target.
		onResendPending();
		MessageRecallHelper.processPending(targetId);
	}

	@Override
	public void onResendPending() {
		String json = SharedPrefs.getString(StringHelper.decode("") + MyApplication.currentUser.getId().longValue() + targetId);
		if (!TextUtils.isEmpty(json)) {
			String[] arr = json.split(StringHelper.decode(""));
			resendTextMessage(arr[0], arr[1], arr[2], arr[3]);
		}

		String msg = SharedPrefs.getString(StringHelper.decode("") + MyApplication.currentUser.getId().longValue() + targetId);
		if (!TextUtils.isEmpty(msg)) {
			String arr[] = msg.split(StringHelper.decode(""));
			resendStatusUpdate(arr[0], arr[1], 300);
		}

	}

    /**
     * Deletes the earlier failed copy by its local id (a non-numeric id skips the delete), then
     * sends again. On success the pending entry is cleared. On failure it is rewritten with the
     * callback's new local id, which shadows the String parameter of the same name, so the next
     * retry deletes the newer copy.
     */
    private void resendTextMessage(String content, String extra, String action, String msgId) {
		try {
			int id = Integer.parseInt(msgId);
			RongIM.getInstance().deleteMessages(new int[] { id }, null);
		} catch (NumberFormatException ignored) {

		}

		TextMessage imgTextMsg = TextMessage.obtain(content);
		if (!TextUtils.isEmpty(extra)) {
			imgTextMsg.setExtra(extra);
		}

		RongIM.getInstance().sendMessage(Conversation.ConversationType.PRIVATE, "" + targetId, imgTextMsg, null, null, new RongIMClient.SendMessageCallback() {

			@Override
			public void onSuccess(Integer msgId) {
				Logger.log(StringHelper.decode(""), StringHelper.decode(""));
				SharedPrefs.setString(StringHelper.decode("") + MyApplication.currentUser.getId().longValue() + targetId, null);
			}

			@Override
			public void onError(Integer msgId, RongIMClient.ErrorCode code) {
				Logger.log(StringHelper.decode(""), StringHelper.decode(""));
				SharedPrefs.setString(StringHelper.decode("") + MyApplication.currentUser.getId().longValue() + targetId, content + StringHelper.decode("") + extra + StringHelper.decode("") + action + StringHelper.decode("") + msgId);
			}

		}, null);
	}

	/**
	 * A non-numeric status leaves nothing sent; the pending entry stays until a status reply
	 * clears it.
	 */
	private void resendStatusUpdate(String status, String message, int requestCode) {
		try {
			int id = Integer.parseInt(status);
            ApiRequests.changeChatStatus(targetId, id, message).send(this, requestCode);
		} catch (NumberFormatException ignored) {

		}
	}

	@Override
	public void onRequestError(int requestCode) {
		// 重发状态请求失败时不提示
		if (requestCode != 300) {
			super.onRequestError(requestCode);
		}
	}

	/**
	 * Reposts the current goods as what=12 so the balance text and give button match the latest
	 * balance.
	 */
	private void refreshGiftBalance() {
		messageHandler.obtainMessage(12, currentGoods).sendToTarget();
	}

	/**
	 * Reads the title and target id from the intent URI query, records the target as the last link
	 * and stores the title for later launches without data. Without data, the stored title is used
	 * (null becomes empty) and targetId keeps its previous value.
	 */
	private void initData() {
		defaultTitle = "";
		if (getIntent().getData() != null) {
			defaultTitle = getIntent().getData().getQueryParameter(StringHelper.decode(""));
			targetId = getIntent().getData().getQueryParameter(StringHelper.decode(""));
			MyApplication.lastLink = targetId;
			titleText.setText(defaultTitle);
			SharedPrefs.setString(StringHelper.decode(""), defaultTitle);
		} else {
			defaultTitle = SharedPrefs.getString(StringHelper.decode(""));
			if (defaultTitle == null) {
				defaultTitle = "";
			}
		}

		boolean reportable = MessageLimiter.isReportable(targetId);
		// The tips banner appears only the first time a reportable conversation opens, because the
		// preference flag is set to false right after.
		if (reportable) {
			reportText.setVisibility(View.VISIBLE);
			boolean isTipsOpen = SharedPrefs.getBoolean3(StringHelper.decode(""), true);
			if (isTipsOpen) {
				SharedPrefs.setBoolean(StringHelper.decode(""), false);
				tipsLayout.setVisibility(View.VISIBLE);
			}
		}

		// The voice and gift buttons require chat privilege, the feature to be enabled and a
		// target that is not exempt.
		int voiceVisible = MyApplication.hasChatPrivilege() && CallState.isCallEnabled() && !MessageLimiter.isExempt(targetId) ? View.VISIBLE : View.GONE;
		voiceButton.setVisibility(voiceVisible);

		int giftVisible = MyApplication.hasChatPrivilege() && MyApplication.isGiftEnabled() && !MessageLimiter.isExempt(targetId) ? View.VISIBLE : View.GONE;
		giftButton.setVisibility(giftVisible);

	}

	/**
	 * Sets a provisional bottom before any status reply arrives: buy-VIP for non-exempt, non-VIP
	 * users, chat otherwise.
	 */
	private void initBottomState() {
		if (!MessageLimiter.isExempt(targetId) && !MyApplication.isVip()) {
			showBottom(STATE_BUY_VIP, MyApplication.userConfig.getDefaultVipPrompt());
		} else {
			showBottom(STATE_CHAT, null);
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		initData();

		if (shouldRefreshState()) {
			needsRefresh = false;
			showLoading(null);
			updateChatStatus(-1, 100, null, false);
		}
		loadConversation();
	}

	/**
	 * @return 判断是否需要刷新状态
	 */
	private boolean shouldRefreshState() {
		String lastTime = SharedPrefs.getString(StringHelper.decode("") + MyApplication.getCurrentUserId().longValue() + targetId);
		boolean needsRefresh = true;

		String currTime = SharedPrefs.getString(StringHelper.decode(""));
		if (TextUtils.isEmpty(lastTime)) {
			SharedPrefs.setString(StringHelper.decode("") + MyApplication.getCurrentUserId().longValue() + targetId, currTime);
			needsRefresh = true;
		} else {
			int compared = ViewUtils.compareDays(new Date(Long.parseLong(lastTime)), new Date(Long.parseLong(currTime)));
			if (compared == 0) {
				needsRefresh = false;
			} else if (compared < 0) {
				SharedPrefs.setString(StringHelper.decode("") + MyApplication.getCurrentUserId().longValue() + targetId, currTime);
				needsRefresh = true;
			} else {
				needsRefresh = false;
			}
		}

		ConcurrentHashMap<String, Object> map = MessageHelper.getConversationState(targetId);
		if (map != null && TextUtils.equals(StringHelper.decode(""), (String) map.get(StringHelper.decode("")))) {
			return needsRefresh;
		} else {
			return true;
		}

	}

	/**
	 * Central bottom dispatcher. It sets the prompt text, shows exactly one of the three
	 * containers and delegates to its detail method. Buy-VIP and free-chat checks may call back
	 * into here with a new type.
	 */
	private void showBottom(int type, String msg) {
		// 受限会话提示后直接进入聊天状态
		if ((type == STATE_NONE || type == STATE_BUY_VIP) && MessageLimiter.isLimitActive(targetId)) {
			MessageLimiter.showLimitDialog(this);
			type = STATE_CHAT;
		}
		setPromptText(type, msg);

		if (type == STATE_GIFT_PROMPT || type == STATE_QUICK_REPLY || type == STATE_OPTION_GROUP || type == STATE_ACCEPT_GIFT) {
			commonBottomLayout.setVisibility(View.GONE);
			dateOperationBottomLayout.setVisibility(View.GONE);
			sayHelloBottomLayout.setVisibility(View.VISIBLE);
			showSayHelloBottom(type);
		} else if (type == STATE_REPLY_DATE || type == STATE_AGREE_DATE) {
			commonBottomLayout.setVisibility(View.GONE);
			sayHelloBottomLayout.setVisibility(View.GONE);
			dateOperationBottomLayout.setVisibility(View.VISIBLE);
			showDateBottom(type);
		} else {
			dateOperationBottomLayout.setVisibility(View.GONE);
			sayHelloBottomLayout.setVisibility(View.GONE);
			commonBottomLayout.setVisibility(View.VISIBLE);
			showCommonBottom(type);
		}
	}

	/**
	 * An empty message keeps the previous text, and only five types have a text view to update.
	 */
	private void setPromptText(int type, String msg) {
		if (!TextUtils.isEmpty(msg)) {
			if (type == STATE_GIFT_PROMPT) {
				giftPromptText.setText(msg);
			} else if (type == STATE_BUY_VIP) {
				buyVipPromptText.setText(msg);
			} else if (type == STATE_REPLY_DATE) {
				replyDatePromptText.setText(msg);
			} else if (type == STATE_AGREE_DATE) {
				agreeDatePromptText.setText(msg);
			} else if (type == STATE_TEMP_PROMPT) {
                tempPromptText.setText(msg);
            }
		}
	}

	/**
	 * 处理正常按钮的显示
	 */
	private void showCommonBottom(int type) {
		switch (type) {
		case 0:
			quickReplyLayout.setVisibility(View.GONE);
			optionGroupStub.setVisibility(View.GONE);
			giftPromptLayout.setVisibility(View.GONE);
			buyVipLayout.setVisibility(View.GONE);
			freeChatLayout.setVisibility(View.GONE);
            tempPromptLayout.setVisibility(View.GONE);
            bottomCoverLayout.setVisibility(View.VISIBLE);
			break;
		case 1:
			bottomCoverLayout.setVisibility(View.GONE);
			quickReplyLayout.setVisibility(View.GONE);
			optionGroupStub.setVisibility(View.GONE);
			giftPromptLayout.setVisibility(View.GONE);
			buyVipLayout.setVisibility(View.GONE);
			freeChatLayout.setVisibility(View.GONE);
            tempPromptLayout.setVisibility(View.GONE);
            if (acceptGiftInflated) {
                acceptGiftStub.setVisibility(View.GONE);
            }
            if (giftInflated) {
				giftStub.setVisibility(View.GONE);
			}
			break;
		// The buy-VIP case does not show buyVipLayout itself. checkFreeChat either shows it, when
		// free chats are used up, or re-enters showBottom with chat or free chat.
		case 3:
			bottomCoverLayout.setVisibility(View.GONE);
			quickReplyLayout.setVisibility(View.GONE);
			optionGroupStub.setVisibility(View.GONE);
			giftPromptLayout.setVisibility(View.GONE);
            tempPromptLayout.setVisibility(View.GONE);
            checkFreeChat();
			if (giftInflated) {
				Logger.log(StringHelper.decode(""), StringHelper.decode(""));
				giftStub.setVisibility(View.GONE);
			}
			break;
		case 7:
			bottomCoverLayout.setVisibility(View.GONE);
			giftPromptLayout.setVisibility(View.GONE);
			buyVipLayout.setVisibility(View.GONE);
			quickReplyLayout.setVisibility(View.GONE);
			freeChatLayout.setVisibility(View.VISIBLE);
            tempPromptLayout.setVisibility(View.GONE);
            // Shows the remaining free chats as limit minus used; a limit of 5 with 2 used shows
            // 3.
            freeChatPromptText.setText(StringHelper.decode("") + (MyApplication.userConfig.getFreeChatLimit() - MyApplication.userConfig.getFreeChatUsed()) + StringHelper.decode(""));
			break;
        case 10:
            quickReplyLayout.setVisibility(View.GONE);
            optionGroupStub.setVisibility(View.GONE);
            giftPromptLayout.setVisibility(View.GONE);
            buyVipLayout.setVisibility(View.GONE);
            freeChatLayout.setVisibility(View.GONE);
            bottomCoverLayout.setVisibility(View.GONE);
            tempPromptLayout.setVisibility(View.VISIBLE);
            break;
        default:
            break;
		}
	}

	/**
	 * 处理约会提示的显示
	 */
	private void showDateBottom(int type) {
		switch (type) {
		case 8:
			agreeDateLayout.setVisibility(View.GONE);
			replyDateLayout.setVisibility(View.VISIBLE);
			break;
		case 9:
			replyDateLayout.setVisibility(View.GONE);
			agreeDateLayout.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}

	/**
	 * 处理下面整体的显示
	 */
	private void showSayHelloBottom(int type) {
		switch (type) {
		case 4:
			bottomCoverLayout.setVisibility(View.GONE);
			optionGroupStub.setVisibility(View.GONE);
			giftPromptLayout.setVisibility(View.GONE);
			buyVipLayout.setVisibility(View.GONE);
			freeChatLayout.setVisibility(View.GONE);
			quickReplyLayout.setVisibility(View.VISIBLE);
			if (giftInflated) {
				Logger.log(StringHelper.decode(""), StringHelper.decode(""));
				giftStub.setVisibility(View.GONE);
			}
			break;
		case 5:
			bottomCoverLayout.setVisibility(View.GONE);
			giftPromptLayout.setVisibility(View.GONE);
			buyVipLayout.setVisibility(View.GONE);
			freeChatLayout.setVisibility(View.GONE);
			quickReplyLayout.setVisibility(View.GONE);
			// Before inflation the option group is built by showOptionGroup, which inflates the
			// stub; afterwards only its visibility is toggled.
			if (optionGroupInflated) {
				optionGroupStub.setVisibility(View.VISIBLE);
			} else {
				showOptionGroup(messageExtra);
			}
			break;
		case 6:
			bottomCoverLayout.setVisibility(View.GONE);
			giftPromptLayout.setVisibility(View.GONE);
			buyVipLayout.setVisibility(View.GONE);
			freeChatLayout.setVisibility(View.GONE);
			quickReplyLayout.setVisibility(View.GONE);
			if (optionGroupInflated) {
				optionGroupStub.setVisibility(View.GONE);
			}
			if (acceptGiftInflated) {
				// An already inflated accept-gift panel is rebound only when both currentGoods and
				// the extra's goods are present; otherwise it shows its previous content.
				if (currentGoods != null && messageExtra.getGoods() != null) {
					bindAcceptGift(messageExtra.getSenderName());
				}
                acceptGiftStub.setVisibility(View.VISIBLE);
            } else {
                showAcceptGift(messageExtra);
            }
			break;
		case 2:
			bottomCoverLayout.setVisibility(View.GONE);
			quickReplyLayout.setVisibility(View.GONE);
			optionGroupStub.setVisibility(View.GONE);
			buyVipLayout.setVisibility(View.GONE);
			freeChatLayout.setVisibility(View.GONE);
			if (giftInflated) {
				giftStub.setVisibility(View.GONE);
			}
			// Gift prompt mode 1 shows the prompt; any other mode skips it, and checkChatState
			// replaces this container with chat or buy-VIP.
			if (MyApplication.userConfig.getGiftPromptMode() == 1) {
				giftPromptLayout.setVisibility(View.VISIBLE);
			} else {
				checkChatState();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Chat is allowed for a VIP user with one matching state, for the other matching state, or
	 * with chat privilege. A missing state map leaves the bottom unchanged.
	 */
	private void checkChatState() {
		stateMap = MessageHelper.getConversationState(targetId);
		if (stateMap != null) {
			String strState = (String) stateMap.get(StringHelper.decode(""));
			if ((MyApplication.isVip() && TextUtils.equals(strState, StringHelper.decode("")))
					|| TextUtils.equals(strState, StringHelper.decode("")) || MyApplication.hasChatPrivilege()) {
				showBottom(STATE_CHAT, null);
			} else {
				showBottom(STATE_BUY_VIP, MyApplication.userConfig.getVipPrompt());
			}
		}
	}

	/**
	 * A free-chat limit of -1 means unlimited and goes straight to chat. Once used reaches the
	 * limit (3 of 3), the buy-VIP layout is shown directly without re-entering showBottom.
	 */
	private void checkFreeChat() {
		if (MyApplication.userConfig.getFreeChatLimit() == -1) {
			showBottom(STATE_CHAT, null);
		} else if (MyApplication.userConfig.getFreeChatUsed() >= MyApplication.userConfig.getFreeChatLimit()) {
			EventTracker.freeChatUsedUp();
			buyVipLayout.setVisibility(View.VISIBLE);
			freeChatLayout.setVisibility(View.GONE);
		} else {
			showBottom(STATE_FREE_CHAT, null);
		}
	}

	/**
	 * Sends the stored state, with an empty value replaced by a decoded default (null when no
	 * state map exists), and the template type; the reply (code 101) sets the quick reply or the
	 * bottom.
	 */
	private void requestGreet(int type) {
		h:
		{
			showLoading(null);
		}
		String state = null;
		stateMap = MessageHelper.getConversationState(targetId);
		if (stateMap != null) {
			state = (String) stateMap.get(StringHelper.decode(""));
			if (TextUtils.isEmpty(state)) {
				state = StringHelper.decode("");
			}
		}
		ApiRequests.sendVerifyCode(targetId, state, type).sendTagged(getThisActivity(), 101, StringHelper.decode(""));
	}

	/**
	 * 接受或拒绝礼物
	 * 
	 * @param goods
	 *            礼物Bean
	 */
	private void respondGift(Goods goods, boolean isAccept) {
		// The reply (code 202) updates points or currency, drops the cached extra and recomputes
		// the bottom.
		showLoading(StringHelper.decode(""));
		ApiRequests.replyGift(goods.getId(), isAccept).sendTagged(getThisActivity(), 202, StringHelper.decode(""));
	}

	private void loadGifts() {
		// The reply (code 201) fills or inflates the gift panel.
		showLoading(StringHelper.decode(""));
		ApiRequests.queryPrivacy(Long.parseLong(targetId)).sendTagged(getThisActivity(), 201, StringHelper.decode(""));
	}

	private void payGift(int catalog, long giftId, int count, String uid, int pay) {
		// The reply (code 203) sends the gift message when the server returns a non-zero id.
		showLoading(StringHelper.decode(""));
		ApiRequests.payOrder(giftId, count, pay, Long.parseLong(uid), catalog, 0L).sendTagged(getThisActivity(), 203, StringHelper.decode(""));
	}

	/**
	 * When cacheType is set and what is 200, the status is written to a pending entry before the
	 * reply arrives; codes 200 and 300 clear it, and onResendPending replays it on the next
	 * resume. For example, type 1 with a null message stores 1, the separator and the text null.
	 */
	private void updateChatStatus(int type, int what, String msg, boolean cacheType) {
		Logger.log(StringHelper.decode(""), StringHelper.decode("") + targetId);
		showLoading(null);
		ApiRequests.changeChatStatus(targetId, type, msg).send(this, what);
		if (cacheType && what == 200) {
			SharedPrefs.setString(StringHelper.decode("") + MyApplication.currentUser.getId().longValue() + targetId, type + StringHelper.decode("") + msg);
		}
	}

	@Override
    public void handleResponse(HttpResponse response, int caller) {
		int code;
		JSONObject json = response.getJson();
		code = json.optInt(StringHelper.decode(""));
		switch (caller) {
		// After the status reply the state and count are saved, chatOpen is updated and the stored
		// extra is replayed so the bottom reflects the new state.
		case 100:
			hideLoading();
			if (code == 0) {
				int well = json.optInt(StringHelper.decode(""));
				String msg = json.optString(StringHelper.decode(""));
				MessageHelper.saveConversationState(targetId, msg, null, null, well + "", null, null, null, null);
				chatOpen = isOpenState(msg);
				onMessageExtra(SharedPrefs.getString(StringHelper.decode("") + MyApplication.getCurrentUserId().longValue() + targetId));
			} else {
				showToast(response.getJson().optString(StringHelper.decode("")));
			}
			break;
		case 101:
			hideLoading();
			if (code == 0) {
                // A greet with content shows the quick reply. Either way the status is pushed and
                // the state saved with the greet id, or a decoded default when there is none.
                greet = JsonBeanParser.parseGreet(response.getJson());
                if (!TextUtils.isEmpty(greet.getContent())) {
                    quickReplyText.setText(greet.getContent());
                    showBottom(STATE_QUICK_REPLY, null);
                } else {
                    if (MyApplication.isVip()) {
                        showBottom(STATE_CHAT, null);
                    } else {
                        showBottom(STATE_BUY_VIP, MyApplication.userConfig.getVipPrompt());
                        EventTracker.buyVipPromptShown();
                    }
                }
                updateChatStatus(1, 200, null, true);
                MessageHelper.saveConversationState(targetId, StringHelper.decode(""), greet != null && greet.getId() != null ? greet.getId() + "" : StringHelper.decode(""), true, null, null, null, null, null);
            } else {
                showToast(response.getJson().optString(StringHelper.decode("")));
            }
            break;
        case 102:
			if (code == 0) {
				Logger.log(StringHelper.decode(""), StringHelper.decode(""));
			} else {
				showToast(response.getJson().optString(StringHelper.decode("")));
			}
			break;
		// Follows a failed call request; only the returned count is logged.
		case 110:
			if (json.optInt(StringHelper.decode("")) == 0) {
				int count = JsonBeanParser.parseAgoraWithId(response.getJson()).getCount();
				Logger.log(StringHelper.decode(""), StringHelper.decode("") + count);
			}
			break;
		case 200:
		case 300:
			hideLoading();
			// The pending status entry is cleared on any reply, success or not, so only a request
			// with no reply is retried.
			SharedPrefs.setString(StringHelper.decode("") + MyApplication.currentUser.getId().longValue() + targetId, null);
			if (code == 0) {
				int well = json.optInt(StringHelper.decode(""));
				String msg = json.optString(StringHelper.decode(""));
				chatOpen = isOpenState(msg);
				if ((MyApplication.isVip() && TextUtils.equals(msg, StringHelper.decode("")))
						|| TextUtils.equals(msg, StringHelper.decode(""))) {
					showBottom(STATE_CHAT, null);
				} else if (pendingBuyVip) {
                    pendingBuyVip = false;
                    showBottom(STATE_BUY_VIP, MyApplication.userConfig.getDefaultVipPrompt());
                }
				MessageHelper.saveConversationState(targetId, msg, null, null, well + "", null, null, null, null);
				// Only a successful free-chat status request counts against the free-chat
				// allowance.
				if (isFreeChat) {
					isFreeChat = false;
					MyApplication.userConfig.setFreeChatUsed(MyApplication.userConfig.getFreeChatUsed() + 1);
				}
			} else {
				showToast(response.getJson().optString(StringHelper.decode("")));
			}
			break;
		case 201:
			hideLoading();
			if (code == 0) {
				// An empty or missing list changes nothing; otherwise the first gift becomes
				// current and the gift prompt gives way to the gift panel.
				ArrayList<Goods> goods = JsonBeanParser.parseGoodsList(json);
				if (goods != null && goods.size() > 0) {
					currentGoods = goods.get(0);
					giftPromptLayout.setVisibility(View.GONE);
                    if (giftInflated) {
						giftsAdapter.setGoods(goods);
						giftStub.setVisibility(View.VISIBLE);
					} else {
						showGifts(goods);
					}
				}
			} else {
				showToast(response.getJson().optString(StringHelper.decode("")));
			}
			break;
		case 202:
			hideLoading();
            if (code == 0) {
				if (!json.isNull(StringHelper.decode(""))) {
					int points = json.optInt(StringHelper.decode(""));
                    MyApplication.currentUser.setPoints(points);
				}
				if (!json.isNull(StringHelper.decode(""))) {
					// Currency type 0 updates one balance and type 1 the diamond count; the user
					// data is saved either way.
					if (MyApplication.currentUser.getCurrencyType() == 0) {
                        long specialClock = json.optLong(StringHelper.decode(""));
                        MyApplication.currentUser.setSpecialClock(specialClock);

					} else if (MyApplication.currentUser.getCurrencyType() == 1) {
                        long diamond = json.optLong(StringHelper.decode(""));
                        MyApplication.currentUser.setDiamondCount(diamond);
					}
				}
                MyApplication.saveUserData();
				// Removing the cached extra means the replayed what=11 finds no extra and decides
				// from the stored state alone.
				CacheStore.remove(messageExtraKey);
				MessageHelper.saveConversationState(targetId, null, null, false, null, null, null, null, null);
				onMessageExtra(SharedPrefs.getString(StringHelper.decode("") + MyApplication.getCurrentUserId().longValue() + targetId));
			} else {
				showToast(response.getJson().optString(StringHelper.decode("")));
			}
			break;
		case 203:
			hideLoading();
			long id = 0;
            if (code == 0) {
				EventTracker.giftPaid();
				if (!json.isNull(StringHelper.decode(""))) {
					int points = json.optInt(StringHelper.decode(""));
					MyApplication.currentUser.setPoints(points);
				}
				if (!json.isNull(StringHelper.decode(""))) {
					id = json.optLong(StringHelper.decode(""));
				}
				if (!json.isNull(StringHelper.decode(""))) {
					long recordId = json.optLong(StringHelper.decode(""));
					currentGoods.setRecordId(recordId);
				}
				// The gift message is sent only when the reply carries a non-zero id; balances are
				// updated on any success.
				if (id != 0) {
					sendGiftMessage(currentGoods, id);
				}
				double ncoin = json.optDouble(StringHelper.decode(""));
				double dcoin = json.optDouble(StringHelper.decode(""));
				MyApplication.updateBalance(ncoin, dcoin);
			} else {
				showToast(response.getJson().optString(StringHelper.decode("")));
			}
			break;
		case 204:
			hideLoading();
			if (code == 0) {
				String latestCostTime = json.optString(StringHelper.decode(""));
				long deadlineTime = messageExtra.getDeadline();
				Date cTime = ViewUtils.parseDate(latestCostTime, StringHelper.decode(""));
				Date dTime = new Date(deadlineTime);
				if (messageExtra.getGoods() != null) {
					currentGoods = messageExtra.getGoods();
				}
				// The offer is open while the server time is before the extra's deadline (server
				// 900 ms against deadline 1000 ms opens the accept panel). Otherwise the flag is
				// reset, and chat appears only for a VIP user whose stored entry matches.
				if (cTime.before(dTime)) {
					Logger.log(StringHelper.decode(""), StringHelper.decode(""));
					showBottom(STATE_ACCEPT_GIFT, null);
				} else {
					ConcurrentHashMap<String, Object> map = MessageHelper.getConversationState(targetId);
					String netExtra = (String) map.get(StringHelper.decode(""));
					MessageHelper.saveConversationState(targetId, null, null, false, null, null, null, null, null);
                    if (TextUtils.equals(netExtra, StringHelper.decode(""))) {
						if (MyApplication.isVip()) {
							showBottom(STATE_CHAT, null);
						} else {
							showBottom(STATE_BUY_VIP, MyApplication.userConfig.getVipPrompt());
						}
					} else {
						showBottom(STATE_BUY_VIP, MyApplication.userConfig.getVipPrompt());

					}
				}
			} else {
				showToast(response.getJson().optString(StringHelper.decode("")));
			}
			break;
		case 331:
			hideLoading();
			JSONObject resultJs = response.getJson();
			if (resultJs.optInt(StringHelper.decode("")) == 0) {
				// Result 1 starts the call screen, unless the remote and local ids are equal or
				// the target user is not loaded yet. A remaining diamond balance, when returned,
				// is applied either way.
				if (resultJs.optInt(StringHelper.decode("")) == 1) {
					Analytics.trackCallStarted();
					Agora agora = JsonBeanParser.parseAgora(response.getJson());
					if (TextUtils.equals(agora.getRemoteId(), agora.getLocalId())) {
						showToast(StringHelper.decode(""));
					} else {
						if (targetUser != null) {
							startActivityWithExtras4(ChatSingleCallActivity.class, StringHelper.decode(""), targetUser, StringHelper.decode(""), agora, StringHelper.decode(""), false, StringHelper.decode(""), 1002);
						} else {
							showToast(StringHelper.decode(""));
						}
					}
				} else {
					Analytics.trackCallRejected();
					showToast(StringHelper.decode(""));
				}

				if (!resultJs.isNull(StringHelper.decode(""))) {
					double well = resultJs.optDouble(StringHelper.decode(""));
					MyApplication.updateBalance(null, well);
				}
			} else {
				showToast(StringHelper.decode(""));
                // A failed call request triggers a payment query whose reply (code 110) is only
                // logged.
                ApiRequests.queryPayment(2, 4, System.currentTimeMillis(), 0, 0).sendTagged(getThisActivity(), 110, StringHelper.decode(""));
			}
			break;
		case 401:
			hideLoading();
			if (code == 0) {
				showToast(StringHelper.decode(""));
				// Marks this date as replied. Non-VIP users also use up one reply from their
				// limit.
				MessageHelper.saveConversationFlags(targetId, null, true, false, messageExtra.getDateId() + "");
				if (!MyApplication.isVip()) {
					MyApplication.userConfig.setReplyCount(MyApplication.userConfig.getReplyCount() + 1);
					Logger.log(StringHelper.decode(""), StringHelper.decode("") + MyApplication.userConfig.getReplyCount());
				}

				stateMap = MessageHelper.getConversationState(targetId);
				if (stateMap != null) {
					String strState = (String) stateMap.get(StringHelper.decode(""));
					chatOpen = isOpenState(strState);

					// Chat opens for a matching state, for VIP with the other state, or with chat
					// privilege; otherwise the date-specific VIP prompt is shown.
					if ((TextUtils.equals(strState, StringHelper.decode("")))
                            || (MyApplication.isVip() && TextUtils.equals(strState, StringHelper.decode(""))) || MyApplication.hasChatPrivilege()) {
                        showBottom(STATE_CHAT, null);
                    } else {
                        showBottom(STATE_BUY_VIP, MyApplication.userConfig.getDateVipPrompt());
                    }

                }

				// Notifies the other side with a JSON text message built from the date id, the
				// returned id and the current user id.
				String sendContent = JsonBuilder.buildRequestJson(StringHelper.decode(""), messageExtra.getDateId(), json.optLong(StringHelper.decode("")), MyApplication.currentUser.getId().longValue(), StringHelper.decode(""));
                MessageHelper.sendTextMessage(StringHelper.decode(""), targetId, sendContent, messageHandler, 1);
				MessageHelper.markReplied(targetId);

				if (messageExtra.getSource() == 1) {
					Analytics.trackDateReplied();
				}
				// A preference keyed by the date id is cleared when it holds a decoded value.
				if (TextUtils.equals(SharedPrefs.getString(StringHelper.decode("") + messageExtra.getDateId()), StringHelper.decode(""))) {
					SharedPrefs.setString(StringHelper.decode("") + messageExtra.getDateId(), null);
				}
			} else {
				showToast(response.getJson().optString(StringHelper.decode("")));
			}
			break;
		case 402:
			hideLoading();
			if (code == 0) {
				showToast(StringHelper.decode(""));
				// An agree limit of -1 means unlimited, so the count is kept only when a limit
				// applies.
				if (MyApplication.userConfig.getAgreeLimit() != -1) {
					MyApplication.userConfig.setAgreeCount(MyApplication.userConfig.getAgreeCount() + 1);
				}

				stateMap = MessageHelper.getConversationState(targetId);
				String strState = (String) stateMap.get(StringHelper.decode(""));
				// The state is written only when it differs; the done flag is set in both
				// branches.
				if (!TextUtils.equals(strState, StringHelper.decode(""))) {
					MessageHelper.saveConversationFlags(targetId, StringHelper.decode(""), null, true, null);
				} else {
					MessageHelper.saveConversationFlags(targetId, null, null, true, null);
				}
				if (!TextUtils.equals(strState, StringHelper.decode("")) && !MyApplication.isVip()) {
					showBottom(STATE_BUY_VIP, MyApplication.userConfig.getDateVipPrompt());
				} else {
					showBottom(STATE_CHAT, null);
				}

				String sendContent = JsonBuilder.buildPairJson(StringHelper.decode(""), messageExtra.getDateId(), json.optLong(StringHelper.decode("")));
				MessageHelper.sendTextMessage(StringHelper.decode(""), targetId, sendContent, messageHandler, 2);
			} else {
				showToast(response.getJson().optString(StringHelper.decode("")));
			}
			break;
		case 501:
			hideLoading();
			if (code == 0) {
				// The server decides whether presents are offered. When they are not, the gift
				// button is hidden. When they are, the popup is built here and shown, as
				// showPresents requested it.
				boolean showPanel = json.optBoolean(StringHelper.decode(""));
				if (showPanel) {
					presentsAvailable = 1;
					List<Present> presents = JsonBeanParser.parsePresents(json);
					if (presents != null && presents.size() > 0) {
						initPresentsPopup(presents);
						showPresents();
					}
				} else {
					presentsAvailable = 0;
					giftButton.setVisibility(View.GONE);
				}
			} else {
				showToast(response.getJson().optString(StringHelper.decode("")));
			}
			break;
		case 502:
			hideLoading();
			if (code == 0) {
				// The present message uses the selection made before the request. A failure clears
				// the selection, so the give button asks the user to pick again.
				if (selectedPresent != null) {
					sendPresentMessage(selectedPresent.getId(), selectedPresent.getName(), selectedPresent.getImageUrl(), selectedPresent.getPrice(), selectedPresent.getCount());
				}
				double dcoin = json.optDouble(StringHelper.decode(""));
				MyApplication.updateBalance(null, dcoin);
			} else {
				showToast(response.getJson().optString(StringHelper.decode("")));
				selectedPresent = null;
			}
			break;
		case 601:
			hideLoading();
			if (code == 0) {
                // Stores the fetched profile and builds targetUser with the same fixed type, sex
                // and age values and the current city as loadTargetUser.
                UserInfo info = JsonBeanParser.parseUserInfo(json);
                UserInfoDao.save(info);
                targetUser = new User();
                targetUser.setType(1);
                targetUser.setId(Long.valueOf(targetId));
                targetUser.setNickname(info.getName());
                targetUser.setSex(0);
                targetUser.setAge(22);
                targetUser.setAvatar(info.getPortraitUri().toString());
                targetUser.setCity(MyApplication.getCity());
            }
            break;
        default:
            break;
        }
    }

    /**
     * Tries the in-memory cache, then the local DAO, then the network. The network path fills
     * targetUser only when code 601 returns, so a call started before then meets a null user in
     * the code 331 reply.
     */
    private void loadTargetUser() {
        UserInfo info;
        info = MyApplication.userInfoCache.get(targetId);
        if (info == null) {
            info = UserInfoDao.findUserInfo(targetId);
        }
        if (info == null) {
            ApiRequests.getUserInfo(targetId).send(getThisActivity(), 601);
        } else {
            if (info != null) {
                targetUser = new User();
                targetUser.setType(1);
                targetUser.setId(Long.valueOf(targetId));
                targetUser.setNickname(info.getName());
                targetUser.setSex(0);
                targetUser.setAge(22);
                targetUser.setAvatar(info.getPortraitUri().toString());
                targetUser.setCity(MyApplication.getCity());
            }
        }
    }

    /**
     * True only for one decoded state value; null or any other value gives false.
     */
    private boolean isOpenState(String msg) {
        if (TextUtils.equals(msg, StringHelper.decode(""))) {
            return true;
        }
        return false;
    }

    /**
     * Must run before initData and any showBottom call, which use these fields. Stub inflate
     * listeners are set here, before any inflate, so the inflated flags stay in step.
     */
    private void initViews() {
        tempPromptLayout = (LinearLayout) findViewById(R.id.yh_chat_temp_prompt_ll);
        tempPromptText = (TextView) findViewById(R.id.yh_chat_temp_prompt_tx);
        commonBottomLayout = (RelativeLayout) findViewById(R.id.conversation_common_buttom_rl);

        replyDateLayout = (LinearLayout) findViewById(R.id.yh_chat_replydate_prompt_ll);
        replyDatePromptText = (TextView) findViewById(R.id.yh_chat_replydate_prompt_tx);

        sayHelloBottomLayout = (RelativeLayout) findViewById(R.id.conversation_sayhello_buttom_rl);
        dateOperationBottomLayout = (RelativeLayout) findViewById(R.id.conversation_dateOperation_buttom_rl);

        freeChatPromptText = (TextView) findViewById(R.id.yh_chat_free_chat_promt_tx);

        agreeDateLayout = (LinearLayout) findViewById(R.id.yh_chat_agreedate_prompt_ll);
        agreeDatePromptText = (TextView) findViewById(R.id.yh_chat_agreedate_prompt_tx);

        freeChatLayout = (LinearLayout) findViewById(R.id.yh_chat_free_chat_ll);

        acceptGiftStub = (ViewStub) findViewById(R.id.yh_chat_accept_gift_viewstub);
        giftPromptLayout = (LinearLayout) findViewById(R.id.yh_chat_gift_prompt_ll);
        giftPromptText = (TextView) findViewById(R.id.yh_chat_gift_prompt_tx);
        buyVipLayout = (LinearLayout) findViewById(R.id.yh_chat_buyvip_prompt_ll);
        buyVipPromptText = (TextView) findViewById(R.id.yh_chat_buyvip_prompt_tx);

        optionGroupStub = (ViewStub) findViewById(R.id.yh_chat_option_group_viewstub);

        giftStub = (ViewStub) findViewById(R.id.yh_chat_gift_viewstub);

        quickReplyLayout = (RelativeLayout) findViewById(R.id.yh_chat_quick_reply_rl);
        quickReplyText = (TextView) findViewById(R.id.yh_chat_quick_reply_content_tx);

        titleText = (TextView) findViewById(R.id.chat_name);
        backLayout = (LinearLayout) findViewById(R.id.yh_chat_back_ly);
        bottomCoverLayout = (RelativeLayout) findViewById(R.id.yh_chat_buttom_cover_rl);
        backLayout.setOnClickListener(this);
        bottomCoverLayout.setOnClickListener(this);

        quickReplyLayout.setOnClickListener(this);
        optionGroupStub.setOnInflateListener(this);

        buyVipLayout.setOnClickListener(this);

        giftPromptLayout.setOnClickListener(this);

        giftStub.setOnInflateListener(this);

        acceptGiftStub.setOnInflateListener(this);
        freeChatLayout.setOnClickListener(this);

        replyDateLayout.setOnClickListener(this);
        agreeDateLayout.setOnClickListener(this);
        tempPromptLayout.setOnClickListener(this);

        reportText = (TextView) findViewById(R.id.conversation_top_report_tv);
        tipsLayout = (LinearLayout) findViewById(R.id.conversation_tips_ll);
        tipsCloseImage = (ImageView) findViewById(R.id.conversation_tips_close_iv);
        reportText.setOnClickListener(this);
        tipsCloseImage.setOnClickListener(this);

        bottomMenuLayout = (LinearLayout) findViewById(R.id.yh_conversation_bottom_menu_layout);
        voiceButton = (RelativeLayout) findViewById(R.id.yh_chat_bottom_voice_btn);
        giftButton = (RelativeLayout) findViewById(R.id.yh_chat_bottom_gift_btn);
        voiceButton.setOnClickListener(this);
        giftButton.setOnClickListener(this);
    }

	/**
	 * Called only while acceptGiftInflated is false, because ViewStub.inflate throws if the stub
	 * has already been replaced.
	 */
	private void showAcceptGift(MessageExtra messageExtra) {
		currentGoods = messageExtra.getGoods();
		acceptGiftStub.inflate();
		acceptGiftMainLayout = (RelativeLayout) findViewById(R.id.conversation_accept_gift_main_rl);
		acceptGiftCancelButton = (Button) findViewById(R.id.jm_conversation_accept_gift_cacle_btn);
		acceptGiftAcceptButton = (Button) findViewById(R.id.jm_conversation_accept_gift_accept_btn);
		acceptGiftImage = (SimpleDraweeView) findViewById(R.id.jm_conversation_accept_gift_img);
		acceptGiftCoinText = (TextView) findViewById(R.id.jm_conversation_accept_gift_coin_num_tx);
		acceptGiftNameText = (TextView) findViewById(R.id.jm_conversation_accept_gift_name_tx);
		acceptGiftDescText = (TextView) findViewById(R.id.conversation_accept_gift_desc_tx);

		acceptGiftCancelButton.setOnClickListener(this);
		acceptGiftAcceptButton.setOnClickListener(this);
		acceptGiftMainLayout.setOnClickListener(this);
		bindAcceptGift(messageExtra != null ? messageExtra.getSenderName() : "");
	}

	/**
	 * A non-zero diamond price is shown as is in the diamond unit; otherwise the coin price is
	 * multiplied by 100, so a price of 1.5 shows 150.
	 */
	private void bindAcceptGift(String name) {
		String giftPath = ViewUtils.sanitizeUrl(currentGoods.getImage());
		Uri giftPathUri = Uri.parse(giftPath);
		acceptGiftImage.setImageURI(giftPathUri);
		String unit;
        double qty;
		if (currentGoods.getDiamondPrice() != 0) {
			unit = StringHelper.decode("");
			qty = currentGoods.getDiamondPrice();
		} else {
			unit = StringHelper.decode("");
			qty = currentGoods.getPrice() * 100;
		}
		String coinQty = ViewUtils.formatNumber(qty) + unit;
		acceptGiftNameText.setText(currentGoods.getName());
		acceptGiftCoinText.setText(coinQty);
		acceptGiftDescText.setText(StringHelper.decode("") + name + StringHelper.decode(""));

	}

	private void showOptionGroup(MessageExtra messageExtra) {
		final List<QuestionOption> options = messageExtra.getOptions();
		optionGroupStub.inflate();
		optionGroupLayout = (RelativeLayout) findViewById(R.id.jm_conversation_option_group_rl);
		optionGroupLayout.setOnClickListener(this);
		optionListView = (LinearLayoutForListView) findViewById(R.id.jm_conversation_option_llforlv);
		optionHelloText = (TextView) findViewById(R.id.jm_conversation_option_hello_content_tx);
		// A single option becomes one full-size tappable title that posts what=10, and the list is
		// hidden. Several options go through OptionsAdapter, which receives the same handler for
		// its choices.
		if (options.size() == 1) {
			optionHelloText.setText((options.get(0)).getTitle());
			optionHelloText.setTextColor(Color.parseColor(StringHelper.decode("")));
			optionHelloText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
			optionHelloText.setGravity(Gravity.CENTER);
			// 通过设置layoutParam属性让调textView的宽度 铺满LinearlayoutForListView
			optionHelloText.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
			optionHelloText.setBackgroundColor(Color.parseColor(StringHelper.decode("")));
			// The debounce wrapper keeps rapid taps from posting more than one what=10 for the
			// same choice.
			optionHelloText.setOnClickListener(new DebounceClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					messageHandler.obtainMessage(10, options.get(0)).sendToTarget();
				}

			}));
			optionListView.setVisibility(View.GONE);
		} else {
			if (TextUtils.isEmpty(this.messageExtra.getHelloText())) {
				optionHelloText.setVisibility(View.GONE);
			} else {
				optionHelloText.setText(this.messageExtra.getHelloText());
			}
            OptionsAdapter adapter = new OptionsAdapter(this, messageHandler, options);
			optionListView.setAdapter(adapter);
		}
	}

	/**
	 * 
	 * @param list
	 *            礼物列表
	 */
	private void showGifts(ArrayList<Goods> list) {
		giftStub.inflate();
		giftCancelButton = (Button) findViewById(R.id.jm_conversation_gifts_cancle_btn);
		giftGiveButton = (Button) findViewById(R.id.jm_conversation_gifts_give_btn);
		giftRechargeText = (TextView) findViewById(R.id.jm_conversation_gifts_recharge_tx);
		giftBalanceText = (TextView) findViewById(R.id.jm_conversation_gifts_balance_tx);
		giftGiveButton.setOnClickListener(this);
		giftCancelButton.setOnClickListener(this);
		giftListView = (HorizontalListView) findViewById(R.id.jm_conversation_gifts_hlv);
		giftListView.getLayoutParams().height = MyApplication.deviceInfo.width / 3;
		LinearLayout gift_ly = (LinearLayout) findViewById(R.id.jm_conversation_gift_ll);
		giftsAdapter = new GiftsAdapter(this, messageHandler, list);
		giftListView.setAdapter(giftsAdapter);
		messageHandler.obtainMessage(12, list.get(0)).sendToTarget();
		gift_ly.setOnClickListener(this);
	}

	/**
	 * True when the coin price is non-zero, which selects the coin balance over diamonds in
	 * what=12.
	 */
	private boolean usesBalance(double nbalance, double dbalance) {
		if (nbalance != 0) {
			return true;
		}
		return false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.yh_chat_back_ly: {
			finish();
		}
			break;
		case R.id.conversation_top_report_tv: {
			// Shows the loading view for 500 ms through the handler, then a toast; no request is
			// sent.
			showLoading(null);
			Runnable runnable = new Runnable() {
				@Override
				public void run() {
					hideLoading();
					showToast(StringHelper.decode(""));

				}
			};
			messageHandler.postDelayed(runnable, 500);
		}
			break;
		case R.id.conversation_tips_close_iv: {
			tipsLayout.setVisibility(View.GONE);
		}
			break;
		case R.id.yh_chat_bottom_voice_btn: {
			// A missing user is loaded first. The diamond check compares against the configured
			// call price: enough diamonds open the confirm dialog (flag 1). Otherwise the pay mode
			// picks the VIP screen, quick pay or the recharge dialog (flag 2).
			if (targetUser == null) {
				loadTargetUser();
			}
			if (CallState.isCallEnabled()) {
				if (MyApplication.currentUser.getDiamonds() >= MyApplication.userConfig.getCallPrice()) {
					showBalanceDialog(1, 1);
				} else {
					Analytics.trackCallBalanceShort();
					if (!MyApplication.hasChatPrivilege() && MyApplication.userConfig != null) {
						if ((MyApplication.userConfig.getCallPayMode() == 1 && SharedPrefs.getBoolean2(StringHelper.decode(""))) || (MyApplication.userConfig.getCallPayMode() == 2)) {
							showToast(StringHelper.decode(""));
							startActivity2(VipActivity.class);
						} else {
							if (MyApplication.userConfig.getQuickPayMode() == 1) {
								jump(QuickPayFcoinActivity.class, StringHelper.decode(""), 1);
							} else {
								showBalanceDialog(2, 1);

							}
						}

					} else {
						showBalanceDialog(2, 1);
					}
				}

			} else {
				showToast(StringHelper.decode(""));
			}

		}
			break;
		case R.id.yh_chat_bottom_gift_btn: {
            showPresents();
		}
			break;
		case R.id.jm_conversation_accept_gift_cacle_btn: {
			respondGift(currentGoods, false);
		}
			break;
		case R.id.jm_conversation_accept_gift_accept_btn: {
			respondGift(currentGoods, true);

		}
			break;
		case R.id.yh_chat_buyvip_prompt_ll: {
			Analytics.trackBuyVipClicked();
			Intent intent = new Intent(this, VipActivity.class);
			// Prompt-specific analytics are sent by type and source. Two types also add a boolean
			// extra, and the extras name this class and target so the VIP screen can return here.
			if (messageExtra != null) {
				String value = messageExtra.getType();
				if (TextUtils.equals(value, StringHelper.decode(""))) {
					if (messageExtra.getSource() == 1) {
						Analytics.trackFirstPromptVipClicked();
					} else if (messageExtra.getSource() == 2) {
						Analytics.trackSourceTwoVipClicked();
					}
                } else if (TextUtils.equals(value, StringHelper.decode(""))) {
                    if (messageExtra.getSource() == 1) {
						Analytics.trackSecondPromptVipClicked();
					} else if (messageExtra.getSource() == 2) {
						Analytics.trackSourceTwoVipClicked();
					}
				}
				if (TextUtils.equals(value, StringHelper.decode("")) || TextUtils.equals(value, StringHelper.decode(""))) {
					EventTracker.vipForPromptClicked();
					intent.putExtra(StringHelper.decode(""), true);
				}
			}
            intent.putExtra(StringHelper.decode(""), ChatFragmentActivity.class);
			intent.putExtra(StringHelper.decode(""), targetId);
			startActivity(intent);

		}
			break;
		case R.id.yh_chat_free_chat_ll: {
            // The status request is not cached for retry (cacheType false), and isFreeChat lets
            // its reply count the use.
            isFreeChat = true;
            updateChatStatus(2, 200, StringHelper.decode(""), false);
		}
			break;
        case R.id.yh_chat_temp_prompt_ll: {
            MessageHelper.sendTextMessage(StringHelper.decode(""), targetId, JsonBuilder.buildSingleJson(StringHelper.decode("")), messageHandler, 3);
        }
            break;
        case R.id.yh_chat_replydate_prompt_ll: {
			EventTracker.reportOptionEvents(2);
			// A reply limit of -1 means unlimited. Otherwise, once the count reaches the limit,
			// the user is sent to the VIP screen instead of replying.
			if (MyApplication.userConfig.getReplyLimit() == -1) {
				showLoading(StringHelper.decode(""));
				ApiRequests.updateProfile(Long.valueOf(messageExtra.getDateId()), null, null, null, 0L, 0).sendTagged(getThisActivity(), 401, StringHelper.decode(""));
			} else {
				if (MyApplication.userConfig.getReplyCount() >= MyApplication.userConfig.getReplyLimit()) {
					showToast(StringHelper.decode(""));
                    startActivityWithExtras2(VipActivity.class, StringHelper.decode(""), ChatFragmentActivity.class, StringHelper.decode(""), targetId);
                } else {
					showLoading(StringHelper.decode(""));
					ApiRequests.updateProfile(Long.valueOf(messageExtra.getDateId()), null, null, null, 0L, 0).sendTagged(getThisActivity(), 401, StringHelper.decode(""));
				}
			}
		}
			break;
		case R.id.yh_chat_agreedate_prompt_ll: {
			EventTracker.reportOptionCountEvents(2);
			// Same limit rule as replying, using the agree count and limit; the request carries
			// the sponsor and date ids.
			if (MyApplication.userConfig.getAgreeLimit() == -1) {
				showLoading(StringHelper.decode(""));
				ApiRequests.updateLocation(messageExtra.getDateSponsorId() + "", messageExtra.getDateId(), null, null).sendTagged(getThisActivity(), 402, StringHelper.decode(""));
			} else {
				if (MyApplication.userConfig.getAgreeCount() >= MyApplication.userConfig.getAgreeLimit()) {
					showToast(StringHelper.decode(""));
                    startActivityWithExtras2(VipActivity.class, StringHelper.decode(""), ChatFragmentActivity.class, StringHelper.decode(""),
							targetId);
				} else {
					showLoading(StringHelper.decode(""));
					ApiRequests.updateLocation(messageExtra.getDateSponsorId() + "", messageExtra.getDateId(), null, null).sendTagged(getThisActivity(), 402, StringHelper.decode(""));
				}
			}
		}
			break;
		case R.id.yh_chat_gift_prompt_ll: {
			EventTracker.giftPromptClicked();
			loadGifts();
		}
			break;
		case R.id.yh_chat_quick_reply_rl: {
			EventTracker.quickReplyClicked();
			sendTextMessage(greet.getContent(), greet.getExtra(), 2);
		}
			break;
		case R.id.jm_conversation_gifts_give_btn: {
			EventTracker.giftGiveClicked();
			if (balanceEnough) {
				// balanceEnough comes from the last what=12. Paying sends flag 1 when coinType
				// matches one label and 0 otherwise; without enough balance the user is sent to
				// recharge.
				payGift(2, currentGoods.getId(), TextUtils.equals(coinType, StringHelper.decode("")) ? 1 : 0, targetId, 0);
			} else {
				if (TextUtils.equals(coinType, StringHelper.decode(""))) {
					EventTracker.giftRechargeClicked();
					jump(RechargeVoiceActivity.class, StringHelper.decode(""), ChatFragmentActivity.class);
				} else {
					jump(RechargeVoiceActivity.class, StringHelper.decode(""), ChatFragmentActivity.class);
				}
			}
		}
			break;
		case R.id.jm_conversation_gifts_cancle_btn: {
			// Closing the gift panel returns to the gift prompt.
			giftStub.setVisibility(View.GONE);
			showBottom(STATE_GIFT_PROMPT, MyApplication.userConfig.getGiftPrompt());
		}
			break;
		case R.id.jm_conversation_presents_recharge_ll: {
			jump(RechargeVoiceActivity.class, StringHelper.decode(""), ChatFragmentActivity.class);
		}
			break;
		case R.id.jm_conversation_presents_give_btn: {
			// The popup is dismissed before the request, and a present is given only when one is
			// selected and the target id is set.
			if (selectedPresent != null) {
				presentsPopup.dismiss();
				if (!TextUtils.isEmpty(targetId)) {
					requestGivePresent(Long.parseLong(targetId), null, selectedPresent.getId());
				}
            } else {
				showToast(StringHelper.decode(""));
			}

		}
			break;
		default:
			break;
		}
	}

	/**
	 * 发送接受礼物后的消息
	 */
	private void sendGiftMessage(Goods data, long id) {
		String extra = buildGiftExtra(data, id);
		String text = StringHelper.decode("");
		String imageUrl = data.getImage();

		RichContentMessage mRichContentMessage = RichContentMessage.obtain(data.getName(), text, imageUrl);

		mRichContentMessage.setExtra(extra);
		RongIM.getInstance().sendMessage(Conversation.ConversationType.PRIVATE, targetId, mRichContentMessage, "", "", new RongIMClient.SendMessageCallback() {

			@Override
			public void onSuccess(Integer msgId) {
				showToast(StringHelper.decode(""));
				giftStub.setVisibility(View.GONE);
                MessageHelper.saveConversationState(targetId, null, null, true, null, null, null, null, null);
				onMessageExtra(SharedPrefs.getString(StringHelper.decode("") + MyApplication.getCurrentUserId().longValue() + targetId));
			}

			@Override
			public void onError(Integer msgId, RongIMClient.ErrorCode code) {
			}

		}, null);
	}

	/**
	 * 
	 * @param data
	 *            礼物
	 */
	private String buildGiftExtra(Goods data, long id) {
		JSONObject temp = new JSONObject();
		try {
			temp.put(StringHelper.decode(""), StringHelper.decode(""));
			temp.put(StringHelper.decode(""), MyApplication.currentUser.getNickname());
			temp.put(StringHelper.decode(""), id);
			temp.put(StringHelper.decode(""), data.getId());
			temp.put(StringHelper.decode(""), data.getName());
			temp.put(StringHelper.decode(""), data.getId());
			temp.put(StringHelper.decode(""), data.getImage());
			temp.put(StringHelper.decode(""), data.getPrice());
			temp.put(StringHelper.decode(""), data.getDiamondPrice());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return temp.toString();
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (!needsRefresh) {
			needsRefresh = true;
		}
		ChatSoundManager.getInstance().setChatListener((ChatListener) null);
		MobclickAgent.onPause(this);
	}

	/**
	 * Action 1 is an option reply and action 2 a quick reply. Success and failure both run
	 * handleSentAction, so the bottom moves on even after a failed send. A failure also stores the
	 * message for onResendPending.
	 */
	protected void sendTextMessage(String content, String extra, final int action) {
		TextMessage imgTextMsg = TextMessage.obtain(content);
		if (!TextUtils.isEmpty(extra)) {
			imgTextMsg.setExtra(extra);
		}
		RongIM.getInstance().sendMessage(Conversation.ConversationType.PRIVATE, "" + targetId, imgTextMsg, null, null, new RongIMClient.SendMessageCallback() {

			@Override
			public void onSuccess(Integer msgId) {
				handleSentAction();
				Logger.log(StringHelper.decode(""), StringHelper.decode(""));
				if (action == 1) {
					EventTracker.optionReplySent();
				}
			}

			@Override
			public void onError(Integer msgId, RongIMClient.ErrorCode code) {
				handleSentAction();
				Logger.log(StringHelper.decode(""), StringHelper.decode(""));
				SharedPrefs.setString(StringHelper.decode("") + MyApplication.currentUser.getId().longValue() + targetId, content + StringHelper.decode("") + extra + StringHelper.decode("") + action + StringHelper.decode("") + msgId);
			}

			private void handleSentAction() {
				switch (action) {
				case 1:
					// After an option reply the state and status are saved. Non-VIP users get the
					// cover or the buy-VIP prompt. The options are nulled and the extra stored
					// back so the option group is not offered again.
					MessageHelper.saveConversationState(targetId, StringHelper.decode(""), null, false, null, null, null, null, null);
					updateChatStatus(1, 200, null, true);
					if (MyApplication.isVip()) {
						showBottom(STATE_CHAT, null);
					} else {
						if (MyApplication.userConfig.isCoverEnabled()) {
							MessageHelper.setConversationFlag(targetId, true);
							showBottom(STATE_NONE, null);
						} else {
                            showBottom(STATE_BUY_VIP, MyApplication.userConfig.getVipPrompt());
                        }
                        EventTracker.buyVipPromptShown();
                    }
                    messageExtra.setOptions((List) null);
					CacheStore.put(messageExtraKey, messageExtra);
					break;
				case 2:
					if (MyApplication.isVip()) {
						showBottom(STATE_CHAT, null);
					} else {
						showBottom(STATE_BUY_VIP, MyApplication.userConfig.getVipPrompt());
						EventTracker.buyVipPromptShown();
					}
					// A sent quick reply removes the extra from the cache so the greet is not
					// offered again.
					CacheStore.remove(messageExtraKey);
					break;
				default:
					break;
				}
			}

		}, null);
	}

	@Override
	public void onMessageExtra(final String extra) {
		Logger.log(StringHelper.decode(""), StringHelper.decode(""));
		// Only empty extras, or ones ending in this target's id, are handled; extras for other
		// conversations are ignored. The work is posted as what=11 so it always runs on the
		// handler's thread.
		if (TextUtils.isEmpty(extra) || extra.endsWith(targetId)) {
			messageHandler.obtainMessage(11, extra).sendToTarget();
			Logger.log(StringHelper.decode(""), StringHelper.decode(""));

		}
	}

	@Override
	public void onTitleChanged(final String title) {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// Runs on the UI thread because the listener may call from elsewhere; an empty
				// title falls back to defaultTitle.
				titleText.setText(TextUtils.isEmpty(title) ? defaultTitle : title);
			}
		});
	}

	@Override
	public void onInflate(ViewStub stub, View inflated) {
		switch (stub.getId()) {
		case R.id.yh_chat_gift_viewstub:
			Logger.log(StringHelper.decode(""), StringHelper.decode(""));
			giftInflated = true;
			break;
		case R.id.yh_chat_option_group_viewstub:
            Logger.log(StringHelper.decode(""), StringHelper.decode(""));
            optionGroupInflated = true;
			break;
		case R.id.yh_chat_accept_gift_viewstub:
			acceptGiftInflated = true;
			break;
		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		if (conversationFragment == null) {
			super.onBackPressed();
		} else {
			if (!conversationFragment.onBackPressed()) {
				finish();
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onUserLoaded(User data) {
		// Same decision as the voice-button click, run once the target user arrives through the
		// listener.
		targetUser = data;
		if (CallState.isCallEnabled()) {
			if (MyApplication.currentUser.getDiamonds() >= MyApplication.userConfig.getCallPrice()) {
				showBalanceDialog(1, 1);
			} else {
				Analytics.trackCallBalanceShort();
				if (!MyApplication.hasChatPrivilege() && MyApplication.userConfig != null) {
					if ((MyApplication.userConfig.getCallPayMode() == 1 && SharedPrefs.getBoolean2(StringHelper.decode(""))) || (MyApplication.userConfig.getCallPayMode() == 2)) {
						showToast(StringHelper.decode(""));
						startActivity2(VipActivity.class);
					} else {
						if (MyApplication.userConfig.getQuickPayMode() == 1) {
							jump(QuickPayFcoinActivity.class, StringHelper.decode(""), 1);
						} else {
							showBalanceDialog(2, 1);
						}
					}

				} else {
					showBalanceDialog(2, 1);
				}
			}

		} else {
			showToast(StringHelper.decode(""));
		}
	}

	/**
	 * Flag 1 confirms a call and starts it with the given mode; flag 2 sends the user to recharge.
	 * Either exit dismisses the dialog.
	 */
	private void showBalanceDialog(final int flag, final int callMode) {
		final FcoinPromptDialog dialog = new FcoinPromptDialog(getThisActivity(), flag);
		dialog.setListener(new FcoinPromptDialog.ActionListener() {

			@Override
			public void onStay() {
				switch (flag) {
				case 1:
                    startVoiceCall(callMode, 0);
                    dialog.dismiss();
                    break;
				case 2:
					jump(RechargeVoiceActivity.class, StringHelper.decode(""), 1);
					dialog.dismiss();
					break;
				default:
					break;
				}
				dialog.dismiss();
			}

			@Override
			public void onExit() {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	private void startVoiceCall(int callMode, int option) {
		// Does nothing, without feedback, unless signaling is ready and the signal client exists
		// and reports online as 1. The reply arrives as code 331.
		if (!CallState.isSignalingReady() || SignalingService.agoraSignal == null || SignalingService.agoraSignal.isOnline() != 1) { return; }
		showLoading(StringHelper.decode(""));
        ApiRequests.queryPaged(Long.valueOf(targetId).longValue(), callMode, option).sendTagged(getThisActivity(), 331, StringHelper.decode(""));
	}

	/**
	 * 显示礼物弹窗，未创建时先请求礼物列表
	 */
	private void showPresents() {
		if (presentsPopup == null) {
			loadPresents(2, 501);
		} else {
			refreshPresents();
			if (popupOffset == 0) {
				presentsPopup.getContentView().measure(0, 0);
				// The negative offset lifts the popup above the button: a 300 px panel plus a 120
				// px button plus 36 px for 12dp gives 456.
				popupOffset = presentsPopup.getContentView().getMeasuredHeight() + giftButton.getMeasuredHeight() + ViewUtils.dpToPx(this, 12.0F);
			}
			if (!isFinishing()) {
                presentsPopup.showAsDropDown(giftButton, 0, -popupOffset);
			}
		}

	}

	private void loadPresents(final int id, int what) {
		showLoading(StringHelper.decode(""));
		ApiRequests.queryGrade(id).sendTagged(getThisActivity(), what, StringHelper.decode(""));
	}

	/**
	 * The reply arrives as code 502.
	 */
	private void requestGivePresent(long id, String nickName, final int num) {
		showLoading(StringHelper.decode(""));
		ApiRequests.queryByTime(id, nickName, num).sendTagged(getThisActivity(), 502, StringHelper.decode(""));
	}

	/**
	 * Preselects the first present. The coin TextView is stored as the content view's tag so
	 * refreshPresents can update it. A background drawable is set along with outside-touchable
	 * because older platform versions need one for outside touches to dismiss the popup.
	 */
	private void initPresentsPopup(List<Present> list) {
		presentsPopup = new PopupWindow(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		View view = LayoutInflater.from(this).inflate(R.layout.jm_conversation_presents, null);
		HorizontalListView listView = (HorizontalListView) view.findViewById(R.id.jm_conversation_presents_hlv);
		TextView coin = (TextView) view.findViewById(R.id.jm_conversation_presents_coin_tv);
		LinearLayout rechargeLayout = (LinearLayout) view.findViewById(R.id.jm_conversation_presents_recharge_ll);
		Button give = (Button) view.findViewById(R.id.jm_conversation_presents_give_btn);

		selectedPresent = list.get(0);
		selectedPresent.setSelected(true);
		presentsAdapter = new PresentsAdapter(this, messageHandler, list);
		listView.setAdapter(presentsAdapter);
		listView.setDividerWidth(ViewUtils.dpToPx(this, 10.0F));
		listView.setOnItemClickListener(this);
		rechargeLayout.setOnClickListener(this);
		give.setOnClickListener(this);
		view.setTag(coin);
		presentsPopup.setContentView(view);
		presentsPopup.setFocusable(true);
		presentsPopup.setOutsideTouchable(true);
		presentsPopup.setBackgroundDrawable(new BitmapDrawable());
	}

	/**
	 * Resets the selection to the first present each time the popup reopens.
	 */
	private void refreshPresents() {
		String coin = ViewUtils.formatNumber(MyApplication.currentUser.getDiamonds().doubleValue());
		((TextView) presentsPopup.getContentView().getTag()).setText(coin);
		selectedPresent = presentsAdapter.getPresent(0);
        presentsAdapter.setSelectedPosition(0);
        presentsAdapter.notifyDataSetChanged();
    }

	/**
	 * The code 502 reply passes the selected present's id, name, image URL, price and count. They
	 * are sent as the JSON extra of an empty text message, under decoded keys, with a type marker.
	 * The send callbacks take no action.
	 */
	private void sendPresentMessage(int catalog, String device, String pkg, int version, int code) {
        TextMessage context = TextMessage.obtain("");
        io.rong.imlib.model.Message message = io.rong.imlib.model.Message.obtain(targetId, Conversation.ConversationType.PRIVATE, context);
        try {
            JSONObject json = new JSONObject().put(StringHelper.decode(""), StringHelper.decode(""))
                    .put(StringHelper.decode(""), catalog).put(StringHelper.decode(""), device)
                    .put(StringHelper.decode(""), pkg)
                    .put(StringHelper.decode(""), version).put(StringHelper.decode(""), code);
            context.setExtra(json.toString());
            message.setContent(context);

            RongIM.getInstance().sendMessage(message, null, null, new IRongCallback.ISendMessageCallback() {

                @Override
                public void onAttached(io.rong.imlib.model.Message attached) {

                }

                @Override
                public void onError(io.rong.imlib.model.Message failed, RongIMClient.ErrorCode errorCode) {

                }

                @Override
                public void onSuccess(io.rong.imlib.model.Message sent) {

                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        selectedPresent = presentsAdapter.getPresent(position);
        presentsAdapter.setSelectedPosition(position);
        presentsAdapter.notifyDataSetChanged();
    }

}
