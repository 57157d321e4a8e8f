#!/bin/bash
# Build step run by Maven (generate-sources): unpacks the classes of the AARs that
# maven-dependency-plugin copied, and has Debian's aapt make R and the resource package.
set -e
T=target
RES=""
for scope in compile test; do
    out=$T/classes
    [ $scope = test ] && out=$T/test-classes
    mkdir -p $out
    for aar in $T/aars/$scope/*.aar; do
        [ -f "$aar" ] || continue
        dir=$T/aar/$(basename "$aar" .aar)
        rm -rf "$dir"; mkdir -p "$dir"
        unzip -qo "$aar" -d "$dir"
        [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d $out
        [ $scope = compile ] && [ -d "$dir/res" ] && RES="$RES -S $dir/res"
    done
done
mkdir -p $T/generated-sources/r
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $RES \
    -I /usr/share/android-framework-res/framework-res.apk \
    --extra-packages android.support.v7.appcompat:android.support.coordinatorlayout:android.support.compat \
    -J $T/generated-sources/r -F $T/resources.ap_
mkdir -p $T/test-classes/com/android/tools
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\n' \
    "$PWD/src/main/AndroidManifest.xml" "$PWD/$T/resources.ap_" \
    > $T/test-classes/com/android/tools/test_config.properties
