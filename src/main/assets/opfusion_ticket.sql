-- Ticket part (masters 300-399): the ticket's lists, the product list for spare parts, and the
-- writes of the ticket's screens (comment, spare part request and install, new activity):
-- each write goes to the backend first (RAC), then into the local tables when it succeeded.

INSERT INTO sys_ws_master VALUES (300, 'tik_comments_lista', 30000);
INSERT INTO sys_ws_flow VALUES (30000, 300, 'QUERY', 'comments',
 '{"query":{"main_type":"Custom","query_type":"SELECT","custom_query":"SELECT * FROM tl_tik_comment WHERE ttc_tik_id = ''{%REQUEST.TIK_ID%}'' ORDER BY ttc_comm_fecha DESC"},"query_fields":{}}', 30001, '');
INSERT INTO sys_ws_flow VALUES (30001, 300, 'FINISH', 'finish',
 '{"output_keys":["comments"],"setting_fields":{"success":"1"}}', '', '');

INSERT INTO sys_ws_master VALUES (301, 'tik_repuestos_lista', 30100);
INSERT INTO sys_ws_flow VALUES (30100, 301, 'QUERY', 'repuestos',
 '{"query":{"main_type":"Custom","query_type":"SELECT","custom_query":"SELECT * FROM tl_tik_repuesto WHERE ttr_tik_id = ''{%REQUEST.TIK_ID%}'' ORDER BY ttr_rep_id"},"query_fields":{}}', 30101, '');
INSERT INTO sys_ws_flow VALUES (30101, 301, 'FINISH', 'finish',
 '{"output_keys":["repuestos"],"setting_fields":{"success":"1"}}', '', '');

INSERT INTO sys_ws_master VALUES (302, 'tik_citas_lista', 30200);
INSERT INTO sys_ws_flow VALUES (30200, 302, 'QUERY', 'citas',
 '{"query":{"main_type":"Custom","query_type":"SELECT","custom_query":"SELECT * FROM tl_tik_cita WHERE ttc_tik_id = ''{%REQUEST.TIK_ID%}'' ORDER BY ttc_date_start"},"query_fields":{}}', 30201, '');
INSERT INTO sys_ws_flow VALUES (30201, 302, 'FINISH', 'finish',
 '{"output_keys":["citas"],"setting_fields":{"success":"1"}}', '', '');

INSERT INTO sys_ws_master VALUES (303, 'productos_repuestos_lista', 30300);
INSERT INTO sys_ws_flow VALUES (30300, 303, 'QUERY', 'productos',
 '{"query":{"main_type":"Custom","query_type":"SELECT","custom_query":"SELECT * FROM tl_producto WHERE tpr_prod_name LIKE ''%{%REQUEST.Busca%}%'' OR tpr_prod_code LIKE ''%{%REQUEST.Busca%}%'' ORDER BY tpr_prod_name"},"query_fields":{}}', 30301, '');
INSERT INTO sys_ws_flow VALUES (30301, 303, 'FINISH', 'finish',
 '{"output_keys":["productos"],"setting_fields":{"success":"1"}}', '', '');

INSERT INTO sys_ws_master VALUES (304, 'comment_add', 30400);
INSERT INTO sys_ws_flow VALUES (30400, 304, 'RAC', 'comment_add_remote',
 '{"function":{"function_name":"WS/comment_add","map_params":[{"code":"uid","value":"uid"},{"code":"key","value":"key"},{"code":"url","value":"url"},{"code":"Tik_ID","value":"Tik_ID"},{"code":"Tik_Comment","value":"Tik_Comment"},{"code":"fupdate","value":"fupdate"},{"code":"fupdate_date","value":"fupdate_date"},{"code":"fupdate_hora","value":"fupdate_hora"},{"code":"nombre_user","value":"nombre_user"}]}}', 30401, '');
INSERT INTO sys_ws_flow VALUES (30401, 304, 'CONDITION', 'is_ok',
 '{"conditions":[{"operand_1":"variable","value_1":"success","operator":"EQ","operand_2":"static","value_2":"1"}],"type":{"satisfy":"all"}}', 30402, 30403);
INSERT INTO sys_ws_flow VALUES (30402, 304, 'QUERY', 'save_local',
 '{"query":{"query_type":"INSERT","result_field_param":"insert_id"},"query_tables":{"table_name":"tl_tik_comment"},"query_fields":{"insert_field":[{"display_in_query":"ttc_tik_id","field_code":"ttc_tik_id","value":"{%REQUEST.ttc_tik_id%}"},{"display_in_query":"ttc_comm_id","field_code":"ttc_comm_id","value":"{%REQUEST.ttc_comm_id%}"},{"display_in_query":"ttc_comm_texto","field_code":"ttc_comm_texto","value":"{%REQUEST.ttc_comm_texto%}"},{"display_in_query":"ttc_comm_fecha","field_code":"ttc_comm_fecha","value":"{%REQUEST.ttc_comm_fecha%}"},{"display_in_query":"ttc_comm_autor","field_code":"ttc_comm_autor","value":"{%REQUEST.ttc_comm_autor%}"}]}}', 30403, '');
INSERT INTO sys_ws_flow VALUES (30403, 304, 'FINISH', 'finish',
 '{"output_keys":["comment_add_remote"]}', '', '');

INSERT INTO sys_ws_master VALUES (305, 'repuesto_add', 30500);
INSERT INTO sys_ws_flow VALUES (30500, 305, 'RAC', 'repuesto_add_remote',
 '{"function":{"function_name":"WS/repuesto_add","map_params":[{"code":"uid","value":"uid"},{"code":"key","value":"key"},{"code":"url","value":"url"},{"code":"Tik_ID","value":"Tik_ID"},{"code":"Asset_NSerie","value":"Asset_NSerie"},{"code":"Prod_ID","value":"Prod_ID"},{"code":"Cantidad","value":"Cantidad"},{"code":"Tipo","value":"Tipo"},{"code":"Rep_ProdCode","value":"Rep_ProdCode"},{"code":"Rep_ProdName","value":"Rep_ProdName"},{"code":"Tik_Num","value":"Tik_Num"},{"code":"fupdate","value":"fupdate"},{"code":"fupdate_date","value":"fupdate_date"}]}}', 30501, '');
INSERT INTO sys_ws_flow VALUES (30501, 305, 'CONDITION', 'is_ok',
 '{"conditions":[{"operand_1":"variable","value_1":"success","operator":"EQ","operand_2":"static","value_2":"1"}],"type":{"satisfy":"all"}}', 30502, 30503);
INSERT INTO sys_ws_flow VALUES (30502, 305, 'QUERY', 'save_local',
 '{"query":{"query_type":"INSERT","result_field_param":"insert_id"},"query_tables":{"table_name":"tl_tik_repuesto"},"query_fields":{"insert_field":[{"display_in_query":"ttr_tik_id","field_code":"ttr_tik_id","value":"{%REQUEST.ttr_tik_id%}"},{"display_in_query":"ttr_rep_id","field_code":"ttr_rep_id","value":"{%REQUEST.ttr_rep_id%}"},{"display_in_query":"ttr_rep_prod_code","field_code":"ttr_rep_prod_code","value":"{%REQUEST.ttr_rep_prod_code%}"},{"display_in_query":"ttr_rep_prod_name","field_code":"ttr_rep_prod_name","value":"{%REQUEST.ttr_rep_prod_name%}"},{"display_in_query":"ttr_rep_cantidad","field_code":"ttr_rep_cantidad","value":"{%REQUEST.ttr_rep_cantidad%}"},{"display_in_query":"ttr_rep_tipo","field_code":"ttr_rep_tipo","value":"{%REQUEST.ttr_rep_tipo%}"},{"display_in_query":"ttr_rep_instalado_flag","field_code":"ttr_rep_instalado_flag","value":"{%REQUEST.ttr_rep_instalado_flag%}"},{"display_in_query":"ttr_rep_as_nserie","field_code":"ttr_rep_as_nserie","value":"{%REQUEST.ttr_rep_as_nserie%}"},{"display_in_query":"ttr_rep_fecha_solicitado","field_code":"ttr_rep_fecha_solicitado","value":"{%REQUEST.ttr_rep_fecha_solicitado%}"}]}}', 30503, '');
INSERT INTO sys_ws_flow VALUES (30503, 305, 'FINISH', 'finish',
 '{"output_keys":["repuesto_add_remote"]}', '', '');

INSERT INTO sys_ws_master VALUES (306, 'repuesto_instala', 30600);
INSERT INTO sys_ws_flow VALUES (30600, 306, 'RAC', 'repuesto_instala_remote',
 '{"function":{"function_name":"WS/repuesto_instala","map_params":[{"code":"uid","value":"uid"},{"code":"key","value":"key"},{"code":"url","value":"url"},{"code":"Rep_ID","value":"Rep_ID"},{"code":"Rep_cstatus","value":"Rep_cstatus"},{"code":"Rep_ProdCode","value":"Rep_ProdCode"},{"code":"fupdate","value":"fupdate"},{"code":"fupdate_date","value":"fupdate_date"}]}}', 30601, '');
INSERT INTO sys_ws_flow VALUES (30601, 306, 'CONDITION', 'is_ok',
 '{"conditions":[{"operand_1":"variable","value_1":"Result","operator":"EQ","operand_2":"static","value_2":"0"}],"type":{"satisfy":"all"}}', 30602, 30603);
INSERT INTO sys_ws_flow VALUES (30602, 306, 'QUERY', 'save_local',
 '{"query":{"query_type":"UPDATE"},"query_tables":{"table_name":"tl_tik_repuesto"},"query_fields":{"update_field":[{"field_name":"ttr_rep_instalado_flag","field_code":"ttr_rep_instalado_flag","value":"{%REQUEST.Rep_cstatus%}","sql_entry":"no"},{"field_name":"ttr_rep_fecha_instalado","field_code":"ttr_rep_fecha_instalado","value":"{%REQUEST.fupdate_date%}","sql_entry":"no"}],"where_field":[{"field_name":"ttr_rep_id","field_code":"Rep_ID","operator":"EQ","value":"{%REQUEST.Rep_ID%}","sql_entry":"no"}]}}', 30603, '');
INSERT INTO sys_ws_flow VALUES (30603, 306, 'FINISH', 'finish',
 '{"output_keys":["repuesto_instala_remote"]}', '', '');

INSERT INTO sys_ws_master VALUES (307, 'add_cita', 30700);
INSERT INTO sys_ws_flow VALUES (30700, 307, 'RAC', 'add_cita_remote',
 '{"function":{"function_name":"WS/add_cita","map_params":[{"code":"uid","value":"uid"},{"code":"key","value":"key"},{"code":"url","value":"url"},{"code":"Tik_ID","value":"Tik_ID"},{"code":"cita_Category","value":"cita_Category"},{"code":"new_F_start","value":"new_F_start"},{"code":"new_F_fin","value":"new_F_fin"},{"code":"email","value":"email"},{"code":"telefono","value":"telefono"},{"code":"nombres","value":"nombres"},{"code":"Apellido","value":"Apellido"},{"code":"fupdate","value":"fupdate"},{"code":"fupdate_date","value":"fupdate_date"},{"code":"FlagDir","value":"FlagDir"}]}}', 30701, '');
INSERT INTO sys_ws_flow VALUES (30701, 307, 'CONDITION', 'is_ok',
 '{"conditions":[{"operand_1":"variable","value_1":"Result","operator":"EQ","operand_2":"static","value_2":"0"}],"type":{"satisfy":"all"}}', 30702, 30703);
INSERT INTO sys_ws_flow VALUES (30702, 307, 'QUERY', 'save_local',
 '{"query":{"query_type":"INSERT","result_field_param":"insert_id"},"query_tables":{"table_name":"tl_tik_cita"},"query_fields":{"insert_field":[{"display_in_query":"ttc_tik_id","field_code":"ttc_tik_id","value":"{%REQUEST.ttc_tik_id%}"},{"display_in_query":"ttc_cita_id","field_code":"ttc_cita_id","value":"{%REQUEST.ttc_cita_id%}"},{"display_in_query":"ttc_asunto","field_code":"ttc_asunto","value":"{%REQUEST.ttc_asunto%}"},{"display_in_query":"ttc_date_start","field_code":"ttc_date_start","value":"{%REQUEST.ttc_date_start%}"},{"display_in_query":"ttc_estado","field_code":"ttc_estado","value":"{%REQUEST.ttc_estado%}"},{"display_in_query":"ttc_estado_flag","field_code":"ttc_estado_flag","value":"{%REQUEST.ttc_estado_flag%}"},{"display_in_query":"ttc_hra_start","field_code":"ttc_hra_start","value":"{%REQUEST.ttc_hra_start%}"},{"display_in_query":"ttc_hra_fin","field_code":"ttc_hra_fin","value":"{%REQUEST.ttc_hra_fin%}"},{"display_in_query":"ttc_asignado","field_code":"ttc_asignado","value":"{%REQUEST.ttc_asignado%}"}]}}', 30703, '');
INSERT INTO sys_ws_flow VALUES (30703, 307, 'FINISH', 'finish',
 '{"output_keys":["add_cita_remote"]}', '', '');
