package cn.pelderix.meetoftuhao.module.blackmarket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.content.Context;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.module.user.activity.PackageActivity;
import cn.pelderix.meetoftuhao.support.AppTestSupport;

/** The drop-down filter list of the package screen (BlackMarketAdapter). */
public class MarketJobsTest extends AppTestSupport {

	/**
	 * The package screen's goods list checks the network under a hidden service name (it stops there as it
	 * starts); with the host's service under that name, its title opens the filters, one row each, and a tap hands
	 * the row to the screen, which shows that filter in its title.
	 */
	@Test
	public void packageFilterListsTheFilters() {
		signIn();
		try {
			open(PackageActivity.class);
			fail("no network service under the hidden name");
		} catch (NullPointerException expected) {
			assertEquals("isNetworkAvailable", expected.getStackTrace()[0].getMethodName());
		}
		Context host = RuntimeEnvironment.getApplication();
		serveUnderHiddenName(host.getSystemService(Context.CONNECTIVITY_SERVICE));
		PackageActivity pack = open(PackageActivity.class);
		click(pack, R.id.package_black_main_title_ll);
		PopupWindow popup = Shadows.shadowOf(pack.getApplication()).getLatestPopupWindow();
		ListView list = (ListView) popup.getContentView().findViewById(R.id.yh_market_main_pop_lv);
		ListAdapter filters = list.getAdapter();
		String[] names = pack.getResources().getStringArray(R.array.my_application_goods_filters);
		assertEquals(names.length, filters.getCount());
		View row = filters.getView(1, null, list);
		assertEquals(names[1], ((TextView) row.findViewById(R.id.yh_market_main_pop_item_tx)).getText().toString());
		row.performClick();
		idle();
		assertEquals(names[1], ((TextView) pack.findViewById(R.id.package_black_main_title_tx)).getText().toString());
	}
}
