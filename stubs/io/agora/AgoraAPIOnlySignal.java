// Stand-in for the call signalling SDK (io.agora; the signalling server is not rebuilt here). A one-device
// signalling service: log-in, channels and call invitations kept in this process and answered through the app's
// CallBack on the main thread. An invitation reaches an account only when that account is logged in here (on
// this device); to anyone else it fails as "peer offline".
package io.agora;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class AgoraAPIOnlySignal extends NativeAgoraAPI {
	/** Error code: no account given at log-in. */
	public static final int ERR_INVALID_ACCOUNT = 1;
	/** Error code: the invited account is not online. */
	public static final int ERR_PEER_OFFLINE = 2;
	/** Error code: not logged in. */
	public static final int ERR_NOT_LOGGED_IN = 3;

	private static AgoraAPIOnlySignal instance;
	/** Accounts logged in on this device. */
	private static final Map<String, AgoraAPIOnlySignal> online = new HashMap<String, AgoraAPIOnlySignal>();
	/** Channel members: channel name to account to uid. */
	private static final Map<String, Map<String, Integer>> channels = new HashMap<String, Map<String, Integer>>();
	private static int nextUid = 1;

	private final Handler main = new Handler(Looper.getMainLooper());
	private CallBack callback;
	private String account;
	private int uid;

	private AgoraAPIOnlySignal() {
	}

	public static synchronized AgoraAPIOnlySignal getInstance(Context context, String appId) {
		if (instance == null) {
			instance = new AgoraAPIOnlySignal();
		}
		return instance;
	}

	public void callbackSet(CallBack callback) {
		this.callback = callback;
	}

	/** 1 when logged in, else 0. */
	public int isOnline() {
		synchronized (AgoraAPIOnlySignal.class) {
			return account != null && online.get(account) == this ? 1 : 0;
		}
	}

	/**
	 * The appId, token, deviceId and the two retry arguments are ignored here, so any non-empty
	 * account logs in, while the SDK has its server check the app id and the token.
	 */
	public void login2(String appId, String account, String token, int uid, String deviceId, int retrySeconds,
			int retryCount) {
		if (account == null || account.length() == 0) {
			post(this, new Event() {
				void fire(CallBack cb) {
					cb.onLoginFailed(ERR_INVALID_ACCOUNT);
				}
			});
			return;
		}
		synchronized (AgoraAPIOnlySignal.class) {
			if (this.account != null) {
				online.remove(this.account);
			}
			this.account = account;
			this.uid = uid != 0 ? uid : nextUid++;
			online.put(account, this);
		}
		final int loggedUid = this.uid;
		post(this, new Event() {
			void fire(CallBack cb) {
				cb.onLoginSuccess(loggedUid, 1);
			}
		});
	}

	public void channelJoin(final String channelID) {
		if (!checkOnline()) {
			post(this, new Event() {
				void fire(CallBack cb) {
					cb.onChannelJoinFailed(channelID, ERR_NOT_LOGGED_IN);
				}
			});
			return;
		}
		final List<String> accounts = new ArrayList<String>();
		final List<Integer> uids = new ArrayList<Integer>();
		synchronized (AgoraAPIOnlySignal.class) {
			Map<String, Integer> members = channels.get(channelID);
			if (members == null) {
				members = new LinkedHashMap<String, Integer>();
				channels.put(channelID, members);
			}
			members.put(account, uid);
			// Members already in the channel get no onChannelUserJoined here, unlike the SDK,
			// which tells them of the newcomer.
			for (Map.Entry<String, Integer> member : members.entrySet()) {
				accounts.add(member.getKey());
				uids.add(member.getValue());
			}
		}
		post(this, new Event() {
			void fire(CallBack cb) {
				cb.onChannelJoined(channelID);
				int[] ids = new int[uids.size()];
				for (int i = 0; i < ids.length; i++) {
					ids[i] = uids.get(i);
				}
				cb.onChannelUserList(accounts.toArray(new String[0]), ids);
			}
		});
	}

	public void channelLeave(final String channelID) {
		synchronized (AgoraAPIOnlySignal.class) {
			Map<String, Integer> members = channels.get(channelID);
			if (members != null) {
				// Other members get no onChannelUserLeaved here, unlike the SDK, which tells them
				// who left.
				members.remove(account);
				if (members.isEmpty()) {
					channels.remove(channelID);
				}
			}
		}
		post(this, new Event() {
			void fire(CallBack cb) {
				cb.onChannelLeaved(channelID, 0);
			}
		});
	}

	public void channelQueryUserNum(final String channelID) {
		final int count;
		synchronized (AgoraAPIOnlySignal.class) {
			Map<String, Integer> members = channels.get(channelID);
			count = members == null ? 0 : members.size();
		}
		post(this, new Event() {
			void fire(CallBack cb) {
				cb.onChannelQueryUserNumResult(channelID, 0, count);
			}
		});
	}

	/** Answers "1" when the account is logged in on this device, else "0". */
	public void queryUserStatus(final String peer) {
		final String status;
		synchronized (AgoraAPIOnlySignal.class) {
			status = peer != null && online.containsKey(peer) ? "1" : "0";
		}
		post(this, new Event() {
			void fire(CallBack cb) {
				cb.onQueryUserStatusResult(peer, status);
			}
		});
	}

	/** Invites the account to the channel. */
	public void channelInviteUser2(final String channelID, final String peer, final String extra) {
		final String me = account;
		final int myUid = uid;
		final AgoraAPIOnlySignal invitee = checkOnline() ? find(peer) : null;
		if (invitee == null) {
			post(this, new Event() {
				void fire(CallBack cb) {
					cb.onInviteFailed(channelID, peer, 0, ERR_PEER_OFFLINE, extra);
				}
			});
			return;
		}
		final int peerUid = invitee.uid;
		post(this, new Event() {
			void fire(CallBack cb) {
				cb.onInviteReceivedByPeer(channelID, peer, peerUid);
			}
		});
		post(invitee, new Event() {
			void fire(CallBack cb) {
				cb.onInviteReceived(channelID, me, myUid, extra);
			}
		});
	}

	/** Accepts the account's invitation to the channel. */
	public void channelInviteAccept(final String channelID, String inviter, int inviterUid) {
		final String me = account;
		final int myUid = uid;
		AgoraAPIOnlySignal peer = find(inviter);
		if (peer != null) {
			post(peer, new Event() {
				void fire(CallBack cb) {
					cb.onInviteAcceptedByPeer(channelID, me, myUid, "");
				}
			});
		}
	}

	/** Refuses the account's invitation to the channel. */
	public void channelInviteRefuse(final String channelID, String inviter, int inviterUid, final String extra) {
		final String me = account;
		final int myUid = uid;
		AgoraAPIOnlySignal peer = find(inviter);
		if (peer != null) {
			post(peer, new Event() {
				void fire(CallBack cb) {
					cb.onInviteRefusedByPeer(channelID, me, myUid, extra);
				}
			});
		}
	}

	/** Ends the call with the account in the channel. */
	public void channelInviteEnd(final String channelID, final String peerAccount, final int peerUid) {
		final String me = account;
		final int myUid = uid;
		AgoraAPIOnlySignal peer = find(peerAccount);
		if (peer != null) {
			post(peer, new Event() {
				void fire(CallBack cb) {
					cb.onInviteEndByPeer(channelID, me, myUid, "");
				}
			});
		}
		post(this, new Event() {
			void fire(CallBack cb) {
				cb.onInviteEndByMyself(channelID, peerAccount, peerUid);
			}
		});
	}

	private boolean checkOnline() {
		return isOnline() == 1;
	}

	private static AgoraAPIOnlySignal find(String peer) {
		synchronized (AgoraAPIOnlySignal.class) {
			return peer == null ? null : online.get(peer);
		}
	}

	private abstract static class Event {
		abstract void fire(CallBack cb);
	}

	private static void post(final AgoraAPIOnlySignal target, final Event event) {
		target.main.post(new Runnable() {
			public void run() {
				CallBack cb = target.callback;
				if (cb != null) {
					event.fire(cb);
				}
			}
		});
	}
}
