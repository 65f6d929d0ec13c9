#!/usr/bin/env bash
# Build step run by Maven in generate-sources (pom.xml):
# 1. unpacks each AAR that the dependency plugin copied to target/aars, puts its classes.jar into target/classes
#    and keeps its res/ for linking;
# 2. links the app's resources with every AAR's at once through aapt, making R for each package and
#    target/resources.ap_ for Robolectric;
# 3. writes the stand-in server's hosts file and TLS keystore (target/stub) for the names in stubs/hosts.txt.
set -euo pipefail
cd "$(dirname "$0")/.."
ip="${1:-127.0.7.1}"
t=target
mkdir -p $t/classes $t/generated-sources/r $t/stub

res_args=() pkgs=(in.dortarix.godel)
for aar in $t/aars/*.aar; do
	d="${aar%.aar}"
	if [ ! -f "$d/.done" ]; then
		rm -rf "$d"; mkdir -p "$d"
		unzip -qo "$aar" -d "$d"
		[ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d $t/classes -x 'META-INF/*'
		# Debian's aapt rejects <id name="x"/> in values files
		[ -d "$d/res" ] && find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i -E 's/<id name="([^"]*)"[[:space:]]*\/>/<item type="id" name="\1"\/>/g' {} +
		touch "$d/.done"
	fi
	if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
		res_args+=(-S "$d/res")
	fi
	pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
done

extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -J $t/generated-sources/r -M src/main/AndroidManifest.xml -S src/main/res \
	"${res_args[@]}" --extra-packages "$extra" -I /usr/share/android-framework-res/framework-res.apk \
	-F $t/resources.ap_

# the stand-in server: every host the code names resolves to $ip, and one keystore names them all
hosts=$(grep -v '^#' stubs/hosts.txt | grep -v '^$')
: > $t/stub/hosts
for h in $hosts; do echo "$ip $h" >> $t/stub/hosts; done
san="ip:$ip,dns:localhost"
for h in $hosts; do san="$san,dns:$h"; done
if [ ! -f $t/stub/keystore.jks ] || [ "$(cat $t/stub/san 2>/dev/null)" != "$san" ]; then
	rm -f $t/stub/keystore.jks
	keytool -genkeypair -alias stub -keyalg RSA -keysize 2048 -validity 30 -dname "CN=stand-in server" \
		-ext "SAN=$san" -keystore $t/stub/keystore.jks -storepass changeit -keypass changeit -storetype JKS >/dev/null 2>&1
	echo "$san" > $t/stub/san
fi
