// Stand-in for the IM kit's item providers (io.rong.imkit.widget.provider): a provider makes the view of one kind
// of message in a conversation, binds a message into it, sums it up for lists and handles clicks on it.
package io.rong.imkit.widget.provider;

import android.content.Context;
import android.text.Spannable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import io.rong.imkit.model.UIMessage;
import io.rong.imlib.model.MessageContent;

public interface IContainerItemProvider {

	View newView(Context context, ViewGroup group);

	abstract class MessageProvider<T extends MessageContent> implements IContainerItemProvider {

		/** A padded TextView; a provider that shows more makes its own view. */
		@Override
		public View newView(Context context, ViewGroup group) {
			// A default view is given here, while in the IM kit newView is abstract, so each
			// provider makes its own.
			TextView text = new TextView(context);
			int padding = (int) (8 * context.getResources().getDisplayMetrics().density);
			text.setPadding(padding, padding, padding, padding);
			return text;
		}

		public abstract void bindView(View v, int position, T content, UIMessage message);

		public abstract Spannable getContentSummary(T content);

		/** A click on the message; nothing happens unless the provider handles it. */
		public void onItemClick(View view, int position, T content, UIMessage message) {
		}
	}
}
