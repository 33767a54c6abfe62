/*
 * Draws RichContentMessage items in a RongIM conversation list. newView inflates one layout that
 * holds five alternative sub-layouts and caches their views in a ViewHolder set as the view's tag.
 * bindContent parses the message extra as JSON, maps its type field to 1–4 or 0 through
 * parseContentType, shows exactly one sub-layout and fills it from the message and the JSON. The
 * direction of the message picks the bubble background. A click starts an activity by action
 * inside this app's package with the message URL, and the list summary is a fixed string resource.
 */
package cn.pelderix.meetoftuhao.module.message.richcontent;

import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.StringHelper;
import cn.pelderix.meetoftuhao.bean.User;
import cn.pelderix.meetoftuhao.manager.ChatSoundManager;
import cn.pelderix.meetoftuhao.parser.JsonBeanParser;
import cn.pelderix.meetoftuhao.utils.MyApplication;

import io.rong.imkit.RongContext;
import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.AsyncImageView;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.RichContentMessage;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Ties this provider to RichContentMessage and turns on the read state display.
 */
@ProviderTag(messageContent = RichContentMessage.class, showReadState = true)
public class RichContentProvider extends IContainerItemProvider.MessageProvider {
    /**
     * Holds one group of views per content type; each layout field is the container that
     * bindContent shows or hides.
     */
    private static class ViewHolder {

        TextView dateTitle;
        AsyncImageView dateImage;
        RatingBar dateRating;
        TextView dateEnd;
        TextView dateCondition;
        ImageView dateLogo;
        TextView dateTips;
        RelativeLayout dateLayout;

        TextView voiceDialBack;
        RelativeLayout voiceLayout;

        AsyncImageView chessHead;
        TextView chessTitle;
        TextView chessContent;
        AsyncImageView chessImage;
        RelativeLayout chessLayout;

        TextView bookTitle;
        TextView bookContent;
        LinearLayout bookButton;
        RelativeLayout bookLayout;

        TextView rcTitle;
        TextView rcContent;
        AsyncImageView rcImage;
        RelativeLayout rcLayout;

    }

    @Override
    public View newView(Context context, ViewGroup group) {
        // Inflated without a parent; the list adapter attaches the view later.
        View view = LayoutInflater.from(context).inflate(R.layout.rc_item_rich_content_message_copy, null);
        ViewHolder holder = new ViewHolder();

        holder.dateTitle = (TextView) view.findViewById(R.id.rc_item_rich_content_date_title_tv);
        holder.dateImage = (AsyncImageView) view.findViewById(R.id.rc_item_rich_date_content_image_iv);
        holder.dateRating = (RatingBar) view.findViewById(R.id.rc_item_rich_content_date_rating_bar);
        holder.dateEnd = (TextView) view.findViewById(R.id.rc_item_rich_content_date_end_tv);
        holder.dateCondition = (TextView) view.findViewById(R.id.rc_item_rich_content_date_condition_tv);
        holder.dateLogo = (ImageView) view.findViewById(R.id.rc_item_rich_content_date_logo_iv);
        holder.dateTips = (TextView) view.findViewById(R.id.rc_item_rich_content_date_tips_tv);
        holder.dateLayout = (RelativeLayout) view.findViewById(R.id.rc_item_rich_content_date_layout);

        holder.voiceDialBack = (TextView) view.findViewById(R.id.rc_item_rich_content_voice_call_dial_back_tv);
        holder.voiceLayout = (RelativeLayout) view.findViewById(R.id.rc_item_rich_content_voice_call_layout);

        holder.chessHead = (AsyncImageView) view.findViewById(R.id.rc_item_rich_content_chess_head_iv);
        holder.chessTitle = (TextView) view.findViewById(R.id.rc_item_rich_content_chess_title_tv);
        holder.chessContent = (TextView) view.findViewById(R.id.rc_item_rich_content_chess_content_tv);
        holder.chessImage = (AsyncImageView) view.findViewById(R.id.rc_item_rich_chess_content_image_iv);
        holder.chessLayout = (RelativeLayout) view.findViewById(R.id.rc_item_rich_content_chess_layout);

        holder.bookTitle = (TextView) view.findViewById(R.id.rc_item_rich_content_bookstore_title_tv);
        holder.bookContent = (TextView) view.findViewById(R.id.rc_item_rich_content_bookstore_content_tv);
        holder.bookButton = (LinearLayout) view.findViewById(R.id.rc_item_rich_content_bookstore_btn);
        holder.bookLayout = (RelativeLayout) view.findViewById(R.id.rc_item_rich_content_bookstore_layout);

        holder.rcTitle = (TextView) view.findViewById(R.id.rc_title);
        holder.rcContent = (TextView) view.findViewById(R.id.rc_content);
        holder.rcImage = (AsyncImageView) view.findViewById(R.id.rc_img);
        holder.rcLayout = (RelativeLayout) view.findViewById(R.id.rc_layout);

        // bindContent casts the tag back to ViewHolder, so it works only on views created here.
        view.setTag(holder);
        return view;
    }

    @Override
    public void bindView(View v, int position, MessageContent content, UIMessage message) {
        bindContent(v, position, (RichContentMessage) content, message);
    }

    /**
     * A null extra (missing or unparseable) or a missing or null type key gives 0, the generic
     * layout. Otherwise the type string is checked against four constants in order and the first
     * match wins; an unknown string also gives 0.
     */
    private int parseContentType(JSONObject extra) {
        if (extra == null || extra.isNull(StringHelper.decode("")))
            return 0;

        String typeString = extra.optString(StringHelper.decode(""));
        if (TextUtils.equals(typeString, StringHelper.decode("")))
            return 1;
        if (TextUtils.equals(typeString, StringHelper.decode("")))
            return 2;
        if (TextUtils.equals(typeString, StringHelper.decode("")))
            return 3;
        if (TextUtils.equals(typeString, StringHelper.decode("")))
            return 4;
        return 0;
    }

    public void bindContent(View v, int position, RichContentMessage content, UIMessage message) {
        ViewHolder holder = (ViewHolder) v.getTag();
        JSONObject extra = null;
        try {
            // A parse failure is printed and leaves extra null, which parseContentType turns into
            // 0. So cases 1–3, which read extra, run only with a non-null object.
            if (content.getExtra() != null)
                extra = new JSONObject(content.getExtra());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        int contentType = parseContentType(extra);
        switch (contentType) {

            // Every case sets all five visibilities, because a recycled view may last have shown
            // another type.
            case 1:
                holder.dateLayout.setVisibility(View.VISIBLE);
                holder.voiceLayout.setVisibility(View.GONE);
                holder.chessLayout.setVisibility(View.GONE);
                holder.bookLayout.setVisibility(View.GONE);
                holder.rcLayout.setVisibility(View.GONE);

                holder.dateTitle.setText(content.getTitle());

                // A message image is shown at 55 dp square. Without one, a category icon is looked
                // up in MyApplication.categoryIcons by an int from extra (optInt gives 0 when the
                // key is missing) and shown at 35 dp.
                if (!TextUtils.isEmpty(content.getImgUrl())) {
                    holder.dateImage.setResource(content.getImgUrl(), 0);
                    holder.dateImage.getLayoutParams().width = holder.dateImage.getLayoutParams().height = MyApplication.deviceInfo.dpToPx(55);
                } else {
                    int categroyId = extra.optInt(StringHelper.decode(""));
                    holder.dateImage.setResource("", MyApplication.categoryIcons.get(categroyId));
                    holder.dateImage.getLayoutParams().width = holder.dateImage.getLayoutParams().height = MyApplication.deviceInfo.dpToPx(35);
                }
                int stars = extra.optInt(StringHelper.decode(""));

                // At least one star: a missing value reads as 0 and shows 1, while 3 shows 3.
                holder.dateRating.setRating(stars > 0 ? stars : 1);

                holder.dateEnd.setText(extra.optString(StringHelper.decode("")));
                holder.dateCondition.setText(extra.optString(StringHelper.decode("")));

                // The logo is the application's own icon from its ApplicationInfo.
                holder.dateLogo.setImageResource(v.getContext().getApplicationInfo().icon);

                // Sent messages use the right-side bubble, received ones the left-side bubble, the
                // same rule as the other types.
                if (message.getMessageDirection() == Message.MessageDirection.SEND) {
                    holder.dateTips.setText(StringHelper.decode(""));
                    holder.dateLayout.setBackgroundResource(R.drawable.rc_ic_bubble_no_right_rich_content);
                } else {
                    holder.dateTips.setText(StringHelper.decode(""));
                    holder.dateLayout.setBackgroundResource(R.drawable.rc_ic_bubble_left_file);
                }
                break;

            case 2:
                holder.dateLayout.setVisibility(View.GONE);
                holder.voiceLayout.setVisibility(View.VISIBLE);
                holder.chessLayout.setVisibility(View.GONE);
                holder.bookLayout.setVisibility(View.GONE);
                holder.rcLayout.setVisibility(View.GONE);

                // The user is parsed from the same extra. The listener is set again on every bind
                // so a recycled view dials the current user, and it dials only for a non-null id
                // above 10000: 10001 dials, 10000 does not.
                final User user = JsonBeanParser.parseUser(extra);
                holder.voiceDialBack.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (user.getUserId() != null && user.getUserId() > 10000)
                            ChatSoundManager.getInstance().dialBack(user);
                    }
                });
                break;

            case 3:
                holder.dateLayout.setVisibility(View.GONE);
                holder.voiceLayout.setVisibility(View.GONE);
                holder.chessLayout.setVisibility(View.VISIBLE);
                holder.bookLayout.setVisibility(View.GONE);
                holder.rcLayout.setVisibility(View.GONE);

                // The head image is loaded only when the extra holds a non-empty URL; the title,
                // content and image come from the message itself.
                String uriString = extra.optString(StringHelper.decode(""));
                if (!TextUtils.isEmpty(uriString))
                    holder.chessHead.setResource(uriString, 0);
                holder.chessTitle.setText(content.getTitle());
                holder.chessContent.setText(content.getContent());

                if (!TextUtils.isEmpty(content.getImgUrl()))
                    holder.chessImage.setResource(content.getImgUrl(), 0);

                if (message.getMessageDirection() == Message.MessageDirection.SEND)
                    holder.chessLayout.setBackgroundResource(R.drawable.rc_ic_bubble_no_right_rich_content);
                else
                    holder.chessLayout.setBackgroundResource(R.drawable.rc_ic_bubble_left_file);
                break;

            case 4:
                holder.dateLayout.setVisibility(View.GONE);
                holder.voiceLayout.setVisibility(View.GONE);
                holder.chessLayout.setVisibility(View.GONE);
                holder.bookLayout.setVisibility(View.VISIBLE);
                holder.rcLayout.setVisibility(View.GONE);

                // Shows only title and content from the message; the button view is bound in
                // newView but gets no listener here.
                holder.bookTitle.setText(content.getTitle());
                holder.bookContent.setText(content.getContent());

                if (message.getMessageDirection() == Message.MessageDirection.SEND)
                    holder.bookLayout.setBackgroundResource(R.drawable.rc_ic_bubble_no_right_rich_content);
                else
                    holder.bookLayout.setBackgroundResource(R.drawable.rc_ic_bubble_left_file);
                break;
            default:
                // Generic layout for type 0, which never reads extra.
                holder.dateLayout.setVisibility(View.GONE);
                holder.voiceLayout.setVisibility(View.GONE);
                holder.chessLayout.setVisibility(View.GONE);
                holder.bookLayout.setVisibility(View.GONE);
                holder.rcLayout.setVisibility(View.VISIBLE);

                holder.rcTitle.setText(content.getTitle());
                holder.rcContent.setText(content.getContent());

                // Only a null URL skips loading; an empty string is still passed to setResource,
                // unlike the isEmpty checks in the other cases.
                if (content.getImgUrl() != null)
                    holder.rcImage.setResource(content.getImgUrl(), 0);

                if (message.getMessageDirection() == Message.MessageDirection.SEND)
                    holder.rcLayout.setBackgroundResource(R.drawable.rc_ic_bubble_no_right_rich_content);
                else
                    holder.rcLayout.setBackgroundResource(R.drawable.rc_ic_bubble_left_file);
                break;

        }
    }

    @Override
    public Spannable getContentSummary(MessageContent content) {
        return buildSummary((RichContentMessage) content);
    }

    @Override
    public void onItemClick(View view, int position, MessageContent content, UIMessage message) {
        openContent(view, position, (RichContentMessage) content, message);
    }

    /**
     * Returns the same resource string for every message; the content is not read.
     */
    public Spannable buildSummary(RichContentMessage content) {
        return new SpannableString(RongContext.getInstance().getResources().getString(R.string.rc_message_content_rich_text));
    }

    /**
     * An implicit intent by action, limited by setPackage to activities of this app.
     * FLAG_ACTIVITY_NEW_TASK lets it start even when the view's context is not an activity; the
     * message URL goes in as an extra.
     */
    public void openContent(View view, int position, RichContentMessage content, UIMessage message) {
        Intent intent = new Intent(StringHelper.decode(""));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(StringHelper.decode(""), content.getUrl());
        intent.setPackage(view.getContext().getPackageName());
        view.getContext().startActivity(intent);
    }
}
