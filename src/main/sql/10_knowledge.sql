-- Schema knowledge: knowledge base (sand.depot.business.ken.Ken).
CREATE DATABASE IF NOT EXISTS knowledge DEFAULT CHARACTER SET utf8mb4;
USE knowledge;
SET FOREIGN_KEY_CHECKS=0;

-- knowledge entries (primary key kenid: raw join ka.kenid=k.kenid)
CREATE TABLE IF NOT EXISTS ken (
	kenid VARCHAR(64) NOT NULL,
	topic VARCHAR(255),
	keywords VARCHAR(1000),
	kensortid VARCHAR(64),
	kensortdetailid VARCHAR(64),
	experience TEXT,
	class VARCHAR(100),
	`function` VARCHAR(255),
	interproduct VARCHAR(255),
	creator VARCHAR(64),
	createdate DATETIME,
	modifier VARCHAR(64),
	modifydate DATETIME,
	PRIMARY KEY (kenid)
);

-- knowledge contents: state '0'..'3'
CREATE TABLE IF NOT EXISTS kens (
	id VARCHAR(64) NOT NULL,
	title VARCHAR(255),
	experience TEXT,
	userid VARCHAR(64),
	deptid VARCHAR(64),
	indate DATETIME,
	state VARCHAR(10),
	module VARCHAR(10),
	advice TEXT,
	analyse TEXT,
	describe1 TEXT,
	method TEXT,
	result TEXT,
	creator VARCHAR(64),
	createdate DATETIME,
	modifier VARCHAR(64),
	modifydate DATETIME,
	PRIMARY KEY (id)
);

-- entry <-> content
CREATE TABLE IF NOT EXISTS kenrela (
	id VARCHAR(64) NOT NULL,
	kenid VARCHAR(64),
	kensid VARCHAR(64),
	creator VARCHAR(64),
	createdate DATETIME,
	modifier VARCHAR(64),
	modifydate DATETIME,
	PRIMARY KEY (id),
	KEY idx_kenrela_kenid (kenid)
);

-- first-level categories
CREATE TABLE IF NOT EXISTS kensort (
	id VARCHAR(64) NOT NULL,
	name VARCHAR(255),
	creator VARCHAR(64),
	createdate DATETIME,
	modifier VARCHAR(64),
	modifydate DATETIME,
	PRIMARY KEY (id)
);

-- second-level categories
CREATE TABLE IF NOT EXISTS kensortdetail (
	id VARCHAR(64) NOT NULL,
	name VARCHAR(255),
	creator VARCHAR(64),
	createdate DATETIME,
	modifier VARCHAR(64),
	modifydate DATETIME,
	PRIMARY KEY (id)
);

-- categories of a module ('0'..'5')
CREATE TABLE IF NOT EXISTS kenks (
	id VARCHAR(64) NOT NULL,
	kensortid VARCHAR(64),
	kensortdetailid VARCHAR(64),
	module VARCHAR(10),
	creator VARCHAR(64),
	createdate DATETIME,
	modifier VARCHAR(64),
	modifydate DATETIME,
	PRIMARY KEY (id)
);

SET FOREIGN_KEY_CHECKS=1;
