-- The app's local database: the web-service engine's tables and flows, and the local data.
CREATE TABLE sys_ws_master(iWSMasterId INTEGER PRIMARY KEY, vWSFunction TEXT, iWSFlowId INTEGER);
CREATE TABLE sys_ws_flow(iWSFlowId INTEGER PRIMARY KEY, iWSMasterId INTEGER, eFlowType TEXT, vFlowLabel TEXT, tSettingsJSON TEXT, iChildTrueFlowId INTEGER, iChildFalseFlowId INTEGER);
CREATE TABLE sys_ws_params(iWSMasterId INTEGER);

-- Login: the user's domains, fetched at login1 and kept until the next login.
CREATE TABLE tl_login(tl_user_id TEXT, tl_url TEXT, tl_dominio TEXT);

INSERT INTO sys_ws_master VALUES (1, 'login_fill', 100);
INSERT INTO sys_ws_flow VALUES (100, 1, 'RAC', 'login_remote',
 '{"function":{"function_name":"WS/login_fill","map_params":[{"code":"Login","value":"Login"}]}}', 101, '');
INSERT INTO sys_ws_flow VALUES (101, 1, 'CONDITION', 'login_ok',
 '{"conditions":[{"operand_1":"variable","value_1":"message","operator":"EQ","operand_2":"static","value_2":"ok"}],"type":{"satisfy":"all"}}', 102, 104);
INSERT INTO sys_ws_flow VALUES (102, 1, 'QUERY', 'login_clear',
 '{"query":{"main_type":"Custom","query_type":"DELETE","custom_query":"DELETE FROM tl_login"},"query_fields":{}}', 103, '');
INSERT INTO sys_ws_flow VALUES (103, 1, 'QUERY', 'login_save',
 '{"query":{"query_type":"INSERT","batch_looping_key":"login_remote","result_field_param":"insert_id"},"query_tables":{"table_name":"tl_login"},"query_fields":{"insert_field":[{"display_in_query":"tl_user_id","field_code":"tl_user_id","value":"{%REQUEST.tl_user_id%}"},{"display_in_query":"tl_url","field_code":"tl_url","value":"{%REQUEST.tl_url%}"},{"display_in_query":"tl_dominio","field_code":"tl_dominio","value":"{%REQUEST.tl_dominio%}"}]}}', 104, '');
INSERT INTO sys_ws_flow VALUES (104, 1, 'FINISH', 'finish', '{"output_keys":["login_remote"],"setting_fields":{"success":"1"}}', '', '');

INSERT INTO sys_ws_master VALUES (2, 'login_read_flag_local', 110);
INSERT INTO sys_ws_flow VALUES (110, 2, 'QUERY', 'login_flag',
 '{"query":{"main_type":"Custom","query_type":"SELECT","custom_query":"SELECT MIN(tl_user_id) AS tl_user_id, MIN(tl_url) AS tl_url, CASE WHEN COUNT(*) > 1 THEN ''1'' ELSE ''0'' END AS tl_flag_dominios FROM tl_login"},"query_fields":{}}', 111, '');
INSERT INTO sys_ws_flow VALUES (111, 2, 'FINISH', 'finish', '{"output_keys":["login_flag"],"setting_fields":{"success":"1"}}', '', '');

INSERT INTO sys_ws_master VALUES (3, 'login_read_local', 120);
INSERT INTO sys_ws_flow VALUES (120, 3, 'QUERY', 'login_domains',
 '{"query":{"main_type":"Custom","query_type":"SELECT","custom_query":"SELECT tl_user_id, tl_url, tl_dominio FROM tl_login ORDER BY tl_dominio"},"query_fields":{}}', 121, '');
INSERT INTO sys_ws_flow VALUES (121, 3, 'FINISH', 'finish', '{"output_keys":["login_domains"],"setting_fields":{"success":"1"}}', '', '');
