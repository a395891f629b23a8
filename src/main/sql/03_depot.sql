-- Schema depot: bills of material (BillNoGenerator.getBomNo: raw SQL on depot.bom).
CREATE DATABASE IF NOT EXISTS depot DEFAULT CHARACTER SET utf8mb4;
USE depot;
SET FOREIGN_KEY_CHECKS=0;

-- bomno = "<material coding>_NNN"; enabled '1' or NULL = in use
CREATE TABLE IF NOT EXISTS bom (
	id VARCHAR(64) NOT NULL,
	materialid VARCHAR(64),
	bomno VARCHAR(100),
	enabled VARCHAR(10),
	creator VARCHAR(64),
	createdate DATETIME,
	modifier VARCHAR(64),
	modifydate DATETIME,
	PRIMARY KEY (id),
	KEY idx_bom_materialid (materialid)
);

SET FOREIGN_KEY_CHECKS=1;
