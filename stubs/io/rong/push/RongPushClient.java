// Stand-in for the IM service's push client (io.rong.push): the conversation types a push notice can belong to.
package io.rong.push;

public class RongPushClient {

	public enum ConversationType {
		/**
		 * The SDK's enum also has DISCUSSION and CHATROOM.
		 */
		NONE, PRIVATE, GROUP, SYSTEM, CUSTOMER_SERVICE
	}
}
