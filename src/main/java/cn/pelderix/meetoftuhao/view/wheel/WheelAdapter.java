/*
 * Serves items from a fixed array, gives null for any index outside it, and measures the longest
 * non-null label to set the wheel's width.
 */
package cn.pelderix.meetoftuhao.view.wheel;

/**
 * The items a {@link WheelView} shows: by default the strings it is given; a subclass may supply them
 * itself by overriding {@link #getItemsCount()}, {@link #getItem(int)} and {@link #getMaximumLength()}.
 */
public class WheelAdapter {

	private final String[] items;

	public WheelAdapter() {
		this(new String[0]);
	}

	public WheelAdapter(String[] items) {
		// A null array becomes an empty one, so the count is 0 and getItem returns null for every
		// index.
		this.items = items != null ? items : new String[0];
	}

	public int getItemsCount() {
		return items.length;
	}

	/** Same as {@link #getItemsCount()}. */
	public int getItemCount() {
		return getItemsCount();
	}

	public String getItem(int index) {
		if (index < 0 || index >= getItemsCount()) {
			return null;
		}
		return items[index];
	}

	/** Length in characters of the longest item: the wheel is made wide enough for it. */
	public int getMaximumLength() {
		// Null items are skipped, so an array of only nulls gives 0.
		int max = 0;
		for (String item : items) {
			if (item != null && item.length() > max) {
				max = item.length();
			}
		}
		return max;
	}
}
