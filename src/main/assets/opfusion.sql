-- The app's local database: the web-service engine's tables and flows, and the local data.
CREATE TABLE sys_ws_master(iWSMasterId INTEGER PRIMARY KEY, vWSFunction TEXT, iWSFlowId INTEGER);
CREATE TABLE sys_ws_flow(iWSFlowId INTEGER PRIMARY KEY, iWSMasterId INTEGER, eFlowType TEXT, vFlowLabel TEXT, tSettingsJSON TEXT, iChildTrueFlowId INTEGER, iChildFalseFlowId INTEGER);
CREATE TABLE sys_ws_params(iWSMasterId INTEGER);
