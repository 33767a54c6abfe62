/*
 * Filters and rewrites chat messages before the Rong IM message list shows them. Every add goes
 * through addIfVisible, which reads the message's extra string and drops the message when
 * isHiddenMessage finds a marker field holding one of two values. All other messages reach the
 * base list. At bind time, text messages from one fixed sender have their content replaced when
 * the user has no paid plan and the text contains a given substring.
 */
package cn.pelderix.meetoftuhao.module.message.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import cn.pelderix.meetoftuhao.StringHelper;
import cn.pelderix.meetoftuhao.utils.MessageHelper;
import cn.pelderix.meetoftuhao.utils.MyApplication;

import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.adapter.MessageListAdapter;
import io.rong.imlib.model.MessageContent;
import io.rong.message.TextMessage;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 过滤掉后台隐藏的消息
 */
public class FilteredMessageAdapter extends MessageListAdapter {

    public FilteredMessageAdapter(Context context) {
        super(context);
    }
    
    @Override
    public void add(Object obj) {
        UIMessage message = (UIMessage) obj;
        addIfVisible(message);
    }
    
    /**
     * Public, so callers can send messages through the same check; add() casts its argument, so an
     * object that is not a UIMessage throws ClassCastException.
     */
    public void addIfVisible(UIMessage uiMessage) {
        String extra = MessageHelper.getMessageExtra(uiMessage.getMessage());
        if (!isHiddenMessage(extra)) {
            super.add(uiMessage);
        }
    }
    
    private boolean isHiddenMessage(String extra) {
        boolean hidden = false;
        // An empty or null extra leaves the message visible. Malformed JSON is logged and also
        // leaves it visible, so a parse failure never hides a message.
        if (!TextUtils.isEmpty(extra)) {
            try {
                JSONObject object = new JSONObject(extra);
                // isNull is true both when the key is missing and when it holds JSON null, and
                // either case keeps the message.
                if (!object.isNull(StringHelper.decode(""))) {
                    String value = object.optString(StringHelper.decode(""));
                    if (TextUtils.equals(value, StringHelper.decode("")) || 
                            TextUtils.equals(value, StringHelper.decode(""))) {
                        hidden = true;
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return hidden;
    }
    
    
    @Override
    protected void bindView(View v, int position, UIMessage data) {
        if (TextUtils.equals(data.getSenderUserId(), StringHelper.decode("")) && !MyApplication.hasPaidPlan()) {
            MessageContent content = data.getContent();
            if (content instanceof TextMessage) {
                TextMessage text = (TextMessage) content;
                String msgContent = text.getContent();
                if (!TextUtils.isEmpty(msgContent) && msgContent.contains(StringHelper.decode(""))) {
                    // setContent changes the TextMessage object itself, not just the text on
                    // screen, so the replaced content stays on that object after binding.
                    text.setContent(StringHelper.decode(""));
                }
            }
        }
        super.bindView(v, position, data);
    }
    
}
