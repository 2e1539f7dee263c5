#!/usr/bin/env bash
# Run by Maven in generate-sources: puts the AARs' classes on the class paths, makes R and the
# resource APK with Debian's aapt, packs assets/pbres.zip from src/main/pbres, and writes
# Robolectric's test_config.properties.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
mkdir -p $T/classes $T/test-classes $T/generated-sources/r $T/android $T/aarx

# AAR classes (and libs/*.jar) into target/classes, test AARs into target/test-classes
unpack() {  # dir dest
  for a in "$1"/*.aar; do
    [ -e "$a" ] || continue
    n=$(basename "$a" .aar); x=$T/aarx/$n
    if [ ! -d "$x" ]; then mkdir -p "$x"; unzip -qo "$a" -d "$x"; fi
    for j in "$x"/classes.jar "$x"/libs/*.jar; do
      [ -s "$j" ] || continue
      unzip -qo "$j" -d "$2" || [ $? -eq 11 ]
    done
  done
}
unpack $T/aar $T/classes
unpack $T/aar-test $T/test-classes

# the resource pack: src/main/pbres is zipped into target/assets/pbres.zip with the top folder
# pbres/, as the start unzips it into files/ and reads files/pbres/native
mkdir -p $T/assets
[ -d src/main/assets ] && cp -r src/main/assets/. $T/assets/
if [ -d src/main/pbres ]; then
  rm -f $T/assets/pbres.zip
  (cd src/main && zip -qr -X ../../$T/assets/pbres.zip pbres)
fi

# R for the app, every AAR package and the SDK package; the resource APK for Robolectric
res=(-S src/main/res); pk=com.galrero.fenrira.sdk
for x in $T/aarx/*; do
  case "$x" in *aar-test*) continue;; esac
  [ -f "$x/AndroidManifest.xml" ] || continue
  [ -f "$T/aar/$(basename "$x").aar" ] || continue
  [ -d "$x/res" ] && res+=(-S "$x/res")
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$x/AndroidManifest.xml" | head -1)
  [ -n "$p" ] && pk="$pk:$p"
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk "${res[@]}" -A $T/assets \
  --extra-packages "$pk" -J $T/generated-sources/r -F $T/android/resources.ap_ 2>&1 \
  | grep -v 'Invalid ID 0x00000000' || true
[ -s $T/android/resources.ap_ ] || { echo "aapt failed" >&2; exit 1; }
# the first commit's own R classes of these packages stay as they are
rm -f $T/generated-sources/r/com/android/databinding/library/R.java \
      $T/generated-sources/r/com/fenrira/thirdpartydependencies/R.java

mkdir -p $T/test-classes/com/android/tools
cat > $T/test-classes/com/android/tools/test_config.properties <<P
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/android/resources.ap_
android_custom_package=com.galrero.fenrira
P
