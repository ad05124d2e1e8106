/*
 * Holds the shared constants for the app's screens. These are the server base URL and the
 * web-service endpoints built from it, colour and loading settings, and the string keys used to
 * build API requests and read session values. DS_KEY_ names are request parameter names, as in the
 * comment screen's send parameters. SES_ names are keys for session storage lookups. As fields of
 * an interface, they are all implicitly public static final.
 */
package com.teldavo.opfusion;

import com.teldavo.apicall.utils.IApiConstants;

public interface AppConstants {
    /**
     * Read from the system property opfusion.base_url once, when the interface is first
     * initialised, and otherwise set to the built-in default; changing the property later has no
     * effect. Because it is computed at runtime, it and the URL_ fields are not compile-time
     * constants.
     */
    String BASE_URL = System.getProperty("opfusion.base_url", "https://p.configure.it/opfusion46799/");
    /**
     * Colours are six hex digits with no leading '#'.
     */
    String BACKGROUND_COLOR = "000000";
    String ACTIVITY_COLOR = "32cd32";
    String LOADING_TEXT_COLOR = "ff0000";

    /**
     * Each endpoint is the base URL with a WS/ path appended directly. The base must therefore end
     * in a slash: a base of X/ gives X/WS/img_envia, but a base X without the slash gives
     * XWS/img_envia.
     */
    String URL_IMG_ENVIA = BASE_URL + "WS/img_envia";
    String URL_ASSET_SEARCH = BASE_URL + "WS/asset_search";
    String URL_PRODUCT_SEARCH = BASE_URL + "WS/product_search";
    String URL_TIK_SEARCH = BASE_URL + "WS/tik_search";
    String URL_OPF_LOGIN2 = BASE_URL + "WS/opf_login2";
    String URL_ASSET_CREA = BASE_URL + "WS/asset_crea";
    String URL_LINK_TIK = BASE_URL + "WS/link_tik";
    String URL_OPF_LOCATION = BASE_URL + "WS/opf_location";

    /**
     * The comment screen passes its own "Loading data..." literal instead of this constant, so
     * editing this value does not change that screen's loading text.
     */
    String MY_LOADING_TEXT = "Loading data...";
    /**
     * Sets the loading indicator shown during API calls; the comment screen passes it when sending
     * a comment.
     */
    IApiConstants.ProgressBarType MY_LOADING_TYPE = IApiConstants.ProgressBarType.PROGRESS_HUD;

    /* DataSource Key */
    String DS_KEY_DATA = "Data";
    /**
     * These literal strings are compile-time constants and are copied into the classes that use
     * them, so a changed value takes effect only after those classes are recompiled.
     */
    String DS_KEY_UID = "uid";
    String DS_KEY_KEY = "key";
    String DS_KEY_URL = "url";
    /**
     * Some keys differ only by letter case, such as fupdate and fUpdate, or Tik_ID and TIK_ID. The
     * _1 suffix marks the second spelling, and the server receives the exact string, case
     * included.
     */
    String DS_KEY_FUPDATE = "fupdate";
    String DS_KEY_CATEGORY = "Category";
    String DS_KEY_NSERIE = "NSerie";
    String DS_KEY_MODULO = "Modulo";
    String DS_KEY_DATE = "Date";
    String DS_KEY_TICKET_ID = "Ticket_ID";
    String DS_KEY_REP_ID = "Rep_ID";
    String DS_KEY_REP_CSTATUS = "Rep_cstatus";
    String DS_KEY_ASSET_STATUS = "Asset_status";
    String DS_KEY_CUENTA_ID = "Cuenta_ID";
    String DS_KEY_CONTACTO_ID = "Contacto_ID";
    String DS_KEY_PROTOCOL_ID = "Protocol_ID";
    String DS_KEY_PROTOCOL_ID_TMP = "Protocol_ID_tmp";
    String DS_KEY_NOMBRES = "nombres";
    String DS_KEY_APELLIDO = "Apellido";
    String DS_KEY_TELEFONO = "telefono";
    String DS_KEY_CORREO = "correo";
    String DS_KEY_CORREO_CC = "correo_CC";
    String DS_KEY_BUSCA = "Busca";
    String DS_KEY_RECARGAR = "Recargar";
    String DS_KEY_NOMBRE_USER = "nombre_user";
    String DS_KEY_USER = "user";
    String DS_KEY_PASS = "pass";
    String DS_KEY_LATITUD = "Latitud";
    String DS_KEY_LONGITUD = "Longitud";
    String DS_KEY_CTA_ID = "CTA_ID";
    String DS_KEY_CTO_ID = "CTO_ID";
    String DS_KEY_ESTADO = "Estado";
    String DS_KEY_FLAG_ACTION = "Flag_action";
    String DS_KEY_FUPDATE_1 = "fUpdate";
    String DS_KEY_NEW_FSTART = "new_Fstart";
    String DS_KEY_NEW_FEND = "new_Fend";
    String DS_KEY_NEW_F_START = "new_F_start";
    String DS_KEY_NEW_F_FIN = "new_F_fin";
    String DS_KEY_ASSET_NSERIE = "Asset_NSerie";
    String DS_KEY_PRODUCT_ID = "Product_ID";
    String DS_KEY_TIPO = "Tipo";
    String DS_KEY_ASSET_LOOK = "Asset_Look";
    String DS_KEY_PRODUCT_LOOK = "Product_Look";
    String DS_KEY_TIK_LOOK = "Tik_Look";
    String DS_KEY_FOTO = "Foto";
    String DS_KEY_IMGFILE = "ImgFile";
    String DS_KEY_TIK_NUM = "Tik_Num";
    String DS_KEY_TIK_COMMENT = "Tik_Comment";
    String DS_KEY_FUPDATE_DATE = "fupdate_date";
    String DS_KEY_FUPDATE_HORA = "fupdate_hora";
    String DS_KEY_ASSED_NS = "Assed_NS";
    String DS_KEY_PROTOCOL_IDX = "Protocol_IDx";
    String DS_KEY_PROTOCOL_NAMEX = "Protocol_Namex";
    String DS_KEY_INPUT_ID = "Input_ID";
    String DS_KEY_RELOAD = "reload";
    /**
     * The comment screen sends the active ticket, read from the session under SES_ACT_TIK, under
     * this key.
     */
    String DS_KEY_TIK_ID = "Tik_ID";
    String DS_KEY_CITA_ID = "Cita_ID";
    String DS_KEY_CITA_ID_1 = "CITA_ID";
    String DS_KEY_FLAGDIR = "FlagDir";
    String DS_KEY_EMAIL = "email";
    String DS_KEY_TEMPLATE_ID = "Template_ID";


    String SES_DATARELOAD = "DataReload";
    /**
     * The comment screen reads these session values for the uid, key, url and user name and sends
     * them with the comment request.
     */
    String SES_OPF_UID = "opf_uid";
    String SES_OPF_KEY = "opf_key";
    String SES_OPF_URL = "opf_url";
    String SES_OPF_URL_FILES = "opf_URL_Files";
    String SES_OPF_FILES_URL = "opf_files_url";
    String SES_OPF_USR = "opf_usr";
    String SES_OPF_USR_COMPANY = "opf_usr_company";
    String SES_OPF_PARAM = "opf_param";
    String SES_OPF_LOGIN = "opf_login";
    String SES_OPF_SEARCH = "opf_search";
    String SES_OPF_USR_LANGUAGE = "opf_usr_Language";
    String SES_CURRENT_LOCATION_LATITUDE = "current_location_latitude";
    String SES_CURRENT_LOCATION_LONGITUDE = "current_location_longitude";
    String SES_MAP_ADDRESS = "Map_address";
    String SES_OPF_SESSION_DATE = "opf_session_date";

    String SES_ASSET_TO_UPDATE = "Asset_to_update";
    String SES_ACT_ID = "Act_ID";

    String SES_CITA_FECHA_HORA = "cita_Fecha_Hora";

    String DS_KEY_TP_CAMPO_ID = "tp_campo_id";
    String DS_KEY_TP_CAMPO_TIPO = "tp_campo_tipo";
    String DS_KEY_TP_CAMPO_LBL = "tp_campo_lbl";
    String DS_KEY_TP_VALOR_CHECK = "tp_valor_check";
    String DS_KEY_TP_VALOR_STRING = "tp_valor_string";
    String SES_PDF_TEMPLATE_ID = "pdf_template_id";
    String SES_CAL_FECHA_SELECTED = "Cal_fecha_selected";
    String SES_ACT_ASSET = "Act_ASSET";

    String SES_CITA_FECHA_ORI = "cita_Fecha_ori";
    String SES_CITA_HORA_ORI = "cita_Hora_ori";
    String SES_RELOADCAL = "ReloadCal";

    String DS_KEY_KEY_GLOBAL = "key_Global";
    String DS_KEY_CITA_CATEGORY = "cita_Category";
    String SES_PROTOCOLO_CATEGORY_VAR = "Protocolo_Category_var";
    String DS_KEY_TPD_CAMPO_ID = "tpd_campo_id";
    String DS_KEY_TPD_TIPO = "tpd_tipo";
    String DS_KEY_TPD_CAMPO_LBL = "tpd_campo_lbl";
    String SES_TEMPORIZADOR1 = "Temporizador1";
    String SES_ACT_ASSET_FLMA1 = "Act_ASSET_FLma1";
    /**
     * Holds the ticket the user is currently working on; the comment screen sends it as Tik_ID.
     */
    String SES_ACT_TIK = "Act_TIK";
    String SES_ACT_STS_FLAG = "Act_sts_flag";
    String SES_ACT_FINISHED_FLAG = "Act_Finished_Flag";
    String DS_KEY_CITA_TRIPCOST = "Cita_TripCost";
    String DS_KEY_CITA_OTHERCOSTS = "Cita_otherCosts";
    String DS_KEY_TIK_SOLUTION ="Tik_Solution";
    String DS_KEY_ASSET_NEWSTATUS = "Asset_newStatus";
    String DS_KEY_TIK_NEWSTATUS = "Tik_newStatus";
    String DS_KEY_TIK_ID_1 = "TIK_ID";
    String DS_KEY_TPD_CAMPO_TXT = "tpd_campo_txt";
    String DS_KEY_TPD_CAMPO_CHECK = "tpd_campo_check";
    /**
     * Lowercase spellings that sit beside Latitud and Longitud above; which one to use depends on
     * the parameter name the endpoint expects.
     */
    String DS_KEY_LATITUD_1 = "latitud";
    String DS_KEY_LONGITUD_1 = "longitud";
    String DS_KEY_TIK_O_CITA_FLAG = "Tik_o_Cita_Flag";
    String DS_KEY_CANTIDAD = "Cantidad";
    String DS_KEY_CITA_NEWDESC = "Cita_newDesc";
    String DS_KEY_LOGIN = "Login";
    String DS_KEY_REP_PRODNAME = "Rep_ProdName";
    String DS_KEY_REP_PRODCODE = "Rep_ProdCode";
    String DS_KEY_ASSET_NS = "ASSET_NS";
    String SES_TIK_CTO_EMAIL = "Tik_CTO_email";
    String DS_KEY_PROD_ID = "Prod_ID";
    String DS_KEY_UPDATE_FLAG = "Update_Flag";
    String DS_KEY_ASSET_NS_1 = "Asset_NS";
    String SES_ACT_CTO = "Act_CTO";
    String SES_ACT_CTA = "Act_CTA";
    String DS_KEY_STATUS_FLAG = "Status_Flag";
    String DS_KEY_ASIGNADO_A = "Asignado_a";


    String SES_PROTOCOL_SELECTED = "Protocol_selected";
    String SES_PROTOCOL_CREATED_ID = "Protocol_created_ID";
    /**
     * Another case variant, this time of fupdate_date.
     */
    String DS_KEY_FUPDATE_DATE_1 = "fUpdate_date";
}
