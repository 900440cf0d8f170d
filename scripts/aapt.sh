#!/usr/bin/env bash
# Unpacks the AARs that maven-dependency-plugin copied to target/aars: their classes go to
# target/classes (on the compiler's and surefire's class path), their resources to aapt, which
# generates R for the app and for each library that reads its own R.
set -euo pipefail
cd "$(dirname "$0")/.."
# The exercise database asset is built from its committed SQL script (the binary is not committed).
mkdir -p src/main/assets/databases
rm -f src/main/assets/databases/en_2.sql
sqlite3 src/main/assets/databases/en_2.sql < src/main/db/exercises.sql
out=target/aar-unpacked
r_out=${R_OUT:-target/generated-sources/r}
if [ "${1:-}" != "--res-only" ]; then
  rm -rf "$out" && mkdir -p "$out" target/classes
  for aar in target/aars/*.aar; do
    dir="$out/$(basename "$aar" .aar)"
    unzip -qo "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      [ -f "$jar" ] && unzip -qo "$jar" -d target/classes -x 'META-INF/*' >/dev/null 2>&1
    done
  done
fi
res_args=()
packages=()
for dir in "$out"/*/; do
  [ -d "$dir/res" ] && res_args+=(-S "$dir/res")
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
  if [ -n "$pkg" ] && [ -f "$dir/classes.jar" ] \
      && unzip -p "$dir/classes.jar" | grep -aFc "${pkg//.//}/R\$" >/dev/null; then
    packages+=("$pkg")
  fi
done
extra=$(IFS=:; echo "${packages[*]}")
mkdir -p "$r_out"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
  -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk \
  -J "$r_out" -F "${R_OUT:-target}/resources.ap_" ${extra:+--extra-packages "$extra"}
