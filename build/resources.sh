#!/usr/bin/env bash
# Called by the pom (generate-sources): puts the AARs' classes on the class path and links the app's
# and the libraries' resources with aapt2 against Debian's framework-res.apk into R classes and
# target/resources.ap_, then writes Robolectric's test_config.properties.
set -euo pipefail
FRAMEWORK=$1
T=target
mkdir -p "$T/aar" "$T/aapt" "$T/classes" "$T/test-classes/com/android/tools" "$T/generated-sources/r"
packages=()
libs=()
unpack() { # aar, classes dir
  local n d
  n=$(basename "$1" .aar); d="$T/aar/$n"
  if [ ! -d "$d" ]; then
    mkdir -p "$d"; unzip -qo "$1" -d "$d"
    for j in "$d/classes.jar" "$d"/libs/*.jar; do
      [ -f "$j" ] && unzip -qo "$j" -d "$2" -x 'META-INF/MANIFEST.MF' 'module-info.class' >/dev/null
    done
  fi
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    [ -f "$T/aapt/$n.zip" ] || aapt2 compile --dir "$d/res" -o "$T/aapt/$n.zip"
    libs+=(-R "$T/aapt/$n.zip")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
}
for a in "$T"/aars/*.aar; do unpack "$a" "$T/classes"; done
for a in "$T"/aars-test/*.aar; do [ -f "$a" ] && unpack "$a" "$T/test-classes"; done
# Classes only: the old support library that material-calendarview needs, its resources left out.
for a in "$T"/aars-classes/*.aar; do [ -f "$a" ] && unzip -p "$a" classes.jar > "$T/aar/classes.jar" \
  && unzip -qo "$T/aar/classes.jar" -d "$T/classes" -x 'META-INF/*' >/dev/null; done
aapt2 compile --dir src/main/res -o "$T/aapt/app.zip"
assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
rm -rf "$T/generated-sources/r"; mkdir -p "$T/generated-sources/r"
aapt2 link -o "$T/resources.ap_" -I "$FRAMEWORK" --manifest src/main/AndroidManifest.xml \
  --auto-add-overlay --min-sdk-version 24 --target-sdk-version 34 --java "$T/generated-sources/r" \
  --extra-packages "$(IFS=:; echo "${packages[*]}")" "${assets[@]}" "${libs[@]}" -R "$T/aapt/app.zip"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=com.synetia.netpbxmobile
PROPS
