/*
 * Binds a date's replies as rows with a sender, a time, text or a voice clip, an optional gift and
 * status-dependent buttons. Button taps, the "more" tap and long presses become Handler messages
 * that carry the row position and the ReplyMessage. An avatar tap opens the sender's home page
 * directly. Voice playback is held in static fields that every ReplyAdapter instance shares, so
 * starting one clip always stops any other, and release() is the single place that tears it down.
 */
package cn.pelderix.meetoftuhao.module.date.adapter;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.StringHelper;
import cn.pelderix.meetoftuhao.bean.Goods;
import cn.pelderix.meetoftuhao.bean.ReplyMessage;
import cn.pelderix.meetoftuhao.bean.User;
import cn.pelderix.meetoftuhao.module.base.photoselector.ui.BaseListAdapter;
import cn.pelderix.meetoftuhao.module.user.adapter.UserCardHolder;
import cn.pelderix.meetoftuhao.utils.ViewUtils;

import com.facebook.drawee.view.SimpleDraweeView;

import frame.storage.Logger;

import java.io.IOException;
import java.util.ArrayList;

/**
 * 约会的回复列表：回复人、时间、文字或语音、附带的礼物和处理状态。
 * 未处理的可同意（41）或忽略（42），已同意的可聊天（35），“...”打开更多操作（34），长按举报（43）；
 * 语音回复点击播放，同一时间只播一条
 */
public class ReplyAdapter extends BaseListAdapter<ReplyMessage> {

	/**
	 * A reply whose message type equals this value is treated as voice; its content is then the
	 * audio source passed to MediaPlayer.
	 */
	private static final int TYPE_VOICE = 1;
	/**
	 * Static, so only one clip plays across all rows and all adapter instances. It is null
	 * whenever nothing is playing or preparing.
	 */
	private static MediaPlayer player;
	/**
	 * Source of the clip in player. It is compared in play() to tell a second tap on the same clip
	 * from a tap on a new one.
	 */
	private static String playingUrl;

	private Handler handler;

	public ReplyAdapter(Handler handler, Context context, ArrayList<ReplyMessage> replies) {
		super(context, replies);
		this.handler = handler;
	}

	/** 停止并释放正在播放的语音 */
	public static void release() {
		if (player != null) {
			player.release();
			player = null;
		}
		playingUrl = null;
	}

	private static void play(String url) {
		// Compared before release(), because release() clears playingUrl. Example: tapping clip A
		// while A is playing or preparing stops A and returns; tapping B while A plays stops A and
		// starts B.
		boolean same = url.equals(playingUrl);
		release();
		if (same) {
			return;// 再点一次是停止
		}
		try {
			MediaPlayer mp = new MediaPlayer();
			mp.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mp.setDataSource(url);
			mp.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				@Override
				public void onPrepared(MediaPlayer mp) {
					// Playback begins only once asynchronous preparation completes, so play()
					// returns without waiting for the network.
					mp.start();
				}
			});
			mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					// Clearing the state when a clip ends means the next tap on the same clip
					// plays it again instead of counting as a stop.
					release();
				}
			});
			// The state is recorded before prepareAsync, so a second tap during preparation
			// already counts as the same clip and stops it.
			player = mp;
			playingUrl = url;
			mp.prepareAsync();
		} catch (IOException e) {
			Logger.log(StringHelper.decode(""), "" + e);
			// A data source that cannot be set leaves no half-built player behind.
			release();
		}
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.reply_adapter_item, parent, false);
			holder = new ViewHolder();
			holder.avatarImage = (SimpleDraweeView) convertView.findViewById(R.id.reply_adapter_item_avatar_img);
			holder.nameText = (TextView) convertView.findViewById(R.id.reply_adapter_item_name_tx);
			holder.timeText = (TextView) convertView.findViewById(R.id.reply_adapter_item_time_tx);
			holder.moreText = (TextView) convertView.findViewById(R.id.reply_adapter_item_more_tx);
			holder.contentText = (TextView) convertView.findViewById(R.id.reply_adapter_item_content_tx);
			holder.voiceText = (TextView) convertView.findViewById(R.id.reply_adapter_item_voice_tx);
			holder.giftLayout = (LinearLayout) convertView.findViewById(R.id.reply_adapter_item_gift_ll);
			holder.giftImage = (SimpleDraweeView) convertView.findViewById(R.id.reply_adapter_item_gift_img);
			holder.giftText = (TextView) convertView.findViewById(R.id.reply_adapter_item_gift_tx);
			holder.ignoreButton = (Button) convertView.findViewById(R.id.reply_adapter_item_ignore_btn);
			holder.agreeButton = (Button) convertView.findViewById(R.id.reply_adapter_item_agree_btn);
			holder.chatButton = (Button) convertView.findViewById(R.id.reply_adapter_item_chat_btn);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final ReplyMessage reply = items.get(position);
		final User user = reply.getUser();
		// A reply with no user keeps whatever avatar, name and avatar listener the recycled row
		// already had.
		if (user != null) {
			if (user.getAvatarUrl() != null) {
				holder.avatarImage.setImageURI(Uri.parse(ViewUtils.sanitizeUrl(user.getAvatarUrl())));
			} else {
				holder.avatarImage.setImageURI((Uri) null);
			}
			holder.nameText.setText(user.getNickname());
			holder.avatarImage.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					UserCardHolder.openHome(context, user.getUserId());
				}
			});
		}
		holder.timeText.setText(reply.getSendTime());

		boolean voice = reply.getMessageType() != null && reply.getMessageType().intValue() == TYPE_VOICE;
		// A voice reply with empty content falls through to the text branch, which then hides both
		// views.
		if (voice && !TextUtils.isEmpty(reply.getContent())) {
			holder.contentText.setVisibility(View.GONE);
			holder.voiceText.setVisibility(View.VISIBLE);
			// The extra, when present, is shown after the play symbol followed by a double-quote
			// mark. Example: extra "12" displays as ▶ 12".
			holder.voiceText.setText(TextUtils.isEmpty(reply.getExtra()) ? "\u25B6" : "\u25B6 " + reply.getExtra() + "\"");
			holder.voiceText.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					play(reply.getContent());
				}
			});
		} else {
			holder.voiceText.setVisibility(View.GONE);
			holder.contentText.setVisibility(TextUtils.isEmpty(reply.getContent()) ? View.GONE : View.VISIBLE);
			holder.contentText.setText(reply.getContent());
		}

		Goods goods = reply.getGoods();
		// The gift area shows only when the gift has a non-empty name. A gift without an image URL
		// keeps the image the recycled row last showed.
		if (goods != null && goods.getName() != null && goods.getName().length() > 0) {
			holder.giftLayout.setVisibility(View.VISIBLE);
			holder.giftText.setText(goods.getName());
			if (goods.getImageUrl() != null) {
				holder.giftImage.setImageURI(Uri.parse(ViewUtils.sanitizeUrl(goods.getImageUrl())));
			}
		} else {
			holder.giftLayout.setVisibility(View.GONE);
		}

		// A null status counts as 0. Status 0 shows agree and ignore, status 1 shows only chat,
		// and any other value, such as 2, hides all three buttons.
		int status = reply.getStatus() == null ? 0 : reply.getStatus().intValue();
		holder.agreeButton.setVisibility(status == 0 ? View.VISIBLE : View.GONE);
		holder.ignoreButton.setVisibility(status == 0 ? View.VISIBLE : View.GONE);
		holder.chatButton.setVisibility(status == 1 ? View.VISIBLE : View.GONE);

		// All four listeners are attached whatever the status; visibility alone decides which ones
		// can be tapped.
		holder.agreeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				handler.obtainMessage(41, position, 0, reply).sendToTarget();
			}
		});
		holder.ignoreButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				handler.obtainMessage(42, position, 0, reply).sendToTarget();
			}
		});
		holder.chatButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				handler.obtainMessage(35, position, 0, reply).sendToTarget();
			}
		});
		holder.moreText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				handler.obtainMessage(34, position, 0, reply).sendToTarget();
			}
		});
		convertView.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				handler.obtainMessage(43, position, 0, reply).sendToTarget();
				// Returning true consumes the long press, so the same gesture does not also fire
				// the row's click.
				return true;
			}
		});
		return convertView;
	}

	static class ViewHolder {
		SimpleDraweeView avatarImage;
		TextView nameText;
		TextView timeText;
		TextView moreText;
		TextView contentText;
		TextView voiceText;
		LinearLayout giftLayout;
		SimpleDraweeView giftImage;
		TextView giftText;
		Button ignoreButton;
		Button agreeButton;
		Button chatButton;
	}
}
