#!/usr/bin/env bash
# Unpacks the AARs that maven-dependency-plugin copied to target/aars, puts their classes beside the
# app's (test scope beside the tests'), builds R for the app and every AAR package with Debian's
# aapt, and tells Robolectric where the manifest and the packed resources are.
set -euo pipefail
cd "$(dirname "$0")/../.."
top=$PWD
res=()
packages=()
for scope in compile runtime test; do
    [ -d target/aars/$scope ] || continue
    out=target/classes
    [ $scope = test ] && out=target/test-classes
    mkdir -p $out
    for aar in target/aars/$scope/*.aar; do
        dir=target/aar/$(basename "$aar" .aar)
        rm -rf "$dir"
        mkdir -p "$dir"
        unzip -qo "$aar" -d "$dir"
        for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
            [ -f "$jar" ] && unzip -qo "$jar" -d $out
        done
        if [ $scope != test ]; then
            [ -d "$dir/res" ] && res+=(-S "$dir/res")
            packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
        fi
    done
done
mkdir -p target/generated-sources/r
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk \
    -S src/main/res "${res[@]}" -A src/main/assets \
    --extra-packages "$(IFS=:; echo "${packages[*]}")" \
    -J target/generated-sources/r -F target/resources.ap_
mkdir -p target/test-classes/com/android/tools
cat > target/test-classes/com/android/tools/test_config.properties <<CONFIG
android_merged_manifest=$top/src/main/AndroidManifest.xml
android_resource_apk=$top/target/resources.ap_
android_custom_package=com.mivorio.dev623844.app884313
CONFIG
