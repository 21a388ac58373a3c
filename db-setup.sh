#!/usr/bin/env bash
# Starts the local MariaDB when it is not running, then creates the database named by $1 and the
# user procaisse (password procaisse) that the settings use. Run as root (socket login).
set -euo pipefail
db="${1:?database name}"
if ! mariadb-admin ping >/dev/null 2>&1; then
    service mariadb start >/dev/null 2>&1 || (mysqld_safe >/dev/null 2>&1 &)
    for _ in $(seq 1 30); do mariadb-admin ping >/dev/null 2>&1 && break; sleep 1; done
fi
mariadb -e "CREATE DATABASE IF NOT EXISTS \`$db\` CHARACTER SET utf8mb4;
CREATE USER IF NOT EXISTS 'procaisse'@'localhost' IDENTIFIED BY 'procaisse';
GRANT ALL PRIVILEGES ON \`$db\`.* TO 'procaisse'@'localhost';"
