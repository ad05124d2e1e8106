/*
 * Resolves screen values through expression evaluation, turns picked media into API request
 * parameters, and shows a single validation alert that hands focus back to the named control.
 * getCurrentPageData gives ExpressionHandler a callback that reads each key from the screen's
 * controls. addApiParams flattens a media selection into numbered keys, a file detail or a names
 * value, and stores any other value as it is. The alert field is shared, so a new alert closes one
 * still showing, and the keyboard handler opens the soft keyboard shortly after focus returns.
 */
package com.teldavo.citapp;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import com.teldavo.apicall.model.FileDetail;
import com.teldavo.mediapicker.SelectedMediaDetails;
import com.teldavo.navigation.CITActivity;
import com.teldavo.opfusion.R;
import com.teldavo.screennavigation.CITCoreFragment;
import com.teldavo.utils.ExpressionHandler;
import com.teldavo.widgets.listener.CITFocusListner;
import com.hiddenbrains.lib.config.exception.LOGHB;
import com.hiddenbrains.lib.utils.common.CommonUtils;

import java.io.File;
import java.util.LinkedHashMap;

public class BaseFragment extends CITCoreFragment {
	private AlertDialog mAlertDialog;

	/**
	 * The message's what value carries the view id to show the keyboard for; returning false lets
	 * the Handler's own handleMessage run as well.
	 */
	private Handler showKeyboardHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message message) {
			showSoftKeyboard(R.id.NO_CONTROL, message.what);
			return false;
		}
	});

	/**
	 * Utility method to get data from saved objects
	 */
	public Object getCurrentPageData(String strControlKeyOrExpression, final boolean fetchValueForApiInputParams) {
		// This empty string is what callers get back if evaluation throws.
		Object dataObject = "";
		try {
			dataObject = ExpressionHandler.getExpressionValue(getCitCoreActivity(), strControlKeyOrExpression, new ExpressionHandler.IExpressionValue() {
				@Override
				public Object getValueForKey(String expressionKeyName) {
					// Each key named in the expression is read from the screen's controls, passing
					// on the API-input flag.
					return getDataFromControlObject(expressionKeyName, fetchValueForApiInputParams);
				}
			});
		} catch (Exception ex) {
			LOGHB.e("CITCoreFragment getDataFromControl ", ex.getMessage());
		}
		return dataObject;
	}

	@Override
	public void addApiParams(LinkedHashMap<String, Object> mapAPIParams, String parameterKey, Object objParamValue) {
		if (SelectedMediaDetails.class.isInstance(objParamValue)) {
			SelectedMediaDetails selectedMediaDetails = (SelectedMediaDetails) objParamValue;
			if (selectedMediaDetails.isMultipleSelection()) {
				if (selectedMediaDetails.getMapFilesWithPrefix() != null && !selectedMediaDetails.getMapFilesWithPrefix().isEmpty()) {
					// Keys are numbered in the map's iteration order, so parameter "photo" with
					// three entries gives photo0, photo1 and photo2, and the plain key is never
					// set.
					int i = 0;
					for (String key : selectedMediaDetails.getMapFilesWithPrefix().keySet()) {
						mapAPIParams.put(parameterKey + i, selectedMediaDetails.getMapFilesWithPrefix().get(key));
						i++;
					}
				}
			} else {
				boolean is_multiselection = false;
				if (!CITActivity.isEmpty(selectedMediaDetails.getSelectedSingleFilePath())) {
					if (selectedMediaDetails.isLocalResourceImage()) {
						// A bundled resource image is copied into the cache directory so there is
						// a real file to send; if the copy returns an empty path, the original
						// path and file stay as they were.
						String localFilePath = CommonUtils.copyResToSD(getCitCoreActivity().getContextCIT(), getCitCoreActivity().getCacheDir().getAbsolutePath(), selectedMediaDetails.getSelectedSingleFilePath());
						if (!TextUtils.isEmpty(localFilePath)) {
							selectedMediaDetails.setSelectedSingleFilePath(localFilePath);
							selectedMediaDetails.setSelectedSingleFile(new File(localFilePath));
						}
					}
				} else if (!CITActivity.isEmpty(selectedMediaDetails.getJsonFileArrayNames())) {
					// A list of names takes the place of a file, so no FileDetail is built below.
					is_multiselection = true;
					//Need to add these names in the base object
					mapAPIParams.put(parameterKey,
							selectedMediaDetails.getJsonFileArrayNames());
				} else {
					// With neither a path nor names, the path gets a placeholder, and the
					// FileDetail below still uses whatever file object the selection already
					// holds.
					selectedMediaDetails.setSelectedSingleFilePath("No Image");
				}
				if (!is_multiselection) {
					FileDetail fileDetail = new FileDetail();
					fileDetail.setFile(selectedMediaDetails.getSelectedSingleFile());
					fileDetail.setQuality(selectedMediaDetails.getImageQuality());
					fileDetail.setImageSizeForPost(selectedMediaDetails.getImageRequiredWidth(), selectedMediaDetails.getImageRequiredHeight());
					mapAPIParams.put(parameterKey, fileDetail);
				}
			}
		} else {
			mapAPIParams.put(parameterKey, objParamValue);
		}
	}

	public void showValidationAlert(final String controlId, final String title, final String msg) {
		try {
			// Only one alert is kept at a time, so one still on screen is closed before the new
			// one is built.
			if (mAlertDialog != null && mAlertDialog.isShowing()) {
				mAlertDialog.dismiss();
			}
			final View v = findViewByID(controlId);
			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(citCoreActivity);
			alertDialogBuilder.setCancelable(false);
			alertDialogBuilder.setMessage(Html.fromHtml(msg));
			alertDialogBuilder.setTitle(title);
			alertDialogBuilder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, final int id) {
					dialog.dismiss();
					if (v != null) {
						v.requestFocus();
						if (v instanceof CITFocusListner) {
							((CITFocusListner) v).focusChanged(true, 0, 0);
						}
						// After a 200 ms delay the handler receives the view id as what and opens
						// the keyboard for that control.
						showKeyboardHandler.sendEmptyMessageDelayed(v.getId(), 200);
					}
				}
			});

			alertDialogBuilder.setOnKeyListener(new DialogInterface.OnKeyListener() {

				@Override
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
					if (keyCode == KeyEvent.KEYCODE_BACK) {
						dialog.dismiss();
						if (v != null) {
							v.requestFocus();
							if (v instanceof CITFocusListner) {
								((CITFocusListner) v).focusChanged(true, 0, 0);
							}
							showKeyboardHandler.sendEmptyMessageDelayed(v.getId(), 200);

						}
					}
					// Returning false leaves the key unconsumed, so the dialog's default key
					// handling still runs after this one.
					return false;
				}
			});
			mAlertDialog = alertDialogBuilder.create();
			mAlertDialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
