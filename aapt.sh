#!/bin/bash
# Runs in generate-sources, after maven-dependency-plugin copied every AAR to target/aar/*.aar.
#  1. unzips each AAR to target/aar/<name>/ and its classes.jar + libs/*.jar into target/classes
#     (target/classes is on the javac and surefire classpaths)
#  2. aapt: the app's res and every AAR's res merged, R.java for the app package and every AAR
#     package, resources apk target/resources.ap_ (manifest, resources.arsc, compiled res, assets)
set -euo pipefail
cd "$(dirname "$0")"
pkg() { grep -o 'package="[^"]*"' "$1" | head -1 | cut -d'"' -f2; }
APP_PKG=$(pkg src/main/AndroidManifest.xml)
RES=(-S src/main/res)
ASSETS=(-A src/main/assets)
PKGS=()
mkdir -p target/classes target/generated-sources/r
for aar in target/aar/*.aar; do
  d=${aar%.aar}
  rm -rf "$d"
  unzip -qo "$aar" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    if [ -f "$j" ]; then unzip -qo "$j" -d target/classes; fi
  done
  if [ -d "$d/res" ]; then RES+=(-S "$d/res"); fi
  if [ -d "$d/assets" ]; then ASSETS+=(-A "$d/assets"); fi
  PKGS+=("$(pkg "$d/AndroidManifest.xml")")
done
EXTRA=$(printf '%s\n' "${PKGS[@]}" | sort -u | grep -vx "$APP_PKG" | paste -sd: -)
aapt package -f -m --auto-add-overlay \
  -I /usr/share/android-framework-res/framework-res.apk \
  -M src/main/AndroidManifest.xml "${RES[@]}" "${ASSETS[@]}" \
  --extra-packages "$EXTRA" \
  -J target/generated-sources/r -F target/resources.ap_
