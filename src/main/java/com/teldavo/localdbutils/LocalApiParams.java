package com.teldavo.localdbutils;

import android.app.ProgressDialog;

import com.teldavo.lib.database.DBManager;
import com.hiddenbrains.lib.uicontrols.CITControl;
import com.hiddenbrains.lib.utils.common.ConfigTags;

import java.util.Map;

/**
 * One local web-service call: the flow name, the data source key it answers under, its input
 * values, and the control, event and progress dialog it belongs to.
 */
public class LocalApiParams {
    public String wsUrl;
    public String strDataSourceKey;
    public String urlBase;
    public Map<String, Object> mapInputParams;
    public DBManager dbManager;
    public CITControl clsControlWidget;
    public ConfigTags.CONTROL_EVENTS actionEvents;
    public ProgressDialog pd;

    public void hideDialog() {
        if (pd != null && pd.isShowing()) {
            pd.dismiss();
        }
    }
}
