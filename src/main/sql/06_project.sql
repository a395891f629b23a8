-- Schema project: projects, their budgets, requirements, members, phases, plans, acceptance and burn-down.
CREATE DATABASE IF NOT EXISTS project DEFAULT CHARACTER SET utf8mb4;
USE project;
SET FOREIGN_KEY_CHECKS=0;

-- projects: project_no 'PJ'+yy+7 digits, is_open '1' public, membership '0' private '1' approval '2' public,
-- point_bu_id = status node of the business flow (ProjectServiceImpl getBizObj("manager"/"creator"))
CREATE TABLE IF NOT EXISTS project_pj (
	id VARCHAR(64) NOT NULL,
	project_no VARCHAR(20),
	project_name VARCHAR(255),
	require_area DECIMAL(14,2),
	budget_area DECIMAL(14,2),
	talking_area DECIMAL(14,2),
	audit INT,
	is_open VARCHAR(10),
	status VARCHAR(64),
	membership VARCHAR(10),
	point_bu_id VARCHAR(64),
	flow_id VARCHAR(64),
	importance VARCHAR(10),
	user_id VARCHAR(64),
	sumbit_date DATETIME,
	manager VARCHAR(64),
	project_dept_id VARCHAR(64),
	difficulty VARCHAR(20),
	type VARCHAR(20),
	plan_start_date DATETIME,
	plan_end_date DATETIME,
	product_id VARCHAR(64),
	creator VARCHAR(64),
	createdate DATETIME,
	modifier VARCHAR(64),
	modifydate DATETIME,
	PRIMARY KEY (id),
	CONSTRAINT fk_project_pj_point_bu_id FOREIGN KEY (point_bu_id) REFERENCES business.point_bu (id),
	CONSTRAINT fk_project_pj_manager FOREIGN KEY (manager) REFERENCES basic.employee (userid),
	CONSTRAINT fk_project_pj_creator FOREIGN KEY (creator) REFERENCES basic.employee (userid)
);

-- budget lines: type '0' budget '1' plan '2' real, budget_class '0' machine '1' people '2' outsourcing,
-- budget_id/plan_budget_id = parent lines (ProjectBudgetServiceImpl getBizObj("grade_rate_id"/"user_id"))
CREATE TABLE IF NOT EXISTS re_project_budget_pj (
	id VARCHAR(64) NOT NULL,
	project_id VARCHAR(64),
	type VARCHAR(10),
	budget_class VARCHAR(10),
	grade_rate_id VARCHAR(64),
	budget_id VARCHAR(64),
	plan_budget_id VARCHAR(64),
	total DECIMAL(14,2),
	view_status VARCHAR(10),
	user_id VARCHAR(64),
	accounting_id VARCHAR(64),
	creator VARCHAR(64),
	createdate DATETIME,
	modifier VARCHAR(64),
	modifydate DATETIME,
	PRIMARY KEY (id),
	KEY idx_re_project_budget_pj_project_id (project_id),
	CONSTRAINT fk_re_project_budget_pj_grade_rate_id FOREIGN KEY (grade_rate_id) REFERENCES basic.re_grade_rate (id),
	CONSTRAINT fk_re_project_budget_pj_user_id FOREIGN KEY (user_id) REFERENCES basic.employee (userid)
);

-- requirement items of a project, availability '1' (ProjectServiceImpl getBizObj("requiredetail_id"))
CREATE TABLE IF NOT EXISTS re_project_requiredetail_pj (
	id VARCHAR(64) NOT NULL,
	project_id VARCHAR(64),
	requiredetail_id VARCHAR(64),
	availability VARCHAR(10),
	creator VARCHAR(64),
	createdate DATETIME,
	modifier VARCHAR(64),
	modifydate DATETIME,
	PRIMARY KEY (id),
	KEY idx_re_project_requiredetail_pj_project_id (project_id),
	CONSTRAINT fk_re_project_requiredetail_pj_requiredetail_id FOREIGN KEY (requiredetail_id) REFERENCES requirement.requiredetail_rq (id) ON DELETE CASCADE
);

-- project members: status '0' disabled '1' pending '2' member
CREATE TABLE IF NOT EXISTS re_project_user_pj (
	id VARCHAR(64) NOT NULL,
	project_id VARCHAR(64),
	user_id VARCHAR(64),
	dept_id VARCHAR(64),
	status VARCHAR(10),
	creator VARCHAR(64),
	createdate DATETIME,
	modifier VARCHAR(64),
	modifydate DATETIME,
	PRIMARY KEY (id),
	KEY idx_re_project_user_pj_project_id (project_id),
	KEY idx_re_project_user_pj_user_id (user_id)
);

-- phases, nested by parent_id (ProjectPhaseServiceImpl getBizObj("principal"), getList("phase_pj"))
CREATE TABLE IF NOT EXISTS phase_pj (
	id VARCHAR(64) NOT NULL,
	project_id VARCHAR(64),
	name VARCHAR(255),
	description TEXT,
	is_default VARCHAR(10),
	principal VARCHAR(64),
	parent_id VARCHAR(64),
	plan_start_date DATETIME,
	plan_end_date DATETIME,
	plan_hour DECIMAL(12,2),
	creator VARCHAR(64),
	createdate DATETIME,
	modifier VARCHAR(64),
	modifydate DATETIME,
	PRIMARY KEY (id),
	KEY idx_phase_pj_project_id (project_id),
	CONSTRAINT fk_phase_pj_principal FOREIGN KEY (principal) REFERENCES basic.employee (userid),
	CONSTRAINT fk_phase_pj_parent_id FOREIGN KEY (parent_id) REFERENCES project.phase_pj (id) ON DELETE CASCADE
);

-- plans: plan_no 'plan'+yy+7 digits, status '0'..'4'
CREATE TABLE IF NOT EXISTS plan_pj (
	id VARCHAR(64) NOT NULL,
	plan_no VARCHAR(20),
	project_id VARCHAR(64),
	plan_date DATETIME,
	plan_user_id VARCHAR(64),
	plan_dept_id VARCHAR(64),
	status VARCHAR(10),
	creator VARCHAR(64),
	createdate DATETIME,
	modifier VARCHAR(64),
	modifydate DATETIME,
	PRIMARY KEY (id),
	KEY idx_plan_pj_project_id (project_id)
);

-- acceptance: bill_no 'YS'+yy+7 digits, status '0' pending '1' validated
CREATE TABLE IF NOT EXISTS validate_project_pj (
	id VARCHAR(64) NOT NULL,
	project_id VARCHAR(64),
	bill_no VARCHAR(20),
	status VARCHAR(10),
	validate_date DATETIME,
	creator VARCHAR(64),
	createdate DATETIME,
	modifier VARCHAR(64),
	modifydate DATETIME,
	PRIMARY KEY (id),
	KEY idx_validate_project_pj_project_id (project_id)
);

-- burn-down points: type '0' source '1' burn
CREATE TABLE IF NOT EXISTS project_burndown_pj (
	id VARCHAR(64) NOT NULL,
	project_id VARCHAR(64),
	hours DECIMAL(12,2),
	remain_hours DECIMAL(12,2),
	backup_hours DECIMAL(12,2),
	task_id VARCHAR(64),
	executant_id VARCHAR(64),
	bill_id VARCHAR(64),
	bill_type VARCHAR(64),
	type VARCHAR(10),
	operator_year INT,
	operator_month INT,
	operator_week INT,
	operator_day INT,
	creator VARCHAR(64),
	createdate DATETIME,
	modifier VARCHAR(64),
	modifydate DATETIME,
	PRIMARY KEY (id),
	KEY idx_project_burndown_pj_project_id (project_id)
);

SET FOREIGN_KEY_CHECKS=1;
