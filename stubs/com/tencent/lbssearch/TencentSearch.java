// Stand-in for the place search service (com.tencent.lbssearch; the search server is not served here). It hands
// on to Android's Geocoder and calls the listener on the main thread:
// - search: the places the Geocoder finds for the keyword (within a Region: the keyword and the city's name), kept
//   to the radius around the point for a Nearby search, and paged by the page index (from 1) and page size (0: no
//   paging); nothing found gives no place.
// - geo2address: the address Android's Geocoder gives for the coordinates, else the coordinates themselves.
package com.tencent.lbssearch;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.Handler;
import android.os.Looper;

import com.tencent.lbssearch.httpresponse.BaseObject;
import com.tencent.lbssearch.httpresponse.HttpResponseListener;
import com.tencent.lbssearch.object.Location;
import com.tencent.lbssearch.object.param.Geo2AddressParam;
import com.tencent.lbssearch.object.param.SearchParam;
import com.tencent.lbssearch.object.result.Geo2AddressResultObject;
import com.tencent.lbssearch.object.result.SearchResultObject;

import org.apache.http.Header;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class TencentSearch {
	/**
	 * With a page size of 0, this stub returns up to 50 places in one page, while Tencent's place
	 * search service falls back to its default page size of 10.
	 */
	private static final int UNPAGED = 50;

	private final Context context;
	private final Handler main = new Handler(Looper.getMainLooper());

	public TencentSearch(Context context) {
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	public void search(SearchParam param, final HttpResponseListener listener) {
		// read the request now: callers reuse the same param object for the next search
		final String keyword = param.keyword == null ? "" : param.keyword.trim();
		final SearchParam.Boundary boundary = param.boundary;
		final int pageIndex = Math.max(param.pageIndex, 1);
		final int pageSize = param.pageSize;
		if (boundary == null) {
			fail(listener, 400, "boundary is required");
			return;
		}
		String name = keyword;
		if (boundary instanceof SearchParam.Region && ((SearchParam.Region) boundary).city != null) {
			name = (keyword + " " + ((SearchParam.Region) boundary).city).trim();
		}
		if (!Geocoder.isPresent()) {
			succeed(listener, new SearchResultObject());
			return;
		}
		// a page size of 0 asks for no paging: everything the geocoder gives, in one page
		int wanted = pageSize > 0 ? pageIndex * pageSize : UNPAGED;
		new Geocoder(context, Locale.getDefault()).getFromLocationName(name, wanted, new Geocoder.GeocodeListener() {
			public void onGeocode(List<Address> found) {
				SearchResultObject answer = new SearchResultObject();
				for (Address place : found) {
					if (!(boundary instanceof SearchParam.Nearby) || within((SearchParam.Nearby) boundary, place)) {
						answer.data.add(resultOf(place, keyword));
					}
				}
				if (pageSize > 0) {
					int from = Math.min((pageIndex - 1) * pageSize, answer.data.size());
					answer.data = new ArrayList<SearchResultObject.SearchResultData>(
							answer.data.subList(from, Math.min(from + pageSize, answer.data.size())));
				}
				succeed(listener, answer);
			}

			public void onError(String message) {
				fail(listener, 500, message);
			}
		});
	}

	/** Whether the place lies within the radius (metres) around the point. */
	private static boolean within(SearchParam.Nearby around, Address place) {
		float[] metres = new float[1];
		android.location.Location.distanceBetween(around.point.lat, around.point.lng, place.getLatitude(),
				place.getLongitude(), metres);
		return metres[0] <= around.radius;
	}

	private static SearchResultObject.SearchResultData resultOf(Address place, String keyword) {
		SearchResultObject.SearchResultData result = new SearchResultObject.SearchResultData();
		result.location = new Location().lat((float) place.getLatitude()).lng((float) place.getLongitude());
		result.address = place.getAddressLine(0) != null ? place.getAddressLine(0) : coordinates(result.location);
		result.title = place.getFeatureName() != null ? place.getFeatureName()
				: keyword.length() > 0 ? keyword : result.address;
		return result;
	}

	public void geo2address(Geo2AddressParam param, final HttpResponseListener listener) {
		final Location at = param.location;
		new Thread(new Runnable() {
			public void run() {
				if (at == null) {
					fail(listener, 400, "location is required");
					return;
				}
				Geo2AddressResultObject answer = new Geo2AddressResultObject();
				answer.result = new Geo2AddressResultObject.ReverseAddressResult();
				answer.result.location = at;
				answer.result.address = reverse(at);
				succeed(listener, answer);
			}
		}).start();
	}

	private String reverse(Location at) {
		if (Geocoder.isPresent()) {
			try {
				List<Address> found = new Geocoder(context, Locale.getDefault()).getFromLocation(at.lat, at.lng, 1);
				if (found != null && !found.isEmpty() && found.get(0).getAddressLine(0) != null) {
					return found.get(0).getAddressLine(0);
				}
			} catch (Exception unavailable) {
				// fall back to the coordinates
			}
		}
		return coordinates(at);
	}

	private static String coordinates(Location at) {
		return at.lat + "," + at.lng;
	}

	private void succeed(final HttpResponseListener listener, final BaseObject answer) {
		main.post(new Runnable() {
			public void run() {
				listener.onSuccess(200, new Header[0], answer);
			}
		});
	}

	private void fail(final HttpResponseListener listener, final int status, final String text) {
		main.post(new Runnable() {
			public void run() {
				listener.onFailure(status, new Header[0], text, new IllegalArgumentException(text));
			}
		});
	}
}
