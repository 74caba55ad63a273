#!/bin/bash
# Start command: runs the app under Robolectric (the Application, then the manifest's launcher
# activity) and saves a screenshot of the screen; prints its path.
#   bash stubs/start.sh [out.png]
set -euo pipefail
cd "$(dirname "$0")/.."
OUT=$(realpath -m "${1:-target/start.png}")

# AppStart starts the API stand-in (stubs/server) on 127.0.0.1 and points the app at it.
mvn -B -q test -Dtest=AppStart -Dstart.screenshot="$OUT" \
    -DfailIfNoTests=false -Dsurefire.failIfNoSpecifiedTests=false
[ -s "$OUT" ] && echo "screenshot: $OUT"
