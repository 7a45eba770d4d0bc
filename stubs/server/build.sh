#!/usr/bin/env bash
# Builds the stand-in server for the app's back end. Run from the repository root; safe to rerun.
#  - compiles stubs/server/src into target/server/classes;
#  - when target/server/keystore.jks or truststore.jks is missing, or stubs/hosts names other hosts
#    than the certificate does, makes keystore.jks (self-signed RSA certificate whose
#    SubjectAlternativeName lists every name in stubs/hosts plus the address given as the first
#    argument, default 127.0.0.1, where the complaint is posted by IP; the address stands as a
#    DNS name too, which is what the platform's Apache host check compares) and exports the
#    certificate into truststore.jks (for -Djavax.net.ssl.trustStore) and server.pem (for curl
#    --cacert). Both stores have the password changeit.
# Start: java -cp target/server/classes stubserver.StubServer stubs/server/data target/server/keystore.jks
set -euo pipefail

out=target/server
rm -rf "$out/classes"
mkdir -p "$out/classes"
javac -encoding UTF-8 -d "$out/classes" $(find stubs/server/src -name '*.java')

san="$(awk '!/^[[:space:]]*#/ && NF >= 2 { for (i = 2; i <= NF; i++) printf "dns:%s,", $i }' stubs/hosts)dns:${1:-127.0.0.1},ip:${1:-127.0.0.1}"
if [[ ! -f "$out/keystore.jks" || ! -f "$out/truststore.jks" || "$(cat "$out/keystore.san" 2>/dev/null)" != "$san" ]]; then
    rm -f "$out/keystore.jks" "$out/truststore.jks" "$out/server.pem" "$out/keystore.san"
    log="$out/keytool.log"
    : > "$log"
    kt() { keytool "$@" >> "$log" 2>&1 || { cat "$log" >&2; exit 1; }; }
    kt -genkeypair -keystore "$out/keystore.jks" -storetype JKS -storepass changeit -keypass changeit \
        -alias server -keyalg RSA -keysize 2048 -validity 3650 \
        -dname "CN=api.transit.example, OU=Stand-in server, O=Tests" -ext "SAN=$san"
    kt -exportcert -rfc -keystore "$out/keystore.jks" -storepass changeit -alias server -file "$out/server.pem"
    kt -importcert -noprompt -keystore "$out/truststore.jks" -storetype JKS -storepass changeit \
        -alias stubserver -file "$out/server.pem"
    printf '%s' "$san" > "$out/keystore.san"
fi
