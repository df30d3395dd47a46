#!/usr/bin/env bash
# Unpacks the AARs on the build classpath into the build folder and runs Debian's aapt (aapt1) over the
# app's resources and theirs: R.java for the app and each library package, and the resource APK that
# Robolectric reads (named in com/android/tools/test_config.properties on the test classpath).
# Usage: tools/android-res.sh BUILD_DIR AAR_CLASSPATH FRAMEWORK_RES_APK
set -euo pipefail
out=$(realpath -m "$1"); aar_cp=$2; framework=$3
classes=$out/classes; aars=$out/aars; gen=$out/generated-sources/r
mkdir -p "$classes" "$aars" "$gen" "$out/test-classes/com/android/tools"
res=(-S src/main/res); pkgs=()
IFS=':' read -ra list <<< "$aar_cp"
for aar in "${list[@]}"; do
  [[ $aar == *.aar ]] || continue
  dir=$aars/$(basename "$aar" .aar)
  if [ ! -f "$dir/.done" ]; then
    rm -rf "$dir"; mkdir -p "$dir"; unzip -qo "$aar" -d "$dir"
    [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$classes"
    for jar in "$dir"/libs/*.jar; do [ -f "$jar" ] && unzip -qo "$jar" -d "$classes"; done
    if [ -d "$dir/res" ]; then
      # aapt1 rejects what aapt2 accepts: <id name=".."/>, formats on android: attrs, @id before its @+id.
      find "$dir/res" -path '*/values*/*.xml' -exec sed -i -E \
        -e 's/<id name="([^"]*)"/<item type="id" name="\1"/g' \
        -e 's/<attr format="[^"]*" name="android:([^"]*)"/<attr name="android:\1"/g' \
        -e 's/<attr name="android:([^"]*)" format="[^"]*"/<attr name="android:\1"/g' {} +
      find "$dir/res" -path '*/layout*/*.xml' -exec sed -i -E 's/"@id\//"@+id\//g' {} +
    fi
    touch "$dir/.done"
  fi
  [ -d "$dir/res" ] && res+=(-S "$dir/res")
  if [ -s "$dir/R.txt" ]; then
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
  fi
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" -I "$framework" \
  -J "$gen" --extra-packages "$extra" -F "$out/resources.ap_"
cat > "$out/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$(realpath src/main/AndroidManifest.xml)
android_resource_apk=$out/resources.ap_
android_custom_package=com.garratro.saxplayer
PROPS
