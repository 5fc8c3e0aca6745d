#!/bin/sh
# Unpacks the AAR dependencies and builds R and the resource table (target/resources.ap_) with aapt.
set -e
out=$1; framework=$2
for aar in "$out"/aars/*.aar; do
  dir="$out/aar/$(basename "$aar" .aar)"
  mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"
  [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$out/classes" -x 'META-INF/*'
done
res=""; pkgs=""
for dir in "$out"/aar/*; do
  [ -d "$dir/res" ] || continue
  res="$res -S $dir/res"
  pkgs="$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)"
done
# The offline databases are built from build/db/*.sql into the packaged assets.
assets="$out/assets"
mkdir -p "$assets" && cp -r src/main/assets/. "$assets"
for sql in build/db/*.sql; do
  db="$assets/$(basename "$sql" .sql).db"
  rm -f "$db" && sqlite3 "$db" < "$sql"
done
mkdir -p "$out/generated-sources/r"
aapt package -f -m --auto-add-overlay --extra-packages "${pkgs#:}" -M src/main/AndroidManifest.xml \
  -S src/main/res $res -A "$assets" -I "$framework" -J "$out/generated-sources/r" -F "$out/resources.ap_"
