#!/bin/bash
# Unpacks the AARs that maven-dependency-plugin copied to target/aar (classes into
# target/classes), links the resources with Debian's aapt into R sources and
# target/mymagictower.ap_, and writes the file Robolectric reads them through.
set -euo pipefail
cd "$(dirname "$0")/.."
root=$(pwd)
mkdir -p target/classes target/generated-sources/r target/test-classes/com/android/tools
rm -rf target/aar-x && mkdir target/aar-x
res=() pkgs=()
for aar in target/aar/*.aar; do
  d=target/aar-x/$(basename "$aar" .aar)
  unzip -q -o "$aar" -d "$d"
  [ -f "$d/classes.jar" ] && unzip -q -o "$d/classes.jar" -d target/classes
  [ -d "$d/res" ] && res+=(-S "$d/res")
  pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)")
done
assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
extra=$(IFS=:; echo "${pkgs[*]}")
# aapt stores .wav .ogg .mp3 .mid .wma (any case) uncompressed by itself, as openFd needs.
aapt package -f -m --auto-add-overlay --extra-packages "$extra" \
  -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" "${assets[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J target/generated-sources/r -F target/mymagictower.ap_
cat > target/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_resource_apk=$root/target/mymagictower.ap_
android_custom_package=com.example.mymagictower
PROPS
