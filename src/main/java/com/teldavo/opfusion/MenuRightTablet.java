/*
 * Shows the tablet right-side menu with details for the contact whose id is stored in the session
 * as Act_CTO. Loading the main view starts a local "CONTACTO_DETALLE" request, and its response
 * shows either imgVIP or imgVIPoff depending on tc_cto_flag_fav. The reload button stores
 * DataReload "1" in the session and starts "CTA_CTO_FILL_FULL". When that request finishes, the
 * main view is made visible and the contact details are requested again. Other buttons push other
 * screens or open the "pop_Actions" dialog, and a gesture listener on the details scroll does
 * nothing on a single-finger swipe down.
 */
package com.teldavo.opfusion;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.teldavo.citapp.BaseFragment;
import com.teldavo.dialog.ModelViewDetails;
import com.teldavo.gesture.CITGesture;
import com.teldavo.screennavigation.CITCoreActivity;
import com.teldavo.utils.CITResourceUtils;
import com.hiddenbrains.lib.uicontrols.CITControl;
import com.hiddenbrains.lib.utils.common.ConfigTags;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class MenuRightTablet extends BaseFragment {

	final String TAG = getClass().getName();
	View mainView;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// Reuses the view held by the base fragment and detaches it from its container, because a
		// view can have only one parent; otherwise the layout is inflated once and stored with
		// setV.
		mainView = getV();
		if (mainView == null) {
			mainView = inflater.inflate(R.layout.menu_right_tablet, container, false);
			setV(mainView);
		} else {
			container.removeView(mainView);
		}
		return mainView;
	}

	/**
	 * After the base setup, attaches a gesture listener to the SCROLLDetalles control whose
	 * swipe-down handler is empty.
	 */
	@Override
	public void onScreenLoad() {
		super.onScreenLoad();

		((View) findControlByID("SCROLLDetalles").getControlAsObject()).setOnTouchListener(new CITGesture(getCitCoreActivity()) {

			// Swipe down on the details scroll is intentionally ignored
			@Override
			public void singleFingerSwipeDown(View v) {
			}

		});
	}

	@Override
	public void onViewWillAppear() {
		super.onViewWillAppear();
	}

	@Override
	public void onViewDidAppear() {
		super.onViewDidAppear();
	}

	@Override
	public void onViewWillDisAppear() {
		super.onViewWillDisAppear();
	}

	@Override
	public void onLoad(String controlId, int resourceId, ArrayList<Object> inputParams) {
		super.onLoad(controlId, resourceId, inputParams);

		// Both storing params and starting the detail request happen only for visible controls.
		if (((View) findControlByID(controlId).getControlAsObject()).getVisibility() == View.VISIBLE) {
			setInputParams(inputParams);

			switch (resourceId) {
			// Only the main view's load starts the contact detail request;
			// isControlLoadEventConfigured below reports this same control.
			case R.id.MAIN_VIEW_menu_right_tablet:
				handleMainViewLoadevent();

				break;

			default:
				break;
			}
		}
	}

	/**
	 * Sends the contact id from the session value Act_CTO as CTO_ID. It runs both on the main
	 * view's load and after a reload finishes, so the details always come from the current session
	 * value.
	 */
	public void handleMainViewLoadevent() {
		// Trigger _DataSource
		LinkedHashMap<String, Object> mapInputParams1 = new LinkedHashMap<String, Object>();
		addApiParams(mapInputParams1, "CTO_ID", getValueFromType(ConfigTags.SOURCE_TYPE.SESSION, "Act_CTO"));
		handleLocalApiCall(R.id.MAIN_VIEW_menu_right_tablet, "CONTACTO_DETALLE", "contacto_detalle", AppConstants.MY_LOADING_TYPE, "Loading data...", mapInputParams1, getInputParams(), ConfigTags.CONTROL_EVENTS.LOAD);

	}

	@Override
	public void onClickEvent(CITControl citControl, int controlResId, View v, ArrayList<Object> inputParams) {
		setInputParams(inputParams);
		hideSoftKeyboard(v);

		switch (controlResId) {
		case R.id.Nav_Menu:
			// Opens "pop_Actions"; showCustomDialog builds the layout name from it, for example
			// menu_right_tablet_pop_actions.
			showCustomDialog(R.id.Nav_Menu, "pop_Actions", false, false, getInputParams());

			break;
		case R.id.btreload:

			// Saved before the parameters are built, because the Recargar parameter below reads
			// DataReload back from the session.
			CITCoreActivity.saveSessionValue(getCitCoreActivity(), "DataReload", "1", true);

			// Trigger _DataSource
			LinkedHashMap<String, Object> mapInputParams0 = new LinkedHashMap<String, Object>();
			addApiParams(mapInputParams0, "Cuenta_ID", getValueFromType(ConfigTags.SOURCE_TYPE.SESSION, "Act_CTA"));
			addApiParams(mapInputParams0, "uid", getValueFromType(ConfigTags.SOURCE_TYPE.SESSION, "opf_uid"));
			addApiParams(mapInputParams0, "key", getValueFromType(ConfigTags.SOURCE_TYPE.SESSION, "opf_key"));
			addApiParams(mapInputParams0, "url", getValueFromType(ConfigTags.SOURCE_TYPE.SESSION, "opf_url"));
			addApiParams(mapInputParams0, "fupdate", getValueFromType(ConfigTags.SOURCE_TYPE.DEVICE, "DEVICE_CURRENT_DATE_AND_TIME"));
			addApiParams(mapInputParams0, "fupdate_date", getValueFromType(ConfigTags.SOURCE_TYPE.DEVICE, "DEVICE_CURRENT_DATE"));
			addApiParams(mapInputParams0, "Recargar", getValueFromType(ConfigTags.SOURCE_TYPE.SESSION, "DataReload"));
			addApiParams(mapInputParams0, "Contacto_ID", getValueFromType(ConfigTags.SOURCE_TYPE.SESSION, "Act_CTO"));
			// The response returns through onDataSourceLoaded as "CTA_CTO_FILL_FULL".
			handleLocalApiCall(R.id.btreload, "CTA_CTO_FILL_FULL", "cta_cto_fill_full", AppConstants.MY_LOADING_TYPE, "Loading data...", mapInputParams0, getInputParams(), ConfigTags.CONTROL_EVENTS.CLICK);

			break;
		case R.id.BUTTON6:
			// Each of these buttons pushes the screen built from the layout with the same name.
			redirect("activity_detail", getCitCoreActivity().getFragmentFromLayout("activity_detail"), "push", false, false, false, false);
			break;
		case R.id.BUTTON5:
			redirect("asset", getCitCoreActivity().getFragmentFromLayout("asset"), "push", false, false, false, false);
			break;
		case R.id.BUTTON2:
			redirect("cuentas", getCitCoreActivity().getFragmentFromLayout("cuentas"), "push", false, false, false, false);
			break;
		case R.id.BUTTON4:
			redirect("ticket", getCitCoreActivity().getFragmentFromLayout("ticket"), "push", false, false, false, false);
			break;
		default:
			break;
		}
	}

	@Override
	public void showCustomDialog(int controlId, String modelViewName, boolean isAutoCancelable, boolean isFullScreen, ArrayList<Object> inputParams) {
		// The layout name is the fragment's layout name, an underscore and the dialog name, all
		// lowercased. For example, menu_right_tablet and pop_Actions give
		// menu_right_tablet_pop_actions, the case handled in the switch below.
		String modelViewLayoutName = (getFragmentLayoutName() + "_" + modelViewName).toLowerCase();
		ModelViewDetails modelViewDetails = getActionHandler().getGeneratorCustomDialog(controlId, modelViewName, CITResourceUtils.getlayoutIdFromName(getCitCoreActivity(), modelViewLayoutName), isAutoCancelable, isFullScreen, inputParams);

		// The dialog is shown only when the generator returns details with both a dialog and a
		// view; the pop_actions case needs no extra setup before show().
		if (null != modelViewDetails) {
			Dialog dialog = modelViewDetails.getDialog();
			View dialogView = modelViewDetails.getModelView();
			if (null != dialog && null != dialogView) {
				if (modelViewDetails.isShouldInitControl()) {
					switch (modelViewLayoutName) {
					case "menu_right_tablet_pop_actions":
						break;
					}
				}
				dialog.show();
			}
		}

	}

	@Override
	public boolean isControlLoadEventConfigured(String citControlId) {
		// Only MAIN_VIEW_menu_right_tablet, matched without regard to case, has a load event here;
		// every other id returns false.
		boolean isControlEvent = false;

		if ("MAIN_VIEW_menu_right_tablet".equalsIgnoreCase(citControlId)) {
			isControlEvent = true;
		}
		return isControlEvent;
	}

	@Override
	public void onDataSourceLoaded(@Nullable CITControl clsCITControl, @NonNull String requestId, @Nullable ArrayList<Object> listApiResponse, @Nullable ArrayList<Object> eventInputParams) {
		// Clears params left from an earlier event and stores the ones that came with this
		// response.
		inputParams = null;
		setInputParams(eventInputParams);

		if (clsCITControl != null) {
			clsCITControl.setDataSourceId(requestId);
		}
		switch (requestId)

		{

		// After a reload, the main view is made visible and the contact details are requested
		// again; that reply arrives here as CONTACTO_DETALLE.
		case "CTA_CTO_FILL_FULL":

			// ::::::UNHIDE MAIN VIEW:::::::
			((View) findControlByID("MAIN_VIEW_menu_right_tablet").getControlAsObject()).setVisibility(View.VISIBLE);

			// Trigger _DataSource
			handleMainViewLoadevent();

			break;

		case "CONTACTO_DETALLE":
			// The two conditions are opposite, so exactly one pair runs. With flag "1", HIDDEN "0"
			// shows imgVIP and HIDDEN "1" hides imgVIPoff; any other value, including an empty
			// one, shows imgVIPoff instead.
			if (getStringValueFromType(ConfigTags.SOURCE_TYPE.RESPONSE, "tc_cto_flag_fav").equalsIgnoreCase("1")) {

				// --Modify visibility of a control
				changeObjectProperty(R.id.imgVIP, ConfigTags.PROPERTY_TYPE.HIDDEN, "0");

				// --Modify visibility of a control
				changeObjectProperty(R.id.imgVIPoff, ConfigTags.PROPERTY_TYPE.HIDDEN, "1");

			}

			if (!getStringValueFromType(ConfigTags.SOURCE_TYPE.RESPONSE, "tc_cto_flag_fav").equalsIgnoreCase("1")) {

				// --Modify visibility of a control
				changeObjectProperty(R.id.imgVIP, ConfigTags.PROPERTY_TYPE.HIDDEN, "1");

				// --Modify visibility of a control
				changeObjectProperty(R.id.imgVIPoff, ConfigTags.PROPERTY_TYPE.HIDDEN, "0");

			}

			break;
		default:
			break;
		}

		// Clears the request id that was set on the control at the start of this handler.
		if (clsCITControl != null) {
			clsCITControl.setDataSourceId(null);
		}

	}
}
