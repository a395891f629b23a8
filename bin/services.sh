#!/bin/bash
# Installs (when missing) and starts the services the program needs on this machine:
# MariaDB with the schema of src/main/sql, memcached on 127.0.0.1:11211, the MongoDB stand-in
# (bin/mongo.sh) on 127.0.0.1:27017, and an empty Subversion repository at /var/lib/depot-svn.
# Safe to run again: it installs, creates and starts only what is not there yet.
set -e
cd "$(dirname "$0")/.."
need=""
command -v mariadbd >/dev/null 2>&1 || need="$need mariadb-server"
command -v memcached >/dev/null 2>&1 || need="$need memcached"
command -v svnadmin >/dev/null 2>&1 || need="$need subversion"
if [ -n "$need" ]; then
	apt-get update -qq
	DEBIAN_FRONTEND=noninteractive apt-get install -y -qq $need >/dev/null
fi
if [ ! -f /etc/mysql/mariadb.conf.d/99-depot.cnf ]; then
	printf '[mysqld]\nlower_case_table_names=1\nbind-address=127.0.0.1\ncharacter-set-server=utf8mb4\ncollation-server=utf8mb4_general_ci\n' > /etc/mysql/mariadb.conf.d/99-depot.cnf
fi
if ! mysqladmin ping >/dev/null 2>&1; then
	mkdir -p /run/mysqld && chown mysql:mysql /run/mysqld
	(mysqld_safe >/dev/null 2>&1 &)
	for i in $(seq 1 60); do mysqladmin ping >/dev/null 2>&1 && break; sleep 1; done
fi
if ! (echo > /dev/tcp/127.0.0.1/11211) 2>/dev/null; then
	memcached -d -u memcache -l 127.0.0.1 -p 11211 -m 64
	for i in $(seq 1 20); do (echo > /dev/tcp/127.0.0.1/11211) 2>/dev/null && break; sleep 0.5; done
fi
# the database user that src/main/webapp/META-INF/context.xml names
mysql -e "CREATE USER IF NOT EXISTS 'depot'@'localhost' IDENTIFIED BY 'depot'; CREATE USER IF NOT EXISTS 'depot'@'127.0.0.1' IDENTIFIED BY 'depot'; GRANT ALL ON *.* TO 'depot'@'localhost'; GRANT ALL ON *.* TO 'depot'@'127.0.0.1';"
for f in src/main/sql/*.sql; do
	[ -f "$f" ] && mysql --default-character-set=utf8mb4 < "$f"
done
bash bin/mongo.sh
# the Subversion repository that the svnurl setting names, for the SVN browser
[ -d /var/lib/depot-svn ] || svnadmin create /var/lib/depot-svn
echo "services up: mariadb on 127.0.0.1:3306, memcached on 127.0.0.1:11211, mongo stand-in on 127.0.0.1:27017"
