-- Schema soft: development-department dashboard and notice board (AdminAH, AdministratorActionHandler).
-- The code writes these names in upper case (soft.SOFT_NOTICE, DATE_ASK_BEGIN ...); lower_case_table_names=1 and
-- case-insensitive column names make them match.
CREATE DATABASE IF NOT EXISTS soft DEFAULT CHARACTER SET utf8mb4;
USE soft;
SET FOREIGN_KEY_CHECKS=0;

-- notices: select * from soft.SOFT_NOTICE order by TME DESC; delNotice deletes by ID
CREATE TABLE IF NOT EXISTS soft_notice (
	id VARCHAR(64) NOT NULL,
	tme DATETIME,
	content TEXT,
	creator VARCHAR(64),
	createdate DATETIME,
	modifier VARCHAR(64),
	modifydate DATETIME,
	PRIMARY KEY (id)
);

-- task orders: ADT '0' new, '1' waiting for assignment; dates are days ('yyyy-MM-dd', DATE_BEGIN empty = not started)
CREATE TABLE IF NOT EXISTS soft_missionlist (
	id VARCHAR(64) NOT NULL,
	adt VARCHAR(10),
	date_ask_begin DATE,
	date_begin DATE,
	num_pro VARCHAR(100),
	creator VARCHAR(64),
	createdate DATETIME,
	modifier VARCHAR(64),
	modifydate DATETIME,
	PRIMARY KEY (id)
);

-- project codes: PENCENT percent done (100 = done), FINDAY status text ('开发中', '...等待入库...'),
-- PROGER programmer names, DESB planned start day, DAYTIME_ASK days asked
CREATE TABLE IF NOT EXISTS soft_pcode (
	id VARCHAR(64) NOT NULL,
	num_pro VARCHAR(100),
	pencent INT,
	finday VARCHAR(100),
	proger VARCHAR(255),
	desb DATE,
	daytime_ask INT,
	creator VARCHAR(64),
	createdate DATETIME,
	modifier VARCHAR(64),
	modifydate DATETIME,
	PRIMARY KEY (id)
);

-- daily reports: PROCODE contains the SOFT_PCODE id
CREATE TABLE IF NOT EXISTS soft_report (
	id VARCHAR(64) NOT NULL,
	procode VARCHAR(255),
	creator VARCHAR(64),
	createdate DATETIME,
	modifier VARCHAR(64),
	modifydate DATETIME,
	PRIMARY KEY (id)
);

SET FOREIGN_KEY_CHECKS=1;
