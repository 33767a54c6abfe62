// Stand-in for the IM kit's text message provider (io.rong.imkit.widget.provider): the message is a TextView
// showing the UIMessage's text.
package io.rong.imkit.widget.provider;

import android.text.Spannable;
import android.text.SpannableString;
import android.view.View;
import android.widget.TextView;

import io.rong.imkit.emoticon.AndroidEmoji;
import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.message.TextMessage;

@ProviderTag(messageContent = TextMessage.class)
public class TextMessageItemProvider extends IContainerItemProvider.MessageProvider<TextMessage> {

	@Override
	public void bindView(View v, int position, TextMessage content, UIMessage message) {
		((TextView) v).setText(message.getTextMessageContent());
	}

	@Override
	public Spannable getContentSummary(TextMessage content) {
		return new SpannableString(AndroidEmoji.ensure(content == null ? "" : content.getContent()));
	}
}
