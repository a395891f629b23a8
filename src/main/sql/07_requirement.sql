-- Schema requirement: requirements, their items, item changes and item relations to bills.
CREATE DATABASE IF NOT EXISTS requirement DEFAULT CHARACTER SET utf8mb4;
USE requirement;
SET FOREIGN_KEY_CHECKS=0;

-- requirements: state '2' accepted (Require)
CREATE TABLE IF NOT EXISTS require_rq (
	id VARCHAR(64) NOT NULL,
	billno VARCHAR(50),
	title VARCHAR(255),
	remark TEXT,
	productid VARCHAR(64),
	partnerid VARCHAR(64),
	userid VARCHAR(64),
	state VARCHAR(10),
	creator VARCHAR(64),
	createdate DATETIME,
	modifier VARCHAR(64),
	modifydate DATETIME,
	PRIMARY KEY (id)
);

-- requirement items: serial 'REQUI'+yy+7 digits, state '0' not accepted '1' submitted '2' related '3' analysed,
-- valid '1'/'0', pointid = status node (Require navigates userid/requireid/pointid)
CREATE TABLE IF NOT EXISTS requiredetail_rq (
	id VARCHAR(64) NOT NULL,
	serial VARCHAR(20),
	requireid VARCHAR(64),
	name VARCHAR(255),
	content TEXT,
	productid VARCHAR(64),
	partnerid VARCHAR(64),
	state VARCHAR(10),
	valid VARCHAR(10),
	userid VARCHAR(64),
	pointid VARCHAR(64),
	pri VARCHAR(20),
	creator VARCHAR(64),
	createdate DATETIME,
	modifier VARCHAR(64),
	modifydate DATETIME,
	PRIMARY KEY (id),
	CONSTRAINT fk_requiredetail_rq_requireid FOREIGN KEY (requireid) REFERENCES requirement.require_rq (id) ON DELETE CASCADE,
	CONSTRAINT fk_requiredetail_rq_userid FOREIGN KEY (userid) REFERENCES basic.employee (userid),
	CONSTRAINT fk_requiredetail_rq_pointid FOREIGN KEY (pointid) REFERENCES business.point_bu (id)
);

-- requirement changes (Require.showRequireUpdate)
CREATE TABLE IF NOT EXISTS requireupdatedetail_rq (
	id VARCHAR(64) NOT NULL,
	creator VARCHAR(64),
	createdate DATETIME,
	modifier VARCHAR(64),
	modifydate DATETIME,
	PRIMARY KEY (id)
);

-- related requirement items (Require.saveRelatredetail / queryRerequire)
CREATE TABLE IF NOT EXISTS re_require_rq (
	id VARCHAR(64) NOT NULL,
	requireid VARCHAR(64),
	requireid2 VARCHAR(64),
	creator VARCHAR(64),
	createdate DATETIME,
	modifier VARCHAR(64),
	modifydate DATETIME,
	PRIMARY KEY (id),
	KEY idx_re_require_rq_requireid2 (requireid2)
);

-- requirement item <-> bill: type '0' project, '2' test
CREATE TABLE IF NOT EXISTS require_relate_bill (
	id VARCHAR(64) NOT NULL,
	requiredetailid VARCHAR(64),
	billid VARCHAR(64),
	type VARCHAR(10),
	remark VARCHAR(1000),
	creator VARCHAR(64),
	createdate DATETIME,
	modifier VARCHAR(64),
	modifydate DATETIME,
	PRIMARY KEY (id),
	KEY idx_require_relate_bill_requiredetailid (requiredetailid),
	KEY idx_require_relate_bill_billid (billid)
);

SET FOREIGN_KEY_CHECKS=1;
