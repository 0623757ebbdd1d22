/* Stand-in for the Baidu map SDK's NaviPara (the SDK is not served by any registry): navigation start/end points and names,
   public fields as the app's callers set them. */
package com.baidu.mapapi.navi;

import com.baidu.mapapi.model.LatLng;

public class NaviPara {

    public LatLng startPoint;
    public String startName;
    public LatLng endPoint;
    public String endName;
}
