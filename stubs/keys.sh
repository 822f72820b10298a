#!/bin/sh
# Makes the stand-in backend's self-signed certificate (naming every host of stubs/hosts) and the
# trust store that lets the app's JVM trust it. Usage: stubs/keys.sh <out-dir>
set -e
out=${1:-target/stub}
[ -f "$out/trust.jks" ] && exit 0
mkdir -p "$out"
keytool -genkeypair -alias stub -keyalg RSA -keysize 2048 -validity 3650 -dname CN=stub \
  -ext SAN=dns:api-host.example,dns:app-backend.example,dns:backend.example,dns:clients.example,dns:legacy-portal.example,dns:newuser.app-backend.example,dns:pharma-api.example,dns:pharma-backend.example,dns:pharma-portal.example,dns:reports-api.example,dns:tourapp.example,dns:tourserver.example,dns:vendor-api.example,dns:vendorhost.example,ip:127.0.0.1 \
  -keystore "$out/server.jks" -storepass changeit -keypass changeit
keytool -exportcert -alias stub -keystore "$out/server.jks" -storepass changeit -file "$out/stub.cer"
keytool -importcert -noprompt -alias stub -file "$out/stub.cer" -keystore "$out/trust.jks" -storepass changeit
