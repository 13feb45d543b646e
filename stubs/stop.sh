#!/usr/bin/env bash
# Stops what start.sh started.
here=$(cd "$(dirname "$0")" && pwd)
target=$here/../target
for name in server parse; do
    [ -f "$target/$name.pid" ] && kill "$(cat "$target/$name.pid")" 2>/dev/null
    rm -f "$target/$name.pid"
done
if [ -f "$target/pgdata/PG_VERSION" ]; then
    as_pg=()
    [ "$(id -u)" = 0 ] && as_pg=(runuser -u postgres --)
    pgbin=$(ls -d /usr/lib/postgresql/*/bin | sort -V | tail -1)
    "${as_pg[@]}" "$pgbin/pg_ctl" -D "$target/pgdata" -m fast stop > /dev/null 2>&1
fi
exit 0
