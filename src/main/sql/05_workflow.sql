-- Schema workflow: approval workflow definitions (flows, nodes, links, conditions) and their running cases and to-dos.
CREATE DATABASE IF NOT EXISTS workflow DEFAULT CHARACTER SET utf8mb4;
USE workflow;
SET FOREIGN_KEY_CHECKS=0;

-- flows: type = bill type, symbol '0' general '1' business, enable ''/'1'/'0' (FlowServiceImpl)
CREATE TABLE IF NOT EXISTS flow_fl (
	id VARCHAR(64) NOT NULL,
	name VARCHAR(255),
	type VARCHAR(64),
	symbol VARCHAR(10),
	enable VARCHAR(10),
	creator VARCHAR(64),
	createdate DATETIME,
	modifier VARCHAR(64),
	modifydate DATETIME,
	PRIMARY KEY (id)
);

-- nodes: prepare ''/'1' staged add/'2' staged delete, manger_status '1' manager node, jointly '1' countersign,
-- go_status = node to return to on deny, signal_rule '0' one agree suffices
CREATE TABLE IF NOT EXISTS point_fl (
	id VARCHAR(64) NOT NULL,
	flow_id VARCHAR(64),
	name VARCHAR(255),
	symbol VARCHAR(10),
	enable VARCHAR(10),
	prepare VARCHAR(10),
	manger_status VARCHAR(10),
	jointly VARCHAR(10),
	go_status VARCHAR(64),
	signal_rule VARCHAR(10),
	creator VARCHAR(64),
	createdate DATETIME,
	modifier VARCHAR(64),
	modifydate DATETIME,
	PRIMARY KEY (id),
	KEY idx_point_fl_flow_id (flow_id)
);

-- links between nodes (FlowLinkServiceImpl getBizObj("pre_point_id"/"next_point_id"))
CREATE TABLE IF NOT EXISTS flow_link_fl (
	id VARCHAR(64) NOT NULL,
	name VARCHAR(255),
	flow_id VARCHAR(64),
	pre_point_id VARCHAR(64),
	next_point_id VARCHAR(64),
	enable VARCHAR(10),
	prepare VARCHAR(10),
	creator VARCHAR(64),
	createdate DATETIME,
	modifier VARCHAR(64),
	modifydate DATETIME,
	PRIMARY KEY (id),
	KEY idx_flow_link_fl_flow_id (flow_id),
	CONSTRAINT fk_flow_link_fl_pre_point_id FOREIGN KEY (pre_point_id) REFERENCES workflow.point_fl (id) ON DELETE CASCADE,
	CONSTRAINT fk_flow_link_fl_next_point_id FOREIGN KEY (next_point_id) REFERENCES workflow.point_fl (id) ON DELETE CASCADE
);

-- link conditions: conditions '0' sum,'1' count,'2' and,'3' or,'4' in,'5' not in,'6' between; data_type '0' char,'1' date,'2' number
CREATE TABLE IF NOT EXISTS condition_fl (
	id VARCHAR(64) NOT NULL,
	flow_link_id VARCHAR(64),
	enable VARCHAR(10),
	prepare VARCHAR(10),
	conditions VARCHAR(10),
	param VARCHAR(1000),
	table_name VARCHAR(100),
	s_condition VARCHAR(1000),
	data_type VARCHAR(10),
	cascade_table_name VARCHAR(100),
	cascade_param VARCHAR(255),
	cascade_id VARCHAR(64),
	creator VARCHAR(64),
	createdate DATETIME,
	modifier VARCHAR(64),
	modifydate DATETIME,
	PRIMARY KEY (id),
	KEY idx_condition_fl_flow_link_id (flow_link_id)
);

-- condition values: conditions = comparator ('>','<','>=','<=','=','4' contains,'5' not contains)
-- (ConditionServiceImpl getBizObj("condition_id"))
CREATE TABLE IF NOT EXISTS re_condition_detail_fl (
	id VARCHAR(64) NOT NULL,
	condition_id VARCHAR(64),
	enable VARCHAR(10),
	prepare VARCHAR(10),
	conditions VARCHAR(10),
	condition_value VARCHAR(1000),
	view_name VARCHAR(100),
	creator VARCHAR(64),
	createdate DATETIME,
	modifier VARCHAR(64),
	modifydate DATETIME,
	PRIMARY KEY (id),
	CONSTRAINT fk_re_condition_detail_fl_condition_id FOREIGN KEY (condition_id) REFERENCES workflow.condition_fl (id) ON DELETE CASCADE
);

-- running flows of a bill: status = current node id while running, '1' approved, '0' ended; important written, importance read
CREATE TABLE IF NOT EXISTS flow_case_fl (
	id VARCHAR(64) NOT NULL,
	name VARCHAR(255),
	flow_id VARCHAR(64),
	bill_id VARCHAR(64),
	bill_type VARCHAR(64),
	start_user_id VARCHAR(64),
	start_dept_id VARCHAR(64),
	start_date DATETIME,
	end_date DATETIME,
	important VARCHAR(10),
	importance VARCHAR(10),
	status VARCHAR(64),
	creator VARCHAR(64),
	createdate DATETIME,
	modifier VARCHAR(64),
	modifydate DATETIME,
	PRIMARY KEY (id),
	KEY idx_flow_case_fl_bill_id (bill_id)
);

-- node instances: status '1' processing, '0' ended (WorkFlowEngineServiceImpl getBizObj("point_id"/"flow_case_id"))
CREATE TABLE IF NOT EXISTS point_case_fl (
	id VARCHAR(64) NOT NULL,
	point_id VARCHAR(64),
	flow_case_id VARCHAR(64),
	start_date DATETIME,
	end_date DATETIME,
	status VARCHAR(10),
	important VARCHAR(10),
	importance VARCHAR(10),
	agree_status VARCHAR(10),
	creator VARCHAR(64),
	createdate DATETIME,
	modifier VARCHAR(64),
	modifydate DATETIME,
	PRIMARY KEY (id),
	CONSTRAINT fk_point_case_fl_point_id FOREIGN KEY (point_id) REFERENCES workflow.point_fl (id),
	CONSTRAINT fk_point_case_fl_flow_case_id FOREIGN KEY (flow_case_id) REFERENCES workflow.flow_case_fl (id) ON DELETE CASCADE
);

-- to-do items: job_status '0' todo '1' done; job_type '0' normal,'1' back,'2' audit back,'3' notify,'4' system notice,'5' reject;
-- is_valid '1'/NULL valid (JobServiceImpl getBizObj("point_case_id"/"authorized_user_id"), WorkFlowEngineServiceImpl getBizObj("user_id"))
CREATE TABLE IF NOT EXISTS job_fl (
	id VARCHAR(64) NOT NULL,
	job_name VARCHAR(255),
	point_case_id VARCHAR(64),
	role_id VARCHAR(64),
	user_id VARCHAR(64),
	dept_id VARCHAR(64),
	start_date DATETIME,
	end_date DATETIME,
	bill_id VARCHAR(64),
	bill_type VARCHAR(64),
	job_status VARCHAR(10),
	job_type VARCHAR(10),
	jointly VARCHAR(10),
	importance VARCHAR(10),
	important VARCHAR(10),
	agree_status VARCHAR(10),
	idea TEXT,
	authorized_user_id VARCHAR(64),
	is_valid VARCHAR(10),
	creator VARCHAR(64),
	createdate DATETIME,
	modifier VARCHAR(64),
	modifydate DATETIME,
	PRIMARY KEY (id),
	KEY idx_job_fl_bill_id (bill_id),
	CONSTRAINT fk_job_fl_point_case_id FOREIGN KEY (point_case_id) REFERENCES workflow.point_case_fl (id) ON DELETE CASCADE,
	CONSTRAINT fk_job_fl_user_id FOREIGN KEY (user_id) REFERENCES basic.employee (userid),
	CONSTRAINT fk_job_fl_authorized_user_id FOREIGN KEY (authorized_user_id) REFERENCES basic.employee (userid)
);

-- users notified when a flow starts ('0') or ends ('1') (FlowNotifyServiceImpl getBizObj("notify_user_id"))
CREATE TABLE IF NOT EXISTS flow_notify_fl (
	id VARCHAR(64) NOT NULL,
	flow_id VARCHAR(64),
	notify_type VARCHAR(10),
	notify_user_id VARCHAR(64),
	creator VARCHAR(64),
	createdate DATETIME,
	modifier VARCHAR(64),
	modifydate DATETIME,
	PRIMARY KEY (id),
	KEY idx_flow_notify_fl_flow_id (flow_id),
	CONSTRAINT fk_flow_notify_fl_notify_user_id FOREIGN KEY (notify_user_id) REFERENCES basic.employee (userid) ON DELETE CASCADE
);

-- delegations: bill_type NULL = all, status '1' active '0' revoked (ImpowerServiceImpl)
CREATE TABLE IF NOT EXISTS impower_fl (
	id VARCHAR(64) NOT NULL,
	user_id VARCHAR(64),
	authorized_user_id VARCHAR(64),
	bill_type VARCHAR(64),
	status VARCHAR(10),
	creator VARCHAR(64),
	createdate DATETIME,
	modifier VARCHAR(64),
	modifydate DATETIME,
	PRIMARY KEY (id)
);

-- roles of a node (PointRoleServiceImpl getBizObj("role_id"))
CREATE TABLE IF NOT EXISTS re_point_role_fl (
	id VARCHAR(64) NOT NULL,
	point_id VARCHAR(64),
	role_id VARCHAR(64),
	enable VARCHAR(10),
	creator VARCHAR(64),
	createdate DATETIME,
	modifier VARCHAR(64),
	modifydate DATETIME,
	PRIMARY KEY (id),
	KEY idx_re_point_role_fl_point_id (point_id),
	CONSTRAINT fk_re_point_role_fl_role_id FOREIGN KEY (role_id) REFERENCES basic.b_role (id)
);

-- users of a node (PointUserServiceImpl getBizObj("user_id"))
CREATE TABLE IF NOT EXISTS re_point_user_fl (
	id VARCHAR(64) NOT NULL,
	point_id VARCHAR(64),
	user_id VARCHAR(64),
	enable VARCHAR(10),
	creator VARCHAR(64),
	createdate DATETIME,
	modifier VARCHAR(64),
	modifydate DATETIME,
	PRIMARY KEY (id),
	KEY idx_re_point_user_fl_point_id (point_id),
	CONSTRAINT fk_re_point_user_fl_user_id FOREIGN KEY (user_id) REFERENCES basic.employee (userid) ON DELETE CASCADE
);

-- parent/child bill tables for conditions: parent_id NULL = parent table (PtableServiceImpl)
CREATE TABLE IF NOT EXISTS re_ptable_stable_fl (
	id VARCHAR(64) NOT NULL,
	tname VARCHAR(100),
	parent_id VARCHAR(64),
	creator VARCHAR(64),
	createdate DATETIME,
	modifier VARCHAR(64),
	modifydate DATETIME,
	PRIMARY KEY (id)
);

SET FOREIGN_KEY_CHECKS=1;
