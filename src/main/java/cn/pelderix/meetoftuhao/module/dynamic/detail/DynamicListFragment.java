/*
 * Shows the paged list of posts (Dynamic) for one userId, and handles commenting, replying, liking
 * and deleting from that list. Loading goes through the base PageListFragment, using createRequest
 * and parseResult. DynamicAdapter posts numbered messages to handler. The handler changes the
 * local pageList right away, then sends ApiRequests whose replies come back to handleResponse
 * under the same numeric keys. A comment runs in steps: message 510 or 511 records replyPosition,
 * replyOffset, selectedDynamic and the input tag, and the send button reads them. The host must be
 * a DynamicMyselfActivity, which is told to hide or show its publish control around the keyboard.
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
import cn.pelderix.meetoftuhao.module.dynamic.activity.DynamicMyselfActivity;
import cn.pelderix.meetoftuhao.module.dynamic.adapter.DynamicAdapter;
import cn.pelderix.meetoftuhao.parser.JsonBeanParser;
import cn.pelderix.meetoftuhao.utils.MyApplication;
import cn.pelderix.meetoftuhao.utils.ViewUtils;

import frame.base.bean.PageList;
import frame.net.HttpResponse;
import frame.net.UploadRequest;
import frame.page.PageListFragment;
import frame.storage.Logger;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 动态列表fragment
 *
 */
@SuppressLint("ValidFragment")
public class DynamicListFragment extends PageListFragment<Dynamic> {

    /**
     * Built on the first 512 message and reused after that.
     */
    private ListDialog actionDialog;
    /**
     * Set by the one-argument constructor or read back from the arguments in onCreate. It is
     * passed to queryPosts and compared with the current user in onCreateView.
     */
    public Long userId;
    private static final String userIdKey = "userId";
    private LinearLayout commentLayout;
    private Button sendButton;
    private EditText inputEditText;
    /**
     * Becomes true only when showKeyboard's delayed runnable runs. hideCommentInput and the layout
     * listener do nothing while it is false.
     */
    private boolean inputVisible;
    private RelativeLayout coverLayout;
    private DynamicAdapter dynamicAdapter;
    DynamicComment replyToComment;
    /**
     * List position from the adapter's arg1. It is used as-is for setSelectionFromTop and minus
     * one to index pageList; arg1 = 3 gives pageList item 2.
     */
    private int replyPosition;
    /**
     * Pixel offset from arg2 (plus the comment box height on a reply). scrollToComment places the
     * row's top at list height minus this: a 1200 px list with offset 300 puts it at 900.
     */
    private int replyOffset;
    /**
     * Set by messages 510, 511 and 601. Responses 111, 112 and 115 act on whichever post was
     * stored last.
     */
    private Dynamic selectedDynamic;
    private DynamicMyselfActivity parentActivity;
    private PageList<Dynamic> parsedPage;
    /**
     * Set with deletePosition by message 512 and read when the delete dialog is confirmed.
     */
    DynamicComment pendingDeleteComment;
    private int deletePosition;

    /**
     * Used when the system re-creates the fragment; userId then comes from the saved arguments in
     * onCreate.
     */
    public DynamicListFragment() {
    }

    /**
     * Keeps userId in the arguments Bundle as well, so it survives re-creation.
     */
    public DynamicListFragment(Long userId) {
        this.userId = userId;
        Bundle arguments = new Bundle();
        arguments.putSerializable(userIdKey, userId);
        setArguments(arguments);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            userId = (Long) getArguments().getSerializable(userIdKey);
        }
        // 初始化adapter
        dynamicAdapter = new DynamicAdapter(getActivity(), handler, new PageList<Dynamic>(), null);
        // The rest of this class reads pageList through the base-class adapter field, which now
        // points at this DynamicAdapter.
        adapter = dynamicAdapter;
        autoLoad = true;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Any host that is not a DynamicMyselfActivity fails this cast with ClassCastException.
        parentActivity = (DynamicMyselfActivity) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // 如果为自己则设置滑动监听
        if (MyApplication.currentUser.getUserId().longValue() == userId.longValue()) {
            listView.setOnMyScrollListener(parentActivity.scrollListener);
        }

        dynamicAdapter.bindListView(listView); // 注入listview到适配器

        commentLayout = (LinearLayout) rootView.findViewById(R.id.comment_ly); // 评论输入框布局
        inputEditText = (EditText) rootView.findViewById(R.id.editText); // 评论输入框编辑
        sendButton = (Button) rootView.findViewById(R.id.dynamic_frament_send_btn); // 评论发送按钮
        coverLayout = (RelativeLayout) rootView.findViewById(R.id.dynamic_frament_cover_rl);
        // Returning true consumes every touch on the cover, so nothing under it reacts while the
        // input is open.
        coverLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideCommentInput(); // 点击评论编辑之外的页面，隐藏评论编辑框
                return true;
            }
        });
        // 发送按钮点击事件
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String content = normalizeInput(inputEditText.getText().toString().trim()); // 编辑框中的内容
                if (content.equals(""))
                    showToast(StringHelper.decode(""));
                else if (inputEditText.getTag().equals(StringHelper.decode(""))) {
                    // Request key 111 with no reply user. The new comment goes in at index 0
                    // without an id, and handleResponse 111 later fills in the server id.
                    ApiRequests.updateRemark(adapter.pageList.getList().get(replyPosition - 1).getId(),
                            content, null).execute(getSelf(), 111); // 通知服务器动态评论
                    // 添加入评论列表
                    DynamicComment comment = new DynamicComment();
                    comment.setContent(content);
                    comment.setUserName(MyApplication.currentUser.getName());
                    comment.setUserId(MyApplication.currentUser.getUserId() + "");
                    selectedDynamic.getComments().add(0, comment);

                    selectedDynamic.setCommentCount(selectedDynamic.getCommentCount() + 1);
                    adapter.notifyDataSetChanged();

                    hideCommentInput(); // 隐藏评论输入框
                    inputEditText.setText(""); // 设置为空
                } else {
                    // Key 112 sends the reply target's user id, and the local copy also records
                    // who was replied to.
                    ApiRequests.updateRemark(adapter.pageList.getList().get(replyPosition - 1).getId(),
                            content, replyToComment.getUserId()).execute(getSelf(), 112);
                    // 添加入评论列表
                    DynamicComment comment = new DynamicComment();
                    comment.setContent(content);
                    comment.setUserName(MyApplication.currentUser.getName());
                    comment.setUserId(MyApplication.currentUser.getUserId() + "");
                    comment.setReplyUserId(replyToComment.getUserId());
                    comment.setReplyNickname(replyToComment.getUserName());
                    selectedDynamic.getComments().add(0, comment);

                    selectedDynamic.setCommentCount(selectedDynamic.getCommentCount() + 1);
                    adapter.notifyDataSetChanged();

                    hideCommentInput();
                    inputEditText.setText("");
                }
            }
        });
        // Watches layout passes to notice the soft keyboard closing, for example through the back
        // key, while the input is open.
        final View contentRoot = rootView.findViewById(R.id.rl);
        contentRoot.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (inputVisible) {
                    //r will be populated with the coordinates of your view that area still visible.
                    Rect r = new Rect();
                    contentRoot.getWindowVisibleDisplayFrame(r);

                    // Root height minus visible height. With a 1920 px root, a visible height of
                    // 1150 gives 770 (keyboard up), while 1880 gives 40 and closes the input.
                    int heightDiff = contentRoot.getRootView().getHeight() - (r.bottom - r.top);
                    Logger.log("",StringHelper.decode("") + heightDiff
                            + StringHelper.decode("") + (r.bottom - r.top));
                    if (heightDiff < 100) { // less than 100 pixels: the keyboard is probably hidden
                        commentLayout.setVisibility(View.GONE);
                        coverLayout.setVisibility(View.GONE);
                        inputVisible = false;
                        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(StringHelper.decode(""));
                        // The keyboard is hidden and the publish control shown again only when the
                        // input method is active.
                        if (imm.isActive()) {
                            imm.hideSoftInputFromWindow(inputEditText.getApplicationWindowToken(),
                                    0); // 隐藏输入法
                            parentActivity.showPublish();
                        }
                    }
                }
            }
        });

        return rootView;
    }

    /**
     * 将待显示的动态插入列表顶部
     */
    public void restorePendingDynamic() {
        // Inserts the app-wide pending post once at the top, marking it VIP if the user config
        // says so, and then clears it.
        if (MyApplication.pendingDynamic != null && adapter.pageList != null) {
            if (MyApplication.userConfig != null && MyApplication.userConfig.isVip()) {
                MyApplication.pendingDynamic.setVip(1);
            }

            adapter.pageList.getList().add(0, MyApplication.pendingDynamic);
            adapter.notifyDataSetChanged();
            MyApplication.pendingDynamic = null;
            // The empty view is hidden because the list now has at least one item.
            if (emptyView.isShown())
                emptyView.setVisibility(View.GONE);
        }
    }

    /**
     * 恢复内容
     */
    @Override
    public void onResume() {
        super.onResume();

        // For each cached post, copies like and comment state onto the first list item with the
        // same id. Cached ids that are not in the list are skipped.
        if (MyApplication.dynamicCache != null) {
            for (Long dynamicId : MyApplication.dynamicCache.keySet()) {
                Dynamic dynamic = MyApplication.dynamicCache.get(dynamicId);
                for (int i = 0; i < adapter.pageList.getCount(); i++) {
                    if (adapter.pageList.get(i).getId().longValue() == dynamic.getId().longValue()) {
                        adapter.pageList.get(i).setLikeCount(dynamic.getLikeCount());
                        adapter.pageList.get(i).setLikeUsers(dynamic.getLikeUsers());
                        adapter.pageList.get(i).setLiked(dynamic.isLiked());
                        adapter.pageList.get(i).setCommentCount(dynamic.getCommentCount());
                        adapter.pageList.get(i).setComments(dynamic.getComments());
                        break;
                    }
                }
            }
        }

        // 移除已删除的动态
        if (MyApplication.currentDynamic != null && adapter.pageList != null) {
            // Removes the first item whose id matches currentDynamic. currentDynamic is not
            // cleared here, so the check runs again on every resume.
            for (int i = 0; i < adapter.pageList.getCount(); i++) {
                if (adapter.pageList.get(i).getId().longValue() == MyApplication.currentDynamic.getId().longValue()) {
                    adapter.pageList.removeAt(i);
                    break;
                }
            }
        }

        if (adapter != null)
            adapter.notifyDataSetChanged(); // 重新显示
    }

    /**
     * 隐藏评论框
     */
    public void hideCommentInput() {
        if (inputVisible) {
            commentLayout.setVisibility(View.GONE); // 隐藏评论布局
            coverLayout.setVisibility(View.GONE); // 隐藏覆盖布局
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(StringHelper.decode(""));
            // toggleSoftInput flips the keyboard's state instead of hiding it, so it depends on
            // the keyboard being shown; the inputVisible guard helps with this.
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0); // 切换软键盘
            inputVisible = false;
            // The publish control comes back 100 ms later.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    parentActivity.showPublish();
                }
            }, 100);
        }
    }

    /**
     * 接口操作回来后的事件
     */
    @Override
    public void handleResponse(HttpResponse response, int topKey) {
        // The base class handles the response first. Keys 113 and 333, which this class also
        // sends, have no case here.
        super.handleResponse(response, topKey);

        JSONObject object = response.getJson();
        switch (topKey) {
            case 115: // 删除操作
                dismissProgress();
                // A result code of 0 counts as success, and the post stored in selectedDynamic is
                // removed.
                if (object.optInt(StringHelper.decode("")) == 0) {
                    showToast(StringHelper.decode(""));
                    adapter.pageList.remove(selectedDynamic);
                    adapter.notifyDataSetChanged();
                } else {
                    showToast(object.optString(StringHelper.decode("")));
                }
                break;
            case 111: // 评论
                if (object.optInt(StringHelper.decode("")) == 0) {
                    // Gives the server id to the first comment only if it has no id yet, which is
                    // the one inserted locally by the send button.
                    if (selectedDynamic.getComments().size() > 0
                            && selectedDynamic.getComments().get(0).getId() == null)
                        selectedDynamic
                                .getComments()
                                .get(0)
                                .setId(object.optLong(StringHelper.decode("")));
                    showToast(StringHelper.decode(""));
                } else {
                    showToast(object.optString(StringHelper.decode("")));
                }
                break;
            case 112: // 对评论回复
                if (object.optInt(StringHelper.decode("")) == 0) {
                    showToast(StringHelper.decode(""));
                    if (selectedDynamic.getComments().size() > 0
                            && selectedDynamic.getComments().get(0).getId() == null)
                        selectedDynamic
                                .getComments()
                                .get(0)
                                .setId(object.optLong(StringHelper.decode("")));
                } else {
                    showToast(object.optString(StringHelper.decode("")));
                }
                break;
            case 114:
                dismissProgress();
                if (object.optInt(StringHelper.decode("")) == 0) {
                    showToast(StringHelper.decode(""));
                } else {
                    showToast(object.optString(StringHelper.decode("")));
                }
            default:
                break;
        }
    }

    /**
     * Receives the adapter's messages on the thread that created the fragment.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 411:
                    // 查看详情
                    Intent intent = new Intent(getActivity(), DynamicDetailActivity.class);
                    // obj holds the pageList position; the one post is wrapped in a list so it can
                    // travel as a Serializable extra.
                    int position = (Integer) msg.obj;
                    Dynamic dynamic = adapter.pageList.getList().get(position);
                    List<Dynamic> dynamics = new ArrayList<Dynamic>();
                    dynamics.add(dynamic);
                    intent.putExtra(StringHelper.decode(""), (Serializable) dynamics);
                    intent.putExtra(StringHelper.decode(""), position); // 位置
                    startActivity(intent);
                    break;
                case 412:
                    showToast(StringHelper.decode(""));
                    break;
                case 510: // 输入评论
                    commentLayout.setVisibility(View.VISIBLE); // 显示输入框布局
                    coverLayout.setVisibility(View.VISIBLE); // 显示覆盖布局
                    inputEditText.setFocusable(true);
                    inputEditText.requestFocus();
                    inputEditText.setHint(StringHelper.decode(""));
                    // Marks a plain comment: the send button compares the tag with the same
                    // decoded string.
                    inputEditText.setTag(StringHelper.decode(""));
                    showKeyboard();
                    // 记录位置
                    replyPosition = msg.arg1;
                    replyOffset = msg.arg2;
                    selectedDynamic = adapter.pageList.getList().get(replyPosition - 1);
                    scrollToComment();
                    break;
                case 511: // 对评论回复
                    replyToComment = (DynamicComment) msg.obj;
                    commentLayout.setVisibility(View.VISIBLE);
                    coverLayout.setVisibility(View.VISIBLE);
                    inputEditText.setFocusable(true);
                    inputEditText.requestFocus();
                    inputEditText.setTag(StringHelper.decode(""));
                    inputEditText.setHint(StringHelper.decode("") + replyToComment.getUserName()
                            + StringHelper.decode(""));
                    // Overwrites the tag set on the lines above with the reply target's user id,
                    // which sends the click into the reply branch.
                    inputEditText.setTag(replyToComment.getUserId());
                    showKeyboard();
                    // 记录位置
                    replyPosition = msg.arg1;
                    replyOffset = msg.arg2;
                    selectedDynamic = adapter.pageList.getList().get(replyPosition - 1);
                    // Compound assignment truncates the float dimension to int before adding it to
                    // the offset.
                    replyOffset += getResources().getDimension(R.dimen.commentLy_height);
                    scrollToComment();
                    break;
                case 512:
                    pendingDeleteComment = (DynamicComment) msg.obj;
                    deletePosition = msg.arg1;
                    // While the dialog is showing, a new 512 message only replaces
                    // pendingDeleteComment and deletePosition, so a confirm acts on the latest
                    // comment.
                    if (actionDialog == null) {
                        actionDialog = new ListDialog(getActivity(), R.style.Dialog);
                        actionDialog.setCustom1Text(StringHelper.decode(""));
                        actionDialog.setOnCustomClickListener(new ListDialog.OnCustomClickListener() {
                            @Override
                            public void onClick2() {
                                // Sends the comment id under key 333, then lowers the count and
                                // removes the comment locally without waiting for the reply.
                                ApiRequests.queryPlain("" + pendingDeleteComment.getId()).execute(getSelf(),
                                    333);
                                adapter.pageList.get(deletePosition).setCommentCount(
                                    adapter.pageList.get(deletePosition).getCommentCount() - 1);
                                adapter.pageList.get(deletePosition).getComments().remove(pendingDeleteComment);
                                adapter.notifyDataSetChanged();
                            }
                        });
                        actionDialog.show();
                    } else if (!actionDialog.isShowing()) {
                        actionDialog.setCustom1Text(StringHelper.decode(""));
                        actionDialog.setOnCustomClickListener(new ListDialog.OnCustomClickListener() {
                            @Override
                            public void onClick2() {
                                ApiRequests.queryPlain("" + pendingDeleteComment.getId()).execute(getSelf(),
                                    333);
                                adapter.pageList.get(deletePosition).setCommentCount(
                                    adapter.pageList.get(deletePosition).getCommentCount() - 1);
                                adapter.pageList.get(deletePosition).getComments().remove(pendingDeleteComment);
                                adapter.notifyDataSetChanged();
                            }
                        });
                        actionDialog.show();
                    }

                    break;
                case 513:
                    showToast(StringHelper.decode(""));
                    break;
                case 600:
                    final int position2 = (Integer) msg.obj;
                    // Flips the like state, changes the count by one, and removes the current user
                    // from likeUsers or adds them at index 0.
                    if (adapter.pageList.get(position2).isLiked()) {
                        adapter.pageList.get(position2).setLiked(false);
                        adapter.pageList.getList().get(position2)
                                .setLikeCount(adapter.pageList.getList().get(position2).getLikeCount() - 1);
                        for (int i = 0; i < adapter.pageList.get(position2).getLikeUsers().size(); i++) {
                            if (adapter.pageList.get(position2).getLikeUsers().get(i).getUserId().longValue() == MyApplication
                                    .getCurrentUserId()) {
                                adapter.pageList.get(position2).getLikeUsers().remove(i);
                            }
                        }
                    } else {
                        adapter.pageList.get(position2).setLiked(true);
                        adapter.pageList.getList().get(position2)
                                .setLikeCount(adapter.pageList.getList().get(position2).getLikeCount() + 1);
                        User user = new User();
                        user.setUserId(MyApplication.getCurrentUserId());
                        user.setNickname(MyApplication.currentUser.getName());
                        adapter.pageList.get(position2).getLikeUsers().add(0, user);
                    }
                    adapter.notifyDataSetChanged();
                    // The state is read 100 ms later: liked now sends 0, unliked sends 1, both
                    // under key 113.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (adapter.pageList.get(position2).isLiked()) {
                                ApiRequests.queryLog(adapter.pageList.get(position2).getId(), 0).execute(getSelf(), 113);
                            } else {
                                ApiRequests.queryLog(adapter.pageList.get(position2).getId(), 1).execute(getSelf(), 113);
                            }
                        }
                    }, 100);
                    break;
                case 601:
                    // obj is the post itself rather than a position; it is removed locally only
                    // when the 115 response succeeds.
                    selectedDynamic = (Dynamic) msg.obj;
                    showProgressDialog(null);
                    ApiRequests.deleteFriend(selectedDynamic.getId()).execute(getSelf(), 115);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 滚动到评论处
     */
    private void scrollToComment() {
        // Posted with 400 ms delay, after showKeyboard's 100 ms runnable, so the list height is
        // read once the keyboard has been requested.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                int height = listView.getHeight();
                Logger.log(StringHelper.decode(""), StringHelper.decode("") + height
                        + StringHelper.decode("") + replyOffset);
                listView.setSelectionFromTop(replyPosition, height - replyOffset);
            }
        }, 400);
    }

    /**
     * 显示键盘
     */
    private void showKeyboard() {
        // The publish control hides at once, but inputVisible turns true only when the runnable
        // runs, so the layout listener ignores layout passes in between.
        parentActivity.hidePublish();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
                        StringHelper.decode(""));
                imm.showSoftInput(inputEditText, InputMethodManager.RESULT_SHOWN); // 显示键盘
                imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY); // 切换软键盘
                inputVisible = true;
            }
        }, 100);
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

    @Override
    public void onLoadFinished() {
        dismissProgress();
        // An empty loaded page shows the empty view with its text; otherwise the empty view is
        // hidden.
        if (getAdapter().getPageList().getCount() == 0) {
            emptyView.setVisibility(View.VISIBLE);
            emptyView.setText(StringHelper.decode(""));
        } else {
            emptyView.setVisibility(View.GONE);
        }
    }

    @Override
    public UploadRequest createRequest(String key) {
        // A key equal to this decoded string is sent as null; any other key is passed to
        // queryPosts unchanged.
        if (key.equals(StringHelper.decode(""))) {
            return ApiRequests.queryPosts(null, userId);
        } else {
            return ApiRequests.queryPosts(key, userId);
        }
    }

    @Override
    public PageList<Dynamic> parseResult(HttpResponse response) {
        parsedPage = JsonBeanParser.parseDynamicPage2(response.getJson());
        return parsedPage;
    }

    /**
     * Turns line breaks into spaces, then replaces each match of the decoded regex with one space.
     */
    protected String normalizeInput(String content) {
        content = content.replace('\n', ' '); // 去除回车，空格保留
        content = content.replaceAll(StringHelper.decode(""), " ");
        return content;
    }

    public void scrollToTop() {
        if (adapter != null && listView != null) {
            // Already at the top starts a refresh; otherwise the list stops its fling and jumps to
            // position 0.
            if (listView.getFirstVisiblePosition() == 0) {
                listView.startRefresh();
            } else {
                ViewUtils.fixListViewFling(listView);
                listView.setSelection(0);
            }
        }
    }

}
