/*
 * Shows the image detail screen: the view is inflated once, cached through setV and reused, and
 * each screen load fills the "pager_hb_imageview_detail" pager. loadData takes the first map
 * inside the "cit_img_detail_data" argument to get the pager's rows, starting page, caption layout
 * and detail data, then lets any rows read from the pager's configured data file replace them.
 */
package com.teldavo.opfusion;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.teldavo.navigation.CITActivity;
import com.teldavo.screennavigation.CITCoreFragment;
import com.teldavo.screennavigation.PrevPageParcelable;
import com.hiddenbrains.lib.uicontrols.CITControl;
import com.hiddenbrains.lib.uicontrols.HBViewPager;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class ImageviewDetailview extends CITCoreFragment {

	View mainView;
    final String TAG = getClass().getName();
@Nullable
@Override
public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mainView = getV();
		super.onCreateView(inflater, container, savedInstanceState);

		if (mainView == null) {
		mainView =inflater.inflate(R.layout.imageview_detailview, container, false);
		setV(mainView);
		}
		else{
			// Detaches the cached view from this container so it can be returned and attached
			// again without already being its child.
			container.removeView(mainView);
		}

    return mainView;
}

@Override
public void onScreenLoad() {
	super.onScreenLoad();

	//Code of onScreen Load Event
	 loadData();
}

private void loadData()
{
	CITControl citViewPagerControl = findControlByID("pager_hb_imageview_detail");

	if (citViewPagerControl != null) {

		HBViewPager hbPager = (HBViewPager) citViewPagerControl.getControlAsObject();

		if (hbPager != null) {
			Bundle fragmentBundle = getArguments();

			if (fragmentBundle != null && fragmentBundle.containsKey("cit_img_detail_data")) {
				PrevPageParcelable prevPageParcelable = (PrevPageParcelable) fragmentBundle.getParcelable("cit_img_detail_data");
				ArrayList<Object> listData = (ArrayList<Object>) prevPageParcelable.getObjectValue();
				LinkedHashMap<String, Object> mapData = (LinkedHashMap<String, Object>) listData.get(0);

				if (mapData != null && mapData.containsKey("data")) {
					// Without a "data" key, listData stays the outer argument list, and that list
					// (the map included) is what setData receives.
					listData = (ArrayList<Object>) mapData.get("data");

					// For CaptionDesing
					if (mapData.containsKey("##imageview_captionview_id_position##")) {
						// The value goes through String.valueOf first, so a stored 3 or "3" both
						// give 3; non-numeric text throws NumberFormatException.
						int position = Integer.parseInt(String.valueOf(mapData.get("##imageview_captionview_id_position##")));
						hbPager.setSelectedPosition(position);

						// A caption resource id is only applied when a start position was also
						// supplied.
						if (mapData.containsKey("##hbCaptionViewResourceId##") && !CITActivity.isEmpty(String.valueOf(mapData.get("##hbCaptionViewResourceId##")))) {
							hbPager.setHbCaptionViewResourceId(Integer.valueOf(String.valueOf(mapData.get("##hbCaptionViewResourceId##"))));
						}
					}

					if (mapData.containsKey("hbDetailImageData")) {
						hbPager.setHbDetailData(String.valueOf(mapData.get("hbDetailImageData")));
					}
				}

				hbPager.setData(listData);
			}

			// Non-null data-file rows overwrite whatever setData received from the arguments; a
			// null result keeps that earlier data.
			if (!TextUtils.isEmpty(hbPager.getCommonHbControlDetails().getHbData())) {
				ArrayList<Object> dataFileRows = getParametersHandler().getDataFileData(hbPager.getCommonHbControlDetails().getHbData(), hbPager.getKeyToDataSource());

				if (dataFileRows != null) {
					hbPager.setData(dataFileRows);
				}
			}
		}
	}
}

}
