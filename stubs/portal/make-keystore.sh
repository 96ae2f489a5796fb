#!/bin/sh
# Stand-in support (stubs/portal, not part of the app): makes the portal stand-in's self-signed
# certificate for portal.example. Usage: make-keystore.sh <outdir>
#   <outdir>/portal-keystore.p12    the server's key (PortalStub.start), password changeit
#   <outdir>/portal-truststore.p12  for -Djavax.net.ssl.trustStore, password changeit
#   <outdir>/portal.crt             the certificate in PEM (for curl --cacert)
# Does nothing when the three files exist already.
set -e
out="${1:?usage: make-keystore.sh <outdir>}"
pass=changeit
if [ -f "$out/portal-keystore.p12" ] && [ -f "$out/portal-truststore.p12" ] && [ -f "$out/portal.crt" ]; then
	exit 0
fi
mkdir -p "$out"
rm -f "$out/portal-keystore.p12" "$out/portal-truststore.p12" "$out/portal.crt"
keytool -genkeypair -alias portal -keyalg RSA -keysize 2048 -validity 3650 \
	-dname "CN=portal.example" -ext "SAN=dns:portal.example" \
	-storetype PKCS12 -keystore "$out/portal-keystore.p12" -storepass "$pass" -keypass "$pass" >/dev/null 2>&1
keytool -exportcert -rfc -alias portal -keystore "$out/portal-keystore.p12" -storepass "$pass" \
	-file "$out/portal.crt" >/dev/null 2>&1
keytool -importcert -noprompt -alias portal -file "$out/portal.crt" \
	-storetype PKCS12 -keystore "$out/portal-truststore.p12" -storepass "$pass" >/dev/null 2>&1
