/*
 * Comment list for a dynamic's detail page. A single list of DynamicComment holds three kinds of
 * row, chosen from the item's fields: a long-content section when section is set, the
 * comment-count divider when both userId and content are null, and a normal comment otherwise.
 * Comment rows send their taps to the Handler: 511 to reply to someone else's comment and 512 to
 * delete. The current user is found by comparing ids as strings with
 * MyApplication.getCurrentUserId().
 */
package cn.pelderix.meetoftuhao.module.dynamic.adapter;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.bean.Dynamic;
import cn.pelderix.meetoftuhao.bean.DynamicComment;
import cn.pelderix.meetoftuhao.bean.LongContentSection;
import cn.pelderix.meetoftuhao.module.base.photoselector.ui.BaseListAdapter;
import cn.pelderix.meetoftuhao.module.user.adapter.UserCardHolder;
import cn.pelderix.meetoftuhao.utils.MyApplication;
import cn.pelderix.meetoftuhao.utils.ViewUtils;

import com.facebook.drawee.view.SimpleDraweeView;

/**
 * 动态详情的评论列表。长图文动态的段落也放在这个列表最前面，段落之后是一条评论数分隔。
 * 点别人的评论回复（511，arg1为含列表头的位置，arg2为条目高度），点自己的评论或动态作者长按评论删除（512）
 */
public class CommentAdapter extends BaseListAdapter<DynamicComment> {

	/**
	 * View types must run from 0 to getViewTypeCount() - 1, so that ListView only recycles rows
	 * into the same kind of row.
	 */
	private static final int TYPE_COMMENT = 0;
	private static final int TYPE_SECTION = 1;
	private static final int TYPE_DIVIDER = 2;

	private Dynamic dynamic;
	private Handler handler;
	/**
	 * Author of the dynamic. When it is the current user, a long press on any comment sends 512.
	 */
	private Long authorId;
	/**
	 * Section images are shown at the screen width minus 20dp, and their height is scaled to
	 * match.
	 */
	private int imageWidth;

	public CommentAdapter(Context context, Dynamic dynamic, Handler handler, Long authorId) {
		super(context, dynamic.getComments());
		this.dynamic = dynamic;
		this.handler = handler;
		this.authorId = authorId;
		imageWidth = context.getResources().getDisplayMetrics().widthPixels - ViewUtils.dpToPx(context, 20);
	}

	@Override
	public int getViewTypeCount() {
		return 3;
	}

	@Override
	public int getItemViewType(int position) {
		// The order matters: an item with a section is always a section row, whatever its other
		// fields hold.
		DynamicComment comment = items.get(position);
		if (comment.getSection() != null) {
			return TYPE_SECTION;
		}
		if (comment.getUserId() == null && comment.getContent() == null) {
			return TYPE_DIVIDER;
		}
		return TYPE_COMMENT;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final DynamicComment comment = items.get(position);
		switch (getItemViewType(position)) {
		case TYPE_SECTION:
			// Section and divider rows get no click or long-press listeners.
			return getSectionView(comment.getSection(), convertView, parent);
		case TYPE_DIVIDER:
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.comment_adapter_divider, parent, false);
			}
			((TextView) convertView.findViewById(R.id.comment_adapter_divider_tx)).setText("" + dynamic.getCommentCount());
			return convertView;
		default:
			break;
		}

		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.comment_adapter_item, parent, false);
		}
		SimpleDraweeView avatar = (SimpleDraweeView) convertView.findViewById(R.id.comment_adapter_item_avatar_img);
		// A null avatar clears the image, so a recycled row does not keep the last user's picture.
		if (comment.getAvatar() != null) {
			avatar.setImageURI(Uri.parse(ViewUtils.sanitizeUrl(comment.getAvatar())));
		} else {
			avatar.setImageURI((Uri) null);
		}
		avatar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// isDigitsOnly is true for an empty string, so the isEmpty check is also needed
				// before Long.valueOf. Ids that are not all digits open nothing.
				if (!TextUtils.isEmpty(comment.getUserId()) && TextUtils.isDigitsOnly(comment.getUserId())) {
					UserCardHolder.openHome(context, Long.valueOf(comment.getUserId()));
				}
			}
		});
		((TextView) convertView.findViewById(R.id.comment_adapter_item_name_tx)).setText(comment.getNickname());
		((TextView) convertView.findViewById(R.id.comment_adapter_item_time_tx)).setText(comment.getCreateTime());

		String content = comment.getContent() == null ? "" : comment.getContent();
		TextView contentText = (TextView) convertView.findViewById(R.id.comment_adapter_item_content_tx);
		// The prefix is added only when both the reply id and the reply name are set. For example,
		// name "Ann" and content "hi" give "@Ann: hi", with the first 6 characters colored.
		if (!TextUtils.isEmpty(comment.getReplyUserId()) && !TextUtils.isEmpty(comment.getReplyUserName())) {
			String prefix = "@" + comment.getReplyUserName() + ": ";
			SpannableStringBuilder text = new SpannableStringBuilder(prefix + content);
			text.setSpan(new ForegroundColorSpan(Color.parseColor("#3F7FBF")), 0, prefix.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			contentText.setText(text);
		} else {
			contentText.setText(content);
		}

		// Worked out on every bind, and the listeners are replaced as well, so a recycled row
		// never acts on an earlier comment.
		final boolean mine = isCurrentUser(comment.getUserId());
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mine) {
					handler.obtainMessage(512, comment).sendToTarget();
				} else {
					// 列表有一个列表头
					handler.obtainMessage(511, position + 1, v.getHeight(), comment).sendToTarget();
				}
			}
		});
		convertView.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				// The author id is turned into a string so it can use the same check as comment
				// ids. Returning false lets the long press fall through to other handling.
				boolean dynamicAuthor = authorId != null && isCurrentUser("" + authorId);
				if (mine || dynamicAuthor) {
					handler.obtainMessage(512, comment).sendToTarget();
					return true;
				}
				return false;
			}
		});
		return convertView;
	}

	private View getSectionView(LongContentSection section, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.comment_adapter_section, parent, false);
		}
		TextView text = (TextView) convertView.findViewById(R.id.comment_adapter_section_text_tx);
		text.setText(section.getText());
		// Empty text is hidden so it takes no space above the image.
		text.setVisibility(TextUtils.isEmpty(section.getText()) ? View.GONE : View.VISIBLE);
		SimpleDraweeView image = (SimpleDraweeView) convertView.findViewById(R.id.comment_adapter_section_img);
		if (TextUtils.isEmpty(section.getImageUrl())) {
			image.setVisibility(View.GONE);
		} else {
			image.setVisibility(View.VISIBLE);
			// Missing sizes count as 0. For example, with an imageWidth of 1000, an 800x600 image
			// gets height 750. Without both sizes the height falls back to two thirds of the
			// width, here 666.
			double w = section.getImageWidth() == null ? 0 : section.getImageWidth().doubleValue();
			double h = section.getImageHeight() == null ? 0 : section.getImageHeight().doubleValue();
			image.getLayoutParams().height = w > 0 && h > 0 ? (int) (imageWidth * h / w) : imageWidth * 2 / 3;
			image.setImageURI(Uri.parse(ViewUtils.sanitizeUrl(section.getImageUrl())));
		}
		return convertView;
	}

	private boolean isCurrentUser(String userId) {
		// A null id on either side never matches. Otherwise the current user's id is compared as a
		// string.
		return userId != null && MyApplication.getCurrentUserId() != null
				&& userId.equals("" + MyApplication.getCurrentUserId());
	}
}
