#!/bin/bash
# Android resource step of the Maven build (exec-maven-plugin, generate-sources phase).
# In : target/aar/*.aar (copied there by maven-dependency-plugin), src/main/res, src/main/AndroidManifest.xml
# Out: each AAR's classes.jar (+ libs/*.jar) unzipped into target/classes (=> on the compile and test classpath),
#      target/generated-sources/r/**/R.java for the app package and for every AAR package that has resources,
#      target/resources.ap_ = compiled resource APK that Robolectric loads (see test_config.properties).
# Needs Debian packages: aapt android-framework-res (Android 10 framework-res.apk).
set -euo pipefail
cd "$(dirname "$0")"
T=target
FW=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
command -v aapt >/dev/null && [ -f "$FW" ] || { echo "need: apt-get install -y aapt android-framework-res" >&2; exit 1; }
trap 'rm -rf $T/aar' EXIT   # copy-dependencies refills it each build; avoids stale AARs after version changes
rm -rf $T/aar-x $T/generated-sources/r
mkdir -p $T/classes $T/generated-sources/r
res=(-S src/main/res) pkgs=()
for a in $T/aar/*.aar; do
  d=$T/aar-x/$(basename "$a" .aar)
  mkdir -p "$d"
  unzip -qo "$a" -d "$d" -x lint.jar annotations.zip 'jni/*' 'aidl/*' 'assets/*' 2>/dev/null || [ $? = 11 ]
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    if [ -f "$j" ]; then unzip -qo "$j" -x 'META-INF/MANIFEST.MF' -d $T/classes 2>/dev/null || [ $? = 11 ]; fi
  done
  if [ -s "$d/R.txt" ]; then pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)"); fi
  [ -d "$d/res" ] || continue
  res+=(-S "$d/res")
  rm -rf "$d"/res/*-v3[0-9]   # API 30+ variants need a newer framework-res than Android 10's
  # AAR res is written for aapt2; make it acceptable to aapt v1:
  #  <id name="x"/> -> <item type="id" name="x"/>;  no format= on redeclared android: attrs
  find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
    -e 's#<id name=#<item type="id" name=#g' -e 's#<attr format="[^"]*" name="android:#<attr name="android:#g' \
    -e 's#<dimen name="([^"]*)">([0-9.]+%)</dimen>#<item type="dimen" name="\1" format="fraction">\2</item>#g' {} +
  #  aapt v1 rejects forward @id/x references: declare every id the library uses
  ids=$(grep -rhoE '@\+?id/[A-Za-z0-9_]+' "$d/res" | sed 's#.*/##' | sort -u || true)
  mkdir -p "$d/res/values"
  { echo '<resources>'; for i in $ids; do echo "<item type=\"id\" name=\"$i\"/>"; done; echo '</resources>'; } > "$d/res/values/aapt1_ids.xml"
done
extra=$(IFS=:; echo "${pkgs[*]}")
set -x
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml -I "$FW" "${res[@]}" \
  ${extra:+--extra-packages "$extra"} \
  -J $T/generated-sources/r -F $T/resources.ap_
