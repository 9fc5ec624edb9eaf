/*
 * Shows a shop on a 2D map, using the "shop_name" extra as the title and the area_lat and area_lng
 * extras for the marker. The MapView gets this activity's create, resume, pause and destroy calls.
 * If either coordinate is missing or not a number, the map still opens but with no marker and no
 * camera move.
 */
package com.velvoza.dalu.ui;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.MarkerOptions;
import com.velvoza.dalu.R;
import com.velvoza.dalu.base.Base_SwipeBackActivity;
import com.velvoza.dalu.view.HeaderLayout;

/**
 * 商家位置地图：extras area_lat、area_lng、shop_name（myLat、myLong 为自己的位置）
 */
public class MBusinessMapView_Activty6 extends Base_SwipeBackActivity {

	private MapView mapView;

	@Override
	public void loadLayout() {
		setContentView(R.layout.activity_business_map);
	}

	@Override
	public void initView() {
		String shopName = getIntent().getStringExtra("shop_name");
		HeaderLayout common_actionbar = (HeaderLayout) findViewById(R.id.common_actionbar);
		common_actionbar.init(HeaderLayout.HeaderStyle.TITLE_LIFT_IMAGEBUTTON);
		common_actionbar.setTitleAndLeftImageButton(shopName, R.drawable.setting_style_topback,
				new OnLeftButtonClickListener() {
					@Override
					public void onClick() {
						AnimFinsh();
					}
				});
		mapView = (MapView) findViewById(R.id.map);
		// A MapView has to receive onCreate itself; null is passed, so no saved map state is
		// restored.
		mapView.onCreate(null);
		AMap aMap = mapView.getMap();
		try {
			// Coordinates arrive as strings. A missing extra makes parseDouble throw, and text
			// that is not a number also throws; the catch below handles both.
			LatLng shop = new LatLng(Double.parseDouble(getIntent().getStringExtra("area_lat")),
					Double.parseDouble(getIntent().getStringExtra("area_lng")));
			aMap.addMarker(new MarkerOptions().position(shop).title(shopName));
			// Zoom level 15, centred on the shop.
			aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(shop, 15));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void initLinstener() {
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Forwarded after super so the map keeps in step with the activity's lifecycle.
		mapView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mapView.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Frees the map's resources when the activity ends.
		mapView.onDestroy();
	}
}
