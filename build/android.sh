#!/usr/bin/env bash
# Build step run by Maven (generate-sources) with the build folder as its argument:
# - copies src/main/java and stubs/java, less the files that build/out.txt and $VC_EXCLUDE list, to <build>/src;
# - unpacks each AAR and puts its classes on the class path (<build>/classes, or <build>/test-classes for
#   test-scope AARs);
# - runs Debian's aapt over the app's and the AARs' resources, making R (for the app's packages and each
#   library's) and the resource package that Robolectric reads, and writes Robolectric's test_config.properties.
set -euo pipefail
cd "$(dirname "$0")/.."
T=${1:-target}
FRAMEWORK=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
mkdir -p "$T/src"
excludes=(--exclude-from=build/out.txt)
for pattern in ${VC_EXCLUDE:-}; do excludes+=(--exclude="$pattern"); done
rsync -a --delete --delete-excluded --prune-empty-dirs "${excludes[@]}" --include='*/' --include='*.java' --include='*.kt' --exclude='*' \
  src/main/java/ $([ -d stubs/java ] && echo stubs/java/) "$T/src/"

mkdir -p "$T/classes" "$T/test-classes/com/android/tools" "$T/generated-sources/r"

# each AAR (copied to target/aar and target/aar-test by Maven) unpacked to a folder of its own
for aar in "$T"/aar/*.aar "$T"/aar-test/*.aar; do
  dir=${aar%.aar}
  [ -d "$dir" ] || unzip -qo "$aar" 'classes.jar' 'libs/*' 'res/*' 'AndroidManifest.xml' -d "$dir" 2>/dev/null || true
done
if [ ! -f "$T/aar/.unpacked" ]; then
  for jar in "$T"/aar/*/classes.jar "$T"/aar/*/libs/*.jar; do
    [ -f "$jar" ] && { unzip -qo "$jar" -d "$T/classes" || true; }
  done
  for jar in "$T"/aar-test/*/classes.jar "$T"/aar-test/*/libs/*.jar; do
    [ -f "$jar" ] && { unzip -qo "$jar" -d "$T/test-classes" || true; }
  done
  touch "$T/aar/.unpacked"
fi

res_args=(-S src/main/res)
packages=com.galviza.vcleaner:com.prilevio.common
for dir in "$T"/aar/*/; do
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
    [ -n "$pkg" ] && packages="$packages:$pkg"
    # androidx resources repeat the support library's (with other formats): its R is made, its res not read
    case "$pkg" in androidx.*) ;; *) res_args+=(-S "$dir/res") ;; esac
  fi
done
assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)

aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml "${res_args[@]}" "${assets[@]}" \
  -I "$FRAMEWORK" -J "$T/generated-sources/r" \
  --custom-package com.telnovel.vcleaner --extra-packages "$packages" \
  -F "$T/resources.ap_"

case "$T" in /*) ;; *) T=$PWD/$T ;; esac
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$T/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$PWD/src/main/assets
android_custom_package=com.telnovel.vcleaner
PROPS
