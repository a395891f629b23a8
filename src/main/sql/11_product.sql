-- Schema product: products and their versions (sand.depot.business.product.ProductVersion).
CREATE DATABASE IF NOT EXISTS product DEFAULT CHARACTER SET utf8mb4;
USE product;
SET FOREIGN_KEY_CHECKS=0;

-- products: bomid = parent product, lifecycle = phase id
CREATE TABLE IF NOT EXISTS product_pt (
	id VARCHAR(64) NOT NULL,
	bomid VARCHAR(64),
	userid VARCHAR(64),
	lifecycle VARCHAR(64),
	creator VARCHAR(64),
	createdate DATETIME,
	modifier VARCHAR(64),
	modifydate DATETIME,
	PRIMARY KEY (id),
	KEY idx_product_pt_bomid (bomid)
);

-- versions of a product
CREATE TABLE IF NOT EXISTS version_pt (
	id VARCHAR(64) NOT NULL,
	productid VARCHAR(64),
	`year` VARCHAR(20),
	creator VARCHAR(64),
	createdate DATETIME,
	modifier VARCHAR(64),
	modifydate DATETIME,
	PRIMARY KEY (id),
	KEY idx_version_pt_productid (productid)
);

-- version tree nodes of a product
CREATE TABLE IF NOT EXISTS versiontree_pt (
	id VARCHAR(64) NOT NULL,
	bomid VARCHAR(64),
	creator VARCHAR(64),
	createdate DATETIME,
	modifier VARCHAR(64),
	modifydate DATETIME,
	PRIMARY KEY (id),
	KEY idx_versiontree_pt_bomid (bomid)
);

SET FOREIGN_KEY_CHECKS=1;
