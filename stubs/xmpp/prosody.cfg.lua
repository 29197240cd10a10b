-- Prosody (Debian's package) configuration for the chat program's XMPP server on this machine.
-- start.sh copies it to the run directory (RUN below) and starts prosody with it; accounts are made
-- with "prosodyctl --config RUN/prosody.cfg.lua register USER chatdomain.example PASSWORD".
-- The client (SmackXmppModule) connects to port 5223 with direct TLS (SSLSocketFactory), users are
-- USER@chatdomain.example and group chats ROOM@newconversation.chatdomain.example (ImydJidKt.kt).
-- The plain client port 15222 (loopback) is for the REST API stand-in, away from a system prosody's 5222.
-- chatserver.example is the XEP-0033 multicast service Broadcast_Chat_Screen sends to: the REST API
-- stand-in connects as that component (MulticastComponent) on port 15347 and delivers to each "to" address.

pidfile = "/tmp/elrivia-xmpp/prosody.pid"
data_path = "/tmp/elrivia-xmpp/data"
log = { info = "/tmp/elrivia-xmpp/prosody.log" }

interfaces = { "127.0.0.1" }
c2s_ports = { 15222 }
c2s_direct_tls_ports = { 5223 }
c2s_require_encryption = false
s2s_ports = { }
component_ports = { 15347 }
component_interfaces = { "127.0.0.1" }

admins = { }
authentication = "internal_hashed"
storage = "internal"
archive_expires_after = "never"
default_archive_policy = true

modules_enabled = {
	"roster"; "saslauth"; "tls"; "disco"; "private"; "vcard_legacy"; "carbons";
	"mam"; "offline"; "ping"; "time"; "version"; "posix";
}
modules_disabled = { "s2s" }

ssl = {
	certificate = "/tmp/elrivia-xmpp/certs/chatdomain.example.crt";
	key = "/tmp/elrivia-xmpp/certs/chatdomain.example.key";
}
c2s_direct_tls_ssl = {
	certificate = "/tmp/elrivia-xmpp/certs/chatdomain.example.crt";
	key = "/tmp/elrivia-xmpp/certs/chatdomain.example.key";
}

VirtualHost "chatdomain.example"

Component "newconversation.chatdomain.example" "muc"
	modules_enabled = { "muc_mam" }
	restrict_room_creation = false
	muc_room_default_persistent = true
	muc_room_default_members_only = false
	muc_room_default_public = true
	muc_log_all_rooms = true

Component "chatserver.example"
	component_secret = "multicast-standin"
	validate_from_addresses = false
