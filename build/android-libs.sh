#!/usr/bin/env bash
# Puts the unpacked AARs' classes on the class paths and makes R with Debian's aapt.
# Called by Maven (pom.xml, generate-sources) from the project root, after the AARs are copied to target/aar-files.
set -euo pipefail
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
rm -rf $T/generated-sources/butterknife
mkdir -p $T/aar $T/classes $T/aar-test/classes $T/generated-sources/r $T/test-classes/com/android/tools
res_args=(); packages=()
for aar in $T/aar-files/*.aar; do
  name=$(basename "$aar" .aar)
  dir=$T/aar/$name/
  # unzip exits 11 when an AAR has no libs/ or res/: that is no error here
  [ -d "$dir" ] || unzip -qqo "$aar" classes.jar 'libs/*' 'res/*' AndroidManifest.xml -d "$dir" || [ $? = 11 ]
  dest=$T/classes
  case "$name" in *monitor-*) dest=$T/aar-test/classes ;; esac
  for jar in "$dir"classes.jar "$dir"libs/*.jar; do
    [ -f "$jar" ] && { unzip -qqo "$jar" -x 'META-INF/*' -d "$dest" || [ $? = 11 ]; }
  done
  [ "$dest" = $T/classes ] || continue
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res_args+=(-S "$dir/res")
    packages+=("$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
  fi
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
  -I $FRAMEWORK --extra-packages "$extra" \
  -J $T/generated-sources/r -F $T/resources.apk
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.apk
android_custom_package=com.velvoza.dalu
PROPS
