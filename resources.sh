#!/usr/bin/env bash
# Unpacks the AARs that Maven copied, puts their classes on the class path, and builds R and the
# resources apk with Debian's aapt; Robolectric finds them through test_config.properties.
set -euo pipefail
target=target
aars=$target/aars
mkdir -p $target/classes $target/test-classes $target/generated-sources/r $target/test-classes/com/android/tools
res=()
packages=()
for aar in $aars/*.aar; do
  dir=${aar%.aar}
  classes=$target/classes
  case $aar in */androidx.test.*) classes=$target/test-classes ;; esac
  rm -rf "$dir" && unzip -q -o "$aar" -d "$dir"
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    if [ -f "$jar" ]; then unzip -qq -o "$jar" -d $classes -x 'META-INF/*' 2>/dev/null || true; fi
  done
  [ -d "$dir/res" ] && res+=(-S "$dir/res")
  packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" -A src/main/assets \
  -I /usr/share/android-framework-res/framework-res.apk -J $target/generated-sources/r \
  -F $target/resources.ap_ --extra-packages "$(IFS=:; echo "${packages[*]}")"
cat > $target/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$target/resources.ap_
android_custom_package=cn.com.ralvivan.market
android_merged_assets=$PWD/src/main/assets
PROPS
