// Stand-in for the place search service (com.tencent.lbssearch; the search server is not served here). It answers
// from what it is asked, on a worker thread, and calls the listener on the main thread:
// - search: one place, named by the keyword (or, without one, by its address), at the Nearby point it was given;
//   for a Region (a city name) at the place Android's Geocoder finds for the keyword in that city, else at the
//   last point this process searched around. Paging is kept but there is only the one place.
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

import java.util.List;
import java.util.Locale;

public class TencentSearch {
	private static Location lastPoint;

	private final Context context;
	private final Handler main = new Handler(Looper.getMainLooper());

	public TencentSearch(Context context) {
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	public void search(SearchParam param, final HttpResponseListener listener) {
		// read the request now: callers reuse the same param object for the next search
		final String keyword = param.keyword;
		final SearchParam.Boundary boundary = param.boundary;
		new Thread(new Runnable() {
			public void run() {
				final String name = keyword == null ? "" : keyword.trim();
				if (boundary == null) {
					fail(listener, 400, "boundary is required");
					return;
				}
				Location at = null;
				String address = null;
				if (boundary instanceof SearchParam.Nearby) {
					at = ((SearchParam.Nearby) boundary).point;
					synchronized (TencentSearch.class) {
						lastPoint = at;
					}
				} else if (boundary instanceof SearchParam.Region) {
					String city = ((SearchParam.Region) boundary).city;
					Address found = geocode((name + " " + (city == null ? "" : city)).trim());
					if (found != null) {
						at = new Location().lat((float) found.getLatitude()).lng((float) found.getLongitude());
						address = found.getAddressLine(0);
					} else {
						synchronized (TencentSearch.class) {
							at = lastPoint;
						}
					}
					if (address == null) {
						address = city;
					}
				}
				SearchResultObject answer = new SearchResultObject();
				if (at != null) {
					SearchResultObject.SearchResultData place = new SearchResultObject.SearchResultData();
					place.address = address != null ? address : reverse(at);
					place.title = name.length() > 0 ? name : place.address;
					place.location = at;
					answer.data.add(place);
				}
				succeed(listener, answer);
			}
		}).start();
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
		return at.lat + "," + at.lng;
	}

	private Address geocode(String name) {
		if (Geocoder.isPresent()) {
			try {
				List<Address> found = new Geocoder(context, Locale.getDefault()).getFromLocationName(name, 1);
				if (found != null && !found.isEmpty()) {
					return found.get(0);
				}
			} catch (Exception unavailable) {
				return null;
			}
		}
		return null;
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
