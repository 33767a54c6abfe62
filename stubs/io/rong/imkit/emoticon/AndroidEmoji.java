// Stand-in for the IM kit's emoji helper (io.rong.imkit.emoticon). Android draws Unicode emoji itself, so the
// text is handed back as a spannable copy.
package io.rong.imkit.emoticon;

import android.text.SpannableStringBuilder;

public class AndroidEmoji {
	public static CharSequence ensure(String input) {
		// Emoji stay plain characters here, while the IM kit's ensure swaps them for image spans.
		return new SpannableStringBuilder(input == null ? "" : input);
	}
}
