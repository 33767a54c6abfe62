/*
 * Lets the user pick a place on a map and returns its title and coordinates to the caller.
 * onCreate wires the views, the two PoiAdapter lists and a single centre marker. onResume passes
 * this activity as the d listener to locator.a, and onPause hands the same listener to
 * stopLocation. The first fix with error 0 centres the marker and fires a batch of nearby keyword
 * searches into aroundResults, while doSearch runs a city-bounded text search into searchResults.
 * Network callbacks and list picks report back through handler message codes, which update the
 * lists, move the marker and set the static selectedResult that the OK button sends back.
 */
package cn.pelderix.meetoftuhao.module.date.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.StringHelper;
import cn.pelderix.meetoftuhao.module.date.adapter.PoiAdapter;

import com.tencent.a.a.c;
import com.tencent.a.a.d;
import com.tencent.a.a.e;
import com.tencent.a.a.g;
import com.tencent.lbssearch.TencentSearch;
import com.tencent.lbssearch.httpresponse.BaseObject;
import com.tencent.lbssearch.httpresponse.HttpResponseListener;
import com.tencent.lbssearch.object.Location;
import com.tencent.lbssearch.object.param.SearchParam;
import com.tencent.lbssearch.object.param.SearchParam.Nearby;
import com.tencent.lbssearch.object.param.SearchParam.Region;
import com.tencent.lbssearch.object.result.SearchResultObject;
import com.tencent.lbssearch.object.result.SearchResultObject.SearchResultData;
import com.tencent.mapsdk.raster.model.BitmapDescriptorFactory;
import com.tencent.mapsdk.raster.model.LatLng;
import com.tencent.mapsdk.raster.model.Marker;
import com.tencent.mapsdk.raster.model.MarkerOptions;
import com.tencent.tencentmap.mapsdk.map.MapView;
import com.tencent.tencentmap.mapsdk.map.TencentMap;
import com.tencent.tencentmap.mapsdk.map.UiSettings;

import frame.storage.Logger;

import java.util.Vector;

import org.apache.http.Header;

/**
 * 地图页-专注于地图和查询功能
 */
public class MapActivity extends com.tencent.tencentmap.mapsdk.map.MapActivity implements d {
  private MapView mapView;
  private ImageView backButton;
  private LinearLayout okLayout;
  private ProgressBar aroundProgress;
  private ProgressBar searchProgress;
  // search
  private LinearLayout searchLayout;
  private LinearLayout searchPage;
  private ImageView searchBackButton;
  private LinearLayout searchCancelLayout;
  private LinearLayout searchConfirmLayout;
  private Button searchCancelButton;
  private Button searchConfirmButton;
  private ImageView locationButton;
  private EditText searchInput;
  // around points
  private ListView aroundListView;
  private PoiAdapter aroundAdapter;
  // every time searched points
  private ListView searchListView;private PoiAdapter searchAdapter;
  /**
   * Set from location.g() by the location callback; until it is non-null, doSearch only sends
   * message 333 instead of searching.
   */
  private String city;
  private TencentSearch search = null;
  /**
   * Static, so it outlives this instance; onCreate resets it to null so an earlier visit's pick is
   * not returned, and the OK button ignores clicks while it is null.
   */
  public static SearchResultData selectedResult;
  /**
   * Filled by every nearby searchPoi reply and by message 34, which inserts the chosen search hit
   * at index 0; backs aroundAdapter.
   */
  private Vector<SearchResultData> aroundResults = new Vector<>();
  /**
   * Cleared by message 223 before each text search and filled by that search's reply; backs
   * searchAdapter.
   */
  private Vector<SearchResultData> searchResults = new Vector<>();
  /**
   * One marker is created in onCreate and reused for every selection and for the user's own
   * position; moveMarker only repositions and retitles it.
   */
  private Marker centerMarker;
  /**
   * Stays true until the first callback with error 0, so the initial centring and nearby search
   * run once per instance even though onResume requests locations again on each resume.
   */
  private boolean firstFix = true;
  private TencentMap map;
  /**
   * Last fix received with error 0; while it is null, moveToLocation does nothing.
   */
  private c location;
  private e locator;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.yh_date_map);
    selectedResult = null;
    // UI
    backButton = (ImageView) findViewById(R.id.date_map_back_img);
    backButton.setOnClickListener(clickListener);
    okLayout = (LinearLayout) findViewById(R.id.date_map_ok_ly);
    okLayout.setOnClickListener(clickListener);
    aroundProgress = (ProgressBar) findViewById(R.id.date_map_around_pb);
    searchProgress = (ProgressBar) findViewById(R.id.date_map_search_pb);

    // search UI
    searchPage = (LinearLayout) findViewById(R.id.date_map_searchpage_ly);
    searchBackButton = (ImageView) findViewById(R.id.date_map_searchpage_back_img);
    searchBackButton.setOnClickListener(clickListener);
    searchCancelLayout = (LinearLayout) findViewById(R.id.date_map_searchpage_cancel_ly);
    searchCancelLayout.setOnClickListener(clickListener);
    searchConfirmLayout = (LinearLayout) findViewById(R.id.date_map_searchpage_confirm_ly);
    searchConfirmLayout.setOnClickListener(clickListener);
    searchCancelButton = (Button) findViewById(R.id.date_map_searchpage_cancel_btn);
    searchCancelButton.setOnClickListener(clickListener);
    searchConfirmButton = (Button) findViewById(R.id.date_map_searchpage_confirm_btn);
    searchConfirmButton.setOnClickListener(clickListener);
    searchInput = (EditText) findViewById(R.id.date_map_searchpage_et);

    locationButton = (ImageView) findViewById(R.id.date_map_melocation_img);
    locationButton.setOnClickListener(clickListener);
    searchLayout = (LinearLayout) findViewById(R.id.date_map_search_ly);
    searchLayout.setOnClickListener(clickListener);

    // locator
    locator = e.a((Context) this);

    // map
    mapView = (MapView) findViewById(R.id.mapviewOverlay);
    aroundListView = (ListView) findViewById(R.id.date_map_around_listview);
    // Both adapters get the same handler, so picks from either list arrive as message codes; the
    // boolean is true for the around list and false for the search list.
    aroundAdapter = new PoiAdapter(this, aroundResults, handler, true);
    aroundListView.setAdapter(aroundAdapter);
    searchListView = (ListView) findViewById(R.id.date_map_search_listview);
    searchAdapter = new PoiAdapter(this, searchResults, handler, false);
    searchListView.setAdapter(searchAdapter);

    // scale view position and zoom gestures
    UiSettings mapUi = mapView.getUiSettings();
    mapUi.setScaleViewPosition(1);
    mapUi.setZoomGesturesEnabled(true);

    map = mapView.getMap();
    MarkerOptions markerOpt = new MarkerOptions()
        .anchor(0.5f, 0.5f)
        .icon(BitmapDescriptorFactory.defaultMarker());
    // Anchor 0.5/0.5 centres the icon on its point; the marker exists from the start, and
    // moveMarker gives it a position and title.
    centerMarker = map.addMarker(markerOpt);
  }
  
  /**
   * Empty or whitespace-only input does nothing. Message 223 clears old results and shows the
   * spinner before the request, and success and failure both send 222, so the spinner is hidden on
   * either outcome.
   */
  void doSearch() {
    String key = searchInput.getText().toString().trim();
    if (key.length() > 0) {
      // hide keyboard
      ((InputMethodManager) getSystemService(StringHelper.decode("")))
          .hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
      if (city == null) {
        handler.sendEmptyMessage(333);
      } else {
        handler.sendEmptyMessage(223);
        // A new TencentSearch is created for each text search, unlike searchPoi, which reuses the
        // search field; results are limited to page 1 with 40 entries inside the region named by
        // city.
        TencentSearch textSearch = new TencentSearch(this);
        Region boundary = new Region().poi(city);
        textSearch.search(new SearchParam()
                .keyword(key)
                .boundary(boundary)
                .page_index(1)
                .page_size(40),
            new HttpResponseListener() {
              @Override
              public void onSuccess(int arg0, Header[] arg1, BaseObject arg2) {
                SearchResultObject obj = (SearchResultObject) arg2;
                if (obj.data != null) {
                  Logger.log("", StringHelper.decode("") + obj.data.size());
                  // Results are appended, not replaced; the list was already cleared by message
                  // 223 before the request.
                  for (SearchResultObject.SearchResultData data: obj.data)
                    searchResults.add(data);
                }
                handler.sendEmptyMessage(222);
              }
              @Override
              public void onFailure(int arg0, Header[] arg1, String arg2, Throwable arg3) {
                handler.sendEmptyMessage(222);
              }
            });
      }
    }
  }

  @Override
  protected void onResume() {
    super.onResume();
    // locator
    requestLocation();
  }

  /**
   * Builds a request from g.a(), sets the two values shown and passes this activity as the
   * listener; stopLocation in onPause hands the same listener to locator.a(d).
   */
  private void requestLocation() {
    g request = g.a();
    request.a(0L);
    request.a(3);
    locator.a(request, this);
  }

  @Override
  protected void onPause() {
    super.onPause();
    stopLocation();
  }
  private void stopLocation() { locator.a((d) this); }

  /**
   * Created during construction, so it uses the main thread's looper; network callbacks post codes
   * here before the views are touched.
   */
  private Handler handler = new Handler() {
    public void handleMessage(Message msg) {
      switch (msg.what) {
      case 33:
        // Code 33 takes the picked SearchResultData from msg.obj, moves the marker to it and
        // refreshes the around list.
        selectedResult = (SearchResultData) msg.obj;
        showSearchResult(selectedResult);
        aroundAdapter.notifyDataSetChanged();
        break;

      // Code 34 closes the search page and puts the pick at the top of the around list; for
      // example, 38 nearby entries become 39, with the pick at index 0.
      case 34: {
        searchPage.setVisibility(View.GONE);
        selectedResult = (SearchResultData) msg.obj;
        aroundResults.add(0, selectedResult);
        showSearchResult(selectedResult);
        aroundAdapter.notifyDataSetChanged();
        break;
      }
      
      case 111: // find around points
        // Posted by each nearby reply that has data, so the spinner hides after the first batch
        // arrives and later batches only refresh the list.
        aroundProgress.setVisibility(View.GONE);
        aroundAdapter.notifyDataSetChanged();
        break;
        
      case 222: // search finished
        // An empty result, including one after a failed request, shows a toast before the spinner
        // is hidden.
        if (searchResults.size() == 0)
          Toast.makeText(MapActivity.this, StringHelper.decode(""), Toast.LENGTH_SHORT).show();
        searchProgress.setVisibility(View.GONE);
        searchAdapter.notifyDataSetChanged();
        break;
        
      case 223: // user clicked search button, start processing
        searchProgress.setVisibility(View.VISIBLE);
        searchResults.clear();
        searchAdapter.notifyDataSetChanged();
        break;
      // Sent by doSearch when no fix has supplied a city yet.
      case 333:
        Toast.makeText(MapActivity.this, StringHelper.decode(""), Toast.LENGTH_SHORT).show();
        break;
      default:break;
      }
    }
  };

  View.OnClickListener clickListener = new View.OnClickListener() {
    @Override
    public void onClick(View v) {
      switch (v.getId()) {
        case R.id.date_map_back_img:
          finish();
          break;
        // Returns the title, latitude and longitude as three String extras with RESULT_OK; with
        // nothing selected the click is ignored and the activity stays open.
        case R.id.date_map_ok_ly:
          if (selectedResult != null) {
             Intent data = new Intent();
             data.putExtra(StringHelper.decode(""), selectedResult.title);
             data.putExtra(StringHelper.decode(""), String.valueOf(selectedResult.location.lat));
             data.putExtra(StringHelper.decode(""), String.valueOf(selectedResult.location.lng));
             setResult(Activity.RESULT_OK, data);
             finish();
          }
          break;
        case R.id.date_map_search_ly: // search area
          // popup search page
          searchPage.setVisibility(View.VISIBLE);
          searchInput.requestFocus();
          InputMethodManager inputManager = (InputMethodManager)getSystemService(StringHelper.decode(""));
          inputManager.showSoftInput(searchInput, 2);
          break;
        case R.id.date_map_melocation_img: // locate to me
          moveToLocation();
          break;
        case R.id.date_map_searchpage_back_img:
          searchPage.setVisibility(View.GONE);
          InputMethodManager inputManag = (InputMethodManager)getSystemService(StringHelper.decode(""));
          inputManag.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
          break;
        // The layout and button versions of cancel and of confirm act the same, so tapping either
        // view works.
        case R.id.date_map_searchpage_cancel_ly:
          searchInput.setText("");
          break;
        case R.id.date_map_searchpage_cancel_btn:
          searchInput.setText("");
          break;
        case R.id.date_map_searchpage_confirm_ly:
          doSearch();
          break;
        case R.id.date_map_searchpage_confirm_btn:
          doSearch();
          break;
      }
    }
  };

  /**
   * Null data is ignored; otherwise the marker moves to the result and shows its title.
   */
  private void showSearchResult(SearchResultData data) {
    if (data != null)
      moveMarker(new LatLng(data.location.lat, data.location.lng), data.title);
  }

  // move to my location
  private void moveToLocation() {
    if (location != null)
      moveMarker(new LatLng(location.b(), location.c()), StringHelper.decode(""));
  }

  /**
   * Every move animates the camera and resets the zoom to 15, so a manual zoom is lost on the next
   * selection; the info window is opened only if it is not already showing.
   */
  private void moveMarker(LatLng position, String title) {
    map.animateTo(position);
    map.setZoom(15);
    centerMarker.setPosition(position);
    centerMarker.setTitle(title);
    if (!centerMarker.isInfoWindowShown())
      centerMarker.showInfoWindow();
  }

  /**
   * Searches within radius 500 of the fix at page count using seven keyword queries with page
   * sizes 3, 3, 5, 10, 10, 5 and 2, which requests up to 38 entries for aroundResults; each query
   * reuses the same param with a new keyword and size.
   */
  private void searchNearby(c location, int count) {
    // set boundary
    Location loc = new Location().lat((float) location.b())
        .lng((float)location.c());
    Nearby boundary = new Nearby().point(loc).r(500);

    // set search param
    SearchParam param = new SearchParam()
      .boundary(boundary)
      .page_index(count);

    // do search
    searchPoi(param.keyword(StringHelper.decode("")).page_size(3));
    searchPoi(param.keyword(StringHelper.decode("")).page_size(3));
    searchPoi(param.keyword(StringHelper.decode("")).page_size(5));
    searchPoi(param.keyword(StringHelper.decode("")).page_size(10));
    searchPoi(param.keyword(StringHelper.decode("")).page_size(10));
    searchPoi(param.keyword(StringHelper.decode("")).page_size(5));
    searchPoi(param.keyword(StringHelper.decode("")).page_size(2));
  }
  /**
   * Creates the shared TencentSearch on first use. Each successful reply with data appends to
   * aroundResults and posts 111; a failed query adds nothing and posts no message.
   */
  private void searchPoi(SearchParam param) {
    if (search == null)
      search = new TencentSearch(this);
    search.search(param, new HttpResponseListener() {
      @Override
      public void onSuccess(int arg0, Header[] arg1, BaseObject arg2) {
        SearchResultObject obj = (SearchResultObject) arg2;
        if (obj.data != null) {
          for (SearchResultObject.SearchResultData data: obj.data) {
            aroundResults.add(data);
          }
          handler.sendEmptyMessage(111);
        }
      }
      @Override
      public void onFailure(int arg0, Header[] arg1, String arg2, Throwable arg3) {
      }
    });
  }

  /**
   * Left empty; only the other a overload acts on its input.
   */
  @Override
  public void a(String name, int status, String desc) {
  }

  /**
   * Calls with a nonzero error are ignored. A good fix is stored for moveToLocation, and a
   * non-null location.g() becomes city, which allows doSearch to run; only on the first good fix
   * is the marker centred on it and searchNearby run with page 1.
   */
  @Override
  public void a(c location, int error, String info) {
    if (error == 0) {
      this.location = location;
      mapView.invalidate();
      if (location.g() != null) {
        city = location.g();
        Logger.log("", StringHelper.decode("") + location.e());
        Logger.log(StringHelper.decode(""), location.b() + StringHelper.decode("") + location.c());
      }
      if(firstFix) {
        moveToLocation();
        searchNearby(location, 1);
        // Cleared after those calls, so later fixes neither re-centre the map nor repeat the
        // nearby search, which would append duplicates to aroundResults.
        firstFix = false;
      }
    }
  }

  /**
   * Back closes an open search page and consumes the key; only when the page is hidden does the
   * default handling run, which finishes the activity.
   */
  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    boolean ret = true;
    switch (keyCode) {
      case KeyEvent.KEYCODE_BACK:
        if (searchPage.isShown())
          searchPage.setVisibility(View.GONE);
        else
          ret = super.onKeyDown(keyCode, event);
        break;
      default: ret = super.onKeyDown(keyCode, event);
        break;
    }
    return ret;
  }
}
