#!/usr/bin/env bash
# Called by Maven (antrun, generate-sources): unpacks the AARs that it copied into target/aars,
# puts their classes on the class path (target/classes) and builds R and resources.ap_ with aapt.
set -euo pipefail
target="$1"
rm -rf "$target/aar" && mkdir -p "$target/aar" "$target/classes" "$target/generated-sources/r"
for aar in "$target"/aars/*.aar; do
    name=$(basename "$aar" .aar); name="${name%-[0-9]*}"
    mkdir -p "$target/aar/$name" && unzip -q -o "$aar" -d "$target/aar/$name"
    for jar in "$target/aar/$name"/classes.jar "$target/aar/$name"/libs/*.jar; do
        [ -f "$jar" ] && unzip -q -o "$jar" -d "$target/classes" -x 'META-INF/*'
    done
done
# aapt with the API 29 framework does not know android:lStar: declare it as the app's own attr.
sed -i 's|<attr name="android:lStar"/>|<attr format="float" name="android_lStar"/>|' "$target/aar/core/res/values/values.xml"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res \
    -S "$target/aar/recyclerview/res" -S "$target/aar/core/res" \
    -S "$target/aar/customview-poolingcontainer/res" -S "$target/aar/swiperefreshlayout/res" \
    -S "$target/aar/coordinatorlayout/res" \
    --extra-packages androidx.recyclerview:androidx.core:androidx.customview.poolingcontainer:androidx.swiperefreshlayout:androidx.coordinatorlayout \
    -I /usr/share/android-framework-res/framework-res.apk \
    -J "$target/generated-sources/r" -F "$target/resources.ap_"
