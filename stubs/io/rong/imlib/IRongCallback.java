// Stand-in for the IM service's message-send callback (io.rong.imlib).
package io.rong.imlib;

import io.rong.imlib.model.Message;

public interface IRongCallback {

	/** A message was stored in the local history (onAttached), then sent (onSuccess) or not (onError). */
	interface ISendMessageCallback {
		void onAttached(Message message);

		void onSuccess(Message message);

		void onError(Message message, RongIMClient.ErrorCode errorCode);
	}
}
