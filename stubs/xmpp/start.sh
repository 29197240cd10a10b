#!/usr/bin/env bash
# Starts the chat program's XMPP server (Debian's prosody) on 127.0.0.1 ports 5223 (direct TLS, the app) and 15222,
# with a self-signed certificate for chatdomain.example. Idempotent: does nothing when it already runs
# with this config (a changed config restarts it).
# Run directory /tmp/elrivia-xmpp (config, data, certs, log). As root, prosodyctl runs prosody as "prosody".
set -euo pipefail
HERE="$(cd "$(dirname "$0")" && pwd)"
RUN=/tmp/elrivia-xmpp
CFG="$RUN/prosody.cfg.lua"
if [ -f "$RUN/prosody.pid" ] && kill -0 "$(cat "$RUN/prosody.pid")" 2>/dev/null; then
  if cmp -s "$HERE/prosody.cfg.lua" "$CFG"; then exit 0; fi
  prosodyctl --config "$CFG" stop >/dev/null 2>&1 || true
fi
mkdir -p "$RUN/data" "$RUN/certs"
cp "$HERE/prosody.cfg.lua" "$CFG"
if [ ! -s "$RUN/certs/chatdomain.example.crt" ]; then
  openssl req -x509 -newkey rsa:2048 -nodes -days 3650 -subj "/CN=chatdomain.example" \
    -addext "subjectAltName=DNS:chatdomain.example,DNS:*.chatdomain.example,DNS:localhost,IP:127.0.0.1" \
    -keyout "$RUN/certs/chatdomain.example.key" -out "$RUN/certs/chatdomain.example.crt" 2>/dev/null
fi
if [ "$(id -u)" = 0 ] && id prosody >/dev/null 2>&1; then
  chown -R prosody:prosody "$RUN"
fi
chmod 755 "$RUN" "$RUN/certs"
chmod 644 "$RUN/certs/chatdomain.example.crt"
prosodyctl --config "$CFG" start >/dev/null 2>&1 || true
for _ in $(seq 1 50); do
  if (exec 3<>/dev/tcp/127.0.0.1/5223) 2>/dev/null && (exec 3<>/dev/tcp/127.0.0.1/15222) 2>/dev/null && (exec 3<>/dev/tcp/127.0.0.1/15347) 2>/dev/null; then exit 0; fi
  sleep 0.2
done
echo "prosody did not start; see $RUN/prosody.log" >&2
exit 1
