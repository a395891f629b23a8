-- Schema business: business flows ("buflow") of the bills: flows, status nodes, links, node attributes, instances.
CREATE DATABASE IF NOT EXISTS business DEFAULT CHARACTER SET utf8mb4;
USE business;
SET FOREIGN_KEY_CHECKS=0;

-- flows: enable '0' enabled, '1' disabled, '2' draft (FlowBuImpl, BuFlowEngineImpl)
CREATE TABLE IF NOT EXISTS flow_bu (
	id VARCHAR(64) NOT NULL,
	name VARCHAR(255),
	enable VARCHAR(10),
	creator VARCHAR(64),
	createdate DATETIME,
	modifier VARCHAR(64),
	modifydate DATETIME,
	PRIMARY KEY (id)
);

-- node attribute types, fixed by tool.buflow.FlowBuContext.POINT_ATTRIBUTE_* (type '0'..'19')
CREATE TABLE IF NOT EXISTS attribute_bu (
	id VARCHAR(64) NOT NULL,
	type VARCHAR(10),
	name VARCHAR(255),
	creator VARCHAR(64),
	createdate DATETIME,
	modifier VARCHAR(64),
	modifydate DATETIME,
	PRIMARY KEY (id),
	KEY idx_attribute_bu_type (type)
);

-- attributes that an attribute requires in the same flow (CheckImpl getBizObj("attr_id"))
CREATE TABLE IF NOT EXISTS attribute_join (
	id VARCHAR(64) NOT NULL,
	parent_id VARCHAR(64),
	attr_id VARCHAR(64),
	creator VARCHAR(64),
	createdate DATETIME,
	modifier VARCHAR(64),
	modifydate DATETIME,
	PRIMARY KEY (id),
	KEY idx_attribute_join_parent_id (parent_id),
	CONSTRAINT fk_attribute_join_attr_id FOREIGN KEY (attr_id) REFERENCES business.attribute_bu (id) ON DELETE CASCADE
);

-- status nodes: billtype require_rq|project_pj|task_ta|testtask_qa|all, symbol '0' start '1' end '2' start&end '3' middle,
-- autoflag '0' auto, innerpoint '0' inner, planflag '1' plan, ingpoint/completepoint = node ids for work-log transitions
-- (BuFlowEngineImpl getBizObj("attributeid"))
CREATE TABLE IF NOT EXISTS point_bu (
	id VARCHAR(64) NOT NULL,
	name VARCHAR(255),
	flow_bu_id VARCHAR(64),
	billtype VARCHAR(64),
	symbol VARCHAR(10),
	autoflag VARCHAR(10),
	attributeid VARCHAR(64),
	ingpoint VARCHAR(64),
	completepoint VARCHAR(64),
	innerpoint VARCHAR(10),
	planflag VARCHAR(10),
	creator VARCHAR(64),
	createdate DATETIME,
	modifier VARCHAR(64),
	modifydate DATETIME,
	PRIMARY KEY (id),
	KEY idx_point_bu_flow_bu_id (flow_bu_id),
	CONSTRAINT fk_point_bu_attributeid FOREIGN KEY (attributeid) REFERENCES business.attribute_bu (id)
);

-- links between nodes: linetype '0' single (LinkBuImpl getBizObj("pre_point_id"/"next_point_id"))
CREATE TABLE IF NOT EXISTS link_bu (
	id VARCHAR(64) NOT NULL,
	flow_bu_id VARCHAR(64),
	pre_point_id VARCHAR(64),
	next_point_id VARCHAR(64),
	linetype VARCHAR(10),
	creator VARCHAR(64),
	createdate DATETIME,
	modifier VARCHAR(64),
	modifydate DATETIME,
	PRIMARY KEY (id),
	KEY idx_link_bu_flow_bu_id (flow_bu_id),
	CONSTRAINT fk_link_bu_pre_point_id FOREIGN KEY (pre_point_id) REFERENCES business.point_bu (id) ON DELETE CASCADE,
	CONSTRAINT fk_link_bu_next_point_id FOREIGN KEY (next_point_id) REFERENCES business.point_bu (id) ON DELETE CASCADE
);

-- flow instances: status = current node id (FlowCaseBuImpl)
CREATE TABLE IF NOT EXISTS flow_case_bu (
	id VARCHAR(64) NOT NULL,
	name VARCHAR(255),
	flow_bu_id VARCHAR(64),
	start_user_id VARCHAR(64),
	start_dept_id VARCHAR(64),
	start_date DATETIME,
	end_date DATETIME,
	status VARCHAR(64),
	creator VARCHAR(64),
	createdate DATETIME,
	modifier VARCHAR(64),
	modifydate DATETIME,
	PRIMARY KEY (id)
);

-- node instances of a bill (PointCaseBuImpl)
CREATE TABLE IF NOT EXISTS point_case_bu (
	id VARCHAR(64) NOT NULL,
	point_bu_id VARCHAR(64),
	flow_case_bu_id VARCHAR(64),
	billid VARCHAR(64),
	billtype VARCHAR(64),
	start_date DATETIME,
	end_date DATETIME,
	status VARCHAR(64),
	creator VARCHAR(64),
	createdate DATETIME,
	modifier VARCHAR(64),
	modifydate DATETIME,
	PRIMARY KEY (id)
);

-- ---------------------------------------------------------------- seed rows

-- the node attribute types: nothing in the code writes attribute_bu, but every status node must name one
-- (point_bu.attributeid) and the code selects nodes by these fixed types (FlowBuContext.POINT_ATTRIBUTE_*:
-- projects, requirements, tests, tasks); id = type
INSERT IGNORE INTO attribute_bu (id, type, name, creator, createdate) VALUES
	('0', '0', '开始', 'admin', NOW()),
	('1', '1', '审核', 'admin', NOW()),
	('2', '2', '启动', 'admin', NOW()),
	('3', '3', '结束', 'admin', NOW()),
	('4', '4', '通过', 'admin', NOW()),
	('5', '5', '不通过', 'admin', NOW()),
	('6', '6', '测试', 'admin', NOW()),
	('7', '7', '验收', 'admin', NOW()),
	('8', '8', '验收通过', 'admin', NOW()),
	('9', '9', '验收不通过', 'admin', NOW()),
	('10', '10', '测试通过', 'admin', NOW()),
	('11', '11', '测试不通过', 'admin', NOW()),
	('12', '12', '日志', 'admin', NOW()),
	('13', '13', '完成', 'admin', NOW()),
	('14', '14', '待受理', 'admin', NOW()),
	('15', '15', '已受理', 'admin', NOW()),
	('16', '16', '拒绝', 'admin', NOW()),
	('17', '17', '暂停', 'admin', NOW()),
	('18', '18', '已分配', 'admin', NOW()),
	('19', '19', '重开', 'admin', NOW());

SET FOREIGN_KEY_CHECKS=1;
