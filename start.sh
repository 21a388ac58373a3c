#!/usr/bin/env bash
# Starts the till: MariaDB and the database procaisse, the printer stand-in on 127.0.0.1:9100
# (it writes what it prints to printer-out.bin), then the program on the current X display.
set -euo pipefail
cd "$(dirname "$0")"
bash db-setup.sh procaisse
[ -f target/telvozo-pos.jar ] || mvn -B -q -DskipTests package
if ! (exec 3<>/dev/tcp/127.0.0.1/9100) 2>/dev/null; then
    java stubs/PrinterStandIn.java 9100 printer-out.bin &
fi
exec java -jar target/telvozo-pos.jar
