// Stand-in for the map SDK's base activity for screens with a map (com.tencent.tencentmap.mapsdk.map). The map
// view needs no lifecycle here, so this is a plain Activity.
package com.tencent.tencentmap.mapsdk.map;

import android.app.Activity;

public class MapActivity extends Activity {
}
