#!/bin/bash
# Runs in generate-sources, after maven-dependency-plugin copied every AAR to target/aar/<scope>/<groupId>.<artifactId>.aar
# 1) puts the AARs' classes on the class path (compile AARs -> target/classes, test AARs -> target/test-classes)
# 2) generates R.java (app + every library package) and the resource APK with Debian's aapt
# 3) writes Robolectric's test_config.properties
set -euo pipefail
cd "$(dirname "$0")"
T="${1:-$PWD/target}"; A="$T/aar"
command -v aapt >/dev/null || { echo "aapt missing: apt-get install -y aapt android-framework-res" >&2; exit 1; }
for f in "$A"/*/*.aar; do rm -rf "${f%.aar}"; unzip -qo "$f" -d "${f%.aar}"; done
for scope in compile test; do
  out="$T/classes"; [ "$scope" = test ] && out="$T/test-classes"
  mkdir -p "$out"
  for j in "$A/$scope"/*/classes.jar "$A/$scope"/*/libs/*.jar; do
    if [ -f "$j" ]; then unzip -qo "$j" -d "$out"; fi
  done
done
res=(); pkgs=()
for d in "$A"/compile/*/; do
  if [ -d "$d/res" ]; then res+=(-S "$d/res"); fi
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  if [ -n "$p" ]; then pkgs+=("$p"); fi
done
mkdir -p "$T/generated-sources/r"
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" -A src/main/assets \
  -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" \
  -J "$T/generated-sources/r" -F "$T/resources.ap_"
mkdir -p "$T/test-classes/com/android/tools"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<P
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_custom_package=com.lorvatec.ceekr
P
