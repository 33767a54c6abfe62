/*
 * Binds one comment per row of the date detail comment list, reusing row views through a
 * ViewHolder kept in each view's tag. Only praise acts locally: a praise tap flips the comment's
 * praised flag and count in place, sends a message to the screen's Handler and redraws, while
 * avatar taps open the user's home and row taps pass the row to the screen. With no signed-in user
 * a praise tap opens the login screen instead.
 */
package cn.pelderix.meetoftuhao.module.date.adapter;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.StringHelper;
import cn.pelderix.meetoftuhao.bean.Comments;
import cn.pelderix.meetoftuhao.bean.User;
import cn.pelderix.meetoftuhao.module.base.photoselector.ui.BaseListAdapter;
import cn.pelderix.meetoftuhao.module.user.adapter.UserCardHolder;
import cn.pelderix.meetoftuhao.utils.ActivityLauncher;
import cn.pelderix.meetoftuhao.utils.MyApplication;
import cn.pelderix.meetoftuhao.utils.ViewUtils;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

/**
 * 约会详情的评论列表：头像、昵称（发起人加标记）、楼层、时间、内容（回复的加“@对方”）和赞。
 * 点条目回复（125，arg1位置、arg2条目高度），点赞（100，同热门评论），点头像看主页
 */
public class DateCommentAdapter extends BaseListAdapter<Comments> {

	private Class activityClass;
	private Handler handler;
	/**
	 * User id of the date's partner; a comment by that user gets the author tag. May be null,
	 * which hides the tag on every row.
	 */
	private Long partnerId;

	public DateCommentAdapter(Context context, Class activityClass, List<Comments> comments, Handler handler,
			Long partnerId) {
		super(context, comments);
		this.activityClass = activityClass;
		this.handler = handler;
		this.partnerId = partnerId;
	}

	public void setComments(List<Comments> comments) {
		setData(comments);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.date_comment_adapter_item, parent, false);
			holder = new ViewHolder();
			holder.avatarImage = (SimpleDraweeView) convertView.findViewById(R.id.date_comment_adapter_item_avatar_img);
			holder.nameText = (TextView) convertView.findViewById(R.id.date_comment_adapter_item_name_tx);
			holder.authorText = (TextView) convertView.findViewById(R.id.date_comment_adapter_item_author_tx);
			holder.praiseText = (TextView) convertView.findViewById(R.id.date_comment_adapter_item_praise_tx);
			holder.contentText = (TextView) convertView.findViewById(R.id.date_comment_adapter_item_content_tx);
			holder.floorText = (TextView) convertView.findViewById(R.id.date_comment_adapter_item_floor_tx);
			holder.timeText = (TextView) convertView.findViewById(R.id.date_comment_adapter_item_time_tx);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final Comments comment = items.get(position);
		final User user = comment.getUser();

		if (user != null) {
			holder.nameText.setText(user.getNickName());
			if (user.getAvatarUrl() != null) {
				holder.avatarImage.setImageURI(Uri.parse(ViewUtils.sanitizeUrl(user.getAvatarUrl())));
			} else {
				// Clearing the image matters because rows are reused: without it a recycled row
				// would keep the previous user's avatar.
				holder.avatarImage.setImageURI((Uri) null);
			}
			// Ids are compared by value; comparing the Long objects with == would match only for
			// small cached values.
			boolean author = partnerId != null && user.getUserId() != null
					&& partnerId.longValue() == user.getUserId().longValue();
			holder.authorText.setVisibility(author ? View.VISIBLE : View.GONE);
			holder.avatarImage.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					UserCardHolder.openHome(context, user.getUserId());
				}
			});
		}

		// 字段的用法与热门评论（HotCommentAdapter）相同：楼层在count，时间文字在content，
		// 评论内容在name，time不为-1时是回复，被回复人的名字在avatar
		holder.floorText.setText(context.getResources().getString(R.string.comment_floor, "" + comment.getCount()));
		holder.timeText.setText(comment.getContent());
		String text = comment.getName() == null ? "" : comment.getName();
		// Example: with getAvatar() returning a name and getTime() not -1, the row shows @, that
		// name, a colon and then the text, with only the prefix coloured.
		Long replyFlag = comment.getTime();
		if (replyFlag != null && replyFlag.longValue() != -1L && comment.getAvatar() != null
				&& comment.getAvatar().length() > 0) {
			String prefix = "@" + comment.getAvatar() + ": ";
			SpannableStringBuilder builder = new SpannableStringBuilder(prefix + text);
			// The span covers 0 up to prefix.length(), exclusive at both ends, so the comment text
			// itself keeps the default colour.
			builder.setSpan(new ForegroundColorSpan(Color.parseColor("#3F7FBF")), 0, prefix.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			holder.contentText.setText(builder);
		} else {
			holder.contentText.setText(text);
		}

		// Praised state is read from status (1 means praised) and the count from type; missing
		// values count as 0.
		final int praised = comment.getStatus() == null ? 0 : comment.getStatus().intValue();
		int praiseCount = comment.getType() == null ? 0 : comment.getType().intValue();
		holder.praiseText.setText((praised == 1 ? "\u2665 " : "\u2661 ") + praiseCount);
		holder.praiseText.setTextColor(praised == 1 ? Color.parseColor("#E53935") : Color.parseColor("#999999"));
		holder.praiseText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (MyApplication.currentUser == null) {
					ActivityLauncher.launchLoginWithFlag(context, activityClass);
					return;
				}
				int count = comment.getType() == null ? 0 : comment.getType().intValue();
				// praised was captured when the row was bound, and notifyDataSetChanged below
				// rebinds the row with the new values, so the next tap sees the flipped state.
				if (praised == 1) {
					comment.setType(Integer.valueOf(count - 1));
					comment.setStatus(Integer.valueOf(0));
				} else {
					comment.setType(Integer.valueOf(count + 1));
					comment.setStatus(Integer.valueOf(1));
				}
				// arg1 carries the row position, arg2 the count after the change and obj the
				// changed comment, so the screen gets the new state without reading the list.
				Message message = handler.obtainMessage(100);
				message.arg1 = position;
				message.arg2 = comment.getType().intValue();
				message.obj = comment;
				Bundle bundle = new Bundle();
				bundle.putString(StringHelper.decode(""), StringHelper.decode(""));
				bundle.putInt(StringHelper.decode(""), comment.getStatus().intValue());
				message.setData(bundle);
				handler.sendMessage(message);
				// The count and mark change on screen at once, before the screen handles the
				// message.
				notifyDataSetChanged();
			}
		});

		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// v.getHeight() is read at click time, so it is the row's laid-out height in
				// pixels.
				handler.obtainMessage(125, position, v.getHeight()).sendToTarget();
			}
		});
		return convertView;
	}

	static class ViewHolder {
		SimpleDraweeView avatarImage;
		TextView nameText;
		TextView authorText;
		TextView praiseText;
		TextView contentText;
		TextView floorText;
		TextView timeText;
	}
}
