#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to target/aars (classes into target/classes, res for aapt),
# then runs Debian's aapt (v1): R for the app and every library package, and target/resources.apk
# that Robolectric loads (src/test/resources/com/android/tools/test_config.properties).
set -euo pipefail
framework=$1
t=${2:-target}
mkdir -p $t/classes $t/aar $t/generated-sources/r
stamp=$t/aar/.stamp
# unzip exits 11 when the META-INF exclusion matches nothing. kotlinc finds top-level functions through *.kotlin_module.
jar_in() { unzip -qo "$1" -d $t/classes -x 'META-INF/*' || [ $? -eq 11 ]; unzip -qo "$1" 'META-INF/*.kotlin_module' -d $t/classes || [ $? -eq 11 ]; }
if [ ! -f $stamp ] || [ build/android.sh -nt $stamp ] || [ -n "$(find $t/aars -newer $stamp -name '*.aar')" ]; then
  for f in $t/aars/*.aar; do
    d=$t/aar/$(basename "$f" .aar)
    rm -rf "$d"; mkdir -p "$d"
    unzip -qo "$f" -d "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do if [ -f "$j" ]; then jar_in "$j"; fi; done
    # aapt v1 rejects <id name="x"/> in library values and attributes newer than its framework.
    if [ -d "$d/res" ]; then
      find "$d/res" -name '*.xml' -exec sed -i -E 's|<id name="([^"]*)"\s*/>|<item type="id" name="\1"/>|g; /android:lStar/d' {} +
    fi
  done
  touch $stamp
fi
args=(-S src/main/res)
pkgs=()
for d in $t/aar/*/; do
  [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] && args+=(-S "$d/res")
  if [ -s "$d/R.txt" ]; then
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
[ -d src/main/assets ] && args+=(-A src/main/assets)
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: -)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${args[@]}" \
  -I "$framework" -J $t/generated-sources/r --extra-packages "$extra" -F $t/resources.apk
