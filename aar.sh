#!/usr/bin/env bash
# Build step run by Maven in generate-sources: puts the AARs' classes on the class path,
# makes R for the app and every AAR package with aapt, and packs the resources apk that
# Robolectric loads (test_config.properties).
set -euo pipefail
cd "$(dirname "$0")"
t=target
pkg=com.sj33333.yimentong.partybuild
rm -rf $t/aar-res $t/generated-sources/r
mkdir -p $t/classes $t/test-classes/com/android/tools $t/aar-res $t/generated-sources/r
res=() extra=()
for scope in compile runtime test; do
  [ -d $t/aars/$scope ] || continue
  out=$t/classes; [ $scope = test ] && out=$t/test-classes
  for aar in $t/aars/$scope/*.aar; do
    name=$(basename "$aar" .aar); dir=$t/aar-res/$name
    mkdir -p "$dir"
    unzip -qo "$aar" 'classes.jar' 'libs/*' 'res/*' AndroidManifest.xml -d "$dir" 2>/dev/null || true
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      [ -f "$jar" ] && { unzip -qo "$jar" -x 'META-INF/*' -d $out >/dev/null 2>&1 || true; }
    done
    [ $scope = test ] && continue
    [ -d "$dir/res" ] && res+=(-S "$dir/res")
    p=$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
    [ -n "$p" ] && [ -d "$dir/res" ] && extra+=("$p")
  done
done
assets=(); [ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" "${assets[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J $t/generated-sources/r --custom-package $pkg \
  --extra-packages "$(IFS=:; echo "${extra[*]}")" -F $t/resources.apk
cat > $t/test-classes/com/android/tools/test_config.properties <<EOF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$t/resources.apk
android_custom_package=$pkg
EOF
