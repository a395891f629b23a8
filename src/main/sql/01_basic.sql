-- Schema basic: the main schema (users, roles, permissions, picklists, attachments, teams, scheduled tasks).
-- Loaded on every start by bin/services.sh: every statement is idempotent.
-- Foreign keys are the ones the code navigates (BizObject.getBizObj(col), getList(table)); SingletonStructure reads them.
CREATE DATABASE IF NOT EXISTS basic DEFAULT CHARACTER SET utf8mb4;
USE basic;
SET FOREIGN_KEY_CHECKS=0;

-- grade cost rates (GradeRateServiceImpl; employee.grade_rate_id, re_project_budget_pj.grade_rate_id)
CREATE TABLE IF NOT EXISTS re_grade_rate (
	id VARCHAR(64) NOT NULL,
	grade VARCHAR(100),
	rate DECIMAL(14,2),
	status VARCHAR(20),
	creator VARCHAR(64),
	createdate DATETIME,
	modifier VARCHAR(64),
	modifydate DATETIME,
	PRIMARY KEY (id)
);

-- users; login servlets getByID(userid), SSOFilter by loginname, password = Crypto.des(plain)
CREATE TABLE IF NOT EXISTS employee (
	userid VARCHAR(64) NOT NULL,
	username VARCHAR(100),
	loginname VARCHAR(100),
	password VARCHAR(255),
	showname VARCHAR(100),
	deptid VARCHAR(64),
	sex VARCHAR(10),
	scrap VARCHAR(20),
	grade_rate_id VARCHAR(64),
	remark VARCHAR(1000),
	creator VARCHAR(64),
	createdate DATETIME,
	modifier VARCHAR(64),
	modifydate DATETIME,
	PRIMARY KEY (userid),
	KEY idx_employee_loginname (loginname),
	CONSTRAINT fk_employee_grade_rate_id FOREIGN KEY (grade_rate_id) REFERENCES basic.re_grade_rate (id)
);

-- DeptServiceImpl getBizObj("MANAGER")
CREATE TABLE IF NOT EXISTS department (
	id VARCHAR(64) NOT NULL,
	name VARCHAR(255),
	manager VARCHAR(64),
	creator VARCHAR(64),
	createdate DATETIME,
	modifier VARCHAR(64),
	modifydate DATETIME,
	PRIMARY KEY (id),
	CONSTRAINT fk_department_manager FOREIGN KEY (manager) REFERENCES basic.employee (userid)
);

-- business roles: type '0' general, '1' flow, '2' buflow; isvalid '1'/'0'
CREATE TABLE IF NOT EXISTS b_role (
	id VARCHAR(64) NOT NULL,
	name VARCHAR(255),
	type VARCHAR(20),
	isvalid VARCHAR(20),
	creator VARCHAR(64),
	createdate DATETIME,
	modifier VARCHAR(64),
	modifydate DATETIME,
	PRIMARY KEY (id)
);

-- users of a role (RoleUserServiceImpl getBizObj("user_id"))
CREATE TABLE IF NOT EXISTS re_b_role_user (
	id VARCHAR(64) NOT NULL,
	b_role_id VARCHAR(64),
	user_id VARCHAR(64),
	creator VARCHAR(64),
	createdate DATETIME,
	modifier VARCHAR(64),
	modifydate DATETIME,
	PRIMARY KEY (id),
	KEY idx_re_b_role_user_b_role_id (b_role_id),
	CONSTRAINT fk_re_b_role_user_user_id FOREIGN KEY (user_id) REFERENCES basic.employee (userid) ON DELETE CASCADE
);

-- functions (permissions) of a role
CREATE TABLE IF NOT EXISTS re_b_role_function (
	id VARCHAR(64) NOT NULL,
	b_role_id VARCHAR(64),
	function_id VARCHAR(64),
	creator VARCHAR(64),
	createdate DATETIME,
	modifier VARCHAR(64),
	modifydate DATETIME,
	PRIMARY KEY (id),
	KEY idx_re_b_role_function_b_role_id (b_role_id)
);

-- roles attached to a bill (bill_id NULL = general role of the bill type); BRoleServiceImpl getBizObj("b_role_id")
CREATE TABLE IF NOT EXISTS re_bill_role (
	id VARCHAR(64) NOT NULL,
	bill_id VARCHAR(64),
	bill_type VARCHAR(64),
	b_role_id VARCHAR(64),
	duty VARCHAR(255),
	creator VARCHAR(64),
	createdate DATETIME,
	modifier VARCHAR(64),
	modifydate DATETIME,
	PRIMARY KEY (id),
	CONSTRAINT fk_re_bill_role_b_role_id FOREIGN KEY (b_role_id) REFERENCES basic.b_role (id)
);

-- functions opened on a bill (public projects: function_id 'project')
CREATE TABLE IF NOT EXISTS re_bill_function (
	id VARCHAR(64) NOT NULL,
	bill_id VARCHAR(64),
	function_id VARCHAR(64),
	bill_type VARCHAR(64),
	creator VARCHAR(64),
	createdate DATETIME,
	modifier VARCHAR(64),
	modifydate DATETIME,
	PRIMARY KEY (id)
);

-- modules (Module; module id e.g. 'system', 'project')
CREATE TABLE IF NOT EXISTS module (
	id VARCHAR(64) NOT NULL,
	creator VARCHAR(64),
	createdate DATETIME,
	modifier VARCHAR(64),
	modifydate DATETIME,
	PRIMARY KEY (id)
);

-- functions = permission ids (@CandoCheck values, @AccessControl values); Module, FunServiceImpl
CREATE TABLE IF NOT EXISTS function (
	functionid VARCHAR(64) NOT NULL,
	functionname VARCHAR(255),
	moduleid VARCHAR(64),
	remark VARCHAR(1000),
	creator VARCHAR(64),
	createdate DATETIME,
	modifier VARCHAR(64),
	modifydate DATETIME,
	PRIMARY KEY (functionid),
	KEY idx_function_moduleid (moduleid)
);

-- legacy roles (Role, DEFAULT_ID 'moren')
CREATE TABLE IF NOT EXISTS role (
	id VARCHAR(64) NOT NULL,
	creator VARCHAR(64),
	createdate DATETIME,
	modifier VARCHAR(64),
	modifydate DATETIME,
	PRIMARY KEY (id)
);

-- legacy role functions (Role reads get("functionid") as a BizObject)
CREATE TABLE IF NOT EXISTS re_fun_role (
	id VARCHAR(64) NOT NULL,
	roleid VARCHAR(64),
	functionid VARCHAR(64),
	creator VARCHAR(64),
	createdate DATETIME,
	modifier VARCHAR(64),
	modifydate DATETIME,
	PRIMARY KEY (id),
	KEY idx_re_fun_role_roleid (roleid),
	CONSTRAINT fk_re_fun_role_functionid FOREIGN KEY (functionid) REFERENCES basic.function (functionid) ON DELETE CASCADE
);

-- expense vouchers: no = 'ac'+yy+7 digits; status '0' draft .. '3' cancelled
CREATE TABLE IF NOT EXISTS accounting (
	id VARCHAR(64) NOT NULL,
	no VARCHAR(20),
	status VARCHAR(20),
	creator VARCHAR(64),
	createdate DATETIME,
	modifier VARCHAR(64),
	modifydate DATETIME,
	PRIMARY KEY (id)
);

-- accounting subjects
CREATE TABLE IF NOT EXISTS acct_subject (
	id VARCHAR(64) NOT NULL,
	name VARCHAR(255),
	type VARCHAR(20),
	isvalid VARCHAR(20),
	creator VARCHAR(64),
	createdate DATETIME,
	modifier VARCHAR(64),
	modifydate DATETIME,
	PRIMARY KEY (id)
);

-- calendar: is_holiday '0' working day, '1' holiday
CREATE TABLE IF NOT EXISTS holiday (
	id VARCHAR(64) NOT NULL,
	dates DATE,
	is_holiday VARCHAR(10),
	creator VARCHAR(64),
	createdate DATETIME,
	modifier VARCHAR(64),
	modifydate DATETIME,
	PRIMARY KEY (id),
	KEY idx_holiday_dates (dates)
);

-- project/task templates (TemplateServiceImpl, TemplateAH)
CREATE TABLE IF NOT EXISTS template (
	id VARCHAR(64) NOT NULL,
	name VARCHAR(255),
	enable VARCHAR(10),
	flow_bu_id VARCHAR(64),
	creator VARCHAR(64),
	createdate DATETIME,
	modifier VARCHAR(64),
	modifydate DATETIME,
	PRIMARY KEY (id)
);

-- print/workflow field templates: type '0' print, '1' workflow (MobanServiceImpl)
CREATE TABLE IF NOT EXISTS moban (
	id VARCHAR(64) NOT NULL,
	tablename VARCHAR(100),
	type VARCHAR(10),
	creator VARCHAR(64),
	createdate DATETIME,
	modifier VARCHAR(64),
	modifydate DATETIME,
	PRIMARY KEY (id)
);

CREATE TABLE IF NOT EXISTS moban_detail (
	id VARCHAR(64) NOT NULL,
	mobanid VARCHAR(64),
	field VARCHAR(100),
	name VARCHAR(255),
	optiontype VARCHAR(20),
	creator VARCHAR(64),
	createdate DATETIME,
	modifier VARCHAR(64),
	modifydate DATETIME,
	PRIMARY KEY (id),
	KEY idx_moban_detail_mobanid (mobanid)
);

-- picklist / configuration categories (Utility.get_configs)
CREATE TABLE IF NOT EXISTS dictionary (
	id VARCHAR(64) NOT NULL,
	name VARCHAR(255),
	creator VARCHAR(64),
	createdate DATETIME,
	modifier VARCHAR(64),
	modifydate DATETIME,
	PRIMARY KEY (id)
);

-- picklist items and settings: ikey = key within the category dicid (Utility.config looks up by ikey), name = value, odb = order
CREATE TABLE IF NOT EXISTS item (
	id VARCHAR(64) NOT NULL,
	ikey VARCHAR(100),
	name VARCHAR(1000),
	dicid VARCHAR(64),
	odb INT,
	creator VARCHAR(64),
	createdate DATETIME,
	modifier VARCHAR(64),
	modifydate DATETIME,
	PRIMARY KEY (id),
	KEY idx_item_dicid (dicid),
	KEY idx_item_ikey (ikey)
);

-- picklists read by SystemKit (dicid = picklist type, id = item key within it); BizObject forces ID as its key
CREATE OR REPLACE VIEW v_dictionary AS
	SELECT i.ikey AS id, i.name AS name, i.dicid AS dicid, i.odb AS odb FROM basic.item i;

-- parameters read by SystemKit.getParam (Name, Value, Desc)
CREATE OR REPLACE VIEW v_normal_param AS
	SELECT i.dicid AS name, i.ikey AS value, i.name AS `desc` FROM basic.item i;

-- operation log (ActionHandler @Log2DB); ErpLogAH.statErpLog aggregates usemethod/useclass/usetime (ms)
CREATE TABLE IF NOT EXISTS erplog (
	id VARCHAR(64) NOT NULL,
	usemethod VARCHAR(255),
	useclass VARCHAR(255),
	usetime BIGINT,
	creator VARCHAR(64),
	createdate DATETIME,
	modifier VARCHAR(64),
	modifydate DATETIME,
	PRIMARY KEY (id)
);

-- attachments (Document, DocumentAH, oa.Job, Instrument): annexurl = "<userid>/", history '1' = archived
CREATE TABLE IF NOT EXISTS annex (
	id VARCHAR(64) NOT NULL,
	bizid VARCHAR(64),
	type VARCHAR(50),
	annexname VARCHAR(255),
	annexurl VARCHAR(255),
	history VARCHAR(10),
	creator VARCHAR(64),
	createdate DATETIME,
	modifier VARCHAR(64),
	modifydate DATETIME,
	PRIMARY KEY (id),
	KEY idx_annex_bizid (bizid)
);

-- OA document drafts (oa.Job, Instrument): status '0' draft, '1' circulating, '2' ...
CREATE TABLE IF NOT EXISTS fileapply (
	id VARCHAR(64) NOT NULL,
	title VARCHAR(255),
	content TEXT,
	lastcontent VARCHAR(255),
	status VARCHAR(20),
	applydate DATETIME,
	creator VARCHAR(64),
	createdate DATETIME,
	modifier VARCHAR(64),
	modifydate DATETIME,
	PRIMARY KEY (id)
);

-- serial counters of BillNoGenerator (table billNo)
CREATE TABLE IF NOT EXISTS billno (
	id VARCHAR(64) NOT NULL,
	billtype VARCHAR(50),
	datestring VARCHAR(20),
	serialno VARCHAR(20),
	batchno VARCHAR(50),
	creator VARCHAR(64),
	createdate DATETIME,
	modifier VARCHAR(64),
	modifydate DATETIME,
	PRIMARY KEY (id)
);

-- sent mail (MES)
CREATE TABLE IF NOT EXISTS email (
	id VARCHAR(64) NOT NULL,
	mailno VARCHAR(50),
	billno VARCHAR(64),
	toaddr VARCHAR(2000),
	content TEXT,
	creator VARCHAR(64),
	createdate DATETIME,
	modifier VARCHAR(64),
	modifydate DATETIME,
	PRIMARY KEY (id)
);

-- user teams (TeamAH getBizObj("leader"), team.getList("concern"))
CREATE TABLE IF NOT EXISTS team (
	id VARCHAR(64) NOT NULL,
	teamname VARCHAR(255),
	leader VARCHAR(64),
	photoid VARCHAR(64),
	signature VARCHAR(1000),
	purpose VARCHAR(2000),
	teamscore INT,
	totaltask INT,
	successtask INT,
	totalsum INT,
	teamusersum INT,
	creator VARCHAR(64),
	createdate DATETIME,
	modifier VARCHAR(64),
	modifydate DATETIME,
	PRIMARY KEY (id),
	CONSTRAINT fk_team_leader FOREIGN KEY (leader) REFERENCES basic.employee (userid)
);

-- team members: state 0 applied, 1 member, 2 invited, -1 refused (TeamAH getBizObj("teamid"/"userid"))
CREATE TABLE IF NOT EXISTS re_team_user (
	id VARCHAR(64) NOT NULL,
	userid VARCHAR(64),
	teamid VARCHAR(64),
	state INT,
	creator VARCHAR(64),
	createdate DATETIME,
	modifier VARCHAR(64),
	modifydate DATETIME,
	PRIMARY KEY (id),
	CONSTRAINT fk_re_team_user_userid FOREIGN KEY (userid) REFERENCES basic.employee (userid) ON DELETE CASCADE,
	CONSTRAINT fk_re_team_user_teamid FOREIGN KEY (teamid) REFERENCES basic.team (id) ON DELETE CASCADE
);

-- task classes a team follows (taskclassid = picklist item)
CREATE TABLE IF NOT EXISTS concern (
	id VARCHAR(64) NOT NULL,
	teamid VARCHAR(64),
	taskclassid VARCHAR(64),
	creator VARCHAR(64),
	createdate DATETIME,
	modifier VARCHAR(64),
	modifydate DATETIME,
	PRIMARY KEY (id),
	CONSTRAINT fk_concern_teamid FOREIGN KEY (teamid) REFERENCES basic.team (id) ON DELETE CASCADE
);

-- activity feed of Whatyoudo (addUserWyd / addTeamWyd / addPlmWyd): scope 'myself' or 'team'
CREATE TABLE IF NOT EXISTS whatyoudo (
	id VARCHAR(64) NOT NULL,
	userid VARCHAR(64),
	teamid VARCHAR(64),
	bizid VARCHAR(64),
	billtype VARCHAR(64),
	scope VARCHAR(20),
	content TEXT,
	creator VARCHAR(64),
	createdate DATETIME,
	modifier VARCHAR(64),
	modifydate DATETIME,
	PRIMARY KEY (id),
	KEY idx_whatyoudo_userid (userid),
	KEY idx_whatyoudo_teamid (teamid)
);

-- Quartz scheduled tasks: id = job name, taskclass = class in sand.depot.job, taskcycle '0' minute .. '6' now,
-- tasktime "HH:mm:ss", param "k:v|", active/runstatus/result '0'/'1' (BaseJob getBizObj("modifier"))
CREATE TABLE IF NOT EXISTS task (
	id VARCHAR(64) NOT NULL,
	taskname VARCHAR(255),
	servername VARCHAR(100),
	taskclass VARCHAR(255),
	active VARCHAR(10),
	runstatus VARCHAR(10),
	rundate DATETIME,
	result VARCHAR(10),
	percent INT,
	tasktime VARCHAR(20),
	taskcycle VARCHAR(10),
	taskdate VARCHAR(20),
	param VARCHAR(2000),
	consumtime BIGINT,
	memo TEXT,
	creator VARCHAR(64),
	createdate DATETIME,
	modifier VARCHAR(64),
	modifydate DATETIME,
	PRIMARY KEY (id),
	CONSTRAINT fk_task_modifier FOREIGN KEY (modifier) REFERENCES basic.employee (userid)
);

-- run log of scheduled tasks (BaseJob): usetime ms, result '0'/'1'
CREATE TABLE IF NOT EXISTS tasklog (
	id VARCHAR(64) NOT NULL,
	taskid VARCHAR(64),
	rundate DATETIME,
	usetime BIGINT,
	result VARCHAR(10),
	remark TEXT,
	creator VARCHAR(64),
	createdate DATETIME,
	modifier VARCHAR(64),
	modifydate DATETIME,
	PRIMARY KEY (id),
	KEY idx_tasklog_taskid (taskid)
);

-- users with their department (Test.getTaskUser: uid, sex)
CREATE OR REPLACE VIEW view_user_and_dept AS
	SELECT e.userid AS uid, e.username AS username, e.loginname AS loginname, e.showname AS showname, e.sex AS sex,
		e.deptid AS deptid, d.name AS deptname
	FROM basic.employee e LEFT JOIN basic.department d ON d.id = e.deptid;

-- organisation tree (TeamTree, raw JDBC)
CREATE TABLE IF NOT EXISTS bow_team (
	teamid VARCHAR(64) NOT NULL,
	teamname VARCHAR(255),
	creator VARCHAR(64),
	createdate DATETIME,
	modifier VARCHAR(64),
	modifydate DATETIME,
	PRIMARY KEY (teamid)
);

-- parentid 'TOP' = root
CREATE TABLE IF NOT EXISTS bow_teamrelation (
	id VARCHAR(64) NOT NULL,
	parentid VARCHAR(64),
	childid VARCHAR(64),
	creator VARCHAR(64),
	createdate DATETIME,
	modifier VARCHAR(64),
	modifydate DATETIME,
	PRIMARY KEY (id),
	KEY idx_bow_teamrelation_parentid (parentid)
);

-- bills related to a task executant (ExecutantRelateImpl getBizObj("executant_id"), unqualified raw SQL)
CREATE TABLE IF NOT EXISTS executant_relate_test (
	id VARCHAR(64) NOT NULL,
	executant_id VARCHAR(64),
	billid VARCHAR(64),
	creator VARCHAR(64),
	createdate DATETIME,
	modifier VARCHAR(64),
	modifydate DATETIME,
	PRIMARY KEY (id),
	CONSTRAINT fk_executant_relate_test_executant_id FOREIGN KEY (executant_id) REFERENCES task.re_task_executant_ta (id) ON DELETE CASCADE
);

-- ---------------------------------------------------------------- seed rows

-- the administrator who can log in: login admin, password admin stored as Crypto.des("admin") (TmsLoginSvt, Employee.isValidUserDes)
INSERT IGNORE INTO employee (userid, username, loginname, password, showname, creator, createdate)
	VALUES ('admin', 'admin', 'admin', '572160b90a1aca59', 'admin', 'admin', NOW());

-- demouser: the one user XDLoginSvt logs in (it checks no password)
INSERT IGNORE INTO employee (userid, username, loginname, showname, creator, createdate)
	VALUES ('demouser', 'demouser', 'demouser', 'demouser', 'admin', NOW());

-- the administrator's role, holding the permissions below
INSERT IGNORE INTO b_role (id, name, type, isvalid, creator, createdate)
	VALUES ('admin', 'administrator', '0', '1', 'admin', NOW());

-- the administrator is in that role (employee -> re_b_role_user -> b_role)
INSERT IGNORE INTO re_b_role_user (id, b_role_id, user_id, creator, createdate)
	VALUES ('admin_admin', 'admin', 'admin', 'admin', NOW());

-- module that the permission functions belong to (function.moduleid)
INSERT IGNORE INTO module (id, creator, createdate) VALUES ('system', 'admin', NOW());

-- the permissions the handlers check: @CandoCheck values (AdminAH, AdministratorActionHandler, ErpLogAH,
-- ErpLogActionHandler, TaskActionHandler), validateCanDo("delNotice"), @AccessControl("taskmanager") on TaskAH
INSERT IGNORE INTO function (functionid, functionname, moduleid, remark, creator, createdate) VALUES
	('debug', 'debug logging on/off', 'system', '@CandoCheck', 'admin', NOW()),
	('gc', 'garbage collection', 'system', '@CandoCheck', 'admin', NOW()),
	('issue', 'publish bulletin', 'system', '@CandoCheck', 'admin', NOW()),
	('viewconn', 'view connections', 'system', '@CandoCheck', 'admin', NOW()),
	('clearcache', 'cache statistics and clearing', 'system', '@CandoCheck', 'admin', NOW()),
	('unlock', 'unlock', 'system', '@CandoCheck', 'admin', NOW()),
	('erplog', 'operation log', 'system', '@CandoCheck', 'admin', NOW()),
	('editDept', 'department problems', 'system', '@CandoCheck', 'admin', NOW()),
	('delNotice', 'delete notices', 'system', 'validateCanDo', 'admin', NOW()),
	('taskmanager', 'scheduled tasks', 'system', '@AccessControl', 'admin', NOW());

-- those permissions given to the administrator's role (b_role -> re_b_role_function -> function)
INSERT IGNORE INTO re_b_role_function (id, b_role_id, function_id, creator, createdate) VALUES
	('admin_debug', 'admin', 'debug', 'admin', NOW()),
	('admin_gc', 'admin', 'gc', 'admin', NOW()),
	('admin_issue', 'admin', 'issue', 'admin', NOW()),
	('admin_viewconn', 'admin', 'viewconn', 'admin', NOW()),
	('admin_clearcache', 'admin', 'clearcache', 'admin', NOW()),
	('admin_unlock', 'admin', 'unlock', 'admin', NOW()),
	('admin_erplog', 'admin', 'erplog', 'admin', NOW()),
	('admin_editDept', 'admin', 'editDept', 'admin', NOW()),
	('admin_delNotice', 'admin', 'delNotice', 'admin', NOW()),
	('admin_taskmanager', 'admin', 'taskmanager', 'admin', NOW());

-- picklist workhour/dayhour = working hours per day, parsed as a number
-- (GanttServiceImpl, SLServiceImpl, ImportProjectServiceImpl: getCacheParamById("workhour", "dayhour"))
INSERT IGNORE INTO item (id, ikey, name, dicid, odb, creator, createdate)
	VALUES ('workhour_dayhour', 'dayhour', '8', 'workhour', 0, 'admin', NOW());

-- picklist projectmanager/0 = name of the project manager role given to each new project
-- (ProjectServiceImpl: getCacheParamById("projectmanager", "0"))
INSERT IGNORE INTO item (id, ikey, name, dicid, odb, creator, createdate)
	VALUES ('projectmanager_0', '0', '项目经理', 'projectmanager', 0, 'admin', NOW());

-- annex ANNE14514412 = the default team picture that TeamAH shows for a team registered without one (file erp.upload/default/team.png)
INSERT IGNORE INTO annex (id, bizid, type, annexname, annexurl, history, creator, createdate)
	VALUES ('ANNE14514412', 'default', 'teampic', 'team.png', 'default/', '1', 'admin', NOW());

-- picklist parenttclass (task classes) and its children: the concerns a team picks on TeamAH's register form
INSERT IGNORE INTO item (id, ikey, name, dicid, odb, creator, createdate)
	VALUES ('parenttclass_dev', 'dev', '开发', 'parenttclass', 0, 'admin', NOW());
INSERT IGNORE INTO item (id, ikey, name, dicid, odb, creator, createdate)
	VALUES ('dev_java', 'java', 'Java', 'dev', 0, 'admin', NOW());

SET FOREIGN_KEY_CHECKS=1;
