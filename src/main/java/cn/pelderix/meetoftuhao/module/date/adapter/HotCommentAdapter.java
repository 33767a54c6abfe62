/*
 * Binds a list of Comments to the rows of a list view and reuses each row's views through a
 * CommentViewHolder stored as the row's tag. Each getView call fills in the name, floor number,
 * time and content text, colours a reply prefix when getTime() is not -1, and loads the avatar.
 * The click listeners are rebuilt on every bind so that they act on the comment at that position.
 * The avatar opens the current user's home screen or another user's home screen, and the whole row
 * toggles a like on the comment. A like changes the comment in place, reports it to the supplied
 * Handler and then refreshes the list, so the handler and the adapter work on the same Comments
 * objects.
 */
package cn.pelderix.meetoftuhao.module.date.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.StringHelper;
import cn.pelderix.meetoftuhao.bean.Comments;
import cn.pelderix.meetoftuhao.module.user.activity.MeHomeActivity;
import cn.pelderix.meetoftuhao.module.user.activity.OthersHomeActivity;
import cn.pelderix.meetoftuhao.utils.ActivityLauncher;
import cn.pelderix.meetoftuhao.utils.MyApplication;
import frame.image.ImageLoader;
import frame.storage.Logger;
import frame.storage.SharedPrefs;

import java.util.List;

public class HotCommentAdapter extends BaseAdapter {
    /**
     * Read directly by getCount, getItem and getView, so it must be non-null, and changes a caller
     * makes to it show up after notifyDataSetChanged.
     */
    public List<Comments> comments;                 //回复列表集合
    /**
     * Passed to the login launcher when someone tries to like a comment with no logged-in user.
     */
    public Class activityClass;
    /**
     * Receives a message with code 100 after each like toggle, so it must be non-null before a row
     * is tapped.
     */
    public Handler handler;
    private Context context;
    private String avatarUrl;
    private LayoutInflater inflater;
    /**
     * Rebuilt on each bind of a reply row; it is kept as a field but only read inside the same
     * getView call.
     */
    private String replyPrefix = "";


    public HotCommentAdapter(Context context, Class activityClass, List<Comments> comments, Handler handler) {
        this.context = context;
        this.activityClass = activityClass;
        this.handler = handler;
        this.comments = comments;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return comments.size();
    }

    @Override
    public Object getItem(int position) {
        return comments.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so an item's id changes when items before it are inserted or
        // removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final CommentViewHolder holder;

        // Views are inflated and looked up only for a new row; a recycled row reuses the holder
        // saved in its tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.yh_detail_hotcomment_item, null);
            holder = new CommentViewHolder();
            holder.leftLayout = (RelativeLayout) convertView.findViewById(R.id.detail_hot_comment_left_rl);
            holder.allLayout = (RelativeLayout) convertView.findViewById(R.id.detail_hot_comment_all_rl);
            holder.nameTx = (TextView) convertView.findViewById(R.id.detail_hot_comment_item_name_tx);
            holder.timeTx = (TextView) convertView.findViewById(R.id.detail_hot_comment_item_time_tx);
            holder.contentTx = (TextView) convertView.findViewById(R.id.detail_hot_comment_item_content_tx);
            holder.headImg = (ImageView) convertView.findViewById(R.id.detail_hot_comment_item_head_img);
            holder.floorNumTx = (TextView) convertView.findViewById(R.id.detail_hot_comment_item_floorNum_tx);
            convertView.setTag(holder);
        } else {
            holder = (CommentViewHolder) convertView.getTag();
        }

        final Comments comment = comments.get(position);
        holder.nameTx.setText(comment.getUser().getNickName());
        // The comment_floor resource is a format pattern; the count is turned into a string before
        // it is substituted, e.g. a count of 3 becomes the argument "3".
        String description = String.format(context.getResources().getString(R.string.comment_floor), comment.getCount() + "");
        holder.floorNumTx.setText(description);
        holder.timeTx.setText(comment.getContent());
        String commentStr = comment.getName();
        // A getTime() value other than -1 marks the row as a reply. Its text gets a prefix built
        // from getAvatar() between two decoded pieces, and the span boundaries are found by
        // looking up a decoded marker inside that prefix.
        if (comment.getTime() != -1) {
            replyPrefix = StringHelper.decode("") + comment.getAvatar() + StringHelper.decode("");
            holder.contentTx.setText("");
            commentStr = replyPrefix + commentStr;
            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(commentStr);
            // The first colour runs from the start through the marker character (indexOf + 1, end
            // exclusive) and the second from the marker to the end of the string, so both spans
            // cover the marker. The marker must occur in replyPrefix, because a start of -1 makes
            // setSpan throw.
            spannableStringBuilder.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.meet_tag_font_narmal)), 0, replyPrefix.indexOf(StringHelper.decode("")) + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableStringBuilder.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.default_text)), replyPrefix.indexOf(StringHelper.decode("")), commentStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.contentTx.setText(spannableStringBuilder);
        } else {
            // Non-reply rows show the text from getName() unchanged, with no spans.
            holder.contentTx.setText(commentStr);
        }
        avatarUrl = comment.getUser().getAvatarUrl();
        // A new ImageLoader is created on every bind, with a second argument built from
        // getContent() and the position, and the default avatar drawable is handed to load.
        ImageLoader imageLoadTask = new ImageLoader(avatarUrl, (comment.getContent() + position), 100);
        imageLoadTask.load(holder.headImg, R.drawable.login_avatar_default, 100);
        // The listeners are recreated on each bind so that they capture this position's comment; a
        // recycled row would otherwise act on the comment it showed before.
        holder.headImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                long partnerId = comment.getUser().getUserId();
                Intent intent = null;
                // Tapping your own avatar opens MeHomeActivity; any other user id opens
                // OthersHomeActivity.
                if (partnerId == MyApplication.getCurrentUserId()) {
                    intent = new Intent(context, MeHomeActivity.class);
                    context.startActivity(intent);
                } else {
                    // The partner id is written to SharedPrefs before OthersHomeActivity is
                    // started, so it is already stored when the new screen is launched.
                    SharedPrefs.setLong(StringHelper.decode(""), partnerId);
                    intent = new Intent(context, OthersHomeActivity.class);
                    context.startActivity(intent);
                }
            }
        });

        //点击回复按钮
        holder.leftLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.log(StringHelper.decode(""), StringHelper.decode(""));
            }
        });
        //点击赞，赞评论
        holder.allLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.log(StringHelper.decode(""), StringHelper.decode(""));
                // With no logged-in user the like is not applied, and the login screen is launched
                // with activityClass instead.
                if (MyApplication.currentUser == null) {
                    ActivityLauncher.launchLoginWithFlag(context, activityClass);
                } else {
                    //点赞
                    if (comment.getStatus() == 0) {
                        comment.setUpdateTime(comment.getType() + 1);
                        comment.setStatus(1);
                    } else if (comment.getStatus() == 1) {
                        comment.setUpdateTime(comment.getType() - 1);
                        comment.setStatus(0);
                    }
                    // Message code 100 carries the position in arg1, the comment in obj, getType()
                    // in arg2 and the new status in the bundle. sendMessage only queues it, so the
                    // handler runs after this click returns.
                    Message message = handler.obtainMessage(100);
                    message.arg1 = position;
                    message.obj = comment;
                    message.arg2 = comment.getType();
                    Bundle bundle = new Bundle();
                    bundle.putString(StringHelper.decode(""), StringHelper.decode(""));
                    bundle.putInt(StringHelper.decode(""), comment.getStatus());
                    message.setData(bundle);
                    handler.sendMessage(message);
                    //通知数据改变
                    notifyDataSetChanged();
                }
            }
        });
        return convertView;
    }

    /**
     * Non-static inner holder for one row's view references; one instance is created per inflated
     * row and stored as that row's tag.
     */
    public class CommentViewHolder {
        public TextView nameTx;                     //姓名
        public TextView timeTx;                     //回复评论的时间
        public TextView contentTx;                  //回复评论的内容
        public ImageView headImg;                   //头像
        public RelativeLayout leftLayout;           //左边的布局
        public RelativeLayout allLayout;            //整个布局
        public TextView floorNumTx;                 //显示第几楼
    }
}
