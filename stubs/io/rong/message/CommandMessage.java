// Stand-in for the IM service's command message (io.rong.message): a named command with its data; not shown.
package io.rong.message;

import io.rong.imlib.model.MessageContent;

public class CommandMessage extends MessageContent {
	private String name;
	private String data;

	public static CommandMessage obtain(String name, String data) {
		CommandMessage message = new CommandMessage();
		message.name = name;
		message.data = data;
		return message;
	}

	public String getName() {
		return name;
	}

	public String getData() {
		return data;
	}

	@Override
	public String getSummary() {
		return "";
	}
}
