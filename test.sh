#!/usr/bin/env bash
# Builds the program and runs every test: MariaDB on this machine (database procaisse_test) and
# a virtual X display for the screens.
set -euo pipefail
cd "$(dirname "$0")"
bash db-setup.sh procaisse_test
xvfb-run -a -s "-screen 0 1280x1024x24" mvn -B verify
