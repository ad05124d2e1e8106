/*
 * Drives one asset screen as a fragment: the user picks an asset, the screen fetches its full
 * data, and then fills a detail panel and four lists through the ASSET_DETAIL,
 * ASSET_COMPONENTES_LISTA, ASSET_TIKREL_LISTA, ASSET_MNT_LISTA and ASSET_REP_LISTA local requests.
 * Control runs in chains. A picker choice, a click or a row selection saves ids such as Act_ASSET,
 * Act_TIK, Act_CTA and Act_CTO into the session and starts a request. onDataSourceLoaded then
 * switches on the request id to update controls, start the next request or redirect to another
 * screen. Each request reads its keys from the session when it is built, so a value must be saved
 * before the request that needs it. A segment control shows one of four panels, and the per-row
 * load handlers color rows by status flags in the response.
 */
package com.teldavo.opfusion;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.teldavo.citapp.BaseFragment;
import com.teldavo.screennavigation.CITCoreActivity;
import com.hiddenbrains.lib.uicontrols.CITControl;
import com.hiddenbrains.lib.utils.common.ConfigTags;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * Screen fragment whose handlers all work through the base class's session, response and control
 * helpers; its only own state is the cached root view and the filledAsset marker.
 */
public class Asset extends BaseFragment
{
	/**
	 * Root view of the screen, kept through getV/setV so a later onCreateView reuses it instead of
	 * inflating the layout again.
	 */
	View mainView;
	final String TAG = getClass().getName();
	// The asset already fetched once because its detail had no serial; a second empty detail
	// does not fetch it again.
	String filledAsset;


	/**
	 * Returns the cached root view when the base class still holds one; otherwise it inflates the
	 * asset layout once and stores it with setV.
	 */
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// The base call runs first, so getV reflects whatever view the base class already holds
		// for this fragment.
		super.onCreateView(inflater , container , savedInstanceState );
		mainView = getV();
		if ( mainView == null )
		{
			mainView = inflater.inflate(R.layout.asset , container , false);
			setV( mainView );
		}
		else
		{
			// A reused view is removed from the container before it is returned.
			container.removeView( mainView );
		}

		return mainView;
	}

	@Override
	public void onScreenLoad()
	{
		super.onScreenLoad();
	}

	/**
	 * Runs each time the screen is about to show, so the picker's visibility follows the latest
	 * Act_ASSET_FLma1 session value, which the TICKET_LISTA response saves from
	 * tt_flag_asset_maya1.
	 */
	@Override
	public void onViewWillAppear() {
		super.onViewWillAppear();

			// Only the exact value "2" (in any case) shows the asset picker and hides the progress
			// panel; any other value, an empty one included, leaves both as they are.
			if (getStringValueFromType(ConfigTags.SOURCE_TYPE.SESSION, "Act_ASSET_FLma1").equalsIgnoreCase("2")) {
				changeObjectProperty(R.id.PICKAsset, ConfigTags.PROPERTY_TYPE.HIDDEN, "0");
				changeObjectProperty(R.id.vwProgreso, ConfigTags.PROPERTY_TYPE.HIDDEN, "1");
				changeObjectProperty(R.id.pbTikLoad, ConfigTags.PROPERTY_TYPE.VALUE, getResources().getString(R.string.asset_main_view_change_object_properties_pbtikload_value));

		}
	}

	@Override
	public void onViewDidAppear()
	{
		super.onViewDidAppear();
	}

	@Override
	public void onViewWillDisAppear()
	{
		super.onViewWillDisAppear();
	}

	/**
	 * Routes a control's load event to its handler, but only while that control is visible; a
	 * hidden control's load event is dropped after the base call.
	 */
	@Override
		public void onLoad ( String controlId , int resourceId , ArrayList<Object> inputParams )
		{
			super.onLoad(controlId, resourceId, inputParams);
				if (((View) findControlByID(controlId).getControlAsObject()).getVisibility() == View.VISIBLE)
				{
					// The event's parameters are stored first because each handler builds its
					// request with getInputParams().
					setInputParams( inputParams );

					// The nine ids handled here are the same nine that
					// isControlLoadEventConfigured reports, matched there by name.
					switch ( resourceId )
					{
                    case R.id.VIEW1:
                        handleView1Loadevent( );
						break;
					case R.id.MAIN_VIEW_asset:
						handleMainViewLoadevent( );
						break;
					case R.id.tblComponentes:
						handleTblcomponentesLoadevent( );
						break;
					case R.id.TABLEVIEW2:
						handleTableview2Loadevent( );
						break;
					case R.id.TABLEVIEW3:
						handleTableview3Loadevent( );
						break;
					case R.id.TABLEVIEW1:
						handleTableview1Loadevent( );
						break;
					case R.id.vwProgreso:
						handleVwprogresoLoadevent( );
						break;
					case R.id.VIEW4:
						handleView4Loadevent( );
						break;
					case R.id.VIEW6:
						handleView6Loadevent( );
						break;
					default:
						break;
				}
			}
	}

	/**
	 * Requests the components list for the asset id held in the session under Act_ASSET; the reply
	 * comes back to onDataSourceLoaded as ASSET_COMPONENTES_LISTA.
	 */
	public void handleTblcomponentesLoadevent()
	{
		LinkedHashMap<String, Object> mapInputParams2 = new LinkedHashMap<>();
	     // The value is read when the map is built, so Act_ASSET must already be saved, as
	     // onPickerDone does before it requests ASSET_FILL_FULL.
	     addApiParams( mapInputParams2 ,  "ASSET_NS", getValueFromType(ConfigTags.SOURCE_TYPE.SESSION ,  "Act_ASSET"));
      handleLocalApiCall( R.id.tblComponentes ,  "ASSET_COMPONENTES_LISTA", "asset_componentes_lista", AppConstants.MY_LOADING_TYPE ,  "Loading data..."  , mapInputParams2, getInputParams() , ConfigTags.CONTROL_EVENTS.LOAD);
   }

	/**
	 * Same pattern as the components table: the current Act_ASSET is sent as ASSET_NS, and the
	 * reply arrives as ASSET_MNT_LISTA, which decides whether TABLEVIEW2 or its empty label is
	 * shown.
	 */
	public void handleTableview2Loadevent()
	{
		LinkedHashMap<String, Object> mapInputParams3 = new LinkedHashMap<>();
	     addApiParams( mapInputParams3 ,  "ASSET_NS", getValueFromType(ConfigTags.SOURCE_TYPE.SESSION ,  "Act_ASSET"));
      handleLocalApiCall( R.id.TABLEVIEW2 ,  "ASSET_MNT_LISTA", "asset_mnt_lista", AppConstants.MY_LOADING_TYPE ,  "Loading data..."  , mapInputParams3, getInputParams() , ConfigTags.CONTROL_EVENTS.LOAD);
   }

	/**
	 * Requests ASSET_REP_LISTA for the current Act_ASSET; onDataSourceLoaded then chooses between
	 * TABLEVIEW3 and the lbNoRep label.
	 */
	public void handleTableview3Loadevent()
	{
		LinkedHashMap<String, Object> mapInputParams4 = new LinkedHashMap<>();
	     addApiParams( mapInputParams4 ,  "ASSET_NS", getValueFromType(ConfigTags.SOURCE_TYPE.SESSION ,  "Act_ASSET"));
      handleLocalApiCall( R.id.TABLEVIEW3 ,  "ASSET_REP_LISTA", "asset_rep_lista", AppConstants.MY_LOADING_TYPE ,  "Loading data..."  , mapInputParams4, getInputParams() , ConfigTags.CONTROL_EVENTS.LOAD);
   }

	/**
	 * Requests the related tickets (ASSET_TIKREL_LISTA) for the current Act_ASSET; a selected row
	 * of this table later starts the ticket chain in onTableSelectRow.
	 */
	public void handleTableview1Loadevent()
	{
		LinkedHashMap<String, Object> mapInputParams5 = new LinkedHashMap<>();
	     addApiParams( mapInputParams5 ,  "ASSET_NS", getValueFromType(ConfigTags.SOURCE_TYPE.SESSION ,  "Act_ASSET"));
      handleLocalApiCall( R.id.TABLEVIEW1 ,  "ASSET_TIKREL_LISTA", "asset_tik_rel_lista", AppConstants.MY_LOADING_TYPE ,  "Loading data..."  , mapInputParams5, getInputParams() , ConfigTags.CONTROL_EVENTS.LOAD);
   }

	/**
	 * Only resets the progress bar's value from a string resource; the progress panel is shown by
	 * a TABLEVIEW1 row selection and hidden by the main view load.
	 */
	public void handleVwprogresoLoadevent()
	{
		changeObjectProperty( R.id.pbTikLoad , ConfigTags.PROPERTY_TYPE.VALUE ,  getResources().getString(R.string.asset_vwprogreso_change_object_properties_pbtikload_value ) );
   }

	/**
	 * Loads the asset detail when the session holds a usable asset id, redirects home when it does
	 * not, and then disables the navigation buttons whose session ids are missing.
	 */
	public void handleMainViewLoadevent()
	{
		// An asset id counts as usable only when it is non-empty and not "0"; the check below
		// tests the exact opposite, so exactly one of the two branches runs.
		if ( !TextUtils.isEmpty(getStringValueFromType(ConfigTags.SOURCE_TYPE.SESSION ,  "Act_ASSET")) && !getStringValueFromType(ConfigTags.SOURCE_TYPE.SESSION ,  "Act_ASSET").equalsIgnoreCase("0") )
		{
			// DataReload is reset to "0" here, so a later ASSET_FILL_FULL from the picker sends
			// Recargar "0" unless the refresh button has set it to "1" in the meantime.
			CITCoreActivity.saveSessionValue( getCitCoreActivity() , "DataReload" , "0" , true );
         LinkedHashMap<String, Object> mapInputParams10 = new LinkedHashMap<>();
	     addApiParams( mapInputParams10 ,  "ASSET_NS", getValueFromType(ConfigTags.SOURCE_TYPE.SESSION ,  "Act_ASSET"));
      handleLocalApiCall( R.id.MAIN_VIEW_asset ,  "ASSET_DETAIL", "asset_detail", AppConstants.MY_LOADING_TYPE ,  "Loading data..."  , mapInputParams10, getInputParams() , ConfigTags.CONTROL_EVENTS.LOAD);
      // After the detail request, the screen is put back on its first panel: details are shown,
      // the other three panels and the progress view are hidden, and the segment and progress
      // values are reset to match.
      changeObjectProperty( R.id.SCROLLDetalles , ConfigTags.PROPERTY_TYPE.HIDDEN ,  "0" );
      changeObjectProperty( R.id.TikRelated , ConfigTags.PROPERTY_TYPE.HIDDEN ,  "1" );
      changeObjectProperty( R.id.vwMNTRel , ConfigTags.PROPERTY_TYPE.HIDDEN ,  "1" );
      changeObjectProperty( R.id.segment_asset , ConfigTags.PROPERTY_TYPE.VALUE ,  getResources().getString(R.string.asset_main_view_change_object_properties_segment_asset_value ) );
      changeObjectProperty( R.id.vwSpareParts , ConfigTags.PROPERTY_TYPE.HIDDEN ,  "1" );
      changeObjectProperty( R.id.vwProgreso , ConfigTags.PROPERTY_TYPE.HIDDEN ,  "1" );
      changeObjectProperty( R.id.pbTikLoad , ConfigTags.PROPERTY_TYPE.VALUE ,  getResources().getString(R.string.asset_main_view_change_object_properties_pbtikload_value ) );
   }
		if (TextUtils.isEmpty(getStringValueFromType(ConfigTags.SOURCE_TYPE.SESSION, "Act_ASSET")) || getStringValueFromType(ConfigTags.SOURCE_TYPE.SESSION , "Act_ASSET").equalsIgnoreCase("0"))
		{
			// The redirect does not end this method, so the three button checks below still run
			// after it.
			redirect( "home" , getCitCoreActivity().getFragmentFromLayout( "home" ) , "push" , false ,  false ,  false  ,  false );
      	}
			// Each button is disabled when its session id is "0" or empty, for example an Act_TIK
			// of "0" disables btTiks. Nothing here enables a button again, so a button disabled on
			// an earlier load stays disabled.
			if ( getStringValueFromType(ConfigTags.SOURCE_TYPE.SESSION ,  "Act_TIK").equalsIgnoreCase("0") || TextUtils.isEmpty(getStringValueFromType(ConfigTags.SOURCE_TYPE.SESSION ,  "Act_TIK") ) )
			{
      			changeObjectProperty( R.id.btTiks , ConfigTags.PROPERTY_TYPE.DISABLED ,  "1" );
         	}
			if ( getStringValueFromType(ConfigTags.SOURCE_TYPE.SESSION ,  "Act_CTO").equalsIgnoreCase("0") || TextUtils.isEmpty(getStringValueFromType(ConfigTags.SOURCE_TYPE.SESSION ,  "Act_CTO") ) )
			{
      			changeObjectProperty( R.id.btCtos , ConfigTags.PROPERTY_TYPE.DISABLED ,  "1" );
         	}
			if ( getStringValueFromType(ConfigTags.SOURCE_TYPE.SESSION ,  "Act_CTA").equalsIgnoreCase("0") || TextUtils.isEmpty(getStringValueFromType(ConfigTags.SOURCE_TYPE.SESSION ,  "Act_CTA") ) )
			{
      			changeObjectProperty( R.id.btCtas , ConfigTags.PROPERTY_TYPE.DISABLED ,  "1" );
         		}
		}

	/**
	 * Styles one row of the list behind VIEW6 from the response flag tar_as_rep_flag_status: "1"
	 * shows the installed image, label and date, greys the main fields and hides the status pair;
	 * "0" does the reverse with white and green text. Any other value leaves the row as it was.
	 */
	public void handleView6Loadevent()
	{
		// The two branches set the same eleven controls, so a row switching between "0" and "1" is
		// fully restyled either way.
		if ( getStringValueFromType(ConfigTags.SOURCE_TYPE.RESPONSE ,  "tar_as_rep_flag_status").equalsIgnoreCase("1") )
		{
			changeObjectProperty( R.id.imgSpareInst , ConfigTags.PROPERTY_TYPE.HIDDEN ,  "0" );
         changeObjectProperty( R.id.lbInstalled , ConfigTags.PROPERTY_TYPE.HIDDEN ,  "0" );
         changeObjectProperty( R.id.repFInstall , ConfigTags.PROPERTY_TYPE.HIDDEN ,  "0" );
         changeObjectProperty( R.id.RepNro , ConfigTags.PROPERTY_TYPE.TEXT_COLOR ,  "rgba(128,128,128,1)"   );
         changeObjectProperty( R.id.Ctd , ConfigTags.PROPERTY_TYPE.TEXT_COLOR ,  "rgba(128,128,128,1)"   );
         changeObjectProperty( R.id.RepProd , ConfigTags.PROPERTY_TYPE.TEXT_COLOR ,  "rgba(128,128,128,1)"   );
         changeObjectProperty( R.id.RepTik , ConfigTags.PROPERTY_TYPE.TEXT_COLOR ,  "rgba(128,128,128,1)"   );
         changeObjectProperty( R.id.lbFReq , ConfigTags.PROPERTY_TYPE.TEXT_COLOR ,  "rgba(34,139,34,1)"   );
         changeObjectProperty( R.id.FSolicitado , ConfigTags.PROPERTY_TYPE.TEXT_COLOR ,  "rgba(34,139,34,1)"   );
         changeObjectProperty( R.id.lbRepStatus , ConfigTags.PROPERTY_TYPE.HIDDEN ,  "1" );
         changeObjectProperty( R.id.repStatus , ConfigTags.PROPERTY_TYPE.HIDDEN ,  "1" );
      }
		if ( getStringValueFromType(ConfigTags.SOURCE_TYPE.RESPONSE ,  "tar_as_rep_flag_status").equalsIgnoreCase("0") )
		{
			changeObjectProperty( R.id.imgSpareInst , ConfigTags.PROPERTY_TYPE.HIDDEN ,  "1" );
         changeObjectProperty( R.id.lbInstalled , ConfigTags.PROPERTY_TYPE.HIDDEN ,  "1" );
         changeObjectProperty( R.id.repFInstall , ConfigTags.PROPERTY_TYPE.HIDDEN ,  "1" );
         changeObjectProperty( R.id.RepNro , ConfigTags.PROPERTY_TYPE.TEXT_COLOR ,  "rgba(255,255,255,1)"   );
         changeObjectProperty( R.id.Ctd , ConfigTags.PROPERTY_TYPE.TEXT_COLOR ,  "rgba(0,255,0,1)"   );
         changeObjectProperty( R.id.RepProd , ConfigTags.PROPERTY_TYPE.TEXT_COLOR ,  "rgba(255,255,255,1)"   );
         changeObjectProperty( R.id.RepTik , ConfigTags.PROPERTY_TYPE.TEXT_COLOR ,  "rgba(255,255,255,1)"   );
         changeObjectProperty( R.id.lbFReq , ConfigTags.PROPERTY_TYPE.TEXT_COLOR ,  "rgba(128,128,128,1)"   );
         changeObjectProperty( R.id.FSolicitado , ConfigTags.PROPERTY_TYPE.TEXT_COLOR ,  "rgba(0,255,0,1)"   );
         changeObjectProperty( R.id.lbRepStatus , ConfigTags.PROPERTY_TYPE.HIDDEN ,  "0" );
         changeObjectProperty( R.id.repStatus , ConfigTags.PROPERTY_TYPE.HIDDEN ,  "0" );
      }
	}

	/**
	 * Styles a maintenance row from tam_mnt_flag_status: "0" hides the done image and executed
	 * date and shows the status pair; "1" shows the done image and executed date, greys the
	 * numbers and hides the status pair. Other values change nothing.
	 */
	public void handleView4Loadevent()
	{
		if ( getStringValueFromType(ConfigTags.SOURCE_TYPE.RESPONSE ,  "tam_mnt_flag_status").equalsIgnoreCase("0") )
		{
			changeObjectProperty( R.id.imgMntStat_done , ConfigTags.PROPERTY_TYPE.HIDDEN ,  "1" );
         changeObjectProperty( R.id.lbFProg , ConfigTags.PROPERTY_TYPE.TEXT_COLOR ,  "rgba(128,128,128,1)"   );
         changeObjectProperty( R.id.mntFProgramada , ConfigTags.PROPERTY_TYPE.TEXT_COLOR ,  "rgba(255,255,255,1)"   );
         changeObjectProperty( R.id.lbFExecuted , ConfigTags.PROPERTY_TYPE.HIDDEN ,  "1" );
         changeObjectProperty( R.id.mntFExec , ConfigTags.PROPERTY_TYPE.HIDDEN ,  "1" );
         changeObjectProperty( R.id.mntNro , ConfigTags.PROPERTY_TYPE.TEXT_COLOR ,  "rgba(255,255,255,1)"   );
         changeObjectProperty( R.id.mntTikNro , ConfigTags.PROPERTY_TYPE.TEXT_COLOR ,  "rgba(255,255,255,1)"   );
         changeObjectProperty( R.id.lbStatus , ConfigTags.PROPERTY_TYPE.HIDDEN ,  "0" );
         changeObjectProperty( R.id.mntStatus , ConfigTags.PROPERTY_TYPE.HIDDEN ,  "0" );
      }
		if ( getStringValueFromType(ConfigTags.SOURCE_TYPE.RESPONSE ,  "tam_mnt_flag_status").equalsIgnoreCase("1") )
		{
			changeObjectProperty( R.id.imgMntStat_done , ConfigTags.PROPERTY_TYPE.HIDDEN ,  "0" );
         changeObjectProperty( R.id.lbFProg , ConfigTags.PROPERTY_TYPE.TEXT_COLOR ,  "rgba(34,139,34,1)"   );
         changeObjectProperty( R.id.mntFProgramada , ConfigTags.PROPERTY_TYPE.TEXT_COLOR ,  "rgba(34,139,34,1)"   );
         changeObjectProperty( R.id.lbFExecuted , ConfigTags.PROPERTY_TYPE.HIDDEN ,  "0" );
         changeObjectProperty( R.id.mntFExec , ConfigTags.PROPERTY_TYPE.HIDDEN ,  "0" );
         changeObjectProperty( R.id.mntNro , ConfigTags.PROPERTY_TYPE.TEXT_COLOR ,  "rgba(128,128,128,1)"   );
         changeObjectProperty( R.id.mntTikNro , ConfigTags.PROPERTY_TYPE.TEXT_COLOR ,  "rgba(128,128,128,1)"   );
         changeObjectProperty( R.id.lbStatus , ConfigTags.PROPERTY_TYPE.HIDDEN ,  "1" );
         changeObjectProperty( R.id.mntStatus , ConfigTags.PROPERTY_TYPE.HIDDEN ,  "1" );
      }
	}

	/**
	 * Colors a related-ticket row from tatr_as_tik_flag_status: "1" greys the number, date, title
	 * and assignee and turns the status green; "0" uses white text with a green date and status.
	 * Other values leave the colors unchanged.
	 */
	public void handleView1Loadevent()
	{
		if ( getStringValueFromType(ConfigTags.SOURCE_TYPE.RESPONSE ,  "tatr_as_tik_flag_status").equalsIgnoreCase("1") )
		{
			changeObjectProperty( R.id.TickNum , ConfigTags.PROPERTY_TYPE.TEXT_COLOR ,  "rgba(128,128,128,1)"   );
         changeObjectProperty( R.id.TikFCreacion , ConfigTags.PROPERTY_TYPE.TEXT_COLOR ,  "rgba(128,128,128,1)"   );
         changeObjectProperty( R.id.TikTitle , ConfigTags.PROPERTY_TYPE.TEXT_COLOR ,  "rgba(128,128,128,1)"   );
         changeObjectProperty( R.id.TikAssigned , ConfigTags.PROPERTY_TYPE.TEXT_COLOR ,  "rgba(128,128,128,1)"   );
         changeObjectProperty( R.id.TikStatus , ConfigTags.PROPERTY_TYPE.TEXT_COLOR ,  "rgba(34,139,34,1)"   );
      }
		if ( getStringValueFromType(ConfigTags.SOURCE_TYPE.RESPONSE ,  "tatr_as_tik_flag_status").equalsIgnoreCase("0") )
		{
			changeObjectProperty( R.id.TickNum , ConfigTags.PROPERTY_TYPE.TEXT_COLOR ,  "rgba(255,255,255,1)"   );
         changeObjectProperty( R.id.TikFCreacion , ConfigTags.PROPERTY_TYPE.TEXT_COLOR ,  "rgba(0,255,0,1)"   );
         changeObjectProperty( R.id.TikTitle , ConfigTags.PROPERTY_TYPE.TEXT_COLOR ,  "rgba(255,255,255,1)"   );
         changeObjectProperty( R.id.TikAssigned , ConfigTags.PROPERTY_TYPE.TEXT_COLOR ,  "rgba(255,255,255,1)"   );
         changeObjectProperty( R.id.TikStatus , ConfigTags.PROPERTY_TYPE.TEXT_COLOR ,  "rgba(0,255,0,1)"   );
      }
	}

	/**
	 * Handles the picker's confirmation; only button position 1 acts, and any other position
	 * leaves the session and screen untouched.
	 */
	@Override
	public void onPickerDone( @Nullable CITControl clsCITControl, int clickedButtonPosition, String btnTitleText, ArrayList<Object> inputParams)
	{
		if ( clickedButtonPosition == 1 )
		{
		setInputParams( inputParams );
		// Only the PICKAsset picker is handled; the chosen value becomes the new current asset for
		// every later load.
		switch ( clsCITControl.getIntId() )
		{
			case R.id.PICKAsset:
               	// The picked value is saved to the session before the request map is built,
               	// because the ASSET_NS entry below reads Act_ASSET back from the session.
               	CITCoreActivity.saveSessionValue( getCitCoreActivity(), "Act_ASSET", getStringValueFromType(ConfigTags.SOURCE_TYPE.CURRENTPAGE ,  "PICKAsset") , true);
         		changeObjectProperty( R.id.AssetSerie , ConfigTags.PROPERTY_TYPE.VALUE ,  getValueFromType(ConfigTags.SOURCE_TYPE.CURRENTPAGE , "PICKAsset")  );
         LinkedHashMap<String, Object> mapInputParams0 = new LinkedHashMap<>();
	     addApiParams( mapInputParams0 ,  "ASSET_NS", getValueFromType(ConfigTags.SOURCE_TYPE.SESSION ,  "Act_ASSET"));
         // uid, key and url come from the opf_* session values, and both date fields come from the
         // device clock at the moment of the request.
         addApiParams( mapInputParams0 ,  "uid", getValueFromType(ConfigTags.SOURCE_TYPE.SESSION ,  "opf_uid"));
         addApiParams( mapInputParams0 ,  "key", getValueFromType(ConfigTags.SOURCE_TYPE.SESSION ,  "opf_key"));
         addApiParams( mapInputParams0 ,  "url", getValueFromType(ConfigTags.SOURCE_TYPE.SESSION ,  "opf_url"));
         addApiParams( mapInputParams0 ,  "fupdate", getValueFromType(ConfigTags.SOURCE_TYPE.DEVICE ,  "DEVICE_CURRENT_DATE_AND_TIME"));
         addApiParams( mapInputParams0 ,  "fupdate_date", getValueFromType(ConfigTags.SOURCE_TYPE.DEVICE ,  "DEVICE_CURRENT_DATE"));
         // Recargar carries the last saved DataReload value: "0" after a PICKAsset click or a main
         // view load, "1" after the refresh button.
         addApiParams( mapInputParams0 ,  "Recargar", getValueFromType(ConfigTags.SOURCE_TYPE.SESSION ,  "DataReload"));
      // The ASSET_FILL_FULL reply makes onDataSourceLoaded show the main view and the four tables
      // and start their loads.
      handleLocalApiCall( R.id.PICKAsset ,  "ASSET_FILL_FULL", "asset_fill_full", AppConstants.MY_LOADING_TYPE ,  "Loading data..."  , mapInputParams0, getInputParams() , ConfigTags.CONTROL_EVENTS.PICKER_DONE);
         		break;
         	default:
		break;
		}
	}
}

	/**
	 * Handles every button on the screen; each case either saves session ids and starts a request
	 * whose reply redirects, or redirects directly when the needed id is present.
	 */
	@Override
	public void onClickEvent(CITControl citControl, int controlResId, View v, ArrayList<Object> inputParams)
	{
		setInputParams( inputParams );
		// The soft keyboard is hidden before any action, including clicks that then do nothing.
		hideSoftKeyboard(v);
		switch ( controlResId )
		{
			// Works only when the page field ctoID is non-empty. It marks the search as "CTO" and
			// stores the contact id, so the CTA_CTO_FILL_FULL reply redirects to the contactos
			// screen.
			case R.id.btCTO:
				if ( !TextUtils.isEmpty(getStringValueFromType(ConfigTags.SOURCE_TYPE.CURRENTPAGE ,  "ctoID")) )
				{
					// opf_search must be saved before the request, because onDataSourceLoaded
					// reads it from the session when the reply arrives.
					CITCoreActivity.saveSessionValue( getCitCoreActivity(), "opf_search", "CTO" , true);
        			CITCoreActivity.saveSessionValue( getCitCoreActivity(), "Act_CTO", getStringValueFromType(ConfigTags.SOURCE_TYPE.CURRENTPAGE ,  "ctoID") , true);
        			LinkedHashMap<String, Object> mapInputParams8 = new LinkedHashMap<>();
	     // Cuenta_ID is the current Act_CTA, which this case does not change, while Contacto_ID is
	     // the id just saved from ctoID.
	     addApiParams( mapInputParams8 ,  "Cuenta_ID", getValueFromType(ConfigTags.SOURCE_TYPE.SESSION ,  "Act_CTA"));
         addApiParams( mapInputParams8 ,  "uid", getValueFromType(ConfigTags.SOURCE_TYPE.SESSION ,  "opf_uid"));
         addApiParams( mapInputParams8 ,  "key", getValueFromType(ConfigTags.SOURCE_TYPE.SESSION ,  "opf_key"));
         addApiParams( mapInputParams8 ,  "url", getValueFromType(ConfigTags.SOURCE_TYPE.SESSION ,  "opf_url"));
         addApiParams( mapInputParams8 ,  "fupdate", getValueFromType(ConfigTags.SOURCE_TYPE.DEVICE ,  "DEVICE_CURRENT_DATE_AND_TIME"));
         addApiParams( mapInputParams8 ,  "fupdate_date", getValueFromType(ConfigTags.SOURCE_TYPE.DEVICE ,  "DEVICE_CURRENT_DATE"));
         addApiParams( mapInputParams8 ,  "Recargar", "0" );
         addApiParams( mapInputParams8 ,  "Contacto_ID", getValueFromType(ConfigTags.SOURCE_TYPE.SESSION ,  "Act_CTO"));
      handleLocalApiCall( R.id.btCTO ,  "CTA_CTO_FILL_FULL", "cta_cto_fill_full", AppConstants.MY_LOADING_TYPE ,  "Loading data..."  , mapInputParams8, getInputParams() , ConfigTags.CONTROL_EVENTS.CLICK);
         		}
				break;
			// Tapping the picker first loads its choices: TIK_ASSET_LISTA for the current Act_TIK,
			// with DataReload reset to "0" for the ASSET_FILL_FULL that follows the choice.
			case R.id.PICKAsset:
				CITCoreActivity.saveSessionValue( getCitCoreActivity(), "DataReload", "0" , true);
        LinkedHashMap<String, Object> mapInputParams1 = new LinkedHashMap<>();
	     addApiParams( mapInputParams1 ,  "TIK_ID", getValueFromType(ConfigTags.SOURCE_TYPE.SESSION ,  "Act_TIK"));
      handleLocalApiCall( R.id.PICKAsset ,  "TIK_ASSET_LISTA", "tik_asset_lista", AppConstants.MY_LOADING_TYPE ,  "Loading data..."  , mapInputParams1, getInputParams() , ConfigTags.CONTROL_EVENTS.CLICK);
        		break;
			// Mirror of btCTO for accounts: it needs a non-empty ctaID, marks the search as "CTA",
			// saves Act_CTA and requests CTA_CTO_FILL_FULL, whose reply redirects to cuentas.
			case R.id.btAccount:
				if ( !TextUtils.isEmpty(getStringValueFromType(ConfigTags.SOURCE_TYPE.CURRENTPAGE ,  "ctaID")) )
				{
					CITCoreActivity.saveSessionValue( getCitCoreActivity(), "opf_search", "CTA" , true);
        			CITCoreActivity.saveSessionValue( getCitCoreActivity(), "Act_CTA", getStringValueFromType(ConfigTags.SOURCE_TYPE.CURRENTPAGE ,  "ctaID") , true);
        			LinkedHashMap<String, Object> mapInputParams7 = new LinkedHashMap<>();
	     addApiParams( mapInputParams7 ,  "Cuenta_ID", getValueFromType(ConfigTags.SOURCE_TYPE.SESSION ,  "Act_CTA"));
         addApiParams( mapInputParams7 ,  "uid", getValueFromType(ConfigTags.SOURCE_TYPE.SESSION ,  "opf_uid"));
         addApiParams( mapInputParams7 ,  "key", getValueFromType(ConfigTags.SOURCE_TYPE.SESSION ,  "opf_key"));
         addApiParams( mapInputParams7 ,  "url", getValueFromType(ConfigTags.SOURCE_TYPE.SESSION ,  "opf_url"));
         addApiParams( mapInputParams7 ,  "fupdate", getValueFromType(ConfigTags.SOURCE_TYPE.DEVICE ,  "DEVICE_CURRENT_DATE_AND_TIME"));
         addApiParams( mapInputParams7 ,  "fupdate_date", getValueFromType(ConfigTags.SOURCE_TYPE.DEVICE ,  "DEVICE_CURRENT_DATE"));
         addApiParams( mapInputParams7 ,  "Recargar", "0" );
         addApiParams( mapInputParams7 ,  "Contacto_ID", getValueFromType(ConfigTags.SOURCE_TYPE.SESSION ,  "Act_CTO"));
      handleLocalApiCall( R.id.btAccount ,  "CTA_CTO_FILL_FULL", "cta_cto_fill_full", AppConstants.MY_LOADING_TYPE ,  "Loading data..."  , mapInputParams7, getInputParams() , ConfigTags.CONTROL_EVENTS.CLICK);
         		}
				break;
			// Opens the URL stored in the session as Temporizador1, which the ASSET_DETAIL reply
			// saves when the detail has a serial; the page's Address field only decides whether
			// anything opens.
			case R.id.btMapa:
				if ( !TextUtils.isEmpty(getStringValueFromType(ConfigTags.SOURCE_TYPE.CURRENTPAGE ,  "Address")) )
				{
					String strURL0 = getStringValueFromType(ConfigTags.SOURCE_TYPE.SESSION ,  "Temporizador1") ;
        			openURL( strURL0 , "EXTERNAL" );
         		}
				break;
			// Forces a full reload of the current asset: DataReload becomes "1" before the map is
			// built, so Recargar is sent as "1", and the ASSET_FILL_FULL reply reloads the whole
			// screen.
			case R.id.btRefresh:
				CITCoreActivity.saveSessionValue( getCitCoreActivity(), "DataReload", "1" , true);
        LinkedHashMap<String, Object> mapInputParams9 = new LinkedHashMap<>();
	     addApiParams( mapInputParams9 ,  "ASSET_NS", getValueFromType(ConfigTags.SOURCE_TYPE.SESSION ,  "Act_ASSET"));
         addApiParams( mapInputParams9 ,  "uid", getValueFromType(ConfigTags.SOURCE_TYPE.SESSION ,  "opf_uid"));
         addApiParams( mapInputParams9 ,  "key", getValueFromType(ConfigTags.SOURCE_TYPE.SESSION ,  "opf_key"));
         addApiParams( mapInputParams9 ,  "url", getValueFromType(ConfigTags.SOURCE_TYPE.SESSION ,  "opf_url"));
         addApiParams( mapInputParams9 ,  "fupdate", getValueFromType(ConfigTags.SOURCE_TYPE.DEVICE ,  "DEVICE_CURRENT_DATE_AND_TIME"));
         addApiParams( mapInputParams9 ,  "fupdate_date", getValueFromType(ConfigTags.SOURCE_TYPE.DEVICE ,  "DEVICE_CURRENT_DATE"));
         addApiParams( mapInputParams9 ,  "Recargar", getValueFromType(ConfigTags.SOURCE_TYPE.SESSION ,  "DataReload"));
      handleLocalApiCall( R.id.btRefresh ,  "ASSET_FILL_FULL", "asset_fill_full", AppConstants.MY_LOADING_TYPE ,  "Loading data..."  , mapInputParams9, getInputParams() , ConfigTags.CONTROL_EVENTS.CLICK);
        		break;
			// Opens the page's URL_Web value externally with no emptiness check, unlike btMapa.
			case R.id.btGoWEB:
				String strURL1 = getStringValueFromType(ConfigTags.SOURCE_TYPE.CURRENTPAGE ,  "URL_Web") ;
				openURL( strURL1 , "EXTERNAL" );
         		break;
			// Navigates only when the session already holds an account id. The main view load
			// disables this button when Act_CTA is "0" or empty.
			case R.id.btCtas:
				if ( !TextUtils.isEmpty(getStringValueFromType(ConfigTags.SOURCE_TYPE.SESSION ,  "Act_CTA")) )
				{
					redirect( "cuentas" , getCitCoreActivity().getFragmentFromLayout( "cuentas" ) , "push" , false ,  false ,  false  ,  false );
         		}
				break;
			// Navigates to the contactos screen only when Act_CTO is non-empty; no request is made
			// first.
			case R.id.btCtos:
				if ( !TextUtils.isEmpty(getStringValueFromType(ConfigTags.SOURCE_TYPE.SESSION ,  "Act_CTO")) )
				{
					redirect( "contactos" , getCitCoreActivity().getFragmentFromLayout( "contactos" ) , "push" , false ,  false ,  false  ,  false );
         		}
				break;
			// Exactly one redirect runs: activity_detail when Act_ID is set, home otherwise. A
			// TABLEVIEW1 row selection clears Act_ID, so after a selection this button goes home.
			case R.id.BUTTON6:
				if ( !TextUtils.isEmpty(getStringValueFromType(ConfigTags.SOURCE_TYPE.SESSION ,  "Act_ID")) )
				{
					redirect( "activity_detail" , getCitCoreActivity().getFragmentFromLayout( "activity_detail" ) , "push" , false ,  false ,  false  ,  false );
         		}
				if ( TextUtils.isEmpty(getStringValueFromType(ConfigTags.SOURCE_TYPE.SESSION ,  "Act_ID")) )
				{
					redirect( "home" , getCitCoreActivity().getFragmentFromLayout( "home" ) , "push" , false ,  false ,  false  ,  false );
         		}
				break;
			// Navigates to the ticket screen only when Act_TIK is non-empty.
			case R.id.btTiks:
				if ( !TextUtils.isEmpty(getStringValueFromType(ConfigTags.SOURCE_TYPE.SESSION ,  "Act_TIK")) )
				{
					redirect( "ticket" , getCitCoreActivity().getFragmentFromLayout( "ticket" ) , "push" , false ,  false ,  false  ,  false );
         		}
				break;
			default:
				break;
		}
	}

	/**
	 * Starts the ticket chain when a related-ticket row is chosen: TICKET_FILL_FULL, then
	 * TICKET_LISTA, then CTA_CTO_FILL_FULL, which redirects to the ticket screen. Each step
	 * updates pbTikLoad.
	 */
	@Override
	public void onTableSelectRow( CITControl clsCITControl, int controlResId, View listingViewObject, int position, View childView, ArrayList<Object> inputParams)
	{
		setInputParams( inputParams );
		// The chosen row's child view is passed to the generator helper under the table's id text
		// before any row value is read from the response.
		getGeneratorHelper().generateCITControl( null , (ViewGroup) childView , false, clsCITControl.getStrIdText() );
		switch ( clsCITControl.getIntId() )
		{
			case R.id.TABLEVIEW1:
				// The progress view is shown here and its value is set to the first stage; each
				// later reply in the chain sets the next stage's string.
				changeObjectProperty( R.id.pbTikLoad , ConfigTags.PROPERTY_TYPE.VALUE ,  getResources().getString(R.string.asset_tableview1_change_object_properties_pbtikload_value ) );
         		changeObjectProperty( R.id.vwProgreso , ConfigTags.PROPERTY_TYPE.HIDDEN ,  "0" );
         		// Act_ID is cleared and opf_search set to "Tik" so that the final
         		// CTA_CTO_FILL_FULL reply takes the ticket redirect and BUTTON6 falls back to
         		// home.
         		CITCoreActivity.saveSessionValue( getCitCoreActivity(), "Act_ID", "" , true);
        		CITCoreActivity.saveSessionValue( getCitCoreActivity(), "opf_search", "Tik" , true);
        		// The ticket id comes from the selected row's tatr_as_tik_id and is saved before
        		// the request map reads Act_TIK back as Ticket_ID.
        		CITCoreActivity.saveSessionValue( getCitCoreActivity(), "Act_TIK", getStringValueFromType(ConfigTags.SOURCE_TYPE.RESPONSE ,  "tatr_as_tik_id") , true);
        		LinkedHashMap<String, Object> mapInputParams6 = new LinkedHashMap<>();
	     addApiParams( mapInputParams6 ,  "Ticket_ID", getValueFromType(ConfigTags.SOURCE_TYPE.SESSION ,  "Act_TIK"));
         addApiParams( mapInputParams6 ,  "uid", getValueFromType(ConfigTags.SOURCE_TYPE.SESSION ,  "opf_uid"));
         addApiParams( mapInputParams6 ,  "key", getValueFromType(ConfigTags.SOURCE_TYPE.SESSION ,  "opf_key"));
         addApiParams( mapInputParams6 ,  "url", getValueFromType(ConfigTags.SOURCE_TYPE.SESSION ,  "opf_url"));
         addApiParams( mapInputParams6 ,  "fupdate", getValueFromType(ConfigTags.SOURCE_TYPE.DEVICE ,  "DEVICE_CURRENT_DATE_AND_TIME"));
         addApiParams( mapInputParams6 ,  "fupdate_date", getValueFromType(ConfigTags.SOURCE_TYPE.DEVICE ,  "DEVICE_CURRENT_DATE"));
         addApiParams( mapInputParams6 ,  "Recargar", "0" );
      handleLocalApiCall( R.id.TABLEVIEW1 ,  "TICKET_FILL_FULL", "ticket_fill_full", AppConstants.MY_LOADING_TYPE ,  "Loading data..."  , mapInputParams6, getInputParams() , ConfigTags.CONTROL_EVENTS.TABLE_SELECT_ROW);
        		break;
			default:
				break;
		}
	}

	/**
	 * Shows exactly one of four panels from the segment's selected index: 0 details, 1 related
	 * tickets, 2 maintenance, 3 the spare parts view. Any other index changes nothing.
	 */
	@Override
	public void onValueChanged( CITControl citControl, ArrayList<Object> inputParams)
	{
		setInputParams( inputParams );
		switch ( citControl.getIntId() )
		{
			case R.id.segment_asset:
				if ( getStringValueFromType(ConfigTags.SOURCE_TYPE.RESPONSE ,  "selectedSegmentIndex").equalsIgnoreCase("0") )
				{
					changeObjectProperty( R.id.SCROLLDetalles , ConfigTags.PROPERTY_TYPE.HIDDEN ,  "0" );
         			changeObjectProperty( R.id.TikRelated , ConfigTags.PROPERTY_TYPE.HIDDEN ,  "1" );
         			changeObjectProperty( R.id.vwMNTRel , ConfigTags.PROPERTY_TYPE.HIDDEN ,  "1" );
         			changeObjectProperty( R.id.vwSpareParts , ConfigTags.PROPERTY_TYPE.HIDDEN ,  "1" );
         		}
				if ( getStringValueFromType(ConfigTags.SOURCE_TYPE.RESPONSE ,  "selectedSegmentIndex").equalsIgnoreCase("1") )
				{
					changeObjectProperty( R.id.SCROLLDetalles , ConfigTags.PROPERTY_TYPE.HIDDEN ,  "1" );
         			changeObjectProperty( R.id.TikRelated , ConfigTags.PROPERTY_TYPE.HIDDEN ,  "0" );
         			changeObjectProperty( R.id.vwMNTRel , ConfigTags.PROPERTY_TYPE.HIDDEN ,  "1" );
         			changeObjectProperty( R.id.vwSpareParts , ConfigTags.PROPERTY_TYPE.HIDDEN ,  "1" );
         		}
				if ( getStringValueFromType(ConfigTags.SOURCE_TYPE.RESPONSE ,  "selectedSegmentIndex").equalsIgnoreCase("2") )
				{
					changeObjectProperty( R.id.SCROLLDetalles , ConfigTags.PROPERTY_TYPE.HIDDEN ,  "1" );
         			changeObjectProperty( R.id.TikRelated , ConfigTags.PROPERTY_TYPE.HIDDEN ,  "1" );
         			changeObjectProperty( R.id.vwMNTRel , ConfigTags.PROPERTY_TYPE.HIDDEN ,  "0" );
         			changeObjectProperty( R.id.vwSpareParts , ConfigTags.PROPERTY_TYPE.HIDDEN ,  "1" );
         		}
				if ( getStringValueFromType(ConfigTags.SOURCE_TYPE.RESPONSE ,  "selectedSegmentIndex").equalsIgnoreCase("3") )
				{
					changeObjectProperty( R.id.SCROLLDetalles , ConfigTags.PROPERTY_TYPE.HIDDEN ,  "1" );
					changeObjectProperty( R.id.TikRelated , ConfigTags.PROPERTY_TYPE.HIDDEN ,  "1" );
					changeObjectProperty( R.id.vwMNTRel , ConfigTags.PROPERTY_TYPE.HIDDEN ,  "1" );
					changeObjectProperty( R.id.vwSpareParts , ConfigTags.PROPERTY_TYPE.HIDDEN ,  "0" );
        		}
				break;
			default:
				break;
		}
	}

	/**
	 * Central handler for every request reply. The request id picks the next step, and the control
	 * that made the request is tagged with that id only while this method runs.
	 */
	@Override
	public void onDataSourceLoaded( @Nullable CITControl clsCITControl, @NonNull String requestId, @Nullable ArrayList<Object> listApiResponse, @Nullable ArrayList<Object> eventInputParams)
	{
		 inputParams = null;
		setInputParams( eventInputParams );
		// The control may be null, so the tag is set and cleared only when it exists. The
		// TICKET_FILL_FULL, TICKET_LISTA and ASSET_DETAIL cases do read its id to chain their next
		// request, so those replies need a control.
		if ( clsCITControl != null ){
			clsCITControl.setDataSourceId( requestId );
		}
		switch ( requestId )
		{
			// Second step of the ticket chain: it advances the progress string and lists the
			// ticket for the Act_TIK saved on row selection, reusing the requesting control's id.
			case "TICKET_FILL_FULL":
				changeObjectProperty( R.id.pbTikLoad , ConfigTags.PROPERTY_TYPE.VALUE ,  getResources().getString(R.string.asset_320065_change_object_properties_pbtikload_value ) );
         LinkedHashMap<String, Object> mapInputParams11 = new LinkedHashMap<>();
	     addApiParams( mapInputParams11 ,  "TIK_ID", getValueFromType(ConfigTags.SOURCE_TYPE.SESSION ,  "Act_TIK"));
      handleLocalApiCall( clsCITControl.getIntId() ,  "TICKET_LISTA", "ticket_lista", AppConstants.MY_LOADING_TYPE ,  "Loading data..."  , mapInputParams11, getInputParams() , ConfigTags.CONTROL_EVENTS.DATASOURCE_LOADED);
        		break;
			// Third step: it saves the ticket's flag, contact and account ids from the response
			// into the session, then requests CTA_CTO_FILL_FULL for that account and contact.
			case "TICKET_LISTA":
				changeObjectProperty( R.id.pbTikLoad , ConfigTags.PROPERTY_TYPE.VALUE ,  getResources().getString(R.string.asset_320066_change_object_properties_pbtikload_value ) );
         // Act_ASSET_FLma1 saved here is what onViewWillAppear tests against "2" to show the asset
         // picker.
         CITCoreActivity.saveSessionValue( getCitCoreActivity(), "Act_ASSET_FLma1", getStringValueFromType(ConfigTags.SOURCE_TYPE.RESPONSE ,  "tt_flag_asset_maya1") , true);
         CITCoreActivity.saveSessionValue( getCitCoreActivity(), "Act_CTO", getStringValueFromType(ConfigTags.SOURCE_TYPE.RESPONSE ,  "tt_tik_cto_id") , true);
         CITCoreActivity.saveSessionValue( getCitCoreActivity(), "Act_CTA", getStringValueFromType(ConfigTags.SOURCE_TYPE.RESPONSE ,  "tt_tik_cta_id") , true);
         LinkedHashMap<String, Object> mapInputParams12 = new LinkedHashMap<>();
	     // The map is built after the saves above, so Cuenta_ID and Contacto_ID carry the ticket's
	     // own account and contact.
	     addApiParams( mapInputParams12 ,  "Cuenta_ID", getValueFromType(ConfigTags.SOURCE_TYPE.SESSION ,  "Act_CTA"));
         addApiParams( mapInputParams12 ,  "uid", getValueFromType(ConfigTags.SOURCE_TYPE.SESSION ,  "opf_uid"));
         addApiParams( mapInputParams12 ,  "key", getValueFromType(ConfigTags.SOURCE_TYPE.SESSION ,  "opf_key"));
         addApiParams( mapInputParams12 ,  "url", getValueFromType(ConfigTags.SOURCE_TYPE.SESSION ,  "opf_url"));
         addApiParams( mapInputParams12 ,  "fupdate", getValueFromType(ConfigTags.SOURCE_TYPE.DEVICE ,  "DEVICE_CURRENT_DATE_AND_TIME"));
         addApiParams( mapInputParams12 ,  "fupdate_date", getValueFromType(ConfigTags.SOURCE_TYPE.DEVICE ,  "DEVICE_CURRENT_DATE"));
         addApiParams( mapInputParams12 ,  "Recargar", "0" );
         addApiParams( mapInputParams12 ,  "Contacto_ID", getValueFromType(ConfigTags.SOURCE_TYPE.SESSION ,  "Act_CTO"));
      handleLocalApiCall( clsCITControl.getIntId() ,  "CTA_CTO_FILL_FULL", "cta_cto_fill_full", AppConstants.MY_LOADING_TYPE ,  "Loading data..."  , mapInputParams12, getInputParams() , ConfigTags.CONTROL_EVENTS.DATASOURCE_LOADED);
        		break;
			// A fresh asset makes each dependent view visible and then calls its load handler
			// directly. Calling the handlers this way skips onLoad's visibility check, and
			// ASSET_DETAIL plus the four lists are all requested again.
			case "ASSET_FILL_FULL":
				( (View)findControlByID( "MAIN_VIEW_asset" ).getControlAsObject() ).setVisibility(View.VISIBLE);
      handleMainViewLoadevent( );
				( (View)findControlByID( "tblComponentes" ).getControlAsObject() ).setVisibility(View.VISIBLE);
      handleTblcomponentesLoadevent( );
				( (View)findControlByID( "TABLEVIEW1" ).getControlAsObject() ).setVisibility(View.VISIBLE);
      handleTableview1Loadevent( );
				( (View)findControlByID( "TABLEVIEW2" ).getControlAsObject() ).setVisibility(View.VISIBLE);
      handleTableview2Loadevent( );
				( (View)findControlByID( "TABLEVIEW3" ).getControlAsObject() ).setVisibility(View.VISIBLE);
      handleTableview3Loadevent( );
        		break;
			// Shows TABLEVIEW1 or the lbNoTikks label depending on whether the response has a
			// tatr_as_tik_id; exactly one of the two is visible afterwards.
			case "ASSET_TIKREL_LISTA":
				if ( TextUtils.isEmpty(getStringValueFromType(ConfigTags.SOURCE_TYPE.RESPONSE ,  "tatr_as_tik_id")) )
				{
					changeObjectProperty( R.id.TABLEVIEW1 , ConfigTags.PROPERTY_TYPE.HIDDEN ,  "1" );
         			changeObjectProperty( R.id.lbNoTikks , ConfigTags.PROPERTY_TYPE.HIDDEN ,  "0" );
         		}
				if ( !TextUtils.isEmpty(getStringValueFromType(ConfigTags.SOURCE_TYPE.RESPONSE ,  "tatr_as_tik_id")) )
				{
					changeObjectProperty( R.id.TABLEVIEW1 , ConfigTags.PROPERTY_TYPE.HIDDEN ,  "0" );
         			changeObjectProperty( R.id.lbNoTikks , ConfigTags.PROPERTY_TYPE.HIDDEN ,  "1" );
         		}
				break;
			// Same either-or rule for the spare list: an empty tar_as_rep_id shows lbNoRep and
			// hides TABLEVIEW3, and a non-empty one does the opposite.
			case "ASSET_REP_LISTA":
				if ( TextUtils.isEmpty(getStringValueFromType(ConfigTags.SOURCE_TYPE.RESPONSE ,  "tar_as_rep_id")) )
				{
					changeObjectProperty( R.id.lbNoRep , ConfigTags.PROPERTY_TYPE.HIDDEN ,  "0" );
         			changeObjectProperty( R.id.TABLEVIEW3 , ConfigTags.PROPERTY_TYPE.HIDDEN ,  "1" );
         		}
				if ( !TextUtils.isEmpty(getStringValueFromType(ConfigTags.SOURCE_TYPE.RESPONSE ,  "tar_as_rep_id")) )
				{
					changeObjectProperty( R.id.lbNoRep , ConfigTags.PROPERTY_TYPE.HIDDEN ,  "1" );
         			changeObjectProperty( R.id.TABLEVIEW3 , ConfigTags.PROPERTY_TYPE.HIDDEN ,  "0" );
         		}
				break;
			// Maintenance list: an empty tam_mnt_id hides TABLEVIEW2 behind lbNoMnt, and a
			// non-empty one shows the table and hides the label.
			case "ASSET_MNT_LISTA":
				if ( TextUtils.isEmpty(getStringValueFromType(ConfigTags.SOURCE_TYPE.RESPONSE ,  "tam_mnt_id")) )
				{
					changeObjectProperty( R.id.TABLEVIEW2 , ConfigTags.PROPERTY_TYPE.HIDDEN ,  "1" );
         			changeObjectProperty( R.id.lbNoMnt , ConfigTags.PROPERTY_TYPE.HIDDEN ,  "0" );
         		}
				if ( !TextUtils.isEmpty(getStringValueFromType(ConfigTags.SOURCE_TYPE.RESPONSE ,  "tam_mnt_id")) )
				{
					changeObjectProperty( R.id.TABLEVIEW2 , ConfigTags.PROPERTY_TYPE.HIDDEN ,  "0" );
         			changeObjectProperty( R.id.lbNoMnt , ConfigTags.PROPERTY_TYPE.HIDDEN ,  "1" );
         		}
				break;
			case "ASSET_DETAIL":
				// The three serial checks split into three paths: with a serial, the map search
				// template is stored; with no serial but an asset id, a fresh ASSET_FILL_FULL is
				// requested once for that id; with neither, the screen goes home.
				if ( !TextUtils.isEmpty(getStringValueFromType(ConfigTags.SOURCE_TYPE.RESPONSE ,  "ta_as_nserie")) )
				{
					// The session key Temporizador1 written here is the value the btMapa click
					// later opens.
					CITCoreActivity.saveSessionValue( getCitCoreActivity(), "Temporizador1", getStringValueFromType(ConfigTags.SOURCE_TYPE.RESPONSE ,  "https://www.google.com/maps/search/{ta_as_dir},{ta_as_city},{ta_as_region},{ta_as_zip}") , true);
         		}
				// Example: Act_ASSET "A1" and filledAsset null with an empty serial give one
				// ASSET_FILL_FULL, and filledAsset becomes "A1". A second empty detail for "A1"
				// fails the equals test, and because Act_ASSET is non-empty the home redirect
				// below does not run either.
				if ( TextUtils.isEmpty(getStringValueFromType(ConfigTags.SOURCE_TYPE.RESPONSE ,  "ta_as_nserie")) && !TextUtils.isEmpty(getStringValueFromType(ConfigTags.SOURCE_TYPE.SESSION ,  "Act_ASSET"))
						&& !getStringValueFromType(ConfigTags.SOURCE_TYPE.SESSION ,  "Act_ASSET").equals(filledAsset) )
				{
					filledAsset = getStringValueFromType(ConfigTags.SOURCE_TYPE.SESSION ,  "Act_ASSET");
					// DataReload is reset before the map is built, so this retry always sends
					// Recargar "0".
					CITCoreActivity.saveSessionValue( getCitCoreActivity(), "DataReload", "0" , true);
        			LinkedHashMap<String, Object> mapInputParams13 = new LinkedHashMap<>();
	     addApiParams( mapInputParams13 ,  "ASSET_NS", getValueFromType(ConfigTags.SOURCE_TYPE.SESSION ,  "Act_ASSET"));
         addApiParams( mapInputParams13 ,  "uid", getValueFromType(ConfigTags.SOURCE_TYPE.SESSION ,  "opf_uid"));
         addApiParams( mapInputParams13 ,  "key", getValueFromType(ConfigTags.SOURCE_TYPE.SESSION ,  "opf_key"));
         addApiParams( mapInputParams13 ,  "url", getValueFromType(ConfigTags.SOURCE_TYPE.SESSION ,  "opf_url"));
         addApiParams( mapInputParams13 ,  "fupdate", getValueFromType(ConfigTags.SOURCE_TYPE.DEVICE ,  "DEVICE_CURRENT_DATE_AND_TIME"));
         addApiParams( mapInputParams13 ,  "fupdate_date", getValueFromType(ConfigTags.SOURCE_TYPE.DEVICE ,  "DEVICE_CURRENT_DATE"));
         addApiParams( mapInputParams13 ,  "Recargar", getValueFromType(ConfigTags.SOURCE_TYPE.SESSION ,  "DataReload"));
      handleLocalApiCall( clsCITControl.getIntId() ,  "ASSET_FILL_FULL", "asset_fill_full", AppConstants.MY_LOADING_TYPE ,  "Loading data..."  , mapInputParams13, getInputParams() , ConfigTags.CONTROL_EVENTS.DATASOURCE_LOADED);
        		}
				// Home is reached only when both the serial and the session asset id are empty; an
				// empty serial with a known asset never redirects here.
				if ( TextUtils.isEmpty(getStringValueFromType(ConfigTags.SOURCE_TYPE.RESPONSE ,  "ta_as_nserie")) && TextUtils.isEmpty(getStringValueFromType(ConfigTags.SOURCE_TYPE.SESSION ,  "Act_ASSET")) )
				{
					redirect( "home" , getCitCoreActivity().getFragmentFromLayout( "home" ) , "push" , false ,  false ,  false  ,  false );
         		}
				// The inContract text comes from one of two string resources chosen by
				// ta_as_flag_con_support "0" or "1"; any other value keeps the previous text.
				if ( getStringValueFromType(ConfigTags.SOURCE_TYPE.RESPONSE ,  "ta_as_flag_con_support").equalsIgnoreCase("0") )
				{
					changeObjectProperty( R.id.inContract , ConfigTags.PROPERTY_TYPE.VALUE ,  getResources().getString(R.string.asset_317008_change_object_properties_incontract_value ) );
         		}
				if ( getStringValueFromType(ConfigTags.SOURCE_TYPE.RESPONSE ,  "ta_as_flag_con_support").equalsIgnoreCase("1") )
				{
					changeObjectProperty( R.id.inContract , ConfigTags.PROPERTY_TYPE.VALUE ,  getResources().getString(R.string.asset_317008_change_object_properties_incontract_value_85439087 ) );
         		}
				break;
			// Only an empty first component id hides the table and shows lbNoComponents; a
			// non-empty result changes neither, so a table hidden by an earlier empty reply stays
			// hidden.
			case "ASSET_COMPONENTES_LISTA":
				if ( TextUtils.isEmpty(getStringValueFromType(ConfigTags.SOURCE_TYPE.RESPONSE ,  "tac_as_comp_id")) )
				{
					changeObjectProperty( R.id.tblComponentes , ConfigTags.PROPERTY_TYPE.HIDDEN ,  "1" );
         			changeObjectProperty( R.id.lbNoComponents , ConfigTags.PROPERTY_TYPE.HIDDEN ,  "0" );
         		}
				break;
			// Final step for tickets, accounts and contacts: opf_search, saved by whichever action
			// started the request, picks the target screen ("Tik" gives ticket, "CTA" gives
			// cuentas, "CTO" gives contactos). These redirects pass true where the direct
			// redirects pass false.
			case "CTA_CTO_FILL_FULL":
				if ( getStringValueFromType(ConfigTags.SOURCE_TYPE.SESSION ,  "opf_search").equalsIgnoreCase("Tik") )
				{
					// Only the ticket path sets the last progress stage, since only that path
					// showed the progress view.
					changeObjectProperty( R.id.pbTikLoad , ConfigTags.PROPERTY_TYPE.VALUE ,  getResources().getString(R.string.asset_320067_change_object_properties_pbtikload_value ) );
        			redirect( "ticket" , getCitCoreActivity().getFragmentFromLayout( "ticket" ) , "push" , true ,  false ,  false  ,  false );
        		}
				if ( getStringValueFromType(ConfigTags.SOURCE_TYPE.SESSION ,  "opf_search").equalsIgnoreCase("CTA") )
				{
					redirect( "cuentas" , getCitCoreActivity().getFragmentFromLayout( "cuentas" ) , "push" , true ,  false ,  false  ,  false );
         		}
				if ( getStringValueFromType(ConfigTags.SOURCE_TYPE.SESSION ,  "opf_search").equalsIgnoreCase("CTO") )
				{
					redirect( "contactos" , getCitCoreActivity().getFragmentFromLayout( "contactos" ) , "push" , true ,  false ,  false  ,  false );
         		}
				break;
			default:
				break;
		}
		// The request tag is cleared after every case, including default, so the next reply starts
		// with a control that has no data source id.
		if ( clsCITControl != null ){
			clsCITControl.setDataSourceId( null );
		}
	}

	/**
	 * Tells the base class which controls have load handlers, matched by id name without regard to
	 * case; the nine names are the same nine ids onLoad dispatches.
	 */
	@Override
		public boolean isControlLoadEventConfigured ( String citControlId )
		{
			return "tblComponentes".equalsIgnoreCase( citControlId ) || "TABLEVIEW2".equalsIgnoreCase( citControlId ) || "TABLEVIEW3".equalsIgnoreCase( citControlId ) || "TABLEVIEW1".equalsIgnoreCase( citControlId ) || "vwProgreso".equalsIgnoreCase( citControlId ) || "MAIN_VIEW_asset".equalsIgnoreCase( citControlId ) || "VIEW6".equalsIgnoreCase( citControlId ) || "VIEW4".equalsIgnoreCase( citControlId ) || "VIEW1".equalsIgnoreCase( citControlId );
		}
}
