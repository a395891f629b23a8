-- Schema test: test tasks (and dev tasks: testtask_qa.task_type '0'), their details, users, cases, bugs and relations.
CREATE DATABASE IF NOT EXISTS test DEFAULT CHARACTER SET utf8mb4;
USE test;
SET FOREIGN_KEY_CHECKS=0;

-- task bills: task_no 'TK'+yy+7 digits (or MPP unique id), task_type '0' dev '1' test,
-- status '0' draft '1' submitted '3' audited '5' finished, principal/executor = comma-separated users
CREATE TABLE IF NOT EXISTS testtask_qa (
	id VARCHAR(64) NOT NULL,
	task_no VARCHAR(50),
	name VARCHAR(255),
	task_type VARCHAR(10),
	task_class VARCHAR(20),
	businesstype VARCHAR(20),
	status VARCHAR(10),
	principal VARCHAR(1000),
	executor VARCHAR(1000),
	point_bu_id VARCHAR(64),
	flow_bu_id VARCHAR(64),
	flow_id VARCHAR(64),
	importance VARCHAR(10),
	sumbit_user VARCHAR(64),
	sumbit_date DATETIME,
	submit_user VARCHAR(64),
	project_id VARCHAR(64),
	phase_id VARCHAR(64),
	product_id VARCHAR(64),
	plan_start_date DATETIME,
	plan_end_date DATETIME,
	plan_hour DECIMAL(12,2),
	fact_start_date DATETIME,
	fact_end_date DATETIME,
	fact_hour DECIMAL(12,2),
	milestone VARCHAR(10),
	complete DECIMAL(7,2),
	curdept_id VARCHAR(64),
	description TEXT,
	creator VARCHAR(64),
	createdate DATETIME,
	modifier VARCHAR(64),
	modifydate DATETIME,
	PRIMARY KEY (id),
	KEY idx_testtask_qa_project_id (project_id)
);

-- test details: no 'TD'+yy+7 digits, status '0' wait '1' running '2' end (Test getBizObj("testtask_id"))
CREATE TABLE IF NOT EXISTS testtask_detail_qa (
	id VARCHAR(64) NOT NULL,
	no VARCHAR(20),
	testtask_id VARCHAR(64),
	executor VARCHAR(1000),
	status VARCHAR(10),
	fact_start_date DATETIME,
	fact_end_date DATETIME,
	fact_hour DECIMAL(12,2),
	creator VARCHAR(64),
	createdate DATETIME,
	modifier VARCHAR(64),
	modifydate DATETIME,
	PRIMARY KEY (id),
	CONSTRAINT fk_testtask_detail_qa_testtask_id FOREIGN KEY (testtask_id) REFERENCES test.testtask_qa (id) ON DELETE CASCADE
);

-- users of a test detail: status '0', '1', '3' done
CREATE TABLE IF NOT EXISTS testtask_user_qa (
	id VARCHAR(64) NOT NULL,
	testtask_id VARCHAR(64),
	testdetail_id VARCHAR(64),
	user_id VARCHAR(64),
	dept_id VARCHAR(64),
	status VARCHAR(10),
	fact_start_date DATETIME,
	fact_end_date DATETIME,
	fact_hour DECIMAL(12,2),
	creator VARCHAR(64),
	createdate DATETIME,
	modifier VARCHAR(64),
	modifydate DATETIME,
	PRIMARY KEY (id),
	KEY idx_testtask_user_qa_testdetail_id (testdetail_id)
);

-- test cases: state '1' usable
CREATE TABLE IF NOT EXISTS testcase_qa (
	id VARCHAR(64) NOT NULL,
	state VARCHAR(10),
	creator VARCHAR(64),
	createdate DATETIME,
	modifier VARCHAR(64),
	modifydate DATETIME,
	PRIMARY KEY (id)
);

-- bugs: bug_no 'BUG'+yy+7 digits, status '0' wait '1' editing '2' end, type '0' manual '1' auto, disstatus '1' dispatched
CREATE TABLE IF NOT EXISTS bug_qa (
	id VARCHAR(64) NOT NULL,
	bug_no VARCHAR(20),
	status VARCHAR(10),
	type VARCHAR(10),
	disstatus VARCHAR(10),
	creator VARCHAR(64),
	createdate DATETIME,
	modifier VARCHAR(64),
	modifydate DATETIME,
	PRIMARY KEY (id)
);

-- bug <-> bill: type '1' task (TestRelateServiceImpl)
CREATE TABLE IF NOT EXISTS bug_relate_bill_qa (
	id VARCHAR(64) NOT NULL,
	bug_id VARCHAR(64),
	billid VARCHAR(64),
	type VARCHAR(10),
	remark VARCHAR(1000),
	creator VARCHAR(64),
	createdate DATETIME,
	modifier VARCHAR(64),
	modifydate DATETIME,
	PRIMARY KEY (id),
	KEY idx_bug_relate_bill_qa_bug_id (bug_id)
);

-- bug <-> test detail, newbug '1' (Test getBizObj("testdetail_id"))
CREATE TABLE IF NOT EXISTS re_bug_test_qa (
	id VARCHAR(64) NOT NULL,
	bug_id VARCHAR(64),
	test_id VARCHAR(64),
	testdetail_id VARCHAR(64),
	testcase_id VARCHAR(64),
	newbug VARCHAR(10),
	creator VARCHAR(64),
	createdate DATETIME,
	modifier VARCHAR(64),
	modifydate DATETIME,
	PRIMARY KEY (id),
	KEY idx_re_bug_test_qa_bug_id (bug_id),
	CONSTRAINT fk_re_bug_test_qa_testdetail_id FOREIGN KEY (testdetail_id) REFERENCES test.testtask_detail_qa (id) ON DELETE CASCADE
);

-- bug <-> requirement item
CREATE TABLE IF NOT EXISTS re_bug_require_qa (
	id VARCHAR(64) NOT NULL,
	bug_id VARCHAR(64),
	require_id VARCHAR(64),
	requiredetail_id VARCHAR(64),
	testcase_id VARCHAR(64),
	test_id VARCHAR(64),
	creator VARCHAR(64),
	createdate DATETIME,
	modifier VARCHAR(64),
	modifydate DATETIME,
	PRIMARY KEY (id),
	KEY idx_re_bug_require_qa_bug_id (bug_id)
);

-- test case <-> requirement item (Test getBizObj("testcase_id"))
CREATE TABLE IF NOT EXISTS re_case_require_qa (
	id VARCHAR(64) NOT NULL,
	testcase_id VARCHAR(64),
	require_id VARCHAR(64),
	requiredetail_id VARCHAR(64),
	creator VARCHAR(64),
	createdate DATETIME,
	modifier VARCHAR(64),
	modifydate DATETIME,
	PRIMARY KEY (id),
	KEY idx_re_case_require_qa_requiredetail_id (requiredetail_id),
	CONSTRAINT fk_re_case_require_qa_testcase_id FOREIGN KEY (testcase_id) REFERENCES test.testcase_qa (id) ON DELETE CASCADE
);

-- test case run in a test detail: status '0' wait '1' on way '2' end (Test getBizObj("requiredetail_id"/"testdetail_id"))
CREATE TABLE IF NOT EXISTS re_case_test_qa (
	id VARCHAR(64) NOT NULL,
	testcase_id VARCHAR(64),
	requiredetail_id VARCHAR(64),
	testdetail_id VARCHAR(64),
	test_id VARCHAR(64),
	require_id VARCHAR(64),
	taskdetail_id VARCHAR(64),
	status VARCHAR(10),
	creator VARCHAR(64),
	createdate DATETIME,
	modifier VARCHAR(64),
	modifydate DATETIME,
	PRIMARY KEY (id),
	CONSTRAINT fk_re_case_test_qa_requiredetail_id FOREIGN KEY (requiredetail_id) REFERENCES requirement.requiredetail_rq (id) ON DELETE CASCADE,
	CONSTRAINT fk_re_case_test_qa_testdetail_id FOREIGN KEY (testdetail_id) REFERENCES test.testtask_detail_qa (id) ON DELETE CASCADE
);

-- requirement items of a test task / detail: status '0'/'1'/'2' (Test getBizObj("requiredetail_id"/"testdetail_id"))
CREATE TABLE IF NOT EXISTS re_test_require_detail (
	id VARCHAR(64) NOT NULL,
	testtask_id VARCHAR(64),
	testdetail_id VARCHAR(64),
	require_id VARCHAR(64),
	requiredetail_id VARCHAR(64),
	status VARCHAR(10),
	creator VARCHAR(64),
	createdate DATETIME,
	modifier VARCHAR(64),
	modifydate DATETIME,
	PRIMARY KEY (id),
	KEY idx_re_test_require_detail_testtask_id (testtask_id),
	CONSTRAINT fk_re_test_require_detail_testdetail_id FOREIGN KEY (testdetail_id) REFERENCES test.testtask_detail_qa (id) ON DELETE CASCADE,
	CONSTRAINT fk_re_test_require_detail_requiredetail_id FOREIGN KEY (requiredetail_id) REFERENCES requirement.requiredetail_rq (id) ON DELETE CASCADE
);

-- dev tasks of a test task / detail: status '0'/'1'/'2' (Test getBizObj("task_id"/"testdetail_id"))
CREATE TABLE IF NOT EXISTS re_test_task_detail (
	id VARCHAR(64) NOT NULL,
	test_id VARCHAR(64),
	task_id VARCHAR(64),
	task_executant_id VARCHAR(64),
	testdetail_id VARCHAR(64),
	status VARCHAR(10),
	creator VARCHAR(64),
	createdate DATETIME,
	modifier VARCHAR(64),
	modifydate DATETIME,
	PRIMARY KEY (id),
	KEY idx_re_test_task_detail_test_id (test_id),
	CONSTRAINT fk_re_test_task_detail_task_id FOREIGN KEY (task_id) REFERENCES task.task_ta (id) ON DELETE CASCADE,
	CONSTRAINT fk_re_test_task_detail_testdetail_id FOREIGN KEY (testdetail_id) REFERENCES test.testtask_detail_qa (id) ON DELETE CASCADE
);

-- test cases chosen for requirement items (Test.saveTestTaskCase_FEIQI)
CREATE TABLE IF NOT EXISTS re_testtask_testcase_qa (
	id VARCHAR(64) NOT NULL,
	requiredetail_id VARCHAR(64),
	testcase_id VARCHAR(64),
	status VARCHAR(10),
	creator VARCHAR(64),
	createdate DATETIME,
	modifier VARCHAR(64),
	modifydate DATETIME,
	PRIMARY KEY (id)
);

SET FOREIGN_KEY_CHECKS=1;
