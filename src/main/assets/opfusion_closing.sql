-- Protocols: field templates per category (reference data) and the protocols saved with their values;
-- and the flows of the appointment detail, closing form, protocol and checkout screens (masters 200-213).
CREATE TABLE tl_protocol_campo(tpc_category TEXT, tpc_campo_id TEXT, tpc_campo_lbl TEXT, tpc_tipo TEXT, tpc_orden TEXT);
CREATE TABLE tl_protocol(tp_protocol_id TEXT, tp_cita_id TEXT, tp_tik_id TEXT, tp_protocol_category TEXT, tp_protocol_name TEXT, tp_fupdate TEXT);
CREATE TABLE tl_protocol_dato(tpd_protocol_id TEXT, tp_campo_id TEXT, tp_campo_lbl TEXT, tp_campo_tipo TEXT, tp_valor_check TEXT, tp_valor_string TEXT);
INSERT INTO tl_protocol_campo VALUES ('Puesta en marcha', '1', 'Presión verificada', '1', '1');
INSERT INTO tl_protocol_campo VALUES ('Puesta en marcha', '2', 'Fugas revisadas', '1', '2');
INSERT INTO tl_protocol_campo VALUES ('Puesta en marcha', '3', 'Lectura del manómetro (bar)', '2', '3');
INSERT INTO tl_protocol_campo VALUES ('Seguridad', '1', 'Zona señalizada', '1', '4');
INSERT INTO tl_protocol_campo VALUES ('Seguridad', '2', 'Observaciones', '2', '5');

INSERT INTO sys_ws_master VALUES (200, 'calendario_detalle', 20000);
INSERT INTO sys_ws_flow VALUES (20000, 200, 'QUERY', 'cita',
 '{"query":{"main_type":"Custom","query_type":"SELECT","custom_query":"SELECT * FROM (SELECT *, 0 AS tc_src FROM tl_cita WHERE tc_cita_id = ''{%REQUEST.Cita_ID%}'' UNION ALL SELECT *, 1 AS tc_src FROM tl_cita_search WHERE tc_cita_id = ''{%REQUEST.Cita_ID%}'') ORDER BY tc_src LIMIT 1"},"query_fields":{}}', 20001, '');
INSERT INTO sys_ws_flow VALUES (20001, 200, 'FINISH', 'finish',
 '{"output_keys":["cita"],"setting_fields":{"success":"1"}}', '', '');

INSERT INTO sys_ws_master VALUES (201, 'cita_fill', 20100);
INSERT INTO sys_ws_flow VALUES (20100, 201, 'RAC', 'cita_fill_remote',
 '{"function":{"function_name":"WS/cita_fill","map_params":[{"code":"uid","value":"uid"},{"code":"key","value":"key"},{"code":"url","value":"url"},{"code":"Cita_ID","value":"Cita_ID"},{"code":"fUpdate","value":"fUpdate"},{"code":"fUpdate_date","value":"fUpdate_date"}]}}', 20101, '');
INSERT INTO sys_ws_flow VALUES (20101, 201, 'CONDITION', 'stored',
 '{"conditions":[{"operand_1":"variable","value_1":"message","operator":"EQ","operand_2":"static","value_2":"OK"}],"type":{"satisfy":"all"}}', 20102, 20104);
INSERT INTO sys_ws_flow VALUES (20102, 201, 'QUERY', 'update_tl_cita',
 '{"query":{"main_type":"Custom","query_type":"UPDATE","custom_query":"UPDATE tl_cita SET tc_uid = ''{%REQUEST.tc_uid%}'', tc_asunto = ''{%REQUEST.tc_asunto%}'', tc_tipo = ''{%REQUEST.tc_tipo%}'', tc_estado = ''{%REQUEST.tc_estado%}'', tc_estado_flag = ''{%REQUEST.tc_estado_flag%}'', tc_date_start = ''{%REQUEST.tc_date_start%}'', tc_hra_start = ''{%REQUEST.tc_hra_start%}'', tc_date_fin = ''{%REQUEST.tc_date_fin%}'', tc_hra_fin = ''{%REQUEST.tc_hra_fin%}'', tc_descripcion = ''{%REQUEST.tc_descripcion%}'', tc_localizacion = ''{%REQUEST.tc_localizacion%}'', tc_map_latitud = ''{%REQUEST.tc_map_latitud%}'', tc_map_longitud = ''{%REQUEST.tc_map_longitud%}'', tc_asignado = ''{%REQUEST.tc_asignado%}'', tc_cuenta_id = ''{%REQUEST.tc_cuenta_id%}'', tc_cuenta = ''{%REQUEST.tc_cuenta%}'', tc_contacto_id = ''{%REQUEST.tc_contacto_id%}'', tc_contacto = ''{%REQUEST.tc_contacto%}'', tc_tik_rel_id = ''{%REQUEST.tc_tik_rel_id%}'', tc_tik_rel_no = ''{%REQUEST.tc_tik_rel_no%}'', tc_tik_rel_cto_email = ''{%REQUEST.tc_tik_rel_cto_email%}'', tc_asset_ns = ''{%REQUEST.tc_asset_ns%}'', tc_flag_asset_mayora1 = ''{%REQUEST.tc_flag_asset_mayora1%}'', tc_fh_ini_viaje = ''{%REQUEST.tc_fh_ini_viaje%}'', tc_fh_llegada = ''{%REQUEST.tc_fh_llegada%}'', tc_fh_ini_work = ''{%REQUEST.tc_fh_ini_work%}'', tc_fh_salida = ''{%REQUEST.tc_fh_salida%}'', tc_cita_trip_cost = ''{%REQUEST.tc_cita_trip_cost%}'', tc_cita_other_costs = ''{%REQUEST.tc_cita_other_costs%}'' WHERE tc_cita_id = ''{%REQUEST.Cita_ID%}''"},"query_fields":{}}', 20103, '');
INSERT INTO sys_ws_flow VALUES (20103, 201, 'QUERY', 'update_tl_cita_search',
 '{"query":{"main_type":"Custom","query_type":"UPDATE","custom_query":"UPDATE tl_cita_search SET tc_uid = ''{%REQUEST.tc_uid%}'', tc_asunto = ''{%REQUEST.tc_asunto%}'', tc_tipo = ''{%REQUEST.tc_tipo%}'', tc_estado = ''{%REQUEST.tc_estado%}'', tc_estado_flag = ''{%REQUEST.tc_estado_flag%}'', tc_date_start = ''{%REQUEST.tc_date_start%}'', tc_hra_start = ''{%REQUEST.tc_hra_start%}'', tc_date_fin = ''{%REQUEST.tc_date_fin%}'', tc_hra_fin = ''{%REQUEST.tc_hra_fin%}'', tc_descripcion = ''{%REQUEST.tc_descripcion%}'', tc_localizacion = ''{%REQUEST.tc_localizacion%}'', tc_map_latitud = ''{%REQUEST.tc_map_latitud%}'', tc_map_longitud = ''{%REQUEST.tc_map_longitud%}'', tc_asignado = ''{%REQUEST.tc_asignado%}'', tc_cuenta_id = ''{%REQUEST.tc_cuenta_id%}'', tc_cuenta = ''{%REQUEST.tc_cuenta%}'', tc_contacto_id = ''{%REQUEST.tc_contacto_id%}'', tc_contacto = ''{%REQUEST.tc_contacto%}'', tc_tik_rel_id = ''{%REQUEST.tc_tik_rel_id%}'', tc_tik_rel_no = ''{%REQUEST.tc_tik_rel_no%}'', tc_tik_rel_cto_email = ''{%REQUEST.tc_tik_rel_cto_email%}'', tc_asset_ns = ''{%REQUEST.tc_asset_ns%}'', tc_flag_asset_mayora1 = ''{%REQUEST.tc_flag_asset_mayora1%}'', tc_fh_ini_viaje = ''{%REQUEST.tc_fh_ini_viaje%}'', tc_fh_llegada = ''{%REQUEST.tc_fh_llegada%}'', tc_fh_ini_work = ''{%REQUEST.tc_fh_ini_work%}'', tc_fh_salida = ''{%REQUEST.tc_fh_salida%}'', tc_cita_trip_cost = ''{%REQUEST.tc_cita_trip_cost%}'', tc_cita_other_costs = ''{%REQUEST.tc_cita_other_costs%}'' WHERE tc_cita_id = ''{%REQUEST.Cita_ID%}''"},"query_fields":{}}', 20104, '');
INSERT INTO sys_ws_flow VALUES (20104, 201, 'FINISH', 'finish',
 '{"output_keys":["cita_fill_remote"],"setting_fields":{"success":"1"}}', '', '');

INSERT INTO sys_ws_master VALUES (202, 'cita_update_fechas', 20200);
INSERT INTO sys_ws_flow VALUES (20200, 202, 'RAC', 'cita_update_fechas_remote',
 '{"function":{"function_name":"WS/cita_update_fechas","map_params":[{"code":"uid","value":"uid"},{"code":"key","value":"key"},{"code":"url","value":"url"},{"code":"Cita_ID","value":"Cita_ID"},{"code":"Status_Flag","value":"Status_Flag"},{"code":"fupdate","value":"fupdate"},{"code":"fupdate_date","value":"fupdate_date"},{"code":"new_Fstart","value":"new_Fstart"},{"code":"new_Fend","value":"new_Fend"},{"code":"Latitud","value":"Latitud"},{"code":"Longitud","value":"Longitud"}]}}', 20201, '');
INSERT INTO sys_ws_flow VALUES (20201, 202, 'CONDITION', 'stored',
 '{"conditions":[{"operand_1":"variable","value_1":"Result","operator":"EQ","operand_2":"static","value_2":"1"}],"type":{"satisfy":"all"}}', 20202, 20204);
INSERT INTO sys_ws_flow VALUES (20202, 202, 'QUERY', 'update_tl_cita',
 '{"query":{"main_type":"Custom","query_type":"UPDATE","custom_query":"UPDATE tl_cita SET tc_estado = ''{%REQUEST.tc_estado%}'', tc_estado_flag = ''{%REQUEST.tc_estado_flag%}'', tc_date_start = ''{%REQUEST.tc_date_start%}'', tc_hra_start = ''{%REQUEST.tc_hra_start%}'', tc_date_fin = ''{%REQUEST.tc_date_fin%}'', tc_hra_fin = ''{%REQUEST.tc_hra_fin%}'', tc_fh_ini_viaje = ''{%REQUEST.tc_fh_ini_viaje%}'', tc_fh_llegada = ''{%REQUEST.tc_fh_llegada%}'', tc_fh_ini_work = ''{%REQUEST.tc_fh_ini_work%}'', tc_fh_salida = ''{%REQUEST.tc_fh_salida%}'' WHERE tc_cita_id = ''{%REQUEST.Cita_ID%}''"},"query_fields":{}}', 20203, '');
INSERT INTO sys_ws_flow VALUES (20203, 202, 'QUERY', 'update_tl_cita_search',
 '{"query":{"main_type":"Custom","query_type":"UPDATE","custom_query":"UPDATE tl_cita_search SET tc_estado = ''{%REQUEST.tc_estado%}'', tc_estado_flag = ''{%REQUEST.tc_estado_flag%}'', tc_date_start = ''{%REQUEST.tc_date_start%}'', tc_hra_start = ''{%REQUEST.tc_hra_start%}'', tc_date_fin = ''{%REQUEST.tc_date_fin%}'', tc_hra_fin = ''{%REQUEST.tc_hra_fin%}'', tc_fh_ini_viaje = ''{%REQUEST.tc_fh_ini_viaje%}'', tc_fh_llegada = ''{%REQUEST.tc_fh_llegada%}'', tc_fh_ini_work = ''{%REQUEST.tc_fh_ini_work%}'', tc_fh_salida = ''{%REQUEST.tc_fh_salida%}'' WHERE tc_cita_id = ''{%REQUEST.Cita_ID%}''"},"query_fields":{}}', 20204, '');
INSERT INTO sys_ws_flow VALUES (20204, 202, 'FINISH', 'finish',
 '{"output_keys":["cita_update_fechas_remote"],"setting_fields":{"success":"1"}}', '', '');

INSERT INTO sys_ws_master VALUES (203, 'cita_borra_fechas', 20300);
INSERT INTO sys_ws_flow VALUES (20300, 203, 'RAC', 'cita_borra_fechas_remote',
 '{"function":{"function_name":"WS/cita_borra_fechas","map_params":[{"code":"uid","value":"uid"},{"code":"key","value":"key"},{"code":"url","value":"url"},{"code":"Cita_ID","value":"Cita_ID"},{"code":"Status_Flag","value":"Status_Flag"},{"code":"fupdate","value":"fupdate"},{"code":"fupdate_date","value":"fupdate_date"},{"code":"Latitud","value":"Latitud"},{"code":"Longitud","value":"Longitud"}]}}', 20301, '');
INSERT INTO sys_ws_flow VALUES (20301, 203, 'CONDITION', 'stored',
 '{"conditions":[{"operand_1":"variable","value_1":"Result","operator":"EQ","operand_2":"static","value_2":"1"}],"type":{"satisfy":"all"}}', 20302, 20304);
INSERT INTO sys_ws_flow VALUES (20302, 203, 'QUERY', 'update_tl_cita',
 '{"query":{"main_type":"Custom","query_type":"UPDATE","custom_query":"UPDATE tl_cita SET tc_estado = ''{%REQUEST.tc_estado%}'', tc_estado_flag = ''{%REQUEST.tc_estado_flag%}'', tc_date_start = ''{%REQUEST.tc_date_start%}'', tc_hra_start = ''{%REQUEST.tc_hra_start%}'', tc_date_fin = ''{%REQUEST.tc_date_fin%}'', tc_hra_fin = ''{%REQUEST.tc_hra_fin%}'', tc_fh_ini_viaje = ''{%REQUEST.tc_fh_ini_viaje%}'', tc_fh_llegada = ''{%REQUEST.tc_fh_llegada%}'', tc_fh_ini_work = ''{%REQUEST.tc_fh_ini_work%}'', tc_fh_salida = ''{%REQUEST.tc_fh_salida%}'' WHERE tc_cita_id = ''{%REQUEST.Cita_ID%}''"},"query_fields":{}}', 20303, '');
INSERT INTO sys_ws_flow VALUES (20303, 203, 'QUERY', 'update_tl_cita_search',
 '{"query":{"main_type":"Custom","query_type":"UPDATE","custom_query":"UPDATE tl_cita_search SET tc_estado = ''{%REQUEST.tc_estado%}'', tc_estado_flag = ''{%REQUEST.tc_estado_flag%}'', tc_date_start = ''{%REQUEST.tc_date_start%}'', tc_hra_start = ''{%REQUEST.tc_hra_start%}'', tc_date_fin = ''{%REQUEST.tc_date_fin%}'', tc_hra_fin = ''{%REQUEST.tc_hra_fin%}'', tc_fh_ini_viaje = ''{%REQUEST.tc_fh_ini_viaje%}'', tc_fh_llegada = ''{%REQUEST.tc_fh_llegada%}'', tc_fh_ini_work = ''{%REQUEST.tc_fh_ini_work%}'', tc_fh_salida = ''{%REQUEST.tc_fh_salida%}'' WHERE tc_cita_id = ''{%REQUEST.Cita_ID%}''"},"query_fields":{}}', 20304, '');
INSERT INTO sys_ws_flow VALUES (20304, 203, 'FINISH', 'finish',
 '{"output_keys":["cita_borra_fechas_remote"],"setting_fields":{"success":"1"}}', '', '');

INSERT INTO sys_ws_master VALUES (204, 'cita_update', 20400);
INSERT INTO sys_ws_flow VALUES (20400, 204, 'RAC', 'cita_update_remote',
 '{"function":{"function_name":"WS/cita_update","map_params":[{"code":"uid","value":"uid"},{"code":"key","value":"key"},{"code":"url","value":"url"},{"code":"CITA_ID","value":"CITA_ID"},{"code":"fupdate","value":"fupdate"},{"code":"Cita_newDesc","value":"Cita_newDesc"},{"code":"Cita_TripCost","value":"Cita_TripCost"},{"code":"Cita_otherCosts","value":"Cita_otherCosts"}]}}', 20401, '');
INSERT INTO sys_ws_flow VALUES (20401, 204, 'CONDITION', 'stored',
 '{"conditions":[{"operand_1":"variable","value_1":"Result","operator":"EQ","operand_2":"static","value_2":"1"}],"type":{"satisfy":"all"}}', 20402, 20404);
INSERT INTO sys_ws_flow VALUES (20402, 204, 'QUERY', 'update_tl_cita',
 '{"query":{"main_type":"Custom","query_type":"UPDATE","custom_query":"UPDATE tl_cita SET tc_descripcion = ''{%REQUEST.tc_descripcion%}'', tc_cita_trip_cost = ''{%REQUEST.tc_cita_trip_cost%}'', tc_cita_other_costs = ''{%REQUEST.tc_cita_other_costs%}'' WHERE tc_cita_id = ''{%REQUEST.CITA_ID%}''"},"query_fields":{}}', 20403, '');
INSERT INTO sys_ws_flow VALUES (20403, 204, 'QUERY', 'update_tl_cita_search',
 '{"query":{"main_type":"Custom","query_type":"UPDATE","custom_query":"UPDATE tl_cita_search SET tc_descripcion = ''{%REQUEST.tc_descripcion%}'', tc_cita_trip_cost = ''{%REQUEST.tc_cita_trip_cost%}'', tc_cita_other_costs = ''{%REQUEST.tc_cita_other_costs%}'' WHERE tc_cita_id = ''{%REQUEST.CITA_ID%}''"},"query_fields":{}}', 20404, '');
INSERT INTO sys_ws_flow VALUES (20404, 204, 'FINISH', 'finish',
 '{"output_keys":["cita_update_remote"],"setting_fields":{"success":"1"}}', '', '');

INSERT INTO sys_ws_master VALUES (205, 'ticket_update', 20500);
INSERT INTO sys_ws_flow VALUES (20500, 205, 'RAC', 'ticket_update_remote',
 '{"function":{"function_name":"WS/ticket_update","map_params":[{"code":"uid","value":"uid"},{"code":"key","value":"key"},{"code":"url","value":"url"},{"code":"Tik_ID","value":"Tik_ID"},{"code":"Tik_Comment","value":"Tik_Comment"},{"code":"Tik_Solution","value":"Tik_Solution"},{"code":"Tik_newStatus","value":"Tik_newStatus"},{"code":"fupdate","value":"fupdate"},{"code":"fupdate_date","value":"fupdate_date"},{"code":"fupdate_hora","value":"fupdate_hora"},{"code":"nombre_user","value":"nombre_user"}]}}', 20501, '');
INSERT INTO sys_ws_flow VALUES (20501, 205, 'CONDITION', 'stored',
 '{"conditions":[{"operand_1":"variable","value_1":"Result","operator":"EQ","operand_2":"static","value_2":"1"}],"type":{"satisfy":"all"}}', 20502, 20505);
INSERT INTO sys_ws_flow VALUES (20502, 205, 'QUERY', 'update_tl_ticket',
 '{"query":{"main_type":"Custom","query_type":"UPDATE","custom_query":"UPDATE tl_ticket SET tt_tik_status = ''{%REQUEST.tt_tik_status%}'', tt_tik_solucion = ''{%REQUEST.tt_tik_solucion%}'' WHERE tt_tik_id = ''{%REQUEST.Tik_ID%}''"},"query_fields":{}}', 20503, '');
INSERT INTO sys_ws_flow VALUES (20503, 205, 'QUERY', 'clear_tl_tik_comment',
 '{"query":{"main_type":"Custom","query_type":"DELETE","custom_query":"DELETE FROM tl_tik_comment WHERE ttc_tik_id = ''{%REQUEST.Tik_ID%}''"},"query_fields":{}}', 20504, '');
INSERT INTO sys_ws_flow VALUES (20504, 205, 'QUERY', 'save_tl_tik_comment',
 '{"query":{"query_type":"INSERT","result_field_param":"insert_id","batch_looping_key":"tik_comments"},"query_tables":{"table_name":"tl_tik_comment"},"query_fields":{"insert_field":[{"display_in_query":"ttc_tik_id","field_code":"ttc_tik_id","value":"{%REQUEST.ttc_tik_id%}"},{"display_in_query":"ttc_comm_id","field_code":"ttc_comm_id","value":"{%REQUEST.ttc_comm_id%}"},{"display_in_query":"ttc_comm_texto","field_code":"ttc_comm_texto","value":"{%REQUEST.ttc_comm_texto%}"},{"display_in_query":"ttc_comm_fecha","field_code":"ttc_comm_fecha","value":"{%REQUEST.ttc_comm_fecha%}"},{"display_in_query":"ttc_comm_autor","field_code":"ttc_comm_autor","value":"{%REQUEST.ttc_comm_autor%}"}]}}', 20505, '');
INSERT INTO sys_ws_flow VALUES (20505, 205, 'FINISH', 'finish',
 '{"output_keys":["ticket_update_remote"],"setting_fields":{"success":"1"}}', '', '');

INSERT INTO sys_ws_master VALUES (206, 'asset_update_local', 20600);
INSERT INTO sys_ws_flow VALUES (20600, 206, 'RAC', 'asset_update_remote',
 '{"function":{"function_name":"WS/asset_update","map_params":[{"code":"uid","value":"uid"},{"code":"key","value":"key"},{"code":"url","value":"url"},{"code":"Assed_NS","value":"Assed_NS"},{"code":"Asset_newStatus","value":"Asset_newStatus"},{"code":"fupdate","value":"fupdate"},{"code":"fupdate_date","value":"fupdate_date"}]}}', 20601, '');
INSERT INTO sys_ws_flow VALUES (20601, 206, 'CONDITION', 'stored',
 '{"conditions":[{"operand_1":"variable","value_1":"Result","operator":"EQ","operand_2":"static","value_2":"1"}],"type":{"satisfy":"all"}}', 20602, 20604);
INSERT INTO sys_ws_flow VALUES (20602, 206, 'QUERY', 'update_tl_asset',
 '{"query":{"main_type":"Custom","query_type":"UPDATE","custom_query":"UPDATE tl_asset SET ta_as_status = ''{%REQUEST.ta_as_status%}'' WHERE ta_as_nserie = ''{%REQUEST.Assed_NS%}''"},"query_fields":{}}', 20603, '');
INSERT INTO sys_ws_flow VALUES (20603, 206, 'QUERY', 'update_tl_tik_asset',
 '{"query":{"main_type":"Custom","query_type":"UPDATE","custom_query":"UPDATE tl_tik_asset SET tta_as_status = ''{%REQUEST.ta_as_status%}'' WHERE tta_as_nserie = ''{%REQUEST.Assed_NS%}''"},"query_fields":{}}', 20604, '');
INSERT INTO sys_ws_flow VALUES (20604, 206, 'FINISH', 'finish',
 '{"output_keys":["asset_update_remote"],"setting_fields":{"success":"1"}}', '', '');

INSERT INTO sys_ws_master VALUES (207, 'protocolos_cat_lista', 20700);
INSERT INTO sys_ws_flow VALUES (20700, 207, 'QUERY', 'categorias',
 '{"query":{"main_type":"Custom","query_type":"SELECT","custom_query":"SELECT tpc_category FROM tl_protocol_campo GROUP BY tpc_category ORDER BY tpc_category"},"query_fields":{}}', 20701, '');
INSERT INTO sys_ws_flow VALUES (20701, 207, 'FINISH', 'finish',
 '{"output_keys":["categorias"],"setting_fields":{"success":"1"}}', '', '');

INSERT INTO sys_ws_master VALUES (208, 'protocolo_campos_local', 20800);
INSERT INTO sys_ws_flow VALUES (20800, 208, 'QUERY', 'campos',
 '{"query":{"main_type":"Custom","query_type":"SELECT","custom_query":"SELECT tpc_campo_id AS tpd_campo_id, tpc_campo_lbl AS tpd_campo_lbl, tpc_tipo AS tpd_tipo FROM tl_protocol_campo WHERE tpc_category = ''{%REQUEST.Category%}'' ORDER BY CAST(tpc_orden AS INTEGER)"},"query_fields":{}}', 20801, '');
INSERT INTO sys_ws_flow VALUES (20801, 208, 'FINISH', 'finish',
 '{"output_keys":["campos"],"setting_fields":{"success":"1"}}', '', '');

INSERT INTO sys_ws_master VALUES (209, 'protocol_save_local', 20900);
INSERT INTO sys_ws_flow VALUES (20900, 209, 'RAC', 'protocol_save_remote',
 '{"function":{"function_name":"WS/protocol_save","map_params":[{"code":"uid","value":"uid"},{"code":"key","value":"key"},{"code":"url","value":"url"},{"code":"Cita_ID","value":"Cita_ID"},{"code":"Tik_ID","value":"Tik_ID"},{"code":"Category","value":"Category"},{"code":"Protocol_ID_tmp","value":"Protocol_ID_tmp"},{"code":"fupdate","value":"fupdate"},{"code":"Data","value":"Data"}]}}', 20901, '');
INSERT INTO sys_ws_flow VALUES (20901, 209, 'CONDITION', 'stored',
 '{"conditions":[{"operand_1":"variable","value_1":"Result","operator":"EQ","operand_2":"static","value_2":"1"}],"type":{"satisfy":"all"}}', 20902, 20904);
INSERT INTO sys_ws_flow VALUES (20902, 209, 'QUERY', 'save_tl_protocol',
 '{"query":{"query_type":"INSERT","result_field_param":"insert_id"},"query_tables":{"table_name":"tl_protocol"},"query_fields":{"insert_field":[{"display_in_query":"tp_protocol_id","field_code":"tp_protocol_id","value":"{%REQUEST.Protocol_ID%}"},{"display_in_query":"tp_cita_id","field_code":"tp_cita_id","value":"{%REQUEST.Cita_ID%}"},{"display_in_query":"tp_tik_id","field_code":"tp_tik_id","value":"{%REQUEST.Tik_ID%}"},{"display_in_query":"tp_protocol_category","field_code":"tp_protocol_category","value":"{%REQUEST.Category%}"},{"display_in_query":"tp_protocol_name","field_code":"tp_protocol_name","value":"{%REQUEST.Protocol_Name%}"},{"display_in_query":"tp_fupdate","field_code":"tp_fupdate","value":"{%REQUEST.fupdate%}"}]}}', 20903, '');
INSERT INTO sys_ws_flow VALUES (20903, 209, 'QUERY', 'save_tl_protocol_dato',
 '{"query":{"query_type":"INSERT","result_field_param":"insert_id","batch_looping_key":"Data"},"query_tables":{"table_name":"tl_protocol_dato"},"query_fields":{"insert_field":[{"display_in_query":"tpd_protocol_id","field_code":"tpd_protocol_id","value":"{%REQUEST.Protocol_ID%}"},{"display_in_query":"tp_campo_id","field_code":"tp_campo_id","value":"{%REQUEST.Campo_ID%}"},{"display_in_query":"tp_campo_lbl","field_code":"tp_campo_lbl","value":"{%REQUEST.Campo_Nombre%}"},{"display_in_query":"tp_campo_tipo","field_code":"tp_campo_tipo","value":"{%REQUEST.Campo_Tipo%}"},{"display_in_query":"tp_valor_check","field_code":"tp_valor_check","value":"{%REQUEST.btCheckBox%}"},{"display_in_query":"tp_valor_string","field_code":"tp_valor_string","value":"{%REQUEST.Campo_TXT%}"}]}}', 20904, '');
INSERT INTO sys_ws_flow VALUES (20904, 209, 'FINISH', 'finish',
 '{"output_keys":["protocol_save_remote"],"setting_fields":{"success":"1"}}', '', '');

INSERT INTO sys_ws_master VALUES (210, 'protocol_lista_local', 21000);
INSERT INTO sys_ws_flow VALUES (21000, 210, 'QUERY', 'campos',
 '{"query":{"main_type":"Custom","query_type":"SELECT","custom_query":"SELECT tp_campo_id, tp_campo_lbl, tp_campo_tipo, tp_valor_check, tp_valor_string FROM tl_protocol_dato WHERE tpd_protocol_id = ''{%REQUEST.Protocol_ID%}'' ORDER BY rowid"},"query_fields":{}}', 21001, '');
INSERT INTO sys_ws_flow VALUES (21001, 210, 'FINISH', 'finish',
 '{"output_keys":["campos"],"setting_fields":{"success":"1"}}', '', '');

INSERT INTO sys_ws_master VALUES (211, 'protocol_update_local', 21100);
INSERT INTO sys_ws_flow VALUES (21100, 211, 'RAC', 'protocol_update_remote',
 '{"function":{"function_name":"WS/protocol_update","map_params":[{"code":"uid","value":"uid"},{"code":"key","value":"key"},{"code":"url","value":"url"},{"code":"Protocol_IDx","value":"Protocol_IDx"},{"code":"Update_Flag","value":"Update_Flag"},{"code":"Category","value":"Category"},{"code":"Protocol_Namex","value":"Protocol_Namex"},{"code":"Asignado_a","value":"Asignado_a"},{"code":"fupdate","value":"fupdate"},{"code":"Data","value":"Data"}]}}', 21101, '');
INSERT INTO sys_ws_flow VALUES (21101, 211, 'CONDITION', 'stored',
 '{"conditions":[{"operand_1":"variable","value_1":"Result","operator":"EQ","operand_2":"static","value_2":"1"}],"type":{"satisfy":"all"}}', 21102, 21107);
INSERT INTO sys_ws_flow VALUES (21102, 211, 'QUERY', 'clear_tl_protocol_dato',
 '{"query":{"main_type":"Custom","query_type":"DELETE","custom_query":"DELETE FROM tl_protocol_dato WHERE tpd_protocol_id = ''{%REQUEST.Protocol_IDx%}''"},"query_fields":{}}', 21103, '');
INSERT INTO sys_ws_flow VALUES (21103, 211, 'CONDITION', 'is_delete',
 '{"conditions":[{"operand_1":"variable","value_1":"Update_Flag","operator":"EQ","operand_2":"static","value_2":"1"}],"type":{"satisfy":"all"}}', 21104, 21105);
INSERT INTO sys_ws_flow VALUES (21104, 211, 'QUERY', 'delete_tl_protocol',
 '{"query":{"main_type":"Custom","query_type":"DELETE","custom_query":"DELETE FROM tl_protocol WHERE tp_protocol_id = ''{%REQUEST.Protocol_IDx%}''"},"query_fields":{}}', 21107, '');
INSERT INTO sys_ws_flow VALUES (21105, 211, 'QUERY', 'save_tl_protocol_dato',
 '{"query":{"query_type":"INSERT","result_field_param":"insert_id","batch_looping_key":"Data"},"query_tables":{"table_name":"tl_protocol_dato"},"query_fields":{"insert_field":[{"display_in_query":"tpd_protocol_id","field_code":"tpd_protocol_id","value":"{%REQUEST.Protocol_IDx%}"},{"display_in_query":"tp_campo_id","field_code":"tp_campo_id","value":"{%REQUEST.Campo_ID%}"},{"display_in_query":"tp_campo_lbl","field_code":"tp_campo_lbl","value":"{%REQUEST.Campo_Nombre%}"},{"display_in_query":"tp_campo_tipo","field_code":"tp_campo_tipo","value":"{%REQUEST.Campo_Tipo%}"},{"display_in_query":"tp_valor_check","field_code":"tp_valor_check","value":"{%REQUEST.btCheckBox%}"},{"display_in_query":"tp_valor_string","field_code":"tp_valor_string","value":"{%REQUEST.Campo_TXT%}"}]}}', 21106, '');
INSERT INTO sys_ws_flow VALUES (21106, 211, 'QUERY', 'update_tl_protocol',
 '{"query":{"main_type":"Custom","query_type":"UPDATE","custom_query":"UPDATE tl_protocol SET tp_fupdate = ''{%REQUEST.fupdate%}'' WHERE tp_protocol_id = ''{%REQUEST.Protocol_IDx%}''"},"query_fields":{}}', 21107, '');
INSERT INTO sys_ws_flow VALUES (21107, 211, 'FINISH', 'finish',
 '{"output_keys":["protocol_update_remote"],"setting_fields":{"success":"1"}}', '', '');

INSERT INTO sys_ws_master VALUES (212, 'protocol_related_local', 21200);
INSERT INTO sys_ws_flow VALUES (21200, 212, 'QUERY', 'protocolos',
 '{"query":{"main_type":"Custom","query_type":"SELECT","custom_query":"SELECT tp_protocol_id, tp_protocol_category, tp_protocol_name, tp_fupdate, tp_protocol_id AS tpr_protocol_id, tp_protocol_category AS tpr_protocol_category, tp_protocol_name AS tpr_protocol_name, tp_fupdate AS tpr_fupdate FROM tl_protocol WHERE (CASE WHEN ''{%REQUEST.Tik_o_Cita_Flag%}'' = ''1'' THEN tp_tik_id ELSE tp_cita_id END) = ''{%REQUEST.Input_ID%}'' ORDER BY tp_fupdate"},"query_fields":{}}', 21201, '');
INSERT INTO sys_ws_flow VALUES (21201, 212, 'FINISH', 'finish',
 '{"output_keys":["protocolos"],"setting_fields":{"success":"1"}}', '', '');

INSERT INTO sys_ws_master VALUES (213, 'img_save_local', 21300);
INSERT INTO sys_ws_flow VALUES (21300, 213, 'RAC', 'img_save_remote',
 '{"function":{"function_name":"WS/img_save","map_params":[{"code":"uid","value":"uid"},{"code":"key","value":"key"},{"code":"url","value":"url"},{"code":"Cita_ID","value":"Cita_ID"},{"code":"Ticket_ID","value":"Ticket_ID"},{"code":"ImgFile","value":"ImgFile"},{"code":"Template_ID","value":"Template_ID"},{"code":"correo","value":"correo"},{"code":"correo_CC","value":"correo_CC"},{"code":"Latitud","value":"Latitud"},{"code":"Longitud","value":"Longitud"},{"code":"fupdate","value":"fupdate"}]}}', 21301, '');
INSERT INTO sys_ws_flow VALUES (21301, 213, 'FINISH', 'finish',
 '{"output_keys":["img_save_remote"],"setting_fields":{"success":"1"}}', '', '');
