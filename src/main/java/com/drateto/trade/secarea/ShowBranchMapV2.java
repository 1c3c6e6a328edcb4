/*
 * Displays one branch as a marker on a Google map. onCreate sets the layout and goes on only if
 * Google Play services are usable. initMap then asks the map fragment for its map and reads the
 * Branch passed by the caller, and onMapReady places the marker and centres the camera on it.
 */
package com.drateto.trade.secarea;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.drateto.variable.utility.ToastUtil;

import com.drateto.function.LayoutRes;
import app.ui.ids.ViewIds;

import java.io.Serializable;

public class ShowBranchMapV2 extends AppCompatActivity implements OnMapReadyCallback
{
	Branch branch;

	private void initMap()
	{
		((SupportMapFragment) getSupportFragmentManager().findFragmentById(ViewIds.map)).getMapAsync(this);

		// The extra is keyed by Branch's class name, matching how the caller stores it.
		branch = (Branch) getIntent().getSerializableExtra(Branch.class.getName());
	}

	@Override
	public void onMapReady(GoogleMap googleMap)
	{
		if(branch != null)
		{
			// Coordinates travel as strings and are parsed here; a missing extra leaves the map
			// without a marker.
			LatLng pos = new LatLng(Double.parseDouble(branch.mLatitude), Double.parseDouble(branch.mLongitude));

			MarkerOptions markerOptions = new MarkerOptions();
			markerOptions.position(pos);
			markerOptions.title(branch.mName);
			markerOptions.snippet(branch.mAddress);

			googleMap.addMarker(markerOptions);
			// Zoom level 17 frames the streets around the branch.
			googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(pos, 17));
		}
	}

	/**
	 * Returns true only on SUCCESS. Otherwise it shows Google's repair dialog with request code
	 * 9001 when the user can fix the problem, or a short toast message.
	 */
	public boolean checkPlayServices()
	{
		int resultCode = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(this);

		if (ConnectionResult.SUCCESS == resultCode)
		{
			return true;
		}
		else
		{
			if( GoogleApiAvailability.getInstance().isUserResolvableError(resultCode))
			{
				GoogleApiAvailability.getInstance().getErrorDialog(this, resultCode, 9001).show();
			}
			else
			{
				ToastUtil.showMessage(this,"無法使用地圖");
			}

			return false;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(LayoutRes.mapview_v4);

		if (true == checkPlayServices())
		{
			initMap();
		}

	}

	/**
	 * Serializable so it can travel in an Intent extra; every field, coordinates included, is a
	 * string.
	 */
	public static class Branch implements Serializable
	{
		public String mNumber;
		public String mName;
		public String mTelephone;
		public String mAddress;
		public String mLongitude;
		public String mLatitude;
	}
}
