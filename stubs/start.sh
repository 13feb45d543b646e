#!/usr/bin/env bash
# Starts the servers the app talks to, on loopback: the config and pay server (port 8765).
set -euo pipefail
here=$(cd "$(dirname "$0")" && pwd)
mkdir -p "$here/../target"
python3 "$here/server/server.py" 8765 > "$here/../target/server.log" 2>&1 &
echo $! > "$here/../target/server.pid"
for i in $(seq 50); do
    curl -sf http://localhost:8765/config/default > /dev/null && exit 0
    sleep 0.2
done
echo "config server did not start" >&2
exit 1
