// Stand-in for the IM service's client types (io.rong.imlib; the IM service is not served here): the callbacks,
// listeners, connection states and error codes that RongIM uses. RongIM calls every callback on the main thread.
package io.rong.imlib;

import io.rong.imlib.model.Message;

public abstract class RongIMClient {

	/**
	 * Four codes with no numbers here; the service's ErrorCode has many more, with getValue() for
	 * the code.
	 */
	public enum ErrorCode {
		/** The client is not connected. */
		NOT_CONNECTED,
		/** The token names no user. */
		TOKEN_INCORRECT,
		/** No message or conversation with that id. */
		NOT_FOUND,
		/** A required argument is missing. */
		PARAMETER_ERROR
	}

	/** The result of an operation, or its error. */
	public abstract static class ResultCallback<T> {
		public abstract void onSuccess(T result);

		public abstract void onError(ErrorCode errorCode);
	}

	/**
	 * The result of sending a message: its local id, or the error. RongIM calls onSuccess(Object), which hands the
	 * id on to onSuccess(Integer); a callback overrides either.
	 */
	public abstract static class SendMessageCallback {
		public void onSuccess(Object messageId) {
			onSuccess((Integer) messageId);
		}

		public void onSuccess(Integer messageId) {
		}

		public abstract void onError(Integer messageId, ErrorCode errorCode);
	}

	/** The result of connecting: the user id the token stands for, or why it failed. */
	public abstract static class ConnectCallback {
		public abstract void onSuccess(String userId);

		public abstract void onError(ErrorCode errorCode);

		public abstract void onTokenIncorrect();
	}

	/** Gets each message that arrives for this device's user; left is how many more are waiting. */
	public interface OnReceiveMessageListener {
		boolean onReceived(Message message, int left);
	}

	/** The connection's states. */
	public interface ConnectionStatusListener {
		/**
		 * No onChanged callback and only three states here, while the service's listener has
		 * onChanged(ConnectionStatus) and more states.
		 */
		enum ConnectionStatus {
			CONNECTED, CONNECTING, DISCONNECTED
		}
	}
}
