/*
 * Renders Rong IM text messages by extending the stock text item provider. bindView may mark the
 * current user's own sent message as read. It then reads the message's JSON extra and decorates
 * the SpannableStringBuilder held by the UIMessage before the base class draws it. The extra can
 * ask for keyword colouring, a video-call icon, an audio-cancel icon or an inline image. Each
 * helper edits that one builder in place, so later steps see text and spans that earlier steps
 * added. getContentSummary builds the conversation preview and falls back to the extra when the
 * text is empty.
 */
package cn.pelderix.meetoftuhao.module.message.richcontent;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.StringHelper;
import frame.image.BitmapUtils;
import cn.pelderix.meetoftuhao.utils.MyApplication;
import cn.pelderix.meetoftuhao.utils.ViewUtils;

import io.rong.imkit.RongContext;
import io.rong.imkit.emoticon.AndroidEmoji;
import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.TextMessageItemProvider;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers this provider for TextMessage content, with read state shown on the item.
 */
@ProviderTag(messageContent = TextMessage.class, showReadState = true)
public class CustomTextMessageProvider extends TextMessageItemProvider {

    /**
     * Log tag used when a colour or bitmap lookup fails.
     */
    private static final String tag = CustomTextMessageProvider.class.getSimpleName();

    @Override
    public void bindView(View v, int position, TextMessage textMessage, UIMessage message) {
        // Read receipts are only simulated when this resource flag is on.
        boolean ISRESPOND = RongContext.getInstance().getResources().getBoolean(R.bool.rc_read_receipt);
        // Milliseconds since the message was sent, compared below against a 30000 ms threshold.
        long elapsed = System.currentTimeMillis() - message.getSentTime();
        // 设置消息已读
        if(ISRESPOND && message.getSentStatus() == Message.SentStatus.SENT
                && TextUtils.equals(message.getSenderUserId(), "" + MyApplication.getCurrentUserId()) && elapsed > 30000){
            // Local status change only: an own message that is still SENT after more than 30 s is
            // shown as read. For example, one sent 31 s ago becomes READ even if no receipt has
            // arrived.
            message.setSentStatus(Message.SentStatus.READ);
        }
        // Decorations go in before super.bindView so the base class renders the already styled
        // content.
        applyExtras(v, textMessage, message);
        super.bindView(v, position, textMessage, message);
    }

    @Override
    public Spannable getContentSummary(TextMessage textMessage) {
        // A null message gives a null summary rather than an empty one.
        if(textMessage == null){
            return null;
        }
        String content = textMessage.getContent();
        if (!TextUtils.isEmpty(content)) {
            // Caps the preview at 100 characters before emoji conversion, so a 150-character
            // message previews its first 100.
            if (content.length() > 100) {
                content = content.substring(0, 100);
            }
            return new SpannableString(AndroidEmoji.ensure(content));
        }

        // Empty content falls back to the extra. A fixed summary is returned when a given key is
        // present; a missing key or a JSON parse error yields null.
        String extra = textMessage.getExtra();
        if (!TextUtils.isEmpty(extra)) {
            try {
                JSONObject jsonObject = new JSONObject(extra);
                if (!jsonObject.isNull(StringHelper.decode(""))) {
                    return new SpannableString(StringHelper.decode(""));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    private void applyExtras(View v, TextMessage textMessage, UIMessage message) {
        String extra = textMessage.getExtra();
        // Runs only when the extra passes ViewUtils.isValidJson. Each key below is checked
        // separately with isNull, so one message can get several decorations. A JSONException
        // stops every step after the one that threw.
        if (ViewUtils.isValidJson(extra)) {
            try {
                JSONObject jsonObject = new JSONObject(extra);
                if (!jsonObject.isNull(StringHelper.decode(""))) {
                    String keyword = jsonObject.optString(StringHelper.decode(""));
                    // Default colour, kept when the colour key is absent or null.
                    String color = StringHelper.decode("");
                    if (!jsonObject.isNull(StringHelper.decode(""))) {
                        color = jsonObject.optString(StringHelper.decode(""));
                    }
                    colorizeMatches(keyword, color, message);
                }
                if (!jsonObject.isNull(StringHelper.decode(""))) {
                    String hintVideoCall = jsonObject.optString(StringHelper.decode(""));
                    addVideoCallIcon(hintVideoCall, message, v.getContext()); // 显示请求视频通话标签
                }

                if (!jsonObject.isNull(StringHelper.decode(""))) {
                    String hintAudioCancel = jsonObject.optString(StringHelper.decode(""));
                    addAudioCancelIcon(hintAudioCancel, message, v.getContext()); // 显示请求语音通话取消标签
                }

                if (!jsonObject.isNull(StringHelper.decode(""))) {
                    String richImageName = jsonObject.optString(StringHelper.decode(""));
                    appendInlineImage(richImageName, message, v);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Colours each literal occurrence of keyword; Pattern.quote stops regex characters in it from
     * being interpreted. For example, "ab" in "abxab" gives starts 0 and 3 and spans [0,2) and
     * [3,5). An unparseable colour is logged, and the text is left uncoloured.
     */
    private void colorizeMatches(String keyword, String color, UIMessage message) {
        SpannableStringBuilder contentBuffer = message.getTextMessageContent();
        String content = contentBuffer.toString();
        if (!TextUtils.isEmpty(keyword) && content.contains(keyword)) {
            int parsedColor;
            try {
                parsedColor = Color.parseColor(color);
            } catch (IllegalArgumentException e) {
                Log.e(tag, e.toString());
                return;
            }
            List<Integer> indexes = new ArrayList<>();
            Pattern pattern = Pattern.compile(Pattern.quote(keyword));
            Matcher m = pattern.matcher(content);
            // find resumes after each match, so occurrences cannot overlap: "aa" in "aaa" matches
            // only at 0.
            while (m.find()) {
                indexes.add(m.start());
            }

            if (indexes.size() > 0) {
                for (int i = 0; i < indexes.size(); i++) {
                    ForegroundColorSpan span = new ForegroundColorSpan(parsedColor);
                    contentBuffer.setSpan(span, indexes.get(i), indexes.get(i) + keyword.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }
    }

    /**
     * Ensures the hint text is in the builder: appended for sent messages, prepended for received
     * ones. It then hides that text under an ImageSpan icon. If the builder already contains the
     * hint, for example on a later bind, no second copy is added.
     */
    private void addVideoCallIcon(String hintVideoCall, UIMessage message, Context ctx) {
        SpannableStringBuilder contentBuff = message.getTextMessageContent();
        if (!contentBuff.toString().contains(hintVideoCall)) {
            if (message.getMessageDirection() == Message.MessageDirection.SEND) {
                contentBuff.append(hintVideoCall);
            } else {
                contentBuff.insert(0, hintVideoCall);
            }
        }

        String content = contentBuff.toString();
        // startsWith is tested first, so text that is only the hint gets the left icon. Otherwise
        // a hint at the end gets the right icon.
        if (content.startsWith(hintVideoCall)) {
            int resId = R.drawable.icon_video_call_left;
            ImageSpan imageSpan = new ImageSpan(ctx, resId);
            int start = 0;
            contentBuff.setSpan(imageSpan, start, hintVideoCall.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        } else if (content.endsWith(hintVideoCall)) {
            int resId = R.drawable.icon_video_call_right;
            ImageSpan imageSpan = new ImageSpan(ctx, resId);
            int start = content.length() - hintVideoCall.length();
            int end = content.length();
            contentBuff.setSpan(imageSpan, start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }
    }

    /**
     * Same flow as the video-call icon, but a tab separates the hint from the message text. The
     * icon span covers only the hint and not the tab.
     */
    private void addAudioCancelIcon(String hintAudioCancel, UIMessage message, Context ctx) {
        SpannableStringBuilder contentBuff = message.getTextMessageContent();
        if (!contentBuff.toString().contains(hintAudioCancel)) {
            if (message.getMessageDirection() == Message.MessageDirection.SEND) {
                contentBuff.append("\t" + hintAudioCancel);
            } else {
                contentBuff.insert(0, hintAudioCancel + "\t");
            }
        }

        String content = contentBuff.toString();
        if (content.startsWith(hintAudioCancel)) {
            int resId = R.drawable.rc_voip_audio_left_cancel;
            ImageSpan imageSpan = new ImageSpan(ctx, resId);
            int start = 0;
            contentBuff.setSpan(imageSpan, start, hintAudioCancel.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        } else if (content.endsWith(hintAudioCancel)) {
            // Both positions use the same cancel drawable.
            int resId = R.drawable.rc_voip_audio_left_cancel;
            ImageSpan imageSpan = new ImageSpan(ctx, resId);
            int start = content.length() - hintAudioCancel.length();
            int end = content.length();
            contentBuff.setSpan(imageSpan, start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }
    }

    /**
     * Works only on an empty builder and adds a prefix that depends on direction. It then finds a
     * bitmap in up to three tries: a named resource taken from the path, a sampled decode of the
     * path itself, then a fixed fallback name. Nothing is appended if all three fail.
     */
    private void appendInlineImage(String richImageName, UIMessage message, View v) {
        Bitmap bm = null;
        final SpannableStringBuilder contentBuff = message.getTextMessageContent();
        if (!TextUtils.isEmpty(contentBuff)) {
            return;
        }

        if (message.getMessageDirection() == Message.MessageDirection.SEND) {
            contentBuff.append(StringHelper.decode(""));
        } else if (message.getMessageDirection() == Message.MessageDirection.RECEIVE) {
            contentBuff.append(StringHelper.decode(""));
        }

        // Assumes v is a TextView; its text size in pixels is the target size for the image.
        int textSize = (int) ((TextView) v).getTextSize();
        try {
            if (!TextUtils.isEmpty(richImageName)) {
                List<String> segments = Uri.parse(richImageName).getPathSegments();
                // Takes the last path segment and cuts it before the first occurrence of a
                // delimiter. If the delimiter is missing, indexOf returns -1 and substring throws;
                // the exception is logged and bm stays null for the next try.
                String filename = segments.get(segments.size() - 1);
                String imageName = filename.substring(0, filename.indexOf(StringHelper.decode("")));
                bm = BitmapUtils.loadBitmapByName(imageName, v.getContext());
            }
        } catch (Exception e) {
            Log.e(tag, e.toString());
        }

        if (bm == null) {
            // Second try decodes richImageName as a file path, sampled against 150 by 150.
            bm = BitmapUtils.decodeSampled(richImageName, 150, 150);
        }

        if (bm == null) {
            try {
                bm = BitmapUtils.loadBitmapByName(StringHelper.decode(""), v.getContext());
            } catch (Exception e) {
                Log.e(tag, e.toString());
            }
        }

        if (bm != null) {
            Drawable d = new BitmapDrawable(bm);
            int newWidth = d.getIntrinsicWidth();
            int newHeight = d.getIntrinsicHeight();

            // Images smaller than the text are scaled up towards the text size
            if (newWidth < textSize && newHeight < textSize) {
                float scaleWidth = textSize / newWidth * 1.0f;
                float scaleHeight = textSize / newHeight * 1.0f;
                if (scaleWidth < scaleHeight) {
                    newHeight = (int) (newHeight * scaleWidth);
                    newWidth = textSize;
                } else {
                    newHeight = textSize;
                    newWidth = (int) (newWidth * scaleWidth);
                }
            }

            d.setBounds(0, 0, newWidth, newHeight);
            ImageSpan span = new ImageSpan(d, ImageSpan.ALIGN_BASELINE);
            // Appends three spaces and spans only the last, so two plain spaces separate the image
            // from the preceding text.
            contentBuff.append("   ");
            contentBuff.setSpan(span, contentBuff.length() - 1, contentBuff.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }
}
