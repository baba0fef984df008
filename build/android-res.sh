#!/usr/bin/env bash
# Unpacks each AAR into target/aars/<groupId.artifactId>/, puts its jars' classes into
# target/classes and makes R (for the app and every AAR with resources) with aapt.
# Arguments: target dir, framework-res.apk, then the AAR files.
set -euo pipefail
target=$1 framework=$2; shift 2
mkdir -p "$target/aars" "$target/classes" "$target/generated-sources/r"
res=() pkgs=()
for aar in "$@"; do
  dir="$target/aars/$(echo "$aar" | sed 's|.*/repository/||; s|/[^/]*/[^/]*$||; s|/|.|g')"
  if [ ! -d "$dir" ]; then
    unzip -qo "$aar" -d "$dir"
    for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
      [ -f "$jar" ] && unzip -qo "$jar" -d "$target/classes" -x 'META-INF/MANIFEST.MF'
    done
  fi
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res+=(-S "$dir/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
  fi
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -I "$framework" -J "$target/generated-sources/r" -F "$target/resources.ap_" --extra-packages "$extra"
