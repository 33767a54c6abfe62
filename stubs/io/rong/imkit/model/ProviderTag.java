// Stand-in for the IM kit's provider annotation (io.rong.imkit.model; the IM kit is not served here): names the
// message content class a message provider shows.
package io.rong.imkit.model;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import io.rong.imlib.model.MessageContent;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface ProviderTag {
	/**
	 * Only two attributes here; the IM kit's tag also has showPortrait, centerInHorizontal and
	 * more.
	 */
	Class<? extends MessageContent> messageContent();

	/** Whether the provider's messages show the read state. */
	boolean showReadState() default false;
}
