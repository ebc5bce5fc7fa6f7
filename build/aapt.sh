#!/usr/bin/env bash
# Unpacks each AAR that Maven copied, puts its classes into the build, runs Debian's aapt over the app's and the AARs'
# resources (R classes and the resources apk), and writes Robolectric's test_config.properties.
set -euo pipefail
target=$1
root=$(pwd)
mkdir -p "$target/classes" "$target/test-classes/com/android/tools" "$target/generated-sources/r"
res=()
packages=()
for aar in "$target"/aar-test/*.aar; do
    name=$(basename "$aar")
    dir="$target/aar-test/${name%.aar}"
    rm -rf "$dir" && unzip -qo "$aar" -d "$dir"
    if [ -f "$target/aar/$name" ]; then
        out="$target/classes"
        [ -d "$dir/res" ] && res+=(-S "$dir/res")
        package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
        [ -n "$package" ] && packages+=("$package")
    else
        out="$target/test-classes"
    fi
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -qo "$jar" -d "$out"
    done
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay \
    -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" -A src/main/assets \
    -I /usr/share/android-framework-res/framework-res.apk \
    -J "$target/generated-sources/r" -F "$target/resources.ap_" --extra-packages "$extra"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$target/resources.ap_
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_merged_assets=$root/src/main/assets
android_custom_package=com.brasatia.kalimat
PROPS
