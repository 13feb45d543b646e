#!/usr/bin/env bash
# Starts the servers the app talks to, on loopback: the config and pay server (port 8765), and
# the account server, the real Parse Server (port 1337) on PostgreSQL (port 5433), whose data
# lives in target/pgdata.
set -euo pipefail
here=$(cd "$(dirname "$0")" && pwd)
target=$(mkdir -p "$here/../target" && cd "$here/../target" && pwd)

wait_for() { # url, name
    for i in $(seq 150); do
        curl -sf "$1" > /dev/null && return 0
        sleep 0.2
    done
    echo "$2 did not start" >&2
    exit 1
}

python3 "$here/server/server.py" 8765 > "$target/server.log" 2>&1 &
echo $! > "$target/server.pid"

# PostgreSQL refuses to run as root: as root, it runs as the postgres user.
as_pg=()
[ "$(id -u)" = 0 ] && as_pg=(runuser -u postgres --)
pgbin=$(ls -d /usr/lib/postgresql/*/bin | sort -V | tail -1)
pgdata=$target/pgdata
if [ ! -f "$pgdata/PG_VERSION" ]; then
    mkdir -p "$pgdata"
    [ "$(id -u)" = 0 ] && chown postgres "$pgdata"
    "${as_pg[@]}" "$pgbin/initdb" -D "$pgdata" -U postgres -A trust > "$target/pg.log"
fi
"${as_pg[@]}" "$pgbin/pg_ctl" -D "$pgdata" -l "$pgdata/server.log" -w \
    -o "-p 5433 -k /tmp -c listen_addresses=127.0.0.1" start >> "$target/pg.log"
"$pgbin/createdb" -h 127.0.0.1 -p 5433 -U postgres catlight 2>/dev/null || true

[ -d "$here/parse/node_modules" ] || (cd "$here/parse" && npm ci --no-audit --no-fund > "$target/npm.log")
# Run from target/, so the Parse Server's log files (./logs) go there.
(cd "$target" && exec node "$here/parse/index.js") > "$target/parse.log" 2>&1 &
echo $! > "$target/parse.pid"

wait_for http://localhost:8765/config/default "config server"
wait_for http://localhost:1337/parse/health "Parse Server"
