#!/usr/bin/env bash
# Build step for Maven (generate-sources): puts the unpacked AARs' classes on the class path (in the
# output folder), runs Debian's aapt over the app's and the libraries' resources (R.java and the linked
# resource table), writes Robolectric's test_config.properties and builds the stand-ins.
set -euo pipefail
top=$(cd "$(dirname "$0")/.." && pwd)
out=$1
mkdir -p "$out/aar" "$out/classes" "$out/test-classes/com/android/tools" "$out/generated-sources/r"
res=(-S "$top/src/main/res")
pkgs=()
for file in "$out"/aars/*.aar; do
	name=$(basename "$file" .aar)
	[ -d "$out/aar/$name" ] || unzip -qo "$file" -d "$out/aar/$name"
done
for aar in "$out"/aar/*/; do
	[ -f "$aar/classes.jar" ] && unzip -qo "$aar/classes.jar" -d "$out/classes"
	for jar in "$aar"/libs/*.jar; do [ -f "$jar" ] && unzip -qo "$jar" -d "$out/classes"; done
	[ -d "$aar/res" ] && res+=(-S "$aar/res")
	if [ -s "$aar/R.txt" ]; then
		pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -n 1)")
	fi
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors -M "$top/src/main/AndroidManifest.xml" "${res[@]}" \
	-I /usr/share/android-framework-res/framework-res.apk --extra-packages "$extra" \
	-J "$out/generated-sources/r" -F "$out/resources.ap_"
cat > "$out/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$top/src/main/AndroidManifest.xml
android_resource_apk=$out/resources.ap_
android_custom_package=com.melrazo.group
PROPS
[ ! -f "$top/stubs/native/build.sh" ] || bash "$top/stubs/native/build.sh" "$out/native"
[ ! -f "$top/stubs/portal/make-keystore.sh" ] || bash "$top/stubs/portal/make-keystore.sh" "$out/portal"
