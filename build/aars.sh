#!/usr/bin/env bash
# Puts each AAR's classes on the class path and links the app's resources with every AAR's res/
# through Debian's aapt, generating the R classes and target/resources.apk for Robolectric.
set -euo pipefail
t=target; mkdir -p $t/classes $t/test-classes/com/android/tools $t/generated-sources/r
res=(-S src/main/res); pkgs=()
for aar in $t/aar/main/*.aar $t/aar/test/*.aar; do
  name=$(basename "$aar" .aar); kind=$(basename "$(dirname "$aar")"); out=$t/aar/x/$name
  if [ "$kind" = test ]; then [ -e "$t/aar/main/$name.aar" ] && continue; dest=$t/test-classes; else dest=$t/classes; fi
  rm -rf "$out"; mkdir -p "$out"; unzip -qo "$aar" -d "$out"
  [ -f "$out/classes.jar" ] && unzip -qo "$out/classes.jar" -d $dest
  for jar in "$out"/libs/*.jar; do [ -f "$jar" ] && unzip -qo "$jar" -d $dest; done
  if [ "$kind" = main ] && [ -d "$out/res" ] && [ -n "$(ls -A "$out/res")" ]; then
    { grep -rl '<id name=' "$out/res" || true; } | xargs -r sed -i 's/<id name="\([^"]*\)"\s*\/>/<item type="id" name="\1"\/>/g'
    res+=(-S "$out/res"); pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$out/AndroidManifest.xml" | head -1)")
  fi
done
aapt package -f -m --auto-add-overlay -I /usr/share/android-framework-res/framework-res.apk \
  -M src/main/AndroidManifest.xml "${res[@]}" -J $t/generated-sources/r -F $t/resources.apk \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")"
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\n' "$PWD/src/main/AndroidManifest.xml" \
  "$PWD/$t/resources.apk" > $t/test-classes/com/android/tools/test_config.properties
