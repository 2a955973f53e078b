#!/usr/bin/env bash
# Unpacks the support library's AARs onto the class paths and makes R with aapt (see README).
set -euo pipefail
target=$1; framework=$2; base=$3
mkdir -p "$target/classes" "$target/test-classes" "$target/test-aar-classes" "$target/generated-sources/r" "$target/aar-unpacked"
res=(); pkgs=()
for aar in "$target"/aars/*.aar; do
  dir="$target/aar-unpacked/$(basename "$aar" .aar)"
  if [ ! -d "$dir" ]; then
    mkdir -p "$dir" && (cd "$dir" && jar xf "$aar")
    [ -f "$dir/classes.jar" ] && (cd "$target/classes" && jar xf "$dir/classes.jar")
  fi
  [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ] && res+=(-S "$dir/res")
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
  [ -n "$pkg" ] && pkgs+=("$pkg")
done
for aar in "$target"/test-aars/*.aar; do
  [ -e "$aar" ] || continue
  tmp=$(mktemp -d) && (cd "$tmp" && jar xf "$aar")
  [ -f "$tmp/classes.jar" ] && (cd "$target/test-aar-classes" && jar xf "$tmp/classes.jar")
  rm -rf "$tmp"
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors -M "$base/src/main/AndroidManifest.xml" \
  -S "$base/src/main/res" "${res[@]}" $([ -d "$base/src/main/assets" ] && echo -A "$base/src/main/assets") -I "$framework" --extra-packages "$extra" \
  -J "$target/generated-sources/r" -F "$target/resources.ap_"
# test data: a small language-pack plugin APK (package com.torbedor.read.res)
aapt package -f -M "$base/src/test/plugin/AndroidManifest.xml" -S "$base/src/test/plugin/res" \
  -A "$base/src/test/plugin/assets" -I "$framework" -F "$target/test-classes/plugin-res.apk"
# the stand-in plug-ins (stubs/plugin/<id>/plugin.meta) that the stand-in server holds
mkdir -p "$target/classes/plugins"
for dir in "$base"/stubs/plugin/*/; do
  aapt package -f -M "$base/stubs/plugin/AndroidManifest.xml" -A "$dir" -I "$framework" -F "$target/classes/plugins/$(basename "$dir").apk"
done
mkdir -p "$target/test-classes/com/android/tools"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=com.torbedor.read
PROPS
