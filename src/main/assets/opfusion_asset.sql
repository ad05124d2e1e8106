-- Asset lists and the contact and account details, read from the local copies the fill flows keep.

INSERT INTO sys_ws_master VALUES (400, 'asset_componentes_lista', 40000);
INSERT INTO sys_ws_flow VALUES (40000, 400, 'QUERY', 'componentes',
 '{"query":{"main_type":"Custom","query_type":"SELECT","custom_query":"SELECT * FROM tl_asset_comp WHERE tac_as_nserie = ''{%REQUEST.ASSET_NS%}'' ORDER BY tac_as_comp_nserie"},"query_fields":{}}', 40001, '');
INSERT INTO sys_ws_flow VALUES (40001, 400, 'FINISH', 'finish',
 '{"output_keys":["componentes"],"setting_fields":{"success":"1"}}', '', '');

INSERT INTO sys_ws_master VALUES (401, 'asset_mnt_lista', 40100);
INSERT INTO sys_ws_flow VALUES (40100, 401, 'QUERY', 'mantenimientos',
 '{"query":{"main_type":"Custom","query_type":"SELECT","custom_query":"SELECT * FROM tl_asset_mnt WHERE tam_as_nserie = ''{%REQUEST.ASSET_NS%}'' ORDER BY tam_mnt_fecha"},"query_fields":{}}', 40101, '');
INSERT INTO sys_ws_flow VALUES (40101, 401, 'FINISH', 'finish',
 '{"output_keys":["mantenimientos"],"setting_fields":{"success":"1"}}', '', '');

INSERT INTO sys_ws_master VALUES (402, 'asset_rep_lista', 40200);
INSERT INTO sys_ws_flow VALUES (40200, 402, 'QUERY', 'repuestos',
 '{"query":{"main_type":"Custom","query_type":"SELECT","custom_query":"SELECT * FROM tl_asset_rep WHERE tar_as_nserie = ''{%REQUEST.ASSET_NS%}'' ORDER BY tar_as_rep_fecha"},"query_fields":{}}', 40201, '');
INSERT INTO sys_ws_flow VALUES (40201, 402, 'FINISH', 'finish',
 '{"output_keys":["repuestos"],"setting_fields":{"success":"1"}}', '', '');

INSERT INTO sys_ws_master VALUES (403, 'asset_tik_rel_lista', 40300);
INSERT INTO sys_ws_flow VALUES (40300, 403, 'QUERY', 'tickets',
 '{"query":{"main_type":"Custom","query_type":"SELECT","custom_query":"SELECT * FROM tl_asset_tik WHERE tatr_as_nserie = ''{%REQUEST.ASSET_NS%}'' ORDER BY tatr_as_tik_nro"},"query_fields":{}}', 40301, '');
INSERT INTO sys_ws_flow VALUES (40301, 403, 'FINISH', 'finish',
 '{"output_keys":["tickets"],"setting_fields":{"success":"1"}}', '', '');

INSERT INTO sys_ws_master VALUES (404, 'contacto_detalle', 40400);
INSERT INTO sys_ws_flow VALUES (40400, 404, 'QUERY', 'contacto',
 '{"query":{"main_type":"Custom","query_type":"SELECT","custom_query":"SELECT * FROM tl_contacto WHERE tc_cto_id = ''{%REQUEST.CTO_ID%}''"},"query_fields":{}}', 40401, '');
INSERT INTO sys_ws_flow VALUES (40401, 404, 'FINISH', 'finish',
 '{"output_keys":["contacto"],"setting_fields":{"success":"1"}}', '', '');

INSERT INTO sys_ws_master VALUES (405, 'cuenta_detalle', 40500);
INSERT INTO sys_ws_flow VALUES (40500, 405, 'QUERY', 'cuenta',
 '{"query":{"main_type":"Custom","query_type":"SELECT","custom_query":"SELECT * FROM tl_cuenta WHERE tc_cta_id = ''{%REQUEST.CTA_ID%}''"},"query_fields":{}}', 40501, '');
INSERT INTO sys_ws_flow VALUES (40501, 405, 'FINISH', 'finish',
 '{"output_keys":["cuenta"],"setting_fields":{"success":"1"}}', '', '');
