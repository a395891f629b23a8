-- Schema task: dev tasks, their executants (assignments), principals, dependencies, bug links and work logs.
CREATE DATABASE IF NOT EXISTS task DEFAULT CHARACTER SET utf8mb4;
USE task;
SET FOREIGN_KEY_CHECKS=0;

-- dev task bills: status '6' reopened (TaskTa, Require.checkTask)
CREATE TABLE IF NOT EXISTS task_ta (
	id VARCHAR(64) NOT NULL,
	task_no VARCHAR(50),
	name VARCHAR(255),
	context TEXT,
	status VARCHAR(10),
	point_bu_id VARCHAR(64),
	flow_id VARCHAR(64),
	importance VARCHAR(10),
	creator VARCHAR(64),
	createdate DATETIME,
	modifier VARCHAR(64),
	modifydate DATETIME,
	PRIMARY KEY (id)
);

-- executants of a task: assignflag '0'/'1'/'2', status '4' reopened (Test getBizObj("task_id"/"user_id"), SLServiceImpl)
CREATE TABLE IF NOT EXISTS re_task_executant_ta (
	id VARCHAR(64) NOT NULL,
	task_id VARCHAR(64),
	flag VARCHAR(255),
	context TEXT,
	user_id VARCHAR(64),
	dept_id VARCHAR(64),
	plan_start_date DATETIME,
	plan_end_date DATETIME,
	plan_hour DECIMAL(12,2),
	assignflag VARCHAR(10),
	status VARCHAR(10),
	creator VARCHAR(64),
	createdate DATETIME,
	modifier VARCHAR(64),
	modifydate DATETIME,
	PRIMARY KEY (id),
	CONSTRAINT fk_re_task_executant_ta_task_id FOREIGN KEY (task_id) REFERENCES task.task_ta (id) ON DELETE CASCADE,
	CONSTRAINT fk_re_task_executant_ta_user_id FOREIGN KEY (user_id) REFERENCES basic.employee (userid)
);

-- requirement items of an executant
CREATE TABLE IF NOT EXISTS re_task_requiredetail_ta (
	id VARCHAR(64) NOT NULL,
	requiredetail_id VARCHAR(64),
	task_executant_id VARCHAR(64),
	creator VARCHAR(64),
	createdate DATETIME,
	modifier VARCHAR(64),
	modifydate DATETIME,
	PRIMARY KEY (id),
	KEY idx_re_task_requiredetail_ta_requiredetail_id (requiredetail_id),
	KEY idx_re_task_requiredetail_ta_task_executant_id (task_executant_id)
);

-- principals of a task, level 1.. (Test.addOrUpdateTestPrincipal)
CREATE TABLE IF NOT EXISTS re_task_principal_ta (
	id VARCHAR(64) NOT NULL,
	task_id VARCHAR(64),
	user_id VARCHAR(64),
	dept_id VARCHAR(64),
	level INT,
	creator VARCHAR(64),
	createdate DATETIME,
	modifier VARCHAR(64),
	modifydate DATETIME,
	PRIMARY KEY (id),
	KEY idx_re_task_principal_ta_task_id (task_id)
);

-- bugs of a task / executant (Bug getBizObj("bug_id"))
CREATE TABLE IF NOT EXISTS re_bug_task_ta (
	id VARCHAR(64) NOT NULL,
	bug_id VARCHAR(64),
	taskid VARCHAR(64),
	executant_id VARCHAR(64),
	creator VARCHAR(64),
	createdate DATETIME,
	modifier VARCHAR(64),
	modifydate DATETIME,
	PRIMARY KEY (id),
	CONSTRAINT fk_re_bug_task_ta_bug_id FOREIGN KEY (bug_id) REFERENCES test.bug_qa (id) ON DELETE CASCADE
);

-- task dependencies: join_hour = lag, remark = relation type (ImportProjectServiceImpl, TaskJoin)
CREATE TABLE IF NOT EXISTS task_join_ta (
	id VARCHAR(64) NOT NULL,
	task_id VARCHAR(64),
	parent_task_id VARCHAR(64),
	join_hour DECIMAL(12,2),
	remark VARCHAR(255),
	creator VARCHAR(64),
	createdate DATETIME,
	modifier VARCHAR(64),
	modifydate DATETIME,
	PRIMARY KEY (id),
	KEY idx_task_join_ta_task_id (task_id)
);

-- work logs on a test detail: hour, work_status = WorkDailyActionHandler.WORK_STATUS_* (Test getBizObj("testdetail_id"))
CREATE TABLE IF NOT EXISTS work_daily_ta (
	id VARCHAR(64) NOT NULL,
	testdetail_id VARCHAR(64),
	executant_id VARCHAR(64),
	user_id VARCHAR(64),
	hour DECIMAL(12,2),
	work_start_date DATETIME,
	work_status VARCHAR(10),
	creator VARCHAR(64),
	createdate DATETIME,
	modifier VARCHAR(64),
	modifydate DATETIME,
	PRIMARY KEY (id),
	CONSTRAINT fk_work_daily_ta_testdetail_id FOREIGN KEY (testdetail_id) REFERENCES test.testtask_detail_qa (id) ON DELETE CASCADE
);

SET FOREIGN_KEY_CHECKS=1;
