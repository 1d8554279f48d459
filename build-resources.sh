#!/bin/bash
# Run by Maven in generate-sources: unpacks the AndroidX and library AARs (their classes go to
# target/classes, the test-only ones to target/test-classes), makes R with Debian's aapt from the
# app's resources and theirs, and writes the config that tells Robolectric where the app is.
set -e
cd "$(dirname "$0")"
target=target
mkdir -p $target/aars $target/classes $target/test-classes/com/android/tools $target/generated-sources/r

resources=()
packages=()
unpack() {
    for aar in $(tr ':' ' ' < "$1"); do
        dir=$target/aars/$(basename "$aar" .aar)
        if [ ! -d "$dir" ]; then
            unzip -q -o "$aar" -d "$dir"
            # aapt 1 reads an id only as an item
            if [ -d "$dir/res/values" ]; then
                sed -i 's|<id name="\([^"]*\)"\s*/>|<item type="id" name="\1"/>|g' "$dir"/res/values/*.xml
            fi
        fi
        for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
            [ -f "$jar" ] && unzip -qq -o "$jar" -x 'META-INF/*' -d "$2" 2>/dev/null || true
        done
        [ -d "$dir/res" ] && resources+=(-S "$dir/res")
        if [ -s "$dir/R.txt" ]; then
            packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
        fi
    done
}
unpack $target/aars-main.txt $target/classes
unpack $target/aars-test.txt $target/test-classes

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk \
    -S src/main/res "${resources[@]}" -A src/main/assets \
    -J $target/generated-sources/r -F $target/app.ap_ --extra-packages "$extra"

cat > $target/test-classes/com/android/tools/test_config.properties <<EOF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$target/app.ap_
android_custom_package=com.obvolin.happybirthday.birthdaysongwithname
EOF
