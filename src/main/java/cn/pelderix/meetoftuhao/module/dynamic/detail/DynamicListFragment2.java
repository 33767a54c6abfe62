/*
 * Shows a paged list of Dynamic posts for one topic inside a DynamicTopicActivity, and lets the
 * user comment, reply, like, delete comments and delete posts in place. The adapter reports taps
 * to handler2 by message code. handler2 edits the adapter's page list right away, redraws it, and
 * sends an ApiRequests call whose result returns to handleResponse under the same request code.
 * Whether the inline comment box is open is tracked by inputShown. showCommentInput sets it after
 * a delay, and hideCommentInput and the layout listener clear it. The host must be a
 * DynamicTopicActivity, because onAttach casts to it and later code calls it.
 */
package cn.pelderix.meetoftuhao.module.dynamic.detail;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.StringHelper;
import cn.pelderix.meetoftuhao.api.ApiRequests;
import cn.pelderix.meetoftuhao.bean.Dynamic;
import cn.pelderix.meetoftuhao.bean.DynamicComment;
import cn.pelderix.meetoftuhao.bean.User;
import cn.pelderix.meetoftuhao.module.date.view.ListDialog;
import cn.pelderix.meetoftuhao.module.dynamic.activity.DynamicDetailActivity;
import cn.pelderix.meetoftuhao.module.dynamic.activity.DynamicTopicActivity;
import cn.pelderix.meetoftuhao.module.dynamic.adapter.DynamicAdapter;
import cn.pelderix.meetoftuhao.utils.MyApplication;
import cn.pelderix.meetoftuhao.utils.ViewUtils;

import frame.base.bean.PageList;
import frame.page.PageListFragment;
import frame.net.HttpResponse;
import frame.net.UploadRequest;
import frame.storage.Logger;
import frame.storage.SharedPrefs;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class DynamicListFragment2 extends PageListFragment<Dynamic> {

	/**
	 * The same object as the inherited adapter field, kept with its own type so onCreateView can
	 * call bindListView on it.
	 */
	private DynamicAdapter dynamicAdapter;
	/**
	 * Passed with every page request in createRequest; it stays null when the no-argument
	 * constructor is used, which is the one the platform uses when it recreates the fragment.
	 */
	public Long topicId;
	private LinearLayout commentLayout;
	private EditText commentInput;
	private Button sendButton;
	/**
	 * Post targeted by the latest comment, reply or delete; handleResponse fills in the id of its
	 * first comment (111, 112) or removes it from the list (115).
	 */
	private Dynamic currentDynamic;
	private RelativeLayout coverLayout;
	private PageList<Dynamic> dynamicPage;
	/**
	 * List row from message arg1. The page list is read at replyPosition - 1 while
	 * setSelectionFromTop gets it unchanged, so it counts one row more than the data index.
	 */
	private int replyPosition;
	/**
	 * Pixel offset from message arg2. For replies the comment box height is added, and
	 * scrollToReply subtracts it from the list height.
	 */
	private int replyOffset;
	/**
	 * Becomes true only inside showCommentInput's delayed runnable, so layouts during the first
	 * 100 ms are ignored by the layout listener.
	 */
	private boolean inputShown; // 评论输入框是否显示

	private DynamicTopicActivity topicActivity;

	public DynamicListFragment2(Long topicId) {
		this.topicId = topicId;
	}

	public DynamicListFragment2() {
	}

	/**
	 * The adapter starts with an empty PageList and posts its events to handler2, so every row
	 * action is dispatched by the switch in handler2.
	 */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		dynamicAdapter = new DynamicAdapter(getActivity(), handler2,
				new PageList<Dynamic>(), null);
		this.adapter = dynamicAdapter;
		this.autoLoad = true;
	}

	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Throws ClassCastException if the host is any other activity type.
		topicActivity = (DynamicTopicActivity) activity;
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The super call fills rootView and listView, which every lookup below depends on.
		super.onCreateView(inflater, container, savedInstanceState);
		listView.setOnMyScrollListener(topicActivity.scrollListener);
		dynamicAdapter.bindListView(listView);
		commentLayout = (LinearLayout) rootView.findViewById(R.id.comment_ly);
		commentInput = (EditText) rootView.findViewById(R.id.editText);
		sendButton = (Button) rootView
				.findViewById(R.id.dynamic_frament_send_btn);
		coverLayout = (RelativeLayout) rootView
				.findViewById(R.id.dynamic_frament_cover_rl);
		// A touch on the cover closes the input and returns true, so the rows beneath never
		// receive it.
		coverLayout.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {

				hideCommentInput();
				return true;
			}
		});
		this.sendButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				// The text is trimmed, then newlines and the decoded pattern become spaces; an
				// empty result only shows a toast and sends nothing.
				String comment = normalizeText(commentInput.getText().toString()
						.trim());
				if (comment.equals("")) {
					DynamicListFragment2.this.showToast(StringHelper
							.decode(""));
				} else {
					// 动态评论的情况
					if (commentInput.getTag().equals(
							StringHelper
									.decode(""))) {
						// Top-level comment branch: the tag still equals the value set by message
						// 510. Message 511 overwrites the tag with the reply target's user id,
						// which routes here to the reply branch instead. The result comes back as
						// request 111.
						ApiRequests.updateRemark(
								((Dynamic) adapter.pageList.getList()
										.get(replyPosition - 1)).getId(),
								comment, null).send(getSelf(), 111);
						// The comment is inserted locally at index 0 with no id. handleResponse
						// gives it the server id only while it is still first in currentDynamic's
						// comments.
						DynamicComment dynamicComment = new DynamicComment();
						dynamicComment.setContent(comment);
						dynamicComment.setNickname(MyApplication.currentUser
								.getNickname());
						dynamicComment
								.setUserId(MyApplication.currentUser
										.getUserId() + "");
						currentDynamic.getComments().add(0,
								dynamicComment);
						currentDynamic.setCommentCount(currentDynamic.getCommentCount() + 1);
						adapter.notifyDataSetChanged();
						hideCommentInput();
						commentInput.setText("");
					} else {
						// 评论回复
						ApiRequests.updateRemark(
								((Dynamic) adapter.pageList
										.getList()
										.get(replyPosition - 1))
										.getId(), comment,
								replyComment.getUserId())
								.send(getSelf(), 112);
						// Same local insert as above, plus the reply target's user id and nickname
						// taken from replyComment, which message 511 set. The request is tracked
						// as 112.
						DynamicComment dynamicComment = new DynamicComment();
						dynamicComment.setContent(comment);
						dynamicComment.setNickname(MyApplication.currentUser
								.getNickname());
						dynamicComment
								.setUserId(MyApplication.currentUser
										.getUserId() + "");
						dynamicComment.setReplyUserId(replyComment.getUserId());
						dynamicComment.setReplyNickname(replyComment.getNickname());
						currentDynamic.getComments().add(0,
								dynamicComment);
						currentDynamic.setCommentCount(currentDynamic.getCommentCount() + 1);
						adapter.notifyDataSetChanged();
						hideCommentInput();
						commentInput.setText("");
					}
				}
			}
		});
		// Closes the comment box when the keyboard disappears by other means. Example: with a root
		// height of 1920 and a visible frame of 1000, the hidden height is 920 and nothing
		// happens. Once the keyboard goes and the frame is 1860, the hidden height is 60, below
		// 100, so the box and cover are hidden.
		final View rlView = rootView.findViewById(R.id.rl);
		rlView.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {
					public void onGlobalLayout() {

						if (inputShown) {
							// 获取可视区域高度
							Rect rect = new Rect();
							rlView.getWindowVisibleDisplayFrame(rect);

							int rootInvisibleHeight = rlView.getRootView()
									.getHeight()
									- (rect.bottom - rect.top);
							Logger.log(
									"",
									StringHelper.decode("")
											+ rootInvisibleHeight
											+ StringHelper.decode("")
											+ (rect.bottom - rect.top));
							if (rootInvisibleHeight < 100) {
								commentLayout.setVisibility(View.GONE);
								coverLayout.setVisibility(View.GONE);
								inputShown = false;

								InputMethodManager imm = (InputMethodManager) getActivity()
										.getSystemService(
												StringHelper.decode(""));
								// The keyboard is hidden and publish shown again only when the
								// input manager reports itself active; inputShown is cleared
								// either way.
								if (imm.isActive()) {
									imm.hideSoftInputFromWindow(
											commentInput
													.getApplicationWindowToken(), 0);
									topicActivity.showPublish();

								}
							}
						}
					}
				});

		return rootView;
	}

	/**
	 * When a shared-preference flag is set and a page list exists, this drops
	 * MyApplication.pendingDynamic and clears the flag; it adds nothing to the list.
	 */
	public void bindViews() {
		if (MyApplication.pendingDynamic != null && adapter.pageList != null
				&& SharedPrefs.getBoolean2(StringHelper.decode(""))) {
			MyApplication.pendingDynamic = null;
			SharedPrefs.setBoolean(StringHelper.decode(""), false);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Copies like and comment state from MyApplication.dynamicCache onto the row with the same
		// id, stopping at the first match, so changes made on another screen appear here.
		if (MyApplication.dynamicCache != null) {
			Set<Long> keys = MyApplication.dynamicCache.keySet();
			for (Long key : keys) {
				Dynamic dynamic = MyApplication.dynamicCache.get(key);
				for (int i = 0; i < adapter.pageList.size(); i++) {
					if (adapter.pageList.get(i).getId()
							.longValue() == dynamic.getId()
							.longValue()) {

						adapter.pageList.get(i).setLikeCount(dynamic.getLikeCount());
						adapter.pageList.get(i).setLikeUsers(dynamic.getLikeUsers());
						adapter.pageList.get(i)
								.setLiked(dynamic.isLiked());
						adapter.pageList.get(i).setCommentCount(dynamic.getCommentCount());
						adapter.pageList.get(i).setComments(dynamic.getComments());

						break;
					}
				}
			}
		}
		// Removes only the first row whose id matches MyApplication.currentDynamic.
		if (MyApplication.currentDynamic != null && adapter.pageList != null) {
			for (int i = 0; i < adapter.pageList.size(); i++) {
				if (adapter.pageList.get(i).getId()
						.longValue() == MyApplication.currentDynamic.getId()
						.longValue()) {
					adapter.pageList.removeAt(i);
					break;
				}
			}
		}
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Does nothing unless inputShown is set. toggleSoftInput flips the keyboard state, so this
	 * relies on the keyboard being open. Publish returns 100 ms later on handler2.
	 */
	public void hideCommentInput() {
		if (inputShown) {
			commentLayout.setVisibility(View.GONE);
			coverLayout.setVisibility(View.GONE);
			InputMethodManager manager = (InputMethodManager) getActivity()
					.getSystemService(
							StringHelper.decode(""));
			manager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
			inputShown = false;
			handler2.postDelayed(new Runnable() {
				public void run() {
					topicActivity.showPublish();
				}
			}, 100);
		}

	}

	private ListDialog deleteDialog;
	/**
	 * deleteComment and deletePosition are fields because the dialog's listener reads them when
	 * the user confirms, not when the message arrives.
	 */
	DynamicComment deleteComment;
	private int deletePosition;

	private Handler handler2 = new Handler() {
		public void handleMessage(final Message msg) {
			switch (msg.what) {
			case 411: // 点击动态，进入详情
				// msg.obj is the page-list index; the detail screen receives a one-element list
				// and that index as extras.
				final int pos = (Integer) msg.obj;
				Intent intent = new Intent(getActivity(),
						DynamicDetailActivity.class);
				Dynamic dynamicItem = (Dynamic) adapter.pageList
						.getList().get(pos);
				List<Dynamic> dynamicList = new ArrayList<Dynamic>();
				dynamicList.add(dynamicItem);
				intent.putExtra(
						StringHelper
								.decode(""),
						(Serializable) dynamicList);
				intent.putExtra(
						StringHelper
								.decode(""), pos);
				startActivity(intent);

				break;
			case 412:
				showToast(StringHelper.decode(""));
				break;
			case 510: // 评论
				// arg1 is the row position and arg2 the offset; the tag marks a top-level comment
				// for the send button.
				commentLayout.setVisibility(View.VISIBLE);
				coverLayout.setVisibility(View.VISIBLE);
				commentInput.setFocusable(true);
				commentInput.requestFocus();

				commentInput.setHint(StringHelper
						.decode(""));
				commentInput.setTag(StringHelper
						.decode(""));
				showCommentInput();
				replyPosition = msg.arg1;
				replyOffset = msg.arg2;
				currentDynamic = (Dynamic) adapter.pageList
						.getList().get(replyPosition - 1);
				scrollToReply();

				break;
			case 511:// 回复
				replyComment = (DynamicComment) msg.obj;
				commentLayout.setVisibility(View.VISIBLE);
				coverLayout.setVisibility(View.VISIBLE);
				commentInput.setFocusable(true);
				commentInput.requestFocus();
				// The tag is set twice; the final value is the reply target's user id, which sends
				// the send button to its reply branch.
				commentInput.setTag(StringHelper
						.decode(""));
				commentInput.setHint(StringHelper
						.decode("")
						+ replyComment.getNickname()
						+ StringHelper
								.decode(""));
				commentInput.setTag(replyComment.getUserId());

				showCommentInput();
				replyPosition = msg.arg1;
				replyOffset = msg.arg2;
				currentDynamic = (Dynamic) adapter.pageList
						.getList().get(replyPosition - 1);
				// getDimension returns a float and += narrows it to int; for example, an offset of
				// 200 with a 48 px box becomes 248, keeping the row above the box.
				replyOffset += getResources().getDimension(
						R.dimen.commentLy_height);
				scrollToReply();

				break;
			case 512: // 删除评论
				deleteComment = (DynamicComment) msg.obj;
				deletePosition = msg.arg1;
				// One dialog is built and reused. While it is showing, a new 512 message only
				// updates deleteComment and deletePosition, and no listener is reset. The confirm
				// click sends request 333, which has no case in handleResponse.
				if (deleteDialog == null) {
					deleteDialog = new ListDialog(getActivity(), R.style.Dialog);
					deleteDialog
							.setCustom1Text(StringHelper
									.decode(""));
					deleteDialog
							.setOnCustomClickListener(new ListDialog.OnCustomClickListener() {
								public void onClick2() {
									ApiRequests.dismissGroup(
											deleteComment.getId()).send(getSelf(),
											333);
									adapter.pageList.get(
											deletePosition).setCommentCount(
											adapter.pageList.get(
													deletePosition).getCommentCount() - 1);
									adapter.pageList.get(
											deletePosition).getComments().remove(deleteComment);
									adapter.notifyDataSetChanged();
								}
							});
					deleteDialog.show();
				} else if (!deleteDialog.isShowing()) {
					deleteDialog
							.setCustom1Text(StringHelper
									.decode(""));
					deleteDialog
							.setOnCustomClickListener(new ListDialog.OnCustomClickListener() {
								public void onClick2() {
									ApiRequests.dismissGroup(
											deleteComment.getId()).send(getSelf(),
											333);
									adapter.pageList.get(
											deletePosition).setCommentCount(
											adapter.pageList.get(
													deletePosition).getCommentCount() - 1);
									adapter.pageList.get(
											deletePosition).getComments().remove(
											deleteComment);
									adapter.notifyDataSetChanged();
								}
							});
					deleteDialog.show();
				}

				break;

			case 513:
				showToast(StringHelper.decode(""));
				break;
			case 600: // 点赞处理
				final int pos2 = (Integer) msg.obj;
				// Flips liked and moves likeCount by one. Example: unliked with 5 likes becomes
				// liked with 6, and the current user is put first in likeUsers. Unliking removes
				// users whose id equals the current user id.
				if (adapter.pageList.get(pos2).isLiked()) { // 是否点过赞
					adapter.pageList.get(pos2).setLiked(false);
					((Dynamic) adapter.pageList.getList()
							.get(pos2))
							.setLikeCount(((Dynamic) adapter.pageList.getList()
									.get(pos2)).getLikeCount() - 1);
					for (int i = 0; i < adapter.pageList
							.get(pos2).getLikeUsers().size(); i++) {
						if (((User) adapter.pageList.get(pos2).getLikeUsers()
								.get(i)).getUserId().longValue() == MyApplication
								.getCurrentUserId().longValue()) {
							adapter.pageList.get(pos2)
									.getLikeUsers().remove(i);
						}
					}
				} else { // 没点过赞
					adapter.pageList.get(pos2).setLiked(true);
					((Dynamic) adapter.pageList.getList()
							.get(pos2))
							.setLikeCount(((Dynamic) adapter.pageList.getList()
									.get(pos2)).getLikeCount() + 1);
					User currentUser = new User();
					currentUser.setUserId(MyApplication
							.getCurrentUserId());
					currentUser.setNickname(MyApplication.currentUser
							.getNickname());
					adapter.pageList.get(pos2).getLikeUsers().add(0, currentUser);
				}
				adapter.notifyDataSetChanged();
				// The request is sent 100 ms later and reads liked at that moment: 0 is sent when
				// the post is now liked, 1 when it is not, both under request code 113.
				handler2.postDelayed(new Runnable() {
					public void run() {
						if (adapter.pageList.get(pos2).isLiked()) {
							ApiRequests.queryLog(
									adapter.pageList.get(pos2).getId(), 0).send(getSelf(),
									113);
						} else {
							ApiRequests.queryLog(
									adapter.pageList.get(pos2).getId(), 1).send(getSelf(),
									113);
						}
					}
				}, 100);

				break;
			case 603: // 发评论
				// The comment text comes from the row itself. The post id is read at arg1 with no
				// -1 shift, and currentDynamic is set so response 111 can fill in the new
				// comment's id.
				int pos3 = msg.arg1;
				Dynamic targetDynamic = (Dynamic) msg.obj;
				currentDynamic = targetDynamic;
				ApiRequests.updateRemark(
						((Dynamic) adapter.pageList.getList().get(pos3)).getId(),
						targetDynamic.getCommentContent(), null).send(getSelf(), 111);

				DynamicComment dynamicComment = new DynamicComment();
				dynamicComment.setContent(targetDynamic.getCommentContent());
				dynamicComment.setNickname(MyApplication.currentUser.getNickname());
				dynamicComment.setUserId(MyApplication.currentUser
						.getUserId() + "");
				targetDynamic.getComments().add(0, dynamicComment);
				targetDynamic.setCommentCount(targetDynamic.getCommentCount() + 1);
				adapter.notifyDataSetChanged();
				hideCommentInput();
				break;
			case 601:
				// Shows progress and sends request 115; handleResponse removes currentDynamic from
				// the list on success.
				currentDynamic = (Dynamic) msg.obj;
				showProgressDialog(null);
				ApiRequests.deleteFriend(currentDynamic.getId()).send(
						getSelf(), 115);

				break;
			default:
				break;
			}
		}
	};

	/**
	 * 滚动到回复的评论处
	 */
	private void scrollToReply() {
		// Runs 400 ms later, after showCommentInput's 100 ms keyboard request. It places the reply
		// row's top at height - replyOffset; for example, 1000 - 248 puts it 752 px below the list
		// top.
		handler2.postDelayed(new Runnable() {
			public void run() {
				int height = listView.getHeight();
				Logger.log(StringHelper.decode(""), StringHelper
						.decode("")
						+ height
						+ StringHelper.decode("")
						+ replyOffset);
				listView.setSelectionFromTop(replyPosition, height
						- replyOffset);
			}
		}, 400);
	}

	@Override
	public int getListId() {
		return R.id.dynamic_lv;
	}

	@Override
	public int getEmptyViewId() {
		return R.id.dynamic_lv_nullTx;
	}

	@Override
	public int getLayoutId() {
		return R.layout.yh_dynamic_fragment;
	}

	/**
	 * 显示评论输入框
	 */
	private void showCommentInput() {
		// Publish is hidden at once, but the keyboard request and inputShown wait 100 ms. Both
		// showSoftInput and toggleSoftInput are called with SHOW_FORCED.
		topicActivity.hidePublish();
		handler2.postDelayed(new Runnable() {
			public void run() {
				InputMethodManager manager = (InputMethodManager) getActivity()
						.getSystemService(
								StringHelper.decode(""));
				manager.showSoftInput(commentInput,
						InputMethodManager.SHOW_FORCED);
				manager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 1);
				inputShown = true;
			}
		}, 100);

	}

	@Override
	public void onLoadFinished() {
		// The empty view is shown only when the loaded page list has zero items.
		dismissProgress();
		if (getAdapter().getPageList().size() == 0) {
			emptyView.setVisibility(View.VISIBLE);
			emptyView.setText(StringHelper.decode(""));
		} else {
			emptyView.setVisibility(View.GONE);
		}

	}

	/**
	 * Set by message 511 and read by the send button's reply branch.
	 */
	DynamicComment replyComment;

	@Override
	public void handleResponse(HttpResponse response, int what) {
		// The super call runs first for every code. A status of 0 counts as success, and any other
		// value shows the server's message. Code 113 has no case here, and 114 is not sent by
		// anything in this class.
		super.handleResponse(response, what);
		JSONObject json = response.getJson();

		switch (what) {
		case 111:

			if (json.optInt(StringHelper
					.decode("")) == 0) {
				if (currentDynamic.getComments().size() > 0
						&& ((DynamicComment) currentDynamic.getComments().get(0)).getId() == null) {
					((DynamicComment) currentDynamic.getComments().get(0)).
							setId(json.optLong(StringHelper
									.decode("")));
				}
				showToast(StringHelper.decode(""));
			} else {
				showToast(json.optString(StringHelper
						.decode("")));
			}
			break;
		case 112:
			if (json.optInt(StringHelper
					.decode("")) == 0) {
				showToast(StringHelper.decode(""));
				if (currentDynamic.getComments().size() > 0
						&& ((DynamicComment) currentDynamic.getComments().get(0)).getId() == null) {
					((DynamicComment) currentDynamic.getComments().get(0)).
							setId(json.optLong(StringHelper
									.decode("")));
				}
			} else {
				showToast(json.optString(StringHelper
						.decode("")));
			}
			break;
		case 114:
			dismissProgress();
			if (json.optInt(StringHelper
					.decode("")) == 0) {
				showToast(StringHelper.decode(""));
			} else {
				showToast(json.optString(StringHelper
						.decode("")));
			}
			break;
		case 115:// 删除动态
			dismissProgress();
			int deletemsg = json.optInt(StringHelper
					.decode(""));
			if (deletemsg == 0) {
				showToast(StringHelper.decode(""));
				// Removal is by object, so it matches only the same Dynamic instance that message
				// 601 stored.
				adapter.pageList.remove(
						currentDynamic);
				adapter.notifyDataSetChanged();
			} else {
				showToast(json.optString(StringHelper
						.decode("")));
			}
			break;
		}
	}

	@Override
	public UploadRequest createRequest(String tag) {
		// When the tag equals the decoded value, that value is sent in its place; any other tag is
		// passed through unchanged, and topicId goes with both.
		if (tag.equals(StringHelper.decode(""))) {
			return ApiRequests.joinGroup(StringHelper.decode(""), topicId);
		} else {
			return ApiRequests.joinGroup(tag, topicId);
		}
	}

	@Override
	public PageList<Dynamic> parseResult(HttpResponse response) {
		// The parsed page is also kept in dynamicPage before being returned to the base class.
		dynamicPage =
				cn.pelderix.meetoftuhao.parser.JsonBeanParser.
						parseDynamicPage(response.getJson());
		return dynamicPage;
	}

	protected String normalizeText(String str) {
		// Newlines are replaced first, then every match of the decoded pattern becomes a single
		// space.
		return str.replace('\n', ' ').replaceAll(StringHelper.decode(""), " ");
	}

	public void scrollToTop() {
		if (adapter != null) {
			if (listView != null) {
				// At the first row the list refreshes; otherwise fixListViewFling runs before the
				// jump to row 0. Nothing happens while adapter or listView is null.
				if (listView.getFirstVisiblePosition() == 0) {
					listView.refresh();
				} else {
					ViewUtils.fixListViewFling(listView);
					listView.setSelection(0);
				}
			}
		}
	}
}
