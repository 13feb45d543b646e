#!/usr/bin/env bash
# Stops what start.sh started.
here=$(cd "$(dirname "$0")" && pwd)
[ -f "$here/../target/server.pid" ] && kill "$(cat "$here/../target/server.pid")" 2>/dev/null
rm -f "$here/../target/server.pid"
exit 0
